/*
 * Tests the online update against a local HTTP server that runs stubs/ServeurTirages.java in a
 * separate JVM, started once for the class on a free port with a temporary copy of
 * stubs/tirages.csv. Before each test, the properties eurodreams.url.fdj and
 * eurodreams.url.dernier are pointed at that server and the stored data is cleared. After all
 * tests, the server process is destroyed and both properties are cleared. The tests call
 * WebScraper directly and also through the "Historique complet" button of PanelMiseAJour, then
 * wait on the reload callback or poll the panel's journal text.
 */
package melrotra.ui;

import static melrotra.ui.OutilsUI.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melrotra.data.DataManager;
import melrotra.data.WebScraper;
import melrotra.model.Tirage;

/** La mise à jour en ligne, servie par le serveur de remplacement de stubs/. */
class PanelMiseAJourTest {

    /**
     * Discards progress messages, for tests that do not check them.
     */
    private static final WebScraper.ProgressListener JOURNAL = message -> {};
    private static Process serveur;
    private static String adresse;

    @BeforeAll
    static void demarrerServeur(@TempDir Path dossier) throws Exception {
        // Le CSV du serveur, plus une ligne illisible que la lecture doit ignorer.
        List<String> lignes = new ArrayList<>(Files.readAllLines(Path.of("stubs/tirages.csv")));
        // The line is added only to the temporary copy, so stubs/tirages.csv itself is never
        // changed.
        lignes.add("2024072;LUNDI;;1;2;3;4;5;6;1");
        Path csv = Files.write(dossier.resolve("tirages.csv"), lignes);
        int port;
        // Port 0 asks the system for a free port, and the socket closes at the end of the try so
        // the server process can bind that port.
        try (ServerSocket libre = new ServerSocket(0)) { port = libre.getLocalPort(); }
        // Using java.home runs the same JDK that runs the tests, which launches the .java file
        // directly from source. redirectErrorStream merges stderr into stdout, so a startup error
        // becomes the first line read below.
        serveur = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/ServeurTirages.java", String.valueOf(port), csv.toString())
                .redirectErrorStream(true).start();
        // Blocks until the server prints its startup line, which it does only after start(), so no
        // test runs before the server is listening. If the process dies first, the line is null
        // and the assertion fails.
        String pret = new BufferedReader(new InputStreamReader(serveur.getInputStream())).readLine();
        assertTrue(pret != null && pret.startsWith("Serveur de tirages"), pret);
        adresse = "http://127.0.0.1:" + port;
    }

    @AfterAll
    static void arreterServeur() {
        serveur.destroy();
        // Cleared so that later test classes do not read these server addresses.
        System.clearProperty("eurodreams.url.fdj");
        System.clearProperty("eurodreams.url.dernier");
    }

    @BeforeEach
    void pointerSurLeServeur() {
        // Set again before every test because the error test overwrites both properties.
        System.setProperty("eurodreams.url.fdj", adresse + "/eurodreams.zip");
        System.setProperty("eurodreams.url.dernier", adresse + "/resultats");
        viderDonnees();
    }

    @Test
    void lHistoriqueCompletRendLesTiragesLisiblesDeLArchive() throws IOException {
        List<String> messages = new ArrayList<>();
        List<Tirage> tirages = WebScraper.recupererHistorique(messages::add);
        assertEquals(7, tirages.size());
        // Draws come back newest first: index 0 is 04/07/2024 and index 6 is the oldest,
        // 13/06/2024.
        assertEquals("04/07/2024 : 03 - 14 - 19 - 26 - 33 - 38  [4]", tirages.get(0).toString());
        assertEquals("13/06/2024", tirages.get(6).getDateCourte());
        assertEquals("Connexion à " + adresse + "/eurodreams.zip", messages.get(0));
        assertEquals("7 tirage(s) lu(s) dans l'archive", messages.get(messages.size() - 1));
    }

    @Test
    void leDernierTirageEstLePlusRecentDuServeur() throws IOException {
        Tirage dernier = WebScraper.recupererDernierTirage(JOURNAL);
        assertEquals("04/07/2024 : 03 - 14 - 19 - 26 - 33 - 38  [4]", dernier.toString());
    }

    @Test
    void historiqueCompletDuPanneauAjouteLesNouvellesDatesEtRecharge() throws Exception {
        CountDownLatch rechargement = new CountDownLatch(1);
        // The Runnable is the panel's reload callback. Counting down the latch lets the test wait
        // up to 20 s for the update, which finishes off the event thread.
        PanelMiseAJour panel = new PanelMiseAJour(rechargement::countDown);
        assertTrue(enHaut(panel, "Mise à jour des données"), "le titre au-dessus des sources");
        SwingUtilities.invokeAndWait(() -> bouton(panel, "Historique complet").doClick());
        assertTrue(rechargement.await(20, TimeUnit.SECONDS));

        List<Tirage> tirages = DataManager.chargerTirages();
        // The journal reports 44 draws in store with 4 added, so the download merges its new dates
        // into the existing store rather than replacing it.
        assertEquals(44, tirages.size());
        assertEquals("04/07/2024", tirages.get(0).getDateCourte());
        assertEquals("20/06/2024", tirages.get(4).getDateCourte());
        assertTrue(journal(panel).contains("[OK] 44 tirages en base (4 ajouté(s))"), journal(panel));
    }

    @Test
    void unServeurInjoignableOuUneReponseEnErreurDonnentIOException() throws Exception {
        // The server has no /absente context, so it answers 404 and the exception message starts
        // with that status.
        System.setProperty("eurodreams.url.dernier", adresse + "/absente");
        IOException absente = assertThrows(IOException.class, () -> WebScraper.recupererDernierTirage(JOURNAL));
        assertTrue(absente.getMessage().startsWith("Réponse HTTP 404"));

        int fermé;
        // The port is released before use, so nothing listens there and the connection itself
        // fails.
        try (ServerSocket libre = new ServerSocket(0)) { fermé = libre.getLocalPort(); }
        System.setProperty("eurodreams.url.fdj", "http://127.0.0.1:" + fermé + "/eurodreams.zip");
        assertThrows(IOException.class, () -> WebScraper.recupererHistorique(JOURNAL));

        // With a null callback there is no latch to wait on, so the loop below polls the journal
        // every 50 ms, at most 200 times (10 s).
        PanelMiseAJour panel = new PanelMiseAJour(null);
        SwingUtilities.invokeAndWait(() -> bouton(panel, "Historique complet").doClick());
        for (int essai = 0; essai < 200 && !journal(panel).contains("[ERR] Erreur : "); essai++) Thread.sleep(50);
        assertTrue(journal(panel).contains("[ERR] Erreur : "), journal(panel));
        // A failed update must leave no data file in the user's home directory.
        assertFalse(new File(System.getProperty("user.home"), ".eurodreams_tirages.ser").exists());
    }

    /**
     * Reads the first JTextArea of the panel on the event thread.
     */
    private static String journal(PanelMiseAJour panel) throws Exception {
        return surEdt(() -> premier(panel, JTextArea.class).getText());
    }
}
