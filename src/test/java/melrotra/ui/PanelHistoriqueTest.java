/*
 * Tests PanelHistorique shown in a real frame: the draw history present with no saved data, CSV
 * import, and the entry dialog opened from the panel. Each test deletes the saved data first, so
 * the table starts with the same 40 draws, newest first. The frame is disposed after each test.
 */
package melrotra.ui;

import static melrotra.ui.OutilsUI.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melrotra.data.DataManager;
import melrotra.model.Tirage;

class PanelHistoriqueTest {

    private JFrame fenetre;
    private PanelHistorique panel;

    @BeforeEach
    void ouvrir() throws Exception {
        viderDonnees();
        panel = surEdt(PanelHistorique::new);
        fenetre = surEdt(() -> {
            JFrame f = new JFrame();
            f.add(panel);
            f.pack();
            f.setVisible(true);
            return f;
        });
    }

    @AfterEach
    void fermer() throws Exception {
        surEdt(() -> { fenetre.dispose(); return null; });
    }

    private JTable table() {
        return premier(panel, JTable.class);
    }

    @Test
    void lHistoriqueIntegreTientQuaranteTiragesDuPlusRecent() {
        List<Tirage> tirages = DataManager.chargerTirages();
        assertEquals(40, tirages.size());
        assertEquals("20/06/2024", tirages.get(0).getDateCourte());
        assertEquals("05/02/2024", tirages.get(39).getDateCourte());
        assertEquals(40, table().getRowCount());
        assertEquals("20/06/2024", table().getValueAt(0, 0));
    }

    @Test
    void lImportCsvPrendLesLignesLisiblesEtIgnoreLesAutres(@TempDir File dossier) throws Exception {
        File csv = new File(dossier, "tirages.csv");
        // Of the five lines, two are imported: the semicolon line and the comma line, which the
        // table then shows with ★ 5. The "#" line, the line with "douze" and the short line are
        // all skipped.
        Files.writeString(csv.toPath(), String.join("\n",
                "# date;n1;n2;n3;n4;n5;n6;dream",
                "24/06/2024;4;10;16;22;27;39;1",
                "27/06/2024,2,9,17,24,35,36,5",
                "01/07/2024;7;douze;20;29;31;40;2",
                "04/07/2024;3;14"));
        cliquer(bouton(panel, "Importer CSV"));
        choisirFichier(csv);
        assertEquals("2 tirage(s) importé(s) !", repondre(JOptionPane.OK_OPTION));
        fin();

        assertEquals(42, DataManager.chargerTirages().size());
        // Rows are newest first: the two imported draws, then 20/06/2024 from the existing
        // history; column 7 shows the Dream Number with a star.
        assertEquals("27/06/2024", table().getValueAt(0, 0));
        assertEquals("★ 5", table().getValueAt(0, 7));
        assertEquals("24/06/2024", table().getValueAt(1, 0));
        assertEquals("20/06/2024", table().getValueAt(2, 0));
    }

    private AjoutTirageDialog ouvrirDialogue() throws Exception {
        cliquer(bouton(panel, "Ajouter tirage"));
        // The dialog is found through its text fields, and their window ancestor is the dialog
        // itself.
        return (AjoutTirageDialog) SwingUtilities.getWindowAncestor(dialogue(JTextField.class));
    }

    private void saisir(AjoutTirageDialog dlg, String... valeurs) throws Exception {
        surEdt(() -> {
            List<JTextField> champs = tous(dlg.getContentPane(), JTextField.class);
            // Fields are filled in component order: the date, the six numbers, then the Dream
            // Number.
            for (int i = 0; i < valeurs.length; i++) champs.get(i).setText(valeurs[i]);
            bouton(dlg.getContentPane(), "Ajouter").doClick();
            return null;
        });
    }

    private String statut(AjoutTirageDialog dlg) throws Exception {
        return surEdt(() -> {
            List<JLabel> libelles = tous(dlg.getContentPane(), JLabel.class);
            // The status label is the last JLabel in the content pane.
            return libelles.get(libelles.size() - 1).getText();
        });
    }

    @Test
    void ajouterUnTirageValideLeRangeEtLeGarde() throws Exception {
        AjoutTirageDialog dlg = ouvrirDialogue();
        // Numbers are given unsorted; the draw is expected to hold them sorted.
        saisir(dlg, "24/06/2024", "39", "4", "27", "10", "22", "16", "1");
        // fin is needed because the click that opened the modal dialog returns only once the
        // dialog closes.
        fin();
        assertFalse(dlg.isShowing());

        Tirage t = dlg.getTirage();
        assertEquals("24/06/2024", t.getDateCourte());
        assertEquals(List.of(4, 10, 16, 22, 27, 39), t.getResultat().getNumeros());
        assertEquals(1, t.getResultat().getDreamNumber());
        assertEquals("24/06/2024", table().getValueAt(0, 0));
        assertEquals(41, DataManager.chargerTirages().size());
    }

    @Test
    void uneSaisieInvalideEstRefuseeEtAnnulerNAjouteRien() throws Exception {
        AjoutTirageDialog dlg = ouvrirDialogue();
        // 31/02/2024 fails the strict date check before any number is read.
        saisir(dlg, "31/02/2024", "1", "2", "3", "4", "5", "6", "1");
        assertEquals("Date invalide : format jj/mm/aaaa attendu", statut(dlg));
        saisir(dlg, "24/06/2024", "1", "2", "3", "4", "5", "six", "1");
        assertEquals("Chaque case attend un nombre entier", statut(dlg));
        // Both 41, which is out of range, and the repeated 5 reach the Grille check; the dialog
        // stays open with no draw.
        for (String[] numeros : new String[][] {{"1", "2", "3", "4", "5", "41"}, {"1", "2", "3", "4", "5", "5"}}) {
            saisir(dlg, "24/06/2024", numeros[0], numeros[1], numeros[2], numeros[3], numeros[4], numeros[5], "1");
            assertEquals("6 numéros différents de 1 à 40 et un Dream Number de 1 à 5", statut(dlg));
            assertTrue(dlg.isShowing());
            assertNull(dlg.getTirage());
        }

        surEdt(() -> { bouton(dlg.getContentPane(), "Annuler").doClick(); return null; });
        fin();
        assertNull(dlg.getTirage());
        // After Annuler the table still shows only the original 40 draws.
        assertEquals(40, table().getRowCount());
    }
}
