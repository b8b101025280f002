/*
 * Starts the full application on the event thread and checks that its seven tabs hold the expected
 * panel classes in order. It then checks that selecting the Vérification tab reloads it, so the
 * five grids saved by Multi-Flash in the Grilles tab appear there.
 */
package melrotra.ui;

import static melrotra.ui.OutilsUI.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.util.Arrays;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

class MainWindowTest {

    @Test
    void laFenetreMontreSeptOngletsQuiSeRechargentQuandOnLesChoisit() throws Exception {
        viderDonnees();
        surEdt(() -> { MainWindow.lancerApplication(); return null; });
        // lancerApplication returns nothing, so the window is found among the open frames.
        MainWindow fenetre = (MainWindow) Arrays.stream(Frame.getFrames())
                .filter(f -> f instanceof MainWindow && f.isShowing()).findFirst().orElseThrow();
        try {
            assertEquals("EuroDreams", fenetre.getTitle());
            JTabbedPane onglets = premier(fenetre.getContentPane(), JTabbedPane.class);
            Class<?>[] attendus = { PanelGrilles.class, PanelGenerateur.class, PanelVerification.class,
                    PanelHistorique.class, PanelStatistiques.class, PanelGains.class, PanelMiseAJour.class };
            assertEquals(attendus.length, onglets.getTabCount());
            for (int i = 0; i < attendus.length; i++)
                assertEquals(attendus[i], onglets.getComponentAt(i).getClass());

            // Des grilles sauvegardées dans Grilles apparaissent dans Vérification dès qu'on l'ouvre.
            PanelVerification verification = (PanelVerification) onglets.getComponentAt(2);
            // Starts at zero because viderDonnees deleted the saved grid file.
            assertEquals(0, premier(verification, JList.class).getModel().getSize());
            cliquer(bouton((PanelGrilles) onglets.getComponentAt(0), "Multi-Flash"));
            repondre(JOptionPane.OK_OPTION);
            fin();
            surEdt(() -> { onglets.setSelectedIndex(2); return null; });
            // Five is the Multi-Flash count; the grids become visible only because selecting index
            // 2 runs that panel's reload.
            assertEquals(5, premier(verification, JList.class).getModel().getSize());
        } finally {
            surEdt(() -> { fenetre.dispose(); return null; });
        }
    }
}
