import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.media.Player;

import org.junit.Test;

/** A tune the host closed at its end plays again, and stopping or closing it does not throw. */
public class MidiPlayerTest {

    @Test
    public void tuneThatEndedStartsAgain() {
        MidiPlayer tune = new MidiPlayer("/fliege_netz.mid");
        tune.start();
        Player first = (Player) Game.field(tune, "player");
        assertEquals(Player.STARTED, first.getState());
        // The host closes the player at the end of the tune.
        Game.waitUntil("the end of the tune", () -> first.getState() == Player.CLOSED);
        // stop and applyVolume on the closed player must not throw.
        tune.stop();
        tune.applyVolume();
        // start on a closed player makes a new one.
        tune.start();
        Player second = (Player) Game.field(tune, "player");
        assertNotSame(first, second);
        assertEquals(Player.STARTED, second.getState());
        tune.close();
        assertEquals(Player.CLOSED, second.getState());
        // A second close must not throw either.
        tune.close();
    }
}
