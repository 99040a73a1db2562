import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One image whose frames are width x height, side by side.
 */
public class Sprite {
    private int width;
    private int height;
    private Image image = null;

    public Sprite(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final void loadImage(String path) {
        try {
            image = Image.createImage(getClass().getResourceAsStream(path));
        } catch (IOException ioe) {
            // A failed load is only printed, and the sprite keeps its previous image.
            System.out.println("" + ioe + "  " + path);
        }
    }

    public final void draw(Graphics g, int x, int y) {
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The clip is narrowed to one frame and the strip is drawn shifted left by frame widths, then
     * the caller's clip is restored.
     */
    public final void draw(Graphics g, int x, int y, int frame) {
        // The caller's clip is saved before clipRect narrows it.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        // clipRect intersects with the current clip, so a frame never draws outside the caller's
        // area.
        g.clipRect(x, y, width, height);
        // With width 8, frame 2 draws the strip 16 pixels to the left, leaving its third frame in
        // the clip.
        g.drawImage(image, x - frame * width, y, Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final Image getImage() {
        return image;
    }
}
