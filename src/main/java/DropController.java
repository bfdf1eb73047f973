/*
 * Shows a three-sprite drop (drop, body, tail) after a random wait and moves it along a path
 * animator, or holds it at a landing point while landed is set. fall lifts a landed drop until it
 * is above the screen, then clears landed and, if active, sets the player's state to 2. random,
 * path and the sprites must be assigned before update runs.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class DropController {

    int initialDelay = 30;    // ticks per delay slot
    int initialStep = 123;
    int spriteY;
    int spriteX;
    int baseX;
    int baseY;
    int tailShift;
    int tailX;
    int tailY;
    private int fallLimit;
    // Offsets for the body relative to the drop coordinates
    int offsetX;
    int offsetY;
    int tailDrop;
    int initialFallHeight;
    int paddingX;
    int paddingY;
    int spacing;
    public boolean landed = false;
    PathAnimator path;
    private boolean firstFrame = true;
    private int landX;
    private int landY;
    Sprite dropSprite;
    Sprite bodySprite;
    Sprite tailSprite;
    private int maxDelay = 8;
    private int minDelay = 5;
    public boolean active = false;

    public final void setActive(boolean isActive) {
        active = isActive;
    }
    //Timing and counter framework
    int state = 0;  // 0 = waiting to spawn, 1 = shown
    private int counter;
    private int timer = 0;
    private int fallStep = 0;
    Random random = null;
    int dropX;

    public DropController() {
        baseX = GrowFishProV14.screenWidth;
        baseY = GrowFishProV14.screenHeight;
    }

    /**
     * nextInt(3) gives 0 to 2, so timer is (fallStep + 5) * 30, from 150 to 210 ticks.
     */
    public final void chooseDelay() {
        fallStep = random.nextInt(maxDelay - minDelay);
        timer = (fallStep + minDelay) * initialDelay;
    }

    public final void update() {
        switch (state) {
            case 0:
                if (landed) {
                    fall();
                    break;
                } else {
                    counter++;

                    if (counter < timer) {
                        state = 0;
                        break;
                    }
                    // A new drop starts only once the last one is hidden; counter stays past
                    // timer, so this is checked again each tick.
                    if (!dropSprite.isVisible()) {
                        counter = 0;
                        chooseDelay();
                        state = 1;
                        dropSprite.setVisible(true);
                        bodySprite.setVisible(true);
                        tailSprite.setVisible(true);
                        path.start();

                    } else {
                        state = 0;
                    }
                    break;
                }
            case 1:
                counter++;
                if (counter < timer) {
                    state = 1;
                    break;
                }
                // The sprites stay visible here; state 0 shows a new drop only after they are
                // hidden.
                counter = 0;
                state = 0;

                break;
        }
    }

    public final void paintDrops(Graphics g) {
        // While gameOver is set the drop is lifted every frame and nothing is drawn; the sprites
        // are hidden once it passes fallLimit.
        if (GrowFishProV14.menuScreen.gameScreen.gameOver) {
            fall();
            if (landY <= fallLimit) {
                dropSprite.setVisible(false);        // Hide drop sprite,
                bodySprite.setVisible(false);        //  body sprite,
                tailSprite.setVisible(false);        //  and tail sprite
                return;
            }
        } else {
            if (dropSprite.isVisible()) {
                // tailShift is multiplied by 4 (shift by 2), so a tailShift of 3 puts the tail 12
                // pixels left of the drop, and its top sits tailDrop pixels above the drop's
                // bottom edge.
                if (landed) {
                    // The landing point is taken from the sprite's last path position once per
                    // landing; fall resets firstFrame so the next landing takes it anew.
                    if (firstFrame) {
                        landX = dropSprite.getX();
                        landY = dropSprite.getY();
                        firstFrame = false;
                    }
                    // Position drop sprite
                    dropSprite.setPosition(landX, landY);
                    // Position body sprite
                    bodySprite.setPosition(offsetX + landX, offsetY + landY);
                    // Position tail sprite below the drop
                    tailSprite.setPosition(
                            landX - (tailShift << 2),
                            (landY + dropSprite.getHeight()) - tailDrop);
                } else {
                    dropSprite.setPosition(path.position, path.lane);  // Position drop sprite
                    bodySprite.setPosition(
                            offsetX + path.position,          // Position body sprite
                            offsetY + path.lane);
                    tailSprite.setPosition(         // Tail follows x and sits at the bottom of the drop sprite
                            path.position - (tailShift << 2),
                            (path.lane + dropSprite.getHeight()) - tailDrop);
                }
                if (!GrowFishProV14.menuScreen.gameScreen.paused) {
                    tailSprite.nextFrame();                   // Advance tail sprite animation
                }
                dropSprite.paint(g);
                bodySprite.paint(g);
                tailSprite.paint(g);
            }
        }
    }

    private void fall() {
        // The limit lies fully above the screen, e.g. drop height 20 and player body height 30
        // give -(20 + 30 + 50) = -100.
        fallLimit = 0 - (dropSprite.getHeight() + GrowFishProV14.menuScreen.gameScreen.player.bodySprite.getHeight() + 50);
        if (landY <= fallLimit) {
            landed = false;
            if (active) {
                GrowFishProV14.menuScreen.gameScreen.player.state = 2;
            }
            state = 0;
            firstFrame = true;
        } else {
            // Moves the drop up by dropX per call; from landY 40 with dropX 5, landY reaches -100
            // on the 28th call.
            landY -= dropX;
        }
    }
}
