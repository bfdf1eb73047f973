/*
 * Player fish built from body, bite, death and shadow sprites, run as a state machine. reset must
 * follow assigning the sprites, x, y and size; it derives movement bounds, step sizes and the
 * death fall limit from the screen. move applies one direction per call, with a step that grows
 * with moveCount. updateState advances biting, dying, respawning and carrying. paintFish draws the
 * sprite that matches the current state and direction. checkCollision lets other code test the
 * shadow or body against another sprite.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteActor {

    public Sprite bodySprite,
            biteSprite,
            deathSprite,
            shadowSprite;
    private int shadowOffsetX,
            shadowOffsetY,
            frameCounter,
            direction = 0,
            shadowOffsetY2,
            currentStep,
            frameStep,
            drawY,
            maxX,
            maxY,
            drawX,
            deathLimitY,
            baseY,
            biteFrame = 0,
            biteDuration = 20,
            minStep = 3,
            maxStep = 5,
            deathSpeed = 0;
    public int health,
            speed,
            size;
    boolean active = false;
    boolean dying = false;
    boolean biteRequested = false,
            deathRequested = false,
            eating = false;
    /**
     * state codes: 0 normal, 1 biting, 2 restart, 4 dying and sinking.
     */
    int state = 0,
            x,
            y,
            startX,
            moveCount,
            startY;
    Sprite carrier;

    /**
     * Case 0 tests the shadow and case 1 the body, both by rectangle; case 3 tests the body pixel
     * by pixel. Any other i, and any call while dying or inactive, returns false.
     */
    final boolean checkCollision(int i, Sprite other) {
        boolean flag = false;
        if (state != 4 && active) {
            switch (i) {
                case 0:
                    if (shadowSprite.collidesWith(other, false)) {
                        flag = true;
                    }
                    break;
                case 1:
                    if (bodySprite.collidesWith(other, false)) {
                        flag = true;
                    }
                    break;
                case 3:
                    if (bodySprite.collidesWith(other, true)) {
                        flag = true;
                    }
                    break;
                default:
                    break;
            }
            return flag;
        }
        return false;
    }

    public void reset() {
        frameCounter = 0;
        // baseY is the top limit for moving up and the y used on respawn.
        baseY = 0 + size;
        maxX = GrowFishProV14.screenWidth - bodySprite.getWidth();
        maxY = GrowFishProV14.screenHeight - bodySprite.getHeight();
        drawX = x;
        drawY = y;
        shadowOffsetX = bodySprite.getWidth() - shadowSprite.getWidth();
        shadowOffsetY = 0;
        shadowOffsetY2 = bodySprite.getHeight() - (bodySprite.getHeight() / 2);
        // The death sprite sinks until it is below the screen by its width plus 75 pixels.
        deathLimitY = GrowFishProV14.screenHeight + deathSprite.getWidth() + 75;
        if (GrowFishProV14.screenHeight > 440) {
            deathSpeed = 10;
        } else {
            deathSpeed = 5;
        }
        // Worked numbers: width 480 gives maxStep 13, minStep 8 and frameStep 1, so steps run 8,
        // 9, 10, 11, then 13; width 240 gives 6, 4 and 0, so the step stays 4 until moveCount
        // passes 60.
        maxStep = GrowFishProV14.screenWidth / 35;
        minStep = GrowFishProV14.screenWidth / 60;
        frameStep = (maxStep - minStep) / 5;
        state = 0;
        biteSprite.setVisible(false);
        deathSprite.setVisible(false);
        bodySprite.setVisible(true);
        shadowSprite.setVisible(true);
        biteRequested = false;
        deathRequested = false;
        active = true;
    }

    public void move(boolean moveUp, boolean moveDown, boolean moveLeft, boolean moveRight) {
        if (state == 4 || this.dying) {
            return;
        }
        // step grows the longer the fish keeps moving
        if (moveCount > 60) {
            currentStep = maxStep;
        } else if (moveCount > 40) {
            currentStep = minStep + (frameStep * 3);
        } else if (moveCount > 20) {
            currentStep = minStep + (frameStep * 2);
        } else if (moveCount > 10) {
            currentStep = minStep + frameStep;
        } else {
            currentStep = minStep;
        }
        // Only the first true flag is applied, in the order up, right, down, left, so a diagonal
        // press moves along one axis.
        if (moveUp) {
            moveCount++;
            if (y > baseY) {
                this.y -= currentStep;
            }
        } else if (moveRight) {
            moveCount++;
            this.bodySprite.setTransform(Sprite.TRANS_MIRROR);
            direction = 1;
            // Each bound is checked before the step, so x or y can pass its limit by less than one
            // step.
            if (x < maxX) {
                this.x += currentStep;
            }
        } else if (moveDown) {
            moveCount++;
            if (y < maxY) {
                this.y += currentStep;
            }
        } else if (moveLeft) {
            moveCount++;
            this.bodySprite.setTransform(Sprite.TRANS_NONE);
            direction = 0;
            if (x > 0) {
                this.x -= currentStep;
            }
        }
    }

    public void updateState() {
        switch (state) {
            case 0:
                // normal
                bodySprite.setVisible(true);
                // A bite takes priority over death, and death over eating.
                if (this.biteRequested) {
                    this.active = false;
                    this.biteRequested = false;
                    this.biteFrame = 0;
                    bodySprite.setVisible(false);
                    this.state = 1;
                } else {
                    if (this.deathRequested) {
                        bodySprite.setVisible(false);
                        this.active = false;
                        this.deathRequested = false;
                        this.state = 4;
                    } else if (this.eating) {
                        // While eating, the fish follows the carrier sprite each update and stays
                        // inactive, so checkCollision returns false for it.
                        this.x = this.carrier.getX();
                        this.y = this.carrier.getY();
                        this.bodySprite.setTransform(Sprite.TRANS_NONE);
                        this.active = false;
                    }
                }
                break;
            case 1: // attacking
                this.biteSprite.setVisible(true);
                this.biteFrame++;
                // The bite lasts biteDuration updates, then the body returns and the fish is
                // active again.
                if (this.biteFrame < this.biteDuration) {
                    this.state = 1;
                } else {
                    bodySprite.setVisible(true);
                    this.biteSprite.setVisible(false);
                    this.biteRequested = false;
                    this.deathRequested = false;
                    this.active = true;
                    this.biteFrame = 0;
                    this.state = 0;
                }
                break;
            case 4: // dead
                this.deathSprite.setVisible(true);
                if (this.y < this.deathLimitY) {
                    this.y += this.deathSpeed;
                    this.state = 4;
                } else {
                    // Once below deathLimitY the fish respawns at the horizontal centre at baseY.
                    this.x = GrowFishProV14.screenWidth / 2 - bodySprite.getWidth() / 2;
                    this.y = baseY;
                    this.deathSprite.setVisible(false);
                    this.state = 0;
                    this.biteRequested = false;
                    this.deathRequested = false;
                    this.active = true;
                }
                break;

            case 2: // restart
                // Restart recentres the fish and clears the carry flags on both the hazard and the
                // companion, so a carried fish is released.
                this.x = GrowFishProV14.screenWidth / 2 - bodySprite.getWidth() / 2;
                this.y = baseY;
                this.bodySprite.setPosition(this.x, this.y);
                GrowFishProV14.menuScreen.gameScreen.hazard.visible = false;

                this.eating = false;
                GrowFishProV14.menuScreen.gameScreen.companion.active = false;
                GrowFishProV14.menuScreen.gameScreen.hazard.carrying = false;
                this.state = 0;
                this.active = true;
                this.dying = false;
                break;

            default:
                break;
        }

    }

    public void setCarrier(Sprite carrier) {
        this.carrier = carrier;
    }

    private static void drawSprite(Graphics g, Sprite sp, int x, int y) {
        sp.setPosition(x, y);
        sp.paint(g);
    }

    /*
     * 
     * Paints the Map Character
     * 
     */
    public void paintFish(Graphics g) {
        if (shadowSprite.isVisible()) {
            // When facing right the shadow shifts by the width difference between body and shadow
            // so it stays under the mirrored body.
            drawX = x + (direction == 1 ? shadowOffsetX : 0);
            drawY = y + shadowOffsetY2;
            drawSprite(g, shadowSprite, drawX, drawY);
        }
        if (state == 0) {
            if (eating) {
                bodySprite.setTransform(Sprite.TRANS_NONE);
            } else {
                if (direction == 1) {
                    bodySprite.setTransform(Sprite.TRANS_MIRROR);
                }
            }
            drawSprite(g, bodySprite, x, y);

            if (!GrowFishProV14.menuScreen.gameScreen.animationFrozen) {
                bodySprite.nextFrame();
            }
        } else if (state == 1) {
            if (!eating && direction == 1) {
                biteSprite.setTransform(Sprite.TRANS_MIRROR);
            } else {
                biteSprite.setTransform(Sprite.TRANS_NONE);
            }
            if (biteFrame == 0) {
                biteSprite.setFrame(0);
            }
            drawSprite(g, biteSprite, x, y);
            if (!GrowFishProV14.menuScreen.gameScreen.animationFrozen) {
                // The bite animation plays forward for the first half of biteDuration and backward
                // for the rest, using the count that updateState advances.
                if (biteFrame < biteDuration / 2) {
                    biteSprite.nextFrame();
                } else {
                    biteSprite.prevFrame();
                }
            }
        } else if (state == 4) {
            if (direction == 1) {
                deathSprite.setTransform(Sprite.TRANS_MIRROR);
            } else {
                deathSprite.setTransform(Sprite.TRANS_NONE);
            }
            drawSprite(g, deathSprite, x, y);
        }
    }
}
