/**
 * Drives one flying enemy through a state machine in update. It flies toward a point 25 pixels
 * above and left of the player (2), hovers while swinging (3), dives to its target cell (4),
 * shakes a hit cell (5) or drops off the bottom of the screen (6); it starts in 1 and goes idle
 * there when lives run out. setTarget and computeSteps plan a straight path in whole-pixel steps
 * that moveToTarget follows, while swing and the state-5 jitter only change an offset that
 * getDrawX and getDrawY add. A dive onto the player's cell costs the player a life and moves them
 * to another cell; otherwise an occupied cell is marked in Spider.cellMap and cleared after the
 * shake.
 */
public class Wasp
{
  private int velocityY;
  private int velocityX = 0;
  private int state = 1;
  public static int lives = 3;
  private int dirSign = 1;
  /**
   * These are static, so every Wasp shares one pair. computeSteps writes them, and moveToTarget
   * zeroes an axis once it arrives.
   */
  public static int stepX;
  public static int stepY;
  private int posY;
  private int posX;
  private int offsetY;
  private int offsetX;
  /**
   * swing reverses the sway when the y offset passes 5, or the x offset passes 5 / 2 = 2, in the
   * current direction.
   */
  private int swingLimit = 5;
  private int accelY = 50;
  private int accelX = 20;
  private int xSign = 1;
  private int ySign = 1;
  private int fallSpeed;
  private int waitTimer;
  private int pauseTimer;
  private int targetX;
  private int targetY;
  private int targetIndex;
  private int maxVelX = 200;
  private int maxVelY = 150;
  private int frameCount;

  public Wasp()
  {
    posX = -40;
    posY = -40;
  }

  public final void reset()
  {
    posX = -40;
    posY = -40;
    // lives is static, so reset restores it for every Wasp.
    lives = 3;

    setTarget(Spider.player.getX() - 25, Spider.player.getY() - 25, Spider.player.getCell());
    computeSteps();
    state = 2;
  }

  public final void update()
  {
    switch (state)
    {
      case 2:
        if (pauseTimer > 0)
        {
          pauseTimer--;
        }
        else
        {
          // On arrival the target is refreshed to the player's current spot. Only if the wasp is
          // already there too does it hover for 50 ticks; otherwise it takes one step and then
          // waits out the 5-tick pause that setTarget starts.
          if (moveToTarget() == true)
          {
            setTarget(Spider.player.getX() - 25, Spider.player.getY() - 25, Spider.player.getCell());

            if (moveToTarget() == true)
            {
              waitTimer = 50;
              state = 3;
            }
          }
        }

        swing();

         break;
      case 3:
        if (waitTimer > 0)
        {
          waitTimer--;
          swing();
        }
        else
        {
          // After the hover, each offset is halved toward zero, for example 5, 3, 2, 1, 0. The
          // dive starts only on a tick where offsetX is 0 and offsetY is already 0, because a
          // nonzero offsetY puts the state back to 3.
          if (offsetX != 0)
          {
            if (Math.abs(offsetX) == 1)
              offsetX = 0;
            else
              offsetX -= offsetX / 2;

            state = 3;
          }
          else
          {
            state = 4;
            pauseTimer = 10;
            // fallSpeed starts at -1, so the first dive tick moves 0 pixels and later ticks move
            // 5, 10, 15 on both axes.
            fallSpeed = -1;
          }

          if (offsetY != 0)
          {
            if (Math.abs(offsetY) == 1)
              offsetY = 0;
            else
              offsetY -= offsetY / 2;

            state = 3;
          }
        }
        break;
      case 4:
        if (pauseTimer > 0)
        {
          pauseTimer--;
        }
        else
        {
          // The dive ends 15 pixels right of and below the target point, which is 10 pixels above
          // and left of where the player stood when targeted.
          if ((posX == targetX + 15) && (posY == targetY + 15))
          {
            // The player is hit only if they are still in the targeted cell.
            if (Spider.player.getCell() == targetIndex)
            {
              state = 2;
              offsetX = 0;
              offsetY = 0;

              Spider.player.lives--;
              if (Spider.player.lives > 0)
              {
                Spider.vibraPending[1] = true;
              }
              else
              {
                Spider.vibraPending[2] = true;
              }

              Spider.soundPending[4] = true;

              int newIndex = targetIndex;

              // pick a different cell for the player
              while (newIndex == targetIndex)
                newIndex = RandomUtil.randomBetween(0, 8);

              Spider.player.settled = 1;
              Spider.player.moveToCell(newIndex);
              Spider.player.setMode(2);
            }
            else
            {
              // A cell whose cellMap value is -1 is left alone and the wasp goes back after the
              // player; any other value becomes 6 for the shake.
              if (Spider.cellMap[targetIndex] != -1)
              {
                Spider.cellMap[targetIndex] = 6;
                Spider.soundPending[1] = true;
                Spider.vibraPending[0] = true;
                frameCount = 0;
                state = 5;
              }
              else
              {
                state = 2;
                offsetX = 0;
                offsetY = 0;
                setTarget(Spider.player.getX() - 25, Spider.player.getY() - 25, Spider.player.getCell());
              }
            }
          }
          else
          {
            fallSpeed++;

            posX += (fallSpeed * 5);
            posY += (fallSpeed * 5);

            if (posX > targetX + 15)
              posX = targetX + 15;

            if (posY > targetY + 15)
              posY = targetY + 15;
          }
        }
        break;
      case 5:
        // The jitter comes from RandomUtil.randomBetween(0, 3) and flips sign each tick. It lasts
        // 62 ticks, frameCount 0 to 61, before the cell is reset to 0.
        offsetX = RandomUtil.randomBetween(0, 3);
        offsetY = RandomUtil.randomBetween(0, 3);

        dirSign = -dirSign;

        offsetX *= dirSign;
        offsetY *= dirSign;

        if (frameCount > 60)
        {
          state = 2;
          Spider.cellMap[targetIndex] = 0;
          offsetX = 0;
          offsetY = 0;
          setTarget(Spider.player.getX() - 25, Spider.player.getY() - 25, Spider.player.getCell());
        }
        else
        {
          frameCount++;
        }
        break;
      case 6:
        posY += 8;

        // Once below the screen, the wasp comes back for the player while the shared lives count
        // is positive; otherwise it goes idle and sets Spider.phase to 3.
        if (posY > Spider.screenHeight)
        {
          if (lives > 0)
          {
            state = 2;

            setTarget(Spider.player.getX() - 25, Spider.player.getY() - 25, Spider.player.getCell());
          }
          else
          {
            state = 1;
            Spider.phase = 3;
          }
        }
        break;
    }
  }

  public final boolean moveToTarget()
  {
    // Returns true only when the wasp is already on target at entry. A tick that reaches the
    // target returns false, and the next call reports arrival.
    if ((targetX == posX) && (targetY == posY))
      return true;

    // Both steps are zero when integer division gave the short axis no step and the other axis has
    // arrived. Replanning from here gives the remaining axis a step of 4. For example, dX 100 and
    // dY 3 give steps 4 and 0; after 25 ticks x arrives, stepX becomes 0, and the next call
    // replans toward the player with stepY 4.
    if ((stepX == 0) && (stepY == 0))
      setTarget(Spider.player.getX() - 25, Spider.player.getY() - 25, Spider.player.getCell());

    if (posX != targetX)
      posX += stepX;
    else
      stepX = 0;

    if (posY != targetY)
      posY += stepY;
    else
      stepY = 0;

    // Clamps an overshoot, since step sizes rarely divide the distance. Going from x 2 toward 0
    // with step -4 would land at -2 without this.
    if (stepX < 0)
    {
      if (posX < targetX)
        posX = targetX;
    }
    else if (posX > targetX)
      posX = targetX;

    if (stepY < 0)
    {
      if (posY < targetY)
        posY = targetY;

    }
    else if (posY > targetY)
      posY = targetY;

    return false;
  }

  // pendulum-like sway of the drawing offset
  public void swing()
  {
    // Velocities are in hundredths of a pixel. Each tick adds 20 and 50 in the current direction,
    // capped at 200 and 150, and only whole pixels (velocity / 100) reach the offsets. velocityX
    // moves offsetY and velocityY moves offsetX.
    velocityX += (accelX * xSign);
    velocityY += (accelY * ySign);

    if (Math.abs(velocityX) > maxVelX)
      velocityX = maxVelX * xSign;

    if (Math.abs(velocityY) > maxVelY)
      velocityY = maxVelY * ySign;

    offsetY += (velocityX / 100);
    offsetX += (velocityY / 100);

    if (offsetY * xSign > swingLimit)
      xSign = -xSign;

    if (offsetX * ySign > swingLimit / 2)
      ySign = -ySign;
  }

  /**
   * Always returns the wasp to state 2 and replans, which also starts the 5-tick pause.
   */
  public final void setTarget(int posX, int posY, int cell)
  {
    targetX = posX;
    targetY = posY;
    targetIndex = cell;

    computeSteps();

    state = 2;
  }

  public final void computeSteps()
  {
    // The longer axis moves 4 per tick, and the shorter axis covers its distance in the same
    // number of ticks. From (-40, -40) to (60, 20), dX 100 and dY 60 give stepX 4 and stepY 60 /
    // 25 = 2. Integer division can leave the short axis short of its target or at 0, and
    // moveToTarget handles both cases.
    int dX = Math.abs(targetX - this.posX);
    int dY = Math.abs(targetY - this.posY);
    int divisor;

    if (dX >= dY)
    {
      stepX = 4;

      divisor = dX / stepX;

      if (divisor == 0)
        stepY = 0;
      else
        stepY = dY / divisor;
    }
    else
    {
      stepY = 4;

      divisor = dY / stepY;

      if (divisor == 0)
        stepX = 0;
      else
        stepX = dX / divisor;
    }

    // Signs are applied last, so the division above works on unsigned distances.
    if (targetX < this.posX)
      stepX = -stepX;

    if (targetY < this.posY)
      stepY = -stepY;

    pauseTimer = 5;
  }

  /**
   * Only drawing adds the sway or jitter offset; the dive in update compares posX and posY alone
   * with the target.
   */
  public final int getDrawX()
  {
    return posX + offsetX;
  }

  public final int getDrawY()
  {
    return posY + offsetY;
  }

  public final int getState()
  {
    return state;
  }

  /**
   * Sets the state without replanning; setTarget is the way into state 2 with a fresh path.
   */
  public final void setState(int state)
  {
    this.state = state;
  }
}
