/*
 * Stand-in for the maker's rma.util.RMAIO, written from its callers: the two path helpers that
 * RelativeFilePathAdapter uses.
 */
package rma.util;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

public class RMAIO {

    /** Resolves a relative path against the folder of the base file; an absolute path stays as it is. */
    public static String makeAbsolutePath(String base, String path) {
        if (new File(path).isAbsolute()) {
            return path;
        }
        return new File(new File(base).getAbsoluteFile().getParentFile(), path).getPath();
    }

    /**
     * Gives path relative to base.
     *
     * @param baseIsFile true: base names a file, and the path is made relative to its folder;
     * false: relative to base itself
     * @param allowParentSteps true: "../" steps may reach a path outside that folder; false: such
     * a path is given back unchanged (absolute)
     */
    public static String getRelativePath(String base, String path, boolean baseIsFile, boolean allowParentSteps) {
        Path dir = Paths.get(base).toAbsolutePath().normalize();
        if (baseIsFile) {
            dir = dir.getParent();
        }
        Path target = Paths.get(path).toAbsolutePath().normalize();
        if (!allowParentSteps && !target.startsWith(dir)) {
            return path;
        }
        return dir.relativize(target).toString();
    }
}
