// Serveur de remplacement, écrit pour ce projet : il tient lieu, sur cette machine, de l'archive
// ZIP des résultats de la FDJ et de la page de résultats EuroDreams, qu'on ne peut pas joindre
// d'ici. Il sert ses propres données, tirées d'un fichier CSV.
//
//   java stubs/ServeurTirages.java PORT [CSV]      (CSV : stubs/tirages.csv par défaut)
//
//   /eurodreams.zip : une archive ZIP qui contient le fichier CSV, refaite à chaque requête
//   /resultats      : une page HTML qui montre le tirage le plus récent du CSV

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ServeurTirages {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path csv = Path.of(args.length > 1 ? args[1] : "stubs/tirages.csv");
        HttpServer serveur = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        serveur.createContext("/eurodreams.zip", ex -> repondre(ex, "application/zip", archive(csv)));
        serveur.createContext("/resultats", ex -> repondre(ex, "text/html; charset=UTF-8",
                page(csv).getBytes(StandardCharsets.UTF_8)));
        serveur.start();
        System.out.println("Serveur de tirages sur http://127.0.0.1:" + port + " (" + csv + ")");
    }

    private static void repondre(HttpExchange ex, String type, byte[] corps) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, corps.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(corps);
        }
    }

    private static byte[] archive(Path csv) throws IOException {
        ByteArrayOutputStream octets = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(octets)) {
            zip.putNextEntry(new ZipEntry(csv.getFileName().toString()));
            zip.write(Files.readAllBytes(csv));
            zip.closeEntry();
        }
        return octets.toByteArray();
    }

    /** Page de résultats du tirage le plus récent du CSV (colonnes repérées par leur nom). */
    private static String page(Path csv) throws IOException {
        List<String> lignes = Files.readAllLines(csv, StandardCharsets.UTF_8);
        List<String> colonnes = Arrays.asList(lignes.get(0).trim().split(";"));
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String[] dernier = null;
        Date dateDernier = null;
        for (String ligne : lignes.subList(1, lignes.size())) {
            String[] parties = ligne.split(";");
            try {
                Date date = sdf.parse(parties[colonnes.indexOf("date_de_tirage")].trim());
                if (dateDernier == null || date.after(dateDernier)) {
                    dernier = parties;
                    dateDernier = date;
                }
            } catch (Exception e) {
                // Ligne illisible : ignorée
            }
        }
        StringBuilder html = new StringBuilder("<html><body><h1>Résultats EuroDreams</h1>\n");
        if (dernier != null) {
            html.append("<p>Tirage du <span class=\"date\">").append(sdf.format(dateDernier)).append("</span></p>\n");
            for (int i = 1; i <= 6; i++)
                html.append("<span class=\"boule\">").append(dernier[colonnes.indexOf("boule_" + i)].trim()).append("</span>\n");
            html.append("<span class=\"dream\">").append(dernier[colonnes.indexOf("numero_dream")].trim()).append("</span>\n");
        }
        return html.append("</body></html>\n").toString();
    }
}
