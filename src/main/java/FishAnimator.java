/*
 * Times a fish's repeated trips and draws it. update alternates between a waiting state 0 and a
 * running state 1, and moves the wrapped PathAnimator only while the sprite is visible. In state
 * 0, a fish whose lane reaches threshold is hidden and reset. After twice maxWait ticks, a hidden
 * fish is relaunched with a new random delay. State 1 only counts maxWait ticks. The fish, sprite,
 * random and threshold fields must be assigned before update runs.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class FishAnimator
{
    PathAnimator fish;
    Sprite sprite;
    int state = 0;
    private int elapsed;
    int frameUnit = 30;
    int cycleLength = 123;
    int screenWidth;
    int screenHeight;
    private int delay;
    private int maxWait = 0;
    int lastX;
    int lastY;
    int spawnX;
    int spawnY;
    int speedX;
    int threshold;
    int speedY;
    Random random;
    private int minDelay;
    private int maxDelay;

    public FishAnimator()
    {
        this.delay = 0;
        this.random = null;
        this.maxDelay = 8;
        this.minDelay = 5;
        this.screenWidth = GrowFishProV14.screenWidth;
        this.screenHeight = GrowFishProV14.screenHeight;
    }

    /**
     * random must be set first. delay is 0 to 2, so maxWait is 150, 180 or 210 ticks.
     */
    public final void randomizeDelay() {
        this.delay = this.random.nextInt(this.maxDelay - this.minDelay);
        this.maxWait = (this.delay + this.minDelay) * this.frameUnit;
    }

    public final void update() {
        switch (this.state) {
            case 0:
                ++this.elapsed;
                if (this.fish.lane >= this.threshold) {
                    this.sprite.setVisible(false);
                    this.fish.reset();
                }

                // maxWait starts at 0, so the first call relaunches at once if the sprite is
                // hidden. With maxWait at 150, state 0 waits until elapsed reaches 300, and a
                // still-visible fish keeps it waiting beyond that.
                if (this.elapsed < this.maxWait << 1) {
                    this.state = 0;
                } else if (!this.sprite.isVisible()) {
                    this.elapsed = 0;
                    this.randomizeDelay();//random value
                    this.state = 1;
                    this.sprite.setVisible(true);
                    this.fish.start();
                } else {
                    this.state = 0;
                }
                break;

            case 1:
                ++this.elapsed;
                if (this.elapsed < this.maxWait) {
                    this.state = 1;
                } else {
                    this.elapsed = 0;
                    this.state = 0;
                }
        }

        if (this.sprite.isVisible()) {
            this.fish.update();
        }
    }

    public final void paint(Graphics g) {
        if (this.sprite.isVisible()) {
            // Direction 0 draws the sprite mirrored.
            if (this.fish.direction == 0) {
                this.sprite.setTransform(Sprite.TRANS_MIRROR);
            } else {
                this.sprite.setTransform(Sprite.TRANS_NONE);
            }

            this.sprite.setPosition(this.fish.position, this.fish.lane);
            this.sprite.paint(g);
            // Animation frames advance only while the game screen is not paused.
            if (!GrowFishProV14.menuScreen.gameScreen.paused)
                this.sprite.nextFrame();
        }

    }
}
