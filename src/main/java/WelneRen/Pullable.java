package WelneRen;

/**
 * Slide Interface
 */
public interface Pullable {

    /**
     * Judging whether you can slide down
     */
    boolean canPullDown();

    /**
     * Determine whether you can slide up
     */
    boolean canPullUp();
}
