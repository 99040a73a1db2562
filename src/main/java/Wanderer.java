/**
 * Moves horizontally across the screen from one edge to the other.
 */
public class Wanderer{
    private int state = 1;
    private int x;
    private int y;
    private int speed;
    private int offsetY;

    public Wanderer(){
    }

    public final void reset(){
        // A coin flip picks the side: 1 enters from x -40 moving right at 5 to 8, 0 enters from
        // screenWidth+10 moving left at 5 to 8.
        speed = RandomUtil.randomBetween(0, 1);
        if(speed == 1)
        {
          speed = RandomUtil.randomBetween(5, 8);
          x = -40;
        } else
        {
          speed = RandomUtil.randomBetween(-8, -5);
          x = Spider.screenWidth + 10;
        }
        offsetY = 0;
        state = 2;
        // y is 86 to 180; offsetY is reset to zero here and nothing shown changes it.
        y = RandomUtil.randomBetween(86, 180);
    }

    public final void step(){
        switch(state)
        {
        // Only state 2 moves; it returns to state 1 once past the far edge, beyond screenWidth
        // going right or below -40 going left.
        case 2:
          x += speed;
          if(speed > 0){
              if(x > Spider.screenWidth){
                  state = 1;
                  break;
              }
          } else
          if(x < -40){
              state = 1;
          }
          break;
        }
    }

    public final int getX(){
        return x;
    }
    public final int getY() {
        // Reported height adds offsetY, which reset sets to zero.
        return y+offsetY;
      }
    public final int getState(){
        return state;
    }
    public final void setState(int state){
        this.state = state;
    }
    public final int getSpeed(){
        return speed;
    }
}
