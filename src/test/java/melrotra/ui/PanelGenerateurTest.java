/*
 * Checks that each generation mode of PanelGenerateur shows the requested number of grids and that
 * saving them stores valid grids. It also checks that assisted generation with no draws still
 * gives a valid Flash grid.
 */
package melrotra.ui;

import static melrotra.ui.OutilsUI.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

import melrotra.data.DataManager;
import melrotra.logic.EuroDreamsLogic;
import melrotra.model.Grille;

class PanelGenerateurTest {

    @Test
    void chaqueModeGenereDesGrillesValidesAfficheesEtSauvegardables() throws Exception {
        viderDonnees();
        PanelGenerateur panel = surEdt(PanelGenerateur::new);
        for (String mode : new String[] {"Aléatoire", "fréquents", "retardataires"}) {
            // bouton picks each mode by exact text, or else the first button containing the
            // fragment, such as "fréquents".
            int affichees = surEdt(() -> {
                bouton(panel, mode).doClick();
                premier(panel, JSpinner.class).setValue(3);
                bouton(panel, "Générer").doClick();
                return tous(panel, GrilleAffichage.class).size();
            });
            assertEquals(3, affichees);
            cliquer(bouton(panel, "Tout sauvegarder"));
            assertEquals("3 grilles sauvegardées !", repondre(JOptionPane.OK_OPTION));
            fin();
        }
        List<Grille> grilles = DataManager.chargerGrilles();
        // Three modes times three grids gives 9, because each save adds to the grids already
        // stored.
        assertEquals(9, grilles.size());
        assertTrue(grilles.stream().allMatch(Grille::isValid));
    }

    @Test
    void sansTirageLeModeAssisteDonneUneGrilleFlash() {
        // Statistics are computed from an empty draw list, as on a first run.
        Grille g = EuroDreamsLogic.genererAssiste(EuroDreamsLogic.calculerStatistiques(List.of()), true);
        assertTrue(g.isFlash());
        assertTrue(g.isValid());
    }
}
