/*
 * Plays single-player games in the emulated MIDlet and forces both ways to lose by setting
 * Spider's statics: a torn-cell count near the end, then zero lives. It reads the reason from the
 * private gameOverType. It checks that Main Menu stores the score at rank one both in memory and
 * in the Highscore record store. Then it checks that FIRE after the second game over starts a new
 * game with score 0 and three lives.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Game over by a destroyed web or by lost lives; the score enters the highscores. */
public class GameOverTest {

    /**
     * -1 is the value Insect writes when a caught fly tears its cell; the method returns -1 when
     * no cell is torn.
     */
    private static int tornCell() {
        for (int i = 0; i < 9; i++) {
            if (Spider.cellMap[i] == -1) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void gameEndsByTornWebOrLostLivesAndScoreIsKept() throws Exception {
        Game.startToMenu();
        Game.startMode(0, 5);
        Spider.score = 700;
        // With four counted, the next tear is the fifth and the game runs on; the one after it
        // ends the game, leaving tornCells at 6.
        Spider.tornCells = 4; // four cells torn before
        // The colour check waits until the torn cell is painted, not only marked in cellMap.
        Game.waitUntil("the fifth cell torn, drawn from the torn web", () -> tornCell() >= 0
            && Game.count(0x641e1e, 40 + tornCell() % 3 * 32, 62 + tornCell() / 3 * 32, 32, 32) > 0);
        assertEquals(5, Spider.gameState);
        Game.waitUntil("game over at the sixth", () -> Spider.gameState == 7);
        assertEquals(6, Spider.tornCells);
        assertEquals("Spidey's web is destroyed", 0, Game.field(Game.midlet(), "gameOverType"));

        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        Game.waitUntil("Main Menu", () -> Spider.gameState == 3);
        String today = Game.today();
        assertEquals(700, Spider.highscores[0]);
        assertEquals(today, Spider.highscoreNames[0]);
        // Record 1 holds the first rank as an int followed by a UTF string, read back in that
        // order.
        RecordStore store = RecordStore.openRecordStore("Highscore", false);
        DataInputStream first = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        assertEquals(700, first.readInt());
        assertEquals(today, first.readUTF());

        Game.waitUntil("the cursor spider at the first row", () -> Game.cursorAt(48));
        Game.startMode(0, 5);
        // Setting lives to 0 ends the game without waiting for flies to tear the web.
        Avatar.lives = 0;
        Game.waitUntil("game over", () -> Spider.gameState == 7);
        assertEquals("Spidey is dead", 1, Game.field(Game.midlet(), "gameOverType"));
        Game.key(Game.FIRE);
        Game.waitUntil("a new game", () -> Spider.gameState == 5 && Spider.player != null && Avatar.lives == 3);
        assertEquals(0, Spider.score);
    }
}
