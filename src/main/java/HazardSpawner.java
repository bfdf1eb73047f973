/*
 * Times and draws one hazard that moves along a PathAnimator target. update runs a two-phase
 * timer: phase 0 counts frames, hides and resets the target once it passes exitX, and after a
 * random wait shows the sprites and starts the target. Phase 1 then waits again before returning
 * to 0. While attacking, update only waits for the target's lane to reach releaseY and, if
 * carrying, sets the player's state to 2, its restart state. paint chooses between the travel
 * animation and a one-shot hit animation. random, target and all three sprites must be set before
 * update or paint runs.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class HazardSpawner {

    public boolean visible = false;
    private boolean active = true;
    public boolean attacking = false;
    public boolean carrying = false;
    int minX,
            maxX,
            offsetY,
            minY,
            releaseY,
            spawnY,
            screenWidth,
            screenHeight,
            exitX,
            phase = 0,
            initialDelay = 123,
            frameUnit = 30,
            spawnX,
            offsetX;
    /**
     * Path that drives the hazard: its position, lane and sideChoice control both timing and
     * drawing.
     */
    PathAnimator target;
    private int animPhase,
            waitFrames = 0,
            randomOffset = 0,
            frameCounter;
    Random random = null;
    private int randomMin = 5,
            randomMax = 8;
    Sprite spawnSprite,
            effectSprite,
            hitSprite;

    public HazardSpawner() {
        screenWidth = GrowFishProV14.screenWidth;
        screenHeight = GrowFishProV14.screenHeight;
        animPhase = 0;
    }

    public void update() {
        switch (this.phase) {
            case 0: // inactive
                // During an attack the wait timer is frozen and the hazard only watches for the
                // target to rise to releaseY.
                if (this.attacking) {
                    if (this.target.lane <= this.releaseY) {
                        this.attacking = false;
                        if (this.carrying) {
                            GrowFishProV14.menuScreen.gameScreen.player.state = 2;
                        }
                        this.phase = 0;
                    }
                    return;
                }
                this.frameCounter++;
                if (this.target.position >= this.exitX) {
                    this.spawnSprite.setVisible(false);
                    this.target.reset();
                    this.visible = false;
                }
                // The wait is rolled again on every frame, so the threshold below moves: with the
                // default bounds waitFrames is 150, 180 or 210, and the spawn comes after 300 to
                // 420 frames.
                this.pickRandomWait();
                if (this.frameCounter < (this.waitFrames << 1)) {
                    this.phase = 0;
                } else if (!(this.spawnSprite.isVisible())) {
                    this.frameCounter = 0;
                    this.pickRandomWait();
                    this.phase = 1;
                    this.spawnSprite.setVisible(true);
                    this.effectSprite.setVisible(true);
                    this.target.start();
                } else {
                    this.phase = 0;
                }
                break;

            case 1: // Active
                // The counter is compared before it is incremented, so phase 1 lasts waitFrames +
                // 1 updates.
                if (this.frameCounter++ < this.waitFrames) {
                    this.phase = 1;
                } else {
                    this.frameCounter = 0;
                    this.phase = 0;
                }
                break;
            default:
                break;
        }
    }

    public void paint(Graphics g) {

        if (GrowFishProV14.menuScreen.gameScreen.hazardsEnabled) {
            if (!(this.spawnSprite.isVisible()) && !(this.hitSprite.isVisible())) { // skip drawing
                return;
            }
            // A sideChoice of 1 starts the hit animation once; active stays false until a frame is
            // drawn with another sideChoice, so the animation cannot restart straight away.
            if (this.target.sideChoice == 1 && this.active) {
                this.animPhase = 1;
            }
            switch (this.animPhase) {
                case 0:
                    // waiting for attack
                    if (visible) {
                        this.spawnSprite.nextFrame();
                        // When visible is set, the spawn animation plays through once and stops at
                        // frame 9; otherwise it is held on frame 9.
                        if (spawnSprite.getFrame() == 9) {
                            this.visible = false;
                        }
                    } else {
                        this.spawnSprite.setFrame(9);
                    }
                    // With sideChoice 1 the sprite is rotated and the effect is centred on it, not
                    // placed by offsetX and offsetY.
                    if (this.target.sideChoice == 1) {
                        this.spawnSprite.setTransform(Sprite.TRANS_ROT270);
                        this.effectSprite.setPosition((this.target.position + (this.spawnSprite.getWidth() / 2)),
                                this.target.lane);
                    } else {
                        this.active = true;
                        this.effectSprite.setPosition((this.offsetX + this.target.position),
                                (this.offsetY + this.target.lane));
                        this.spawnSprite.setTransform(Sprite.TRANS_NONE);
                    }


                    this.spawnSprite.setVisible(true);
                    this.effectSprite.setVisible(true);
                    this.hitSprite.setVisible(false);

                    this.spawnSprite.setPosition(this.target.position,
                            this.target.lane);
                    this.spawnSprite.paint(g);
                    this.effectSprite.paint(g);
                    break;

                case 1:
                    this.hitSprite.setVisible(true);
                    this.hitSprite.setPosition(this.target.position, this.target.lane);
                    this.hitSprite.nextFrame();
                    this.active = false;
                    // Reaching hit frame 9 returns to the travel animation on the next paint.
                    if (this.hitSprite.getFrame() == 9) {
                        this.animPhase = 0;
                    }
                    this.hitSprite.paint(g);
                    this.effectSprite.setPosition((this.target.position + offsetX),
                            this.target.lane);
                    this.effectSprite.paint(g);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * nextInt receives randomMax - randomMin, 3 by default, so randomOffset is 0 to 2 and
     * waitFrames is a multiple of frameUnit.
     */
    public void pickRandomWait() {
        randomOffset = random.nextInt(randomMax - randomMin);
        waitFrames = (randomOffset + randomMin) * frameUnit;
    }

    public void setCarrying(boolean carrying) {
        this.carrying = carrying;
    }
}
