package melrotra.logic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import melrotra.model.Grille;
import melrotra.model.ResultatVerification;
import melrotra.model.Statistiques;
import melrotra.model.Tirage;

/**
 * Logique métier de l'application EuroDreams.
 * Contient les règles de tirage, de vérification des gains
 * et de calcul des statistiques.
 */
public class EuroDreamsLogic {

    private static final Random RANDOM = new Random();

    /**
     * Table des gains d'EuroDreams.
     * Format : {rang, nbBonsNumeros, dreamNumber (true=correct), description}
     */
    private static final Object[][] TABLE_GAINS = {
        {1, 6, true,  "20 000 € / mois pendant 30 ans"},
        {2, 6, false, "2 000 € / mois pendant 5 ans"},
        {3, 5, true,  "5 000 €"},
        {4, 5, false, "500 €"},
        {5, 4, true,  "100 €"},
        {6, 4, false, "20 €"},
        {7, 3, true,  "10 €"},
        {8, 2, true,  "2 €"},
        {9, 3, false, "2 €"}
    };

    // =========================================================
    // GÉNÉRATION DE GRILLES
    // =========================================================

    /**
     * Génère une grille aléatoire.
     * @return une nouvelle Grille complète et valide
     */
    public static Grille genererFlash() {
        // Tirer 6 numéros distincts entre 1 et 40
        List<Integer> pool = new ArrayList<>();
        for (int i = Grille.MIN_NUMERO; i <= Grille.MAX_NUMERO; i++) {
            pool.add(i);
        }
        // Shuffling the full 1..MAX_NUMERO pool and keeping the first NB_NUMEROS entries gives
        // distinct numbers with no retry loop.
        Collections.shuffle(pool, RANDOM);
        // subList is a view on pool; it is copied before reaching Grille, so later changes to pool
        // cannot reach the grid.
        List<Integer> nums = pool.subList(0, Grille.NB_NUMEROS);

        // Tirer le dream number entre 1 et 5
        int dream = RANDOM.nextInt(Grille.MAX_DREAM - Grille.MIN_DREAM + 1) + Grille.MIN_DREAM;

        Grille g = new Grille(new ArrayList<>(nums), dream);
        g.setFlash(true);
        return g;
    }

    /**
     * Génère plusieurs grilles aléatoires.
     * @param n nombre de grilles à générer
     * @return liste de n grilles
     */
    public static List<Grille> genererFlashMultiple(int n) {
        List<Grille> grilles = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            grilles.add(genererFlash());
        }
        return grilles;
    }

    /**
     * Génère une grille assistée en favorisant les numéros selon les stats.
     * @param stats statistiques à utiliser pour pondérer
     * @param favoriFrequents true = privilégier les numéros fréquents,
     *                        false = privilégier les numéros en retard
     * @return Grille assistée
     */
    public static Grille genererAssiste(Statistiques stats, boolean favoriFrequents) {
        // With no stats or zero draws every weight would be 1, so a plain flash grid is returned
        // instead.
        if (stats == null || stats.getNbTirages() == 0) return genererFlash();

        // Pondérer les numéros selon les stats
        List<int[]> poids = new ArrayList<>(); // [numero, poids]
        for (int i = Grille.MIN_NUMERO; i <= Grille.MAX_NUMERO; i++) {
            int p;
            if (favoriFrequents) {
                // The +1 keeps every weight at least 1, so a number never drawn (or with zero
                // delay) can still be picked and totalPoids is never 0.
                p = stats.getFrequenceNumero(i) + 1; // +1 pour éviter 0
            } else {
                p = stats.getRetardNumero(i) + 1;
            }
            poids.add(new int[]{i, p});
        }

        // Sélection pondérée
        List<Integer> selectionnes = new ArrayList<>();
        while (selectionnes.size() < Grille.NB_NUMEROS) {
            int totalPoids = 0;
            for (int[] item : poids) totalPoids += item[1];
            // Example: weights {3,1,2} give totalPoids 6; tirage 0-2 picks the first item, 3 the
            // second, 4-5 the third.
            int tirage = RANDOM.nextInt(totalPoids);
            int cumul = 0;
            for (int[] item : poids) {
                cumul += item[1];
                if (tirage < cumul) {
                    selectionnes.add(item[0]);
                    // Removing the chosen entry makes the next pass draw without replacement, so
                    // the six numbers stay distinct.
                    poids.remove(item);
                    break;
                }
            }
        }

        // Dream number : le plus fréquent
        int meilleurDream = Grille.MIN_DREAM;
        int maxFreq = -1;
        for (int d = Grille.MIN_DREAM; d <= Grille.MAX_DREAM; d++) {
            int freq = stats.getFrequenceDream(d);
            // Strict > keeps the lowest dream number on ties; when every frequency is 0 this gives
            // MIN_DREAM.
            if (freq > maxFreq) {
                maxFreq = freq;
                meilleurDream = d;
            }
        }
        // 50% de chance de prendre le meilleur, sinon aléatoire
        int dream = (RANDOM.nextInt(2) == 0) ? meilleurDream
            : RANDOM.nextInt(Grille.MAX_DREAM - Grille.MIN_DREAM + 1) + Grille.MIN_DREAM;

        // The assisted grid keeps flash at false, unlike genererFlash.
        return new Grille(selectionnes, dream);
    }

    // =========================================================
    // VÉRIFICATION
    // =========================================================

    /**
     * Vérifie une grille contre un tirage officiel.
     * @param grille la grille à vérifier
     * @param tirage le tirage de référence
     * @return ResultatVerification avec le détail des résultats
     */
    public static ResultatVerification verifier(Grille grille, Tirage tirage) {
        ResultatVerification res = new ResultatVerification();
        res.setGrille(grille);
        res.setTirage(tirage);

        // An invalid grid or a draw with no result gives rank 0 and a "Grille invalide" text
        // instead of a count.
        if (!grille.isValid() || tirage == null || tirage.getResultat() == null) {
            res.setRang(0);
            res.setGain("Grille invalide");
            return res;
        }

        List<Integer> numerosGrille  = grille.getNumeros();
        List<Integer> numerosTirage  = tirage.getResultat().getNumeros();

        // Compter les bons numéros
        int nbCorrects = 0;
        for (int n : numerosGrille) {
            if (numerosTirage.contains(n)) nbCorrects++;
        }

        // Dream numbers are compared as int values, so an unset dream number (0) never matches a
        // valid one.
        boolean dreamOk = grille.getDreamNumber()
            == tirage.getResultat().getDreamNumber();

        res.setNbNumerosCorrectes(nbCorrects);
        res.setDreamNumberCorrect(dreamOk);

        // Chercher le rang dans la table des gains
        int rang = 0;
        String gain = "Aucun gain";
        // The first row with both the exact count and the exact dream flag wins; 2 correct without
        // the dream number and 0-1 correct match no row and stay "Aucun gain".
        for (Object[] ligne : TABLE_GAINS) {
            int r       = (int) ligne[0];
            int nbReq   = (int) ligne[1];
            boolean dreamReq = (boolean) ligne[2];
            String desc = (String) ligne[3];

            if (nbCorrects == nbReq && dreamOk == dreamReq) {
                rang = r;
                gain = desc;
                break;
            }
        }

        res.setRang(rang);
        res.setGain(gain);
        return res;
    }

    // =========================================================
    // STATISTIQUES
    // =========================================================

    /**
     * Calcule les statistiques à partir de la liste des tirages.
     * @param tirages liste de tous les tirages
     * @return Statistiques calculées
     */
    public static Statistiques calculerStatistiques(List<Tirage> tirages) {
        Statistiques stats = new Statistiques();
        if (tirages == null || tirages.isEmpty()) return stats;

        // nbTirages counts every draw, including those whose result is null and are skipped below.
        stats.setNbTirages(tirages.size());

        // Compter les fréquences
        for (Tirage t : tirages) {
            if (t.getResultat() == null) continue;
            for (int n : t.getResultat().getNumeros()) {
                stats.getFrequenceNumeros().put(n, stats.getFrequenceNumero(n) + 1);
            }
            int d = t.getResultat().getDreamNumber();
            stats.getFrequenceDream().put(d, stats.getFrequenceDream(d) + 1);
        }

        // Calculer les retards (tour(s) depuis la dernière apparition)
        for (int n = Grille.MIN_NUMERO; n <= Grille.MAX_NUMERO; n++) {
            // The delay is the position of the first draw containing the number, so the list must
            // be ordered newest first (as Tirage.compareTo sorts); index 0 gives delay 0.
            int retard = 0;
            boolean trouve = false;
            for (Tirage t : tirages) {
                if (t.getResultat() != null && t.getResultat().getNumeros().contains(n)) {
                    trouve = true;
                    break;
                }
                retard++;
            }
            // A number never seen gets the full list size as its delay, one more than any found
            // position.
            stats.getRetardNumeros().put(n, trouve ? retard : tirages.size());
        }

        for (int d = Grille.MIN_DREAM; d <= Grille.MAX_DREAM; d++) {
            int retard = 0;
            boolean trouve = false;
            for (Tirage t : tirages) {
                if (t.getResultat() != null && t.getResultat().getDreamNumber() == d) {
                    trouve = true;
                    break;
                }
                retard++;
            }
            stats.getRetardDream().put(d, trouve ? retard : tirages.size());
        }

        return stats;
    }

    // =========================================================
    // UTILITAIRES
    // =========================================================

    /**
     * Retourne la description du gain pour un rang donné.
     */
    public static String getGainDescription(int rang) {
        for (Object[] ligne : TABLE_GAINS) {
            if ((int) ligne[0] == rang) return (String) ligne[3];
        }
        return "Aucun gain";
    }

    /**
     * Retourne la table complète des gains.
     */
    public static Object[][] getTableGains() {
        // The internal array is returned as is, so a caller writing into it changes the prize
        // table used by verifier.
        return TABLE_GAINS;
    }
}
