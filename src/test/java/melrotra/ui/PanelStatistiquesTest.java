/*
 * Checks statistics computed from saved draws and the gains grid. The first test clears stored
 * data, saves three draws, reloads them and computes frequencies and delays with EuroDreamsLogic.
 * It then builds PanelStatistiques, which reads the same saved draws. The second test checks gain
 * texts and the nine-row table of PanelGains.
 */
package melrotra.ui;

import static melrotra.ui.OutilsUI.*;
import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import melrotra.data.DataManager;
import melrotra.logic.EuroDreamsLogic;
import melrotra.model.Statistiques;
import melrotra.model.Tirage;

/** Statistiques des tirages et table des gains. */
class PanelStatistiquesTest {

    /**
     * Parses a dd/MM/yyyy date. The first int is the Dream Number and the rest are the six
     * numbers.
     */
    private static Tirage tirage(String date, int dream, Integer... numeros) throws Exception {
        return new Tirage(new SimpleDateFormat("dd/MM/yyyy").parse(date), List.of(numeros), dream);
    }

    @Test
    void frequencesEtRetardsDesNumerosEtDesDreamNumbers() throws Exception {
        viderDonnees();
        // Newest first, so delay counts the draws since a value last appeared. Number 1 is in all
        // three draws: frequency 3, delay 0. Number 7 is only in the middle draw: delay 1. Number
        // 12 is only in the oldest: delay 2. Number 40 never appears: delay 3. Dream 5 last
        // appeared in the oldest draw: delay 2.
        List<Tirage> tirages = new ArrayList<>(List.of(
                tirage("01/07/2024", 2, 1, 2, 3, 4, 5, 6),
                tirage("27/06/2024", 2, 1, 7, 8, 9, 10, 11),
                tirage("24/06/2024", 5, 1, 2, 12, 13, 14, 15)));
        DataManager.sauvegarderTirages(tirages);

        Statistiques stats = EuroDreamsLogic.calculerStatistiques(DataManager.chargerTirages());
        assertEquals(3, stats.getNbTirages());
        assertEquals(3, stats.getFrequenceNumero(1));
        assertEquals(2, stats.getFrequenceNumero(2));
        assertEquals(0, stats.getFrequenceNumero(40));
        assertEquals(2, stats.getFrequenceDream(2));
        assertEquals(0, stats.getRetardNumero(1));
        assertEquals(1, stats.getRetardNumero(7));
        assertEquals(2, stats.getRetardNumero(12));
        assertEquals(3, stats.getRetardNumero(40), "jamais sorti : retard égal au nombre de tirages");
        assertEquals(2, stats.getRetardDream().get(5));

        // Built on the event thread. The "Basé sur 3 tirages" label shows that the panel counts
        // the draws saved above.
        PanelStatistiques panel = surEdt(PanelStatistiques::new);
        assertTrue(tous(panel, JLabel.class).stream().anyMatch(l -> "Basé sur 3 tirages".equals(l.getText())));
        assertEquals(2, tous(panel, PanelStatistiques.BarChart.class).size());
    }

    @Test
    void leGainDUnRangEtDAucunRang() throws Exception {
        assertEquals("5 000 €", EuroDreamsLogic.getGainDescription(3));
        assertEquals("Aucun gain", EuroDreamsLogic.getGainDescription(0));

        PanelGains gains = surEdt(PanelGains::new);
        assertTrue(enHaut(gains, "Grille des gains EuroDreams"), "le titre au-dessus de la description");
        JTable table = premier(gains, JTable.class);
        // One row per rank, from "Rang 1" in row 0 to "Rang 9" in row 8.
        assertEquals(9, table.getRowCount());
        assertEquals("Rang 1", table.getValueAt(0, 0));
        assertEquals("Rang 9", table.getValueAt(8, 0));
    }
}
