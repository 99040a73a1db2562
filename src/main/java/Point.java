/**
 * Mutable integer x, y pair, both zero until setPosition stores them.
 */
public class Point{
    private int x=0;
    private int y=0;

    public void setPosition(int x,int y){
        this.x=x;
        this.y=y;
    }

    public int getX(){
        return x;
    }

    public int getY(){
        return y;
    }
}
