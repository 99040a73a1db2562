/*
 * Opens the help page, second in the main menu, and follows the scroll offset through captures of
 * the text area. Each DOWN or UP is judged by whether the area matches the capture taken at offset
 * 0 or at 80.
 */
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

/** The help text scrolls by 80 px within 0 to 160. */
public class ManualTest {

    private static int[] help() {
        return Game.pixels(20, 90, 132, 80);
    }

    @Test
    public void helpTextScrollsWithinItsBounds() {
        Game.startToMenu();
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        Game.waitUntil("the help text", () -> Spider.menuScreen.getState() == 2 && Game.text(20, 90, 132, 80) > 100);
        // 63 is every pixel of a 7x9 box, so both arrows must be drawn fully white.
        Game.waitUntil("the scroll arrows", () -> Game.count(0xffffff, 161, 90, 7, 9) == 63
            && Game.count(0xffffff, 161, 158, 7, 9) == 63);
        int[] top = help();
        Game.key(Game.DOWN);
        Game.waitUntil("the text scrolled by 80", () -> !Arrays.equals(top, help()));
        int[] middle = help();
        Game.key(Game.DOWN);
        Game.waitUntil("the text scrolled to 160", () -> !Arrays.equals(middle, help()));
        // At 160 another DOWN is ignored, so the UP after it lands on 80, which the middle capture
        // shows.
        Game.key(Game.DOWN);
        Game.key(Game.UP);
        Game.waitUntil("160 the lower bound, one step up is 80", () -> Arrays.equals(middle, help()));
        Game.key(Game.UP);
        // Two UPs from 80 reach 0 and stop there, so one DOWN gives 80 again.
        Game.key(Game.UP);
        Game.key(Game.DOWN);
        Game.waitUntil("0 the upper bound, one step down is 80", () -> Arrays.equals(middle, help()));
        assertFalse(Arrays.equals(top, middle));

        Game.key(Game.FIRE);
        Game.waitUntil("back in the main menu", () -> Spider.menuScreen.getState() == 0);
    }
}
