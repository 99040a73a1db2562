/*
 * Captures standard output, where DeviceControl.startVibra prints each request, and plays a
 * two-player match. A hit must print a 200 ms vibration. Once vibraEnabled is cleared and the
 * output emptied, a further catch must print none.
 */
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** A vibration the game asks for reaches DeviceControl.startVibra, only when enabled. */
public class VibrationTest {

    /**
     * Both spiders' catch counts summed, so a catch by either player counts.
     */
    private static int catches() {
        return ((Dangler) Game.field(Game.midlet(), "p1Spider")).getCount() + ((Dangler) Game.field(Game.midlet(), "p2Spider")).getCount();
    }

    @Test
    public void aHitInTheMatchVibratesOnlyWhenEnabled() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        Game.startToMenu();
        Game.startMode(1, 10);
        Game.key(Game.FIRE);
        Game.matchUntil("a hit that vibrates", () -> out.toString().contains("Vibra: 1 200 ms"));

        Spider.vibraEnabled = false;
        Game.matchUntil("the hit counted at the top", () -> catches() >= 1);
        out.reset();
        int before = catches();
        Game.matchUntil("another catch", () -> catches() > before);
        assertFalse(out.toString().contains("Vibra"));
    }
}
