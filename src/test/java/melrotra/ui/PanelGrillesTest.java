/*
 * Drives PanelGrilles through its buttons: manual picking with a name, Flash, Multi-Flash,
 * deletion with confirmation, and export to a text file. Saved grids are read back through
 * DataManager. Each test starts from emptied data files and a new panel. A click that opens a
 * modal dialog goes through cliquer; repondre then answers the dialog and fin waits for the click
 * handler to finish, so checks on saved data run only after the save.
 */
package melrotra.ui;

import static melrotra.ui.OutilsUI.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melrotra.data.DataManager;
import melrotra.model.Grille;

class PanelGrillesTest {

    private PanelGrilles panel;

    @BeforeEach
    void nouveauJoueur() throws Exception {
        viderDonnees();
        panel = surEdt(PanelGrilles::new);
    }

    private List<Grille> sauvegardees() {
        return DataManager.chargerGrilles();
    }

    @Test
    void uneGrilleChoisieEtNommeeEstGardeeAvecSonNom() throws Exception {
        String statut = surEdt(() -> {
            // Numbers are clicked out of order; the saved grid is expected sorted as 3, 7, 14, 25,
            // 31, 40.
            for (String n : new String[] {"03", "14", "07", "25", "40", "31"}) bouton(panel, n).doClick();
            premier(panel, JTextField.class).setText("Ma grille");
            return tous(panel, JLabel.class).stream().map(JLabel::getText)
                    .filter(t -> t.contains("manquant")).findFirst().orElse("");
        });
        assertEquals("0 numéro(s) manquant(s) + Dream Number", statut);
        // Six numbers with no Dream Number still leave nothing to save.
        assertFalse(bouton(panel, "Sauvegarder").isEnabled(), "sans Dream Number, rien à sauvegarder");

        // The exact text "2" selects the Dream Number button rather than a two-digit number
        // button.
        surEdt(() -> { bouton(panel, "2").doClick(); return null; });
        cliquer(bouton(panel, "Sauvegarder"));
        assertEquals("Grille sauvegardée avec succès !", repondre(JOptionPane.OK_OPTION));
        fin();

        Grille g = sauvegardees().get(0);
        assertEquals(List.of(3, 7, 14, 25, 31, 40), g.getNumeros());
        assertEquals(2, g.getDreamNumber());
        assertEquals("Ma grille", g.getNom());
        // A fresh panel reloads grids from disk, which proves the name was saved with the grid.
        PanelGrilles relu = surEdt(PanelGrilles::new);
        assertTrue(premier(relu, JList.class).getModel().getElementAt(0).toString().endsWith("(Ma grille)"));
    }

    @Test
    void flashRemplitLaGrilleQuiPeutEtreSauvegardee() throws Exception {
        surEdt(() -> { bouton(panel, "Flash").doClick(); return null; });
        assertTrue(bouton(panel, "Sauvegarder").isEnabled());
        cliquer(bouton(panel, "Sauvegarder"));
        repondre(JOptionPane.OK_OPTION);
        fin();
        assertEquals(1, sauvegardees().size());
        assertTrue(sauvegardees().get(0).isValid());
    }

    @Test
    void multiFlashSauvegardeCinqGrilles() throws Exception {
        cliquer(bouton(panel, "Multi-Flash"));
        assertEquals("5 grilles Flash générées et sauvegardées !", repondre(JOptionPane.OK_OPTION));
        fin();
        assertEquals(5, sauvegardees().size());
        assertTrue(sauvegardees().stream().allMatch(Grille::isValid));
    }

    @Test
    void supprimerDemandeUneSelectionPuisUneConfirmation() throws Exception {
        cliquer(bouton(panel, "Multi-Flash"));
        repondre(JOptionPane.OK_OPTION);
        fin();

        cliquer(bouton(panel, "Supprimer"));
        assertEquals("Sélectionnez une grille à supprimer.", repondre(JOptionPane.OK_OPTION));
        fin();

        // The grid at index 1 is kept so the test can check that it moves to the front once index
        // 0 is deleted.
        Grille deuxieme = sauvegardees().get(1);
        surEdt(() -> { premier(panel, JList.class).setSelectedIndex(0); return null; });
        cliquer(bouton(panel, "Supprimer"));
        // Answering no leaves all five grids in place.
        assertEquals("Supprimer cette grille ?", repondre(JOptionPane.NO_OPTION));
        fin();
        assertEquals(5, sauvegardees().size());

        // The selection made earlier is still active, so this click goes straight to the
        // confirmation.
        cliquer(bouton(panel, "Supprimer"));
        repondre(JOptionPane.YES_OPTION);
        fin();
        assertEquals(4, sauvegardees().size());
        assertEquals(deuxieme.toString(), sauvegardees().get(0).toString());
    }

    @Test
    void exporterEcritChaqueGrilleAvecSonNom(@TempDir File dossier) throws Exception {
        // With nothing saved, export shows a message and opens no file chooser.
        cliquer(bouton(panel, "Exporter"));
        assertEquals("Aucune grille à exporter.", repondre(JOptionPane.OK_OPTION));
        fin();

        surEdt(() -> {
            bouton(panel, "Flash").doClick();
            premier(panel, JTextField.class).setText("Anniversaires");
            return null;
        });
        cliquer(bouton(panel, "Sauvegarder"));
        repondre(JOptionPane.OK_OPTION);
        fin();

        File fichier = new File(dossier, "grilles.txt");
        cliquer(bouton(panel, "Exporter"));
        choisirFichier(fichier);
        assertEquals("Export réussi !", repondre(JOptionPane.OK_OPTION));
        fin();
        String texte = Files.readString(fichier.toPath());
        assertTrue(texte.contains("Nombre de grilles : 1"));
        assertTrue(texte.contains("Grille 1 (Anniversaires) : " + sauvegardees().get(0)));
    }
}
