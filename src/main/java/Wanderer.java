/**
 * Moves horizontally across the screen from one edge to the other.
 */
public class Wanderer{
    private int state = 1;
    private int position;
    private int duration;
    private int speed;
    private int elapsed;

    public Wanderer(){
    }

    public final void reset(){
        // A coin flip picks the direction: rightward from x -40 at speed 5 to 8, or leftward from
        // screenWidth+10 at speed -8 to -5.
        speed = RandomUtil.randomBetween(0, 1);
        if(speed == 1)
        {
          speed = RandomUtil.randomBetween(5, 8);
          position = -40;
        } else
        {
          speed = RandomUtil.randomBetween(-8, -5);
          position = Spider.screenWidth + 10;
        }
        elapsed = 0;
        state = 2;
        // Duration is 86 to 180; elapsed is reset to zero here and nothing shown increments it.
        duration = RandomUtil.randomBetween(86, 180);
    }

    public final void step(){
        // Only state 2 moves; leaving either edge sets state 1, which stops movement until the
        // next reset.
        switch(state)
        {
        case 2: // '\002'
          position += speed;
          if(speed > 0){
              if(position > Spider.screenWidth){
                  state = 1;
                  break;
              }
          } else
          if(position < -40){
              state = 1;
          }
          break;
        }
    }

    public final int getPosition(){
        return position;
    }
    public final int getTotalTime() {
        return duration+elapsed;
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
