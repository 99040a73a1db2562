import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Levels: one more fly and a shorter interval each; every third ends with the wasp. */
public class LevelTest {

    private static void goOn() {
        // Releasing SOFT_RIGHT in the pause menu goes on (gameState 5).
        Game.release(Game.SOFT_RIGHT);
        Game.waitUntil("going on", () -> Spider.gameState == 5);
    }

    /** All of the level's flies launched and the interval over: the next spawn ends the level. */
    private static void launchAll() {
        Game.pause();
        // A full active count and ticks past any interval make the next spawn end the level.
        Spider.activeCount = Spider.maxActive;
        Spider.ticks = 10000;
        goOn();
    }

    @Test
    public void levelsGrowAndEveryThirdEndsWithTheWasp() {
        Game.startToMenu();
        Game.startMode(0, 5);
        assertEquals(5, Spider.maxActive);
        // The interval is 400 divided by the fly count: 80 for 5 flies and 66 for 6.
        assertEquals(400 / 5, Spider.spawnInterval);
        launchAll();
        Game.waitUntil("level 2", () -> Spider.level == 2);
        assertEquals(6, Spider.maxActive);
        assertEquals(400 / 6, Spider.spawnInterval);
        launchAll();
        Game.waitUntil("level 3", () -> Spider.level == 3);
        assertEquals(7, Spider.maxActive);
        assertEquals(405 / 7, Spider.spawnInterval);

        launchAll();
        // Level 3 does not advance here. The wasp phase 2 starts once the flies are gone, so the
        // wait is longer.
        Game.waitUntil("the wasp once every fly is gone", 60, () -> Spider.phase == 2);
        assertTrue(Spider.spawnPending);
        assertEquals(3, Spider.level);
        assertEquals(3, Wasp.lives);

        Game.pause();
        Spider.phase = 3; // the wasp ousted the third time
        goOn();
        Game.waitUntil("level 4", () -> Spider.level == 4);
        assertFalse("level 4 does not wait for the wasp", Spider.spawnPending);
    }
}
