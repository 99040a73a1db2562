/*
 * Runs a two-mode spider game as a MIDlet, with a single-player game in which flies fall onto a
 * 3x3 web board and a two-player match in which two dangling spiders catch passing flies. One
 * integer, gameState, drives everything: keyPressed and keyReleased change it, updateState
 * advances the current state by one tick, and renderState draws it. A thread started in the
 * constructor loops in run, calling updateLogic and repaint about every 62 ms and then starting
 * any sound or vibration that the logic queued in the pending flag arrays. Loading and teardown
 * happen in their own states: loading does one step per tick, counted by subPhase, so the loading
 * bar can be redrawn between steps. Highscores and settings are kept in two record stores, read
 * once at start-up and rewritten whole on each save.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Most game state lives in static fields that any code can reach through Spider.name, and the
 * inner GameCanvas reads and writes them directly. The MIDlet is the Runnable whose run method is
 * the main loop.
 */
public class Spider extends MIDlet implements CommandListener, Runnable {

    private int lastFps;                 // loops counted in the last second
    private int frameCounter;            // loops counted in the current second
    private long lastTickTime = 0;       // time of the last one-second tick
    public static int screenWidth;       // canvas width
    public static int screenHeight;      // canvas height
    public static int offsetX;           // left edge of the board
    public static int offsetY;           // top edge of the board
    /**
     * The board is three cells of 32 pixels in each direction; drawTornCell relies on that cell
     * size when it clips one cell.
     */
    public static int boardWidth = 96;
    public static int boardHeight = 96;
    private GameCanvas gameCanvas = null;
    public static boolean running;       // application is running
    public static Thread gameThread;     // does the drawing and logic via run()
    /**
     * Set by showNotify and hideNotify; while it is false, run skips logic and painting and moves
     * running games into their pause states.
     */
    public boolean visible = true;       // indicates if the MIDlet is in foreground or background
    /**
     * Only valid inside a paint call, so every draw helper below must be reached from renderState.
     */
    public static Graphics currentGraphics = null;  // graphics of the current paint call
    public static int frameTimer;
    public static int subState;
    public static int savedWidth;        // we store the original screenWidth
    public static int savedHeight;       // we store the original screenHeight
    /**
     * Used as the selector in every text-drawing switch, so any value other than 0 or 1 draws no
     * localized text; it is loaded from and saved to the settings store.
     */
    public static int language = 0;      // current language 0=English, 1=German
    public static int languageCount = 2;
    /**
     * Values used below: 0 first init, 1 splash, 2 load menu, 3 menu, 4 load single player, 5
     * single player, 6 its pause, 7 its game over, 8 its teardown, 9 load VS, 10 VS, 11 VS pause,
     * 12 VS game over, 13 VS teardown, 14 exit.
     */
    public static int gameState = 0;     // current state of the game
    /**
     * Values used below: 0 launches the first fly of a level, 1 lets flies fall, 2 runs the wasp,
     * 3 moves on to the next level.
     */
    public static int phase = 0;         // phase of the running single player game
    /**
     * Each loading tick runs step subPhase and then adds one; the final step sets it to -1 so the
     * increment leaves 0 for the next loading screen.
     */
    public static int subPhase = 0;      // loading step counter
    private int loadingSteps = 0;        // number of loading steps of the current loading screen
    public static int score = 0;
    public static int level = 1;
    public static SpriteSheet spriteSheet = null;
    public static FontRenderer textFont = null;
    public static FontRenderer menuFont = null; // second font, loaded with the main menu
    private Image backBuffer = null;     // holds the back buffer image
    public static Avatar player = null;  // player avatar variable
    public static Dangler loadingBar;    // is animated during loading process
    private int spiderX;                 // we store the spider x for different game-modes
    private int spiderY;                 // we store the spider y for different game-modes
    /**
     * Copied from player.getMode every tick; drawPlayer switches its drawing on it, mode 3 changes
     * how keys act, and mode 5 ends the game.
     */
    private int playerMode = 0;          // holds the state(mode) of the player during game
    public static Insect[] flies = null;
    private int[] flyX;                  // fly positions and state used inside game
    private int[] flyY;
    /**
     * A value of 1 marks a free slot that spawnFly or spawnMatchFly may launch; in single player
     * only active flies refresh their entry.
     */
    private int[] flyState;
    /**
     * Size of the single-player fly arrays, which are allocated from this value during loading.
     */
    public static int flyCount = 7;      // number of flies
    /**
     * Raised by one in nextLevel; spawnFly stops launching once activeCount reaches it.
     */
    public static int maxActive = 4;     // number of flies launched in the current level
    public static int spawnIndex = 0;    // index of the fly launched last
    /**
     * Reset to 0 by nextLevel and by the single-player teardown.
     */
    public static int activeCount;       // counts how many flies were launched in this level
    public static int pendingCell = -1;  // board cell that has to be redrawn, -1 for none
    public static boolean spawnPending = false; // when true, the level ends as soon as all flies are inactive
    public static int ticks = 0;         // ticks since the last spawn
    public static int spawnInterval = 0; // ticks between two spawns
    public static int speedBase = 400;   // used to determine the spawn interval
    public static int[] cellMap;         // 3x3 int array describing the free(0) and occupied cells
    public static int freeCells;         // counts how many free cells there are
    public static int tornCells;
    private int waspX;                   // where the wasp is drawn
    private int waspY;                   // where the wasp is drawn
    private int waspState = 0;           // the wasp's state, 0 when there is none
    public static Wasp wasp = null;      // the wasp that attacks the web every third level
    private int splashTimer = 0;         // splash screen timer
    public static MenuScreen menuScreen;
    /**
     * Highlighted entry in the pause and game over menus: 1 is the upper entry, 2 the lower one;
     * keys wrap it within 1 to maxChoice.
     */
    private int choice = 1;
    private int maxChoice = 2;
    /**
     * In single player, 1 means no lives left and 0 means the web is gone; in VS, 0 means player 1
     * won and 1 means player 2 won.
     */
    private int gameOverType = 0;
    private boolean newGame = false;     // a new game was chosen after game over
    private Sprite barImage = null;
    private Dangler p1Spider = null;
    private Dangler p2Spider = null;
    /**
     * True when the spider's target height is the top position 52, false when it is lowered toward
     * 160; each release of that player's key flips it.
     */
    private boolean p1Web = true;
    private boolean p2Web = true;
    private int p2X;
    private int p2Y;
    /**
     * Score that ends a VS match; the instruction text also states 30, so both must change
     * together.
     */
    private int winScore = 30;
    private boolean showInstructions = true; // instructions are shown in the VS game
    public static int[] highscores;
    public static String[] highscoreNames;
    /**
     * Non-null after the store has been opened once; the save methods then delete the old store
     * before writing a fresh one.
     */
    private RecordStore highscoreStore;
    private RecordStore settingsStore;
    public static int soundVolume = 50;
    public static boolean settingsChanged = false; // settings have to be saved
    public static boolean soundEnabled = true;
    public static boolean vibraEnabled = true;
    /**
     * Vibration requests set by game logic and consumed by startPendingVibras, one flag per
     * vibration length.
     */
    public static boolean[] vibraPending;
    /**
     * Sound requests indexed like sound0 to sound4; playPendingSound starts at most one per loop
     * pass.
     */
    public static boolean[] soundPending;
    /**
     * Menu music, closed whenever a game loads and reopened when the menu loads.
     */
    private MidiPlayer sound0 = null;
    private MidiPlayer sound1 = null;
    private MidiPlayer sound2 = null;
    private MidiPlayer sound3 = null;
    private MidiPlayer sound4 = null;
    /**
     * Five fly slots for the VS match, created during VS loading and dropped in its teardown.
     */
    public static Wanderer[] matchFlies = null;

    public Spider() {
        gameCanvas = new GameCanvas();

        screenWidth = gameCanvas.getWidth();
        screenHeight = gameCanvas.getHeight();
        // Centers the 96x96 board; with a 176x208 canvas this gives offsetX 88 - 48 = 40 and
        // offsetY 104 - 48 + 6 = 62.
        offsetX = (screenWidth / 2) - (Spider.boardWidth / 2);
        offsetY = (screenHeight / 2) - (Spider.boardHeight / 2) + 6; // center board

        // init system
        Spider.textFont = new FontRenderer(2, 6, 7);
        Spider.running = true;
        // The loop starts in the constructor, before startApp shows the canvas; visible starts as
        // true, so state 0 init runs on the first pass.
        Spider.gameThread = new Thread(this);
        Spider.gameThread.start();
        System.out.println("OffsetX = " + offsetX + "  OffsetY = " + offsetY);
    } // end constructor

    /**
     * Keeps input, per-tick logic and drawing together; all three switch on gameState, so a new
     * state needs a case in each.
     */
    private class GameCanvas extends FullCanvas {

        public void paint(Graphics g) { // draw everything
            currentGraphics = g;
            renderState();
        }

        public void updateLogic() { // used for game logic
            updateState();
        }

        /**
         * Maps a key press to actions for the current state; states with no case ignore presses,
         * and pausing happens on release in keyReleased.
         */
        public void keyPressed(int keyCode) { // used for input on keyPressed
            int gameAction = getGameAction(keyCode);
            switch (gameState) {
                case 1: // splashscreen
                    // The first key press ends the splash timer at once, and a press after that
                    // moves to menu loading.
                    if (splashTimer < 100) {
                        splashTimer = 100;
                    } else {
                        gameState = 2;
                    }
                    break;

                case 3: // menuscreen
                    if (gameAction == FIRE || keyCode == -6) {
                        menuScreen.select();
                        menuScreen.fullWidth = true;
                    } else if (gameAction == UP) {
                        menuScreen.scroll(-1);
                        menuScreen.fullWidth = true;
                    } else if (gameAction == DOWN) {
                        menuScreen.scroll(1);
                        menuScreen.fullWidth = true;
                    } else if (gameAction == LEFT) {
                        // After each left or right adjustment the menu music's volume is applied
                        // through applyVolume, skipped when no music player is open.
                        menuScreen.adjust(-1);
                        if (sound0 != null) {
                            sound0.applyVolume();
                        }
                    } else if (gameAction == RIGHT) {
                        menuScreen.adjust(1);
                        if (sound0 != null) {
                            sound0.applyVolume();
                        }
                    } else if (keyCode == -7) {
                        if (menuScreen.getState() == 0) {
                            menuScreen.setSelected(5);
                        } else {
                            if (menuScreen.getState() == 3) {
                                saveSettings(); // leaving the options screen, so save them
                            }
                            menuScreen.setState(0);
                        }
                    }
                    break;

                case 5: // screen GAME
                    // In player mode 3 only left and right, or keys 4 and 6, are passed to
                    // registerWrap as 4 or 6, and number keys do not move the spider.
                    if (playerMode == 3) {
                        if (gameAction == LEFT || keyCode == KEY_NUM4) {
                            player.registerWrap(4);
                        } else if (gameAction == RIGHT || keyCode == KEY_NUM6) {
                            player.registerWrap(6);
                        }
                    } else if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM9) { // INPUT: KEYS 1-9 select a board cell
                        // KEY_NUM1 to KEY_NUM9 are the codes '1' to '9', so keyCode - KEY_NUM1
                        // gives board cells 0 to 8 in row-major order.
                        player.moveToCell(keyCode - KEY_NUM1);
                        player.setMode(2);
                    }
                    break;

                case 6: // Pause
                    // Choice 1 resumes the game; choice 2 goes to teardown state 8 with newGame
                    // unchanged, so the teardown leads back to the menu.
                    if (gameAction == FIRE || keyCode == -6) {
                        if (choice == 1) {
                            gameState = 5;
                        } else {
                            gameState = 8;
                            choice = 1;
                        }
                    }
                    // Up from choice 1 wraps to maxChoice, so with two entries choice goes 1 to 2
                    // to 1; down wraps the other way.
                    if (gameAction == UP) {
                        choice--;
                        if (choice <= 0) {
                            choice = maxChoice;
                        }
                    }
                    if (gameAction == DOWN) {
                        choice++;
                        if (choice > maxChoice) {
                            choice = 1;
                        }
                    }
                    break;

                case 7: // SP game over
                    // Both choices tear down the game first; choice 1 sets newGame so teardown
                    // state 8 reloads a game instead of the menu.
                    if (gameAction == FIRE || keyCode == -6) {
                        if (choice == 1) {
                            gameState = 8;
                            newGame = true;
                        } else {
                            gameState = 8;
                            choice = 1;
                        }
                    }
                    if (gameAction == UP) {
                        choice--;
                        if (choice <= 0) {
                            choice = maxChoice;
                        }
                    }
                    if (gameAction == DOWN) {
                        choice++;
                        if (choice > maxChoice) {
                            choice = 1;
                        }
                    }
                    break;

                case 10: // screen VS
                    // Hides the instruction overlay; until then keyReleased ignores every VS key,
                    // including pause.
                    if (gameAction == FIRE) {
                        showInstructions = false;
                    }
                    break;
                case 11: // VS pause
                    // Choice 1 resumes the match; choice 2 tears it down through state 13.
                    if (gameAction == FIRE || keyCode == -6) {
                        if (choice == 1) {
                            gameState = 10;
                        } else {
                            gameState = 13;
                            choice = 1;
                        }
                    }
                    if (gameAction == UP) {
                        choice--;
                        if (choice <= 0) {
                            choice = maxChoice;
                        }
                    }
                    if (gameAction == DOWN) {
                        choice++;
                        if (choice > maxChoice) {
                            choice = 1;
                        }
                    }
                    break;

                case 12: // MP game over
                    // As in single-player game over, choice 1 asks teardown state 13 to load a new
                    // match.
                    if (gameAction == FIRE || keyCode == -6) {
                        if (choice == 1) {
                            gameState = 13;
                            newGame = true;
                        } else {
                            gameState = 13;
                            choice = 1;
                        }
                    }
                    if (gameAction == UP) {
                        choice--;
                        if (choice <= 0) {
                            choice = maxChoice;
                        }
                    }
                    if (gameAction == DOWN) {
                        choice++;
                        if (choice > maxChoice) {
                            choice = 1;
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        /**
         * Reacts on release so one key stroke of -7 pauses or resumes once; keyPressed has no
         * handling for -7 in these states.
         */
        public void keyReleased(int keyCode) { // used for input on keyReleased
            int gameAction = getGameAction(keyCode);
            switch (gameState) {
                case 5: // screen GAME
                    if (keyCode == -7) {
                        gameState = 6;
                    } // got Paused
                    break;

                case 6: // screen pause
                    if (keyCode == -7) {
                        gameState = 5;
                        choice = 1;
                    } // got activated
                    break;

                case 7: // sp game over
                    // Releasing -7 only moves the highlight to the lower entry; the choice still
                    // needs a confirm press.
                    if (keyCode == -7) {
                        choice = 2;
                    }
                    break;

                case 10: // screen VS
                    if (!showInstructions) { // no input while the instructions are shown
                        // Player 1 uses key 4 or left and player 2 only key 6; each release flips
                        // the target height between 52 and 160, and only while the spider is in
                        // state 1.
                        if ((keyCode == KEY_NUM4 || gameAction == LEFT) && p1Spider.getState() == 1) { // player 1 climbs up or down
                            if (!p1Web) {
                                p1Spider.setTargetY(52);
                                p1Web = true;
                            } else if (p1Web) {
                                p1Spider.setTargetY(160);
                                p1Web = false;
                            }
                        }
                        if (keyCode == KEY_NUM6 && p2Spider.getState() == 1) { // player 2 climbs up or down
                            if (!p2Web) {
                                p2Spider.setTargetY(52);
                                p2Web = true;
                            } else if (p2Web) {
                                p2Spider.setTargetY(160);
                                p2Web = false;
                            }
                        }
                        if (keyCode == -7) {
                            gameState = 11;
                        }
                    }
                    break;

                case 11: // VS pause
                    if (keyCode == -7) {
                        gameState = 10;
                    }
                    break;

                case 12: // MP game over
                    if (keyCode == -7) {
                        choice = 2;
                    }
                    break;

                default:
                    break;
            }
        }

        /**
         * Advances the current state by one tick; called from run through updateLogic before each
         * repaint.
         */
        public final void updateState() {
            switch (gameState) {
                case 0: // gamestate loading for first time
                    {
                        frameTimer = 0;
                        subState = 0;
                        savedWidth = screenWidth;
                        savedHeight = screenHeight;
                        // The sprite sheet and icon strip are made first because the splash and
                        // loading screens draw from them.
                        spriteSheet = new SpriteSheet();
                        barImage = new Sprite(16, 16);
                        barImage.loadImage("/ingame_icons.png");
                        loadingBar = new Dangler(30, 0);
                        // Defaults of score 0 and name "nan" stay in place for any slot that
                        // loadHighscores cannot fill.
                        highscores = new int[5];
                        highscoreNames = new String[5];
                        for (int i = 0; i < 5; i++) {
                            highscores[i] = 0;
                            highscoreNames[i] = "nan";
                        }
                        loadHighscores();
                        loadSettings();
                        // The pending arrays are created in this first tick, before run reaches
                        // playPendingSound and startPendingVibras, which index them.
                        vibraPending = new boolean[3];
                        vibraPending[0] = false;
                        vibraPending[1] = false;
                        vibraPending[2] = false;
                        soundPending = new boolean[5];
                        for (int i = 0; i < 5; i++) {
                            soundPending[i] = false;
                        }
                        sound0 = new MidiPlayer("/bg_musik.mid");
                        gameState = 1;
                    }
                    break;

                case 1: // splashscreen
                    {
                        // Counts 100 ticks, about six seconds at 62 ms a tick, unless a key press
                        // ends it early; afterwards the menu music is requested each tick.
                        if (splashTimer < 100) {
                            splashTimer++;
                        } else {
                            soundPending[0] = true;
                        }
                    }
                    break;

                case 2: // load main MenuScreen content
                    {
                        // loadingSteps is the number of loading steps, and drawLoading uses it to
                        // spread the bar over the screen height. Here the steps are 0 to 2, so
                        // this value is 2.
                        loadingSteps = 2;
                        // Reopens the menu music that a game load closed.
                        if (sound0 == null) {
                            sound0 = new MidiPlayer("/bg_musik.mid");
                        }
                        switch (subPhase) {
                            case 0:
                                menuScreen = new MenuScreen();
                                break;
                            case 1:
                                menuFont = new FontRenderer(3, 6, 10);
                                break;
                            // Step 2 has no break, so unloading sprites 0 and 1 and switching to
                            // the menu happen in the same tick.
                            case 2:
                                spriteSheet.unloadRange(0, 1);
                            default:
                                gameState = 3;
                                subPhase = -1;
                                break;
                        }
                        subPhase++;
                    }
                    break;

                case 3: // main menu
                    {
                        // Each tick saves changed settings and brings the music in line with
                        // soundEnabled, closing or opening sound0 as needed.
                        menuScreen.update();
                        if (settingsChanged) {
                            saveSettings();
                            settingsChanged = false;
                        }
                        if (!soundEnabled && sound0 != null) { // close sound if not enabled & running
                            sound0.close();
                            sound0 = null;
                        }
                        if (soundEnabled && sound0 == null) {
                            sound0 = new MidiPlayer("/bg_musik.mid"); // open sound
                        }
                        soundPending[0] = true;
                    }
                    break;

                case 4: // loading single player game content
                    {
                        // Steps 0 to 9 run here, the last being the default, so drawLoading
                        // spreads the bar over nine intervals.
                        loadingSteps = 9;
                        // Menu music is closed on every loading tick; only the first tick finds it
                        // open.
                        if (sound0 != null) {
                            sound0.close();
                            sound0 = null;
                        }
                        switch (subPhase) {
                            case 0:
                                if (menuScreen != null) {
                                    menuScreen.dispose();
                                }
                                menuScreen = null;
                                System.gc();
                                break;
                            case 1:
                                // Sprite ranges 4 to 13 are loaded here and in the next steps;
                                // teardown state 8 unloads the same range.
                                spriteSheet.loadRange(4, 7);
                                break;
                            case 2:
                                spriteSheet.loadRange(8, 11);
                                break;
                            case 3:
                                // The board image, sprite 10, is painted once into a 176x208 back
                                // buffer and then unloaded; drawHud copies the buffer each frame
                                // and drawTornCell patches it cell by cell.
                                backBuffer = Image.createImage(176, 208);
                                backBuffer.getGraphics().drawImage(spriteSheet.getImage(10), 0, 0, Graphics.TOP | Graphics.LEFT);
                                spriteSheet.unloadRange(10, 10);
                                break;
                            case 4:
                                spriteSheet.loadRange(12, 13);
                                break;
                            case 5:
                                cellMap = new int[9];
                                for (int i = 0; i < 9; i++) {
                                    cellMap[i] = 0;
                                }
                                // The center cell starts occupied, so the per-tick count in state
                                // 5 finds 8 free cells.
                                cellMap[4] = 1;
                                break;
                            case 6:
                                freeCells = 9;
                                tornCells = 0;
                                player = new Avatar();
                                wasp = new Wasp();
                                break;
                            case 7:
                                {
                                    // The arrays are sized from flyCount as it stands when this
                                    // step runs, before the next line sets it to 7.
                                    flies = new Insect[flyCount];
                                    flyX = new int[flyCount];
                                    flyY = new int[flyCount];
                                    flyState = new int[flyCount];
                                    flyCount = 7;
                                    maxActive = 5;
                                    spawnIndex = 0;
                                    for (int i = 0; i < flyCount; i++) { // creating fly objects
                                        flies[i] = new Insect();
                                        flyX[i] = 0;
                                        flyY[i] = 0;
                                        flyState[i] = 1;
                                    }
                                    // The spawn interval is given in loop ticks, for example 400 /
                                    // 5 = 80 ticks. nextLevel later works it out again from
                                    // maxActive.
                                    spawnInterval = speedBase / maxActive; // calculate interval
                                    ticks = 0;
                                }
                                break;
                            case 8:
                                sound1 = new MidiPlayer("/fliege_netz.mid");
                                sound2 = new MidiPlayer("/fliege_abseilen.mid");
                                sound3 = new MidiPlayer("/wespe_gefangen.mid");
                                sound4 = new MidiPlayer("/leben_verloren.mid");
                                break;
                            default:
                                // Starts each new game at the base spawn speed, since nextLevel
                                // raises speedBase by 5 per level.
                                speedBase = 400;
                                System.gc();
                                gameState = 5;
                                subPhase = -1;
                                break;
                        }
                        subPhase++;
                    }
                    break;

                case 5: // SP running game
                    {
                        // ticks counts loop passes since the last spawn; spawning resets it to 0.
                        ticks++;
                        // Free cells are counted again each tick, because other code can mark
                        // cells occupied at any time.
                        freeCells = 0;
                        for (int i = 0; i < 9; i++) { // collecting state data
                            if (cellMap[i] == 0) {
                                freeCells++;
                            }
                        }
                        // The player is updated first so this tick's position and mode are what
                        // the flies and the game over test see.
                        player.update();
                        spiderX = player.getX();
                        spiderY = player.getY();
                        playerMode = player.getMode();
                        switch (phase) {
                            case 0: { // launch the first fly
                                    spawnFly();
                                    phase = 1;
                                }
                                break;
                            case 1: { // flies are falling
                                    // check if new flies needed
                                    if (ticks > spawnInterval && freeCells >= 2) { // at least 2 free cells for the spider to move
                                        ticks = 0;
                                        spawnFly();
                                    }
                                    // process active flies
                                    for (int i = 0; i < flyCount; i++) {
                                        // An active fly's state is read after its update, so a fly
                                        // that returns to the free state 1 is recorded in the same
                                        // tick.
                                        if (flies[i].getState() > 1) { // if active, update
                                            flies[i].update();
                                            flyX[i] = flies[i].getX();
                                            flyY[i] = flies[i].getY();
                                            flyState[i] = flies[i].getState();
                                        }
                                    }
                                    if (spawnPending) { // wait until all flies are inactive
                                        // Exits on the first fly that is not free by setting i to
                                        // flyCount; only if every entry is 1 does the last index
                                        // switch to the wasp phase and reset the wasp.
                                        for (int i = 0; i < flyCount; i++) {
                                            if (flyState[i] != 1) {
                                                i = flyCount; // not all flies inactive, break
                                            }
                                            if (i == flyCount - 1 && flyState[i] == 1) {
                                                phase = 2;
                                                wasp.reset();
                                            }
                                        }
                                    }
                                }
                                break;
                            case 2: { // spiderWeb hitting cell
                                    // Only the wasp moves in this phase; its draw position and
                                    // state are kept for renderState.
                                    wasp.update();
                                    waspX = wasp.getDrawX();
                                    waspY = wasp.getDrawY();
                                    waspState = wasp.getState();
                                }
                                break;
                            case 3: { // level change
                                    // nextLevel raises the fly limit, then phase 0 launches the
                                    // first fly of the new level on the next tick.
                                    nextLevel();
                                }
                                phase = 0;
                                break;
                            default:
                                break;
                        }
                        // The game ends if the player mode reaches 5 or tornCells reaches 6.
                        // gameOverType is 1, "dead", when no lives are left, else 0, "web
                        // destroyed".
                        if (playerMode == 5 || tornCells >= 6) { // game over!
                            gameState = 7;
                            if (Avatar.lives <= 0) {
                                gameOverType = 1; // all lifes lost
                            } else {
                                gameOverType = 0;
                            }
                        }
                    }
                    break;

                // Tears down the single player game and resets every field it used, so the next
                // load starts clean. The highscores are updated first, while score still holds the
                // final value. newGame picks the next state: a new game (4) or the menu (2).
                case 8: // remove main game content
                    {
                        updateHighscores();
                        // Unloads every single-player sprite in one call; sprite 10 was already
                        // unloaded during loading.
                        spriteSheet.unloadRange(4, 13);
                        backBuffer = null;
                        cellMap = null;
                        player = null;
                        wasp = null;
                        flies = null;
                        // reset game vars
                        phase = 0;
                        spiderX = 0;
                        spiderY = 0;
                        playerMode = 0;
                        waspX = 0;
                        waspY = 0;
                        waspState = 0;
                        spawnPending = false;
                        flyX = null;
                        flyY = null;
                        flyState = null;
                        spawnInterval = 0;
                        ticks = 0;
                        score = 0;
                        level = 1;
                        spawnIndex = 0;
                        maxActive = 0;
                        activeCount = 0;
                        pendingCell = -1;
                        tornCells = 0;
                        freeCells = 9;
                        // The four game sounds are closed here; they were opened in loading step
                        // 8, so this teardown expects them to be non-null.
                        sound1.close();
                        sound1 = null;
                        sound2.close();
                        sound2 = null;
                        sound3.close();
                        sound3 = null;
                        sound4.close();
                        sound4 = null;
                        vibraPending[0] = false;                     // reset vibras
                        vibraPending[1] = false;
                        vibraPending[2] = false;
                        for (int i = 0; i < 5; i++) {                 // reset sounds
                            soundPending[i] = false;
                        }
                        System.gc();
                        if (newGame) {
                            gameState = 4;
                            newGame = false;
                        } else {
                            gameState = 2;
                        }
                    }
                    break;

                case 9: // loading VS game content
                    {
                        // Steps 0 to 5 run here, the last being the default.
                        loadingSteps = 5;
                        if (sound0 != null) {
                            sound0.close();
                            sound0 = null;
                        }
                        switch (subPhase) {
                            case 0:
                                if (menuScreen != null) {
                                    menuScreen.dispose();
                                }
                                menuScreen = null;
                                // The menu font is dropped too; the menu loading state creates it
                                // again.
                                menuFont = null;
                                System.gc();
                                break;
                            case 1:
                                spriteSheet.loadRange(13, 17);
                                break;
                            case 2:
                                // Spiders start at a third and two thirds of the width, for a 176
                                // wide screen x 58 and x 118, both at the top height 52.
                                p1Spider = new Dangler(screenWidth / 3, 52);
                                p1Spider.setTargetY(52);
                                p2Spider = new Dangler(screenWidth - (screenWidth / 3), 52);
                                p2Spider.setTargetY(52);
                                break;
                            case 3:
                                {
                                    // All five slots start free with state 1; spawnMatchFly
                                    // launches them.
                                    matchFlies = new Wanderer[5];
                                    flyX = new int[5];
                                    flyY = new int[5];
                                    flyState = new int[5];
                                    for (int i = 0; i < 5; i++) {
                                        matchFlies[i] = new Wanderer();
                                        flyX[i] = 0;
                                        flyY[i] = 0;
                                        flyState[i] = 1;
                                    }
                                    spawnIndex = 0;
                                    ticks = 0;
                                }
                                break;
                            case 4:
                                sound2 = new MidiPlayer("/fliege_abseilen.mid");
                                break;
                            default:
                                // The first fly is launched as loading ends, so play starts with
                                // one fly moving.
                                spawnMatchFly();
                                gameState = 10;
                                subPhase = -1;
                                break;
                        }
                        subPhase++;
                    }
                    break;

                case 10: // VS running game
                    {
                        // Each tick moves both spiders, copies their positions and steps every
                        // active fly.
                        ticks++;
                        p1Spider.update();
                        p2Spider.update();
                        spiderX = p1Spider.getX();
                        spiderY = p1Spider.getY();
                        p2X = p2Spider.getX();
                        p2Y = p2Spider.getY();
                        for (int i = 0; i < 5; i++) {
                            // Positions are copied before step, so drawing uses each fly's place
                            // from before this tick's move.
                            flyX[i] = matchFlies[i].getX();
                            flyY[i] = matchFlies[i].getY();
                            flyState[i] = matchFlies[i].getState();
                            if (flyState[i] != 1) {
                                matchFlies[i].step();
                                // A fly hitbox of 20x15 at offset (+3,+2) is tested against a
                                // spider hitbox of 24x14 at offset (+4,+14). Only a lowered spider
                                // (state 1) can collide. A hit sends the spider back to the top,
                                // sways it against the fly's direction and queues the short
                                // vibration.
                                if (p1Spider.getState() == 1 && rectOverlap(flyX[i] + 3, flyY[i] + 2, 20, 15,
                                        spiderX + 4, spiderY + 14, 24, 14)) {
                                    // A caught fly's slot is freed at once so spawnMatchFly can
                                    // launch it again.
                                    matchFlies[i].setState(1);
                                    p1Web = true;
                                    p1Spider.setState(2);
                                    p1Spider.setTargetY(52);
                                    p1Spider.setSway(-matchFlies[i].getSpeed());
                                    vibraPending[0] = true;
                                }
                                if (p2Spider.getState() == 1 && rectOverlap(flyX[i] + 3, flyY[i] + 2, 20, 15,
                                        p2X + 4, p2Y + 14, 24, 14)) {
                                    matchFlies[i].setState(1);
                                    p2Web = true;
                                    p2Spider.setState(2);
                                    p2Spider.setTargetY(52);
                                    p2Spider.setSway(-matchFlies[i].getSpeed());
                                    vibraPending[0] = true;
                                }
                            }
                        }
                        // A new random bound of 20 to 50 is drawn on every tick, so the spawn gap
                        // varies. spawnMatchFly puts ticks back to 0.
                        if (ticks > RandomUtil.randomBetween(20, 50)) {
                            spawnMatchFly();
                        }
                        // check gameOver
                        if (p1Spider.getCount() >= winScore) { // player 1 wins
                            gameState = 12;
                            gameOverType = 0;
                        } else if (p2Spider.getCount() >= winScore) { // player 2 wins
                            gameState = 12;
                            gameOverType = 1;
                        }
                    }
                    break;

                // Tears down the VS game. newGame picks between a new match (9) and the menu (2).
                // showInstructions is set to true only on the way to the menu, so a rematch skips
                // the instructions.
                case 13: // remove VS game content
                    {
                        // Frees the VS sprites 13 to 17 loaded in step 1 of VS loading.
                        spriteSheet.unloadRange(13, 17);
                        p1Spider = null;
                        p2Spider = null;
                        spiderX = 0;
                        spiderY = 0;
                        p2X = 0;
                        p2Y = 0;
                        matchFlies = null;
                        flyX = null;
                        flyY = null;
                        flyState = null;
                        p1Web = true;
                        p2Web = true;
                        // Only the sound opened in VS loading is closed; sound2 must be non-null
                        // here.
                        sound2.close();
                        sound2 = null;
                        vibraPending[0] = false;                     // reset vibras
                        vibraPending[1] = false;
                        vibraPending[2] = false;
                        for (int i = 0; i < 5; i++) {                 // reset sounds
                            soundPending[i] = false;
                        }
                        spawnIndex = 0;
                        ticks = 0;
                        System.gc();
                        if (newGame) {
                            gameState = 9;
                            newGame = false;
                        } else {
                            gameState = 2;
                            showInstructions = true;
                        }
                    }
                    break;

                case 14: // Application exit
                    {
                        // Unloads every sprite range, 0 to 17, before the sheet is dropped.
                        spriteSheet.unloadRange(0, 17);
                        spriteSheet = null;
                        if (menuScreen != null) {
                            menuScreen.dispose();
                        }
                        menuScreen = null;
                        if (sound0 != null) {
                            sound0.close();
                        }
                        sound0 = null;
                        System.gc();
                        // Ends the run loop after this pass, which then calls exitMIDlet.
                        running = false;
                    }
                    break;

                default:
                    break;
            }
        }

        /**
         * Draws the current state; states 0, 8, 13 and 14 draw nothing, so the last picture stays
         * on screen during them.
         */
        public final void renderState() {
            switch (gameState) {
                case 1: // paint splashscreen
                    {
                        // While the timer runs, the screen is cleared to white and sprite 0 is
                        // placed 58 left and 33 above the center; after it, sprite 1 is drawn at
                        // the origin.
                        if (splashTimer < 100) {
                            currentGraphics.setColor(255, 255, 255);
                            currentGraphics.fillRect(0, 0, screenWidth, screenHeight);
                            spriteSheet.draw(0, (screenWidth / 2) - 58, (screenHeight / 2) - 33);
                        } else {
                            spriteSheet.draw(1, 0, 0);
                        }
                    }
                    break;

                case 2: // paint loading screen
                    {
                        drawLoading();
                    }
                    break;

                case 3: // paint menu screen, there are submenus
                    {
                        // The icons at the bottom corners use frames 0 and 1 of the icon strip.
                        menuScreen.paint();
                        barImage.draw(currentGraphics, 6, screenHeight - 22, 0);
                        barImage.draw(currentGraphics, screenWidth - 22, screenHeight - 22, 1);
                    }
                    break;

                case 4:
                case 9:
                    {
                        drawLoading();
                    }
                    break;

                case 5: // SP play state
                    {
                        // A torn cell is painted into the back buffer before drawHud copies it, so
                        // the change shows this frame and stays for later frames.
                        if (pendingCell > -1) {
                            drawTornCell(pendingCell); // sets pendingCell = -1
                        }
                        // This case returns instead of breaking; phases 0 and 3 draw nothing for
                        // one tick.
                        switch (phase) {
                            case 1: // flies are falling
                                {
                                    // Caught flies are drawn below the spider and falling flies
                                    // above it.
                                    drawHud();
                                    drawCaughtFlies();
                                    drawPlayer();
                                    drawFlies();
                                }
                                return;
                            case 2: // web-hit animation
                                {
                                    drawHud();
                                    // A wasp in state 5 or 6 is drawn below the spider, and in
                                    // states 1 to 4 above it.
                                    if (waspState > 0 && waspState == 5) {
                                        spriteSheet.drawFrame(8, ticks % 2, waspX, waspY);
                                    } else if (waspState == 6) {
                                        spriteSheet.drawFrame(8, 2, waspX, waspY);
                                    }
                                    drawPlayer();
                                    if (waspState > 0 && waspState < 5) {
                                        spriteSheet.drawFrame(8, ticks % 2, waspX, waspY);
                                    }
                                    // Wasp tokens run right from x 3 in steps of 25; the player's
                                    // tokens run left from screenWidth - 26, for a 176 wide screen
                                    // x 150, 125, 100.
                                    for (int i = 0; i < Wasp.lives; i++) { // draw LifeTokens
                                        spriteSheet.draw(9, 3 + (25 * i), 3);
                                    }
                                    for (int i = 0; i < Avatar.lives; i++) {
                                        spriteSheet.draw(7, screenWidth - 25 - 1 + (-25 * i), 3);
                                    }
                                }
                                return;
                            default:
                                return;
                        }
                    }

                case 6: // SP pause menu
                    {
                        // The frozen scene is drawn straight from the back buffer without drawHud,
                        // so the score line is not shown under the menu.
                        currentGraphics.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                        switch (phase) {
                            case 1: // flies are falling
                                {
                                    drawCaughtFlies();
                                    drawPlayer();
                                    drawFlies();
                                }
                                break;
                            case 2: // web-hit animation
                                {
                                    if (waspState > 0 && waspState == 5) {
                                        spriteSheet.drawFrame(8, ticks % 2, waspX, waspY);
                                    } else if (waspState == 6) {
                                        spriteSheet.drawFrame(8, 2, waspX, waspY);
                                    }
                                    drawPlayer();
                                    if (waspState > 0 && waspState < 5) {
                                        spriteSheet.drawFrame(8, ticks % 2, waspX, waspY);
                                    }
                                    for (int i = 0; i < Wasp.lives; i++) { // draw LifeTokens
                                        spriteSheet.draw(9, 3 + (25 * i), 3);
                                    }
                                    for (int i = 0; i < Avatar.lives; i++) {
                                        spriteSheet.draw(7, screenWidth - 25 - 1 + (-25 * i), 3);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        drawPauseMenu();
                        barImage.draw(currentGraphics, screenWidth - 22, screenHeight - 22, 1);
                        barImage.draw(currentGraphics, 6, screenHeight - 22, 0);
                    }
                    break;

                case 7: // Game over draw screen with buttons
                    {
                        // Same frozen scene as the pause screen, with the game over menu on top.
                        currentGraphics.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                        switch (phase) {
                            case 1:
                                {
                                    drawCaughtFlies();
                                    drawPlayer();
                                    drawFlies();
                                }
                                break;
                            case 2: // web-hit animation
                                {
                                    if (waspState > 0 && waspState == 5) {
                                        spriteSheet.drawFrame(8, ticks % 2, waspX, waspY);
                                    } else if (waspState == 6) {
                                        spriteSheet.drawFrame(8, 2, waspX, waspY);
                                    }
                                    drawPlayer();
                                    if (waspState > 0 && waspState < 5) {
                                        spriteSheet.drawFrame(8, ticks % 2, waspX, waspY);
                                    }
                                    for (int i = 0; i < Wasp.lives; i++) { // draw LifeTokens
                                        spriteSheet.draw(9, 3 + (25 * i), 3);
                                    }
                                    for (int i = 0; i < Avatar.lives; i++) {
                                        spriteSheet.draw(7, screenWidth - 25 - 1 + (-25 * i), 3);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        drawGameOverMenu();
                        barImage.draw(currentGraphics, screenWidth - 22, screenHeight - 22, 1);
                        barImage.draw(currentGraphics, 6, screenHeight - 22, 0);
                    }
                    break;

                case 10:
                    {
                        // Sprite 14 fills the background, then the spiders and score are drawn,
                        // then the flies.
                        spriteSheet.draw(14, 0, 0);
                        drawScoreBoard();
                        int state = 0;
                        for (int i = 0; i < 5; i++) { // draw MP game flies
                            // Positive speed picks frames 2 and 3, negative frames 0 and 1; a
                            // speed of 0 keeps the value from the previous fly, and ticks % 2
                            // flips between the two frames each tick.
                            if (matchFlies[i].getSpeed() > 0) { // direction of the fly picks the frames
                                state = 2;
                            } else if (matchFlies[i].getSpeed() < 0) {
                                state = 0;
                            }
                            if (flyState[i] != 1) {
                                spriteSheet.drawFrame(16, (ticks % 2) + state, flyX[i], flyY[i]);
                            }
                        }
                        if (showInstructions) {
                            drawInstructions();
                        }
                    }
                    break;

                case 11: // VS pause
                    {
                        // The pause and game over screens repeat the score at y 2 instead of the
                        // scoreboard's y 35.
                        spriteSheet.draw(14, 0, 0);
                        drawPauseMenu();
                        textFont.drawLeft(currentGraphics, "Score:", 2, 2);
                        textFont.drawCenteredText(currentGraphics, "" + p1Spider.getCount(), Spider.screenWidth / 3, 2);
                        textFont.drawCenteredText(currentGraphics, "" + p2Spider.getCount(), Spider.screenWidth - (Spider.screenWidth / 3), 2);
                        barImage.draw(currentGraphics, screenWidth - 22, screenHeight - 22, 1);
                        barImage.draw(currentGraphics, 6, screenHeight - 22, 0);
                    }
                    break;

                case 12:
                    {
                        spriteSheet.draw(14, 0, 0);
                        drawGameOverMatch();
                        textFont.drawLeft(currentGraphics, "Score:", 2, 2);
                        textFont.drawCenteredText(currentGraphics, "" + p1Spider.getCount(), Spider.screenWidth / 3, 2);
                        textFont.drawCenteredText(currentGraphics, "" + p2Spider.getCount(), Spider.screenWidth - (Spider.screenWidth / 3), 2);
                        barImage.draw(currentGraphics, screenWidth - 22, screenHeight - 22, 1);
                        barImage.draw(currentGraphics, 6, screenHeight - 22, 0);
                    }
                    break;

                default:
                    break;
            } // end switch
        } // end renderState

        /**
         * Copies the back buffer over the whole screen, so it must be drawn before any sprite of
         * the frame.
         */
        public final void drawHud() {
            currentGraphics.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            textFont.drawLeft(currentGraphics, "Score:" + score, 20, 178);
            textFont.drawLeft(currentGraphics, "Level:" + level, 100, 178);
            barImage.draw(currentGraphics, screenWidth - 22, screenHeight - 22, 2);
        }

        public final void drawTornCell(int cell) {
            Graphics g = backBuffer.getGraphics();
            // For cell 5 the column is 5 % 3 = 2 and the row 5 / 3 = 1, so with offsets 40 and 62
            // the clip is the 32x32 square at (104, 94).
            g.setClip(offsetX + (cell % 3) * 32, offsetY + (cell / 3) * 32, 32, 32); // redraw only this cell of the board
            // The whole torn-board image is drawn at the board origin, but the clip lets only the
            // chosen cell through.
            g.drawImage(spriteSheet.getImage(11), offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
            pendingCell = -1;
        }

        /**
         * The eight leg frames of sprite 4 are placed from the spider's position plus its own
         * remainder modulo 5 or 6, so legs shift as it moves; for spiderX 40 the first leg lands
         * at 36 + 36 % 5 = 37.
         */
        public final void drawPlayer() {
            if (playerMode != 3 && playerMode > 0) {
                spriteSheet.drawFrame(4, 0, spiderX - 4 + ((spiderX - 4) % 5), spiderY + 4 + ((spiderY + 4) % 6));
                spriteSheet.drawFrame(4, 1, spiderX - 6 + ((spiderX - 6) % 6), spiderY + 10 + ((spiderY + 10) % 5));
                spriteSheet.drawFrame(4, 2, spiderX - 6 + ((spiderX - 6) % 6), spiderY + 14 + ((spiderY + 14) % 6));
                spriteSheet.drawFrame(4, 3, spiderX - 6 + ((spiderX - 6) % 5), spiderY + 18 + ((spiderY + 18) % 5));
                spriteSheet.drawFrame(4, 4, spiderX + 24 - ((spiderX + 24) % 5), spiderY + 4 + ((spiderY + 4) % 5));
                spriteSheet.drawFrame(4, 5, spiderX + 27 - ((spiderX + 27) % 6), spiderY + 8 + ((spiderY + 8) % 5));
                spriteSheet.drawFrame(4, 6, spiderX + 28 - ((spiderX + 28) % 6), spiderY + 16 + ((spiderY + 16) % 5));
                spriteSheet.drawFrame(4, 7, spiderX + 26 - ((spiderX + 26) % 5), spiderY + 18 + ((spiderY + 18) % 6));
                spriteSheet.draw(2, spiderX, spiderY);
                // Avatar.settled is used directly as the frame index of sprite 3, drawn at the
                // player's center.
                spriteSheet.drawFrame(3, Avatar.settled, player.getCenterX(), player.getCenterY());
            } else {
                // In modes 0 and 3 only sprite 12 is drawn, its frame flipping as the wrap count
                // goes from even to odd.
                spriteSheet.drawFrame(12, player.getWrapCount() % 2, spiderX, spiderY);
            }
        }

        public final void drawFlies() {
            for (int i = 0; i < flyCount; i++) {
                // States 2 and 6 are drawn here, above the spider; states 3 and 5 are drawn by
                // drawCaughtFlies, below it.
                if (flyState[i] == 2 || flyState[i] == 6) {
                    spriteSheet.draw(5, flyX[i], flyY[i]);
                    spriteSheet.drawFrame(6, ticks % 2, flyX[i] + 4, flyY[i] + 8);
                }
            }
        }

        public final void drawCaughtFlies() {
            for (int i = 0; i < flyCount; i++) {
                if (flyState[i] == 3) {
                    spriteSheet.draw(5, flyX[i], flyY[i]);
                    spriteSheet.drawFrame(6, ticks % 2, flyX[i] + 4, flyY[i] + 8);
                } else if (flyState[i] == 5) {
                    // A fly in state 5 gets its legs drawn first and then a fixed frame 2 instead
                    // of the animated one.
                    flies[i].drawLegs();
                    spriteSheet.draw(5, flyX[i], flyY[i]);
                    spriteSheet.drawFrame(6, 2, flyX[i] + 4, flyY[i] + 8);
                }
            }
        }

        public final void drawPauseMenu() {
            drawMenuBox();
            // The title is the same in both languages; the highlighted entry is marked with > and
            // <.
            textFont.drawCenteredText(currentGraphics, "Pause", 90, 92);
            switch (language) {
                case 0: {
                        if (choice == 1) {
                            textFont.drawCenteredText(currentGraphics, ">Continue<", 90, 122);
                            textFont.drawCenteredText(currentGraphics, "Quit", 90, 140);
                        } else {
                            textFont.drawCenteredText(currentGraphics, "Continue", 90, 122);
                            textFont.drawCenteredText(currentGraphics, ">Quit<", 90, 140);
                        }
                    }
                    break;
                case 1: {
                        if (choice == 1) {
                            textFont.drawCenteredText(currentGraphics, ">Weiter<", 90, 122);
                            textFont.drawCenteredText(currentGraphics, "Beenden", 90, 140);
                        } else {
                            textFont.drawCenteredText(currentGraphics, "Weiter", 90, 122);
                            textFont.drawCenteredText(currentGraphics, ">Beenden<", 90, 140);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        public final void drawGameOverMenu() {
            drawMenuBox();
            textFont.drawCenteredText(currentGraphics, "Game Over", 90, 76);
            switch (language) {
                case 0: {
                        if (gameOverType == 0) {
                            // gameOverType 0 takes two text lines and 1 takes one line placed
                            // between them.
                            textFont.drawCenteredText(currentGraphics, "Spidey´s Web", 90, 95); // all cells blocked
                            textFont.drawCenteredText(currentGraphics, "is destroyed", 90, 105);
                        } else {
                            textFont.drawCenteredText(currentGraphics, "Spidey is dead", 90, 98); // player died
                        }
                        if (choice == 1) {
                            textFont.drawCenteredText(currentGraphics, ">New Game<", 90, 122);
                            textFont.drawCenteredText(currentGraphics, "Main Menu", 90, 140);
                        } else {
                            textFont.drawCenteredText(currentGraphics, "New Game", 90, 122);
                            textFont.drawCenteredText(currentGraphics, ">Main Menu<", 90, 140);
                        }
                    }
                    break;
                case 1: {
                        if (gameOverType == 0) {
                            textFont.drawCenteredText(currentGraphics, "Spideys Netz", 90, 95); // all cells blocked
                            textFont.drawCenteredText(currentGraphics, "ist kaputt", 90, 105);
                        } else {
                            textFont.drawCenteredText(currentGraphics, "Spidey ist tot", 90, 98); // player died
                        }
                        if (choice == 1) {
                            textFont.drawCenteredText(currentGraphics, ">Neues Spiel<", 90, 122);
                            textFont.drawCenteredText(currentGraphics, "Hauptmenü", 90, 140);
                        } else {
                            textFont.drawCenteredText(currentGraphics, "Neues Spiel", 90, 122);
                            textFont.drawCenteredText(currentGraphics, ">Hauptmenü<", 90, 140);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        public final void drawGameOverMatch() {
            drawMenuBox();
            textFont.drawCenteredText(currentGraphics, "Game Over", 90, 76);
            switch (language) {
                case 0: {
                        if (gameOverType == 0) {
                            textFont.drawCenteredText(currentGraphics, "Player 1 is", 90, 95);
                            textFont.drawCenteredText(currentGraphics, "the winner", 90, 105);
                        } else {
                            textFont.drawCenteredText(currentGraphics, "Player 2 is", 90, 95);
                            textFont.drawCenteredText(currentGraphics, "the winner", 90, 105);
                        }
                        if (choice == 1) {
                            textFont.drawCenteredText(currentGraphics, ">New Match<", 90, 122);
                            textFont.drawCenteredText(currentGraphics, "Main Menu", 90, 140);
                        } else {
                            textFont.drawCenteredText(currentGraphics, "New Match", 90, 122);
                            textFont.drawCenteredText(currentGraphics, ">Main Menu<", 90, 140);
                        }
                    }
                    break;
                case 1: {
                        if (gameOverType == 0) {
                            textFont.drawCenteredText(currentGraphics, "Spieler 1", 90, 95);
                            textFont.drawCenteredText(currentGraphics, "hat gewonnen", 90, 105);
                        } else {
                            textFont.drawCenteredText(currentGraphics, "Spieler 2", 90, 95);
                            textFont.drawCenteredText(currentGraphics, "hat gewonnen", 90, 105);
                        }
                        if (choice == 1) {
                            textFont.drawCenteredText(currentGraphics, ">Neue Runde<", 90, 122);
                            textFont.drawCenteredText(currentGraphics, "Hauptmenü", 90, 140);
                        } else {
                            textFont.drawCenteredText(currentGraphics, "Neue Runde", 90, 122);
                            textFont.drawCenteredText(currentGraphics, ">Hauptmenü<", 90, 140);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Five 15-pixel rows of sprite 13 from y 70 to 130 at x 40, alternating frames 0 and 1,
         * form the box the menu text sits on.
         */
        public final void drawMenuBox() { // draws a fixed size box in the middle
            spriteSheet.drawFrame(13, 1, 40, 100);
            spriteSheet.drawFrame(13, 0, 40, 70);
            spriteSheet.drawFrame(13, 1, 40, 85);
            spriteSheet.drawFrame(13, 0, 40, 115);
            spriteSheet.drawFrame(13, 1, 40, 130);
        }

        public final void drawScoreBoard() {
            // A spider in state 1 is drawn with legs, body and lower part; otherwise a single
            // frame of sprite 17 is shown, frame 0 for player 1 and frame 1 for player 2.
            p1Spider.drawThread();
            if (p1Spider.getState() == 1) {
                p1Spider.drawLegs();
                spriteSheet.draw(2, spiderX, spiderY);
                spriteSheet.drawFrame(3, 0, p1Spider.getCenterX() - 4, p1Spider.getBottom());
            } else {
                spriteSheet.drawFrame(17, 0, spiderX, spiderY);
            }
            p2Spider.drawThread();
            // A short line from y 50 to 52 is drawn at player 2's thread x.
            currentGraphics.drawLine(screenWidth - (screenWidth / 3), 50, screenWidth - (screenWidth / 3), 52);
            if (p2Spider.getState() == 1) {
                p2Spider.drawLegs();
                spriteSheet.draw(15, p2X, p2Y);
                spriteSheet.drawFrame(3, 0, p2Spider.getCenterX() - 4, p2Spider.getBottom());
            } else {
                spriteSheet.drawFrame(17, 1, p2X, p2Y);
            }
            textFont.drawLeft(currentGraphics, "Score:", 2, 35);
            textFont.drawCenteredText(currentGraphics, "" + p1Spider.getCount(), Spider.screenWidth / 3, 35);
            textFont.drawCenteredText(currentGraphics, "" + p2Spider.getCount(), Spider.screenWidth - (Spider.screenWidth / 3), 35);
            barImage.draw(currentGraphics, screenWidth - 22, screenHeight - 22, 2);
        }

        /**
         * The texts name 30 flies, which matches winScore.
         */
        public final void drawInstructions() {
            switch (language) {
                case 0: {
                        textFont.drawCenteredText(currentGraphics, "The first person to", screenWidth / 2, 90);
                        textFont.drawCenteredText(currentGraphics, "catch 30 flies wins!", screenWidth / 2, 100);
                        textFont.drawCenteredText(currentGraphics, "Player 1 climbs", screenWidth / 2, 115);
                        textFont.drawCenteredText(currentGraphics, "up/down using key 4", screenWidth / 2, 125);
                        textFont.drawCenteredText(currentGraphics, "and Player 2 using", screenWidth / 2, 135);
                        textFont.drawCenteredText(currentGraphics, "key 6.", screenWidth / 2, 145);
                        textFont.drawCenteredText(currentGraphics, "Press key 5 to start.", screenWidth / 2, 160);
                    }
                    break;
                case 1: {
                        textFont.drawCenteredText(currentGraphics, "Wer zuerst 30 Fliegen", screenWidth / 2, 90);
                        textFont.drawCenteredText(currentGraphics, "fängt gewinnt!", screenWidth / 2, 100);
                        textFont.drawCenteredText(currentGraphics, "Spieler 1 klettert", screenWidth / 2, 115);
                        textFont.drawCenteredText(currentGraphics, "mit der 4 und ", screenWidth / 2, 125);
                        textFont.drawCenteredText(currentGraphics, "Spieler 2 mit der 6", screenWidth / 2, 135);
                        textFont.drawCenteredText(currentGraphics, "hoch oder runter.", screenWidth / 2, 145);
                        textFont.drawCenteredText(currentGraphics, "Mit der 5 geht´s los", screenWidth / 2, 160);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Advances to the next fly slot, wrapping after flyCount; if that slot is busy it takes
         * back the count and tries the slot after, until a free one is launched. Once activeCount
         * reaches maxActive, a level divisible by 3 waits for all flies to clear before the wasp
         * phase, and any other level goes straight to the level change.
         */
        public void spawnFly() {
            if (activeCount < maxActive) { // launch flies until maxActive of this level are reached
                activeCount++;
                spawnIndex++;
                if (spawnIndex >= flyCount) {
                    spawnIndex = 0;
                }
                if (flyState[spawnIndex] == 1) {
                    flies[spawnIndex].launch(); // launch request
                } else {
                    activeCount--;
                    spawnFly();
                } // end if fly free
            } else if (level % 3 == 0) { // every third level waits for all flies to be gone
                spawnPending = true;
            } else {
                phase = 3; // switch level
            }
        }

        /**
         * Moves on to the next fly slot, one of 5. If that slot is still busy, nothing is
         * launched on this call.
         */
        public void spawnMatchFly() {
            // Resetting ticks here makes the tick check in state 10 restart its count from each
            // spawn attempt, even when the slot was busy.
            ticks = 0; // reset spawn timer
            spawnIndex++;
            if (spawnIndex >= 5) {
                spawnIndex = 0;
            }
            if (flyState[spawnIndex] == 1) {
                matchFlies[spawnIndex].reset(); // launch request
            }
        }

        /**
         * For maxActive 5 and speedBase 400 this gives maxActive 6, spawnInterval 400 / 6 = 66
         * ticks, and speedBase 405 for the next level.
         */
        public void nextLevel() {
            activeCount = 0;
            spawnPending = false;
            level++;
            maxActive++;
            spawnInterval = speedBase / maxActive;
            ticks = 0; // reset spawn timer
            speedBase = speedBase + 5;
        }

        /**
         * The arguments are x, y, width and height for each box. Touching edges count as overlap.
         */
        public final boolean rectOverlap(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
            // For box a at (10, 10) with width 20 and box b at x 30, ax + aw = 30 >= 30, so boxes
            // that only touch still return true.
            if (ax <= bx + bw && ax + aw >= bx && ay <= by + bh && ay + ah >= by) {
                return true;
            }
            return false;
        }

        /**
         * Returns false on any store or read error; slots already read keep their values and the
         * rest keep the defaults.
         */
        public boolean loadHighscores() {
            boolean success;
            try {
                // Opened without create, so a missing store throws a RecordStoreException and the
                // defaults stay.
                highscoreStore = RecordStore.openRecordStore("Highscore", false);
                // Record IDs start at 1, so record n fills array slot n - 1; each record holds one
                // int score followed by one UTF name.
                for (int counter = 1; counter <= highscoreStore.getNumRecords(); counter++) {
                    if (highscoreStore.getRecordSize(counter) > 0) {
                        byte[] b = highscoreStore.getRecord(counter);
                        ByteArrayInputStream bai = new ByteArrayInputStream(b);
                        DataInputStream dis = new DataInputStream(bai);
                        highscores[counter - 1] = dis.readInt();
                        highscoreNames[counter - 1] = dis.readUTF();
                        dis.close();
                    }
                }
                highscoreStore.closeRecordStore();
                success = true;
            } catch (RecordStoreException rms) {
                System.out.println(rms);
                success = false;
            } catch (IOException ioe) {
                System.out.println(ioe);
                success = false;
            }
            return success;
        }

        /**
         * Writes all five entries as five records in rank order, so their IDs come out as 1 to 5
         * in a fresh store and loadHighscores maps them back to slots 0 to 4.
         */
        public void saveHighscores() {
            try {
                if (highscoreStore != null) {
                    // The old store is deleted first so the new records are the only ones and
                    // their IDs start at 1 again.
                    RecordStore.deleteRecordStore("Highscore");
                }
                highscoreStore = RecordStore.openRecordStore("Highscore", true);
                byte[] b;
                ByteArrayOutputStream bao;
                DataOutputStream dos;
                for (int i = 1; i <= 5; i++) {
                    bao = new ByteArrayOutputStream();
                    dos = new DataOutputStream(bao);
                    dos.writeInt(highscores[i - 1]);
                    dos.writeUTF(highscoreNames[i - 1]);
                    dos.flush();
                    b = bao.toByteArray();
                    dos.close();
                    highscoreStore.addRecord(b, 0, b.length);
                }
                highscoreStore.closeRecordStore();
            } catch (RecordStoreException rms) {
                System.out.println(rms);
            } catch (IOException ioe) {
                System.out.println(ioe);
            }
        }

        /**
         * Reads record 1 as four ints: sound flag, vibration flag, volume and language; on any
         * error the current values stay.
         */
        public void loadSettings() {
            try {
                settingsStore = RecordStore.openRecordStore("Settings", false);
                if (settingsStore != null) {
                    byte[] b = settingsStore.getRecord(1);
                    ByteArrayInputStream bai = new ByteArrayInputStream(b);
                    DataInputStream dis = new DataInputStream(bai);
                    // Only a stored 0 changes a flag; any other value leaves its current value,
                    // which starts as true.
                    if (dis.readInt() == 0) {
                        soundEnabled = false;
                    }
                    if (dis.readInt() == 0) {
                        vibraEnabled = false;
                    }
                    soundVolume = dis.readInt();
                    language = dis.readInt(); // same order as in saveSettings
                    dis.close();
                }
                settingsStore.closeRecordStore();
            } catch (RecordStoreException rms) {
                System.out.println(rms);
            } catch (IOException ioe) {
                System.out.println(ioe);
            }
        }

        /**
         * Rebuilds the store with one record of four ints, written in the order loadSettings reads
         * them.
         */
        public void saveSettings() {
            try {
                if (settingsStore != null) {
                    RecordStore.deleteRecordStore("Settings");
                }
                settingsStore = RecordStore.openRecordStore("Settings", true);
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bao);
                // Booleans are stored as 1 or 0 because loadSettings reads ints.
                if (soundEnabled) {
                    dos.writeInt(1);
                } else {
                    dos.writeInt(0);
                }
                if (vibraEnabled) {
                    dos.writeInt(1);
                } else {
                    dos.writeInt(0);
                }
                dos.writeInt(soundVolume);
                dos.writeInt(language);
                dos.flush();
                byte[] b = bao.toByteArray();
                dos.close();
                settingsStore.addRecord(b, 0, b.length);
                settingsStore.closeRecordStore();
            } catch (RecordStoreException rms) {
                System.out.println(rms);
            } catch (IOException ioe) {
                System.out.println(ioe);
            }
        }

        /**
         * Finds the first rank whose score is not above the new one, shifts that rank and those
         * below down one and drops the last; for {50, 40, 30, 20, 10} and score 35 the list
         * becomes {50, 40, 35, 30, 20}. A tie ranks above the older entry, the name slot gets the
         * date string, and the list is saved every time.
         */
        public void updateHighscores() {
            if (score >= highscores[0]) {
                highscores[4] = highscores[3];
                highscores[3] = highscores[2];
                highscores[2] = highscores[1];
                highscores[1] = highscores[0];
                highscores[0] = score;
                highscoreNames[4] = highscoreNames[3];
                highscoreNames[3] = highscoreNames[2];
                highscoreNames[2] = highscoreNames[1];
                highscoreNames[1] = highscoreNames[0];
                highscoreNames[0] = currentDate();
            } else if (score >= highscores[1]) {
                highscores[4] = highscores[3];
                highscores[3] = highscores[2];
                highscores[2] = highscores[1];
                highscores[1] = score;
                highscoreNames[4] = highscoreNames[3];
                highscoreNames[3] = highscoreNames[2];
                highscoreNames[2] = highscoreNames[1];
                highscoreNames[1] = currentDate();
            } else if (score >= highscores[2]) {
                highscores[4] = highscores[3];
                highscores[3] = highscores[2];
                highscores[2] = score;
                highscoreNames[4] = highscoreNames[3];
                highscoreNames[3] = highscoreNames[2];
                highscoreNames[2] = currentDate();
            } else if (score >= highscores[3]) {
                highscores[4] = highscores[3];
                highscores[3] = score;
                highscoreNames[4] = highscoreNames[3];
                highscoreNames[3] = currentDate();
            } else if (score >= highscores[4]) {
                highscores[4] = score;
                highscoreNames[4] = currentDate();
            }
            saveHighscores();
        }

        /**
         * Builds day.month.year with the month shifted from 0-based to 1-based and the year given
         * as year minus 2000.
         */
        public String currentDate() {
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DATE);
            // two-digit year, padded with a zero below 10
            return day + "." + (month + 1) + ((year - 2000) < 10 ? ".0" : ".") + (year - 2000);
        }

        /**
         * Clears the screen to black, draws the localized text and hangs the loading spider lower
         * for each finished step.
         */
        public void drawLoading() {
            if (loadingBar == null) {
                loadingBar = new Dangler(30, 0);
            }
            currentGraphics.setColor(0);
            currentGraphics.fillRect(0, 0, screenWidth, screenHeight);
            switch (language) {
                case 0:
                    textFont.drawCenteredText(currentGraphics, "Loading...", screenWidth / 2, (screenHeight / 2) - 4);
                    break;
                case 1:
                    textFont.drawCenteredText(currentGraphics, "Lädt...", screenWidth / 2, (screenHeight / 2) - 4);
                    break;
                default:
                    break;
            }
            if (loadingSteps > 0) {
                // The bar's height is the step number times an equal share of the screen height
                // less 32; for height 208 and 9 steps that is (176 / 9) * 5 = 19 * 5 = 95 at step
                // 5.
                loadingBar.setY(((screenHeight - 32) / loadingSteps) * subPhase);
            }
            loadingBar.drawThread();
            loadingBar.drawShadowLegs();
            spriteSheet.draw(2, loadingBar.getX(), loadingBar.getY());
            spriteSheet.drawFrame(3, 0, loadingBar.getCenterX(), loadingBar.getBottom());
        }

        /**
         * The system calls these when the canvas is shown or hidden; run reads the flag on its
         * next pass.
         */
        public void showNotify() {
            visible = true;
        }

        public void hideNotify() {
            visible = false;
        }
    } // end GameCanvas

    /**
     * Loops until running is false, then leaves the MIDlet.
     */
    public void run() {
        // We are always running the logic and paint method from here, where visible equals true
        while (Spider.running) {
            if (visible) {
                gameCanvas.updateLogic();
                gameCanvas.repaint();
                if (soundEnabled) {
                    playPendingSound();
                }
                if (vibraEnabled) {
                    startPendingVibras();
                }
            } else {
                // While hidden, the menu returns to its top level and a running game, single
                // player or VS, moves to its pause state each pass; no logic or painting happens.
                if (gameState == 3) {
                    menuScreen.setState(0);
                }
                if (gameState == 5) {
                    gameState = 6;
                } else if (gameState == 10) {
                    gameState = 11;
                }
            }
            long startTime = System.currentTimeMillis();
            // Once more than a second has passed, the loop count is saved in lastFps and the
            // counter restarts.
            if (System.currentTimeMillis() - lastTickTime > 1000) { // each second
                lastTickTime = System.currentTimeMillis();          // the last tick = now
                lastFps = frameCounter;           // we remember how much frames done
                frameCounter = 0;                 // reset our counter for next second
            } else {
                frameCounter++;                   // still in same second, count the additional loop
            }

            // timeDiff here is zero or less, so each pass sleeps at least 62 ms, about 16 passes
            // per second.
            long timeDiff = startTime - System.currentTimeMillis();
            if (timeDiff < 62) {
                try {
                    Thread.sleep(62 - timeDiff);
                } catch (InterruptedException ie) {
                }
            }
        } // end Mainloop

        // Reached when the exit state sets running to false.
        exitMIDlet();
    }

    /**
     * Starts the lowest-numbered pending sound only; the other flags stay set and are handled on
     * later passes. A flag is cleared even when its player is null, so a request is dropped rather
     * than kept.
     */
    public void playPendingSound() {
        if (soundPending[0]) {
            if (sound0 != null) {
                sound0.start();
            }
            soundPending[0] = false;
        } else if (soundPending[1]) {
            if (sound1 != null) {
                sound1.start();
            }
            soundPending[1] = false;
        } else if (soundPending[2]) {
            if (sound2 != null) {
                sound2.start();
            }
            soundPending[2] = false;
        } else if (soundPending[3]) {
            if (sound3 != null) {
                sound3.start();
            }
            soundPending[3] = false;
        } else if (soundPending[4]) {
            if (sound4 != null) {
                sound4.start();
            }
            soundPending[4] = false;
        }
    }

    /**
     * Starts every pending vibration in the same pass, each with its own level and a duration of
     * 200, 300 or 400 ms.
     */
    public void startPendingVibras() {
        if (vibraPending[0]) {
            DeviceControl.startVibra(1, 200);
            vibraPending[0] = false;
        }
        if (vibraPending[1]) {
            DeviceControl.startVibra(2, 300);
            vibraPending[1] = false;
        }
        if (vibraPending[2]) {
            DeviceControl.startVibra(3, 400);
            vibraPending[2] = false;
        }
    }

    // ******************* APPLICATION CONTROL METHODS START **********************
    public void startApp() throws MIDletStateChangeException {
        // Shows the canvas; the game thread is already running from the constructor.
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    /**
     * The game reacts to being hidden through hideNotify and the run loop, not here.
     */
    public void pauseApp() {
    }

    //*** Application destroyed
    public void destroyApp(boolean unconditional) {
        // Drops the static thread reference and tells the platform the MIDlet is done.
        gameThread = null;
        notifyDestroyed();
    }

    //*** Some command was invoked
    public void commandAction(final Command c, final Displayable d) {
    }
    // ******************* APPLICATION CONTROL METHODS END **********************

    public final void exitMIDlet() {
        // Called by run after the loop ends.
        destroyApp(false);
    }
}
