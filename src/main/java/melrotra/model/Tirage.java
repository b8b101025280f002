package melrotra.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Classe représentant un tirage officiel d'EuroDreams.
 * Contient la date, les numéros gagnants, le dream number
 * et les informations sur les gagnants et les gains.
 */
public class Tirage implements Serializable, Comparable<Tirage> {

    private static final long serialVersionUID = 1L;

    private Date date;
    private Grille resultat;          // Grille avec les 6 numéros + dream number gagnants
    private String jackpot;           // Montant du jackpot
    private int nbGagnants1erRang;    // Nombre de gagnants au 1er rang
    private String reference;         // Référence / numéro du tirage

    // Constructeurs

    public Tirage() {
    }

    public Tirage(Date date, List<Integer> numeros, int dreamNumber) {
        this.date = date;
        // The result is held as a Grille, so its numbers come out sorted and can be checked with
        // isValid.
        this.resultat = new Grille(numeros, dreamNumber);
        // Every new draw starts with the rank 1 prize text and zero rank 1 winners until set.
        this.jackpot = "20 000 € / mois pendant 30 ans";
        this.nbGagnants1erRang = 0;
    }

    // Getters et Setters

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Grille getResultat() {
        return resultat;
    }

    public void setResultat(Grille resultat) {
        this.resultat = resultat;
    }

    public String getJackpot() {
        return jackpot;
    }

    public void setJackpot(String jackpot) {
        this.jackpot = jackpot;
    }

    public int getNbGagnants1erRang() {
        return nbGagnants1erRang;
    }

    public void setNbGagnants1erRang(int nbGagnants1erRang) {
        this.nbGagnants1erRang = nbGagnants1erRang;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * Retourne la date formatée en français
     */
    public String getDateFormatee() {
        if (date == null) return "";
        // A new formatter per call is used because SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd MMMM yyyy", Locale.FRENCH);
        return sdf.format(date);
    }

    /**
     * Retourne la date courte (dd/MM/yyyy)
     */
    public String getDateCourte() {
        if (date == null) return "";
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return sdf.format(date);
    }

    /**
     * Permet de trier les tirages du plus récent au plus ancien
     */
    @Override
    public int compareTo(Tirage other) {
        // A null date sorts before any other, and two null dates compare as equal.
        if (this.date == null) return other.date == null ? 0 : -1;
        if (other.date == null) return 1;
        // Arguments reversed so later dates come first; calculerStatistiques relies on this
        // newest-first order for delays.
        return other.date.compareTo(this.date);
    }

    @Override
    public String toString() {
        return getDateCourte() + " : " + (resultat != null ? resultat.toString() : "N/A");
    }
}
