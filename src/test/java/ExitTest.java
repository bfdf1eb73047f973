/*
 * Starts the phone, taps the menu's exit point at (288, 464) and checks the MIDlet's destroyed
 * field to confirm the MIDlet was ended.
 */
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitEndsTheMidlet() {
        GameCanvas menu = Phone.start();
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        Phone.tap(menu, 288, 464);
        assertTrue(((Boolean) Phone.get(midlet, "destroyed")).booleanValue());
    }
}
