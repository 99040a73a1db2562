import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** A score enters the list at the first rank it equals or beats; the lower ranks move down. */
public class HighscoreTest {

    @Test
    public void scoreEntersAtItsRank() {
        Game.startToMenu();
        Game.startMode(0, 5);
        Game.pause();
        // Paused first, so the copied table and score stay as set until the pause menu is
        // answered.
        System.arraycopy(new int[] {500, 300, 100, 0, 0}, 0, Spider.highscores, 0, 5);
        System.arraycopy(new String[] {"a", "b", "c", "nan", "nan"}, 0, Spider.highscoreNames, 0, 5);
        Spider.score = 300;
        // DOWN then FIRE picks Quit in the pause menu, which enters the score.
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        Game.waitUntil("the main menu", () -> Spider.gameState == 3);
        // 300 ties the second entry and goes ahead of it, so the old 300 moves to third.
        assertArrayEquals(new int[] {500, 300, 300, 100, 0}, Spider.highscores);
        // The new entry's name is today's date.
        assertArrayEquals(new String[] {"a", Game.today(), "b", "c", "nan"}, Spider.highscoreNames);
    }
}
