/**
 * A menu label on its leaf; the selected item is shifted to the left.
 */
public class MenuItem {
    private String text;
    private int x;
    private int y;
    private int shift = 0;

    public MenuItem(String text, int x, int y) {
        this.text = text;
        this.x = x;
        this.y = y;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setY(int y) {
        this.y = y;
    }

    /**
     * The shift is added in getX, so paint moves the label with it.
     */
    public final void setShift(int shift) {
        this.shift = shift;
    }

    public final int getX() {
        return x + shift;
    }

    public final int getY() {
        return y;
    }

    public final void paint() {
        // The label sits 13 pixels right of and 4 below the item's position.
        Spider.menuFont.drawLeft(Spider.currentGraphics, text, getX() + 13, y + 4);
    }
}
