/*
 * Lets the user refresh the stored draw list from the web and shows progress in a log area. Each
 * update click starts one background thread that fetches either the full history or only the
 * latest draw through WebScraper. The thread merges the result into the list loaded from
 * DataManager by calendar day, then sorts and saves it. UI changes made from that thread, both
 * progress messages and the final status, are posted to the Swing event thread. The two update
 * buttons are disabled while a thread runs and the cancel button is enabled only then; the
 * callback given to the constructor runs after a successful save.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import melrotra.data.DataManager;
import melrotra.data.WebScraper;
import melrotra.model.Tirage;

/**
 * Panneau de mise à jour des données — Sources : FDJ + tirage-gagnant.com
 *
 * - Archive FDJ → historique complet
 * - tirage-gagnant.com → dernier tirage
 * - Déduplication par date (évite les doublons)
 * - Bouton Annuler avec interruption du thread
 */
public class PanelMiseAJour extends JPanel {

    private JTextArea logArea;
    private JButton btnMajComplete;
    private JButton btnMajDernier;
    private JButton btnAnnuler;
    private JLabel labelStatut;
    private JLabel labelDernierTirage;
    /**
     * The worker started by the last click; lancerMaj refuses to start another while this one is
     * alive, and annuler interrupts it.
     */
    private Thread threadActif;
    /**
     * May be null; when set, it is queued on the event thread only after a successful save, not
     * after an empty fetch or an error.
     */
    private Runnable onMajTerminee;

    public PanelMiseAJour(Runnable onMajTerminee) {
        this.onMajTerminee = onMajTerminee;
        setBackground(Theme.BLEU_NUIT);
        setLayout(new BorderLayout(12, 12));
        setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
        buildUI();
    }

    private void buildUI() {
        // ── En-tête ───────────────────────────────────────────────────────────
        JPanel header = new JPanel(new BorderLayout(0, 12));
        header.setOpaque(false);
        JLabel titre = new JLabel("🌐  Mise à jour des données");
        titre.setFont(Theme.FONT_TITRE);
        titre.setForeground(Theme.OR_PRINCIPAL);
        header.add(titre, BorderLayout.WEST);
        add(header, BorderLayout.NORTH);

        // ── Info sources — 2 cartes ───────────────────────────────────────────
        JPanel panelSources = new JPanel(new GridLayout(1, 2, 12, 0));
        panelSources.setOpaque(false);
        panelSources.add(creerCarteSource("🏛  FDJ (Source officielle)",
                "fdj.fr — Archive ZIP officielle",
                "Contient TOUS les tirages depuis nov. 2023",
                Theme.SURFACE_SUCCESS, Theme.VERT_GAIN));
        panelSources.add(creerCarteSource("📡  tirage-gagnant.com",
                "Résultats en temps réel",
                "Disponible ~22h le soir du tirage",
                Theme.SURFACE_ACCENT, Theme.BLEU_BORDURE));
        header.add(panelSources, BorderLayout.SOUTH);

        // ── Zone principale ───────────────────────────────────────────────────
        JPanel centre = new JPanel(new BorderLayout(6, 8));
        centre.setOpaque(false);

        // Statut + dernier tirage
        JPanel statutPanel = new JPanel(new BorderLayout(8, 0));
        statutPanel.setBackground(Theme.SURFACE_ALT);
        statutPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Theme.BLEU_BORDURE),
                BorderFactory.createEmptyBorder(10, 14, 10, 14)));
        labelStatut = new JLabel("Prêt — cliquez sur « Mise à jour » pour synchroniser");
        labelStatut.setForeground(Theme.GRIS_DOUX);
        labelStatut.setFont(Theme.FONT_CORPS);
        // The right-hand label is filled from DataManager here, so building the panel loads the
        // stored draws once.
        labelDernierTirage = new JLabel(getDernierTirageInfo());
        labelDernierTirage.setForeground(Theme.OR_PALE);
        labelDernierTirage.setFont(Theme.FONT_CORPS);
        statutPanel.add(labelStatut, BorderLayout.WEST);
        statutPanel.add(labelDernierTirage, BorderLayout.EAST);
        centre.add(statutPanel, BorderLayout.NORTH);

        // Journal de bord
        logArea = new JTextArea();
        logArea.setBackground(Theme.LOG_BACKGROUND);
        logArea.setForeground(Theme.LOG_TEXT);
        logArea.setFont(Theme.FONT_MONO);
        logArea.setEditable(false);
        logArea.setLineWrap(true);
        logArea.setWrapStyleWord(true);
        logArea.setText("── Journal de connexion ──\n");
        JScrollPane scroll = new JScrollPane(logArea);
        scroll.setBorder(BorderFactory.createLineBorder(Theme.BLEU_BORDURE));
        scroll.getViewport().setBackground(Theme.LOG_BACKGROUND);
        centre.add(scroll, BorderLayout.CENTER);

        // Boutons
        JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 4));
        btnPanel.setOpaque(false);
        btnMajDernier = creerBouton("⚡ Dernier tirage", Theme.BLEU_CLAIR, Theme.OR_PRINCIPAL);
        btnMajComplete = creerBouton("🔄 Historique complet (FDJ)", Theme.VERT_GAIN, Theme.BLEU_NUIT);
        btnAnnuler = creerBouton("✕ Annuler", Theme.ROUGE_ERREUR, Color.WHITE);
        // Cancel starts disabled because no worker runs yet; setBoutonsActifs keeps it the
        // opposite of the two update buttons.
        btnAnnuler.setEnabled(false);

        JLabel avertissement = new JLabel(
                "<html><font color='#5F6F89'>⚠ Jeu d'argent – Jouez de manière responsable.</font></html>");
        avertissement.setFont(Theme.FONT_PETIT);

        btnPanel.add(btnMajDernier);
        btnPanel.add(btnMajComplete);
        btnPanel.add(btnAnnuler);
        btnPanel.add(Box.createHorizontalStrut(20));
        btnPanel.add(avertissement);
        centre.add(btnPanel, BorderLayout.SOUTH);
        add(centre, BorderLayout.CENTER);

        // ── Pied de page ──────────────────────────────────────────────────────
        JPanel footer = new JPanel(new FlowLayout(FlowLayout.LEFT, 16, 4));
        footer.setOpaque(false);
        ajouterInfoFooter(footer, "Sources", "FDJ / tirage-gagnant.com / secretsdujeu.com");
        ajouterInfoFooter(footer, "Fréquence", "Lundi & Jeudi — résultats ~21h15");
        ajouterInfoFooter(footer, "Données", "Depuis novembre 2023");
        add(footer, BorderLayout.SOUTH);

        // ── Actions ───────────────────────────────────────────────────────────
        btnMajDernier.addActionListener(e -> lancerMaj(false));
        btnMajComplete.addActionListener(e -> lancerMaj(true));
        btnAnnuler.addActionListener(e -> annuler());
    }

    private void lancerMaj(boolean historique) {
        // A click while the worker is still alive is ignored, so this panel never runs two merges
        // and saves at the same time.
        if (threadActif != null && threadActif.isAlive())
            return;

        setBoutonsActifs(false);
        logArea.setText("── Début de la mise à jour ──\n");
        labelStatut.setText("Connexion en cours...");
        labelStatut.setForeground(Theme.OR_PRINCIPAL);

        // WebScraper calls this from the worker thread, so each message is reposted to the event
        // thread before it touches the log and status label; moving the caret to the end keeps the
        // newest line in view.
        WebScraper.ProgressListener listener = msg -> SwingUtilities.invokeLater(() -> {
            logArea.append("[INFO] " + msg + "\n");
            logArea.setCaretPosition(logArea.getDocument().getLength());
            labelStatut.setText(msg);
        });

        threadActif = new Thread(() -> {
            try {
                List<Tirage> nouveaux;

                if (historique) {
                    nouveaux = WebScraper.recupererHistorique(listener);
                } else {
                    Tirage dernier = WebScraper.recupererDernierTirage(listener);
                    nouveaux = new ArrayList<>();
                    // A null latest draw leaves the list empty, which leads to the no-data message
                    // below.
                    if (dernier != null)
                        nouveaux.add(dernier);
                }

                // Returning here skips loading and saving, but the finally block still re-enables
                // the buttons.
                if (nouveaux.isEmpty()) {
                    afficherResultat("Aucune donnée récupérée.", false);
                    return;
                }

                List<Tirage> existants = DataManager.chargerTirages();
                int avant = existants.size();
                // fusionner appends only draws whose day is not yet stored, then the whole list is
                // sorted in Tirage's natural order before it is written back.
                fusionner(existants, nouveaux);
                Collections.sort(existants);
                DataManager.sauvegarderTirages(existants);

                // The number of additions is the size difference; e.g. 120 stored and 122 after
                // merging gives "122 tirages en base (2 ajouté(s))", while a difference of 0 gives
                // the already-up-to-date suffix.
                int ajouts = existants.size() - avant;
                String msg = existants.size() + " tirages en base";
                if (ajouts > 0) {
                    msg += " (" + ajouts + " ajouté(s))";
                } else {
                    msg += " (déjà à jour)";
                }
                afficherResultat(msg, true);

                if (onMajTerminee != null)
                    SwingUtilities.invokeLater(onMajTerminee);

            } catch (Exception ex) {
                afficherResultat("Erreur : " + ex.getMessage(), false);
            } finally {
                // Runs on every exit path, including the early return and errors, so the update
                // buttons come back once the worker ends.
                SwingUtilities.invokeLater(() -> setBoutonsActifs(true));
            }
        }, "MajThread");

        // A daemon thread does not keep the JVM alive if the window closes during a download.
        threadActif.setDaemon(true);
        threadActif.start();
    }

    /**
     * Fusionne les nouveaux tirages, évite les doublons par date
     */
    private void fusionner(List<Tirage> base, List<Tirage> nouveaux) {
        // Draws are compared by their dd/MM/yyyy text, so two draws on the same day count as one
        // whatever their time; a new formatter is built on each call because SimpleDateFormat
        // instances are not thread-safe and this runs on the worker.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Set<String> dates = new HashSet<>();
        for (Tirage t : base)
            if (t.getDate() != null)
                dates.add(sdf.format(t.getDate()));
        // New draws with a null date are dropped while stored ones are kept; each day is recorded
        // right after its insert, so a day repeated inside nouveaux is added only once.
        for (Tirage t : nouveaux)
            if (t.getDate() != null && !dates.contains(sdf.format(t.getDate()))) {
                base.add(t);
                dates.add(sdf.format(t.getDate()));
            }
    }

    private void annuler() {
        if (threadActif != null) {
            // The controls are reset here immediately; the interrupt only signals the worker
            // thread.
            threadActif.interrupt();
            logArea.append("[ANNULÉ] Opération annulée par l'utilisateur.\n");
            labelStatut.setText("Annulé.");
            labelStatut.setForeground(Theme.ROUGE_ERREUR);
            setBoutonsActifs(true);
        }
    }

    private void afficherResultat(String msg, boolean ok) {
        // Called from the worker thread, so every widget update is queued on the event thread; the
        // right label is recomputed by reloading the stored draws, so it reflects what was just
        // saved.
        SwingUtilities.invokeLater(() -> {
            logArea.append((ok ? "[OK] " : "[ERR] ") + msg + "\n");
            logArea.append("── Fin ──\n");
            logArea.setCaretPosition(logArea.getDocument().getLength());
            labelStatut.setText(msg);
            labelStatut.setForeground(ok ? Theme.VERT_GAIN : Theme.ROUGE_ERREUR);
            labelDernierTirage.setText(getDernierTirageInfo());
        });
    }

    private void setBoutonsActifs(boolean actif) {
        btnMajDernier.setEnabled(actif);
        btnMajComplete.setEnabled(actif);
        btnAnnuler.setEnabled(!actif);
    }

    /**
     * Loads the stored draws, sorts them in Tirage's natural order and describes the first
     * element, showing "?" when that draw has no result.
     */
    private String getDernierTirageInfo() {
        List<Tirage> tirages = DataManager.chargerTirages();
        if (tirages.isEmpty())
            return "Aucun tirage en base";
        Collections.sort(tirages);
        Tirage dernier = tirages.get(0);
        return "Dernier : " + dernier.getDateCourte() + " → "
                + (dernier.getResultat() != null ? dernier.getResultat().toString() : "?");
    }

    private JPanel creerCarteSource(String titre, String nom, String desc, Color bg, Color accent) {
        JPanel p = new JPanel(new BorderLayout(6, 4));
        p.setBackground(bg);
        p.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(accent),
                BorderFactory.createEmptyBorder(10, 12, 10, 12)));
        JLabel t = new JLabel(titre);
        t.setFont(Theme.FONT_SOUS_TITRE);
        t.setForeground(accent);
        JLabel n = new JLabel(nom);
        n.setForeground(Theme.BLANC_ETOILE);
        n.setFont(Theme.FONT_CORPS);
        JLabel d = new JLabel(desc);
        d.setForeground(Theme.GRIS_DOUX);
        d.setFont(Theme.FONT_PETIT);
        JPanel texts = new JPanel(new GridLayout(2, 1, 0, 2));
        texts.setOpaque(false);
        texts.add(n);
        texts.add(d);
        p.add(t, BorderLayout.NORTH);
        p.add(texts, BorderLayout.CENTER);
        return p;
    }

    private void ajouterInfoFooter(JPanel p, String label, String valeur) {
        JLabel l = new JLabel(label + " : ");
        l.setForeground(Theme.GRIS_DOUX);
        l.setFont(Theme.FONT_PETIT);
        JLabel v = new JLabel(valeur);
        v.setForeground(Theme.BLANC_ETOILE);
        v.setFont(Theme.FONT_PETIT);
        p.add(l);
        p.add(v);
        // Each entry ends with its own separator, so the last entry in the footer is followed by
        // one too; the initializer block styles that label.
        p.add(new JLabel("  |  ") {
            {
                setForeground(Theme.BLEU_BORDURE);
                setFont(Theme.FONT_PETIT);
            }
        });
    }

    private JButton creerBouton(String texte, Color fond, Color textColor) {
        // Paints the button itself: the background is BLEU_MOYEN when disabled, darker while
        // pressed, brighter under the mouse and the given colour otherwise, and the text is drawn
        // centred.
        JButton btn = new JButton(texte) {
            @Override
            protected void paintComponent(Graphics g) {
                // Working on a copy of the Graphics keeps the antialiasing hint and colour changes
                // from reaching other painting; the copy is disposed at the end.
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                Color bg = !isEnabled() ? Theme.BLEU_MOYEN
                        : getModel().isPressed() ? fond.darker()
                                : getModel().isRollover() ? fond.brighter() : fond;
                g2.setColor(bg);
                g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, Theme.RAYON_ARC, Theme.RAYON_ARC);
                g2.setColor(isEnabled() ? textColor : Theme.GRIS_DOUX);
                g2.setFont(getFont());
                FontMetrics fm = g2.getFontMetrics();
                // The baseline centres the text box vertically; e.g. height 36, font height 16 and
                // ascent 12 give y = (36 - 16) / 2 + 12 = 22.
                g2.drawString(getText(),
                        (getWidth() - fm.stringWidth(getText())) / 2,
                        (getHeight() - fm.getHeight()) / 2 + fm.getAscent());
                g2.dispose();
            }
        };
        btn.setFont(Theme.FONT_SOUS_TITRE);
        // Turning off the look-and-feel's fill, border and focus painting leaves only the custom
        // rounded shape visible.
        btn.setOpaque(false);
        btn.setBorderPainted(false);
        btn.setContentAreaFilled(false);
        btn.setFocusPainted(false);
        btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // Keeps the natural width plus 24 pixels of padding and fixes the height at 36.
        btn.setPreferredSize(new Dimension(btn.getPreferredSize().width + 24, 36));
        return btn;
    }
}
