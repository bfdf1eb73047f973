/*
 * Drives the one main menu canvas that Phone.start brings up for the whole class, sending its key,
 * touch and resize handlers directly and checking private state read by reflection or pixels of a
 * fresh paint. Tests that leave the menu wait for it to come back with its buttons idle, so the
 * next test finds it settled.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class MainMenuTest {

    /**
     * Set once in start and shared by every test, so highlight, options and sound state carry over
     * from one test to the next.
     */
    static GameCanvas menu;

    @BeforeClass
    public static void start() {
        menu = Phone.start();
    }

    /**
     * Reflection on the private field; a missing field surfaces as a RuntimeException from
     * Phone.get.
     */
    private static int menuState() {
        return ((Integer) Phone.get(menu, "menuState")).intValue();
    }

    private static boolean optionsShown() {
        return ((Boolean) Phone.get(menu, "optionsShown")).booleanValue();
    }

    @Test
    public void keysMoveTheHighlightAndFireActs() {
        // From the starting highlight, DOWN twice gives 1 then 2, RIGHT gives 3, and LEFT then UP
        // lands back on 1.
        Phone.key(menu, Phone.DOWN);
        assertEquals("play highlighted", 1, menuState());
        Phone.key(menu, Phone.DOWN);
        assertEquals("info highlighted", 2, menuState());
        Phone.key(menu, Phone.RIGHT);
        assertEquals("sound highlighted", 3, menuState());
        Phone.key(menu, Phone.LEFT);
        Phone.key(menu, Phone.UP);
        assertEquals(1, menuState());
        Phone.key(menu, Phone.FIRE);
        assertTrue("play opens the options", optionsShown());
        // Keys go in only after option C has stopped sliding; waitFor polls every 20 ms and fails
        // after 20 s.
        Phone.waitFor("the options", () -> Phone.idle("optionButtonC"));
        Phone.key(menu, Phone.DOWN);
        Phone.key(menu, Phone.UP);
        Phone.key(menu, Phone.FIRE);
        assertFalse("C closes them", optionsShown());
        Phone.waitForMenu();
    }

    @Test
    public void aTouchOnAButtonActsOnRelease() {
        // The press alone must not act: the menu stays current until the release at the same point
        // opens the help screen.
        Phone.send(menu, "pointerPressed", new int[] { 64, 464 });
        assertTrue(Phone.current() == menu);
        Phone.send(menu, "pointerReleased", new int[] { 64, 464 });
        Phone.waitFor("the help screen", () -> Phone.current() instanceof AboutScreen);
        Phone.key((AboutScreen) Phone.current(), Phone.SOFT2);
        Phone.waitForMenu();
    }

    @Test
    public void theSoundButtonTogglesSoundAndItsMark() {
        // Each tap toggles the shared flag, so the second tap restores sound for later tests.
        Phone.tap(menu, 180, 464);
        assertFalse(GameCanvas.soundEnabled);
        assertEquals("the sound-off mark", 0x17202A, Phone.pixel(Phone.paint(menu), 160, 440));
        Phone.tap(menu, 180, 464);
        assertTrue(GameCanvas.soundEnabled);
        assertEquals("the sound button itself", 0x8E44AD, Phone.pixel(Phone.paint(menu), 160, 440));
    }

    @Test
    public void theSocialIconsAskThePhoneToOpenTheirUrls() {
        Phone.tap(menu, 324, 604);
        Phone.tap(menu, 180, 604);
        Phone.tap(menu, 45, 595);
        // Phone.reported searches every message so far, so these waits pass in any order, whatever
        // order the taps were in.
        Phone.waitFor("the Facebook page", () -> Phone.reported("http://social.example/pages/SampleStudio"));
        Phone.waitFor("the Twitter page", () -> Phone.reported("https://microblog.example/SampleStudio"));
        Phone.waitFor("the more-games page", () -> Phone.reported("http://store.example/publisher/SampleStudio/"));
    }

    @Test
    public void landscapeIsRefusedUntilPortraitReturnsAlsoAfterAnotherScreen() {
        Phone.tap(menu, 64, 464);
        Phone.waitFor("the help screen", () -> Phone.current() instanceof AboutScreen);
        Phone.key((AboutScreen) Phone.current(), Phone.SOFT2);
        Phone.waitForMenu();
        // The help screen visit comes first so the landscape check runs after returning from
        // another screen.
        Phone.send(menu, "sizeChanged", new int[] { 640, 360 });
        Image warned = Phone.paint(menu);
        assertEquals("the warning box", 0xD6D6D6, Phone.pixel(warned, 20, 155));
        Phone.send(menu, "sizeChanged", new int[] { 360, 640 });
        assertEquals("the menu again", 0x154360, Phone.pixel(Phone.paint(menu), 20, 155));
    }
}
