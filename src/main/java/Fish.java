/*
 * Runs the fish's end-of-round sequence, and only once the game screen's remaining time reaches
 * zero. Each update call then clears a set of game-screen flags, shows both sprites, raises y
 * toward minY and steps the eating sprite's animation. The caller must set y, minY and both
 * sprites before update runs.
 */
import javax.microedition.lcdui.game.Sprite;

public final class Fish
{
    public int x;
    public int y;
    public int width;
    public int height;
    public int minY;
    int offsetX;
    int offsetY;
    int speedX;
    int speedY;
    public Sprite normalSprite;
    public Sprite eatingSprite;
    private int frameCounter;
    /**
     * Set to 1 once the eating sprite reaches frame 4. After that its frame is no longer advanced.
     */
    private int animationDone;
    private int fallSpeed;

    public Fish()
    {
        this.animationDone = 0;
        this.fallSpeed = 0;
        // Screens taller than 440 pixels step 4 pixels per call, and smaller ones step 2.
        if (GrowFishProV14.screenHeight > 440) {
            this.fallSpeed = 4;
        }
        else
        {
            this.fallSpeed = 2;
        }
    }

    public final void update() {
        if (GrowFishProV14.menuScreen.gameScreen.remainingTime <= 0)
        {
            GrowFishProV14.menuScreen.gameScreen.spawnReady = true;
            GrowFishProV14.menuScreen.gameScreen.frozen = false;
            GrowFishProV14.menuScreen.gameScreen.overlayShown = false;
            GrowFishProV14.menuScreen.gameScreen.inputLocked = false;
            GrowFishProV14.menuScreen.gameScreen.paused = true;
            GrowFishProV14.menuScreen.gameScreen.bonusActive = false;
            GrowFishProV14.menuScreen.gameScreen.wasHit = false;
            GrowFishProV14.menuScreen.gameScreen.scoreDirty = false;

            GrowFishProV14.menuScreen.gameScreen.pendingSave = false;
            GrowFishProV14.menuScreen.gameScreen.hudVisible = true;
            GrowFishProV14.menuScreen.gameScreen.flashing = false;
            GrowFishProV14.menuScreen.gameScreen.muted = false;

            GrowFishProV14.menuScreen.gameScreen.drawPopup = false;
            this.eatingSprite.setVisible(true);
            // landed is cleared on every call and set again only when y is clamped at minY.
            GrowFishProV14.menuScreen.gameScreen.landed = false;
            this.normalSprite.setVisible(true);
            // y decreases, so the fish moves up the screen. With y at 100, minY at 95 and a step
            // of 4, y goes to 96 and then clamps to 95.
            this.y -= this.fallSpeed;
            if (this.y <= this.minY) {
                this.y = this.minY;
                GrowFishProV14.menuScreen.gameScreen.landed = true;
            }
            ++this.frameCounter;
            // The frame advances once every third call, and the counter restarts at 0 each time.
            if (this.frameCounter >= 3)
            {
                if (this.animationDone == 0) {
                    this.eatingSprite.nextFrame();
                    if (this.eatingSprite.getFrame() == 4) {
                        this.eatingSprite.setFrame(4);
                        this.animationDone = 1;
                    }
                }
                this.frameCounter = 0;
            }
        }
    }
}
