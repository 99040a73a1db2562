/**
 * Moves an avatar between the cells of a three-column grid.
 */
public class Avatar{
    /**
     * Top-left pixel position of the avatar; dx and dy are the signed pixel steps applied per
     * update while it moves toward targetX and targetY.
     */
    private int x,y;
    private int dx=0,dy=0;
    private int cell;
    /**
     * Modes seen here: 1 idle, 2 moving to the target cell (set from outside through setMode), 3
     * wrapping a fly, 4 falling after lives run out, 5 fallen below the screen.
     */
    private int mode;
    private int cellWidth=32;
    private int cellHeight=32;
    private int targetX, targetY;
    private int slot;
    private int wrapCount;
    /**
     * Static, so the 4/6 alternation that registerWrap counts is shared by every Avatar and is
     * reset when wrapping starts.
     */
    public static int wrapPhase;
    private int cellState;
    public static int lives;
    public static int settled=0;

    public Avatar(){
        mode=1;
        // Cell 4 is row 4/3 = 1, column 4%3 = 1, so placeAt puts the avatar at offsetX+32,
        // offsetY+32.
        cell=4;
        lives=3;
        settled=0;
        placeAt(cell);
    }

    public void update(){
        // The cell's state is read before the switch, so the mode 2 branches see the value from
        // the start of this update.
        cellState=Spider.cellMap[cell];
        // No lives overrides whatever mode was active and starts a fall of 8 pixels per update.
        if(Avatar.lives<=0){
            mode=4;
            dy=8;
        }
        switch(mode)
        {
        case 1:
          dx=0;dy=0;
          break;

        case 2:
          if(moveToTarget()){
            if(cellState==3){
              mode=3;
              wrapCount=0;
              wrapPhase=0;
              boolean flyTaken = false;
              // Only the first fly in state 3 on this cell is taken: it becomes state 4, its index
              // is kept in slot for registerWrap, and the cell is marked 5.
              for(int i=0;i<Spider.flyCount && !flyTaken;i++){
                if(Spider.flies[i].getState()==3 && Spider.flies[i].getCell()==cell){
                    slot=i;
                    Spider.flies[slot].setState(4);
                    flyTaken = true;
                    Spider.cellMap[cell]=5;
                }
              }
              break;
            }else if(cellState == 1 || cellState == 2){
                if(cellState != -1) Spider.cellMap[cell]=1;
                mode=1;
            }else if(cellState == -1){
                mode=1;
            }else if(cellState == 6){
              Spider.cellMap[cell]=1;
              mode=1;
              // Arriving on a cell in state 6 costs the wasp a life; 300 points are added when its
              // lives reach zero or below.
              Spider.wasp.lives--;
              if(Spider.wasp.lives<=0){
                  Spider.score+=300;
                  Spider.soundPending[3]=true;
              }
              Spider.wasp.setState(6);
            }
          }
          break;

        case 3:
          dx=0;
          dy=0;
          break;

        case 4:
          y+=dy;
          // Falling continues until y is more than 10 pixels past the screen height.
          if(y>Spider.screenHeight+10)
            mode=5;
          break;

        default:
          break;
        }
    }

    /**
     * Steps each axis by its delta, then clamps so neither overshoots, e.g. x 62, dx 4, target 64
     * gives 64; true comes only on the following call once both match.
     */
    public final boolean moveToTarget(){
        if(x==targetX && y==targetY){
            settled=0;
            return true;
        }
        if(x!=targetX)
          x+=dx;
        if(y!=targetY)
          y+=dy;
        if(dx<0){
            if(x<targetX)
              x=targetX;
        } else
        if(x>targetX)
          x=targetX;
        if(dy<0){
            if(y<targetY)
              y=targetY;
        } else
        if(y>targetY)
          y=targetY;
        // An axis with zero step but still off target jumps straight there, covering the short
        // axis left over by integer division.
        if(dx==0 && x!=targetX)
          x=targetX;
        if(dy==0 && y!=targetY)
          y=targetY;
        return false;
    }

    public void placeAt(int n)
    {
      // Row is n/3 and column n%3, e.g. cell 5 gives x = 64+offsetX and y = 32+offsetY.
      y=cellHeight*(n/3)+Spider.offsetY;
      x=(n%3)*cellWidth+Spider.offsetX;
      targetX=x;
      targetY=y;
    }

    public final int getX(){
        return x;
    }
    public final int getY(){
        return y;
    }
    public final int getCenterX(){
        // Center is 12 pixels in from the top-left, shifted by half the current step.
        return x+12+(dx/2);
    }
    public final int getCenterY(){
        return y+12+(dy/2);
    }
    public final int getMode(){
        return mode;
    }
    public void setMode(int mode){
        this.mode=mode;
    }
    public final int getCell(){
        return cell;
    }

    public final void moveToCell(int c){
      // Re-requesting the current cell or moving with no lives left does nothing.
      if(cell != c && lives > 0){
            // The cell being left is cleared only if it was in state 1 or 2; an empty target cell
            // is marked 2.
            if(Spider.cellMap[cell]==1 || Spider.cellMap[cell]==2) Spider.cellMap[cell]=0;
            cell=c;
            if(Spider.cellMap[cell]==0) Spider.cellMap[cell] = 2;
            targetY=cellHeight*(c/3)+Spider.offsetY;
            targetX=(c%3)*cellWidth+Spider.offsetX;
            int dX=Math.abs(targetX-x);
            int dY=Math.abs(targetY-y);
            // The longer axis moves 4 per update and the other is scaled, e.g. dX 64 and dY 32
            // give dx 4, dy 2; integer division can leave the shorter axis short, which
            // moveToTarget then snaps. With under 4 pixels to go on the longer axis, both axes
            // cover the rest in one update.
            if(dX>=dY){
                dx=4;
                if(dY==0)
                  dy=0;
                else
                  dy=dY/Math.max(1,dX/dx);
            }else{
                dy=4;
                if(dX==0)
                  dx=0;
                else
                  dx=dX/Math.max(1,dY/dy);
            }
            // Step sizes are computed as magnitudes first and only then take the sign of the
            // direction toward the target.
            if(targetX<x)
              dx=-dx;
            if(targetY<y)
              dy=-dy;
            // In phase 2 the wasp, while its state is below 4, is sent 25 pixels up and left of
            // the avatar's new cell.
            if(Spider.phase==2 && Spider.wasp.getState() < 4)
              Spider.wasp.setTarget(targetX-25, targetY-25, cell);
      }
    }

    // true= wrapping finished
    public boolean registerWrap(int pos){
        // One wrap counts for each alternation between position 4 and 6; eight counts finish
        // wrapping, releasing the fly and awarding 100 points.
        if(pos==4 && wrapPhase==0){
          // E.g. positions 4, 6, 4, 6 from phase 0 give counts 1, 2, 3, 4; four such round trips
          // reach 8.
          wrapCount++;
          wrapPhase=1;
        }else if(pos==6 && wrapPhase==1){
          wrapCount++;
          wrapPhase=0;
        }
        if(wrapCount>=8){
          wrapCount=0;
          Spider.flies[slot].setState(5);
          // Releasing the fly returns the cell to state 1 and the avatar to idle.
          Spider.cellMap[cell]=1;
          mode=1;
          Spider.score+=100;
          Spider.soundPending[2]=true;
          return true;
        }
        System.out.println("Wickel: "+wrapCount);
        return false;
    }

    public int getWrapCount(){
      return wrapCount;
    }

}
