import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text with the device's font in one light colour; y is the top of the text. The
 * arguments describe the game's bitmap font, whose art is missing, so the device font stands in.
 */
public class FontRenderer {
    /**
     * One shared small system font, created once for every renderer.
     */
    private static final Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * The arguments are accepted but never stored; every instance draws the same way.
     */
    public FontRenderer(int font, int charWidth, int lineHeight) {
    }

    public final void drawLeft(Graphics g, String text, int x, int y) {
        draw(g, text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawRight(Graphics g, String text, int x, int y) {
        draw(g, text, x, y, Graphics.TOP | Graphics.RIGHT);
    }

    public final void drawCentered(Graphics g, String text, int x, int y) {
        draw(g, text, x, y, Graphics.TOP | Graphics.HCENTER);
    }

    public final void drawCenteredText(Graphics g, String text, int x, int y) {
        drawCentered(g, text, x, y);
    }

    private void draw(Graphics g, String text, int x, int y, int anchor) {
        // Colour and font are set on every call because callers may leave other values on the
        // Graphics.
        g.setColor(255, 255, 220);
        g.setFont(FONT);
        g.drawString(text, x, y, anchor);
    }
}
