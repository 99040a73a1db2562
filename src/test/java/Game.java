import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.junit.Assert;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the real MIDlet Spider in MicroEmulator, headless, in this JVM, and drives it by keys.
 * Spider's statics are then the running game's.
 */
final class Game {
    /**
     * Negative codes are the emulator's game keys; the game compares these values.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private Game() {
    }

    static void start() {
        // The system class loader makes the MIDlet's Spider the same class the tests read. The
        // record store is kept in memory, and the screen is 176x208.
        Thread host = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory",
            "--resizableDevice", "176", "208", "Spider"}));
        // A daemon thread, so the JVM can exit when the tests end.
        host.setDaemon(true);
        host.start();
        waitUntil("the splash screen", () -> Spider.gameState == 1);
    }

    /** Starts the game and goes through the splash and the loading screen to the main menu. */
    static void startToMenu() {
        start();
        toMenu();
    }

    /** From the splash: the title, then the loading screen, then the main menu. */
    static void toMenu() {
        key(FIRE);
        key(FIRE);
        // startMode reads menuScreen, so this waits until it exists.
        waitUntil("the main menu", () -> Spider.gameState == 3 && Spider.menuScreen != null);
        // The cursor spider steps from y 52 up to the first row once the menu has been updated.
        waitUntil("the cursor spider at the first row", () -> cursorAt(48));
    }

    /** Whether the top of the menu's cursor spider is at y; a menu screen moves it to its row once updated. */
    static boolean cursorAt(int y) {
        // Two rows above y hold no pixel of the colour, and the two rows at y are all 24 pixels of
        // the 12-wide box.
        return count(0xa06428, 50, y - 2, 12, 2) == 0 && count(0xa06428, 50, y, 12, 2) == 24;
    }

    /** From the main menu: Start, then 1-Player or 2-Player. */
    static void startMode(int downs, int state) {
        key(FIRE);
        waitUntil("the mode menu", () -> Spider.menuScreen.getState() == 1);
        for (int i = 0; i < downs; i++) {
            key(DOWN);
        }
        key(FIRE);
        waitUntil("the game", () -> Spider.gameState == state);
    }

    /** The board's statics of a 176x208 screen, for the game's classes without the MIDlet. */
    static void board() {
        Spider.offsetX = 40;
        Spider.offsetY = 62;
        Spider.screenWidth = 176;
        Spider.screenHeight = 208;
        Spider.cellMap = new int[9];
        Spider.soundPending = new boolean[5];
        Spider.vibraPending = new boolean[3];
        Spider.score = 0;
    }

    /** Today as the highscore list writes it, d.m.yy. */
    static String today() {
        Calendar now = Calendar.getInstance();
        // Day and month are unpadded; the year is its last two digits, zero-padded.
        return now.get(Calendar.DATE) + "." + (now.get(Calendar.MONTH) + 1) + "." + String.format("%02d", now.get(Calendar.YEAR) % 100);
    }

    /** Pauses the single game by releasing -7; its logic stands still until it goes on. */
    static void pause() {
        // The game reacts to the release of this key, so no press is sent.
        release(SOFT_RIGHT);
        waitUntil("paused", () -> Spider.gameState == 6);
    }

    static void key(int code) {
        press(code);
        release(code);
    }

    static void press(int code) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
    }

    static void release(int code) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
    }

    static void waitUntil(String what, BooleanSupplier condition) {
        waitUntil(what, 30, condition);
    }

    static void waitUntil(String what, int seconds, BooleanSupplier condition) {
        // 1000L keeps the product in long arithmetic.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                Assert.fail("timed out waiting for " + what);
            }
            try {
                // Polls every 20 ms while the game runs on its own thread.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The screen as it was last painted. */
    static BufferedImage screen() {
        // The casts rely on the emulator's J2SE device and its mutable display image.
        return (BufferedImage) ((J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage()).getImage();
    }

    /** How many pixels of the rectangle have the colour. */
    static int count(int rgb, int x, int y, int width, int height) {
        BufferedImage screen = screen();
        int n = 0;
        for (int i = x; i < x + width; i++) {
            for (int j = y; j < y + height; j++) {
                // Alpha is masked off, so rgb is compared as 0xRRGGBB.
                if ((screen.getRGB(i, j) & 0xffffff) == rgb) {
                    n++;
                }
            }
        }
        return n;
    }

    /** How many pixels of the rectangle are light, as text is. */
    static int text(int x, int y, int width, int height) {
        BufferedImage screen = screen();
        int n = 0;
        for (int i = x; i < x + width; i++) {
            for (int j = y; j < y + height; j++) {
                int rgb = screen.getRGB(i, j);
                // The thresholds admit the font colour 255, 255, 220 and other light pixels.
                if ((rgb >> 16 & 0xff) > 180 && (rgb >> 8 & 0xff) > 180 && (rgb & 0xff) > 150) {
                    n++;
                }
            }
        }
        return n;
    }

    static int[] pixels(int x, int y, int width, int height) {
        // The scan width equals the rectangle's width, so rows are packed with no gaps.
        return screen().getRGB(x, y, width, height, null, 0, width);
    }

    static Spider midlet() {
        return (Spider) MIDletBridge.getCurrentMIDlet();
    }

    static Canvas canvas() {
        return (Canvas) MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    /**
     * Keeps both spiders of the match lowered until the condition holds. Flies cross at random
     * heights, and about one in four meets a lowered spider.
     */
    static void matchUntil(String what, BooleanSupplier condition) {
        // 120 seconds, because the flies that meet a lowered spider arrive at random.
        waitUntil(what, 120, () -> {
            lower(Canvas.KEY_NUM4, "p1Web", "p1Spider");
            lower(Canvas.KEY_NUM6, "p2Web", "p2Spider");
            return condition.getAsBoolean();
        });
    }

    private static void lower(int key, String up, String spider) {
        // A spider is lowered only while its web is up and its Dangler is in state 1.
        if ((Boolean) field(midlet(), up) && ((Dangler) field(midlet(), spider)).getState() == 1) {
            release(key);
        }
    }

    /** The state of a MidiPlayer's MMAPI player; CLOSED where there is none. */
    static int tune(String name) {
        Object tune = field(midlet(), name);
        // With no tune object, the result is CLOSED.
        return tune == null ? javax.microedition.media.Player.CLOSED
            : ((javax.microedition.media.Player) field(tune, "player")).getState();
    }

    /** A private field of the game, where no accessor shows it. */
    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // A misspelt or missing field fails the test at once.
            throw new AssertionError(e);
        }
    }

    static void setField(Object owner, String name, Object value) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
