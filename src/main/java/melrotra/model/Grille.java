package melrotra.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Classe représentant une grille EuroDreams.
 * Une grille = 6 numéros (1-40) + 1 dream number (1-5).
 */
public class Grille implements Serializable {

    private static final long serialVersionUID = 1L;

    // Constantes du jeu
    public static final int NB_NUMEROS = 6;
    public static final int MIN_NUMERO = 1;
    public static final int MAX_NUMERO = 40;
    public static final int MIN_DREAM  = 1;
    public static final int MAX_DREAM  = 5;

    /**
     * Kept sorted ascending by the constructor and setNumeros; toString relies on this order.
     */
    private List<Integer> numeros;   // 6 numéros choisis (1-40)
    private int dreamNumber;         // 1 dream number (1-5)
    private String nom;              // nom de la grille (optionnel)
    private boolean flash;           // true si grille générée aléatoirement

    // Constructeurs

    public Grille() {
        this.numeros = new ArrayList<>();
        // 0 is outside MIN_DREAM..MAX_DREAM, so a grid built this way is neither complete nor
        // valid until set.
        this.dreamNumber = 0;
        this.nom = "";
        this.flash = false;
    }

    public Grille(List<Integer> numeros, int dreamNumber) {
        // The list is copied before sorting, so the caller's list is neither reordered nor linked
        // to this grid.
        this.numeros = new ArrayList<>(numeros);
        Collections.sort(this.numeros);
        this.dreamNumber = dreamNumber;
        this.nom = "";
        this.flash = false;
    }

    // MÉTHODES DE VALIDATION

    /**
     * Vérifie que la grille est complète (6 numéros et un dream number entre 1 et 5)
     * @return true si la grille est complète
     */
    public boolean isComplete() {
        // Only size and dream range are checked here; range and duplicate checks are done by
        // isValid.
        if (numeros.size() != NB_NUMEROS) return false;
        if (dreamNumber < MIN_DREAM || dreamNumber > MAX_DREAM) return false;
        return true;
    }

    /**
     * Vérifie que tous les numéros sont dans la plage valide (1-40),
     * que le dream number est valide (1-5) et qu'il n'y a pas de doublon
     * @return true si la grille est valide
     */
    public boolean isValid() {
        if (numeros.size() != NB_NUMEROS) return false;
        for (int n : numeros) {
            if (n < MIN_NUMERO || n > MAX_NUMERO) return false;
        }
        if (dreamNumber < MIN_DREAM || dreamNumber > MAX_DREAM) return false;
        // Vérifier les doublons
        for (int i = 0; i < numeros.size(); i++)
            for (int j = i + 1; j < numeros.size(); j++)
                if (numeros.get(i).equals(numeros.get(j))) return false;
        return true;
    }

    // Getters and Setters

    public List<Integer> getNumeros() {
        // Callers get a read-only view; changes must go through setNumeros so the sort order is
        // kept.
        return Collections.unmodifiableList(numeros);
    }

    public void setNumeros(List<Integer> numeros) {
        this.numeros = new ArrayList<>(numeros);
        Collections.sort(this.numeros);
    }

    public int getDreamNumber() {
        return dreamNumber;
    }

    public void setDreamNumber(int dreamNumber) {
        this.dreamNumber = dreamNumber;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public boolean isFlash() {
        return flash;
    }

    public void setFlash(boolean flash) {
        this.flash = flash;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < numeros.size(); i++) {
            if (i > 0) sb.append(" - ");
            // %02d pads single digits, e.g. 7 prints as "07".
            sb.append(String.format("%02d", numeros.get(i)));
        }
        sb.append("  [").append(dreamNumber).append("]");
        return sb.toString();
    }
}
