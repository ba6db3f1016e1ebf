package hec2.fia.util.shapefile;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a Boolean column as check boxes, ticked when the value reads true (a Boolean or its text).
 */
public class BooleanCellRenderer extends JCheckBox implements TableCellRenderer {

    public BooleanCellRenderer() {
        setHorizontalAlignment(JCheckBox.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        setSelected(Boolean.parseBoolean(String.valueOf(value)));
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        return this;
    }
}
