/*
 * Drives the main menu into the mode menu and checks its layout and both ways back. The mode menu
 * shows three items, with the fourth row at y 112 left empty. The right soft key returns to the
 * main menu, and so does FIRE on the back item after two DOWN presses. Each step waits on the menu
 * state: 1 for the mode menu, 0 for the main menu.
 */
import org.junit.Test;

/** The mode menu (1-Player, 2-Player, back). */
public class ModeMenuTest {

    @Test
    public void modeMenuShowsItsItemsAndGoesBack() {
        Game.startToMenu();
        Game.key(Game.FIRE);
        Game.waitUntil("the mode menu", () -> Spider.menuScreen.getState() == 1);
        Game.waitUntil("1-Player, 2-Player and back", () -> MainMenuTest.selected(1, 70) == 0
            && Game.text(120, 72, 50, 16) > 0 && Game.text(120, 92, 50, 16) > 0 && Game.text(120, 132, 50, 16) > 0
            && Game.text(120, 112, 50, 16) == 0);
        Game.key(Game.SOFT_RIGHT);
        Game.waitUntil("-7 back to the main menu", () -> Spider.menuScreen.getState() == 0);

        Game.key(Game.FIRE);
        Game.waitUntil("the mode menu again", () -> Spider.menuScreen.getState() == 1);
        Game.key(Game.DOWN);
        Game.key(Game.DOWN);
        Game.waitUntil("back selected", () -> Game.count(0x286e28, 99, 132, 8, 16) == 8 * 16);
        Game.key(Game.FIRE);
        Game.waitUntil("back in the main menu", () -> Spider.menuScreen.getState() == 0);
    }
}
