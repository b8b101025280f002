/*
 * Builds a read-only Swing view of the EuroDreams prize tiers: a header with a title and an HTML
 * description, a four-column table in the center, and a three-by-three grid of odds below.
 * Everything is assembled once from the constructor. The table rows come from
 * EuroDreamsLogic.getTableGains(), and their raw values are turned into display strings before the
 * table model is created. A JTable subclass recolours each cell as it is drawn, while column
 * renderers set the alignment and the bold font of the prize column, so the final look depends on
 * both working together.
 */
package melrotra.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import melrotra.logic.EuroDreamsLogic;

/**
 * Affiche la grille des 9 rangs de gains de l'EuroDreams.
 */
public class PanelGains extends JPanel {

    /**
     * Sets the panel frame (dark background, 12-pixel gaps, 16-pixel margins) before buildUI fills
     * the NORTH, CENTER and SOUTH regions.
     */
    public PanelGains() {
        setBackground(Theme.BLEU_NUIT);
        setLayout(new BorderLayout(12, 12));
        setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
        buildUI();
    }

    private void buildUI() {
        // Titre
        JPanel header = new JPanel(new BorderLayout(0, 12));
        header.setOpaque(false);
        JLabel titre = new JLabel("🏆  Grille des gains EuroDreams");
        titre.setFont(Theme.FONT_TITRE);
        titre.setForeground(Theme.OR_PRINCIPAL);
        header.add(titre, BorderLayout.WEST);
        add(header, BorderLayout.NORTH);

        // Description du jeu
        JPanel descPanel = new JPanel(new BorderLayout());
        descPanel.setBackground(Theme.SURFACE_ALT);
        descPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Theme.BLEU_BORDURE),
                BorderFactory.createEmptyBorder(12, 16, 12, 16)));
        // HTML lets the label break onto three lines with bold parts, and the inline font colour
        // decides the text colour instead of setForeground.
        JLabel desc = new JLabel(
                "<html><font color='#162033'>" +
                "<b>EuroDreams</b> se joue chaque <b>lundi</b> et <b>jeudi</b>.<br>" +
                "Choisissez <b>6 numéros</b> de 1 à 40 et <b>1 Dream Number</b> de 1 à 5.<br>" +
                "Prix de la grille simple : <b>2,50 €</b> | Jackpot : <b>20 000 € / mois pendant 30 ans</b></font></html>");
        desc.setFont(Theme.FONT_CORPS);
        descPanel.add(desc, BorderLayout.CENTER);
        header.add(descPanel, BorderLayout.SOUTH);

        // Tableau des gains
        String[] cols = {"Rang", "Numéros corrects", "Dream Number", "Gain"};
        // The array is fixed at nine rows and four columns, so getTableGains must return no more
        // than nine rows. Each of its rows must give the rank, the count of correct numbers, a
        // Boolean for the Dream Number and the prize value, in that order.
        Object[][] data = new Object[9][4];
        Object[][] tableGains = EuroDreamsLogic.getTableGains();
        for (int i = 0; i < tableGains.length; i++) {
            // Example: a source row {1, 6, true, prize} becomes "Rang 1", "6 / 6", "✓ Oui" and the
            // prize object unchanged.
            data[i][0] = "Rang " + tableGains[i][0];
            data[i][1] = tableGains[i][1] + " / 6";
            // The cast needs a non-null Boolean in the third slot; anything else throws while the
            // panel is being built.
            data[i][2] = (Boolean) tableGains[i][2] ? "✓ Oui" : "✗ Non requis";
            data[i][3] = tableGains[i][3];
        }

        // Overriding isCellEditable blocks in-place editing of every cell.
        DefaultTableModel modele = new DefaultTableModel(data, cols) {
            @Override public boolean isCellEditable(int r, int c) { return false; }
        };
        JTable table = new JTable(modele) {
            @Override
            public Component prepareRenderer(TableCellRenderer r, int row, int col) {
                // Colours are set on the component after super has configured it, so they override
                // the renderer's own choices, including selection colours.
                Component c = super.prepareRenderer(r, row, col);
                // Row 0 gets its own background, and the other rows alternate: row 2 uses
                // BLEU_MOYEN and row 3 uses SURFACE_ALT.
                c.setBackground(row == 0 ? Theme.SURFACE_SUCCESS : ((row % 2 == 0) ? Theme.BLEU_MOYEN : Theme.SURFACE_ALT));
                // Foreground precedence: row 0 comes first, then the prize column, then a Dream
                // Number cell whose text starts with the check mark, all remaining cells using
                // BLANC_ETOILE. The check is read from the local data array, not from the model.
                if (row == 0) c.setForeground(Theme.VERT_GAIN);
                else if (col == 3) c.setForeground(Theme.OR_PRINCIPAL);
                else if (col == 2 && data[row][2].toString().startsWith("✓")) c.setForeground(Theme.OR_DREAM);
                else c.setForeground(Theme.BLANC_ETOILE);
                return c;
            }
        };
        table.setBackground(Theme.BLEU_MOYEN);
        table.setForeground(Theme.BLANC_ETOILE);
        table.setFont(Theme.FONT_CORPS);
        table.setRowHeight(34);
        table.setGridColor(Theme.GRID_LINE);
        table.setShowVerticalLines(true);
        table.setEnabled(false);
        table.getTableHeader().setBackground(Theme.TABLE_HEADER);
        table.getTableHeader().setForeground(Theme.OR_PRINCIPAL);
        table.getTableHeader().setFont(Theme.FONT_SOUS_TITRE);

        DefaultTableCellRenderer centré = new DefaultTableCellRenderer();
        centré.setHorizontalAlignment(SwingConstants.CENTER);
        // Columns 0 to 2 share one centered renderer instance; Swing reuses a renderer like a
        // stamp for every cell, so one instance is enough.
        for (int i = 0; i < 3; i++) table.getColumnModel().getColumn(i).setCellRenderer(centré);
        Font gainFont = new Font(Font.DIALOG, Font.BOLD, 13);
        DefaultTableCellRenderer gainRenderer = new DefaultTableCellRenderer() {
            // The default renderer takes the table font on each call, so the bold font comes after.
            @Override
            public Component getTableCellRendererComponent(JTable t, Object v, boolean sel, boolean foc, int row, int col) {
                super.getTableCellRendererComponent(t, v, sel, foc, row, col);
                setFont(gainFont);
                return this;
            }
        };
        // Only the prize column is left-aligned, so long prize texts start at the cell edge.
        gainRenderer.setHorizontalAlignment(SwingConstants.LEFT);
        table.getColumnModel().getColumn(3).setCellRenderer(gainRenderer);
        // The preferred widths add up to 620 pixels, and the prize column gets the most room.
        table.getColumnModel().getColumn(0).setPreferredWidth(80);
        table.getColumnModel().getColumn(1).setPreferredWidth(150);
        table.getColumnModel().getColumn(2).setPreferredWidth(130);
        table.getColumnModel().getColumn(3).setPreferredWidth(260);

        JScrollPane scroll = new JScrollPane(table);
        scroll.setBorder(BorderFactory.createLineBorder(Theme.BLEU_BORDURE));
        // Painting the viewport keeps the space below the last row the same colour as the table.
        scroll.getViewport().setBackground(Theme.BLEU_MOYEN);
        add(scroll, BorderLayout.CENTER);

        // Panneau probabilités
        JPanel probPanel = new JPanel(new GridLayout(3, 3, 8, 6));
        probPanel.setOpaque(false);
        probPanel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
        // The three-by-three grid takes these nine entries row by row, in array order. Each entry
        // holds the odds text, the rank label and a hex colour string for the odds.
        String[][] probs = {
            {"1 chance sur 19 316 716", "Rang 1 (Jackpot)", "#16803A"},
            {"1 chance sur 3 219 452", "Rang 2", "#B87500"},
            {"1 chance sur 189 379", "Rang 3", "#B87500"},
            {"1 chance sur 31 563", "Rang 4", "#162033"},
            {"1 chance sur 2 481", "Rang 5", "#162033"},
            {"1 chance sur 413", "Rang 6", "#162033"},
            {"1 chance sur 77", "Rang 7", "#5F6F89"},
            {"1 chance sur 49", "Rang 8", "#5F6F89"},
            {"1 chance sur 37", "Rang 9", "#5F6F89"}
        };
        for (String[] p : probs) {
            JPanel item = new JPanel(new BorderLayout(4,0));
            item.setBackground(Theme.SURFACE_ALT);
            item.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createLineBorder(Theme.GRID_LINE),
                    BorderFactory.createEmptyBorder(6,10,6,10)));
            JLabel prob = new JLabel(p[0]);
            // Color.decode parses the entry's hex string and throws NumberFormatException if it is
            // malformed.
            prob.setForeground(Color.decode(p[2]));
            prob.setFont(new Font(Font.DIALOG, Font.BOLD, 11));
            JLabel rang = new JLabel(p[1]);
            rang.setForeground(Theme.GRIS_DOUX);
            rang.setFont(Theme.FONT_PETIT);
            // The odds take the CENTER slot, and the rank label sits beneath them in SOUTH.
            item.add(prob, BorderLayout.CENTER);
            item.add(rang, BorderLayout.SOUTH);
            probPanel.add(item);
        }
        add(probPanel, BorderLayout.SOUTH);
    }
}
