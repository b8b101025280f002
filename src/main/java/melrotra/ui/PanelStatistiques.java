/*
 * Shows, as two bar charts, how often each main number and each Dream Number appears in the stored
 * draws, with a colour legend below. The panel loads the draws from DataManager and computes one
 * Statistiques object that both charts share; recharger repeats that load and hands the new object
 * to each chart. Each chart draws its own frame, a Y grid, bars coloured by how far each count
 * sits from an expected average, value labels and a dashed average line.
 */
package melrotra.ui;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import melrotra.data.DataManager;
import melrotra.logic.EuroDreamsLogic;
import melrotra.model.Grille;
import melrotra.model.Statistiques;
import melrotra.model.Tirage;

/**
 * Panneau de statistiques avec histogrammes dessinés en Swing
 * - Fréquence des numéros (1-40)
 * - Fréquence des Dream Numbers (1-5)
 * - Échelle adaptative + légende couleur
 */
public class PanelStatistiques extends JPanel {

    private List<Tirage> tirages;
    private Statistiques stats;
    private BarChart chartNumeros;
    private BarChart chartDream;
    private JLabel labelInfo;

    public PanelStatistiques() {
        setBackground(Theme.BLEU_NUIT);
        setLayout(new BorderLayout(12, 12));
        setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
        // charger must run before buildUI, which reads stats for the header label and passes it to
        // both charts.
        charger();
        buildUI();
    }

    private void charger() {
        tirages = DataManager.chargerTirages();
        stats = EuroDreamsLogic.calculerStatistiques(tirages);
    }

    private void buildUI() {
        // ── En-tête ───────────────────────────────────────────────────────────
        JPanel header = new JPanel(new BorderLayout());
        header.setOpaque(false);

        JLabel titre = new JLabel("📊  Statistiques des tirages");
        titre.setFont(Theme.FONT_TITRE);
        titre.setForeground(Theme.OR_PRINCIPAL);
        header.add(titre, BorderLayout.WEST);

        labelInfo = new JLabel("Basé sur " + stats.getNbTirages() + " tirages");
        labelInfo.setFont(Theme.FONT_PETIT);
        labelInfo.setForeground(Theme.GRIS_DOUX);
        header.add(labelInfo, BorderLayout.EAST);
        add(header, BorderLayout.NORTH);

        // ── Graphiques ────────────────────────────────────────────────────────
        JPanel centre = new JPanel(new GridLayout(2, 1, 0, 16));
        centre.setOpaque(false);

        // Graphique numéros
        JPanel panelNum = new JPanel(new BorderLayout(4, 4));
        panelNum.setOpaque(false);
        JLabel lblNum = new JLabel("Fréquence des numéros (1 – 40)");
        lblNum.setFont(Theme.FONT_SOUS_TITRE);
        lblNum.setForeground(Theme.BLANC_ETOILE);
        panelNum.add(lblNum, BorderLayout.NORTH);

        chartNumeros = new BarChart(stats, false);
        panelNum.add(chartNumeros, BorderLayout.CENTER);
        centre.add(panelNum);

        // Graphique Dream Numbers
        JPanel panelDream = new JPanel(new BorderLayout(4, 4));
        panelDream.setOpaque(false);
        JLabel lblDream = new JLabel("Fréquence des Dream Numbers (1 – 5)");
        lblDream.setFont(Theme.FONT_SOUS_TITRE);
        lblDream.setForeground(Theme.OR_DREAM);
        panelDream.add(lblDream, BorderLayout.NORTH);

        chartDream = new BarChart(stats, true);
        panelDream.add(chartDream, BorderLayout.CENTER);
        centre.add(panelDream);
        add(centre, BorderLayout.CENTER);

        // ── Légende ───────────────────────────────────────────────────────────
        JPanel legende = new JPanel(new FlowLayout(FlowLayout.LEFT, 16, 0));
        legende.setOpaque(false);
        ajouterLegende(legende, Theme.VERT_GAIN, "Très fréquent");
        ajouterLegende(legende, Theme.BOULE_NORMALE, "Normal");
        ajouterLegende(legende, Theme.ROUGE_ERREUR, "Très rare / en retard");
        add(legende, BorderLayout.SOUTH);
    }

    private void ajouterLegende(JPanel p, Color couleur, String texte) {
        JPanel item = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        item.setOpaque(false);
        // Only the swatch is painted: the override does not call super, so the label's blank text
        // is never drawn, and the rounded rectangle leaves 2 pixels free above and below.
        JLabel carré = new JLabel("  ") {
            @Override
            protected void paintComponent(Graphics g) {
                g.setColor(couleur);
                g.fillRoundRect(0, 2, getWidth(), getHeight() - 4, 4, 4);
            }
        };
        carré.setPreferredSize(new Dimension(16, 14));
        JLabel txt = new JLabel(texte);
        txt.setForeground(Theme.GRIS_DOUX);
        txt.setFont(Theme.FONT_PETIT);
        item.add(carré);
        item.add(txt);
        p.add(item);
    }

    /**
     * Reloads from DataManager and recomputes; both charts repaint with the new object through
     * setStats.
     */
    public void recharger() {
        charger();
        labelInfo.setText("Basé sur " + stats.getNbTirages() + " tirages");
        chartNumeros.setStats(stats);
        chartDream.setStats(stats);
        repaint();
    }

    // ─────────────────────────────────────────────────────────────────────
    // Composant graphique en barres
    // ─────────────────────────────────────────────────────────────────────
    static class BarChart extends JPanel {
        private Statistiques stats;
        /**
         * Switches the chart to the Dream Number range and its expected ratio instead of the main
         * number range.
         */
        private boolean isDream;

        BarChart(Statistiques stats, boolean isDream) {
            this.stats = stats;
            this.isDream = isDream;
            setOpaque(false);
            setBackground(new Color(0, 0, 0, 0));
        }

        void setStats(Statistiques stats) {
            this.stats = stats;
            repaint();
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // With no statistics or no draws nothing is drawn, leaving the transparent panel
            // empty.
            if (stats == null || stats.getNbTirages() == 0)
                return;

            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            int W = getWidth(), H = getHeight();
            // Margins reserve 40 pixels on the left for the Y labels and 24 at the bottom for the
            // number labels.
            int padL = 40, padR = 8, padT = 8, padB = 24;
            int chartW = W - padL - padR;
            int chartH = H - padT - padB;

            // Fond
            g2.setColor(Theme.SURFACE_ALT);
            g2.fillRoundRect(0, 0, W - 1, H - 1, 8, 8);
            g2.setColor(Theme.BLEU_BORDURE);
            g2.drawRoundRect(0, 0, W - 1, H - 1, 8, 8);

            int min = isDream ? Grille.MIN_DREAM : Grille.MIN_NUMERO;
            int max = isDream ? Grille.MAX_DREAM : Grille.MAX_NUMERO;
            int count = max - min + 1;

            // Trouver la fréquence max
            int maxFreq = 1;
            for (int i = min; i <= max; i++) {
                int f = isDream ? stats.getFrequenceDream(i) : stats.getFrequenceNumero(i);
                if (f > maxFreq)
                    maxFreq = f;
            }

            // Each value gets an equal slot, 15% of which, and at least one pixel, is gap; e.g.
            // chartW 400 and 40 numbers give slots of 10, a gap of 1.5 and bars 8.5 wide.
            float barW = (float) chartW / count;
            float barGap = Math.max(1f, barW * 0.15f);
            float barRealW = barW - barGap;

            // Axes
            g2.setColor(Theme.BLEU_BORDURE);
            g2.drawLine(padL, padT, padL, padT + chartH);
            g2.drawLine(padL, padT + chartH, padL + chartW, padT + chartH);

            // Graduations axe Y
            g2.setFont(Theme.FONT_PETIT);
            // Five grid lines split the height into quarters; the labels for levels 1 to 4 are
            // truncated fractions of maxFreq, e.g. maxFreq 30 gives 7, 15, 22 and 30.
            for (int level = 0; level <= 4; level++) {
                int y = padT + chartH - (int) (chartH * level / 4.0);
                g2.setColor(Theme.GRID_LINE);
                g2.drawLine(padL, y, padL + chartW, y);
                if (level > 0) {
                    g2.setColor(Theme.GRIS_DOUX);
                    String lbl = String.valueOf((int) (maxFreq * level / 4.0));
                    g2.drawString(lbl, 2, y + 4);
                }
            }

            // Fréquence moyenne attendue
            float avgFreq = stats.getNbTirages() * (isDream ? 0.2f : 0.15f);

            // Barres
            for (int i = min; i <= max; i++) {
                int freq = isDream ? stats.getFrequenceDream(i) : stats.getFrequenceNumero(i);
                float ratio = (float) freq / maxFreq;
                int barH = (int) (chartH * ratio);
                // Shifting by half the gap splits the gap on both sides of each slot.
                int x = padL + (int) ((i - min) * barW) + (int) (barGap / 2);
                int y = padT + chartH - barH;

                // Couleur selon fréquence
                Color barColor;
                // Counts at least 30% above the expected value are green and counts at most 30%
                // below are red; e.g. 100 draws give an expectation of 15, so 20 is green, 10 is
                // red and 15 is normal.
                if (freq >= avgFreq * 1.3f) {
                    barColor = Theme.VERT_GAIN;
                } else if (freq <= avgFreq * 0.7f) {
                    barColor = Theme.ROUGE_ERREUR;
                } else {
                    barColor = Theme.BOULE_NORMALE;
                }

                // Dégradé
                GradientPaint gp = new GradientPaint(
                        x, y, Theme.melangerCouleurs(barColor, Color.WHITE, 0.2f), x, y + barH, barColor);
                g2.setPaint(gp);
                // A minimum width of 2 pixels keeps bars visible when the chart is very narrow.
                g2.fillRoundRect(x, y, Math.max(2, (int) barRealW), barH, 3, 3);

                // Label numéro en dessous
                g2.setColor(Theme.GRIS_DOUX);
                // Dream labels get a larger font because only five of them share the width.
                g2.setFont(new Font("Dialog", Font.PLAIN, isDream ? 10 : 8));
                String lbl = String.valueOf(i);
                FontMetrics fm = g2.getFontMetrics();
                g2.drawString(lbl, x + ((int) barRealW - fm.stringWidth(lbl)) / 2, padT + chartH + 14);

                // Valeur au-dessus (si barre assez haute)
                if (barH > 14) {
                    g2.setColor(Theme.BLANC_ETOILE);
                    g2.setFont(new Font("Dialog", Font.BOLD, 8));
                    fm = g2.getFontMetrics();
                    String val = String.valueOf(freq);
                    g2.drawString(val, x + ((int) barRealW - fm.stringWidth(val)) / 2, y - 2);
                }
            }

            // Ligne de moyenne
            if (avgFreq > 0 && maxFreq > 0) {
                // The line is placed at avgFreq scaled by the same maxFreq as the bars, so any bar
                // that rises past it exceeds the expected count.
                int yAvg = padT + chartH - (int) (chartH * avgFreq / maxFreq);
                g2.setColor(new Color(Theme.OR_PRINCIPAL.getRed(), Theme.OR_PRINCIPAL.getGreen(),
                        Theme.OR_PRINCIPAL.getBlue(), 120));
                float[] dash = { 4, 3 };
                g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dash, 0));
                g2.drawLine(padL, yAvg, padL + chartW, yAvg);
                g2.setStroke(new BasicStroke(1));
                g2.setColor(Theme.OR_PALE);
                g2.setFont(Theme.FONT_PETIT);
                g2.drawString("moy", padL + chartW - 22, yAvg - 2);
            }

            g2.dispose();
        }
    }
}
