/*
 * Stand-in for the interstitial ad SDK's AdLoader (an ad service, not rebuilt).
 * It shows no ad: it only hands over to the MIDlet's entry points the way the SDK
 * does. "start": the first time constructorMainApp() then startMainApp(), later
 * resumeMainApp(); "end": the MIDlet ends.
 */
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class AdLoader {

    private static boolean started = false;

    public AdLoader(MIDlet midlet, Hashtable properties) {
        GrowFishProV14 app = (GrowFishProV14) midlet;
        if ("end".equals(properties.get("showAt"))) {
            app.notifyDestroyed();
        } else if (started) {
            app.resumeMainApp();
        } else {
            started = true;
            app.constructorMainApp();
            app.startMainApp();
        }
    }
}
