/*
 * Shows the non-geometry attributes of a shapefile's features as a Swing table whose rows are read
 * lazily and edited in memory until commitData writes them back. Each row maps to the record at
 * the same position through featureId, and rows are cached as string maps in mTableData.
 * getValueAt fills that cache, and setValueAt edits cached rows and flags them. commitData widens
 * text fields through resizeShapeFile when an edit is longer than its field, then writes the
 * flagged rows. close disposes the datastore.
 */
package hec2.fia.util.shapefile;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

import org.geotools.data.DataStore;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.FeatureWriter;
import org.geotools.data.FileDataStoreFinder;
import org.geotools.data.Query;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.factory.CommonFactoryFinder;
import org.geotools.factory.GeoTools;
import org.geotools.feature.FeatureTypes;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.filter.FilterFactory2;
import org.opengis.filter.identity.FeatureId;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class ShapefileEditorTableModel extends AbstractTableModel {

    /**
     * Key put into a row map to flag it as edited; commitData writes only flagged rows and removes
     * the key after each write.
     */
    private static final String MODIFIED = "M";
    /**
     * Key under which getValueAt stores the feature's id in a row map, next to the column values.
     */
    private static final String FEATUREID = "ID";

    
    File mShapeFile = null;
    /**
     * One entry per record, in record order; null means not yet read, an empty map means no
     * feature was found, and only non-empty maps can be edited.
     */
    List<Map<String, String>> mTableData = new ArrayList<Map<String, String>>();
    String[] mColumnNames;
    /**
     * Kept equal to mTableData's size: set from the record count at construction and reduced by
     * deleteRows.
     */
    int mRowCount = 0;
    ShapefileDataStore mShapefileDs = null;
    SimpleFeatureSource mFeatureSource;
    /**
     * Attribute classes parallel to mColumnNames; commitData checks them to find String columns
     * whose width may need to grow.
     */
    Class[] mColumnBindings;

    public ShapefileEditorTableModel(File shapefile, String[] columnNames) throws IOException {
        ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();
        Map<String, Serializable> params = new HashMap<String, Serializable>();
        params.put("url", shapefile.toURI().toURL());
        params.put("create spatial index", Boolean.TRUE);

        mShapeFile = shapefile;
        mShapefileDs = (ShapefileDataStore) dataStoreFactory.createNewDataStore(params);
        mFeatureSource = mShapefileDs.getFeatureSource();
        SimpleFeatureType schema = mShapefileDs.getSchema();
        // The geometry name lets the default-column branch skip the geometry attribute.
        String geometryDescriptorName = schema.getGeometryDescriptor().getName().toString();
        mColumnNames = columnNames;
        int idx = 0;
        if (mColumnNames == null) {
            List<AttributeDescriptor> attributeDescriptors = schema.getAttributeDescriptors();
            // The arrays are one shorter than the descriptor list, which assumes the schema holds
            // exactly one geometry attribute.
            mColumnNames = new String[attributeDescriptors.size() - 1]; //leave out geometry
            mColumnBindings = new Class[attributeDescriptors.size() - 1]; //leave out geometry
            idx = 0;
            for (AttributeDescriptor attributeDescriptor : attributeDescriptors) {
                if (attributeDescriptor.getName().toString().equals(geometryDescriptorName)) {
                    continue;
                }
                mColumnNames[idx] = attributeDescriptor.getLocalName();
                mColumnBindings[idx++] = attributeDescriptor.getType().getBinding();
            }
        } else {
            // Caller-chosen names must each exist in the schema; each binding is looked up by
            // name, in the caller's order.
            mColumnBindings = new Class[mColumnNames.length];
            idx = 0;
            for (String columnName : columnNames) {
                AttributeDescriptor descriptor = schema.getDescriptor(columnName);
                mColumnBindings[idx++] = descriptor.getType().getBinding();
            }
        }
        // Every row starts as a null placeholder, so opening a file reads no attributes;
        // getValueAt fetches each row the first time it is asked for.
        mRowCount = (int)mShapefileDs.getCount(Query.ALL);
        for (int i = 0; i < mRowCount; i++) {
            mTableData.add(null);
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex){
            return mColumnBindings[columnIndex];
    }

    public SimpleFeatureType getSchema() throws IOException {
        return mShapefileDs.getSchema();
    }

    @Override
    public String getColumnName(int column) {
        return mColumnNames[column];
    }

    @Override
    public int getRowCount() {
        return mRowCount;
    }
    @Override
    public int getColumnCount() {
        return mColumnNames != null ? mColumnNames.length : 0;
    }

    /**
     * Builds both the single-record id filters and the id sets passed to feature writers.
     */
    FilterFactory2 ff = CommonFactoryFinder.getFilterFactory2(GeoTools.getDefaultHints());

    /** The id of the feature at a record's position (from 1) in the shapefile. */
    private FeatureId featureId(int position) {
        return ff.featureId(String.format("%s.%s", mShapefileDs.getTypeNames()[0], position));
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Map<String, String> map = mTableData.get(rowIndex);
        if (map == null) {
            try {
                // Fetches only the record whose id uses the 1-based position rowIndex + 1, e.g.
                // row 0 asks for "<typeName>.1".
                SimpleFeatureCollection features = mFeatureSource.getFeatures(ff.id(new FeatureId[]{featureId(rowIndex + 1)}));
                
                //We just want one feature - just unwrap the collection (pulled from shapefile at rowIndex)
                SimpleFeatureIterator featureIterator = features.features();
                // If no feature matches, the empty map is cached, so the row is not queried again;
                // setValueAt refuses to edit it, and every column then reads as null.
                map = Collections.EMPTY_MAP;
                if (featureIterator.hasNext()) {
                    SimpleFeature next = featureIterator.next();
                    map = new HashMap<String, String>();
                    map.put(FEATUREID, next.getID());
                    for (String columnName : mColumnNames) {
                        Object attribute = next.getAttribute(columnName);
                        // Values are cached as text; a null attribute becomes an empty string.
                        map.put(columnName, attribute != null ? attribute.toString() : "");
                    }
                }
                mTableData.set(rowIndex, map);
                featureIterator.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                Logger.getLogger(ShapefileEditorTableModel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return map != null ? map.get(getColumnName(columnIndex)) : "";
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        Map<String, String> map = mTableData.get(rowIndex);
        // Unread (null) and not-found (empty) rows are left unchanged.
        if (map == null || map.isEmpty()) {
            return; //can't edit
        }
        // The new value is kept as text and the row is flagged; nothing reaches the file until
        // commitData.
        map.put(mColumnNames[columnIndex], aValue != null ? aValue.toString() : "");
        map.put(MODIFIED, MODIFIED);
    }

    public void commitData() throws IOException {
        int rowIndex = 0;
        List<FeatureId> modifiedFeatures = new ArrayList<FeatureId>();
        List<Map> saveItems = new ArrayList<Map>();
        // rowIndex is incremented before use, so it is the 1-based record position that featureId
        // expects.
        for (Map<String, String> map : mTableData) {
            rowIndex++;
            if (map != null && map.get(MODIFIED) != null) {
                modifiedFeatures.add(featureId(rowIndex));
                saveItems.add(map);
            }
        }
        
        Map<String, Integer> updatedColumnWidth = new HashMap<String, Integer>();
        // For each String column, finds the longest cached cell that exceeds the field's current
        // length; e.g. with a length of 10 and cells of 12 and 15 characters, the column is
        // recorded with width 15.
        for (int col = 0; col<getColumnCount(); ++col) {
        	if (String.class.equals(getColumnClass(col))) {
        		// The length is read from the current schema, so it is the width before any
        		// resize.
        		int fieldLength = FeatureTypes.getFieldLength(getSchema().getDescriptor(mColumnNames[col]));
        		for (rowIndex=0; rowIndex<getRowCount(); ++rowIndex) {
        			Map<String, String> row = mTableData.get(rowIndex);
        			if (row != null) {
        				String cellValue = row.get(mColumnNames[col]);
	        			if (cellValue != null && cellValue.length() > fieldLength) {
	        				Integer updatedWidth = updatedColumnWidth.get(mColumnNames[col]);
	        				if (updatedWidth == null || cellValue.length() > updatedWidth) {        				
	        					updatedColumnWidth.put(mColumnNames[col], cellValue.length());
	        				}
	        			}
        			}
        		}
        	}
        }
        
        //If any column has to be widened, close the datastore and rewrite the shapefile with the new widths
        if (!updatedColumnWidth.isEmpty()) {
        	// The store is disposed before the rewrite so its files are released before being
        	// replaced. It is then reopened on the rewritten file, so the writer below sees the
        	// new widths.
        	mShapefileDs.dispose();
        	resizeShapeFile(mShapeFile.getAbsolutePath(), updatedColumnWidth);
        	mShapefileDs = (ShapefileDataStore) FileDataStoreFinder.getDataStore(mShapeFile);
        	mFeatureSource = mShapefileDs.getFeatureSource();
        }
        	
        
        rowIndex = 0;
        int idx = 0;
        // The writer visits only the flagged records, and its features are paired with saveItems
        // by position. This relies on the writer returning them in ascending record order, the
        // same order in which saveItems was filled.
        try (FeatureWriter<SimpleFeatureType, SimpleFeature> featureWriter = mShapefileDs.getFeatureWriter(ff.id(modifiedFeatures.toArray(new FeatureId[0])), Transaction.AUTO_COMMIT)) {
        	while (featureWriter.hasNext()) {
        		Map map = saveItems.get(idx++);
        		SimpleFeature feature = featureWriter.next();
        		for (String columnName : mColumnNames) {
        			Object attribute = map.get(columnName);
        			// Only columns present in the row map are set, using the cached string values.
        			if (attribute != null) {
        				feature.setAttribute(columnName, attribute);
        			} 
        		}
        		featureWriter.write();
        		// Clearing the flag after each write makes a later commit skip rows already saved;
        		// if an exception stops the loop, unwritten rows keep their flag.
        		map.remove(MODIFIED);
        	}
        }
    }

    /**
     * Deletes the rows' features from the shapefile at once and drops the rows; feature ids follow
     * the records' positions, so the rows after them keep their features.
     */
    public void deleteRows(int[] rows) {
        // Positions are 1-based, as in getValueAt, so row 0 maps to record 1.
        FeatureId[] ids = new FeatureId[rows.length];
        for (int i = 0; i < rows.length; i++) {
            ids[i] = featureId(rows[i] + 1);
        }
        // All ids go into one filter, so the features are removed in a single writer pass.
        try (FeatureWriter<SimpleFeatureType, SimpleFeature> featureWriter = mShapefileDs.getFeatureWriter(ff.id(ids), Transaction.AUTO_COMMIT)) {
            while (featureWriter.hasNext()) {
                featureWriter.next();
                featureWriter.remove();
            }
        } catch (IOException ex) {
            Logger.getLogger(ShapefileEditorTableModel.class.getName()).log(Level.SEVERE, null, ex);
            // On failure the table rows and the row count are left as they were.
            return;
        }
        // Removing from the last index back keeps lower indexes valid, which assumes rows is
        // ascending; e.g. for rows {2, 5}, index 5 goes first, so index 2 still names the same
        // row.
        for (int i = rows.length - 1; i >= 0; i--) {
            mTableData.remove(rows[i]);
        }
        mRowCount -= rows.length;
        // Any row may have shifted, so the whole table is refreshed.
        fireTableDataChanged();
    }

    public void close() {
        if (mShapefileDs != null) {
            mShapefileDs.dispose();
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Every cell reports editable, including rows where no feature was found; setValueAt drops
        // edits to those rows.
        return true;
    }

    /**
     * Re-create shapefile with new column widths.
     *
     * @param shapefileName - path of file to re-create
     * @param updatedColumnWidths - widths to update in the schema.
     *
     */
    private void resizeShapeFile(final String shapefileName, final Map<String, Integer> updatedColumnWidths) throws IOException {
        // The copy is written beside the original under this prefix, so both sets of files exist
        // until the rename step.
        final String UPDATED_PREFIX = "Updated_";
        URL fromUrl = null;
        URL resizedURL = null;
        File fromShapeFile = new File(shapefileName);
        File parentDirectory = fromShapeFile.getParentFile();
        try {
            fromUrl = fromShapeFile.toURI().toURL();
            // E.g. roads.shp gets the copy Updated_roads.shp in the same folder.
            resizedURL = new File(fromShapeFile.getParentFile().getAbsolutePath() + "/" + UPDATED_PREFIX + fromShapeFile.getName()).toURI().toURL();
        } catch (MalformedURLException e) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
        }
        DataStore fromDataStore = null;
        DataStore resizedDataStore = null;
        Transaction transaction = new DefaultTransaction("create");
        try {
            //Get the Feature Type Schema from existing shapefile
            SimpleFeatureType resizeSchema;
            fromDataStore = FileDataStoreFinder.getDataStore(fromUrl);
            //Copy contents to new shapefile
            Map<String, Serializable> params = new HashMap<String, Serializable>();
            params.put("url", resizedURL);
            params.put("create spatial index", Boolean.TRUE);
            resizedDataStore = new ShapefileDataStoreFactory().createNewDataStore(params);
            // The new schema copies the original's first type, widening only the columns listed in
            // updatedColumnWidths.
            resizeSchema = createFeatureType(fromDataStore.getSchema(fromDataStore.getTypeNames()[0]), updatedColumnWidths);
            
            resizedDataStore.createSchema(resizeSchema);

            SimpleFeatureSource featureSource = fromDataStore.getFeatureSource(fromDataStore.getTypeNames()[0]);
            SimpleFeatureSource resizedFeatureSource = resizedDataStore.getFeatureSource(resizedDataStore.getTypeNames()[0]);
            /*
             * Write the features to the shapefile
             */
            ((SimpleFeatureStore) resizedFeatureSource).setTransaction(transaction);
            ((SimpleFeatureStore) resizedFeatureSource).addFeatures(featureSource.getFeatures());
            // All features are added in one transaction and committed together; an exception
            // before this point leaves the copy uncommitted.
            transaction.commit();
        } catch (IOException | NoSuchElementException e) {
            Logger.getLogger(getClass().getName()).log(Level.INFO, e.getMessage(), e);
            // Errors are logged and rethrown, so commitData propagates them without writing any
            // rows.
            throw e;
        } finally {
            // The transaction and both stores are released in every case, before the copy's files
            // are renamed below.
            try {
                transaction.close();
            } catch (IOException ex) {
                Logger.getLogger(getClass().getName()).log(Level.INFO, ex.getMessage(), ex);
            }
            if (fromDataStore != null) {
                fromDataStore.dispose();
            }
            if (resizedDataStore != null) {
                resizedDataStore.dispose();
            }
        }

        //Now we have the new shapefile, but it has a different name.  Need to rename it back to 
        //the original filename.
        final String resizedName = UPDATED_PREFIX + fromShapeFile.getName().replaceFirst("\\.[^.]*$", "");
        File[] files = parentDirectory.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.replaceFirst("\\.[^.]*$", "").equals(resizedName);
            }
        });
        
        // Each copy file loses its prefix and takes the original's name, e.g. Updated_roads.dbf
        // becomes roads.dbf; the old file of that name is deleted first.
        for (File file : files) {
        	File parent = file.getParentFile();
            String name = file.getName();        	
        	String newName = name.substring(UPDATED_PREFIX.length(), name.length());
        	File f = new File(parent.getAbsolutePath() + File.separator + newName);

        	f.delete();
        	file.renameTo(f);
        }
    }

    /**
     * Copy the old schema, updating columns as need to match updated column
     * widths.
     * @param schema
     * @param updatedColumnWidths
     */
    private static SimpleFeatureType createFeatureType(SimpleFeatureType schema, Map<String, Integer> updatedColumnWidths) {
        SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
        // The rebuilt type is always named Location and keeps the original coordinate reference
        // system.
        builder.setName("Location");
        CoordinateReferenceSystem crs = schema.getCoordinateReferenceSystem();
        builder.setCRS(crs);
        
        List<AttributeDescriptor> fieldDescriptors = schema.getAttributeDescriptors();
        for (int i=0; i<fieldDescriptors.size(); ++i) {
        	AttributeDescriptor ad =  fieldDescriptors.get(i);
        	
            // The attribute name is lowercased before it is compared with the geometry name. The
            // geometry branch copies the descriptor as is; the other branch copies it too unless
            // its name is in updatedColumnWidths.
            if (ad.getName().toString().toLowerCase().equals(schema.getGeometryDescriptor().getName().toString())) {
                builder.add(ad);
            }
            else {
                Integer newLength = updatedColumnWidths.get(ad.getLocalName());
                if (newLength == null) {
                    builder.add(ad);
                }
                else {
                	// Rebuilds the attribute with the same name and class but the new length,
                	// which the builder applies to this added attribute.
                	builder.length(newLength).add(ad.getLocalName(), ad.getType().getBinding());
                }
            }
        }

        return builder.buildFeatureType();
    }
}
