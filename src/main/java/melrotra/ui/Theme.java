package melrotra.ui;

import java.awt.Color;
import java.awt.Font;

/**
 * Palette de couleurs et constantes visuelles de l'interface.
 * Thème clair :
 * - Fonds blancs / bleu-gris pâle
 * - Accents or pour les numéros et actions principales
 * - Fonds plats clairs
 */
public final class Theme {

    /**
     * Holds only constants and a static helper, so it is never instantiated.
     */
    private Theme() {}

    // ── Fonds (clairs) des panneaux ──────────────────────────────
    public static final Color BLEU_NUIT  = new Color(0xF4F8FF); // fond global très clair
    public static final Color BLEU_MOYEN = new Color(0xFFFFFF); // panneaux blancs
    public static final Color BLEU_CLAIR = new Color(0xE4EEFF); // accents clairs
    public static final Color BLEU_BORDURE = new Color(0xAFC3E6); // liserés / bordures pâles

    // ── Couleurs principales (Accents or) ──────────────────────
    public static final Color OR_PRINCIPAL = new Color(0xB87500); // numérotation or
    public static final Color OR_PALE      = new Color(0xFFF1B8); // variante pâle pour sur-accent
    public static final Color OR_DREAM     = new Color(0xD98200); // dream number (orange chaud)

    // ── Texte (lisible sur fond clair) ───────────────────────────
    public static final Color BLANC_ETOILE = new Color(0x162033); // texte principal quasi-noir
    public static final Color GRIS_DOUX    = new Color(0x5F6F89); // texte secondaire

    // ── Sémantique statuts ──────────────────────────────────────
    public static final Color VERT_GAIN    = new Color(0x16803A);
    public static final Color ROUGE_ERREUR = new Color(0xC83E3E);

    // ── Boules de grille (fond clair + texte sombre + liseré) ────
    public static final Color BOULE_NORMALE  = new Color(0x2F66D0);
    public static final Color BOULE_TROUVEE  = new Color(0x16803A); // vert gain
    public static final Color BOULE_MANQUEE  = new Color(0xE2E8F0); // rempli clair

    // ── Surfaces claires (boutons, compteurs, tableaux) ──────────
    public static final Color SURFACE_ALT      = new Color(0xEEF4FF); // boutons/compteurs clairs
    public static final Color SURFACE_ACCENT   = new Color(0xEAF2FF); // clair/lisible
    public static final Color SURFACE_SUCCESS   = new Color(0xE8F7EE);
    public static final Color TABLE_HEADER      = new Color(0xDDEAFF);
    public static final Color GRID_LINE        = new Color(0xD1DDF0);
    public static final Color LOG_BACKGROUND    = new Color(0xF8FBFF);
    public static final Color LOG_TEXT         = new Color(0x176B37); // texte journal vert foncé

    // ── Polices ─────────────────────────────────────────────────
    public static final Font FONT_TITRE      = new Font(Font.DIALOG, Font.BOLD,  22);
    public static final Font FONT_SOUS_TITRE = new Font(Font.DIALOG, Font.BOLD,  14);
    public static final Font FONT_CORPS      = new Font(Font.DIALOG, Font.PLAIN, 13);
    public static final Font FONT_PETIT      = new Font(Font.DIALOG, Font.PLAIN, 11);
    public static final Font FONT_BOULE      = new Font(Font.DIALOG, Font.BOLD,  15);
    public static final Font FONT_BOULE_SM   = new Font(Font.DIALOG, Font.BOLD,  12);
    public static final Font FONT_MONO       = new Font(Font.MONOSPACED, Font.PLAIN, 12);

    // ── Dimensions ──────────────────────────────────────────────
    public static final int DIAM_BOULE = 42;
    public static final int DIAM_DREAM = 38;
    /**
     * Corner arc of the panels' rounded buttons. The number balls use their own arc of 20.
     */
    public static final int RAYON_ARC  = 8;

    /**
     * Mélange deux couleurs. t=0 → c1, t=1 → c2.
     */
    public static Color melangerCouleurs(Color c1, Color c2, float t) {
        // This is linear interpolation per channel, truncated to int. For black and white with t =
        // 0.5, each channel is 127.
        int r = (int)(c1.getRed()   * (1-t) + c2.getRed()   * t);
        int g = (int)(c1.getGreen() * (1-t) + c2.getGreen() * t);
        int b = (int)(c1.getBlue()  * (1-t) + c2.getBlue()  * t);
        // Clamping keeps the components within 0 to 255 when t is outside 0..1, where the Color
        // constructor would otherwise throw.
        return new Color(
                Math.max(0, Math.min(255, r)),
                Math.max(0, Math.min(255, g)),
                Math.max(0, Math.min(255, b)));
    }
}
