/*
 * Builds an ad request URL when constructed, from device system properties, the canvas size, the
 * caller's parameter table and application descriptor attributes. It keeps the URL and the app
 * identifier in static fields that each new instance overwrites. Each optional parameter is
 * appended only when its source key or property is present. The canvas paints nothing.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class AdCanvas extends Canvas {

    private Hashtable params = new Hashtable();
    /**
     * Static, so the constructor's this.midlet assignment replaces the one value shared by all
     * instances.
     */
    public static MIDlet midlet = null;
    public static String appId = "";
    public static String adUrl = "";
    private int screenWidth;
    private int screenHeight;

    public AdCanvas(MIDlet midlet, Hashtable params) {
        this.midlet = midlet;
        this.params = params;
        // Size is read during construction and sent as the sw and sh query values.
        screenWidth = getWidth();
        screenHeight = getHeight();

        String profile = System.getProperty("microedition.profiles");
        String config = System.getProperty("microedition.configuration");
        String platform = System.getProperty("microedition.platform");
        // Joins the three properties in a fixed order, e.g. platform P, profile M and
        // configuration C give "P Profile/M Configuration/C"; a missing property appears as the
        // text null.
        String userAgent = platform + " Profile/" + profile + " Configuration/" + config;
        String protocol = "http://";
        adUrl = protocol + "a.vserv.mobi/delivery/adapi.php?ua=" + encodeUrl(userAgent)
                + "&sw=" + screenWidth + "&sh=" + screenHeight + "&a=1&app=1" + "&vr=" + encodeUrl("0.1.2");
        if (this.params.containsKey("appId")) {
            adUrl = adUrl + "&zoneid=" + encodeUrl(this.params.get("appId").toString().trim());
            appId = this.params.get("appId").toString().trim();
        }
        if (this.params.containsKey("categoryId")) {
            adUrl = adUrl + "&zc=" + encodeUrl(this.params.get("categoryId").toString().trim());
        }
        if (System.getProperty("microedition.locale") != null) {
            adUrl = adUrl + "&lc=" + encodeUrl(System.getProperty("microedition.locale"));
        }
        if (System.getProperty("video.encodings") != null) {
            if (System.getProperty("video.encodings").indexOf("video/3gpp") != -1) {
                adUrl = adUrl + "&vs3=1";
            } else {
                adUrl = adUrl + "&vs3=0";
            }
        }
        // Stores the descriptor value into the caller's table, which is the same object and not a
        // copy, so the next block appends it and the key stays in that table afterwards.
        if (this.midlet.getAppProperty("vservParam") != null) {
            this.params.put("vservParam", this.midlet.getAppProperty("vservParam").toString().trim());
        }
        if (this.params.containsKey("vservParam")) {
            // The value is appended with no key of its own; encodeUrl leaves = and & as they are,
            // so a value such as k=v arrives as a plain query pair.
            adUrl = adUrl + "&" + encodeUrl(this.params.get("vservParam").toString().trim());
        }
        if (this.params.containsKey("vservJarParam")) {
            adUrl = adUrl + "&" + encodeUrl(this.params.get("vservJarParam").toString().trim());
        }
        if (this.midlet.getAppProperty("MIDlet-Name") != null) {
            adUrl = adUrl + "&mn=" + encodeUrl(this.midlet.getAppProperty("MIDlet-Name"));
        }
        if (System.getProperty("wireless.messaging.sms.smsc") != null) {
            adUrl = adUrl + "&smsc=" + encodeUrl(System.getProperty("wireless.messaging.sms.smsc"));
        }
    }

    public final void paint(Graphics g) {
    }

    /**
     * Escapes only slash, angle brackets, colon, hyphen and space, and copies every other
     * character unchanged; null gives null, and "a b/c" becomes "a%20b%2Fc".
     */
    private static String encodeUrl(String url) {
        if (url == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < url.length(); i++) {
            char ch = url.charAt(i);
            switch (ch) {
                case '/':
                    buf.append("%2F");
                    break;
                case '<':
                    buf.append("%3C");
                    break;
                case '>':
                    buf.append("%3E");
                    break;
                case ':':
                    buf.append("%3A");
                    break;
                case '-':
                    buf.append("%2D");
                    break;
                case ' ':
                    buf.append("%20");
                    break;
                default:
                    buf.append(ch);
                    break;
            }
        }
        return buf.toString();
    }
}
