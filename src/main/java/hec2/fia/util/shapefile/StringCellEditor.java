/*
 * Edits table cells as plain text in a JTextField. When the table uses ShapefileEditorTableModel,
 * typed text is limited by the attribute restrictions of the column's shapefile type. The public
 * editor methods forward to an EditorDelegate, whose anonymous subclass moves values between the
 * cell and the text field. Each getTableCellEditorComponent call installs a new FilteredDocument
 * before setting the value, so every insertion, including the initial text, is checked against
 * that column's filters.
 */
package hec2.fia.util.shapefile;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.EventObject;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.text.StringContent;

import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.filter.Filter;

public class StringCellEditor extends AbstractCellEditor implements TableCellEditor {

    protected JTextField editorComponent;
    protected EditorDelegate delegate;

    public StringCellEditor() {
        editorComponent = new JTextField();
        editorComponent.setHorizontalAlignment(JTextField.LEFT);
        // The delegate reads and writes the text field instead of its own value field; null shows
        // as empty text, and the edited value is always returned as a String.
        delegate = new EditorDelegate() {
            @Override
            public void setValue(Object value) {
                String selected = "";
                if (value != null) {
                    selected = value.toString();
                }
                editorComponent.setText(selected);
            }

            @Override
            public Object getCellEditorValue() {
                return editorComponent.getText();
            }
        };
    }

    @Override
    public Object getCellEditorValue() {
        return delegate.getCellEditorValue();
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        return delegate.isCellEditable(anEvent);
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        return delegate.shouldSelectCell(anEvent);
    }

    @Override
    public boolean stopCellEditing() {
        return delegate.stopCellEditing();
    }

    @Override
    public void cancelCellEditing() {
        delegate.cancelCellEditing();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        //update to include constraints of this column.
        TableModel model = table.getModel();
        if (model instanceof ShapefileEditorTableModel) {
            try {
                SimpleFeatureType schema = ((ShapefileEditorTableModel) model).getSchema();
                AttributeDescriptor descriptor = schema.getDescriptor(model.getColumnName(column));
                List<Filter> restrictions = descriptor.getType().getRestrictions();
                // A fresh document per edit applies the current column's filters; for other models
                // the previous document stays in place.
                editorComponent.setDocument(new FilteredDocument(restrictions));
            } catch (IOException ex) {
                Logger.getLogger(StringCellEditor.class.getName()).log(Level.SEVERE, "Error getting table schema", ex);
            }
        }

        // The value is set after the document is replaced, so it passes through the filters too; a
        // value they reject leaves the field empty.
        delegate.setValue(value);
        return editorComponent;
    }

    public class EditorDelegate implements ActionListener, ItemListener, Serializable {

        int clickCountToStart = 1; //number of mouse clicks needed to start editing
        protected Object value;

        public Object getCellEditorValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public boolean isCellEditable(EventObject anEvent) {
            if (anEvent instanceof MouseEvent) {
                // A mouse event starts editing once it reaches clickCountToStart clicks, so with 1
                // a single click is enough; any other event always starts editing.
                return ((MouseEvent) anEvent).getClickCount() >= clickCountToStart;
            }
            return true;
        }

        public boolean shouldSelectCell(EventObject anEvent) {
            return true;
        }

        public boolean startCellEditing(EventObject anEvent) {
            return true;
        }

        public boolean stopCellEditing() {
            // Notifies listeners through the enclosing AbstractCellEditor, so the table takes
            // getCellEditorValue and hands it to the model's setValueAt.
            fireEditingStopped();
            return true;
        }

        public void cancelCellEditing() {
            fireEditingCanceled();
        }

        public void actionPerformed(ActionEvent e) {
        }

        /**
         * An item state change stops editing.
         */
        public void itemStateChanged(ItemEvent e) {
            // Fires editingStopped, so the current text is committed as the cell value.
            stopCellEditing();
        }
    }

    private class FilteredDocument extends PlainDocument {

        /**
         * Reused across insertions to build the candidate text without allocating a new buffer
         * each time.
         */
        private final StringBuilder _workBuff = new StringBuilder();
        private final Collection<Filter> _filters;

        public FilteredDocument(Collection<Filter> filters) {
            super(new StringContent());
            _filters = filters;
        }

        @Override
        public void insertString(final int offs, final String string, final AttributeSet attributes)
                throws BadLocationException {
            // Empty insertions are ignored before any filter runs.
            if (string.length() < 1) {
                return;
            }

            _workBuff.setLength(0);
            // StringContent keeps a trailing newline, so the text read here includes it, and the
            // check below drops it so filters see only the user's text; e.g. content "ab\n" with
            // "c" inserted at 2 gives "abc\n", then "abc".
            _workBuff.append(getContent().getString(0, getContent().length()));
            _workBuff.insert(offs, string);
            if (_workBuff.length() > 0 && _workBuff.charAt(_workBuff.length() - 1) == '\n') {
                _workBuff.setLength(_workBuff.length() - 1);
            }

            String newstr = _workBuff.toString();
            for (Filter filter : _filters) {
                // Every filter must accept the whole resulting text; if any rejects it, the
                // insertion is dropped without notice, e.g. a restriction to 10 characters refuses
                // an 11th.
                if (!filter.evaluate(newstr)) {
                    return;
                }
            }
            super.insertString(offs, string, attributes);
        }
    }
}
