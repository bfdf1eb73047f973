/*
 * Checks that the menu runs again after being hidden, reset and shown, and that pauseApp then
 * startApp keep the current screen, first the menu and then a game.
 */
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ResumeTest {

    @Test
    public void theMenuRunsAgainWhenShownAndStartAppCarriesOnWhereItWas() {
        GameCanvas menu = Phone.start();
        Phone.send(menu, "hideNotify", new int[0]);
        // Reset between hide and show; waitForMenu then needs every button idle again.
        menu.resetMenu();
        Phone.send(menu, "showNotify", new int[0]);
        Phone.waitForMenu();

        GrowFishProV14 midlet = (GrowFishProV14) MIDletBridge.getCurrentMIDlet();
        midlet.pauseApp();
        midlet.startApp();
        assertSame(menu, Phone.current());

        FishGameCanvas game = Phone.openGame(Phone.OPTION_A);
        midlet.pauseApp();
        midlet.startApp();
        assertSame(game, Phone.current());
    }
}
