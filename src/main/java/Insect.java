import javax.microedition.lcdui.Graphics;

/**
 * A fly of the single-player game. States: 1 idle, 2 flying to its cell, 3 caught in the web,
 * 4 being wrapped (the avatar holds it), 5 wrapped and let down out of the web, 6 flying away.
 */
public class Insect {
    private static final int SPEED = 4;
    private int state = 1;
    private int cell;
    private int targetX, targetY;
    private int timer;
    private Point position = new Point();

    /**
     * Picks one of the free cells (cellMap 0) at random and starts above the screen; with no free
     * cell the fly stays idle.
     */
    public final void launch() {
        int free = 0;
        for (int i = 0; i < 9; i++) {
            if (Spider.cellMap[i] == 0) {
                free++;
            }
        }
        if (free == 0) {
            return;
        }
        // The pick counts free cells, not indices: with cells 2, 5 and 7 free, pick 2 selects cell
        // 5.
        int pick = RandomUtil.randomBetween(1, free);
        cell = -1;
        while (pick > 0) {
            cell++;
            if (Spider.cellMap[cell] == 0) {
                pick--;
            }
        }
        // Cells 0 to 8 form a 3x3 grid of 32-pixel squares, so cell 7 lies 32 right and 64 down
        // from the board's offset.
        targetX = Spider.offsetX + (cell % 3) * 32;
        targetY = Spider.offsetY + (cell / 3) * 32;
        // The fly starts 16 pixels above the top edge; x is limited to screenWidth - 16.
        position.setPosition(RandomUtil.randomBetween(0, Spider.screenWidth - 16), -16);
        state = 2;
    }

    public final void update() {
        int x = position.getX();
        int y = position.getY();
        switch (state) {
            case 2:
                // Exact equality is reached because step never moves past the target.
                if (x == targetX && y == targetY) {
                    // Only a cell that is still free catches the fly; otherwise it flies off.
                    if (Spider.cellMap[cell] == 0) {
                        Spider.cellMap[cell] = 3;
                        Spider.soundPending[1] = true;
                        // Long enough for the spider to cross the board and wrap it.
                        timer = RandomUtil.randomBetween(100, 200);
                        state = 3;
                    } else {
                        state = 6;
                    }
                } else {
                    position.setPosition(step(x, targetX), step(y, targetY));
                }
                break;
            case 3:
                timer--;
                if (timer <= 0) { // tears free, and the cell with it
                    Spider.cellMap[cell] = -1;
                    Spider.pendingCell = cell;
                    Spider.tornCells++;
                    state = 6;
                }
                break;
            case 5:
                position.setPosition(x, y + SPEED);
                // y is read before this frame's move, so the fly leaves the state one frame after
                // passing the bottom.
                if (y > Spider.screenHeight) {
                    state = 1;
                }
                break;
            case 6:
                position.setPosition(x, y - SPEED);
                // -16 is the launch height, so the fly is fully off screen when it goes idle.
                if (y < -16) {
                    state = 1;
                }
                break;
            // States 1 and 4 do nothing here; while wrapped the fly does not move on its own.
            default:
                break;
        }
    }

    private static int step(int from, int to) {
        // Moves at most SPEED towards the target and never past it: 0 towards 20 gives 4, and 10
        // towards 12 gives 12.
        return from + Math.max(-SPEED, Math.min(SPEED, to - from));
    }

    public final void drawLegs() {
        Graphics g = Spider.currentGraphics;
        g.setColor(0);
        for (int i = 0; i < 3; i++) {
            g.drawLine(position.getX() + 4, position.getY() + 6 + 3 * i, position.getX() - 2, position.getY() + 4 + 4 * i);
            g.drawLine(position.getX() + 12, position.getY() + 6 + 3 * i, position.getX() + 18, position.getY() + 4 + 4 * i);
        }
    }

    public final int getX() {
        return position.getX();
    }

    public final int getY() {
        return position.getY();
    }

    public final int getCell() {
        return cell;
    }

    public final int getState() {
        return state;
    }

    public final void setState(int state) {
        this.state = state;
    }
}
