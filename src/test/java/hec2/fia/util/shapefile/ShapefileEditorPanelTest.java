/*
 * Exercises ShapefileEditorPanel on a fresh copy of a four-record shapefile in each test: values
 * and check boxes shown, edits saved, a text field widened, the text editor's width limit, row
 * deletion and the append warning. Results are read back from the .dbf with javadbf and, for
 * geometry, by splitting the .shp into its records. The .shp bytes taken at setup let tests assert
 * that saving attribute edits leaves the geometry byte for byte as it was.
 */
package hec2.fia.util.shapefile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.HeadlessException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.text.Document;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.linuxense.javadbf.DBFReader;

/** Works on a copy of parcels.shp (made with pyshp): NAME C8, COUNT N5, AREA N8.2, FLAG L; four polygons. */
public class ShapefileEditorPanelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File shp;
    private byte[] originalShp;
    private ShapefileEditorPanel panel;
    private ShapefileEditorTableModel model;

    @Before
    public void openCopy() throws IOException {
        for (String extension : new String[] {".shp", ".shx", ".dbf"}) {
            try (InputStream in = getClass().getResourceAsStream("/parcels" + extension)) {
                Files.copy(in, new File(folder.getRoot(), "parcels" + extension).toPath());
            }
        }
        shp = new File(folder.getRoot(), "parcels.shp");
        // Kept for comparison after saves, which must leave the .shp unchanged.
        originalShp = Files.readAllBytes(shp.toPath());
        panel = new ShapefileEditorPanel(shp, null);
        model = panel.mTableModel;
    }

    @After
    public void close() {
        panel.close();
    }

    @Test
    public void showsValuesWithCheckBoxesForLogicalFields() {
        assertEquals(4, model.getRowCount());
        assertEquals("NAME", model.getColumnName(0));
        assertEquals(Arrays.asList(String.class, Integer.class, Double.class, Boolean.class),
                Arrays.asList(model.getColumnClass(0), model.getColumnClass(1), model.getColumnClass(2), model.getColumnClass(3)));
        assertEquals("alpha 12 3.5 true", row(0));
        // prepareRenderer gives the check box set up for that cell: ticked for row 0's true FLAG,
        // clear for row 1's false one.
        JCheckBox flag = (JCheckBox) panel.mTable.prepareRenderer(panel.mTable.getCellRenderer(0, 3), 0, 3);
        assertTrue(flag.isSelected());
        flag = (JCheckBox) panel.mTable.prepareRenderer(panel.mTable.getCellRenderer(1, 3), 1, 3);
        assertFalse(flag.isSelected());
    }

    @Test
    public void savesEditedTextNumbersAndToggles() throws IOException {
        row(1);
        panel.mTable.setValueAt("bet", 1, 0);
        panel.mTable.setValueAt("8", 1, 1);
        panel.mTable.setValueAt("2.25", 1, 2);
        assertTrue(panel.mTable.editCellAt(1, 3));
        ((JCheckBox) panel.mTable.getEditorComponent()).doClick();
        assertFalse(panel.mTable.isEditing());
        panel.savePanel();
        // Row 1 was beta 7 10.25 false; dbf() shows AREA with the field's two decimals (3.50)
        // where the model gives 3.5.
        assertEquals(Arrays.asList("alpha 12 3.50 true", "bet 8 2.25 true", "gamma 0 0.50 true", "delta 99 1.00 false"), dbf());
        assertArrayEquals(originalShp, Files.readAllBytes(shp.toPath()));
    }

    @Test
    public void longerTextWidensItsField() throws IOException {
        // An unrelated file in the folder, checked at the end to show that saving leaves other
        // files alone.
        File otherFile = folder.newFile("Updated_notes.txt");
        row(2);
        panel.mTable.setValueAt("a much longer name", 2, 0);
        panel.savePanel();
        try (DBFReader reader = new DBFReader(new FileInputStream(dbfFile()))) {
            // NAME was C8; the 18 characters of the new text widen it to 18.
            assertEquals(18, reader.getField(0).getLength());
        }
        assertEquals(Arrays.asList("alpha 12 3.50 true", "beta 7 10.25 false", "a much longer name 0 0.50 true", "delta 99 1.00 false"), dbf());
        assertArrayEquals(originalShp, Files.readAllBytes(shp.toPath()));
        // After the save the model still holds all four rows, with AREA given as 1.0 rather than
        // the file's 1.00.
        assertEquals("delta 99 1.0 false", row(3));
        assertTrue(otherFile.exists());
    }

    @Test
    public void stringEditorRefusesTextPastTheFieldWidth() throws Exception {
        // NAME is C8: inserting XYZ after alpha makes 8 characters and is kept, while inserting Q
        // at the front would make 9 and is refused.
        panel.setDefaultEditor(String.class, new StringCellEditor());
        assertTrue(panel.mTable.editCellAt(0, 0));
        Document document = ((JTextField) panel.mTable.getEditorComponent()).getDocument();
        document.insertString(5, "XYZ", null);
        document.insertString(0, "Q", null);
        assertEquals("alphaXYZ", document.getText(0, document.getLength()));
    }

    @Test
    public void deleteRowRemovesTheSelectedFeatures() throws IOException {
        // No row is selected yet, so Delete Row leaves all four records.
        menu("Delete Row").doClick();
        assertEquals(4, dbf().size());

        List<byte[]> shapes = shapes(originalShp);
        row(3);
        // An unsaved edit to delta; the deletion below writes the files yet keeps this edit
        // pending, so omega reaches the .dbf only after savePanel.
        panel.mTable.setValueAt("omega", 3, 0);
        panel.mTable.setRowSelectionInterval(0, 0);
        panel.mTable.addRowSelectionInterval(2, 2);
        menu("Delete Row").doClick();
        assertEquals(2, model.getRowCount());
        assertEquals(Arrays.asList("beta 7 10.25 false", "delta 99 1.00 false"), dbf());
        List<byte[]> left = shapes(Files.readAllBytes(shp.toPath()));
        assertEquals(2, left.size());
        // The kept shapes are the original second and fourth, in order and unchanged.
        assertArrayEquals(shapes.get(1), left.get(0));
        assertArrayEquals(shapes.get(3), left.get(1));
        // A .shx is a 100-byte header plus 8 bytes per record, so 116 bytes for two records.
        assertEquals(100 + 2 * 8, new File(folder.getRoot(), "parcels.shx").length());

        panel.savePanel();
        assertEquals(Arrays.asList("beta 7 10.25 false", "omega 99 1.00 false"), dbf());
    }

    @Test
    public void appendRowOnlyWarns() throws IOException {
        panel.mTable.setRowSelectionInterval(0, 0);
        // In a headless run the warning dialog throws HeadlessException, so reaching fail means no
        // warning was asked for; either way no row may be added.
        try {
            menu("Append Row").doClick();
            fail("no warning shown");
        } catch (HeadlessException warning) {
            // the warning dialog was asked for; there is no screen here to show it
        }
        assertEquals(4, model.getRowCount());
        assertEquals(4, dbf().size());
    }

    private String row(int row) {
        StringBuilder text = new StringBuilder();
        for (int col = 0; col < model.getColumnCount(); col++) {
            text.append(col > 0 ? " " : "").append(model.getValueAt(row, col));
        }
        return text.toString();
    }

    private JMenuItem menu(String text) {
        // Finds a popup menu item by its text, failing with an AssertionError that names the text
        // when none matches.
        for (java.awt.Component item : panel.mTable.getComponentPopupMenu().getComponents()) {
            if (text.equals(((JMenuItem) item).getText())) {
                return (JMenuItem) item;
            }
        }
        throw new AssertionError(text);
    }

    private File dbfFile() {
        return new File(folder.getRoot(), "parcels.dbf");
    }

    /** The .dbf's records as read by javadbf, values joined by spaces. */
    private List<String> dbf() throws IOException {
        List<String> rows = new ArrayList<String>();
        try (DBFReader reader = new DBFReader(new FileInputStream(dbfFile()))) {
            Object[] record;
            while ((record = reader.nextRecord()) != null) {
                StringBuilder text = new StringBuilder();
                for (Object value : record) {
                    text.append(text.length() > 0 ? " " : "").append(value);
                }
                rows.add(text.toString());
            }
        }
        return rows;
    }

    /** The shape records of a .shp, without their record headers. */
    private static List<byte[]> shapes(byte[] file) {
        List<byte[]> shapes = new ArrayList<byte[]>();
        ByteBuffer buffer = ByteBuffer.wrap(file);
        // Bytes 24 to 27 hold the file length in 16-bit words, big-endian as ByteBuffer reads by
        // default; the assertion checks it against the real size.
        assertEquals(file.length, buffer.getInt(24) * 2);
        // Records follow the 100-byte header; each has an 8-byte header whose second int is its
        // content length in 16-bit words, so a 64-word record ends 8 + 128 bytes on.
        for (int at = 100; at < file.length; at += 8 + buffer.getInt(at + 4) * 2) {
            shapes.add(Arrays.copyOfRange(file, at + 8, at + 8 + buffer.getInt(at + 4) * 2));
        }
        return shapes;
    }
}
