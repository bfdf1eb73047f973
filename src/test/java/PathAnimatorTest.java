/*
 * Steps PathAnimator with update() on a 360x640 screen, checking its phase and position tick by
 * tick.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The paths that the sea's creatures swim, on a 360x640 screen. */
public class PathAnimatorTest {

    /**
     * Only the x range and the last argument vary between tests; the other parameters stay fixed.
     */
    private static PathAnimator path(int minX, int maxX, int state) {
        PathAnimator p = new PathAnimator();
        p.configure(360, 640, minX, 100, maxX, 500, 30, 7, state);
        p.start();
        return p;
    }

    @Test
    public void aMoverTravelsToItsPlaceBeforeItSettles() {
        PathAnimator p = path(0, 100, 7);
        int ticks = 0;
        // Phase 2 must come within 100 ticks, ending within 5 of maxX, here 100.
        while (p.phase != 2) {
            assertTrue("arrives", ++ticks < 100);
            p.update();
        }
        assertTrue("at its place, " + p.position, Math.abs(p.position - 100) < 5);
    }

    @Test
    public void aLeftwardSwimmerStartsAtTheRightAndComesBackInAfterLeaving() {
        PathAnimator p = path(-40, 360, 2);
        // With maxX 360, the first update places it at the right edge.
        p.update();
        assertEquals(360, p.position);
        int returns = 0;
        for (int i = 0; i < 3000; i++) {
            int last = p.position;
            p.update();
            // A rise in position marks a jump back to the right after leaving; 3000 ticks must
            // show at least three.
            if (p.position > last) {
                returns++;
            }
            assertTrue("within one stretch of the left edge, " + p.position, p.position >= -40 - 150 * p.speed);
        }
        assertTrue(returns >= 3);
    }
}
