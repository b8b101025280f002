/*
 * Downloads EuroDreams draws over HTTP and turns them into Tirage objects. It can take the full
 * history from a ZIP archive that holds a semicolon-separated CSV, or the latest draw from the
 * regex-marked balls on an HTML results page. Both public methods go through telecharger, which
 * checks for status 200 and reads the whole response into memory. Both report every step to the
 * caller's ProgressListener, which they call without a null check, so it must not be null. The
 * archive path finds columns by their header names, so column order in the CSV does not matter.
 */
package melrotra.data;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import melrotra.model.Grille;
import melrotra.model.Tirage;

/**
 * Récupère les tirages en ligne : l'archive ZIP de la FDJ (historique complet) et la page de
 * résultats EuroDreams (dernier tirage). Chaque adresse peut être remplacée par une propriété
 * système (eurodreams.url.fdj, eurodreams.url.dernier).
 */
public class WebScraper {

    private static final String URL_FDJ =
            "https://www.fdj.fr/jeux-de-tirage/eurodreams/historique/eurodreams.zip";
    private static final String URL_DERNIER =
            "https://www.tirage-gagnant.com/eurodreams/resultats-eurodreams/";

    /**
     * Finds the first dd/mm/yyyy anywhere in the page; it is not tied to any result block, so this
     * first date anchors every later search.
     */
    private static final Pattern DATE  = Pattern.compile("(\\d{2}/\\d{2}/\\d{4})");
    /**
     * Captures the digits right after an element whose class is exactly "boule" or "dream"; [^>]*
     * skips any attributes that follow the class.
     */
    private static final Pattern BOULE = Pattern.compile("class=\"boule\"[^>]*>\\s*(\\d+)");
    private static final Pattern DREAM = Pattern.compile("class=\"dream\"[^>]*>\\s*(\\d+)");

    /** Reçoit les étapes d'une récupération, pour le journal. */
    public interface ProgressListener {
        void onProgress(String message);
    }

    /**
     * Télécharge l'archive FDJ et lit son fichier CSV (séparé par ';', colonnes repérées par leur
     * nom dans l'en-tête). Une ligne illisible est ignorée.
     */
    public static List<Tirage> recupererHistorique(ProgressListener listener) throws IOException {
        byte[] archive = telecharger(System.getProperty("eurodreams.url.fdj", URL_FDJ), listener);
        List<Tirage> tirages = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(archive))) {
            ZipEntry entree = zip.getNextEntry();
            while (entree != null && !entree.getName().toLowerCase().endsWith(".csv")) entree = zip.getNextEntry();
            if (entree == null) throw new IOException("Aucun fichier CSV dans l'archive");
            listener.onProgress("Lecture de " + entree.getName());
            // The reader wraps the ZipInputStream itself, which at this point yields only the data
            // of the current CSV entry.
            BufferedReader br = new BufferedReader(new InputStreamReader(zip, StandardCharsets.UTF_8));
            String entete = br.readLine();
            // A missing header gives an empty column list, so every indexOf below returns -1 and
            // the check throws.
            List<String> colonnes = Arrays.asList(entete == null ? new String[0] : entete.trim().split(";"));
            // Layout of index: [0] is the date column, [1] to [6] are boule_1 to boule_6, and [7]
            // is numero_dream; for a header starting "date_de_tirage;boule_1", index[0] is 0 and
            // index[1] is 1.
            int[] index = new int[8];
            index[0] = colonnes.indexOf("date_de_tirage");
            for (int i = 1; i <= 6; i++) index[i] = colonnes.indexOf("boule_" + i);
            index[7] = colonnes.indexOf("numero_dream");
            for (int i : index)
                if (i < 0) throw new IOException("Colonnes inattendues dans " + entree.getName());

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String ligne;
            while ((ligne = br.readLine()) != null) {
                String[] parties = ligne.split(";");
                // Any failure drops only this line: too few fields, a non-numeric value, an
                // unparsable date or an exception from the Tirage constructor. This parser is
                // lenient by default, unlike the one in the entry dialog.
                try {
                    List<Integer> numeros = new ArrayList<>();
                    for (int i = 1; i <= 6; i++) numeros.add(Integer.parseInt(parties[index[i]].trim()));
                    tirages.add(new Tirage(sdf.parse(parties[index[0]].trim()), numeros,
                            Integer.parseInt(parties[index[7]].trim())));
                } catch (Exception e) {
                    // Ligne illisible : ignorée
                }
            }
        }
        listener.onProgress(tirages.size() + " tirage(s) lu(s) dans l'archive");
        return tirages;
    }

    /**
     * Lit le tirage le plus récent de la page de résultats : sa date (jj/mm/aaaa), puis les six
     * boules et le Dream Number qui la suivent. Null si la page ne contient aucun tirage.
     */
    public static Tirage recupererDernierTirage(ProgressListener listener) throws IOException {
        String page = new String(telecharger(System.getProperty("eurodreams.url.dernier", URL_DERNIER), listener),
                StandardCharsets.UTF_8);
        Matcher date = DATE.matcher(page);
        if (!date.find()) {
            listener.onProgress("Aucun tirage trouvé dans la page");
            return null;
        }
        List<Integer> numeros = new ArrayList<>();
        Matcher boule = BOULE.matcher(page);
        // Each search starts where the previous match ended, beginning just after the date. It
        // stops after Grille.NB_NUMEROS balls, so balls printed before the date are never taken.
        for (int debut = date.end(); numeros.size() < Grille.NB_NUMEROS && boule.find(debut); debut = boule.end())
            numeros.add(Integer.parseInt(boule.group(1)));
        Matcher dream = DREAM.matcher(page);
        // The Dream search also starts right after the date, not after the last ball, so it takes
        // the first dream element that follows the date.
        if (numeros.size() < Grille.NB_NUMEROS || !dream.find(date.end())) {
            listener.onProgress("Aucun tirage trouvé dans la page");
            return null;
        }
        try {
            Tirage tirage = new Tirage(new SimpleDateFormat("dd/MM/yyyy").parse(date.group(1)), numeros,
                    Integer.parseInt(dream.group(1)));
            listener.onProgress("Tirage lu : " + tirage);
            return tirage;
        } catch (ParseException e) {
            // The ParseException becomes an IOException, so callers handle a single exception
            // type.
            throw new IOException("Date illisible : " + date.group(1));
        }
    }

    /**
     * Uses a 10 s connect timeout and a 30 s read timeout, and treats any status other than 200 as
     * an error. The finally block disconnects whether reading succeeds or throws.
     */
    private static byte[] telecharger(String adresse, ProgressListener listener) throws IOException {
        listener.onProgress("Connexion à " + adresse);
        HttpURLConnection connexion = (HttpURLConnection) new URL(adresse).openConnection();
        connexion.setConnectTimeout(10000);
        connexion.setReadTimeout(30000);
        connexion.setRequestProperty("User-Agent", "Mozilla/5.0");
        try {
            int statut = connexion.getResponseCode();
            if (statut != 200) throw new IOException("Réponse HTTP " + statut + " de " + adresse);
            try (InputStream in = connexion.getInputStream()) {
                byte[] donnees = in.readAllBytes();
                listener.onProgress(donnees.length + " octets reçus");
                return donnees;
            }
        } finally {
            connexion.disconnect();
        }
    }
}
