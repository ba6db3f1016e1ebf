package hec2.fia.util.shapefile;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a Boolean column with a check box; a click ends the edit. The model holds the value as
 * text, so a cell is ticked when its value reads true.
 */
public class BooleanCellEditor extends AbstractCellEditor implements TableCellEditor {

    protected JCheckBox editorComponent;

    public BooleanCellEditor() {
        editorComponent = new JCheckBox();
        editorComponent.setHorizontalAlignment(JCheckBox.CENTER);
        editorComponent.addActionListener(e -> stopCellEditing());
    }

    @Override
    public Object getCellEditorValue() {
        return editorComponent.isSelected();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        editorComponent.setSelected(Boolean.parseBoolean(String.valueOf(value)));
        return editorComponent;
    }
}
