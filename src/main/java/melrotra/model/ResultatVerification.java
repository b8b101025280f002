package melrotra.model;

import java.io.Serializable;

/**
 * Classe modèle représentant le résultat de la vérification d'une grille.
 * Contient le nombre de bons numéros, le dream number correct,
 * le rang et le gain associé.
 */
public class ResultatVerification implements Serializable {

    private static final long serialVersionUID = 1L;

    private int nbNumerosCorrectes;   // Combien de numéros de la grille sont dans le tirage
    private boolean dreamNumberCorrect; // Le dream number est-il correct ?
    /**
     * Rank 0 also covers an invalid grid, where gain holds "Grille invalide" instead of "Aucun
     * gain".
     */
    private int rang;                 // Rang de la grille (1 à 9, 0 = aucun gain)
    private String gain;             // Description du gain
    private Grille grille;           // La grille qui a été vérifiée
    private Tirage tirage;           // Le tirage de référence

    // Getters et Setters

    public int getNbNumerosCorrectes() {
        return nbNumerosCorrectes;
    }

    public void setNbNumerosCorrectes(int nbNumerosCorrectes) {
        this.nbNumerosCorrectes = nbNumerosCorrectes;
    }

    public boolean isDreamNumberCorrect() {
        return dreamNumberCorrect;
    }

    public void setDreamNumberCorrect(boolean dreamNumberCorrect) {
        this.dreamNumberCorrect = dreamNumberCorrect;
    }

    public int getRang() {
        return rang;
    }

    public void setRang(int rang) {
        this.rang = rang;
    }

    public String getGain() {
        return gain;
    }

    public void setGain(String gain) {
        this.gain = gain;
    }

    public Grille getGrille() {
        return grille;
    }

    public void setGrille(Grille grille) {
        this.grille = grille;
    }

    public Tirage getTirage() {
        return tirage;
    }

    public void setTirage(Tirage tirage) {
        this.tirage = tirage;
    }

    /**
     * Retourne un texte descriptif du résultat
     * @return description lisible du résultat
     */
    public String getDescription() {
        // Rank 0 takes the no-gain text, so the gain field is not shown even for an invalid grid.
        if (rang == 0) {
            return nbNumerosCorrectes + " bon(s) numéro(s)" +
                   (dreamNumberCorrect ? " + Dream Number ✓" : "") +
                   " — Aucun gain";
        }
        return "Rang " + rang + " : " + nbNumerosCorrectes + " numéro(s)" +
               (dreamNumberCorrect ? " + Dream ✓" : "") + " → " + gain;
    }

    /**
     * True for ranks 1 to 9 only; invalid grids and non-winning grids both have rank 0.
     */
    public boolean isGagnant() {
        return rang > 0;
    }
}
