/*
 * Drives the running MIDlet's main menu and reads its state off the painted screen: the selected
 * row from the leaf colour, the cursor spider from the body colour. It checks that the selection
 * wraps at both ends and that -7 jumps to Quit. It also checks that FIRE opens Info, where the
 * cursor spider sways, and that -6 opens Start.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The main menu's selection, cursor spider and opening of items. */
public class MainMenuTest {
    private static final int LEAF = 0x286e28;
    private static final int BODY = 0xa06428;

    /** The selected item's leaf is shifted 10 px left, into x 98 to 107. */
    static int selected(int rows, int firstY) {
        for (int i = 0; i < rows; i++) {
            // A row counts only when the whole 8x16 block at x 99 is leaf-coloured; rows lie 20 px
            // apart from firstY.
            if (Game.count(LEAF, 99, firstY + 20 * i + 2, 8, 16) == 8 * 16) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void selectionWrapsCursorFollowsAndItemsOpen() {
        Game.startToMenu();
        Game.waitUntil("Start selected", () -> selected(6, 50) == 0);
        Game.key(Game.UP);
        Game.waitUntil("Quit selected after wrapping at the top", () -> selected(6, 50) == 5);
        Game.key(Game.DOWN);
        Game.waitUntil("Start selected after wrapping at the bottom", () -> selected(6, 50) == 0);

        Game.key(Game.SOFT_RIGHT);
        Game.waitUntil("-7 selecting Quit", () -> selected(6, 50) == 5);
        // The Quit row starts at y 150, that is 50 + 5 * 20.
        Game.waitUntil("the cursor spider at the Quit row", () -> Game.count(BODY, 50, 150, 12, 20) > 200);

        Game.key(Game.UP);
        Game.key(Game.FIRE);
        Game.waitUntil("Info opened", () -> Spider.menuScreen.getState() == 5);
        Game.waitUntil("the cursor spider swaying", () -> Game.count(BODY, 36, 0, 4, 208) > 0);

        Game.key(Game.SOFT_RIGHT);
        Game.waitUntil("back in the main menu", () -> Spider.menuScreen.getState() == 0);
        Game.key(Game.SOFT_LEFT);
        Game.waitUntil("Start opened by -6", () -> Spider.menuScreen.getState() == 1);
        // Opening Start changes only the menu screen; gameState stays 3 until a mode is chosen.
        assertEquals(3, Spider.gameState);
    }
}
