package melrotra.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

import melrotra.model.Grille;

/**
 * Affiche une grille en boules : les 6 numéros puis le Dream Number dans sa propre couleur.
 * En mode compact (lignes du générateur), les boules sont plus petites.
 */
public class GrilleAffichage extends JPanel {

    private static final int ESPACE = 6;

    private Grille grille;
    private final int diamBoule;
    private final int diamDream;
    private final Font police;

    public GrilleAffichage(Grille grille, boolean compact) {
        this.grille = grille;
        // Compact mode uses fixed sizes instead of the Theme diameters.
        this.diamBoule = compact ? 30 : Theme.DIAM_BOULE;
        this.diamDream = compact ? 28 : Theme.DIAM_DREAM;
        this.police = compact ? Theme.FONT_BOULE_SM : Theme.FONT_BOULE;
        setOpaque(false);
        // La taille ne dépend pas de la grille : une grille nulle garde sa place à l'écran.
        setPreferredSize(new Dimension(Grille.NB_NUMEROS * (diamBoule + ESPACE) + 3 * ESPACE + diamDream,
                diamBoule + 2 * ESPACE));
    }

    public void setGrille(Grille grille) {
        this.grille = grille;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (grille == null) return;
        // Works on a copy so the hint and font do not leak into later painting on g; the copy is
        // disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setFont(police);
        int x = ESPACE;
        for (int n : grille.getNumeros()) {
            // Two-digit labels: 7 is drawn as "07".
            dessinerBoule(g2, x, ESPACE, diamBoule, Theme.BOULE_NORMALE, String.format("%02d", n));
            x += diamBoule + ESPACE;
        }
        // Le Dream Number est détaché des numéros et centré sur leur hauteur.
        dessinerBoule(g2, x + 2 * ESPACE, ESPACE + (diamBoule - diamDream) / 2, diamDream,
                Theme.OR_DREAM, String.valueOf(grille.getDreamNumber()));
        g2.dispose();
    }

    private void dessinerBoule(Graphics2D g2, int x, int y, int diam, Color couleur, String texte) {
        g2.setColor(couleur);
        g2.fillOval(x, y, diam, diam);
        g2.setColor(Theme.BLEU_BORDURE);
        g2.drawOval(x, y, diam, diam);
        g2.setColor(Color.WHITE);
        FontMetrics fm = g2.getFontMetrics();
        // Centers the text: horizontal margin (diam − width) / 2, with the baseline placed at top
        // margin plus ascent.
        g2.drawString(texte, x + (diam - fm.stringWidth(texte)) / 2,
                y + (diam - fm.getHeight()) / 2 + fm.getAscent());
    }
}
