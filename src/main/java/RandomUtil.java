/*
 * Draws random integers from min to max inclusive, using one shared Random.
 */
import java.util.Random;

/**
 * Random-number helper.
 */
public class RandomUtil{
    private static final Random r = new Random();

    public static final int randomBetween(int min,int max){
        return Math.abs(r.nextInt()%(max-min+1))+min;
    }
}
