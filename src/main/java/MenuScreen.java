/*
 * Runs the game's front-end menus as a state machine over six screens: main, mode choice, help,
 * options, scores and credits. Input arrives through scroll, adjust and select, but select only
 * raises a flag. The next update acts on that flag: it moves between screens or hands control to
 * another Spider.gameState, and it sets the row range and the cursor's target height. paint then
 * draws the current screen from the shared items table and from Spider's global settings, fonts
 * and graphics, and sets cursorOffset, which the following update adds to the cursor target. Help
 * text is pre-rendered into an off-screen buffer by drawHelp whenever that screen is opened or
 * scrolled.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen
{
  /**
   * STATE_MODE to STATE_CREDITS equal the main-menu row plus one, and update relies on this when
   * it leaves the main menu.
   */
  private static final int STATE_MAIN = 0;
  private static final int STATE_MODE = 1;
  private static final int STATE_HELP = 2;
  private static final int STATE_OPTIONS = 3;
  private static final int STATE_SCORES = 4;
  private static final int STATE_CREDITS = 5;

  /**
   * Indexes into items. Entries 0 to 5 are the main-menu rows in on-screen order, 6 to 8 are the
   * mode screen, and 9 to 11 plus MENU_BACK are the options screen, so paint can add selected to a
   * screen's first index.
   */
  private static final int MENU_START = 0;
  private static final int MENU_MANUAL = 1;
  private static final int MENU_OPTIONS = 2;
  private static final int MENU_SCORES = 3;
  private static final int MENU_INFO = 4;
  private static final int MENU_QUIT = 5;
  private static final int MENU_SINGLE = 6;
  private static final int MENU_MULTI = 7;
  private static final int MENU_BACK = 8;
  private static final int MENU_SOUND = 9;
  private static final int MENU_VIBRATION = 10;
  private static final int MENU_LANGUAGE = 11;

  /**
   * Set by select and cleared by the next update after it has acted, so one press is handled once.
   */
  private boolean selectPressed = false;
  private Sprite background = null;
  private int state = 0;
  private int selected = 0;
  /**
   * Highest selectable row on the current screen; scroll wraps selected within 0..maxIndex.
   */
  private int maxIndex = 0;
  /**
   * cursorBase is the y of the screen's first row. cursorOffset holds extra pixels for a row
   * placed off the 20-pixel grid. Both feed the cursor target in update.
   */
  private int cursorBase = 0;
  private int cursorOffset;
  /**
   * Pixel offset into the help text, kept in 0..160 by scroll and read by drawHelp.
   */
  private int scrollOffset = 0;
  private Sprite itemImage = null;
  private Sprite arrowImage = null;
  private Dangler cursor;
  private MenuItem[] items;
  /**
   * Off-screen 132x80 buffer holding the visible window of help text; drawHelp repaints it and
   * paint copies it to (20, 90).
   */
  private Image helpImage = null;

  /**
   * When false, paint clips to a 68-pixel strip on the left and skips the unselected rows of the
   * main and mode screens.
   */
  public static boolean fullWidth = true;
  private boolean drawn = false;

  public MenuScreen()
  {
    background = new Sprite(Spider.screenWidth, Spider.screenHeight);
    background.loadImage("/menu.png");

    cursor = new Dangler(60, 52);

    itemImage = new Sprite(80, 20);
    itemImage.loadImage("/blatt.png");

    arrowImage = new Sprite(7, 9);
    arrowImage.loadImage("/pfeile.png");

    // A mutable image, so that drawHelp can draw into it through getGraphics.
    helpImage = Image.createImage(132, 80);

    // Twelve slots, one per MENU_ constant. Rows share x 108 and use y values 20 pixels apart from
    // 50; entries that never appear on the same screen reuse the same y.
    items = new MenuItem[12];

    items[MENU_START] = new MenuItem("Start", 108, 50);
    items[MENU_SCORES] = new MenuItem("Scores", 108, 110);
    items[MENU_INFO] = new MenuItem("Info", 108, 130);
    items[MENU_SOUND] = new MenuItem("Sound", 108, 70);
    items[MENU_VIBRATION] = new MenuItem("Vibration", 108, 90);

    // Only the language-dependent labels are set here, so the table matches Spider.language at
    // start-up; update and adjust later relabel the same entries with setText.
    switch (Spider.language)
    {
      case 0:
        items[MENU_MANUAL] = new MenuItem("Manual", 108, 70);
        items[MENU_OPTIONS] = new MenuItem("Options", 108, 90);
        items[MENU_QUIT] = new MenuItem("Quit", 108, 150);
        items[MENU_SINGLE] = new MenuItem("1-Player", 108, 70);
        items[MENU_MULTI] = new MenuItem("2-Player", 108, 90);
        items[MENU_BACK] = new MenuItem("back", 108, 130);
        items[MENU_LANGUAGE] = new MenuItem("English", 108, 110);
        break;
      case 1:
        items[MENU_MANUAL] = new MenuItem("Anleitung", 108, 70);
        items[MENU_OPTIONS] = new MenuItem("Optionen", 108, 90);
        items[MENU_QUIT] = new MenuItem("Beenden", 108, 150);
        items[MENU_SINGLE] = new MenuItem("1-Spieler", 108, 70);
        items[MENU_MULTI] = new MenuItem("2-Spieler", 108, 90);
        items[MENU_BACK] = new MenuItem("zur\u00fcck", 108, 130);
        items[MENU_LANGUAGE] = new MenuItem("Deutsch", 108, 110);
        break;
    }
    selectPressed = false;
  }

  public final void update()
  {
    switch (state)
    {
      case STATE_MAIN:
        // Rows 0..5 are drawn from y 50, so the cursor lands on row n at 50 + 20n - 2.
        maxIndex = 5;
        cursorOffset = 0;
        cursorBase = 50;
        scrollOffset = 0;

        if (selectPressed == true)
        {
          // last entry quits the game
          if (selected + 1 == 6)
          {
            Spider.gameState = 14;
          }
          else
          {
            // Row n opens state n + 1; for example, Options (row 2) opens STATE_OPTIONS (3).
            // Selection restarts at the top of the new screen.
            state = selected + 1;
            selected = 0;
            if (state == STATE_HELP)
            {
              // The help buffer must be rendered before the first paint of the help screen,
              // because paint only copies it.
              drawHelp();
              scrollOffset = 0;
            }
          }
          selectPressed = false;
        }
        break;
      case STATE_MODE:
        // Three rows: 1-Player, 2-Player and back. Back sits at y 130, so paint sets cursorOffset
        // to 20 for it.
        cursorBase = 70;
        maxIndex = 2;
        if (selectPressed == true)
        {
          switch (selected)
          {
            case 0:
              // Both player counts leave the menu by setting Spider.gameState, to 4 or 9; only
              // back stays in the menu.
              Spider.gameState = 4;
              break;
            case 1:
              Spider.gameState = 9;
              break;
            case 2:
              state = STATE_MAIN;
              selected = 0;
              break;
          }
          selectPressed = false;
        }
        break;
      case STATE_HELP:
        cursorOffset = 0;
        cursorBase = 50;
        // Only the back item is selectable, so maxIndex is 0 and scroll keeps selected at 0.
        maxIndex = 0;

        // MENU_BACK is shared by four screens at different heights (50, 130 or 150), so each
        // screen sets its y before the cursor and paint use it.
        items[MENU_BACK].setY(cursorBase);

        if (selectPressed == true)
        {
          state = STATE_MAIN;
          selected = 0;
          selectPressed = false;
        }
        break;
      case STATE_OPTIONS:
        // Rows are Sound, Vibration, Language and back. maxIndex 3 lets the cursor reach back,
        // which paint places at y 150 with cursorOffset 20.
        cursorBase = 70;
        maxIndex = 3;

        if (selectPressed == true)
        {
          switch (selected)
          {
            case 0:
              // Turning sound back on with a volume of 0 or below restores the volume to 10, so
              // the volume display shows at least one bar.
              if (Spider.soundEnabled == true)
              {
                Spider.soundEnabled = false;
              }
              else
              {
                Spider.soundEnabled = true;
                if (Spider.soundVolume <= 0)
                {
                  Spider.soundVolume = 10;
                }
              }
              break;
            case 1:
              if (Spider.vibraEnabled == true)
              {
                Spider.vibraEnabled = false;
              }
              else
              {
                Spider.vibraEnabled = true;
              }
              break;
            case 2:
              Spider.language++;
              // The language count is taken from Spider.languageCount, and the index wraps to 0
              // past it.
              if (Spider.language >= Spider.languageCount)
              {
                Spider.language = 0;
              }

              // Relabels the language-dependent items at once so the next paint shows the new
              // language. The same table appears in the constructor and in adjust, and all three
              // must stay in step.
              switch (Spider.language)
              {
                case 0:
                  items[MENU_MANUAL].setText("Manual");
                  items[MENU_OPTIONS].setText("Options");
                  items[MENU_QUIT].setText("Quit");
                  items[MENU_SINGLE].setText("1-Player");
                  items[MENU_MULTI].setText("2-Player");
                  items[MENU_BACK].setText("back");
                  items[MENU_LANGUAGE].setText("English");
                  break;
                case 1:
                  items[MENU_MANUAL].setText("Anleitung");
                  items[MENU_OPTIONS].setText("Optionen");
                  items[MENU_QUIT].setText("Beenden");
                  items[MENU_SINGLE].setText("1-Spieler");
                  items[MENU_MULTI].setText("2-Spieler");
                  items[MENU_BACK].setText("zur\u00fcck");
                  items[MENU_LANGUAGE].setText("Deutsch");
                  break;
              }
              break;
            case 3:
              // Leaving through back is the only path here that sets Spider.settingsChanged;
              // sound, vibration and language changes are written to Spider as they happen.
              Spider.settingsChanged = true;
              state = STATE_MAIN;
              selected = 0;
              break;
          }
          selectPressed = false;
        }
        break;
      case STATE_SCORES:
        cursorOffset = 0;
        cursorBase = 50;
        maxIndex = 0;

        items[MENU_BACK].setY(cursorBase);

        if (selectPressed == true)
        {
          state = STATE_MAIN;
          selected = 0;
          selectPressed = false;
        }
        break;
      case STATE_CREDITS:
        cursorOffset = 0;
        cursorBase = 50;
        maxIndex = 0;

        items[MENU_BACK].setY(cursorBase);

        if (selectPressed == true)
        {
          state = STATE_MAIN;
          selected = 0;
          selectPressed = false;
        }
        break;
    }
    // The cursor target is the selected row's y minus 2, plus any offset for an off-grid row. Main
    // row 2 gives 50 + 40 - 2 = 88, and options back (row 3) gives 70 + 60 - 2 + 20 = 148 against
    // its y of 150. cursorOffset comes from the previous paint in the mode and options screens, so
    // it lags one frame behind a selection change.
    cursor.setTargetY(cursorBase + selected * 20 - 2 + cursorOffset);
    cursor.update();
  }

  public final void paint()
  {
    if (fullWidth == true)
      Spider.currentGraphics.setClip(0, 0, Spider.screenWidth, Spider.screenHeight);
    else
      Spider.currentGraphics.setClip(0, 0, 68, Spider.screenHeight);

    if (background != null)
    {
      background.draw(Spider.currentGraphics, 0, 0);
    }

    switch (state)
    {
      case STATE_MAIN:
        if (fullWidth == true)
        {
          // Unselected rows are drawn first with no shift, then the selected row is shifted by -10
          // and drawn last so it sits on top. setShift(0) on every row clears the shift left by an
          // earlier selection.
          for (int j = 0; j <= maxIndex; j++)
          {
            items[j].setShift(0);
            if (j != selected)
            {
              if (itemImage != null)
                itemImage.draw(Spider.currentGraphics, items[j].getX(), items[j].getY());
              items[j].paint();
            }
          }
        }
        items[selected].setShift(-10);
        if (itemImage != null)
        {
          itemImage.draw(Spider.currentGraphics, items[selected].getX(), items[selected].getY());
        }
        items[selected].paint();
        break;
      case STATE_MODE:
        if (selected == 2)
        {
          // The back item is at y 130, 20 pixels below where the 20 pixel spacing from 70 would
          // put the third row.
          cursorOffset = 20;
        }
        else
        {
          cursorOffset = 0;
        }

        items[MENU_BACK].setY(130);

        if (fullWidth == true)
        {
          // j runs over MENU_SINGLE..MENU_BACK, and selected + MENU_SINGLE maps rows 0..2 onto
          // those entries.
          for (int j = MENU_SINGLE; j <= MENU_BACK; j++)
          {
            items[j].setShift(0);
            if (j != selected + MENU_SINGLE)
            {
              if (itemImage != null)
                itemImage.draw(Spider.currentGraphics, items[j].getX(), items[j].getY());
              items[j].paint();
            }
          }
        }
        items[selected + MENU_SINGLE].setShift(-10);
        if (itemImage != null)
        {
          itemImage.draw(Spider.currentGraphics, items[selected + MENU_SINGLE].getX(), items[selected + MENU_SINGLE].getY());
        }
        items[selected + MENU_SINGLE].paint();
        break;
      case STATE_HELP:
        // The help screen draws only the back item at y 50, above the text window.
        items[MENU_BACK].setY(50);

        if (itemImage != null)
          itemImage.draw(Spider.currentGraphics, items[MENU_BACK].getX(), items[MENU_BACK].getY());
        items[MENU_BACK].paint();

        // Arrows are drawn at the right edge, near the top and bottom of the scrolling text.
        arrowImage.draw(Spider.currentGraphics, Spider.screenWidth - 15, 90, 0);

        arrowImage.draw(Spider.currentGraphics, Spider.screenWidth - 15, Spider.screenHeight - 50, 1);

        // drawHelp filled this buffer using scrollOffset, so scrolling redraws the buffer rather
        // than the whole screen.
        Spider.currentGraphics.drawImage(helpImage, 20, 90, Graphics.TOP + Graphics.LEFT);

        break;
      case STATE_OPTIONS:
        // Back sits at 150 rather than at 130, where a fourth row from 70 would fall, so it needs
        // 20 extra pixels.
        if (selected == 3)
        {
          cursorOffset = 20;
        }
        else
        {
          cursorOffset = 0;
        }

        // MENU_BACK lies outside the loop range MENU_SOUND..MENU_LANGUAGE, so it is drawn
        // separately. Its shift is reset here and set to -10 below when it is the selected row.
        items[MENU_BACK].setY(150);
        items[MENU_BACK].setShift(0);

        for (int i = MENU_SOUND; i <= MENU_LANGUAGE; i++)
        {
          items[i].setShift(0);
          if (i != selected + MENU_SOUND)
          {
            if (itemImage != null)
              itemImage.draw(Spider.currentGraphics, items[i].getX(), items[i].getY());
            items[i].paint();
          }
        }
        // selected 0..2 maps to MENU_SOUND..MENU_LANGUAGE. Row 3 is back, which is drawn last in
        // either case.
        if (selected < 3)
        {
          items[selected + MENU_SOUND].setShift(-10);
          if (itemImage != null)
            itemImage.draw(Spider.currentGraphics, items[selected + MENU_SOUND].getX(), items[selected + MENU_SOUND].getY());
          items[selected + MENU_SOUND].paint();
        }
        else
        {
          items[MENU_BACK].setShift(-10);
        }
        if (itemImage != null)
          itemImage.draw(Spider.currentGraphics, items[MENU_BACK].getX(), items[MENU_BACK].getY());
        items[MENU_BACK].paint();

        Spider.currentGraphics.setColor(255, 255, 255);

        // cross out disabled options
        if (Spider.soundEnabled == false)
        {
          // Two lines from x+13 to x+53 across the item's y+7..y+17 band form an X over the label.
          Spider.currentGraphics.drawLine(items[MENU_SOUND].getX() + 13, items[MENU_SOUND].getY() + 7,
              items[MENU_SOUND].getX() + 53, items[MENU_SOUND].getY() + 17);

          Spider.currentGraphics.drawLine(items[MENU_SOUND].getX() + 13, items[MENU_SOUND].getY() + 17,
              items[MENU_SOUND].getX() + 53, items[MENU_SOUND].getY() + 7);
        }
        if (Spider.vibraEnabled == false)
        {
          Spider.currentGraphics.drawLine(items[MENU_VIBRATION].getX() + 13, items[MENU_VIBRATION].getY() + 7,
              items[MENU_VIBRATION].getX() + 53, items[MENU_VIBRATION].getY() + 17);

          Spider.currentGraphics.drawLine(items[MENU_VIBRATION].getX() + 13, items[MENU_VIBRATION].getY() + 17,
              items[MENU_VIBRATION].getX() + 53, items[MENU_VIBRATION].getY() + 7);
        }


        // volume bars
        if ((Spider.soundEnabled == true) && (selected == 0))
        {
          // Bars appear only while sound is on and the Sound row is selected, clipped to a 50x10
          // box at (108, 55).
          Spider.currentGraphics.setClip(108, 55, 50, 10);

          // One bar is drawn per 10 volume. Bar k (i = 10k) is at x 108 + 5k and starts at y 64 -
          // k, so with the clip bottom at 65 it shows k + 1 pixels. Volume 30 gives bars at x 108,
          // 113 and 118, 1, 2 and 3 pixels tall; volume 100 gives ten bars, the last at x 153,
          // still inside the clip.
          for (int i = 0; i < Spider.soundVolume; i += 10)
          {
            Spider.currentGraphics.fillRect(108 + i/10*5, 55 + 9 - i/10, 3, 10);
          }

          // The full-screen clip is restored so the cursor drawn after the switch is not cut off.
          Spider.currentGraphics.setClip(0, 0, Spider.screenWidth, Spider.screenHeight);
        }

        break;
      case STATE_SCORES:
        items[MENU_BACK].setY(50);

        if (itemImage != null)
          itemImage.draw(Spider.currentGraphics, items[MENU_BACK].getX(), items[MENU_BACK].getY());
        items[MENU_BACK].paint();

        // count works as a flag: it starts at 5 and drops to 0 at the first score that is not
        // positive, so listing stops at the first empty slot. With no first score, a localized
        // no-entries line is shown instead.
        int count = 5;

        if (Spider.highscores[0] > 0)
        {
          // Each row shows rank and score left-aligned at x 30 and the name right-aligned 30
          // pixels from the right edge. Rows are 20 pixels apart, starting at y 80.
          Spider.menuFont.drawLeft(Spider.currentGraphics, "1." + Spider.highscores[0], 30, 80);
          Spider.menuFont.drawRight(Spider.currentGraphics, Spider.highscoreNames[0],
              Spider.screenWidth - 30, 80);
        }
        else
        {
          count = 0;

          switch (Spider.language)
          {
            case 0:
              Spider.textFont.drawCentered(Spider.currentGraphics, "no entries", Spider.screenWidth / 2, 110);
              break;
            case 1:
              Spider.textFont.drawCentered(Spider.currentGraphics, "keine Eintr\u00e4ge", Spider.screenWidth / 2, 110);
              break;
          }
        }

        // Slot n is drawn only if slots 0..n-1 were all positive; for example, scores 500, 0, 300
        // list only the first.
        if (count >= 1)
        {
          if (Spider.highscores[1] > 0)
          {
            Spider.menuFont.drawLeft(Spider.currentGraphics, "2." + Spider.highscores[1], 30, 100);
            Spider.menuFont.drawRight(Spider.currentGraphics, Spider.highscoreNames[1],
                Spider.screenWidth - 30, 100);
          }
          else
          {
            count = 0;
          }

          if (count >= 2)
          {
            if (Spider.highscores[2] > 0)
            {
              Spider.menuFont.drawLeft(Spider.currentGraphics, "3." + Spider.highscores[2], 30, 120);
              Spider.menuFont.drawRight(Spider.currentGraphics, Spider.highscoreNames[2],
                  Spider.screenWidth - 30, 120);
            }
            else
            {
              count = 0;
            }

            if (count >= 3)
            {
              if (Spider.highscores[3] > 0)
              {
                Spider.menuFont.drawLeft(Spider.currentGraphics, "4." + Spider.highscores[3], 30, 140);
                Spider.menuFont.drawRight(Spider.currentGraphics, Spider.highscoreNames[3],
                    Spider.screenWidth - 30, 140);
              }
              else
              {
                count = 0;
              }

              if (count >= 4)
              {
                if (Spider.highscores[4] > 0)
                {
                  Spider.menuFont.drawLeft(Spider.currentGraphics, "5." + Spider.highscores[4], 30, 160);
                  Spider.menuFont.drawRight(Spider.currentGraphics, Spider.highscoreNames[4],
                      Spider.screenWidth - 30, 160);
                }
              }
            }
          }
        }
        break;
      case STATE_CREDITS:
        // The credit lines differ by language only in the third line, and they sit below the back
        // item at y 50.
        switch (Spider.language)
        {
          case 0:
            Spider.menuFont.drawCentered(Spider.currentGraphics, "Copyright \u00a92005", Spider.screenWidth / 2, 90);
            Spider.menuFont.drawCentered(Spider.currentGraphics, "Pixelwerk", Spider.screenWidth / 2, 105);
            Spider.menuFont.drawCentered(Spider.currentGraphics, "Infos and Support", Spider.screenWidth / 2, 125);
            Spider.menuFont.drawCentered(Spider.currentGraphics, "www.pixelwerk.example", Spider.screenWidth / 2, 140);
            break;
          case 1:
            Spider.menuFont.drawCentered(Spider.currentGraphics, "Copyright \u00a92005", Spider.screenWidth / 2, 90);
            Spider.menuFont.drawCentered(Spider.currentGraphics, "Pixelwerk", Spider.screenWidth / 2, 105);
            Spider.menuFont.drawCentered(Spider.currentGraphics, "Infos und Support", Spider.screenWidth / 2, 125);
            Spider.menuFont.drawCentered(Spider.currentGraphics, "www.pixelwerk.example", Spider.screenWidth / 2, 140);
            break;
        }

        items[MENU_BACK].setY(50);

        if (itemImage != null)
          itemImage.draw(Spider.currentGraphics, items[MENU_BACK].getX(), items[MENU_BACK].getY());
        items[MENU_BACK].paint();
        break;
    }

    // The cursor is drawn after the screen contents so it stays on top, at the position update
    // moved it toward.
    cursor.drawThread();
    cursor.drawLegs();
    Spider.spriteSheet.draw(2, cursor.getX(), cursor.getY());
    Spider.spriteSheet.drawFrame(3, 0, cursor.getCenterX(), cursor.getBottom());

    drawn = true;
    if (drawn == true)
    {
      fullWidth = false;
      drawn = false;
    }
    fullWidth = true;
    if (drawn == false)
    {
      drawn = true;
    }
  }

  public void select()
  {
    // select only records the press and sets the cursor's sway; any screen change happens in the
    // next update.
    cursor.setSway(5);
    selectPressed = true;
  }

  public final void scroll(int offsetY)
  {
    // On the help screen, scroll input moves the text by 80 pixels, one buffer height, clamped to
    // 0..160; two steps down from 0 give 160, and a third stays at 160. On every other screen it
    // moves selected and wraps at both ends.
    if (state == STATE_HELP)
    {
      scrollOffset += offsetY * 80;
      if (scrollOffset < 0)
      {
        scrollOffset = 0;
      }

      if (scrollOffset > 160)
      {
        scrollOffset = 160;
      }

      // The buffer is re-rendered after every scroll, even when the clamp left scrollOffset
      // unchanged.
      drawHelp();
    }
    else
    {
      selected += offsetY;

      if (selected > maxIndex)
      {
        selected = 0;
      }
      if (selected < 0)
      {
        selected = maxIndex;
      }
    }
  }

  /**
   * No range check is made. paint indexes items with this value, so callers must keep it within
   * the current screen's 0..maxIndex.
   */
  public final void setSelected(int index)
  {
    selected = index;
  }

  public final void setState(int state)
  {
    // Only selected is reset. helpImage is refreshed only by drawHelp, which this method does not
    // call, and update sets the layout for the new state on its next call.
    this.state = state;
    selected = 0;
  }

  public final int getState()
  {
    return state;
  }

  public void adjust(int direction)
  {
    // On the Sound row, each step changes the volume by 10 within 0..100. A change turns sound on,
    // and reaching 0 turns it off: 10 with direction -1 gives 0 and sound off, while 100 with +1
    // stays at 100.
    if ((state == STATE_OPTIONS) && (selected == 0))
    {
      Spider.soundVolume += direction * 10;
      Spider.soundEnabled = true;

      if (Spider.soundVolume > 100)
        Spider.soundVolume = 100;
      else if (Spider.soundVolume <= 0)
      {
        Spider.soundVolume = 0;
        Spider.soundEnabled = false;
      }
    }
    else if ((state == STATE_OPTIONS) && (selected == 2))
    {
      // On the Language row, the language steps either way and wraps at both ends; 0 with -1
      // becomes languageCount - 1. The items are then relabelled as in update.
      Spider.language += direction;

      if (Spider.language >= Spider.languageCount)
      {
        Spider.language = 0;
      }
      else if (Spider.language < 0)
      {
        Spider.language = Spider.languageCount - 1;
      }

      switch (Spider.language)
      {
        case 0:
          items[MENU_MANUAL].setText("Manual");
          items[MENU_OPTIONS].setText("Options");
          items[MENU_QUIT].setText("Quit");
          items[MENU_SINGLE].setText("1-Player");
          items[MENU_MULTI].setText("2-Player");
          items[MENU_BACK].setText("back");
          items[MENU_LANGUAGE].setText("English");
          break;
        case 1:
          items[MENU_MANUAL].setText("Anleitung");
          items[MENU_OPTIONS].setText("Optionen");
          items[MENU_QUIT].setText("Beenden");
          items[MENU_SINGLE].setText("1-Spieler");
          items[MENU_MULTI].setText("2-Spieler");
          items[MENU_BACK].setText("zur\u00fcck");
          items[MENU_LANGUAGE].setText("Deutsch");
          break;
      }
    }
  }

  public final void dispose()
  {
    // Drops references so the images can be reclaimed, then requests a collection. update, paint
    // and drawHelp dereference these fields, so none of them may be called afterwards.
    cursor = null;
    itemImage = null;
    background = null;
    arrowImage = null;
    items = null;

    System.gc();
  }

  public final void drawHelp()
  {
    // Renders into helpImage rather than onto the screen, so paint can copy the window each frame
    // without redrawing the text.
    Graphics g = helpImage.getGraphics();

    // Drawing the background at (-20, -90) copies the part behind screen position (20, 90), where
    // paint places the buffer, so the text sits on matching background; this also wipes the
    // previous text.
    g.drawImage(background.getImage(), -20, -90, Graphics.TOP + Graphics.LEFT);

    switch (Spider.language)
    {
      case 0:
        Spider.textFont.drawLeft(g, "If a fly gets caught", 0, 0 - scrollOffset);
        Spider.textFont.drawLeft(g, "in the spider\u00b4s web", 0, 10 - scrollOffset);
        Spider.textFont.drawLeft(g, "then Spidey can steer", 0, 20 - scrollOffset);
        Spider.textFont.drawLeft(g, "towards it using", 0, 30 - scrollOffset);
        Spider.textFont.drawLeft(g, "number keys 1-9.", 0, 40 - scrollOffset);
        Spider.textFont.drawLeft(g, "When sitting on the", 0, 50 - scrollOffset);
        Spider.textFont.drawLeft(g, "prey you have to press", 0, 60 - scrollOffset);
        Spider.textFont.drawLeft(g, "keys 4 and 6 in order", 0, 70 - scrollOffset);
        Spider.textFont.drawLeft(g, "to be able to wrap", 0, 80 - scrollOffset);
        Spider.textFont.drawLeft(g, "it up.", 0, 90 - scrollOffset);
        Spider.textFont.drawLeft(g, "Spidey has to wait", 0, 100 - scrollOffset);
        Spider.textFont.drawLeft(g, "till the wasps attack", 0, 110 - scrollOffset);
        Spider.textFont.drawLeft(g, "before quickly dodging", 0, 120 - scrollOffset);
        Spider.textFont.drawLeft(g, "out of the way and", 0, 130 - scrollOffset);
        Spider.textFont.drawLeft(g, "ousting the enemy out", 0, 140 - scrollOffset);
        Spider.textFont.drawLeft(g, "from the web.", 0, 150 - scrollOffset);
        Spider.textFont.drawLeft(g, "The game ends when", 0, 160 - scrollOffset);
        Spider.textFont.drawLeft(g, "you\u00b4ve lost your three", 0, 170 - scrollOffset);
        Spider.textFont.drawLeft(g, "lives or if your web", 0, 180 - scrollOffset);
        Spider.textFont.drawLeft(g, "is destroyed.", 0, 190 - scrollOffset);
        break;
      case 1:
        Spider.textFont.drawLeft(g, "Wenn sich eine Fliege", 0, 0 - scrollOffset);
        Spider.textFont.drawLeft(g, "im Netz verf\u00e4ngt,", 0, 10 - scrollOffset);
        Spider.textFont.drawLeft(g, "l\u00e4sst sich Spidey mit", 0, 20 - scrollOffset);
        Spider.textFont.drawLeft(g, "den Tasten 1 - 9 auf", 0, 30 - scrollOffset);
        Spider.textFont.drawLeft(g, "die Fliege steuern.", 0, 40 - scrollOffset);
        Spider.textFont.drawLeft(g, "Auf dem Opfer sitzend", 0, 50 - scrollOffset);
        Spider.textFont.drawLeft(g, "sind die 4 und 6 ab-", 0, 60 - scrollOffset);
        Spider.textFont.drawLeft(g, "wechselnd zu dr\u00fccken", 0, 70 - scrollOffset);
        Spider.textFont.drawLeft(g, "um die Beute", 0, 80 - scrollOffset);
        Spider.textFont.drawLeft(g, "einzuwickeln.", 0, 90 - scrollOffset);
        Spider.textFont.drawLeft(g, "Bei Wespen muss", 0, 100 - scrollOffset);
        Spider.textFont.drawLeft(g, "Spidey bis zum Angriff", 0, 110 - scrollOffset);
        Spider.textFont.drawLeft(g, "warten um dann schnell", 0, 120 - scrollOffset);
        Spider.textFont.drawLeft(g, "auszuweichen und ", 0, 130 - scrollOffset);
        Spider.textFont.drawLeft(g, "anschlie\u00dfend den Feind", 0, 140 - scrollOffset);
        Spider.textFont.drawLeft(g, "aus dem Netz sto\u00dfen.", 0, 150 - scrollOffset);
        Spider.textFont.drawLeft(g, "Das Spiel endet mit", 0, 160 - scrollOffset);
        Spider.textFont.drawLeft(g, "dem Verlust von drei", 0, 170 - scrollOffset);
        Spider.textFont.drawLeft(g, "Leben oder einem sehr", 0, 180 - scrollOffset);
        Spider.textFont.drawLeft(g, "zerst\u00f6rten Netz.", 0, 190 - scrollOffset);
        break;
    }
  }
}
