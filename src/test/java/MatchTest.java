/*
 * Plays the two-player match in the emulator with real key releases: 4 moves player 1, 6 moves
 * player 2, and -7 pauses and resumes. It checks that no spider moves while the instructions show
 * and that a lowered spider catches a fly. It also checks that the catch is counted once the
 * spider is back at the top, with sound2 playing.
 */
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

/** The two-player match. */
public class MatchTest {

    private static Dangler spider(String name) {
        return (Dangler) Game.field(Game.midlet(), name);
    }

    @Test
    public void loweredSpidersCatchFliesAndCountThemAtTheTop() {
        Game.startToMenu();
        Game.startMode(1, 10);
        Game.waitUntil("the instructions", () -> Game.text(10, 90, 156, 80) > 300);
        Game.release(Canvas.KEY_NUM4);
        assertTrue("no climbing while the instructions show", (Boolean) Game.field(Game.midlet(), "p1Web"));
        Game.key(Game.FIRE);
        Game.waitUntil("the instructions gone", () -> !(Boolean) Game.field(Game.midlet(), "showInstructions"));

        // Each release of 4 turns player 1 around: the first sends it down past y 60, the second
        // back up to the top at 52.
        Game.release(Canvas.KEY_NUM4);
        Game.waitUntil("player 1 going down", () -> spider("p1Spider").getY() > 60);
        Game.release(Canvas.KEY_NUM4);
        Game.waitUntil("player 1 back at the top", () -> spider("p1Spider").getY() == 52);
        Game.release(Canvas.KEY_NUM6);
        Game.waitUntil("player 2 going down", () -> spider("p2Spider").getY() > 60);

        // The sum covers a catch by either player.
        int before = spider("p1Spider").getCount() + spider("p2Spider").getCount();
        // Flies cross at random heights, so matchUntil keeps lowering any spider that is up and
        // idle until one catches.
        Game.matchUntil("a fly caught", () -> spider("p1Spider").getState() == 2 || spider("p2Spider").getState() == 2);
        Game.waitUntil("the catch counted at the top, with its sound", () -> spider("p1Spider").getCount() + spider("p2Spider").getCount() > before
            && Game.tune("sound2") == Player.STARTED);

        Game.release(Game.SOFT_RIGHT);
        Game.waitUntil("paused", () -> Spider.gameState == 11);
        Game.release(Game.SOFT_RIGHT);
        Game.waitUntil("going on", () -> Spider.gameState == 10);
    }
}
