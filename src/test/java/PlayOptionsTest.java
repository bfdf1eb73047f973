/*
 * Opens the play options, waits for the banner's loader to stop and checks it got no image, then
 * closes with C. Option A then opens a paused game with media off, and B opens one with media on.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayOptionsTest {

    @Test
    public void playOffersABAndCWithNoBannerWhenNoAdServerAnswers() {
        GameCanvas menu = Phone.start();
        Phone.play();
        AdScreen banner = (AdScreen) Phone.get(menu, "adScreen");
        Object loader = Phone.get(banner, "adView");
        // No ad server is started here, so the request ends in failure.
        Phone.waitFor("the ad request to fail", () -> !((Boolean) Phone.get(loader, "running")).booleanValue());
        assertNull(Phone.get(banner, "image"));

        Phone.tap(menu, 180, Phone.OPTION_C);
        assertFalse(((Boolean) Phone.get(menu, "optionsShown")).booleanValue());
        Phone.waitForMenu();

        FishGameCanvas silent = Phone.openGame(Phone.OPTION_A);
        assertFalse(silent.mediaEnabled);
        assertTrue("the game opens paused", silent.paused && silent.overlayShown);
        Phone.leaveGame(silent);

        assertTrue(Phone.openGame(Phone.OPTION_B).mediaEnabled);
    }
}
