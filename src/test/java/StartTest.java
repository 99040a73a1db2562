/*
 * Starts the MIDlet and follows the start-up screens by their colours. The splash is a white top
 * with a red logo block. The title fills the screen in one colour in state 1, and the loading
 * screen is mostly black with text. Last comes state 3, with the menu screen and font created.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Splash (logo on white), title, loading screen, main menu. */
public class StartTest {

    @Test
    public void splashLeadsThroughTitleAndLoadingToMainMenu() {
        Game.start();
        Game.waitUntil("the logo on white", () -> Game.count(0xffffff, 0, 0, 176, 20) == 176 * 20
            && Game.count(0xc81e1e, 30, 71, 116, 66) == 116 * 66);
        Game.key(Game.FIRE);
        Game.waitUntil("the title", () -> Game.count(0x3c1450, 0, 0, 176, 208) == 176 * 208);
        assertEquals(1, Spider.gameState);
        Game.key(Game.FIRE);
        Game.waitUntil("the loading screen", () -> Game.count(0, 0, 0, 176, 20) > 3000 && Game.text(40, 90, 96, 30) > 0);
        Game.waitUntil("the main menu", () -> Spider.gameState == 3);
        Game.waitUntil("the menu screen", () -> Game.count(0x1e4646, 0, 0, 176, 40) > 0);
        assertTrue(Spider.menuScreen != null && Spider.menuFont != null);
    }
}
