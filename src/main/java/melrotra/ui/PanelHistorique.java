/*
 * Shows the stored draws (Tirage) in a read-only JTable that can be sorted by clicking column
 * headers. The list `tirages` is loaded at construction. CSV import and manual entry both append
 * to it, sort it with Collections.sort, save the whole list through DataManager, refill the table
 * with remplirTable and refresh the count label. The table model is always rebuilt from the list,
 * while the row sorter only changes the order in which rows are shown.
 */
package melrotra.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import melrotra.data.DataManager;
import melrotra.model.Grille;
import melrotra.model.Tirage;

/**
 * Panneau d'affichage de l'historique des tirages.
 * Tableau triable avec :
 *   - Date + 6 numéros + Dream Number + Jackpot
 *   - Import CSV
 *   - Ajout manuel d'un tirage
 */
public class PanelHistorique extends JPanel {

    /**
     * Draws kept in Tirage's natural order after every addition; getTirages exposes this same
     * list.
     */
    private List<Tirage>         tirages;
    private JTable               table;
    private DefaultTableModel    modele;
    /**
     * Shows tirages.size(). This can exceed the table's row count, because remplirTable skips
     * draws without a result.
     */
    private JLabel               labelNb;

    /**
     * Draws must be loaded before buildUI, which reads them for the count label and the table.
     */
    public PanelHistorique() {
        setBackground(Theme.BLEU_NUIT);
        setLayout(new BorderLayout(12, 12));
        setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
        tirages = DataManager.chargerTirages();
        buildUI();
    }

    private void buildUI() {
        // ── Header ────────────────────────────────────────────────────────────
        JPanel header = new JPanel(new BorderLayout());
        header.setOpaque(false);

        JLabel titre = new JLabel("📅  Historique des tirages");
        titre.setFont(Theme.FONT_TITRE);
        titre.setForeground(Theme.OR_PRINCIPAL);

        labelNb = new JLabel(tirages.size() + " tirages");
        labelNb.setFont(Theme.FONT_PETIT);
        labelNb.setForeground(Theme.GRIS_DOUX);

        header.add(titre, BorderLayout.WEST);
        header.add(labelNb, BorderLayout.EAST);
        add(header, BorderLayout.NORTH);

        // ── Tableau ───────────────────────────────────────────────────────────
        String[] cols = {"Date", "N°1","N°2","N°3","N°4","N°5","N°6","Dream","Jackpot"};
        // No cell can be edited; new data comes only through import or the add dialog.
        modele = new DefaultTableModel(cols, 0) {
            @Override public boolean isCellEditable(int r, int c) { return false; }
        };
        // Called before the JTable is built; it needs only the model and the list.
        remplirTable();

        // Colours each cell by its view row and column. Selected rows get the highlight colours.
        // Other rows alternate stripes, number columns 1–6 use white, column 7 uses the dream
        // gold, and the date and jackpot use grey.
        table = new JTable(modele) {
            @Override
            public Component prepareRenderer(TableCellRenderer r, int row, int col) {
                Component c = super.prepareRenderer(r, row, col);
                if (isRowSelected(row)) {
                    c.setBackground(Theme.BLEU_CLAIR);
                    c.setForeground(Theme.OR_PRINCIPAL);
                } else {
                    // Even view rows use BLEU_MOYEN and odd ones SURFACE_ALT, so the stripes stay
                    // alternating after sorting.
                    c.setBackground(row % 2 == 0 ? Theme.BLEU_MOYEN : Theme.SURFACE_ALT);
                    c.setForeground(col >= 1 && col <= 6 ? Theme.BLANC_ETOILE
                            : col == 7 ? Theme.OR_DREAM : Theme.GRIS_DOUX);
                }
                return c;
            }
        };

        table.setBackground(Theme.BLEU_MOYEN);
        table.setForeground(Theme.BLANC_ETOILE);
        table.setFont(Theme.FONT_CORPS);
        table.setRowHeight(30);
        table.setGridColor(Theme.GRID_LINE);
        table.setShowVerticalLines(true);
        // Sorting changes only the view; the model keeps list order, and remplirTable rebuilds it
        // in that order.
        table.setAutoCreateRowSorter(true);
        table.getTableHeader().setBackground(Theme.TABLE_HEADER);
        table.getTableHeader().setForeground(Theme.OR_PRINCIPAL);
        table.getTableHeader().setFont(Theme.FONT_SOUS_TITRE);
        table.getTableHeader().setBorder(BorderFactory.createMatteBorder(0,0,2,0, Theme.OR_PRINCIPAL));
        table.setSelectionBackground(Theme.BLEU_CLAIR);
        table.setSelectionForeground(Theme.OR_PRINCIPAL);

        // Centrage et largeurs des colonnes
        DefaultTableCellRenderer centré = new DefaultTableCellRenderer();
        centré.setHorizontalAlignment(SwingConstants.CENTER);
        // Centres columns 1 to 8. The numbers get 50 px and the Dream column 60 px; the jackpot's
        // 50 px is then raised to 200 px below.
        for (int i = 1; i <= 8; i++) {
            table.getColumnModel().getColumn(i).setCellRenderer(centré);
            table.getColumnModel().getColumn(i).setPreferredWidth(i == 7 ? 60 : 50);
        }
        table.getColumnModel().getColumn(0).setPreferredWidth(130);
        table.getColumnModel().getColumn(8).setPreferredWidth(200);

        JScrollPane scroll = new JScrollPane(table);
        scroll.setBorder(BorderFactory.createLineBorder(Theme.BLEU_BORDURE));
        scroll.getViewport().setBackground(Theme.BLEU_MOYEN);
        scroll.getVerticalScrollBar().setBackground(Theme.BLEU_MOYEN);
        add(scroll, BorderLayout.CENTER);

        // ── Boutons bas ───────────────────────────────────────────────────────
        JPanel bas = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 4));
        bas.setOpaque(false);
        JButton btnImporter = creerBouton("📥 Importer CSV", Theme.BLEU_CLAIR, Theme.OR_PALE);
        JButton btnAjouter  = creerBouton("➕ Ajouter tirage", Theme.BLEU_CLAIR, Theme.BLANC_ETOILE);
        bas.add(btnImporter);
        bas.add(btnAjouter);
        add(bas, BorderLayout.SOUTH);

        btnImporter.addActionListener(e -> importerCSV());
        btnAjouter.addActionListener(e -> ajouterTirage());
    }

    private void remplirTable() {
        // Empties the model so repeated calls do not duplicate rows.
        modele.setRowCount(0);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        for (Tirage t : tirages) {
            // Draws without a result are not shown but still count in labelNb.
            if (t.getResultat() == null) continue;
            Object[] row = new Object[9];
            row[0] = t.getDate() != null ? sdf.format(t.getDate()) : "?";
            List<Integer> nums = t.getResultat().getNumeros();
            // Math.min keeps a short number list from overflowing: missing cells stay null and
            // show empty, and numbers beyond NB_NUMEROS are dropped.
            for (int i = 0; i < Math.min(Grille.NB_NUMEROS, nums.size()); i++) row[i+1] = nums.get(i);
            // Stored as text with a star prefix, so this column sorts as a string.
            row[7] = "★ " + t.getResultat().getDreamNumber();
            row[8] = t.getJackpot();
            modele.addRow(row);
        }
    }

    private void importerCSV() {
        JFileChooser fc = new JFileChooser();
        // The title states the expected format, semicolon-separated, as date, six numbers and the
        // dream number.
        fc.setDialogTitle("Importer tirages CSV (date;n1;n2;n3;n4;n5;n6;dream)");
        if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
        // An exception at any step ends in an error dialog, and the steps after it do not run.
        try {
            List<Tirage> nouveaux = DataManager.importerTiragesCSV(fc.getSelectedFile().getAbsolutePath());
            // Imported draws are appended without a duplicate check, then the whole list is
            // re-sorted.
            tirages.addAll(nouveaux);
            Collections.sort(tirages);
            DataManager.sauvegarderTirages(tirages);
            remplirTable();
            labelNb.setText(tirages.size() + " tirages");
            JOptionPane.showMessageDialog(this,
                    nouveaux.size() + " tirage(s) importé(s) !", "Succès", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "Erreur : " + ex.getMessage(), "Erreur", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void ajouterTirage() {
        // The cast requires the panel to sit inside a JFrame. The draw is read from the dialog
        // once setVisible returns, and null means nothing is added.
        AjoutTirageDialog dlg = new AjoutTirageDialog((JFrame) SwingUtilities.getWindowAncestor(this));
        dlg.setVisible(true);
        Tirage t = dlg.getTirage();
        if (t != null) {
            tirages.add(t);
            Collections.sort(tirages);
            DataManager.sauvegarderTirages(tirages);
            remplirTable();
            labelNb.setText(tirages.size() + " tirages");
        }
    }

    /**
     * Reloads draws from storage, then refreshes both the table and the count.
     */
    public void recharger() {
        tirages = DataManager.chargerTirages();
        remplirTable();
        labelNb.setText(tirages.size() + " tirages");
    }

    public List<Tirage> getTirages() { return tirages; }

    /**
     * Static so it can be called without a panel instance. Unlike PanelGrilles.creerBouton, it
     * paints the same fond and fg colours whether or not the button is enabled.
     */
    static JButton creerBouton(String s, Color fond, Color fg) {
        JButton btn = new JButton(s) {
            @Override protected void paintComponent(Graphics g) {
                Graphics2D g2=(Graphics2D)g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
                // Pressed takes precedence over rollover: darker when pressed, brighter when
                // hovered, otherwise the base colour.
                g2.setColor(getModel().isPressed()?fond.darker():getModel().isRollover()?fond.brighter():fond);
                g2.fillRoundRect(0,0,getWidth()-1,getHeight()-1,Theme.RAYON_ARC,Theme.RAYON_ARC);
                g2.setColor(fg); g2.setFont(getFont());
                FontMetrics fm=g2.getFontMetrics();
                g2.drawString(getText(),(getWidth()-fm.stringWidth(getText()))/2,
                        (getHeight()-fm.getHeight())/2+fm.getAscent());
                g2.dispose();
            }
        };
        btn.setFont(Theme.FONT_CORPS); btn.setOpaque(false); btn.setBorderPainted(false);
        btn.setContentAreaFilled(false); btn.setFocusPainted(false);
        btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // Pads the natural width by 20 px and fixes the height at 34 px, the same as the grid
        // panel's buttons.
        btn.setPreferredSize(new Dimension(btn.getPreferredSize().width+20,34));
        return btn;
    }
}
