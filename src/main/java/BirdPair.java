/*
 * Runs two sprites along their own path animators, showing one and then the other with random
 * pauses between. reset builds both paths and must run before update, because it creates the
 * random generator that chooseDelay uses; the sprites must be assigned before reset. update steps
 * a three-phase cycle only while the game screen's gameOver flag is set, and paintBirds draws each
 * visible sprite at its path's current point.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class BirdPair {

    Sprite spriteA;
    Sprite spriteB;
    PathAnimator pathA;
    PathAnimator pathB;
    int spawnX;
    int spawnY;
    int width;
    int depthStep;
    private int depth = 30;
    int speed;
    private int seed = 123;
    int limit;
    private int screenWidth;
    private int screenHeight;
    private int state = 0;
    private int phase = 0;
    private int counter = 0;
    private Random random = null;
    private int maxDelay = 8;
    private int minDelay = 5;
    private int slot;
    private int maxSlot;

    public BirdPair() {
        screenWidth = GrowFishProV14.screenWidth;
        screenHeight = GrowFishProV14.screenHeight;
    }

    /**
     * Both paths share spawn and size values and differ only in seed, raised by 25 and then by 55,
     * so from 123 path A gets 148 and path B gets 203, and each reset gives new seeds.
     */
    public final void reset() {
        this.state = 3;
        this.seed += 25;
        pathA = new PathAnimator();
        pathA.position = 200;
        pathA.lane = 200;
        pathA.configure(screenWidth, screenHeight, spawnX, spawnY, width, depthStep, depth, seed, this.state);

        this.state = 3;
        this.seed += 25 + 30;
        pathB = new PathAnimator();
        pathB.position = 200;
        pathB.lane = 200;
        pathB.configure(screenWidth, screenHeight, spawnX, spawnY, width, depthStep, depth, seed, this.state);

        if (random == null) {
            random = new Random();
        }

        phase = 0;

        spriteA.setVisible(false);
        spriteB.setVisible(false);
        chooseDelay();
    }

    public final void update() {
        if (!GrowFishProV14.menuScreen.gameScreen.gameOver) {
            return;
        } else {
            // Phase 0 waits until neither sprite is visible and then shows A; phase 1 counts
            // maxSlot ticks and shows B; phase 2 counts again and returns to phase 0, where
            // activate(0) shows nothing.
            switch (phase) {
                case 0:
                    int s = 0;
                    if (spriteA.isVisible()) {
                        s++;
                    }
                    if (spriteB.isVisible()) {
                        s++;
                    }
                    if (s == 0) {
                        chooseDelay();
                        phase = 1;
                        activate(1);
                        break;
                    } else {
                        phase = 0;
                        break;
                    }
                case 1:
                    counter++;
                    if (counter < maxSlot) {
                        phase = 1;
                        break;
                    } else {
                        // counter is cleared at each transition so the next phase counts from
                        // zero.
                        counter = 0;
                        chooseDelay();
                        phase = 2;
                        activate(2);
                    }
                    break;
                case 2:
                    counter++;
                    if (counter < maxSlot) {
                        phase = 2;
                        break;
                    } else {
                        counter = 0;
                        chooseDelay();
                        phase = 0;
                        activate(0);
                    }
                    break;
            }
        }
    }

    private void chooseDelay() {
        // nextInt(4) gives 0 to 3, so maxSlot is (slot + 5) * 30, from 150 to 240 ticks.
        slot = random.nextInt(maxDelay - minDelay + 1);
        maxSlot = (slot + minDelay) * depth;
    }

    private void activate(int which) {
        if (which == 1) {
            spriteA.setVisible(true);
            pathA.start();
        }
        if (which == 2) {
            spriteB.setVisible(true);
            pathB.start();
        }
    }

    public final void paintBirds(Graphics g) {
        if (spriteA.isVisible()) {
            spriteA.setPosition(pathA.position, pathA.lane);  // Position the bird at its own path
            spriteA.paint(g);

            if (!GrowFishProV14.menuScreen.gameScreen.paused) {
                spriteA.nextFrame();
                // Frame 9 is replaced by frame 0 before the next paint, so the cycle shows frames
                // 0 to 8.
                if (spriteA.getFrame() == 9) {
                    spriteA.setFrame(0);
                }
            }
        }
        if (spriteB.isVisible()) {
            spriteB.setPosition(pathB.position, pathB.lane);
            spriteB.paint(g);
            if (!GrowFishProV14.menuScreen.gameScreen.paused) {
                spriteB.nextFrame();
                if (spriteB.getFrame() == 9) {
                    spriteB.setFrame(0);
                }
            }
        }
    }
}
