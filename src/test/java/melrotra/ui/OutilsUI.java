package melrotra.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Outils des tests d'écran : données vides, recherche de composants, réponses aux dialogues. */
final class OutilsUI {

    /**
     * Saved data lives in the home directory of the account running the tests, so viderDonnees
     * deletes real files there.
     */
    private static final File DOSSIER = new File(System.getProperty("user.home"));
    /**
     * The initial count is zero, so fin() returns at once if no click was made.
     */
    private static CountDownLatch clic = new CountDownLatch(0);

    private OutilsUI() {}

    /** Part d'un dossier personnel sans grilles ni tirages enregistrés. */
    static void viderDonnees() {
        DOSSIER.mkdirs();
        new File(DOSSIER, ".eurodreams_grilles.ser").delete();
        new File(DOSSIER, ".eurodreams_tirages.ser").delete();
    }

    static <T> T surEdt(Callable<T> action) throws Exception {
        AtomicReference<T> resultat = new AtomicReference<>();
        AtomicReference<Exception> erreur = new AtomicReference<>();
        // invokeAndWait cannot be called from the event thread itself. The action's own exception
        // is rethrown unwrapped on the calling thread.
        SwingUtilities.invokeAndWait(() -> {
            try { resultat.set(action.call()); } catch (Exception e) { erreur.set(e); }
        });
        if (erreur.get() != null) throw erreur.get();
        return resultat.get();
    }

    static <T extends Component> List<T> tous(Container racine, Class<T> type) {
        List<T> trouves = new ArrayList<>();
        for (Component c : racine.getComponents()) {
            if (type.isInstance(c)) trouves.add(type.cast(c));
            // Depth first, in child order. A matching container is also searched.
            if (c instanceof Container) trouves.addAll(tous((Container) c, type));
        }
        return trouves;
    }

    static <T extends Component> T premier(Container racine, Class<T> type) {
        // Throws IndexOutOfBoundsException when nothing matches.
        return tous(racine, type).get(0);
    }

    /** Vrai si la région du haut de la mise en page montre une étiquette qui contient ce texte. */
    static boolean enHaut(Container panneau, String texte) {
        // The panel must use a BorderLayout with a container in NORTH, otherwise the cast fails.
        Component haut = ((BorderLayout) panneau.getLayout()).getLayoutComponent(BorderLayout.NORTH);
        return tous((Container) haut, JLabel.class).stream().anyMatch(l -> l.getText().contains(texte));
    }

    /** Le bouton dont le texte est exactement celui-ci, sinon le premier qui le contient. */
    static AbstractButton bouton(Container racine, String texte) {
        List<AbstractButton> boutons = tous(racine, AbstractButton.class);
        for (AbstractButton b : boutons) if (texte.equals(b.getText())) return b;
        // Labels such as "03" are found by exact match before a button merely containing "3" is
        // considered.
        for (AbstractButton b : boutons) if (b.getText() != null && b.getText().contains(texte)) return b;
        throw new AssertionError("Bouton absent : " + texte);
    }

    /** Clique sans attendre, pour qu'un dialogue modal puisse s'ouvrir ; fin() attend le clic. */
    static void cliquer(AbstractButton b) {
        CountDownLatch fini = new CountDownLatch(1);
        clic = fini;
        // invokeLater keeps the test thread free while a modal dialog opened by the click blocks
        // doClick. The latch is released even if the click throws.
        SwingUtilities.invokeLater(() -> { try { b.doClick(); } finally { fini.countDown(); } });
    }

    static void fin() throws InterruptedException {
        if (!clic.await(10, TimeUnit.SECONDS)) throw new AssertionError("Le clic ne s'achève pas");
    }

    /** Attend un dialogue ouvert qui contient un composant de ce type. */
    static <T extends Component> T dialogue(Class<T> type) throws Exception {
        // Polls every 50 ms, 200 times, for about 10 s.
        for (int essai = 0; essai < 200; essai++) {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing() && !tous(w, type).isEmpty())
                    return surEdt(() -> premier(w, type));
            Thread.sleep(50);
        }
        throw new AssertionError("Aucun dialogue avec " + type.getSimpleName());
    }

    /** Répond au message ou à la question ouverte et rend son texte. */
    static String repondre(int reponse) throws Exception {
        JOptionPane pane = dialogue(JOptionPane.class);
        String message = String.valueOf(pane.getMessage());
        Window fenetre = SwingUtilities.getWindowAncestor(pane);
        // Setting the value closes the option pane's dialog. Waiting until it is hidden keeps the
        // next dialog() call from finding it again.
        surEdt(() -> { pane.setValue(reponse); return null; });
        while (fenetre.isShowing()) Thread.sleep(20);
        return message;
    }

    static void choisirFichier(File fichier) throws Exception {
        JFileChooser fc = dialogue(JFileChooser.class);
        // approveSelection closes the chooser and lets the waiting click continue.
        surEdt(() -> { fc.setSelectedFile(fichier); fc.approveSelection(); return null; });
    }
}
