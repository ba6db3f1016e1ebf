/*
 * Checks that the default factory lists five grid filters in a fixed order with TIF as its
 * default, and that the TIF filter matches its extension in any case, only at the end of a name,
 * and accepts a folder.
 */
package hec2.fia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

import org.junit.Test;

public class GridFileTypesFactoryTest {

    @Test
    public void filtersAcceptFoldersAndTheirExtension() {
        GridFileTypesFactory factory = GridFileTypesFactory.getDefault();
        // The LinkedHashSet keeps the factory's order, so the joined descriptions test order as
        // well as content.
        Set<FileFilter> filters = new LinkedHashSet<FileFilter>(factory.getFileFilters());
        List<String> descriptions = new ArrayList<String>();
        for (FileFilter filter : filters) {
            descriptions.add(filter.getDescription());
        }
        assertEquals("[TIF (*.tif), ArcInfo DEM (*.asc), ESRI FLT (*.flt), SMRMP (*.smrmp), VRT (*.vrt)]", descriptions.toString());
        FileFilter tif = factory.getDefaultFileFilter();
        assertEquals("TIF (*.tif)", tif.getDescription());
        assertTrue(tif.accept(new File("depth.TIF")));
        assertFalse(tif.accept(new File("depth.asc")));
        assertFalse(tif.accept(new File("depth.tif.bak")));
        assertTrue(tif.accept(new File(System.getProperty("java.io.tmpdir"))));
    }
}
