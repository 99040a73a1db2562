/*
 * Drives Wasp and Avatar directly, without the game loop, on a board with cell 4 set to 1 and
 * phase 2. Each run steps the wasp and then the player until a condition holds. A spider that
 * stays put is hit, loses lives and vibrates. A dodged wasp marks its cell 6 and loses a life when
 * ousted. A drop on a cell set to -1 just resumes the chase.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;

/** The wasp's attack (Wasp) against the spider (Avatar), on a 176x208 screen. */
public class WaspTest {

    /**
     * Avatar.lives and Wasp.lives are static, and the tests expect each to start at 3.
     */
    @Before
    public void board() {
        Game.board();
        Spider.cellMap[4] = 1;
        Spider.phase = 2;
        Spider.player = new Avatar();
        Spider.wasp = new Wasp();
        Spider.wasp.reset();
    }

    private static void run(String what, BooleanSupplier until) {
        // Fails after 3000 steps, naming the state that never came, instead of hanging.
        for (int i = 0; !until.getAsBoolean(); i++) {
            assertTrue("no " + what, i < 3000);
            Spider.wasp.update();
            Spider.player.update();
        }
    }

    /** Waits for the drop on the spider's cell, then steps aside; returns the cell dropped on. */
    private static int dodge() {
        run("drop", () -> Spider.wasp.getState() == 4);
        // Three cells on, modulo 9, is always another cell: 4 becomes 7, and 7 wraps to 1.
        int target = Spider.player.getCell();
        Spider.player.moveToCell((target + 3) % 9);
        Spider.player.setMode(2);
        return target;
    }

    @Test
    public void spiderStayingInItsCellLosesALifeAndIsMoved() {
        run("hit", () -> Avatar.lives < 3);
        assertEquals(2, Avatar.lives);
        assertTrue(Spider.vibraPending[1]);
        assertTrue(Spider.soundPending[4]);
        assertNotEquals(4, Spider.player.getCell());

        // With one life left, the final hit sets vibration flag 2 rather than 1, so flag 1 is
        // cleared to show it stays unset.
        Avatar.lives = 1;
        Spider.vibraPending[1] = false;
        run("last hit", () -> Avatar.lives == 0);
        assertTrue(Spider.vibraPending[2]);
        assertFalse(Spider.vibraPending[1]);
        run("the spider falling off", () -> Spider.player.getMode() == 5);
    }

    @Test
    public void dodgedWaspHitsTheCellAndIsOustedThereThreeTimes() {
        for (int round = 1; round <= 3; round++) {
            int target = dodge();
            run("hit on the cell", () -> Spider.wasp.getState() == 5);
            assertEquals(6, Spider.cellMap[target]);
            assertTrue(Spider.vibraPending[0]);
            assertTrue(Spider.soundPending[1]);
            // The spider returning to the hit cell in mode 2 ousts the wasp, costing it a life;
            // only the third oust scores, 300 points.
            Spider.player.moveToCell(target);
            Spider.player.setMode(2);
            run("oust", () -> Spider.wasp.getState() == 6);
            assertEquals(3 - round, Wasp.lives);
            assertEquals(1, Spider.cellMap[target]);
            assertEquals(round == 3 ? 300 : 0, Spider.score);
        }
        assertEquals(3, Avatar.lives);
        assertTrue(Spider.soundPending[3]);
        run("the level change", () -> Spider.phase == 3);
    }

    @Test
    public void waspDroppingOnATornCellChasesOn() {
        int target = dodge();
        // Set to -1 before the drop lands, so the wasp finds a torn cell.
        Spider.cellMap[target] = -1;
        run("the end of the drop", () -> Spider.wasp.getState() != 4);
        assertEquals(2, Spider.wasp.getState());
        assertEquals(-1, Spider.cellMap[target]);
        assertFalse(Spider.vibraPending[0]);
    }
}
