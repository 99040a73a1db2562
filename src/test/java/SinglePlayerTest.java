/*
 * Plays a single-player game until a fly reaches state 3, caught in the web. It sends the spider
 * to that fly's cell with the number key for the cell. Alternating 4 and 6 then wraps the fly for
 * 100 points. The cell map reads 3 while the fly is caught and 1 after it is wrapped.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

/** Flies caught in the web, the spider sent there and the fly wrapped and let down. */
public class SinglePlayerTest {

    /**
     * Index of the first fly in state 3, or -1 when none is caught; only the first flyCount
     * entries are scanned.
     */
    private static int caughtFly() {
        for (int i = 0; i < Spider.flyCount; i++) {
            if (Spider.flies[i].getState() == 3) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void caughtFlyIsWrappedForAHundredAndLetDown() {
        Game.startToMenu();
        Game.startMode(0, 5);
        Game.waitUntil("the board with Score and Level", () -> Game.count(0x142846, 0, 0, 176, 40) > 0 && Game.text(20, 178, 140, 12) > 50);
        Game.waitUntil("a fly caught, with its sound", () -> caughtFly() >= 0 && Game.tune("sound1") == Player.STARTED);
        Insect fly = Spider.flies[caughtFly()];
        int cell = fly.getCell();
        assertEquals(3, Spider.cellMap[cell]);

        // KEY_NUM1 to KEY_NUM9 are consecutive codes, so cell 0 is key 1 and cell 4 is key 5.
        Game.key(Canvas.KEY_NUM1 + cell);
        Game.waitUntil("the spider wrapping it", () -> Spider.player.getMode() == 3 && fly.getState() == 4);
        for (int i = 0; i < 4; i++) {
            Game.key(Canvas.KEY_NUM4);
            Game.key(Canvas.KEY_NUM6);
        }
        Game.waitUntil("the fly wrapped, with its sound", () -> Spider.score == 100 && Game.tune("sound2") == Player.STARTED);
        assertEquals(1, Spider.cellMap[cell]);
        Game.waitUntil("the fly let down out of the web", () -> fly.getState() == 1);
    }
}
