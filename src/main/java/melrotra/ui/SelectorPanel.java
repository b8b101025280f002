/*
 * Shows a grid of toggle buttons for the main numbers and a row of round buttons for the dream
 * number, and keeps the choice in numerosSelectionnes and dreamSelectionne. Each click updates
 * those fields, then the counter label, then the listener, which gets a copy of the number list.
 * Clicks cap the numbers at Grille.NB_NUMEROS and keep at most one dream. setGrille and reset set
 * the same fields and button states from code. setSelected does not fire a button's action
 * listeners, so these calls never loop back into the toggle methods.
 */
package melrotra.ui;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import melrotra.model.Grille;

/**
 * Panneau de sélection des numéros (grille 5x8 = tous les numéros de 1 à 40
 * en boules) + sélection du Dream Number (5 boutons colorés).
 */
public class SelectorPanel extends JPanel {

    /**
     * Number buttons in order from Grille.MIN_NUMERO upward; setGrille reaches number n at
     * position n-1.
     */
    private List<JToggleButton> boutonsNumeros  = new ArrayList<>();
    private List<JToggleButton> boutonsDream    = new ArrayList<>();
    /**
     * Chosen numbers; toggleNumero re-sorts the list after each click.
     */
    private List<Integer>       numerosSelectionnes = new ArrayList<>();
    /**
     * 0 means no dream is chosen.
     */
    private int                 dreamSelectionne    = 0;

    /**
     * Only one listener is held; setSelectionListener replaces it, and null turns notification
     * off.
     */
    private SelectionListener   listener;
    private JLabel              labelCompteur;

    public interface SelectionListener {
        void onSelectionChanged(List<Integer> numeros, int dream);
    }

    public SelectorPanel() {
        setBackground(Theme.BLEU_MOYEN);
        setLayout(new BorderLayout(0, 12));
        setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        buildUI();
    }

    private void buildUI() {
        // Titre + compteur
        JPanel topBar = new JPanel(new BorderLayout());
        topBar.setOpaque(false);

        JLabel titre = new JLabel("Choisissez 6 numéros");
        titre.setFont(Theme.FONT_SOUS_TITRE);
        titre.setForeground(Theme.OR_PRINCIPAL);
        topBar.add(titre, BorderLayout.WEST);

        labelCompteur = new JLabel("0 / 6 sélectionnés");
        labelCompteur.setFont(Theme.FONT_PETIT);
        labelCompteur.setForeground(Theme.GRIS_DOUX);
        topBar.add(labelCompteur, BorderLayout.EAST);
        add(topBar, BorderLayout.NORTH);

        // Grille 5 lignes × 8 colonnes
        JPanel gridPanel = new JPanel(new GridLayout(5, 8, 6, 6));
        gridPanel.setOpaque(false);
        // num and btn are captured by the lambda, so each button toggles its own number.
        for (int i = Grille.MIN_NUMERO; i <= Grille.MAX_NUMERO; i++) {
            final int num = i;
            JToggleButton btn = creerBoutonNumero(i);
            btn.addActionListener(e -> toggleNumero(num, btn));
            boutonsNumeros.add(btn);
            gridPanel.add(btn);
        }
        add(gridPanel, BorderLayout.CENTER);

        // Dream Number
        JPanel dreamPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 4));
        dreamPanel.setOpaque(false);
        JLabel dreamLabel = new JLabel("Dream Number :");
        dreamLabel.setFont(Theme.FONT_SOUS_TITRE);
        dreamLabel.setForeground(Theme.OR_DREAM);
        dreamPanel.add(dreamLabel);

        for (int i = Grille.MIN_DREAM; i <= Grille.MAX_DREAM; i++) {
            final int d = i;
            JToggleButton btn = creerBoutonDream(i);
            btn.addActionListener(e -> toggleDream(d, btn));
            boutonsDream.add(btn);
            dreamPanel.add(btn);
        }
        add(dreamPanel, BorderLayout.SOUTH);
    }

    // ── Boutons colorés ──────────────────────────────────────────

    private JToggleButton creerBoutonNumero(final int numero) {
        JToggleButton btn = new JToggleButton(String.format("%02d", numero)) {
            @Override protected void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                int arc = 20;

                // Selected gives a gold fill with a pale outline, mouse-over a light blue fill,
                // and otherwise a light surface. The outline colour chosen in each branch is drawn
                // below with a 1.5-pixel stroke.
                if (isSelected()) {
                    // Or = sélectionné
                    g2.setColor(Theme.OR_PRINCIPAL);
                    g2.fillRoundRect(0, 0, getWidth()-1, getHeight()-1, arc, arc);
                    g2.setColor(Theme.OR_PALE);
                } else if (getModel().isRollover()) {
                    g2.setColor(Theme.BLEU_CLAIR);
                    g2.fillRoundRect(0, 0, getWidth()-1, getHeight()-1, arc, arc);
                    g2.setColor(Theme.BLEU_BORDURE);
                } else {
                    // Fond clair = non sélectionné
                    g2.setColor(Theme.SURFACE_ALT);
                    g2.fillRoundRect(0, 0, getWidth()-1, getHeight()-1, arc, arc);
                    g2.setColor(Theme.BLEU_BORDURE);
                }
                g2.setStroke(new BasicStroke(1.5f));
                g2.drawRoundRect(0, 0, getWidth()-1, getHeight()-1, arc, arc);

                // Texte
                g2.setColor(isSelected() ? Theme.BLEU_NUIT : Theme.BLANC_ETOILE);
                // The label is dark on the gold fill and in the main text colour otherwise, and is
                // redrawn from numero in two-digit form, so 7 gives "07".
                g2.setFont(Theme.FONT_BOULE_SM);
                FontMetrics fm = g2.getFontMetrics();
                String txt = String.format("%02d", numero);
                // Baseline at half the free height plus the ascent: for height 36, font height 15
                // and ascent 12, that is (36-15)/2+12 = 10+12 = 22 with integer division.
                g2.drawString(txt,
                        (getWidth()-fm.stringWidth(txt))/2,
                        (getHeight()-fm.getHeight())/2+fm.getAscent());
                g2.dispose();
            }
        };
        btn.setPreferredSize(new Dimension(46, 36));
        btn.setOpaque(false);
        btn.setBorderPainted(false);
        btn.setContentAreaFilled(false);
        btn.setFocusPainted(false);
        btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        return btn;
    }

    private JToggleButton creerBoutonDream(final int numero) {
        JToggleButton btn = new JToggleButton(String.valueOf(numero)) {
            @Override protected void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                // A selected dream is an orange disc with a pale outline and dark text; otherwise
                // it is a light disc with an orange 1.5-pixel ring and orange text.
                if (isSelected()) {
                    g2.setColor(Theme.OR_DREAM);
                    g2.fillOval(0, 0, getWidth()-1, getHeight()-1);
                    g2.setColor(Theme.OR_PALE);
                    g2.drawOval(0, 0, getWidth()-1, getHeight()-1);
                    g2.setColor(Theme.BLEU_NUIT);
                } else {
                    // Fond clair = non sélectionné
                    g2.setColor(Theme.SURFACE_ALT);
                    g2.fillOval(0, 0, getWidth()-1, getHeight()-1);
                    g2.setColor(Theme.OR_DREAM);
                    g2.setStroke(new BasicStroke(1.5f));
                    g2.drawOval(0, 0, getWidth()-1, getHeight()-1);
                    g2.setColor(Theme.OR_DREAM);
                }
                g2.setFont(new Font(Font.DIALOG, Font.BOLD, 14));
                FontMetrics fm = g2.getFontMetrics();
                String txt = String.valueOf(numero);
                g2.drawString(txt,
                        (getWidth()-fm.stringWidth(txt))/2,
                        (getHeight()-fm.getHeight())/2+fm.getAscent());
                g2.dispose();
            }
        };
        btn.setPreferredSize(new Dimension(40, 40));
        btn.setOpaque(false);
        btn.setBorderPainted(false);
        btn.setContentAreaFilled(false);
        btn.setFocusPainted(false);
        btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        return btn;
    }

    // ── Logique de sélection ─────────────────────────────────────

    private void toggleNumero(int numero, JToggleButton btn) {
        // The button has already flipped when the action fires, so isSelected is the new state. At
        // the cap, the click is undone by unselecting the button and returning, so the list, the
        // counter and the listener are left as they were.
        if (btn.isSelected()) {
            if (numerosSelectionnes.size() >= Grille.NB_NUMEROS) {
                btn.setSelected(false);
                return;
            }
            numerosSelectionnes.add(numero);
        } else {
            // Integer.valueOf makes remove match by value; remove(int) would remove by position.
            numerosSelectionnes.remove(Integer.valueOf(numero));
        }
        // Keeps the list ascending: {5, 12} plus 3 becomes {5, 12, 3}, then {3, 5, 12}.
        Collections.sort(numerosSelectionnes);
        updateCompteur();
        notifyListener();
    }

    /**
     * A click on the active dream has already unselected its button, so only the field is cleared.
     * Any other click turns every dream button off, then turns this one back on, so the previously
     * active dream goes off.
     */
    private void toggleDream(int d, JToggleButton btn) {
        // Un seul dream à la fois ; recliquer le dream actif le désélectionne
        if (dreamSelectionne == d && !btn.isSelected()) {
            dreamSelectionne = 0;
        } else {
            for (JToggleButton b : boutonsDream) b.setSelected(false);
            btn.setSelected(true);
            dreamSelectionne = d;
        }
        notifyListener();
    }

    /**
     * The counter turns green only when exactly NB_NUMEROS numbers are chosen.
     */
    private void updateCompteur() {
        labelCompteur.setText(numerosSelectionnes.size() + " / " + Grille.NB_NUMEROS + " sélectionnés");
        labelCompteur.setForeground(numerosSelectionnes.size() == Grille.NB_NUMEROS
                ? Theme.VERT_GAIN : Theme.GRIS_DOUX);
    }

    private void notifyListener() {
        // Sends a copy, so the listener cannot change the internal list.
        if (listener != null)
            listener.onSelectionChanged(new ArrayList<>(numerosSelectionnes), dreamSelectionne);
    }

    // ── API publique ─────────────────────────────────────────────

    public void setSelectionListener(SelectionListener l) { this.listener = l; }

    /**
     * Returns a copy, so changes made by callers do not reach the panel.
     */
    public List<Integer> getNumerosSelectionnes() { return new ArrayList<>(numerosSelectionnes); }
    public int getDreamSelectionne() { return dreamSelectionne; }

    /** Restaure une sélection (utilisé pour rappeler une grille sauvegardée). */
    public void setGrille(Grille grille) {
        // reset notifies the listener with an empty selection. The restored selection is notified
        // at the end, so the listener sees the grid.
        reset();
        // A null grid leaves the panel cleared, as reset left it.
        if (grille == null) return;
        // Every number of the grid is stored, but a button is lit only for a number within
        // MIN_NUMERO..MAX_NUMERO. The list keeps the grid's order and is not sorted here.
        for (int n : grille.getNumeros()) {
            numerosSelectionnes.add(n);
            if (n >= Grille.MIN_NUMERO && n <= Grille.MAX_NUMERO)
                boutonsNumeros.get(n-1).setSelected(true);
        }
        dreamSelectionne = grille.getDreamNumber();
        // The dream is stored as given; its button is lit only when the dream is within
        // MIN_DREAM..MAX_DREAM.
        if (dreamSelectionne >= Grille.MIN_DREAM && dreamSelectionne <= Grille.MAX_DREAM)
            boutonsDream.get(dreamSelectionne-1).setSelected(true);
        updateCompteur();
        notifyListener();
    }

    /**
     * Clears the numbers, the dream and every button, resets the counter to zero and notifies the
     * listener with an empty list and dream 0.
     */
    public void reset() {
        numerosSelectionnes.clear();
        dreamSelectionne = 0;
        for (JToggleButton btn : boutonsNumeros) btn.setSelected(false);
        for (JToggleButton btn : boutonsDream)   btn.setSelected(false);
        updateCompteur();
        notifyListener();
    }
}
