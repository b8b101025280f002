/*
 * Shows a Swing screen that loads the draws and the saved grids, lets the user pick one draw in a
 * combo box and one or more grids in a list, and checks each chosen grid against that draw with
 * the logic class's static verifier. The results go into a read-only text area. The combo and the
 * list are filled in the same order as tirages and grilles, so a widget index is used directly as
 * a list index. recharger reloads both lists and refills both widgets together, which keeps that
 * alignment.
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
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import melrotra.data.DataManager;
import melrotra.logic.EuroDreamsLogic;
import melrotra.model.Grille;
import melrotra.model.ResultatVerification;
import melrotra.model.Tirage;

/**
 * Panel de vérification des grilles contre les tirages :
 * sélection des grilles à gauche, résultats à droite.
 */
public class PanelVerification extends JPanel {

    /**
     * Entries are added in the order of tirages, so the selected index is the position of the
     * chosen draw in that list.
     */
    private JComboBox<String>  comboTirages;
    /** Liste multi-sélection des grilles. */
    private JList<String>      listeGrilles;
    /**
     * Backing model of the grid list; rafraichirGrilles rebuilds it from grilles, with one row per
     * grid at the same position.
     */
    private DefaultListModel<String> modeleGrilles;
    private JTextArea          zoneResultats;
    private JButton            btnVerifier;

    /**
     * Draws and saved grids as last loaded; the constructor and recharger always replace both
     * together.
     */
    private List<Tirage> tirages;
    private List<Grille> grilles;

    public PanelVerification() {
        setBackground(Theme.BLEU_NUIT);
        setLayout(new BorderLayout(12, 12));
        setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));

        // Loaded before buildUI, because building the combo and the grid list reads both lists.
        tirages = DataManager.chargerTirages();
        grilles = DataManager.chargerGrilles();

        buildUI();
    }

    private void buildUI() {
        JLabel titre = new JLabel("🔍  Vérification des grilles");
        titre.setFont(Theme.FONT_TITRE);
        titre.setForeground(Theme.OR_PRINCIPAL);
        add(titre, BorderLayout.NORTH);

        // ── Centre : sélection à gauche, résultats à droite ──────
        JPanel centre = new JPanel(new GridLayout(1, 2, 12, 0));
        centre.setOpaque(false);

        // Colonne gauche : choix du tirage + liste multi-sélection
        JPanel panelSelec = new JPanel(new BorderLayout(6, 8));
        panelSelec.setOpaque(false);

        JPanel panelTirage = creerPanelTitre("Tirage à vérifier");
        comboTirages = new JComboBox<>();
        comboTirages.setBackground(Theme.BLEU_MOYEN);
        comboTirages.setForeground(Theme.BLANC_ETOILE);
        comboTirages.setFont(Theme.FONT_CORPS);
        for (Tirage t : tirages) comboTirages.addItem(t.toString());
        panelTirage.add(comboTirages, BorderLayout.CENTER);
        panelSelec.add(panelTirage, BorderLayout.NORTH);

        // Liste multi-sélection des grilles (JList avec Ctrl+clic / Shift+clic)
        JPanel panelListeG = creerPanelTitre("Grilles à vérifier (Ctrl+clic = multi-sélection)");
        modeleGrilles = new DefaultListModel<>();
        // Must run after the model is created on the line above; the JList is then built on the
        // already filled model.
        rafraichirGrilles();
        listeGrilles = new JList<>(modeleGrilles);
        listeGrilles.setBackground(Theme.BLEU_MOYEN);
        listeGrilles.setForeground(Theme.BLANC_ETOILE);
        listeGrilles.setFont(Theme.FONT_MONO);
        listeGrilles.setSelectionBackground(Theme.BLEU_CLAIR);
        listeGrilles.setSelectionForeground(Theme.OR_PRINCIPAL);
        listeGrilles.setFixedCellHeight(28);
        JScrollPane scroll = new JScrollPane(listeGrilles);
        scroll.setBorder(BorderFactory.createLineBorder(Theme.BLEU_BORDURE));
        scroll.getViewport().setBackground(Theme.BLEU_MOYEN);
        panelListeG.add(scroll, BorderLayout.CENTER);

        btnVerifier = creerBouton("▶  Vérifier la sélection", Theme.OR_PRINCIPAL, Theme.BLEU_NUIT);
        JButton btnTout = creerBouton("▶▶  Vérifier toutes", Theme.BLEU_CLAIR, Theme.OR_PALE);
        JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 4));
        btnPanel.setOpaque(false);
        btnPanel.add(btnVerifier);
        btnPanel.add(btnTout);
        panelListeG.add(btnPanel, BorderLayout.SOUTH);
        panelSelec.add(panelListeG, BorderLayout.CENTER);
        centre.add(panelSelec);

        // Colonne droite : zone de résultats
        JPanel panelRes = creerPanelTitre("Résultats");
        zoneResultats = new JTextArea();
        zoneResultats.setBackground(Theme.SURFACE_ALT);
        zoneResultats.setForeground(Theme.BLANC_ETOILE);
        zoneResultats.setFont(Theme.FONT_MONO);
        zoneResultats.setEditable(false);
        zoneResultats.setLineWrap(true);
        zoneResultats.setWrapStyleWord(true);
        zoneResultats.setText("Sélectionnez un tirage et des grilles, puis cliquez sur Vérifier.");
        JScrollPane scrollRes = new JScrollPane(zoneResultats);
        scrollRes.setBorder(BorderFactory.createLineBorder(Theme.BLEU_BORDURE));
        scrollRes.getViewport().setBackground(Theme.SURFACE_ALT);
        panelRes.add(scrollRes, BorderLayout.CENTER);
        centre.add(panelRes);

        add(centre, BorderLayout.CENTER);

        // getSelectedIndices gives list positions in ascending order, or an empty array when
        // nothing is selected, and verifier reports that case with a message.
        btnVerifier.addActionListener(e -> verifier(listeGrilles.getSelectedIndices()));
        // Builds every index from 0 to grilles.size()-1, so three grids give {0, 1, 2}. With no
        // grid the array is empty, and verifier's empty-grids check answers first.
        btnTout.addActionListener(e -> {
            int[] all = new int[grilles.size()];
            for (int i = 0; i < grilles.size(); i++) all[i] = i;
            verifier(all);
        });
    }

    /**
     * Vérifie une sélection de grilles (multi) contre le tirage choisi.
     * @param indices indices (dans la liste `grilles`) des grilles à vérifier
     */
    private void verifier(int[] indices) {
        // The checks run in this order, so with no draw at all the message is about draws even
        // when no grid is selected either.
        if (tirages.isEmpty()) {
            zoneResultats.setText("Aucun tirage disponible.");
            return;
        }
        if (grilles.isEmpty()) {
            zoneResultats.setText("Aucune grille sauvegardée.");
            return;
        }
        if (indices == null || indices.length == 0) {
            zoneResultats.setText("Sélectionnez au moins une grille dans la liste.");
            return;
        }

        int idxTirage = comboTirages.getSelectedIndex();
        Tirage tirage = tirages.get(idxTirage);

        // The report is a header with the draw date and result between double rules, then one
        // block per grid, then a single rule and a summary line.
        StringBuilder sb = new StringBuilder();
        sb.append("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\n");
        sb.append("  TIRAGE DU ").append(tirage.getDateFormatee().toUpperCase()).append("\n");
        sb.append("  Résultat : ").append(tirage.getResultat()).append("\n");
        sb.append("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\n\n");

        int nbGagnants = 0;
        for (int idx : indices) {
            // idx points straight into grilles, since the list rows were built in the same order.
            Grille g = grilles.get(idx);
            ResultatVerification res = EuroDreamsLogic.verifier(g, tirage);
            // A grid with an empty name is named by its 1-based position, so idx 2 gives "Grille
            // 3", which matches the numbering shown in the list.
            String nom = g.getNom().isEmpty() ? "Grille " + (idx + 1) : g.getNom();
            sb.append("▸ ").append(nom).append("\n");
            sb.append("  ").append(g).append("\n");
            if (res.isGagnant()) {
                sb.append("  ✅ GAGNANT ! Rang ").append(res.getRang())
                  .append(" → ").append(res.getGain()).append("\n");
                nbGagnants++;
            } else {
                sb.append("  ✗ ").append(res.getDescription()).append("\n");
            }
            sb.append("\n");
        }
        sb.append("\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n");
        // The counts come from the indices checked and the winners seen, so three grids with one
        // winner give "3 grille(s) vérifiée(s), 1 gagnante(s)".
        sb.append("  ").append(indices.length).append(" grille(s) vérifiée(s), ")
          .append(nbGagnants).append(" gagnante(s)\n");

        zoneResultats.setText(sb.toString());
        // Moves the caret to the start so the scroll pane shows the header, not wherever the caret
        // ended after setText.
        zoneResultats.setCaretPosition(0);
    }

    /**
     * Reloads both lists, then refills the combo and the grid list from them so the widget indices
     * match the new lists. Clearing the model also drops any grid selection.
     */
    public void recharger() {
        tirages = DataManager.chargerTirages();
        grilles = DataManager.chargerGrilles();
        comboTirages.removeAllItems();
        for (Tirage t : tirages) comboTirages.addItem(t.toString());
        rafraichirGrilles();
    }

    /**
     * Rows read " 1. <grid>", with the name in brackets when it is set. %2d pads the number to two
     * characters so rows stay aligned in the monospaced font: index 0 gives " 1." and index 11
     * gives "12.".
     */
    private void rafraichirGrilles() {
        modeleGrilles.clear();
        for (int i = 0; i < grilles.size(); i++) {
            Grille g = grilles.get(i);
            modeleGrilles.addElement(String.format("%2d. %s%s", i + 1, g.toString(),
                    g.getNom().isEmpty() ? "" : " (" + g.getNom() + ")"));
        }
    }

    private JPanel creerPanelTitre(String titre) {
        JPanel p = new JPanel(new BorderLayout(4, 4));
        p.setOpaque(false);
        JLabel lbl = new JLabel(titre);
        lbl.setFont(Theme.FONT_SOUS_TITRE);
        lbl.setForeground(Theme.GRIS_DOUX);
        lbl.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));
        p.add(lbl, BorderLayout.NORTH);
        return p;
    }

    /**
     * Builds a button that paints itself as a rounded rectangle filled with fond, darker while
     * pressed and brighter while the mouse is over it. The text is drawn centred in textColor.
     */
    private JButton creerBouton(String texte, Color fond, Color textColor) {
        JButton btn = new JButton(texte) {
            @Override protected void paintComponent(Graphics g) {
                // Works on a copy of the Graphics so the hint and colours set here do not leak
                // into other painting; the copy is disposed at the end.
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                Color bg = getModel().isPressed() ? fond.darker() :
                           getModel().isRollover() ? fond.brighter() : fond;
                g2.setColor(bg);
                g2.fillRoundRect(0, 0, getWidth()-1, getHeight()-1, Theme.RAYON_ARC, Theme.RAYON_ARC);
                g2.setColor(textColor);
                g2.setFont(getFont());
                FontMetrics fm = g2.getFontMetrics();
                // x is half the free width; the baseline is half the free height plus the ascent.
                // For height 34, font height 16 and ascent 12 that gives (34-16)/2+12 = 21.
                g2.drawString(getText(),
                        (getWidth()-fm.stringWidth(getText()))/2,
                        (getHeight()-fm.getHeight())/2+fm.getAscent());
                g2.dispose();
            }
        };
        // The font is set before the preferred size is read below, so the measured width is for
        // this font.
        btn.setFont(Theme.FONT_CORPS);
        btn.setOpaque(false);
        btn.setBorderPainted(false);
        btn.setContentAreaFilled(false);
        btn.setFocusPainted(false);
        btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // Keeps the width Swing computes for the text, adds 20 pixels of padding and fixes the
        // height at 34.
        btn.setPreferredSize(new Dimension(btn.getPreferredSize().width + 20, 34));
        return btn;
    }
}
