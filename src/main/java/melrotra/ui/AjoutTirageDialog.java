/*
 * Modal Swing form for entering one draw: a date, Grille.NB_NUMEROS number fields and a Dream
 * Number, with a status label that doubles as the error line. Clicking Ajouter runs ajouter, which
 * validates in three stages: the date, then the integers, then Grille.isValid. It stops at the
 * first failure, writes a red message and leaves the dialog open. Only on success does it store
 * the Tirage and dispose. Because the dialog is modal, the caller's setVisible(true) blocks until
 * disposal, after which getTirage gives the result, which is null after Annuler or closing the
 * window.
 */
package melrotra.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import melrotra.model.Grille;
import melrotra.model.Tirage;

/**
 * Dialogue modal de saisie d'un tirage : date, 6 numéros et Dream Number.
 * getTirage() rend le tirage saisi, ou null si l'utilisateur a annulé.
 */
public class AjoutTirageDialog extends JDialog {

    /**
     * Built in a field initializer, so it runs before the constructor body; this is why creerChamp
     * is static.
     */
    private final JTextField fieldDate = creerChamp(10);
    private final List<JTextField> fieldsNumeros = new ArrayList<>();
    private final JTextField fieldDream = creerChamp(3);
    private final JLabel labelStatut = new JLabel("Date au format jj/mm/aaaa");
    /**
     * Stays null until an entry passes every check; it is set only once, just before dispose.
     */
    private Tirage tirage;

    public AjoutTirageDialog(JFrame owner) {
        super(owner, "Ajouter un tirage", true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JPanel contenu = new JPanel(new BorderLayout(8, 12));
        contenu.setBackground(Theme.BLEU_NUIT);
        contenu.setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));

        JLabel titre = new JLabel("➕  Nouveau tirage");
        titre.setFont(Theme.FONT_SOUS_TITRE);
        titre.setForeground(Theme.OR_PRINCIPAL);
        contenu.add(titre, BorderLayout.NORTH);

        // Has four rows: date, numbers, Dream Number and the status label, which is added last.
        // The tests read it as the last JLabel in the content pane.
        JPanel formulaire = new JPanel(new GridLayout(4, 1, 0, 6));
        formulaire.setOpaque(false);
        formulaire.add(ligne("Date :", fieldDate));
        JPanel ligneNumeros = ligne("Numéros :");
        for (int i = 0; i < Grille.NB_NUMEROS; i++) {
            JTextField f = creerChamp(3);
            fieldsNumeros.add(f);
            ligneNumeros.add(f);
        }
        formulaire.add(ligneNumeros);
        formulaire.add(ligne("Dream Number :", fieldDream));
        labelStatut.setFont(Theme.FONT_PETIT);
        labelStatut.setForeground(Theme.GRIS_DOUX);
        formulaire.add(labelStatut);
        contenu.add(formulaire, BorderLayout.CENTER);

        JPanel boutons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
        boutons.setOpaque(false);
        JButton btnAjouter = PanelHistorique.creerBouton("➕ Ajouter", Theme.OR_PRINCIPAL, Theme.BLEU_NUIT);
        JButton btnAnnuler = PanelHistorique.creerBouton("✕ Annuler", Theme.BLEU_CLAIR, Theme.BLANC_ETOILE);
        boutons.add(btnAjouter);
        boutons.add(btnAnnuler);
        contenu.add(boutons, BorderLayout.SOUTH);

        btnAjouter.addActionListener(e -> ajouter());
        btnAnnuler.addActionListener(e -> dispose());

        setContentPane(contenu);
        pack();
        setLocationRelativeTo(owner);
    }

    /** Le tirage saisi, ou null si rien n'a été ajouté. */
    public Tirage getTirage() { return tirage; }

    private void ajouter() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        // Non-lenient parsing rejects dates such as 31/02/2024 instead of rolling them over into
        // March.
        sdf.setLenient(false);
        Date date;
        List<Integer> numeros = new ArrayList<>();
        int dream;
        try {
            date = sdf.parse(fieldDate.getText().trim());
        } catch (ParseException e) {
            erreur("Date invalide : format jj/mm/aaaa attendu");
            return;
        }
        try {
            // An empty field throws NumberFormatException too, so a blank box gets the same
            // message as text.
            for (JTextField f : fieldsNumeros) numeros.add(Integer.parseInt(f.getText().trim()));
            dream = Integer.parseInt(fieldDream.getText().trim());
        } catch (NumberFormatException e) {
            erreur("Chaque case attend un nombre entier");
            return;
        }
        // Range and distinctness are left to Grille.isValid; the message tells the user the rule
        // to meet.
        if (!new Grille(numeros, dream).isValid()) {
            erreur("6 numéros différents de 1 à 40 et un Dream Number de 1 à 5");
            return;
        }
        tirage = new Tirage(date, numeros, dream);
        dispose();
    }

    private void erreur(String message) {
        // The label stays red after the first error; a later error only replaces the text.
        labelStatut.setText(message);
        labelStatut.setForeground(Theme.ROUGE_ERREUR);
    }

    private static JPanel ligne(String libelle, JTextField... champs) {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0));
        p.setOpaque(false);
        JLabel l = new JLabel(libelle);
        l.setForeground(Theme.GRIS_DOUX);
        l.setFont(Theme.FONT_CORPS);
        p.add(l);
        for (JTextField f : champs) p.add(f);
        return p;
    }

    private static JTextField creerChamp(int colonnes) {
        JTextField f = new JTextField(colonnes);
        f.setBackground(Theme.BLEU_CLAIR);
        f.setForeground(Theme.BLANC_ETOILE);
        f.setCaretColor(Theme.OR_PRINCIPAL);
        f.setFont(Theme.FONT_CORPS);
        f.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Theme.BLEU_BORDURE), BorderFactory.createEmptyBorder(3, 6, 3, 6)));
        return f;
    }
}
