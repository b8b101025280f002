/*
 * Lets the user build an EuroDreams-style grid by picking numbers and a Dream Number in a
 * SelectorPanel, preview it, name it and save it, or generate random grids through
 * EuroDreamsLogic. Saved grids live in the list `grilles`, loaded from DataManager at
 * construction. Every change (save, multi-flash, delete) edits that list, writes the whole list
 * back with DataManager.sauvegarderGrilles, then rebuilds the JList model with rafraichirListe.
 * The selection listener is the only code that sets grilleEnCours to a complete grid and enables
 * the save button, and sauvegarder consumes that grid and resets the form.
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
import java.awt.RenderingHints;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

import melrotra.data.DataManager;
import melrotra.logic.EuroDreamsLogic;
import melrotra.model.Grille;

/**
 * Panneau principal de gestion des grilles.
 * Layout :
 *   - Gauche  : sélecteur de numéros + formulaire de saisie + boutons
 *   - Droite  : liste des grilles sauvegardées + actions
 */
public class PanelGrilles extends JPanel {

    // ── Composants ────────────────────────────────────────────────────────────
    private SelectorPanel  selector;
    /**
     * One display line per saved grid. rafraichirListe adds them in list order, so a selected row
     * index is also the position in `grilles`, which supprimerGrille relies on.
     */
    private JList<String>  listeGrilles;
    private DefaultListModel<String> modeleGrilles;
    /**
     * In-memory copy of the persisted grids. Each mutation is followed by a full save. getGrilles
     * hands out this list itself, and recharger replaces the field with a fresh load.
     */
    private List<Grille>   grilles;

    /**
     * Enabled only while the selector holds a complete grid; the selection listener and
     * sauvegarder toggle it.
     */
    private JButton btnSauvegarder;
    private JButton btnEffacer;
    private JButton btnFlash;
    private JButton btnFlashMulti;
    private JButton btnSupprimer;
    private JButton btnExporter;
    private JTextField     fieldNom;
    private JLabel         labelStatutGrille;
    private GrilleAffichage previewGrille;

    // Grille en cours de construction
    private Grille grilleEnCours;

    /**
     * Grids must be loaded before buildUI, because buildUI fills the list model from `grilles`.
     */
    public PanelGrilles() {
        setBackground(Theme.BLEU_NUIT);
        setLayout(new BorderLayout(12, 12));
        setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
        grilles = DataManager.chargerGrilles();
        buildUI();
    }

    /**
     * Builds a horizontal split with the entry form on the left and the saved list on the right,
     * then wires the listeners last, once every component they touch exists.
     */
    private void buildUI() {
        // ── Panneau gauche : saisie ───────────────────────────────────────────
        JPanel panelGauche = new JPanel(new BorderLayout(8, 8));
        panelGauche.setOpaque(false);

        JLabel titre = new JLabel("✦  Nouvelle grille");
        titre.setFont(Theme.FONT_TITRE);
        titre.setForeground(Theme.OR_PRINCIPAL);
        panelGauche.add(titre, BorderLayout.NORTH);

        // Sélecteur de numéros
        selector = new SelectorPanel();
        panelGauche.add(selector, BorderLayout.CENTER);

        // Bas : nom + preview + boutons
        JPanel zoneBas = new JPanel(new BorderLayout(6, 6));
        zoneBas.setOpaque(false);

        // Champ nom
        JPanel zoneNom = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
        zoneNom.setOpaque(false);
        JLabel lNom = new JLabel("Nom :");
        lNom.setForeground(Theme.GRIS_DOUX);
        lNom.setFont(Theme.FONT_CORPS);
        fieldNom = new JTextField(12);
        fieldNom.setBackground(Theme.BLEU_CLAIR);
        fieldNom.setForeground(Theme.BLANC_ETOILE);
        fieldNom.setCaretColor(Theme.OR_PRINCIPAL);
        fieldNom.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Theme.BLEU_BORDURE), BorderFactory.createEmptyBorder(3,6,3,6)));
        fieldNom.setFont(Theme.FONT_CORPS);
        zoneNom.add(lNom);
        zoneNom.add(fieldNom);
        labelStatutGrille = new JLabel("Sélectionnez 6 numéros et un Dream Number");
        labelStatutGrille.setFont(Theme.FONT_PETIT);
        labelStatutGrille.setForeground(Theme.GRIS_DOUX);
        zoneNom.add(labelStatutGrille);

        // Preview grille
        previewGrille = new GrilleAffichage(null, false);

        // Boutons d'action
        JPanel zoneBoutons = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 4));
        zoneBoutons.setOpaque(false);

        btnSauvegarder = creerBouton("💾 Sauvegarder", Theme.OR_PRINCIPAL, Theme.BLEU_NUIT);
        // Starts disabled because no grid is complete yet.
        btnSauvegarder.setEnabled(false);
        btnEffacer     = creerBouton("✕ Effacer",      Theme.BLEU_CLAIR,   Theme.BLANC_ETOILE);
        btnFlash       = creerBouton("⚡ Flash",         Theme.BLEU_CLAIR,   Theme.OR_PRINCIPAL);
        btnFlashMulti  = creerBouton("⚡×5 Multi-Flash", Theme.BLEU_CLAIR,   Theme.OR_PALE);

        zoneBoutons.add(btnSauvegarder);
        zoneBoutons.add(btnEffacer);
        zoneBoutons.add(btnFlash);
        zoneBoutons.add(btnFlashMulti);

        zoneBas.add(zoneNom, BorderLayout.NORTH);
        zoneBas.add(previewGrille, BorderLayout.CENTER);
        zoneBas.add(zoneBoutons, BorderLayout.SOUTH);
        panelGauche.add(zoneBas, BorderLayout.SOUTH);

        // ── Panneau droit : liste ─────────────────────────────────────────────
        JPanel panelDroit = new JPanel(new BorderLayout(6, 8));
        panelDroit.setOpaque(false);
        // Fixes the right pane's preferred width at 310 px; the height of 0 leaves the height to
        // the layout.
        panelDroit.setPreferredSize(new Dimension(310, 0));

        JLabel titreListe = new JLabel("📋  Mes grilles sauvegardées");
        titreListe.setFont(Theme.FONT_SOUS_TITRE);
        titreListe.setForeground(Theme.BLANC_ETOILE);
        panelDroit.add(titreListe, BorderLayout.NORTH);

        modeleGrilles = new DefaultListModel<>();
        // Runs before the JList exists; it only needs modeleGrilles and grilles, so the model must
        // be created first.
        rafraichirListe();
        listeGrilles = new JList<>(modeleGrilles);
        listeGrilles.setBackground(Theme.BLEU_MOYEN);
        listeGrilles.setForeground(Theme.BLANC_ETOILE);
        listeGrilles.setFont(Theme.FONT_MONO);
        listeGrilles.setSelectionBackground(Theme.BLEU_CLAIR);
        listeGrilles.setSelectionForeground(Theme.OR_PRINCIPAL);
        listeGrilles.setBorder(null);
        listeGrilles.setFixedCellHeight(28);
        JScrollPane scroll = new JScrollPane(listeGrilles);
        scroll.setBorder(BorderFactory.createLineBorder(Theme.BLEU_BORDURE));
        scroll.getViewport().setBackground(Theme.BLEU_MOYEN);
        panelDroit.add(scroll, BorderLayout.CENTER);

        JPanel boutonsDroite = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0));
        boutonsDroite.setOpaque(false);
        btnSupprimer = creerBouton("🗑 Supprimer", Theme.ROUGE_ERREUR, Color.WHITE);
        btnExporter  = creerBouton("📤 Exporter",  Theme.BLEU_CLAIR, Theme.OR_PALE);
        boutonsDroite.add(btnSupprimer);
        boutonsDroite.add(btnExporter);
        panelDroit.add(boutonsDroite, BorderLayout.SOUTH);

        // ── Split pane ────────────────────────────────────────────────────────
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, panelGauche, panelDroit);
        split.setOpaque(false);
        split.setBorder(null);
        split.setDividerSize(8);
        split.setBackground(Theme.BLEU_NUIT);
        add(split, BorderLayout.CENTER);

        // ── Listeners ─────────────────────────────────────────────────────────
        selector.setSelectionListener((nums, dream) -> {
            // Cleared on every selection change, so an incomplete selection never leaves an older
            // grid savable.
            grilleEnCours = null;
            // A grid is complete only with exactly NB_NUMEROS numbers and a Dream Number above 0;
            // 0 is treated as no Dream Number chosen.
            if (nums.size() == Grille.NB_NUMEROS && dream > 0) {
                grilleEnCours = new Grille(nums, dream);
                previewGrille.setGrille(grilleEnCours);
                labelStatutGrille.setText("Grille complète ✓");
                labelStatutGrille.setForeground(Theme.VERT_GAIN);
                btnSauvegarder.setEnabled(true);
            } else {
                previewGrille.setGrille(null);
                // Shows how many numbers are still missing. For example, with six required and
                // four picked and no dream, the text reads "2 numéro(s) manquant(s) + Dream
                // Number".
                labelStatutGrille.setText((Grille.NB_NUMEROS - nums.size()) + " numéro(s) manquant(s)"
                        + (dream == 0 ? " + Dream Number" : ""));
                labelStatutGrille.setForeground(Theme.GRIS_DOUX);
                btnSauvegarder.setEnabled(false);
            }
        });

        btnSauvegarder.addActionListener(e -> sauvegarder());
        // Clears the selector and the preview; the name field keeps its text.
        btnEffacer.addActionListener(e -> { selector.reset(); previewGrille.setGrille(null); });
        // A single flash is only loaded into the selector so the user can review it and save it;
        // the multi-flash saves five grids directly.
        btnFlash.addActionListener(e -> genererFlash(1));
        btnFlashMulti.addActionListener(e -> genererFlash(5));
        btnSupprimer.addActionListener(e -> supprimerGrille());
        btnExporter.addActionListener(e -> exporterGrilles());
    }

    // ── Actions ───────────────────────────────────────────────────────────────

    private void sauvegarder() {
        // Does nothing unless the listener has built a complete grid.
        if (grilleEnCours == null) return;
        // The name is trimmed and may be empty, in which case rafraichirListe shows no name
        // suffix.
        String nom = fieldNom.getText().trim();
        grilleEnCours.setNom(nom);
        grilles.add(grilleEnCours);
        // The whole list is rewritten on each save, not just the new grid.
        DataManager.sauvegarderGrilles(grilles);
        rafraichirListe();
        // Resets the form. grilleEnCours and the button are also reset explicitly, so the next
        // save needs a new complete selection.
        selector.reset();
        fieldNom.setText("");
        previewGrille.setGrille(null);
        grilleEnCours = null;
        btnSauvegarder.setEnabled(false);
        JOptionPane.showMessageDialog(this, "Grille sauvegardée avec succès !", "Succès", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * With n == 1 the grid goes into the selector and is not saved; any other n generates n grids,
     * appends and saves them, and shows a confirmation.
     */
    private void genererFlash(int n) {
        if (n == 1) {
            Grille g = EuroDreamsLogic.genererFlash();
            selector.setGrille(g);
        } else {
            List<Grille> nouvelles = EuroDreamsLogic.genererFlashMultiple(n);
            // New grids are appended after the existing ones, so their list numbering continues
            // from the last saved grid.
            for (Grille g : nouvelles) grilles.add(g);
            DataManager.sauvegarderGrilles(grilles);
            rafraichirListe();
            JOptionPane.showMessageDialog(this,
                    n + " grilles Flash générées et sauvegardées !",
                    "Flash Multiple", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    private void supprimerGrille() {
        // The selected row index equals the grid's position in `grilles`, because the model
        // mirrors the list order; -1 means nothing is selected.
        int idx = listeGrilles.getSelectedIndex();
        if (idx < 0) {
            JOptionPane.showMessageDialog(this, "Sélectionnez une grille à supprimer.", "Info", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        int rep = JOptionPane.showConfirmDialog(this, "Supprimer cette grille ?", "Confirmation", JOptionPane.YES_NO_OPTION);
        // Any answer other than Yes, including closing the dialog, leaves the list unchanged.
        if (rep == JOptionPane.YES_OPTION) {
            grilles.remove(idx);
            DataManager.sauvegarderGrilles(grilles);
            rafraichirListe();
        }
    }

    private void exporterGrilles() {
        // Exporting an empty list is refused before the file chooser opens.
        if (grilles.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Aucune grille à exporter.", "Info", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        JFileChooser fc = new JFileChooser();
        // Only suggests a default file name; the user can choose another path.
        fc.setSelectedFile(new File("mes_grilles_eurodreams.txt"));
        int rep = fc.showSaveDialog(this);
        if (rep == JFileChooser.APPROVE_OPTION) {
            // The boolean result picks the message, the title and the icon together.
            boolean ok = DataManager.exporterGrillesTexte(grilles, fc.getSelectedFile().getAbsolutePath());
            JOptionPane.showMessageDialog(this,
                    ok ? "Export réussi !" : "Erreur lors de l'export.",
                    ok ? "Succès" : "Erreur",
                    ok ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
        }
    }

    private void rafraichirListe() {
        // A full rebuild rather than an incremental update keeps model rows aligned with list
        // indices after removals.
        modeleGrilles.clear();
        for (int i = 0; i < grilles.size(); i++) {
            Grille g = grilles.get(i);
            // For example, grid index 0 named "Été" becomes " 1. <toString>  (Été)". %2d pads
            // numbers under 10 so entries line up in the monospaced font. getNom must return a
            // non-null string here.
            String label = String.format("%2d. %s%s", i + 1,
                    g.toString(),
                    g.getNom().isEmpty() ? "" : "  (" + g.getNom() + ")");
            modeleGrilles.addElement(label);
        }
    }

    /**
     * Returns the live list, not a copy, so callers see later additions and removals until
     * recharger replaces it.
     */
    public List<Grille> getGrilles() { return grilles; }

    /**
     * Reloads from storage and redraws the list; the selector, the preview and grilleEnCours are
     * left as they are.
     */
    public void recharger() {
        grilles = DataManager.chargerGrilles();
        rafraichirListe();
    }

    /**
     * Builds a button that paints its own rounded background. Disabled uses BLEU_MOYEN with grey
     * text; pressed uses fond.darker(), rollover fond.brighter(), otherwise fond.
     */
    private JButton creerBouton(String texte, Color fond, Color textColor) {
        JButton btn = new JButton(texte) {
            @Override protected void paintComponent(Graphics g) {
                // Draws on a copy of the Graphics so the antialiasing hint and colours do not leak
                // into other painting; the copy is disposed at the end.
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                Color bg = isEnabled()
                        ? getModel().isPressed() ? fond.darker()
                        : getModel().isRollover() ? fond.brighter() : fond
                        : Theme.BLEU_MOYEN;
                g2.setColor(bg);
                g2.fillRoundRect(0, 0, getWidth()-1, getHeight()-1, Theme.RAYON_ARC, Theme.RAYON_ARC);
                g2.setColor(isEnabled() ? textColor : Theme.GRIS_DOUX);
                g2.setFont(getFont());
                FontMetrics fm = g2.getFontMetrics();
                // Centres the text. The baseline is placed at (height − font height)/2 + ascent;
                // e.g. height 34, font height 16, ascent 12 gives y = 9 + 12 = 21.
                g2.drawString(getText(),
                        (getWidth()-fm.stringWidth(getText()))/2,
                        (getHeight()-fm.getHeight())/2 + fm.getAscent());
                g2.dispose();
            }
        };
        btn.setFont(Theme.FONT_CORPS);
        btn.setForeground(textColor);
        btn.setBackground(fond);
        // Turns off Swing's own background, border and focus painting so only the custom rounded
        // shape shows.
        btn.setOpaque(false); btn.setBorderPainted(false); btn.setContentAreaFilled(false);
        btn.setFocusPainted(false); btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // Pads the natural width by 20 px and fixes the height at 34 px, so all buttons share one
        // height.
        btn.setPreferredSize(new Dimension(btn.getPreferredSize().width + 20, 34));
        return btn;
    }
}
