import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * One fish with a shadow. While moving is set, the fish follows the target sprite until it leaves
 * the screen; otherwise it follows its path.
 */
public final class FishHunter {

// Timing configuration
    private int stepSize = 30;     // passed to the path and used as ticks per delay slot
    private int seed = 123;     // seed for the path and the random generator
    Sprite fishSprite;
    Sprite targetSprite;
    Sprite shadowSprite;

// Internal counters & state
    private int direction = 0;       // direction reported by the path
    private int hitDelay = 0;       // ticks before the sprite may hide again
    int phase = 0;       // current phase (0=idle,1=active)
    private int randomDelay = 0;    // chosen random slot within min/max range
    private int dropCount = 0;      // ticks since the sprite was shown

// Bounds for the random delay
    private int maxDelay = 15;      // upper bound for random selection
    private int minDelay = 10;      // lower bound for random selection

    private int travel; //shadow's horizontal offset
    private int baseX;
    private int baseY;
    private int shadowX;
    private int shadowY;

// Current on-screen position of the moving object
    private int startX;
    private int currentX;
    private int currentY;

// Path-based animation and screen limits
    private PathAnimator path = null;
    private Random random = null;
    private int limitX;
    private int limitY;

// Hit and movement state
    boolean hit = false;
    boolean moving = false;
    int minX = 0;
    int maxX = 0;
    int minY = 0;
    int maxY = 0;
    int originX;
    int originY;

    //Flag whether animation is currently running
    boolean active = false;

    public FishHunter() {
        limitX = GrowFishProV14.screenWidth;
        limitY = GrowFishProV14.screenHeight;
    }

    /**
     * Sets up a new path, hides the sprites, returns to the idle phase
     * and computes the shadow offsets.
     *
     * @param startX value added to the current time to seed the path
     */
    public final void start(int startX) {
        this.startX = startX;
        try {
            // The pause means calls made back to back read different clock values, so their seeds
            // differ even with equal startX. An interrupt is ignored.
            Thread.sleep(25L);
        } catch (Exception e) {
        }
        // The cast keeps the low 32 bits of the clock, and the sum may wrap; both are harmless for
        // a seed.
        seed = (int) System.currentTimeMillis() + this.startX;
        path = new PathAnimator();
        path.configure(limitX, limitY, minX, minY, maxX, maxY, stepSize, seed, 10);
        // Screens 440 px or taller get double path speed: 4 instead of 2.
        if (limitY >= 440) {
            path.speed = 4;
        } else {
            path.speed = 2;
        }
        path.seed = seed;
        currentX = minX;
        currentY = minY;
        // Seed the generator if not yet created
        if (random == null) {
            random = new Random(seed);
        }

        shadowSprite.setVisible(false);
        fishSprite.setVisible(false);
        active = false;
        phase = 0;
        chooseDelay();

        currentX = minX;
        currentY = minY;
        path.position = currentX;
        path.lane = currentY;
        // After configure has used the startX-based seed, path.seed is replaced with the plain
        // clock value.
        path.seed = (int) System.currentTimeMillis();

        // Travel distance = rightmost position of the shadow on the fish
        travel = fishSprite.getWidth() - shadowSprite.getWidth();

        baseX = 0;

        // Base Y = center aligned: middle-height of fish minus half-height of shadow
        baseY = (fishSprite.getHeight() / 2) - (shadowSprite.getHeight() / 2);

        // Initial drawing position of shadow
        shadowX = currentX + travel;
        shadowY = currentY + baseY;

        hit = false;
    }

    /**
     * Activate the animation on the next tick.
     */
    public final void release() {
        active = true;
    }

    /**
     * Choose a new random slot and hitDelay.
     */
    private void chooseDelay() {
        // randomDelay is 0 to 5, so hitDelay is 10 to 15 slots: 300 to 450 ticks with stepSize 30.
        randomDelay = random.nextInt(maxDelay - minDelay + 1);
        hitDelay = (randomDelay + minDelay) * stepSize;
    }

    public final void update() {
        switch (phase) {
            case 0:
                if (!active) {
                    phase = 0;  // Remain idle until release() is called
                    break;
                } else {
                    // Each activation picks a new delay and restarts the path.
                    dropCount = 0;
                    chooseDelay();           // Pick a new wait time
                    path.start();

                    phase = 1;
                    fishSprite.setVisible(true);        // Show sprites
                    shadowSprite.setVisible(true);
                    break;
                }
            case 1:
                fishSprite.setVisible(true);
                shadowSprite.setVisible(true);
                dropCount++;

                // A hit takes priority over the timeout. It resets the path and returns to idle,
                // so release() is needed again.
                if (hit) {
                    hit = false;
                    fishSprite.setVisible(false);
                    shadowSprite.setVisible(false);
                    path.reset();
                    dropCount = 0;
                    active = false;
                    phase = 0;
                    break;
                } else if (dropCount >= hitDelay && path.phase == 1) {
                    fishSprite.setVisible(false);        // Hide again
                    shadowSprite.setVisible(false);      //  and shadow sprite
                    dropCount = 0;
                    active = false;
                    phase = 0;
                    break;
                } else {
                    phase = 1;

                    // While moving, the fish follows the target. It is dropped, and the
                    // companion's active flag cleared, once it passes the right edge or its y
                    // reaches 20 minus its height (for a 40 px fish, y -20).
                    if (moving) {
                        currentX = targetSprite.getX();
                        currentY = targetSprite.getY();
                        if (currentX >= limitX || currentY <= 0 - fishSprite.getHeight() + 20) {
                            moving = false;
                            GrowFishProV14.menuScreen.gameScreen.companion.active = false;
                            fishSprite.setVisible(false);
                            shadowSprite.setVisible(false);
                            active = false;
                            phase = 0;
                        }
                    } else {
                        path.update();
                        currentX = path.position;
                        currentY = path.lane;
                    }
                    // direction is read even while moving, so the shadow side keeps the path's
                    // last direction.
                    direction = path.direction;
                    break;
                }
        }
    }

    public final void setTarget(Sprite target) {
        targetSprite = target;
    }

    public final void paintFish(Graphics g) {
        if (phase == 1) {
            // The fish is mirrored only on its path with direction 0; while moving it is never
            // mirrored.
            if (!moving && direction == 0) {
                fishSprite.setTransform(Sprite.TRANS_MIRROR);
            } else {
                fishSprite.setTransform(Sprite.TRANS_NONE);
            }
            drawSprite(g, fishSprite, currentX, currentY);
            if (!GrowFishProV14.menuScreen.gameScreen.paused) {
                fishSprite.nextFrame();      // Advance fish animation
            }

        }
        if (shadowSprite.isVisible()) {
            // With direction 0 the shadow sits travel px to the right; otherwise it is
            // left-aligned. In both cases it is centred vertically by baseY.
            if (direction == 0) {
                shadowX = currentX + travel;
            } else {
                shadowX = currentX;
            }
            shadowY = currentY + baseY;

            drawSprite(g, shadowSprite, shadowX, shadowY);
        }

    }

    private static void drawSprite(Graphics g, Sprite s, int x, int y) {
        s.setPosition(x, y);
        s.paint(g);
    }
}
