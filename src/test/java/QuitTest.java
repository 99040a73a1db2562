/*
 * Picks the item reached by UP from the start of the main menu. It checks that the loop stopped
 * and destroyApp dropped the sprite sheet, menu screen and sound0.
 */
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The Quit item ends the MIDlet. */
public class QuitTest {

    @Test
    public void quitReleasesEverythingAndEndsTheMidlet() {
        Game.startToMenu();
        Spider midlet = Game.midlet();
        Game.key(Game.UP);
        Game.key(Game.FIRE);
        Game.waitUntil("the game loop ended and destroyApp run", () -> !Spider.running && Spider.gameThread == null);
        assertNull(Spider.spriteSheet);
        assertNull(Spider.menuScreen);
        assertNull(Game.field(midlet, "sound0"));
    }
}
