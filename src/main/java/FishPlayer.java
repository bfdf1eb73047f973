/*
 * Holds a fish's jump values and runs the jump scene by switching flags on the shared game screen
 * reached through GrowFishProV14.menuScreen.gameScreen. The constructor picks gravity, fall speed
 * and jump power from the screen height. startJump either just marks a wide jump or hides the HUD
 * and menus, pauses play and moves currentY and riseSpeed one clamped step. checkCollision then
 * watches those two values while jumpChecking is set and hands control back to the player once the
 * end test passes.
 */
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

    /**
     * Screens taller than 440 get gravity 18, fallSpeed 12 and jumpPower 15; all others get 9, 6
     * and 10.
     */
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
        GrowFishProV14.menuScreen.gameScreen.jumpActive = true;
        // This test uses 400, not 440, so heights from 401 to 440 take the wide branch while
        // keeping the smaller constants.
        if (GrowFishProV14.screenHeight > 400) {
            GrowFishProV14.menuScreen.gameScreen.wideJumpStarted = true;
            GrowFishProV14.menuScreen.gameScreen.jumpShown = true;
            GrowFishProV14.menuScreen.gameScreen.animationFrozen = true;
            // The wide branch only resets currentY to floorY and riseSpeed to maxY and does not
            // pause play.
            currentY = floorY;
            riseSpeed = maxY;
        } else {
            GrowFishProV14.menuScreen.gameScreen.narrowJumpStarted = true;
            GrowFishProV14.menuScreen.gameScreen.playStarted = false;
            GrowFishProV14.menuScreen.gameScreen.jumpChecking = true;
            GrowFishProV14.menuScreen.gameScreen.animationFrozen = true;
            GrowFishProV14.menuScreen.gameScreen.player.active = false;
            GrowFishProV14.menuScreen.gameScreen.gameRunning = false;
            GrowFishProV14.menuScreen.gameScreen.jumpSceneActive = true;
            GrowFishProV14.menuScreen.gameScreen.jumpShown = true;
            GrowFishProV14.menuScreen.gameScreen.hudVisible = false;
            GrowFishProV14.menuScreen.gameScreen.jumpLimitsReached = false;
            GrowFishProV14.menuScreen.gameScreen.menuVisible = false;
            GrowFishProV14.menuScreen.gameScreen.helpVisible = false;
            GrowFishProV14.menuScreen.gameScreen.settingsVisible = false;
            // shadow and sprite must be assigned before a narrow-screen jump.
            shadow.setVisible(true);
            sprite.setPosition(targetX, currentY);
            sprite.setVisible(true);
            // Worked step: currentY 100, fallSpeed 6 and floorY 97 give 94, clamped back to 97;
            // riseSpeed 80 plus gravity 9 passes maxY 85 and is clamped to 85.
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
        if (GrowFishProV14.menuScreen.gameScreen.jumpChecking) {
            //Both limits reached
            if (currentY <= floorY && riseSpeed >= maxY) {
                GrowFishProV14.menuScreen.gameScreen.jumpLimitsReached = true;
            }
            //Jump finished: hand control back to the player
            if (riseSpeed <= ceilingY && currentY >= targetX) {
                GrowFishProV14.menuScreen.gameScreen.player.active = true;
                GrowFishProV14.menuScreen.gameScreen.jumpSceneActive = false;
                GrowFishProV14.menuScreen.gameScreen.jumpShown = false;
                GrowFishProV14.menuScreen.gameScreen.playStarted = true;
                GrowFishProV14.menuScreen.gameScreen.hudVisible = true;
                GrowFishProV14.menuScreen.gameScreen.inputEnabled = true;
                GrowFishProV14.menuScreen.gameScreen.firePressed = false;
                GrowFishProV14.menuScreen.gameScreen.animationFrozen = false;
                GrowFishProV14.menuScreen.gameScreen.upPressed = false;
                GrowFishProV14.menuScreen.gameScreen.downPressed = false;
                GrowFishProV14.menuScreen.gameScreen.leftPressed = false;
                GrowFishProV14.menuScreen.gameScreen.rightPressed = false;
                GrowFishProV14.menuScreen.gameScreen.gameRunning = true;
                GrowFishProV14.menuScreen.gameScreen.jumpActive = false;
                GrowFishProV14.menuScreen.gameScreen.jumpChecking = false;
            }
        }
    }
}
