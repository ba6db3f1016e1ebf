/*
 * Supplies the raster file filters offered when choosing a grid file. getDefault returns a new
 * private implementation on each call. That implementation builds a fresh filter list on every
 * getFileFilters call but keeps one TIF filter instance. getDefaultFileFilter returns that same
 * instance, so the default is the very object found in the list.
 */
package hec2.fia.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

import rma.util.RMAFilenameFilter;

public abstract class GridFileTypesFactory {

    public static GridFileTypesFactory getDefault() {
        return new SimpleGridFileTypesFactory();
    }

    public abstract List<FileFilter> getFileFilters();
    public abstract FileFilter getDefaultFileFilter();

    private static class SimpleGridFileTypesFactory extends GridFileTypesFactory {

        public SimpleGridFileTypesFactory() {
        }

        /**
         * Shared by getFileFilters and getDefaultFileFilter, so the default can be matched against
         * list entries by identity.
         */
        RMAFilenameFilter defaultFilter = new RMAFilenameFilter("tif", "TIF (*.tif)");

        @Override
        public List<FileFilter> getFileFilters() {
            List<FileFilter> filters = new ArrayList<FileFilter>();
            filters.add(defaultFilter);
            filters.add(new RMAFilenameFilter("asc", "ArcInfo DEM (*.asc)"));
            filters.add(new RMAFilenameFilter("flt", "ESRI FLT (*.flt)"));
            filters.add(new RMAFilenameFilter("smrmp", "SMRMP (*.smrmp)"));
            filters.add(new RMAFilenameFilter("vrt", "VRT (*.vrt)"));
            filters.add(defaultFilter);
            return filters;
        }

        @Override
        public FileFilter getDefaultFileFilter() {
            return defaultFilter;
        }

    }
}
