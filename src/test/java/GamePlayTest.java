/*
 * Plays FishGameCanvas through Phone key presses and reads its public fields to check what a
 * player would see. The first three tests let the game's own loop run and wait on conditions; the
 * movement tests freeze the loop and advance it one tick at a time with Phone.step. The phone
 * starts once for the class, each test opens a game from a main-menu option into g, and leave()
 * closes it afterwards so the next test starts from the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Play as a player plays it: the game's own loop runs. */
public class GamePlayTest {

    FishGameCanvas g;

    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @After
    public void leave() {
        Phone.leaveGame(g);
    }

    @Test
    public void opensPausedThenFireStartsTheLevelSceneAndThenTheFishMoves() {
        g = Phone.openGame(Phone.OPTION_A);
        // A newly opened game waits paused behind its overlay until FIRE is pressed.
        assertTrue(g.paused && g.overlayShown);
        Phone.key(g, Phone.FIRE);
        // The level-start scene can already be over when this is polled, so a running game also
        // satisfies the wait.
        Phone.waitFor("the level-start scene", () -> g.jumpShown || g.gameRunning);
        Phone.waitFor("play", () -> g.gameRunning && g.inputEnabled);
        // The starting x is captured before the press so any rightward move counts.
        int x = g.player.x;
        Phone.press(g, Phone.RIGHT);
        Phone.waitFor("the fish to swim right", () -> g.player.x > x);
        Phone.release(g, Phone.RIGHT);
    }

    @Test
    public void theHudShowsAndTheClockRuns() {
        g = Phone.openGame(Phone.OPTION_A);
        // Before play the top centre still shows the sea colour, not the HUD bar's black.
        assertEquals("no HUD before play", 0x0A4F8F, Phone.pixel(Phone.paint(g), 180, 0));
        Phone.startPlaying(g);
        assertTrue(g.hudVisible);
        assertEquals("the HUD bar", 0x000000, Phone.pixel(Phone.paint(g), 180, 0));
        // The clock counts down from LEVEL_TIME once play starts.
        Phone.waitFor("a second to pass", () -> g.remainingTime < FishGameCanvas.LEVEL_TIME);
    }

    @Test
    public void theRightSoftKeyOrHidingPausesAndThePausedScreenOffersHelpSettingsAndResume() {
        g = Phone.openGame(Phone.OPTION_B);
        Phone.startPlaying(g);
        // The right soft key pauses a running game.
        Phone.key(g, Phone.SOFT2);
        assertTrue(g.paused && g.overlayShown);
        int time = g.remainingTime;
        // DOWN then FIRE on the pause menu opens help.
        Phone.key(g, Phone.DOWN);
        Phone.key(g, Phone.FIRE);
        assertTrue("help", g.helpVisible);
        // FIRE leaves help and returns to the pause menu.
        Phone.key(g, Phone.FIRE);
        assertTrue(g.menuVisible && !g.helpVisible);
        Phone.key(g, Phone.DOWN);
        Phone.key(g, Phone.DOWN);
        Phone.key(g, Phone.FIRE);
        assertTrue("settings", g.settingsVisible);
        // FIRE in settings switches the sound off.
        Phone.key(g, Phone.FIRE);
        assertFalse("sound off", g.mediaEnabled);
        Phone.key(g, Phone.DOWN);
        Phone.key(g, Phone.FIRE);
        assertTrue(g.menuVisible && !g.settingsVisible);
        // Time spent in the pause menus does not count against the level.
        assertEquals("the clock stood still", time, g.remainingTime);
        Phone.key(g, Phone.FIRE);
        assertFalse("resumed", g.paused || g.overlayShown);
        // Calls the canvas's hideNotify, as the display does when it hides the canvas.
        Phone.send(g, "hideNotify", new int[0]);
        assertTrue("hidden, it pauses", g.paused && g.overlayShown);
    }

    /**
     * Presses a key for a number of ticks, releases it, then runs one more tick so the release is
     * handled before the next check.
     */
    private void hold(int key, int ticks) {
        Phone.press(g, key);
        Phone.step(g, ticks);
        Phone.release(g, key);
        Phone.step(g, 1);
    }

    private void openClearSea() {
        g = Phone.openGame(Phone.OPTION_A);
        Phone.startPlaying(g);
        // Freezing stops the game loop so only Phone.step advances the game, and the empty fish
        // array leaves nothing to collide with.
        Phone.freeze(g);
        g.fishes = new FishAnimator[0];
    }

    @Test
    public void arrowsAndNumberKeysMoveTheFishAcrossButNotOffTheScreen() {
        openClearSea();
        // Forty ticks right reach the right edge, where the body's right side equals the screen
        // width, 360.
        hold(Canvas.KEY_NUM6, 40);
        assertEquals(360, g.player.x + g.player.bodySprite.getWidth());
        hold(Phone.LEFT, 60);
        // Sixty ticks left end exactly at the left edge, x 0.
        assertEquals(0, g.player.x);
        // Five ticks right then five left bring the fish back to the left edge, so the edge stop
        // leaves no drift.
        hold(Phone.RIGHT, 5);
        hold(Canvas.KEY_NUM4, 5);
        assertEquals(0, g.player.x);
    }

    @Test
    public void upAndDownStopAtTheHudAndTheSeaFloor() {
        openClearSea();
        hold(Canvas.KEY_NUM2, 50);
        int top = g.player.y;
        // Moving up stops within ten pixels below y 51, the bottom of the HUD.
        assertTrue("below the HUD", top <= 51 && top > 51 - 10);
        hold(Phone.DOWN, 90);
        // Moving down stops with the body's bottom within ten pixels of the sea floor at y 640.
        assertTrue("on the floor", g.player.y + g.player.bodySprite.getHeight() >= 640 - 10
                && g.player.y + g.player.bodySprite.getHeight() <= 640 + 10);
        // A short move up and then down leaves the fish well below the top it reached before.
        hold(Phone.UP, 2);
        hold(Canvas.KEY_NUM8, 2);
        assertTrue(g.player.y > top);
    }
}
