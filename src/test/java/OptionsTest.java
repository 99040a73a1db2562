/*
 * Walks the options screen through volume, sound, vibration and language, then reads the four ints
 * saved in record 1 of the Settings store. The asserted values put them in the order sound flag,
 * vibration flag, volume, language. A second visit proves that leaving the screen saves too. A
 * replayed start-up proves the saved values replace the defaults.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Sound, volume, vibration and language, saved in "Settings" and loaded by the next start. */
public class OptionsTest {

    /** Pixels of the volume bars: bar k of n is k + 1 px high and 3 px wide. */
    private static int bars(int n) {
        // Bar heights 1 to n summed, times the width of 3; for n = 5 that is 3 * 15 = 45 pixels,
        // for n = 10 it is 3 * 55 = 165.
        return 3 * n * (n + 1) / 2;
    }

    /**
     * White pixels in a 70 by 20 strip at row y; the cross over a switched-off option pushes this
     * above 20, and 0 means no cross is drawn.
     */
    private static int crossings(int y) {
        return Game.count(0xffffff, 100, y, 70, 20);
    }

    private static int[] settings() {
        try {
            // Opened without create, so if nothing was saved this throws and the test fails.
            RecordStore store = RecordStore.openRecordStore("Settings", false);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            store.closeRecordStore();
            return new int[] {in.readInt(), in.readInt(), in.readInt(), in.readInt()};
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void optionsChangeSaveAndLoadOnTheNextStart() {
        Game.startToMenu();
        Game.key(Game.DOWN);
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        Game.waitUntil("five volume bars", () -> Spider.menuScreen.getState() == 3 && Game.count(0xffffff, 108, 55, 50, 10) == bars(5));
        // From volume 50, five steps of 10 reach 0 and the sixth press shows it stays there, with
        // sound switched off.
        for (int i = 0; i < 6; i++) {
            Game.key(Game.LEFT);
        }
        Game.waitUntil("sound off and crossed out at volume 0", () -> !Spider.soundEnabled && crossings(70) > 20);
        assertEquals(0, Spider.soundVolume);
        Game.key(Game.FIRE);
        Game.waitUntil("sound on at volume 10", () -> Spider.soundEnabled && Game.count(0xffffff, 108, 55, 50, 10) == bars(1));
        assertEquals(10, Spider.soundVolume);
        assertEquals(0, crossings(70));
        // Twelve presses from 10 would pass 100, so ten bars and volume 100 show the cap holds.
        for (int i = 0; i < 12; i++) {
            Game.key(Game.RIGHT);
        }
        Game.waitUntil("ten bars at volume 100", () -> Game.count(0xffffff, 108, 55, 50, 10) == bars(10));
        assertEquals(100, Spider.soundVolume);

        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        Game.waitUntil("vibration off and crossed out", () -> !Spider.vibraEnabled && crossings(90) > 20);
        Game.key(Game.DOWN);
        // Pixel snapshot of the language row, so the label change is seen without reading text.
        int[] english = Game.pixels(110, 150, 60, 20);
        Game.key(Game.FIRE);
        Game.waitUntil("German labels", () -> Spider.language == 1 && !Arrays.equals(english, Game.pixels(110, 150, 60, 20)));
        Game.key(Game.RIGHT);
        Game.waitUntil("RIGHT cycling back to English", () -> Spider.language == 0 && Arrays.equals(english, Game.pixels(110, 150, 60, 20)));
        Game.key(Game.LEFT);
        Game.waitUntil("LEFT cycling to German", () -> Spider.language == 1);

        Game.key(Game.SOFT_RIGHT);
        Game.waitUntil("back in the main menu", () -> Spider.menuScreen.getState() == 0);
        assertArrayEquals(new int[] {1, 0, 100, 1}, settings());

        Game.key(Game.DOWN);
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        Game.waitUntil("the options", () -> Spider.menuScreen.getState() == 3);
        Game.waitUntil("the cursor spider at the Sound row", () -> Game.cursorAt(68));
        // LEFT takes the volume from 100 to 90, then UP and FIRE leave the screen; settings()[2]
        // == 90 shows this exit saves as well.
        Game.key(Game.LEFT);
        Game.key(Game.UP);
        Game.key(Game.FIRE);
        Game.waitUntil("back saving too", () -> Spider.menuScreen.getState() == 0 && settings()[2] == 90);

        // The next start: a fresh VM's defaults, then the start state.
        Spider.soundVolume = 50;
        Spider.vibraEnabled = true;
        Spider.language = 0;
        // State 0 replays start-up, which must load Settings over the values just set, so volume
        // 50 becomes 90 again.
        Spider.gameState = 0;
        Game.waitUntil("the splash", () -> Spider.gameState == 1);
        assertEquals(90, Spider.soundVolume);
        assertFalse(Spider.vibraEnabled);
        assertTrue(Spider.soundEnabled);
        assertEquals(1, Spider.language);
    }
}
