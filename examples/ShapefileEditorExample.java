/*
 * The library's one short example: a window doing a host program's part around
 * ShapefileEditorPanel. Run after `mvn -B -q package -DskipTests`:
 *   java -cp "target/classes:target/lib/*" examples/ShapefileEditorExample.java FILE.shp [COLUMN ...]
 */
import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import hec2.fia.util.shapefile.ShapefileEditorPanel;

/**
 * Closing is left to the window listener below, which closes the panel before the VM exits; the
 * Save button writes the panel's edits on demand.
 */
public class ShapefileEditorExample {

    public static void main(String[] args) throws IOException {
        if (args.length == 0) {
            System.err.println("usage: ShapefileEditorExample FILE.shp [COLUMN ...]");
            // Exits with status 1 before args[0] is read, so an empty command line never reaches
            // the panel.
            System.exit(1);
        }
        // With only the file given, columns is null; otherwise it is the arguments after the file,
        // so parcels.shp NAME AREA gives {NAME, AREA}.
        String[] columns = args.length > 1 ? Arrays.copyOfRange(args, 1, args.length) : null;
        ShapefileEditorPanel panel = new ShapefileEditorPanel(new File(args[0]), columns);
        JFrame frame = new JFrame(args[0]);
        JButton save = new JButton("Save");
        save.addActionListener(e -> {
            try {
                panel.savePanel();
            } catch (IOException ex) {
                // A failed save shows the exception's message in an error dialog and leaves the
                // window open for another try.
                JOptionPane.showMessageDialog(frame, ex.getMessage(), "Save failed", JOptionPane.ERROR_MESSAGE);
            }
        });
        frame.add(panel, BorderLayout.CENTER);
        frame.add(save, BorderLayout.SOUTH);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                panel.close();
                System.exit(0);
            }
        });
        // Sizes the window to fit the panel and the button before it is shown.
        frame.pack();
        frame.setVisible(true);
    }
}
