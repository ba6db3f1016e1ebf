/*
 * Stand-in for GeoTools' ShapefileDataStore: one shapefile (.shp, .shx, .dbf), read whole at each
 * call and written whole. The .dbf goes through javadbf; each shape record is kept as its bytes.
 */
package org.geotools.data.shapefile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.geotools.data.DataStore;
import org.geotools.data.FeatureWriter;
import org.geotools.data.Query;
import org.geotools.data.Transaction;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.data.simple.SimpleFeatureStore;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.filter.Filter;

import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFReader;
import com.linuxense.javadbf.DBFWriter;

public class ShapefileDataStore implements DataStore {

    private final File shp;
    private final String typeName;

    public ShapefileDataStore(URL url) throws IOException {
        try {
            shp = new File(url.toURI());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        typeName = shp.getName().replaceFirst("\\.[^.]*$", "");
    }

    private File file(String extension) {
        return new File(shp.getParentFile(), typeName + extension);
    }

    @Override
    public String[] getTypeNames() {
        return new String[] {typeName};
    }

    public SimpleFeatureType getSchema() throws IOException {
        try (DBFReader reader = new DBFReader(new FileInputStream(file(".dbf")))) {
            return schema(ByteBuffer.wrap(Files.readAllBytes(shp.toPath())), reader);
        }
    }

    /** The type of the .shp (its header's shape type, little-endian) and the .dbf (its fields). */
    private static SimpleFeatureType schema(ByteBuffer shapes, DBFReader reader) {
        List<AttributeDescriptor> descriptors = new ArrayList<>();
        descriptors.add(new AttributeDescriptor("the_geom", Integer.reverseBytes(shapes.getInt(32))));
        for (int i = 0; i < reader.getFieldCount(); i++) {
            descriptors.add(new AttributeDescriptor(reader.getField(i)));
        }
        return new SimpleFeatureType(descriptors);
    }

    @Override
    public SimpleFeatureType getSchema(String name) throws IOException {
        return getSchema();
    }

    /**
     * The query is ignored and every record counted, where GeoTools counts only the features the
     * query selects.
     */
    public long getCount(Query query) throws IOException {
        return read(null).size();
    }

    public SimpleFeatureSource getFeatureSource() {
        return new SimpleFeatureStore(this);
    }

    @Override
    public SimpleFeatureSource getFeatureSource(String name) {
        return getFeatureSource();
    }

    /** The records that filter matches (all when it is null), in file order, ids following their positions. */
    public List<SimpleFeature> read(Filter filter) throws IOException {
        ByteBuffer shapes = ByteBuffer.wrap(Files.readAllBytes(shp.toPath()));
        shapes.position(100);
        List<SimpleFeature> features = new ArrayList<>();
        try (DBFReader reader = new DBFReader(new FileInputStream(file(".dbf")))) {
            SimpleFeatureType type = schema(shapes, reader);
            String geometry = type.getGeometryDescriptor().getLocalName();
            Object[] record;
            for (int n = 1; (record = reader.nextRecord()) != null; n++) {
                SimpleFeature feature = new SimpleFeature(type, typeName + "." + n);
                byte[] shape = new byte[shapes.getInt(shapes.position() + 4) * 2];
                shapes.position(shapes.position() + 8);
                shapes.get(shape);
                feature.setAttribute(geometry, shape);
                for (int i = 0; i < record.length; i++) {
                    feature.setAttribute(reader.getField(i).getName(), record[i]);
                }
                if (filter == null || filter.evaluate(feature)) {
                    features.add(feature);
                }
            }
        }
        return features;
    }

    /** Walks the features that filter matches, in file order; closing it writes the files back. */
    public FeatureWriter<SimpleFeatureType, SimpleFeature> getFeatureWriter(Filter filter, Transaction transaction) throws IOException {
        SimpleFeatureType type = getSchema();
        List<SimpleFeature> features = read(null);
        return new FeatureWriter<SimpleFeatureType, SimpleFeature>() {
            int next;
            boolean removed;

            @Override
            public boolean hasNext() {
                while (next < features.size() && !filter.evaluate(features.get(next))) {
                    next++;
                }
                return next < features.size();
            }

            @Override
            public SimpleFeature next() {
                hasNext();
                return features.get(next++);
            }

            @Override
            public void write() {
            }

            @Override
            public void remove() {
                features.remove(--next);
                removed = true;
            }

            @Override
            public void close() throws IOException {
                // With no feature removed only the .dbf is rewritten here, while GeoTools' writer
                // writes the .shp and .shx afresh as well.
                transaction.add(() -> save(type, features, removed));
            }
        };
    }

    /** Adds copies of the features, by attribute name, after the records there are. */
    public void addFeatures(List<SimpleFeature> added, Transaction transaction) throws IOException {
        SimpleFeatureType type = getSchema();
        List<SimpleFeature> features = read(null);
        for (SimpleFeature source : added) {
            SimpleFeature feature = new SimpleFeature(type, typeName + "." + (features.size() + 1));
            for (AttributeDescriptor descriptor : type.getAttributeDescriptors()) {
                feature.setAttribute(descriptor.getLocalName(), source.getAttribute(descriptor.getLocalName()));
            }
            features.add(feature);
        }
        transaction.add(() -> save(type, features, true));
    }

    @Override
    public void createSchema(SimpleFeatureType featureType) throws IOException {
        save(featureType, new ArrayList<SimpleFeature>(), true);
    }

    /** Nothing to release: no file is held open between calls. */
    @Override
    public void dispose() {
    }

    /** Writes the .dbf, and the .shp and .shx when withShapes, with the features given. */
    private void save(SimpleFeatureType type, List<SimpleFeature> features, boolean withShapes) throws IOException {
        List<DBFField> fields = new ArrayList<>();
        for (AttributeDescriptor descriptor : type.getAttributeDescriptors()) {
            if (descriptor.field != null) {
                fields.add(descriptor.field);
            }
        }
        try (DBFWriter writer = new DBFWriter(new FileOutputStream(file(".dbf")))) {
            writer.setFields(fields.toArray(new DBFField[0]));
            for (SimpleFeature feature : features) {
                Object[] record = new Object[fields.size()];
                for (int i = 0; i < record.length; i++) {
                    record[i] = feature.getAttribute(fields.get(i).getName());
                }
                writer.addRecord(record);
            }
        }
        if (!withShapes) {
            return;
        }
        String geometry = type.getGeometryDescriptor().getLocalName();
        int length = 100;
        for (SimpleFeature feature : features) {
            length += 8 + ((byte[]) feature.getAttribute(geometry)).length;
        }
        ByteBuffer shapes = ByteBuffer.allocate(length);
        ByteBuffer index = ByteBuffer.allocate(100 + 8 * features.size());
        shapes.position(100);
        index.position(100);
        double[] box = null;
        int n = 0;
        for (SimpleFeature feature : features) {
            byte[] shape = (byte[]) feature.getAttribute(geometry);
            index.putInt(shapes.position() / 2).putInt(shape.length / 2);
            shapes.putInt(++n).putInt(shape.length / 2).put(shape);
            box = extend(box, ByteBuffer.wrap(shape).order(ByteOrder.LITTLE_ENDIAN));
        }
        for (ByteBuffer buffer : new ByteBuffer[] {shapes, index}) {
            buffer.putInt(0, 9994).putInt(24, buffer.capacity() / 2).order(ByteOrder.LITTLE_ENDIAN);
            buffer.putInt(28, 1000).putInt(32, type.getGeometryDescriptor().shapeType);
            for (int i = 0; box != null && i < 4; i++) {
                buffer.putDouble(36 + 8 * i, box[i]);
            }
        }
        Files.write(shp.toPath(), shapes.array());
        Files.write(file(".shx").toPath(), index.array());
    }

    /** The box (xmin, ymin, xmax, ymax) around box and the shape; a null shape leaves it as it is. */
    private static double[] extend(double[] box, ByteBuffer shape) {
        int shapeType = shape.getInt(0);
        if (shapeType == 0) {
            return box;
        }
        // A point holds x, y; any other shape starts with its own box.
        int corner = shapeType == 1 || shapeType == 11 || shapeType == 21 ? 4 : 20;
        double[] shapeBox = {shape.getDouble(4), shape.getDouble(12), shape.getDouble(corner), shape.getDouble(corner + 8)};
        if (box == null) {
            return shapeBox;
        }
        return new double[] {Math.min(box[0], shapeBox[0]), Math.min(box[1], shapeBox[1]),
            Math.max(box[2], shapeBox[2]), Math.max(box[3], shapeBox[3])};
    }
}
