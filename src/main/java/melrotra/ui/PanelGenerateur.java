/*
 * Lets the user produce a batch of EuroDreams grids in one of three modes and append that batch to
 * the stored grids. The constructor loads past draws through DataManager and computes statistics,
 * then builds a left options column and a scrollable results list. Pressing Générer rebuilds both
 * grillesGenerees and panelResultats from scratch. Pressing Tout sauvegarder reads the saved
 * grids, appends the current batch and writes everything back, after which the save button stays
 * disabled until the next generation.
 */
package melrotra.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import melrotra.data.DataManager;
import melrotra.logic.EuroDreamsLogic;
import melrotra.model.Grille;
import melrotra.model.Statistiques;
import melrotra.model.Tirage;

/**
 * Générateur de grilles EuroDreams :
 * - Aléatoire (équivalent flash)
 * - Basé sur la fréquence
 * - Basé sur le retard
 * Affichage visuel des 6 numéros + Dream Number
 */
public class PanelGenerateur extends JPanel {

    /**
     * Past draws loaded from DataManager; replaced when recharger runs.
     */
    private List<Tirage>    tirages;
    /**
     * Statistics derived from tirages and passed to genererAssiste in the two assisted modes.
     */
    private Statistiques    stats;
    private JPanel          panelResultats;
    private JSpinner        spinNb;
    private JRadioButton    rbFrequents, rbRetard, rbAleatoire;
    private JButton         btnGenerer, btnToutSauvegarder;
    /**
     * Holds only the latest batch: it is cleared at the start of each generer call and read by
     * toutSauvegarder.
     */
    private List<Grille>    grillesGenerees = new ArrayList<>();

    public PanelGenerateur() {
        setBackground(Theme.BLEU_NUIT);
        setLayout(new BorderLayout(12, 12));
        setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
        // charger must run before buildUI, because buildUI reads stats for the draw-count label.
        charger();
        buildUI();
    }

    private void charger() {
        tirages = DataManager.chargerTirages();
        stats   = EuroDreamsLogic.calculerStatistiques(tirages);
    }

    private void buildUI() {
        JLabel titre = new JLabel("⚡  Générateur de grilles");
        titre.setFont(Theme.FONT_TITRE);
        titre.setForeground(Theme.OR_PRINCIPAL);
        add(titre, BorderLayout.NORTH);

        JPanel centre = new JPanel(new BorderLayout(12, 0));
        centre.setOpaque(false);

        // Panneau options
        JPanel options = new JPanel();
        options.setLayout(new BoxLayout(options, BoxLayout.Y_AXIS));
        options.setBackground(Theme.BLEU_MOYEN);
        options.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Theme.BLEU_BORDURE),
                BorderFactory.createEmptyBorder(16, 16, 16, 16)));
        options.setPreferredSize(new Dimension(260, 0));

        ajouterTitreSec(options, "Mode de génération");
        // The ButtonGroup makes the three modes mutually exclusive, and Aléatoire starts selected,
        // so exactly one mode is set whenever generer reads them.
        ButtonGroup grp = new ButtonGroup();
        rbAleatoire = creerRadio("🎲  Aléatoire (Flash)");
        rbFrequents = creerRadio("📈  Favoriser les fréquents");
        rbRetard    = creerRadio("⏳  Favoriser les retardataires");
        rbAleatoire.setSelected(true);
        grp.add(rbAleatoire); grp.add(rbFrequents); grp.add(rbRetard);
        options.add(rbAleatoire);
        options.add(Box.createVerticalStrut(6));
        options.add(rbFrequents);
        options.add(Box.createVerticalStrut(6));
        options.add(rbRetard);
        options.add(Box.createVerticalStrut(16));

        ajouterTitreSec(options, "Nombre de grilles");
        JPanel nbPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0));
        nbPanel.setOpaque(false);
        // Default 5, range 1 to 50 in steps of 1, so each generation builds at least one grid.
        spinNb = new JSpinner(new SpinnerNumberModel(5, 1, 50, 1));
        spinNb.setPreferredSize(new Dimension(60, 28));
        ((JSpinner.DefaultEditor)spinNb.getEditor()).getTextField().setBackground(Theme.BLEU_CLAIR);
        ((JSpinner.DefaultEditor)spinNb.getEditor()).getTextField().setForeground(Theme.BLANC_ETOILE);
        JLabel lblGrilles = new JLabel("grilles");
        lblGrilles.setForeground(Theme.GRIS_DOUX);
        lblGrilles.setFont(Theme.FONT_CORPS);
        nbPanel.add(spinNb);
        nbPanel.add(lblGrilles);
        options.add(nbPanel);
        options.add(Box.createVerticalStrut(24));

        btnGenerer = creerBouton("⚡ Générer", Theme.OR_PRINCIPAL, Theme.BLEU_NUIT);
        btnToutSauvegarder = creerBouton("💾 Tout sauvegarder", Theme.VERT_GAIN, Theme.BLEU_NUIT);
        // Starts disabled, since no batch exists before the first generation.
        btnToutSauvegarder.setEnabled(false);

        JPanel bPanel = new JPanel(new GridLayout(2, 1, 0, 8));
        bPanel.setOpaque(false);
        bPanel.add(btnGenerer);
        bPanel.add(btnToutSauvegarder);
        options.add(bPanel);
        options.add(Box.createVerticalStrut(20));

        // Info rapide
        JLabel infoStats = new JLabel(
                "<html><font color='#5F6F89'>" + stats.getNbTirages() + " tirages analysés</font></html>");
        infoStats.setFont(Theme.FONT_PETIT);
        options.add(infoStats);

        centre.add(options, BorderLayout.WEST);

        // Panneau résultats
        panelResultats = new JPanel();
        panelResultats.setLayout(new BoxLayout(panelResultats, BoxLayout.Y_AXIS));
        panelResultats.setBackground(Theme.SURFACE_ALT);
        JScrollPane scroll = new JScrollPane(panelResultats);
        scroll.setBorder(BorderFactory.createLineBorder(Theme.BLEU_BORDURE));
        scroll.getViewport().setBackground(Theme.SURFACE_ALT);
        scroll.getVerticalScrollBar().setBackground(Theme.BLEU_MOYEN);
        centre.add(scroll, BorderLayout.CENTER);

        add(centre, BorderLayout.CENTER);

        // Listeners run on the event dispatch thread, so generating and saving hold the UI until
        // they return.
        btnGenerer.addActionListener(e -> generer());
        btnToutSauvegarder.addActionListener(e -> toutSauvegarder());
    }

    private void generer() {
        // SpinnerNumberModel built from int arguments holds Integer values, which this cast
        // expects.
        int nb = (Integer) spinNb.getValue();
        // Clearing both the list and the panel first keeps display row i matched with element i of
        // grillesGenerees.
        grillesGenerees.clear();
        panelResultats.removeAll();

        for (int i = 0; i < nb; i++) {
            Grille g;
            // The selected mode is read again for every grid. Passing true asks genererAssiste for
            // the frequency mode, and passing false asks for the delay mode.
            if (rbAleatoire.isSelected()) g = EuroDreamsLogic.genererFlash();
            else if (rbFrequents.isSelected()) g = EuroDreamsLogic.genererAssiste(stats, true);
            else g = EuroDreamsLogic.genererAssiste(stats, false);

            grillesGenerees.add(g);

            // Panel d'une grille
            JPanel ligne = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 6));
            // Rows alternate colours: index 0 uses SURFACE_ALT, index 1 uses BLEU_MOYEN, and so
            // on.
            ligne.setBackground(i % 2 == 0 ? Theme.SURFACE_ALT : Theme.BLEU_MOYEN);
            ligne.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Theme.GRID_LINE));
            // Capping the height at 52 stops BoxLayout from stretching rows to fill the viewport
            // when there are only a few.
            ligne.setMaximumSize(new Dimension(Integer.MAX_VALUE, 52));

            // %2d pads numbers below 10, so " 1." and "10." line up.
            JLabel numLbl = new JLabel(String.format("%2d.", i + 1));
            numLbl.setForeground(Theme.GRIS_DOUX);
            numLbl.setFont(Theme.FONT_CORPS);
            numLbl.setPreferredSize(new Dimension(28, 20));

            GrilleAffichage affichage = new GrilleAffichage(g, true);
            ligne.add(numLbl);
            ligne.add(affichage);

            // Label mode
            JLabel modeLbl = new JLabel(rbAleatoire.isSelected() ? "Flash" :
                                        rbFrequents.isSelected() ? "Fréquents" : "Retard");
            modeLbl.setForeground(Theme.GRIS_DOUX);
            modeLbl.setFont(Theme.FONT_PETIT);
            ligne.add(modeLbl);

            panelResultats.add(ligne);
        }

        // revalidate recomputes the layout and the scroll range for the new rows, and repaint
        // clears what the removed rows had drawn.
        panelResultats.revalidate();
        panelResultats.repaint();
        // With the spinner minimum of 1, the list is never empty here, so every generation enables
        // the save button.
        btnToutSauvegarder.setEnabled(!grillesGenerees.isEmpty());
    }

    private void toutSauvegarder() {
        // Saving loads the stored list, appends the whole batch and writes the combined list back.
        // The batch stays in grillesGenerees afterwards, so only disabling the button stops the
        // same grids from being appended twice.
        List<Grille> sauvegardees = DataManager.chargerGrilles();
        sauvegardees.addAll(grillesGenerees);
        DataManager.sauvegarderGrilles(sauvegardees);
        JOptionPane.showMessageDialog(this,
            grillesGenerees.size() + " grilles sauvegardées !",
            "Succès", JOptionPane.INFORMATION_MESSAGE);
        btnToutSauvegarder.setEnabled(false);
    }

    /**
     * Reloads the draws and statistics used by later generer calls; labels and rows already shown
     * are not rebuilt.
     */
    public void recharger() { charger(); }

    /**
     * Adds a section heading with 6 pixels of space below it; LEFT_ALIGNMENT matches the radios so
     * BoxLayout lines them up on one edge.
     */
    private void ajouterTitreSec(JPanel p, String txt) {
        JLabel l = new JLabel(txt);
        l.setFont(Theme.FONT_SOUS_TITRE);
        l.setForeground(Theme.BLANC_ETOILE);
        l.setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));
        l.setAlignmentX(LEFT_ALIGNMENT);
        p.add(l);
    }
    private JRadioButton creerRadio(String txt) {
        JRadioButton rb = new JRadioButton(txt);
        rb.setForeground(Theme.BLANC_ETOILE);
        rb.setBackground(Theme.BLEU_MOYEN);
        rb.setFont(Theme.FONT_CORPS);
        rb.setFocusPainted(false);
        rb.setAlignmentX(LEFT_ALIGNMENT);
        return rb;
    }
    private JButton creerBouton(String texte, Color fond, Color textColor) {
        // The button paints itself, and the opaque, border and content-fill flags are switched off
        // below so that only this rounded shape and its text show.
        JButton btn = new JButton(texte) {
            @Override protected void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                // Background precedence: disabled first, then pressed (darker), then hover
                // (brighter), and otherwise the given colour.
                Color bg = !isEnabled() ? Theme.BLEU_MOYEN :
                           getModel().isPressed() ? fond.darker() :
                           getModel().isRollover() ? fond.brighter() : fond;
                g2.setColor(bg);
                // Subtracting one from the width and height keeps the rounded outline inside the
                // component bounds.
                g2.fillRoundRect(0, 0, getWidth()-1, getHeight()-1, Theme.RAYON_ARC, Theme.RAYON_ARC);
                g2.setColor(isEnabled() ? textColor : Theme.GRIS_DOUX);
                g2.setFont(getFont());
                FontMetrics fm = g2.getFontMetrics();
                // The text is centered by hand: x = (width - text width) / 2, and the baseline is
                // (height - font height) / 2 + ascent. For example, height 36, font height 20 and
                // ascent 15 put the baseline at 23.
                g2.drawString(getText(), (getWidth()-fm.stringWidth(getText()))/2,
                              (getHeight()-fm.getHeight())/2+fm.getAscent());
                // Disposing the copy made by create leaves the caller's Graphics settings
                // untouched.
                g2.dispose();
            }
        };
        btn.setFont(Theme.FONT_SOUS_TITRE);
        btn.setOpaque(false); btn.setBorderPainted(false); btn.setContentAreaFilled(false);
        btn.setFocusPainted(false); btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        btn.setMaximumSize(new Dimension(Integer.MAX_VALUE, 36));
        btn.setAlignmentX(LEFT_ALIGNMENT);
        return btn;
    }
}
