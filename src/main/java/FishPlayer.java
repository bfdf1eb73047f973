import javax.microedition.lcdui.game.Sprite;

public final class FishPlayer {

    public Sprite sprite;
    public Sprite shadow;
    public int maxY,
            jumpLimit,
            currentY,
            startX,
            frameDelay,
            floorY,
            targetX,
            ceilingY,
            hitCount,
            riseSpeed,
            bounceCount,
            startY;
    private int gravity,
            fallSpeed;
    int jumpPower;

    public FishPlayer() {
        gravity = 3;
        if (GrowFishProV14.screenHeight > 440) {
            gravity = 18;
            fallSpeed = 12;
            jumpPower = 15;
        } else {
            jumpPower = 10;
            gravity = 9;
            fallSpeed = 6;
        }
    }

    public void startJump() {
        GrowFishProV14.menuScreen.sessionInfo.jumpActive = true;
        if (GrowFishProV14.screenHeight > 400) {
            GrowFishProV14.menuScreen.sessionInfo.wideJumpStarted = true;
            GrowFishProV14.menuScreen.sessionInfo.jumpShown = true;
            GrowFishProV14.menuScreen.sessionInfo.animationFrozen = true;
            currentY = floorY;
            riseSpeed = maxY;
        } else {
            GrowFishProV14.menuScreen.sessionInfo.narrowJumpStarted = true;
            GrowFishProV14.menuScreen.sessionInfo.playStarted = false;
            GrowFishProV14.menuScreen.sessionInfo.jumpChecking = true;
            GrowFishProV14.menuScreen.sessionInfo.animationFrozen = true;
            GrowFishProV14.menuScreen.sessionInfo.player.active = false;
            GrowFishProV14.menuScreen.sessionInfo.gameRunning = false;
            GrowFishProV14.menuScreen.sessionInfo.jumpSceneActive = true;
            GrowFishProV14.menuScreen.sessionInfo.jumpShown = true;
            GrowFishProV14.menuScreen.sessionInfo.hudVisible = false;
            GrowFishProV14.menuScreen.sessionInfo.jumpLimitsReached = false;
            GrowFishProV14.menuScreen.sessionInfo.menuVisible = false;
            GrowFishProV14.menuScreen.sessionInfo.helpVisible = false;
            GrowFishProV14.menuScreen.sessionInfo.settingsVisible = false;
            shadow.setVisible(true);
            sprite.setPosition(targetX, currentY);
            sprite.setVisible(true);
            currentY -= fallSpeed;
            if (currentY <= floorY) {
                currentY = floorY;
            }
            riseSpeed += gravity;
            if (riseSpeed >= maxY) {
                riseSpeed = maxY;
            }
        }
    }

    public void checkCollision() {
        if (GrowFishProV14.menuScreen.sessionInfo.jumpChecking) {
            //Both limits reached
            if (currentY <= floorY && riseSpeed >= maxY) {
                GrowFishProV14.menuScreen.sessionInfo.jumpLimitsReached = true;
            }
            //Jump finished: hand control back to the player
            if (riseSpeed <= ceilingY && currentY >= targetX) {
                GrowFishProV14.menuScreen.sessionInfo.player.active = true;
                GrowFishProV14.menuScreen.sessionInfo.jumpSceneActive = false;
                GrowFishProV14.menuScreen.sessionInfo.jumpShown = false;
                GrowFishProV14.menuScreen.sessionInfo.playStarted = true;
                GrowFishProV14.menuScreen.sessionInfo.hudVisible = true;
                GrowFishProV14.menuScreen.sessionInfo.inputEnabled = true;
                GrowFishProV14.menuScreen.sessionInfo.firePressed = false;
                GrowFishProV14.menuScreen.sessionInfo.animationFrozen = false;
                GrowFishProV14.menuScreen.sessionInfo.upPressed = false;
                GrowFishProV14.menuScreen.sessionInfo.downPressed = false;
                GrowFishProV14.menuScreen.sessionInfo.leftPressed = false;
                GrowFishProV14.menuScreen.sessionInfo.rightPressed = false;
                GrowFishProV14.menuScreen.sessionInfo.gameRunning = true;
                GrowFishProV14.menuScreen.sessionInfo.jumpActive = false;
                GrowFishProV14.menuScreen.sessionInfo.jumpChecking = false;
            }
        }
    }
}
