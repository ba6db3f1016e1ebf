/*
 * Stand-in for the maker's rma.swing.RmaJTable, written from its callers: a JTable with a
 * right-click menu of row actions and a way to end a cell edit in progress.
 */
package rma.swing;

import java.awt.Component;
import java.util.Date;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

public class RmaJTable extends JTable {

    public RmaJTable(Component parent) {
        // JTable's own Double, Float and Date renderers refuse a String value; show it as it is.
        setDefaultRenderer(Double.class, getDefaultRenderer(Object.class));
        setDefaultRenderer(Float.class, getDefaultRenderer(Object.class));
        setDefaultRenderer(Date.class, getDefaultRenderer(Object.class));
        JPopupMenu menu = new JPopupMenu();
        menu.add("Append Row").addActionListener(e -> appendRow());
        menu.add("Insert Row").addActionListener(e -> insertRow());
        menu.add("Delete Row").addActionListener(e -> deleteRow());
        setComponentPopupMenu(menu);
    }

    /** Ends a cell edit in progress: true stops it, so that the value reaches the model; false cancels it. */
    public void commitEdit(boolean stop) {
        if (isEditing()) {
            if (stop) {
                getCellEditor().stopCellEditing();
            } else {
                getCellEditor().cancelCellEditing();
            }
        }
    }

    public void appendRow() {
    }

    public void insertRow() {
    }

    public void deleteRow() {
    }
}
