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
        //startScore is screen width and startLevel is screen height
        if (GrowFishProV14.startLevel > 440) {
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
        GrowFishProV14.menuScreen.game.jumpActive = true;
        if (GrowFishProV14.startLevel > 400) {
            GrowFishProV14.menuScreen.game.wideJumpStarted = true;
            GrowFishProV14.menuScreen.game.jumpShown = true;
            GrowFishProV14.menuScreen.game.animationFrozen = true;
            currentY = floorY;
            riseSpeed = maxY;
        } else {
            GrowFishProV14.menuScreen.game.narrowJumpStarted = true;
            GrowFishProV14.menuScreen.game.playStarted = false;
            GrowFishProV14.menuScreen.game.jumpChecking = true;
            GrowFishProV14.menuScreen.game.animationFrozen = true;
            GrowFishProV14.menuScreen.game.player.active = false;
            GrowFishProV14.menuScreen.game.gameRunning = false;
            GrowFishProV14.menuScreen.game.jumpSceneActive = true;
            GrowFishProV14.menuScreen.game.jumpShown = true;
            GrowFishProV14.menuScreen.game.hudVisible = false;
            GrowFishProV14.menuScreen.game.jumpLimitsReached = false;
            GrowFishProV14.menuScreen.game.menuVisible = false;
            GrowFishProV14.menuScreen.game.helpVisible = false;
            GrowFishProV14.menuScreen.game.settingsVisible = false;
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
        if (GrowFishProV14.menuScreen.game.jumpChecking) {
            //Both limits reached
            if (currentY <= floorY && riseSpeed >= maxY) {
                GrowFishProV14.menuScreen.game.jumpLimitsReached = true;
            }
            //Jump finished: hand control back to the player
            if (riseSpeed <= ceilingY && currentY >= targetX) {
                GrowFishProV14.menuScreen.game.player.active = true;
                GrowFishProV14.menuScreen.game.jumpSceneActive = false;
                GrowFishProV14.menuScreen.game.jumpShown = false;
                GrowFishProV14.menuScreen.game.playStarted = true;
                GrowFishProV14.menuScreen.game.hudVisible = true;
                GrowFishProV14.menuScreen.game.inputEnabled = true;
                GrowFishProV14.menuScreen.game.firePressed = false;
                GrowFishProV14.menuScreen.game.animationFrozen = false;
                GrowFishProV14.menuScreen.game.upPressed = false;
                GrowFishProV14.menuScreen.game.downPressed = false;
                GrowFishProV14.menuScreen.game.leftPressed = false;
                GrowFishProV14.menuScreen.game.rightPressed = false;
                GrowFishProV14.menuScreen.game.gameRunning = true;
                GrowFishProV14.menuScreen.game.jumpActive = false;
                GrowFishProV14.menuScreen.game.jumpChecking = false;
            }
        }
    }
}
