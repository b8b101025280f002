/*
 * Checks grid verification against a draw, both through EuroDreamsLogic.verifier and through
 * PanelVerification. The panel test saves a named winning grid and an unnamed grid, then clicks
 * the panel's two buttons on the event thread and reads its text area. The second test checks
 * rank, gain and description for winning, losing and invalid grids against the fixed TIRAGE.
 */
package melrotra.ui;

import static melrotra.ui.OutilsUI.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

import melrotra.data.DataManager;
import melrotra.logic.EuroDreamsLogic;
import melrotra.model.Grille;
import melrotra.model.ResultatVerification;
import melrotra.model.Tirage;

class PanelVerificationTest {

    /**
     * Dated now and used only by verifier(). The panel test checks against its own chosen draw of
     * 20 June 2024.
     */
    private static final Tirage TIRAGE = new Tirage(new Date(), List.of(1, 11, 22, 23, 28, 35), 3);

    private static ResultatVerification verifier(List<Integer> numeros, int dream) {
        return EuroDreamsLogic.verifier(new Grille(numeros, dream), TIRAGE);
    }

    @Test
    void lesGrillesSontVerifieesContreLeTirageChoisi() throws Exception {
        viderDonnees();
        Grille gagnante = new Grille(List.of(1, 11, 22, 23, 28, 35), 3);
        gagnante.setNom("Gagnante");
        DataManager.sauvegarderGrilles(new ArrayList<>(List.of(gagnante, new Grille(List.of(2, 3, 4, 5, 6, 7), 1))));
        PanelVerification panel = surEdt(PanelVerification::new);

        // Both clicks run in one event-thread task. The text after the first click, made with no
        // grid selected, is kept before the second click replaces it.
        String resultat = surEdt(() -> {
            bouton(panel, "Vérifier la sélection").doClick();
            String vide = premier(panel, JTextArea.class).getText();
            bouton(panel, "Vérifier toutes").doClick();
            return vide + "\n" + premier(panel, JTextArea.class).getText();
        });
        assertTrue(resultat.startsWith("Sélectionnez au moins une grille dans la liste."));
        assertTrue(resultat.contains("TIRAGE DU JEUDI 20 JUIN 2024"), resultat);
        // The named grid matches all six numbers and the Dream Number of the panel's draw, which
        // gives rank 1.
        assertTrue(resultat.contains("▸ Gagnante\n  01 - 11 - 22 - 23 - 28 - 35"), resultat);
        assertTrue(resultat.contains("✅ GAGNANT ! Rang 1 → 20 000 € / mois pendant 30 ans"));
        // The unnamed grid is shown by its position in the list.
        assertTrue(resultat.contains("▸ Grille 2"));
        assertTrue(resultat.contains("2 grille(s) vérifiée(s), 1 gagnante(s)"));
    }

    @Test
    void rangsDesGrillesGagnantesPerdantesEtInvalides() {
        // Order does not matter: the reversed numbers still reach rank 1.
        ResultatVerification premier = verifier(List.of(35, 28, 23, 22, 11, 1), 3);
        assertEquals(1, premier.getRang());

        // Three correct numbers with a wrong Dream Number give rank 9, worth 2 €.
        ResultatVerification neuvieme = verifier(List.of(1, 11, 22, 2, 3, 4), 5);
        assertEquals(9, neuvieme.getRang());
        assertEquals("2 €", neuvieme.getGain());

        // Deux bons numéros sans le Dream Number : aucun rang.
        ResultatVerification perdante = verifier(List.of(1, 11, 2, 3, 4, 5), 4);
        assertFalse(perdante.isGagnant());
        assertEquals("2 bon(s) numéro(s) — Aucun gain", perdante.getDescription());

        // The repeated 28 makes the grid invalid: rank 0 with "Grille invalide" as the gain.
        ResultatVerification invalide = verifier(List.of(1, 11, 22, 23, 28, 28), 3);
        assertEquals(0, invalide.getRang());
        assertEquals("Grille invalide", invalide.getGain());
    }
}
