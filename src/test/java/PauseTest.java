/*
 * Pauses a single-player game and checks each way out. The right soft key resumes, and hiding the
 * canvas behind a Form pauses by itself, with FIRE going on. The left soft key after DOWN quits to
 * the main menu with level 1 and score 0. States used are 5 playing, 6 paused and 3 menu.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Pausing by -7, by hiding the MIDlet, going on, and quitting the game. */
public class PauseTest {

    @Test
    public void pauseGoesOnOrQuitsTheGame() {
        Game.startToMenu();
        Game.startMode(0, 5);
        Game.pause();
        Game.waitUntil("the pause menu", () -> Game.count(0x323232, 40, 70, 100, 75) > 5000);
        // Tick count at the pause; it must grow after resuming, which shows the loop runs again
        // and not only the state change.
        int ticks = Spider.ticks;
        Game.key(Game.DOWN);
        Game.key(Game.UP);
        Game.release(Game.SOFT_RIGHT);
        Game.waitUntil("going on", () -> Spider.gameState == 5 && Spider.ticks > ticks);

        Displayable canvas = Game.canvas();
        Display.getDisplay(Game.midlet()).setCurrent(new Form("call"));
        Game.waitUntil("paused while hidden", () -> Spider.gameState == 6);
        Display.getDisplay(Game.midlet()).setCurrent(canvas);
        Game.key(Game.FIRE);
        Game.waitUntil("Continue going on", () -> Spider.gameState == 5);

        Game.pause();
        Game.key(Game.DOWN);
        Game.key(Game.SOFT_LEFT);
        Game.waitUntil("Quit back in the main menu", () -> Spider.gameState == 3);
        assertEquals(1, Spider.level);
        assertEquals(0, Spider.score);
    }
}
