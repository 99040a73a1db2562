import javax.microedition.lcdui.Image;

/**
 * The game's images by index, drawn into Spider.currentGraphics. Each is a strip of frames of
 * the size given in FRAME_SIZES.
 */
public class SpriteSheet {
    private static final String[] FILES = {
        "/logo.png",            // 0 logo
        "/title.png",           // 1 title screen
        "/spider.png",          // 2 spider's body
        "/eyes.png",            // 3 eyes: open, shut
        "/legs.png",            // 4 eight legs
        "/fly.png",             // 5 fly's body
        "/wings.png",           // 6 fly's wings: beating (2), wrapped
        "/spider_life.png",     // 7 spider's life token
        "/wasp.png",            // 8 wasp: flying (2), ousted
        "/wasp_life.png",       // 9 wasp's life token
        "/web.png",             // 10 web board
        "/web_torn.png",        // 11 torn web board
        "/spider_wrap.png",     // 12 wrapping spider (2)
        "/menu_box.png",        // 13 menu box rows (2)
        "/match.png",           // 14 match background
        "/spider2.png",         // 15 player 2's body
        "/match_flies.png",     // 16 match flies: left (2), right (2)
        "/spider_carry.png"     // 17 spider carrying a fly: player 1, player 2
    };
    /**
     * Indexed in parallel with FILES, so both arrays must keep the same length and order. For
     * example, the eyes entry {8, 4} makes two 8x4 frames.
     */
    private static final int[][] FRAME_SIZES = {
        {116, 66}, {176, 208}, {24, 24}, {8, 4}, {8, 8}, {16, 16}, {8, 8}, {20, 20}, {48, 48},
        {20, 20}, {176, 208}, {96, 96}, {32, 32}, {100, 15}, {176, 208}, {24, 24}, {26, 20}, {32, 32}
    };
    private Sprite[] sprites = new Sprite[FILES.length];

    public SpriteSheet() {
        // Only images 0 to 3 exist at first; any other index must be loaded with loadRange before
        // getImage, draw or drawFrame use it.
        loadRange(0, 3);
    }

    public final void loadRange(int first, int last) {
        // Both bounds are inclusive.
        for (int i = first; i <= last; i++) {
            sprites[i] = new Sprite(FRAME_SIZES[i][0], FRAME_SIZES[i][1]);
            sprites[i].loadImage(FILES[i]);
        }
    }

    public final void unloadRange(int first, int last) {
        for (int i = first; i <= last; i++) {
            // Only this reference is dropped; the index must be loaded again before it is drawn.
            sprites[i] = null;
        }
    }

    public final Image getImage(int index) {
        return sprites[index].getImage();
    }

    public final void draw(int index, int x, int y) {
        sprites[index].draw(Spider.currentGraphics, x, y);
    }

    public final void drawFrame(int index, int frame, int x, int y) {
        sprites[index].draw(Spider.currentGraphics, x, y, frame);
    }
}
