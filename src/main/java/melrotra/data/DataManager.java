/*
 * Persists the player's grids and the draw history as Java-serialized lists in two files under the
 * user's home directory, and supplies a built-in draw history whenever the stored one is missing,
 * unreadable or empty. The load methods never throw: a failure gives an empty grid list or the
 * default draws. The save methods swallow I/O errors, so callers cannot tell whether a write
 * succeeded. It also writes grids to a numbered text report and reads draws from a delimited text
 * file, with draw lists returned in Tirage's natural order.
 */
package melrotra.data;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import melrotra.model.Grille;
import melrotra.model.Tirage;

public class DataManager {
    
    /**
     * Hidden files in the user's home directory; each save rewrites the whole list into the file.
     */
    private static final String FILE_GRILLES = System.getProperty("user.home") + File.separator + ".eurodreams_grilles.ser";
    private static final String FILE_TIRAGES = System.getProperty("user.home") + File.separator + ".eurodreams_tirages.ser";
    
    /**
     * Sauvegarde les grilles d'un joueur
     */
    public static void sauvegarderGrilles(List<Grille> grilles) {
        // FileOutputStream truncates the existing file first, so a write that fails midway can
        // leave a partial stream, which chargerGrilles then reads as an empty list.
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(FILE_GRILLES))) {
            oos.writeObject(grilles);
        } catch (IOException e) {
            // Erreur ignorée silencieusement
        }
    }
    
    /**
     * Charge les grilles d'un joueur
     */
    @SuppressWarnings("unchecked")
    public static List<Grille> chargerGrilles() {
        File f = new File(FILE_GRILLES);
        if (!f.exists()) {
            return new ArrayList<>();
        }
        
        // Any failure, such as a corrupted stream, classes that no longer match the stored
        // objects, or a non-list object, yields an empty list instead of an exception. The cast is
        // unchecked, so the elements are not verified to be Grille.
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(f))) {
            return (List<Grille>) ois.readObject();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
    
    /**
     * Sauvegarde l'historique des tirages
     */
    public static void sauvegarderTirages(List<Tirage> tirages) {
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(FILE_TIRAGES))) {
            oos.writeObject(tirages);
        } catch (IOException e) {
            // Erreur ignorée silencieusement
        }
    }
    
    /**
     * Charge l'historique des tirages
     */
    @SuppressWarnings("unchecked")
    public static List<Tirage> chargerTirages() {
        File f = new File(FILE_TIRAGES);
        if (!f.exists()) {
            // Retourner l'historique par défaut
            return getHistoriqueParDefaut();
        }
        
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(f))) {
            List<Tirage> tirages = (List<Tirage>) ois.readObject();
            // An empty saved history is treated like a missing one and the defaults come back, so
            // an empty draw list cannot be kept across restarts.
            return tirages.isEmpty() ? getHistoriqueParDefaut() : tirages;
        } catch (Exception e) {
            return getHistoriqueParDefaut();
        }
    }
    
    /**
     * Historique par défaut des tirages EuroDreams (février - juin 2024)
     */
    public static List<Tirage> getHistoriqueParDefaut() {
        List<Tirage> tirages = new ArrayList<>();
        // A fresh formatter is built on each call because SimpleDateFormat keeps mutable state and
        // is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        
        // Format: date, 6 numéros, dream
        Object[][] donnees = {
            {"20/06/2024", new int[]{1, 11, 22, 23, 28, 35}, 3},
            {"17/06/2024", new int[]{2, 12, 18, 27, 34, 39}, 2},
            {"13/06/2024", new int[]{5, 9, 14, 21, 30, 37}, 1},
            {"10/06/2024", new int[]{3, 8, 15, 25, 32, 40}, 4},
            {"06/06/2024", new int[]{6, 10, 19, 24, 31, 38}, 5},
            {"03/06/2024", new int[]{4, 7, 16, 20, 29, 36}, 2},
            {"30/05/2024", new int[]{1, 13, 17, 26, 33, 39}, 3},
            {"27/05/2024", new int[]{2, 11, 18, 22, 28, 37}, 1},
            {"23/05/2024", new int[]{5, 10, 14, 23, 30, 35}, 4},
            {"20/05/2024", new int[]{3, 9, 16, 21, 31, 40}, 5},
            {"16/05/2024", new int[]{6, 12, 15, 27, 32, 38}, 2},
            {"13/05/2024", new int[]{4, 8, 19, 25, 29, 36}, 3},
            {"09/05/2024", new int[]{1, 7, 17, 24, 34, 39}, 1},
            {"06/05/2024", new int[]{2, 13, 18, 26, 33, 35}, 4},
            {"02/05/2024", new int[]{5, 11, 14, 20, 28, 37}, 5},
            {"29/04/2024", new int[]{3, 10, 16, 22, 30, 40}, 2},
            {"25/04/2024", new int[]{6, 9, 15, 23, 29, 38}, 3},
            {"22/04/2024", new int[]{4, 12, 19, 27, 32, 36}, 1},
            {"18/04/2024", new int[]{1, 8, 17, 21, 31, 39}, 4},
            {"15/04/2024", new int[]{2, 7, 18, 24, 34, 35}, 5},
            {"11/04/2024", new int[]{5, 13, 14, 25, 28, 37}, 2},
            {"08/04/2024", new int[]{3, 11, 16, 26, 33, 40}, 3},
            {"04/04/2024", new int[]{6, 10, 15, 20, 29, 38}, 1},
            {"01/04/2024", new int[]{4, 9, 19, 22, 30, 36}, 4},
            {"28/03/2024", new int[]{1, 12, 17, 23, 32, 39}, 5},
            {"25/03/2024", new int[]{2, 8, 18, 27, 31, 35}, 2},
            {"21/03/2024", new int[]{5, 7, 14, 21, 34, 37}, 3},
            {"18/03/2024", new int[]{3, 13, 16, 24, 28, 40}, 1},
            {"14/03/2024", new int[]{6, 11, 15, 25, 29, 38}, 4},
            {"11/03/2024", new int[]{4, 10, 19, 26, 33, 36}, 5},
            {"07/03/2024", new int[]{1, 9, 17, 20, 30, 39}, 2},
            {"04/03/2024", new int[]{2, 12, 18, 22, 32, 35}, 3},
            {"29/02/2024", new int[]{5, 8, 14, 23, 31, 37}, 1},
            {"26/02/2024", new int[]{3, 7, 16, 27, 34, 40}, 4},
            {"22/02/2024", new int[]{6, 13, 15, 21, 28, 38}, 5},
            {"19/02/2024", new int[]{4, 11, 19, 24, 29, 36}, 2},
            {"15/02/2024", new int[]{1, 10, 17, 25, 33, 39}, 3},
            {"12/02/2024", new int[]{2, 9, 18, 26, 30, 35}, 1},
            {"08/02/2024", new int[]{5, 12, 14, 20, 32, 37}, 4},
            {"05/02/2024", new int[]{3, 8, 16, 22, 31, 40}, 5}
        };
        
        // Each row holds a date string, an int[] of six numbers and the dream number, autoboxed to
        // Integer and unboxed by the (int) cast. A row whose date fails to parse is dropped rather
        // than stopping the whole list.
        for (Object[] donnee : donnees) {
            try {
                Date date = sdf.parse((String)donnee[0]);
                int[] nums = (int[])donnee[1];
                int dream = (int)donnee[2];
                List<Integer> numList = new ArrayList<>();
                for (int n : nums) {
                    numList.add(n);
                }
                
                // The six numbers are copied into a List because Tirage takes a List<Integer>, not
                // an int[].
                Tirage tirage = new Tirage(date, numList, dream);
                // Un gagnant au 1er rang lorsque le dream vaut 0
                if (dream == 0) {
                    tirage.setNbGagnants1erRang(1);
                }
                tirages.add(tirage);
            } catch (ParseException e) {
                // Ignorer
            }
        }
        
        // Sorting uses Tirage's natural ordering, so the order of the table rows above does not
        // decide the order of the result.
        Collections.sort(tirages);
        return tirages;
    }
    
    /**
     * Exporte les grilles au format texte
     */
    public static boolean exporterGrillesTexte(List<Grille> grilles, String chemin) {
        // FileWriter replaces any existing file at chemin and uses the platform default charset.
        // The method returns false only when an IOException occurs.
        try (PrintWriter pw = new PrintWriter(new FileWriter(chemin))) {
            pw.println("=== MES GRILLES EURODREAMS ===");
            pw.println("Exporté le : " + new Date());
            pw.println("Nombre de grilles : " + grilles.size());
            pw.println();
            
            for (int i = 0; i < grilles.size(); i++) {
                Grille g = grilles.get(i);
                // Numbering starts at 1, and the parenthesised name appears only when it is
                // non-empty. For example, the second grid named Famille prints as "Grille 2
                // (Famille) : " followed by its toString() text.
                pw.printf("Grille %d%s : %s%n", 
                    i + 1, 
                    g.getNom().isEmpty() ? "" : " (" + g.getNom() + ")", 
                    g.toString());
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
    
    /**
     * Importe une liste de tirages depuis un fichier CSV
     */
    public static List<Tirage> importerTiragesCSV(String chemin) throws IOException {
        List<Tirage> tirages = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        
        // Unlike the other methods, a failure to open or read the file reaches the caller as an
        // IOException.
        try (BufferedReader br = new BufferedReader(new FileReader(chemin))) {
            String ligne;
            while ((ligne = br.readLine()) != null) {
                ligne = ligne.trim();
                // Blank lines and lines starting with # are skipped as comments.
                if (ligne.isEmpty() || ligne.startsWith("#")) continue;
                
                // Either ';' or ',' separates fields, so a line like "date;3;8;16;22;31;40;5"
                // splits into 8 parts: the date, six numbers and the dream. Columns beyond the
                // eighth are ignored, and lines with fewer than eight fields are skipped without
                // notice.
                String[] parties = ligne.split("[;,]");
                if (parties.length >= 8) {
                    // A bad date or a non-integer field drops only that line. The numbers are not
                    // range-checked or checked for duplicates here.
                    try {
                        Date date = sdf.parse(parties[0].trim());
                        List<Integer> nums = new ArrayList<>();
                        for (int i = 1; i <= 6; i++) {
                            nums.add(Integer.parseInt(parties[i].trim()));
                        }
                        int dream = Integer.parseInt(parties[7].trim());
                        tirages.add(new Tirage(date, nums, dream));
                    } catch (Exception e) {
                        // Ignorer les lignes invalides
                    }
                }
            }
        }
        
        // Imported lines may come in any order; they are returned sorted like the default history.
        Collections.sort(tirages);
        return tirages;
    }
}
