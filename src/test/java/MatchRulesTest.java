/*
 * Puts a Dangler that already has thirty catches into each player's field of a running match and
 * checks the winner reported in gameOverType. It then checks that FIRE starts a new match without
 * the instructions. Finally it checks that releasing -7 and then pressing FIRE returns to Main
 * Menu and turns the instructions back on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The match: a catch counts at the top, the first to 30 wins, New Match and Main Menu. */
public class MatchRulesTest {

    /** A spider that has climbed to the top with a fly thirty times. */
    private static Dangler thirtyCatches() {
        // Built at the top, y 52, a spider set to the carrying state 2 needs only one update to
        // count the catch and return to state 1.
        Dangler spider = new Dangler(58, 52);
        for (int i = 0; i < 30; i++) {
            spider.setState(2);
            spider.update();
            assertEquals(1, spider.getState());
        }
        assertEquals(30, spider.getCount());
        return spider;
    }

    @Test
    public void firstToThirtyWins() {
        Game.startToMenu();
        Game.startMode(1, 10);
        // FIRE dismisses the instructions before the spider is swapped in.
        Game.key(Game.FIRE);
        Game.setField(Game.midlet(), "p2Spider", thirtyCatches());
        Game.waitUntil("game over", () -> Spider.gameState == 12);
        assertEquals("player 2 wins", 1, Game.field(Game.midlet(), "gameOverType"));

        Game.key(Game.FIRE);
        Game.waitUntil("a new match without the instructions", () -> Spider.gameState == 10
            && ((Dangler) Game.field(Game.midlet(), "p2Spider")).getCount() == 0);
        assertEquals(false, Game.field(Game.midlet(), "showInstructions"));
        Game.setField(Game.midlet(), "p1Spider", thirtyCatches());
        Game.waitUntil("game over", () -> Spider.gameState == 12);
        assertEquals("player 1 wins", 0, Game.field(Game.midlet(), "gameOverType"));

        // Releasing -7 before FIRE leads to Main Menu instead of a new match.
        Game.release(Game.SOFT_RIGHT);
        Game.key(Game.FIRE);
        Game.waitUntil("Main Menu", () -> Spider.gameState == 3);
        assertTrue((Boolean) Game.field(Game.midlet(), "showInstructions"));
    }
}
