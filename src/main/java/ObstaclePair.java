import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Two sprites on separate paths from one spawn point, with a random spawn delay held in delay.
 */
public final class ObstaclePair {

    int spawnX;
    int spawnY;
    // Screen size is set at construction
    private final int screenWidth;
    private final int screenHeight;
    // Path timing values passed to the animators
    private int interval = 30;    // also the ticks per delay slot
    private int seed = 123;      // raised by 25 for each new path
    private int pattern = 0;

    // Sprites and their animation paths
    Sprite spriteA;
    Sprite spriteB;
    PathAnimator pathA = null;
    PathAnimator pathB = null;

    // The spawn delay is picked at random from minSlot to maxSlot slots
    private int maxSlot = 8;
    private int minSlot = 5;

    int width;
    int height;

    int state = 0;

    // Delay in ticks computed by pickSlot()
    int delay = 0;

    private int slot = 0;         // random slot between 0 and maxSlot - minSlot
    int frameCounter;
    int pendingStep = 0;

    // Random generator instance
    private Random random = null;
    int slotHeight;
    

    public ObstaclePair() {
        screenWidth = GrowFishProV14.screenWidth;
        screenHeight = GrowFishProV14.screenHeight;
    }

    /**
     * Creates and starts both path animators from the spawn point,
     * hides both sprites and picks a new spawn delay.
     */
    public final void initPaths() {
        pattern = 4;
        seed += 25;
        pathA = new PathAnimator();
        pathA.position = spawnX;
        pathA.lane = spawnY;
        pathA.configure(screenWidth, screenHeight, spawnX, spawnY, width, height, interval, seed, pattern);
        pathA.start();

        pattern = 4;
        seed += 25;
        pathB = new PathAnimator();
        pathB.position = spawnX;
        pathB.lane = spawnY;
        pathB.configure(screenWidth, screenHeight, spawnX, spawnY, width, height, interval, seed, pattern);
        pathB.start();

        // random must exist before pickSlot, which is called below.
        if (random == null) {
            random = new Random();
        }

        state = 0;
        spriteA.setVisible(false);
        spriteB.setVisible(false);

        pickSlot();
    }

    /**
     * Draws each visible sprite at its path position,
     * advancing its animation frame unless the game is paused.
     */
    public final void paintSprites(Graphics g) {
        // Draw A
        if (spriteA.isVisible()) {
            spriteA.setPosition(pathA.position, pathA.lane);

            if (!GrowFishProV14.menuScreen.gameScreen.paused) {
                // The frame advances before the paint, so a newly shown sprite first appears on
                // its next frame. While paused, the same frame is redrawn.
                spriteA.nextFrame();
            }
            spriteA.paint(g);
        }
        // Draw B
        if (spriteB.isVisible()) {
            spriteB.setPosition(pathB.position, pathB.lane);

            if (!GrowFishProV14.menuScreen.gameScreen.paused) {
                spriteB.nextFrame();
            }
            spriteB.paint(g);
        }

    }


    /**
     * Start the selected sprite and its animation.
     * pass 1 to start A or pass 2 to start B.
     *
     * @param which 1 for A, 2 for B
     */
    public final void activate(int which) {
        // Values other than 1 and 2 do nothing.
        if (which == 1) {
            spriteA.setVisible(true);
            pathA.start();
        }
        if (which == 2) {
            spriteB.setVisible(true);
            pathB.start();
        }
    }

    /**
     * Choose a new random delay for spawning.
     * Computes delay in ticks by multiplying slot + minSlot by interval.
     */
    public final void pickSlot() {
        // slot is 0 to 3, so delay is 5 to 8 slots: 150 to 240 ticks with interval 30.
        slot = random.nextInt(maxSlot - minSlot + 1);
        delay = (slot + minSlot) * interval;
    }
}
