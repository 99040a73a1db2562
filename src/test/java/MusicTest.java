/*
 * Follows the menu tune through the midlet's sound0 field. It must be started, then replaced by a
 * new player once the first player closes at its end. Switching sound off in the options must drop
 * sound0 and close its player, and switching it on again must start a different one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.media.Player;

import org.junit.Test;

/** The menu tune plays through MMAPI, starts again when it ends and stops when sound is off. */
public class MusicTest {

    @Test
    public void menuTuneRepeatsAndStopsWhenSoundIsSwitchedOff() {
        Game.startToMenu();
        Game.waitUntil("the menu tune playing", () -> Game.tune("sound0") == Player.STARTED);
        // Kept for an identity check: a repeat makes a new player rather than restarting this one,
        // so the next wait looks for a different object and this one closed.
        Object first = Game.field(Game.field(Game.midlet(), "sound0"), "player");
        Game.waitUntil("the tune started again after its end", () -> Game.tune("sound0") == Player.STARTED
            && Game.field(Game.field(Game.midlet(), "sound0"), "player") != first);
        assertEquals(Player.CLOSED, ((Player) first).getState());

        Game.key(Game.DOWN);
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        Game.waitUntil("the options", () -> Spider.menuScreen.getState() == 3);
        Game.waitUntil("the cursor spider at the Sound row", () -> Game.cursorAt(68));
        Object playing = Game.field(Game.midlet(), "sound0");
        Game.key(Game.FIRE);
        Game.waitUntil("the tune stopped with sound off", () -> !Spider.soundEnabled && Game.field(Game.midlet(), "sound0") == null);
        assertEquals(Player.CLOSED, ((Player) Game.field(playing, "player")).getState());
        Game.key(Game.FIRE);
        Game.waitUntil("the tune playing again with sound on", () -> Game.tune("sound0") == Player.STARTED);
        assertNotSame(playing, Game.field(Game.midlet(), "sound0"));
    }
}
