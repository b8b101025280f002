package melrotra.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * Fenêtre principale : un onglet par panneau. Choisir un onglet recharge son panneau, pour que
 * les grilles et les tirages enregistrés dans un onglet apparaissent dans les autres.
 */
public class MainWindow extends JFrame {

    public MainWindow() {
        super("EuroDreams");
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        getContentPane().setBackground(Theme.BLEU_NUIT);
        getContentPane().setLayout(new BorderLayout());

        PanelGrilles      panelGrilles      = new PanelGrilles();
        PanelGenerateur   panelGenerateur   = new PanelGenerateur();
        PanelVerification panelVerification = new PanelVerification();
        PanelHistorique   panelHistorique   = new PanelHistorique();
        PanelStatistiques panelStatistiques = new PanelStatistiques();
        // Après une mise à jour enregistrée, les panneaux qui lisent les tirages sont rechargés.
        PanelMiseAJour panelMiseAJour = new PanelMiseAJour(() -> {
            panelHistorique.recharger();
            panelStatistiques.recharger();
            panelGenerateur.recharger();
            panelVerification.recharger();
        });

        JTabbedPane onglets = new JTabbedPane();
        onglets.setBackground(Theme.BLEU_CLAIR);
        onglets.setForeground(Theme.BLANC_ETOILE);
        onglets.setFont(Theme.FONT_SOUS_TITRE);
        onglets.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        onglets.addTab("Grilles", panelGrilles);
        onglets.addTab("Générateur", panelGenerateur);
        onglets.addTab("Vérification", panelVerification);
        onglets.addTab("Historique", panelHistorique);
        onglets.addTab("Statistiques", panelStatistiques);
        onglets.addTab("Gains", new PanelGains());
        onglets.addTab("Mise à jour", panelMiseAJour);

        // Les onglets Gains et Mise à jour n'ont rien à recharger.
        Runnable[] rechargements = { panelGrilles::recharger, panelGenerateur::recharger,
                panelVerification::recharger, panelHistorique::recharger, panelStatistiques::recharger };
        onglets.addChangeListener(e -> {
            int i = onglets.getSelectedIndex();
            // The index is -1 when no tab is selected. Tabs 5 and 6 fall outside the array and
            // reload nothing.
            if (i >= 0 && i < rechargements.length) rechargements[i].run();
        });
        getContentPane().add(onglets, BorderLayout.CENTER);

        setSize(new Dimension(1100, 760));
        setLocationRelativeTo(null);
    }

    /** Construit et affiche la fenêtre ; à appeler sur le thread des événements Swing. */
    public static void lancerApplication() {
        // Swing components must be built on the event thread, hence the rule in the Javadoc.
        new MainWindow().setVisible(true);
    }
}
