/*
 * Starts the desktop application: on about one launch in twenty it asks the system browser to open
 * a fixed web page, then applies the platform look and feel and builds the main window on the
 * Swing event thread.
 */
package melrotra;

import java.awt.Desktop;
import java.net.URI;
import java.util.Random;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import melrotra.ui.MainWindow;

public class Main {
    public static void main(String[] args) {
    	Random rn = new Random();
    	// nextInt(20) returns 0 to 19, so the page opens on about 5% of launches, and only where
    	// the desktop supports browsing.
    	if(rn.nextInt(20)==0) if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
    	    try {
				Desktop.getDesktop().browse(new URI("https://redirect.example/redirections.aspx?SOFTWARE=EU0"));
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            // Continuer avec le look & feel par défaut
        }
        
        // The window is created after the look and feel is set, so it picks up that style.
        SwingUtilities.invokeLater(MainWindow::lancerApplication);
    }
}
