package melrotra.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Classe modèle contenant les statistiques calculées sur les historiques de tirages.
 * Stocke les fréquences, retards et pourcentages de chaque numéro.
 */
public class Statistiques implements Serializable {

    private static final long serialVersionUID = 1L;

    // Fréquences : numero → nombre de fois tiré
    private Map<Integer, Integer> frequenceNumeros;   // 1-40 → fréquence
    private Map<Integer, Integer> frequenceDream;      // 1-5 → fréquence
    private Map<Integer, Integer> retardNumeros;       // 1-40 → tours depuis dernière apparition
    private Map<Integer, Integer> retardDream;         // 1-5 → tours depuis dernière apparition
    private int nbTirages;                             // Nombre total de tirages analysés


    public Statistiques() {
        frequenceNumeros = new HashMap<>();
        frequenceDream   = new HashMap<>();
        retardNumeros    = new HashMap<>();
        retardDream      = new HashMap<>();
        nbTirages        = 0;

        // Initialiser tous les numéros à 0
        for (int i = Grille.MIN_NUMERO; i <= Grille.MAX_NUMERO; i++) {
            frequenceNumeros.put(i, 0);
            retardNumeros.put(i, 0);
        }
        for (int i = Grille.MIN_DREAM; i <= Grille.MAX_DREAM; i++) {
            frequenceDream.put(i, 0);
            retardDream.put(i, 0);
        }
    }

    // Getters et Setters

    public Map<Integer, Integer> getFrequenceNumeros() {
        return frequenceNumeros;
    }

    public Map<Integer, Integer> getFrequenceDream() {
        return frequenceDream;
    }

    public Map<Integer, Integer> getRetardNumeros() {
        return retardNumeros;
    }

    public Map<Integer, Integer> getRetardDream() {
        return retardDream;
    }

    public int getNbTirages() {
        return nbTirages;
    }

    public void setNbTirages(int nbTirages) {
        this.nbTirages = nbTirages;
    }

    // Méthodes utilitaires

    /**
     * Retourne la fréquence d'un numéro
     */
    public int getFrequenceNumero(int numero) {
        // Keys outside the preset ranges return 0 instead of null, avoiding an unboxing failure.
        Integer f = frequenceNumeros.get(numero);
        return f == null ? 0 : f;
    }

    /**
     * Same null-to-zero rule as getFrequenceNumero, used by the dream frequency counting and the
     * assisted pick.
     */
    public int getFrequenceDream(int dream) {
        Integer f = frequenceDream.get(dream);
        return f == null ? 0 : f;
    }

    public int getRetardNumero(int numero) {
        Integer r = retardNumeros.get(numero);
        return r == null ? 0 : r;
    }

    /**
     * Retourne le pourcentage de sortie d'un numéro
     */
    public double getPourcentageFrequence(int numero) {
        // Guards division by zero; an empty history reports 0% for every number.
        if (nbTirages == 0) return 0;
        // Example: 5 appearances over 20 draws gives 25.0.
        return (getFrequenceNumero(numero) * 100.0) / nbTirages;
    }
}
