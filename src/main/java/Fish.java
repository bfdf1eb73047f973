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
    private int animationDone;
    private int fallSpeed;

    public Fish()
    {
        this.animationDone = 0;
        this.fallSpeed = 0;
        if (GrowFishProV14.screenHeight > 440) {
            this.fallSpeed = 4;
        }
        else
        {
            this.fallSpeed = 2;
        }
    }

    public final void update() {
        if (GrowFishProV14.menuScreen.sessionInfo.remainingTime <= 0)
        {
            GrowFishProV14.menuScreen.sessionInfo.spawnReady = true;
            GrowFishProV14.menuScreen.sessionInfo.frozen = false;
            GrowFishProV14.menuScreen.sessionInfo.overlayShown = false;
            GrowFishProV14.menuScreen.sessionInfo.inputLocked = false;
            GrowFishProV14.menuScreen.sessionInfo.paused = true;
            GrowFishProV14.menuScreen.sessionInfo.bonusActive = false;
            GrowFishProV14.menuScreen.sessionInfo.wasHit = false;
            GrowFishProV14.menuScreen.sessionInfo.scoreDirty = false;

            GrowFishProV14.menuScreen.sessionInfo.pendingSave = false;
            GrowFishProV14.menuScreen.sessionInfo.hudVisible = true;
            GrowFishProV14.menuScreen.sessionInfo.flashing = false;
            GrowFishProV14.menuScreen.sessionInfo.muted = false;

            GrowFishProV14.menuScreen.sessionInfo.drawPopup = false;
            this.eatingSprite.setVisible(true);
            GrowFishProV14.menuScreen.sessionInfo.landed = false;
            this.normalSprite.setVisible(true);
            this.y -= this.fallSpeed;
            if (this.y <= this.minY) {
                this.y = this.minY;
                GrowFishProV14.menuScreen.sessionInfo.landed = true;
            }
            ++this.frameCounter;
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
