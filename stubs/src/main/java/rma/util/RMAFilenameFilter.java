/*
 * Stand-in for the maker's rma.util.RMAFilenameFilter, written from its callers: a file chooser
 * filter for one extension.
 */
package rma.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class RMAFilenameFilter extends FileFilter {

    private final String extension;
    private final String description;

    public RMAFilenameFilter(String extension, String description) {
        this.extension = extension;
        this.description = description;
    }

    /** Accepts folders and files whose name ends in "." + the extension, case ignored. */
    @Override
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
    }

    @Override
    public String getDescription() {
        return description;
    }
}
