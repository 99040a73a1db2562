/*
 * Opens the credits by moving up twice from Start, wrapping past Quit to Info. It captures a strip
 * of the English text, sets Spider.language to 1 and waits until that strip's pixels change.
 */
import java.util.Arrays;

import org.junit.Test;

/** The credits in the current language. */
public class InfoTest {

    @Test
    public void creditsFollowTheLanguage() {
        Game.startToMenu();
        Game.key(Game.UP);
        Game.key(Game.UP);
        Game.key(Game.FIRE);
        Game.waitUntil("the credits", () -> Spider.menuScreen.getState() == 5 && Game.text(20, 90, 136, 60) > 200);
        int[] english = Game.pixels(20, 125, 136, 12);
        Spider.language = 1;
        Game.waitUntil("German credits", () -> !Arrays.equals(english, Game.pixels(20, 125, 136, 12)));
        Game.key(Game.FIRE);
        Game.waitUntil("back in the main menu", () -> Spider.menuScreen.getState() == 0);
    }
}
