/*
 * Checks the scores screen empty, then with a Highscore store written by hand. Each of the five
 * records holds an int score followed by a UTF date. A replayed start-up loads them into
 * highscores and highscoreNames. Only the two scored rows are drawn, and the rows scored 0 leave
 * the area below empty.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The five best scores with their dates from "Highscore", or "no entries". */
public class ScoresTest {

    /**
     * Three UP presses from the first item reach the scores item, and the wait proves state 4
     * opened.
     */
    private static void openScores() {
        Game.key(Game.UP);
        Game.key(Game.UP);
        Game.key(Game.UP);
        Game.key(Game.FIRE);
        Game.waitUntil("the scores", () -> Spider.menuScreen.getState() == 4);
    }

    @Test
    public void scoresComeFromTheHighscoreStore() throws Exception {
        Game.startToMenu();
        openScores();
        // Text mid-screen but none where the first score row sits means the no entries message.
        Game.waitUntil("no entries", () -> Game.text(40, 110, 96, 12) > 20 && Game.text(30, 80, 40, 12) == 0);
        Game.key(Game.FIRE);
        Game.waitUntil("back in the main menu", () -> Spider.menuScreen.getState() == 0);

        RecordStore store = RecordStore.openRecordStore("Highscore", true);
        String[] dates = {"3.4.07", "1.2.06", "nan", "nan", "nan"};
        int[] scores = {500, 300, 0, 0, 0};
        for (int i = 0; i < 5; i++) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(scores[i]);
            out.writeUTF(dates[i]);
            store.addRecord(bytes.toByteArray(), 0, bytes.size());
        }
        store.closeRecordStore();
        Spider.gameState = 0; // the next start reads the store
        Game.waitUntil("the splash", () -> Spider.gameState == 1);
        // Records come back in store order: the 500 first and the second date at index 1.
        assertEquals(500, Spider.highscores[0]);
        assertEquals("1.2.06", Spider.highscoreNames[1]);
        Game.toMenu();
        openScores();
        Game.waitUntil("two rows, each with score and date", () -> Game.text(30, 80, 40, 12) > 20 && Game.text(110, 80, 36, 12) > 20
            && Game.text(30, 100, 40, 12) > 20 && Game.text(110, 100, 36, 12) > 20 && Game.text(30, 120, 116, 50) == 0);
    }
}
