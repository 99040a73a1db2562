/*
 * Runs Insect and Avatar directly against the board statics from Game.board, without starting the
 * MIDlet. Each test arranges cellMap, launches the fly or moves the spider, then steps update
 * until the state changes, and checks cell values, sounds, score and positions. All tests share
 * Spider's statics, so the @Before method resets them before each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** The fly's rules (Insect) and the spider wrapping it (Avatar), on a 176x208 screen. */
public class FlyTest {

    /**
     * Game.board does not touch pendingCell or tornCells, so they are reset here as well.
     */
    @Before
    public void board() {
        Game.board();
        Spider.pendingCell = -1;
        Spider.tornCells = 0;
    }

    /**
     * Every other cell becomes 1, so launch has exactly one free cell to pick.
     */
    private static void onlyFree(int cell) {
        Arrays.fill(Spider.cellMap, 1);
        Spider.cellMap[cell] = 0;
    }

    /**
     * The 1000 bound turns a fly stuck in the state into a failure rather than a test that never
     * ends.
     */
    private static void updateWhile(Insect fly, int state) {
        for (int i = 0; fly.getState() == state; i++) {
            assertTrue("still in state " + state, i < 1000);
            fly.update();
        }
    }

    @Test
    public void flyLandsOnAFreeCellOnly() {
        Insect fly = new Insect();
        Arrays.fill(Spider.cellMap, 1);
        fly.launch();
        assertEquals("no free cell: idle", 1, fly.getState());

        onlyFree(7);
        fly.launch();
        assertEquals(7, fly.getCell());
        updateWhile(fly, 2);
        assertEquals(3, fly.getState());
        assertEquals(3, Spider.cellMap[7]);
        assertTrue(Spider.soundPending[1]);
        // Cell 7 is column 1 and row 2, so its corner is 40 + 1 * 32 = 72 and 62 + 2 * 32 = 126.
        assertEquals(40 + 32, fly.getX());
        assertEquals(62 + 64, fly.getY());
    }

    @Test
    public void cellTakenBeforeTheFlyArrivesStaysWhole() {
        Insect fly = new Insect();
        onlyFree(5);
        fly.launch();
        // The cell stops being 0 after launch, so the arriving fly goes to state 6 and leaves the
        // value 2 in place.
        Spider.cellMap[5] = 2; // the spider got there first
        updateWhile(fly, 2);
        assertEquals(6, fly.getState());
        assertEquals(2, Spider.cellMap[5]);
        assertFalse(Spider.soundPending[1]);
        updateWhile(fly, 6);
        assertEquals(1, fly.getState());
        // Only a fly caught in state 3 tears a cell, so nothing is counted here.
        assertEquals(0, Spider.tornCells);
    }

    @Test
    public void caughtFlyLeftTooLongTearsItsCell() {
        Insect fly = new Insect();
        onlyFree(0);
        fly.launch();
        updateWhile(fly, 2);
        // The caught timer runs 100 to 200 updates, well inside the 1000 bound of updateWhile.
        updateWhile(fly, 3);
        assertEquals(6, fly.getState());
        assertEquals(-1, Spider.cellMap[0]);
        assertEquals(0, Spider.pendingCell);
        assertEquals(1, Spider.tornCells);
    }

    @Test
    public void spiderSentOnEveryUpdateStillArrives() {
        Avatar spider = new Avatar();
        // Each cell gets a new target and mode 2 before a single update, so the spider is
        // redirected mid-move and must still reach cell 4, at 40 + 32 and 62 + 32.
        for (int cell : new int[] {0, 2, 6, 4}) { // the last leaves 3 pixels to go on both axes
            spider.moveToCell(cell);
            spider.setMode(2);
            spider.update();
        }
        for (int i = 0; spider.getMode() != 1; i++) {
            assertTrue(i < 100);
            spider.update();
        }
        assertEquals(40 + 32, spider.getX());
        assertEquals(62 + 32, spider.getY());
    }

    @Test
    public void wrappingCountsAlternationsAndLetsTheFlyDown() {
        Insect fly = new Insect();
        Spider.flies = new Insect[] {fly};
        Spider.flyCount = 1;
        onlyFree(1);
        fly.launch();
        updateWhile(fly, 2);
        Avatar spider = new Avatar();
        spider.moveToCell(1);
        spider.setMode(2);
        // Reaching mode 3 at the fly's cell puts the fly in state 4 and the cell to 5.
        for (int i = 0; spider.getMode() != 3; i++) {
            assertTrue(i < 100);
            spider.update();
        }
        assertEquals(4, fly.getState());
        assertEquals(5, Spider.cellMap[1]);

        // The two 4s count as one; six alternations follow, and the final 6, the eighth
        // alternating key, is the first to return true.
        assertFalse(spider.registerWrap(4));
        assertFalse(spider.registerWrap(4));
        assertEquals("the same key twice counts once", 1, spider.getWrapCount());
        for (int i = 0; i < 6; i++) {
            assertFalse(spider.registerWrap(i % 2 == 0 ? 6 : 4));
        }
        assertTrue(spider.registerWrap(6));
        // Score starts at 0 from Game.board, so one wrapped fly adds 100 here.
        assertEquals(100, Spider.score);
        assertEquals(5, fly.getState());
        assertEquals(1, Spider.cellMap[1]);
        assertTrue(Spider.soundPending[2]);
        assertEquals(1, spider.getMode());
        updateWhile(fly, 5);
        assertEquals(1, fly.getState());
        // The wrapped fly falls 4 px per update until its y passes the screen height of 208, then
        // goes idle.
        assertTrue(fly.getY() > 208);
    }
}
