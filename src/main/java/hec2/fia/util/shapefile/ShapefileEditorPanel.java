/*
 * Shows the given columns of a shapefile in an editable table inside a scroll pane. The
 * constructor builds the layout, loads those columns into a ShapefileEditorTableModel and attaches
 * the model to an inner table. That table answers append and insert with a warning dialog and
 * passes row deletion to the model. savePanel and deleteRow both push any cell still being edited
 * into the model before acting, and close releases the model.
 */
package hec2.fia.util.shapefile;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import rma.swing.RmaJTable;

public class ShapefileEditorPanel extends javax.swing.JPanel {
	RmaJTable mTable;
	public ShapefileEditorTableModel mTableModel;

	public ShapefileEditorPanel( File shapefile, String[] columnNames) throws IOException
	{
		// Must run first: it creates jScrollPane1, which later receives the table as its viewport
		// view.
		initComponents();
		mTableModel = new ShapefileEditorTableModel(shapefile,columnNames);

		mTable = new ShapefileTable(this);
		mTable.setModel(mTableModel);
		jScrollPane1.setViewportView(mTable);

		// Boolean columns get their own editor and renderer instead of the table defaults.
		mTable.setDefaultEditor(Boolean.class, new BooleanCellEditor());
		mTable.setDefaultRenderer(Boolean.class, new BooleanCellRenderer());

	}

	public void setDefaultEditor(Class columnClass,TableCellEditor editor)
	{
		mTable.setDefaultEditor(columnClass,editor);
	}
	
	public void setDefaultRenderer(Class columnClass,TableCellRenderer renderer)
	{
		mTable.setDefaultRenderer(columnClass,renderer);
	}
	
	public void close()
	{
		mTableModel.close();
	}

	public void savePanel() throws IOException
	{
		// Pushes a cell still being edited into the model, so commitData writes that value too.
		mTable.commitEdit(true);
		mTableModel.commitData();

	}
	
	
	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
	private void initComponents() {
		jScrollPane1 = new javax.swing.JScrollPane();
		
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup()
						.addContainerGap().addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
						.addContainerGap()));
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup()
						.addContainerGap().addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 278, Short.MAX_VALUE)
						.addContainerGap()));
	}// </editor-fold>
// Variables declaration - do not modify
	private javax.swing.JScrollPane jScrollPane1;
// End of variables declaration



	
	private class ShapefileTable extends RmaJTable
	{
		public ShapefileTable( Component parent)
		{	
			super(parent);
		}
		
		public void appendRow()
		{
			// Rows can't be added; this only shows a message and leaves the model unchanged.
			JOptionPane.showConfirmDialog(this, "Unable to append rows to the end of the shapefile.", "Warning!", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
		}
		
		public void insertRow()
		{
			JOptionPane.showConfirmDialog(this, "Unable to insert rows into the shapefile.", "Warning!", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
		}
		

		public void deleteRow()
		{
			// Ends any open edit so it reaches the model before row indices shift.
			commitEdit(true);

			// The indices are read before clearSelection empties the selection; with nothing
			// selected, no rows are deleted.
			int[] rows = getSelectedRows();
			if((rows != null) && (rows.length > 0))
			{				
				clearSelection();
				((ShapefileEditorTableModel)getModel()).deleteRows( rows );
			}

		}

	}

}
