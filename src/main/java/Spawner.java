/*
 * Spawns one sprite along a PathAnimator target on a random timer and draws it there while it is
 * visible. update alternates between a long idle phase and an active phase, and it hides and
 * resets the target once its lane reaches targetCount. random, target and spawnSprite must be set
 * before use.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class Spawner {

    int initialDelay = 123;
    int frameUnit = 30;
    int minX,
            targetCount,
            minY,
            maxX,
            spawnX,
            maxY,
            spawnY,
            screenWidth,
            screenHeight,
            phase = 0;
    PathAnimator target;
    private int waitFrames = 0,
            randomOffset = 0,
            frameCounter;
    Random random = null;
    private int randomMin = 5,
            randomMax = 8;
    Sprite spawnSprite;

    public Spawner() {
        screenWidth = GrowFishProV14.screenWidth;
        screenHeight = GrowFishProV14.screenHeight;
    }

    public void update() {
        switch (phase) {
            case 0: // inactive
                frameCounter++;
                if (target.lane >= targetCount) {
                    spawnSprite.setVisible(false);
                    target.reset();
                }
                // waitFrames starts at 0, so the first spawn comes on the first update; after that
                // the idle wait is 5 times 150, 180 or 210 frames.
                if (frameCounter < (waitFrames) * 5) {
                    phase = 0;
                } else if (!(spawnSprite.isVisible())) {
                    frameCounter = 0;
                    pickRandomWait();
                    phase = 1;
                    spawnSprite.setVisible(true);
                    target.start();
                } else {
                    phase = 0;
                }
                break;
            case 1: // Active
                frameCounter++;
                // The active phase then lasts waitFrames updates before the idle count starts
                // again.
                if (frameCounter < waitFrames) {
                    phase = 1;
                } else {
                    frameCounter = 0;
                    phase = 0;
                }
                break;
            default:
                break;
        }
    }

    public void paint(Graphics g) {
        if (spawnSprite.isVisible()) {
            spawnSprite.setPosition(target.position, target.lane);
            spawnSprite.paint(g);

        }
    }

    public void pickRandomWait() {
        randomOffset = random.nextInt(randomMax - randomMin);
        waitFrames = (randomOffset + randomMin) * frameUnit;
    }
}
