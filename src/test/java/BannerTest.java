import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The option screen's banner, served by the ad server stand-in that the phone reaches as its proxy. */
public class BannerTest {

    static HttpServer server;
    static GameCanvas menu;
    static AdScreen banner;

    /** The stand-in answers with this action; the phone is pointed at it. */
    private static void serve(String action) throws Exception {
        if (server != null) {
            server.stop(0);
        }
        server = AdServer.start(0, action);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private static String[] answer() {
        return (String[]) Phone.get(Phone.get(banner, "adView"), "fields");
    }

    /** The option screen loads its ad again, as when it is laid out. */
    private static void reload(final String action) {
        Object loader = Phone.get(banner, "adView");
        // the last load's thread runs on a little after it has ended its load: a new load waits for it
        Phone.waitFor("the last ad's loader", () -> !((Thread) Phone.get(loader, "loaderThread")).isAlive());
        banner.layoutElements();
        Phone.waitFor("the ad with " + action, () -> !((Boolean) Phone.get(loader, "running")).booleanValue());
        assertEquals(action, answer()[2]);
    }

    private static void touchTheBannerWith(String action) throws Exception {
        serve(action);
        reload(action);
        Phone.tap(menu, 180, 615);
    }

    @BeforeClass
    public static void start() throws Exception {
        serve("http://127.0.0.1:1/landing");
        menu = Phone.start();
        banner = (AdScreen) Phone.get(menu, "touchOverlay");
        Phone.play();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Test
    public void theOptionScreenShowsTheServedBanner() {
        Phone.waitFor("the banner", () -> Phone.get(banner, "image") != null);
        Image screen = Phone.paint(menu);
        assertEquals(0x00CED1, Phone.pixel(screen, 180, 615));
        assertEquals(0x00CED1, Phone.pixel(screen, 31, 591));
    }

    @Test
    public void touchingTheBannerOpensItsLink() throws Exception {
        touchTheBannerWith("http://127.0.0.1:1/landing");
        Phone.waitFor("the link", () -> Phone.reported("http://127.0.0.1:1/landing"));
    }

    @Test
    public void touchingABannerWithANumberDialsIt() throws Exception {
        touchTheBannerWith("tel:5550100");
        Phone.waitFor("the call", () -> Phone.reported("tel:5550100"));
    }

    @Test
    public void aWapCallActionDialsItsNumberToo() throws Exception {
        touchTheBannerWith("wtai://wp/mc;5550122");
        Phone.waitFor("the call", () -> Phone.reported("tel:5550122"));
    }

    @Test
    public void touchingABannerWithAnSmsSendsItsText() throws Exception {
        touchTheBannerWith("sms:5550199?body=hello");
        Phone.waitFor("the text message", () -> Phone.reported("SMS to 5550199: hello"));
    }

    @Test
    public void theBannerIsNotTouchedWhereTheMainMenuHidesIt() throws Exception {
        serve("sms:5550111?body=hidden");
        reload("sms:5550111?body=hidden");
        Phone.tap(menu, 180, Phone.OPTION_C);
        Phone.waitForMenu();
        Phone.tap(menu, 180, 604);
        assertFalse("the sms, sent on the spot, was not sent", Phone.reported("SMS to 5550111"));
        Phone.play();
    }
}
