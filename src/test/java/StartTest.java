import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void theSplashHandsOverToTheMainMenuWhoseButtonsSlideIn() {
        // launch is used rather than start, to catch the splash before the menu replaces it.
        Phone.launch();
        Phone.waitFor("the splash", () -> GrowFishProV14.display != null && Phone.current() != null);
        SplashCanvas splash = (SplashCanvas) Phone.current();
        Phone.waitFor("the main menu", () -> GrowFishProV14.menuScreen != null);
        Phone.waitForMenu();
        // the splash was drawn full screen, and its "Please Wait" dots moved on
        assertEquals(360, GrowFishProV14.screenWidth);
        assertEquals(640, GrowFishProV14.screenHeight);
        // A frame above 0 shows the splash animation advanced.
        assertTrue(((Integer) Phone.get(splash, "frame")).intValue() > 0);
        // the sound button rose from the bottom edge to 65% of the height
        Button sound = (Button) Phone.get(GrowFishProV14.menuScreen, "soundButton");
        assertEquals(640, ((Integer) Phone.get(sound, "startY")).intValue());
        // 65% of 640 is 416.
        assertEquals(416, sound.getY());
    }
}
