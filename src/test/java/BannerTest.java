/*
 * Tests the option screen's ad banner against a local HTTP ad server started by AdServer, which
 * the phone reaches through the http.proxyHost and http.proxyPort system properties. serve()
 * restarts that server with the action the next ad should carry, and serveThroughAFront() puts a
 * second HttpServer between the phone and it that relays answers, with or without their length, or
 * redirects the ad request. reload() waits for the previous loader thread to end, starts a fresh
 * load through layoutElements and checks the loaded action. The servers, the menu canvas and the
 * banner are static and shared by every test, set up once in start(). Most tests tap the banner
 * and wait for Phone to report the link, call or text message the action leads to.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The option screen's banner, served by the ad server stand-in that the phone reaches as its proxy. */
public class BannerTest {

    /**
     * The ad server currently answering; each serve() replaces it.
     */
    static HttpServer server;
    /**
     * Set only by serveThroughAFront; the tests that use it also stop it themselves.
     */
    static HttpServer front;
    static GameCanvas menu;
    static AdScreen banner;

    /** The stand-in answers with this action; the phone is pointed at it. */
    private static void serve(String action) throws Exception {
        // Only one ad server runs at a time; port 0 lets AdServer take any free port.
        if (server != null) {
            server.stop(0);
        }
        server = AdServer.start(0, action);
        // The standard Java HTTP proxy properties, read by the phone's URL connections, send every
        // ad request to the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /**
     * The phone is pointed at a server before the stand-in, which hands on the stand-in's answers:
     * without their length unless withLength, and after moving the ad request elsewhere if moved.
     */
    private static void serveThroughAFront(String action, final boolean withLength, final boolean moved)
            throws Exception {
        serve(action);
        // The front fetches through this explicit proxy because the system proxy properties are
        // switched to the front itself below, and its own fetch would otherwise come back to it.
        final Proxy standIn = new Proxy(Proxy.Type.HTTP, server.getAddress());
        front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        front.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            // Only the ad request itself is moved; the redirected request, for a path not ending
            // in adapi.php, takes the relay branch.
            if (moved && uri.getPath().endsWith("adapi.php")) {
                // The new location keeps the host that was asked for, so the redirected request
                // goes through the same proxy.
                exchange.getResponseHeaders().set("Location", "http://" + uri.getHost() + "/delivery/moved.php");
                exchange.sendResponseHeaders(302, -1);
            } else {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = uri.toURL().openConnection(standIn).getInputStream()) {
                    for (int b = in.read(); b != -1; b = in.read()) {
                        body.write(b);
                    }
                }
                // With HttpServer a length of 0 means chunked transfer, so the body is sent with
                // no Content-Length header.
                exchange.sendResponseHeaders(200, withLength ? body.size() : 0);
                body.writeTo(exchange.getResponseBody());
            }
            exchange.close();
        });
        front.start();
        // Replaces the port that serve() just set, so the phone now reaches the front first.
        System.setProperty("http.proxyPort", String.valueOf(front.getAddress().getPort()));
    }

    private static String[] answer() {
        // The loaded ad's fields; index 2 holds its action, as reload() checks.
        return (String[]) Phone.get(Phone.get(banner, "adView"), "fields");
    }

    /** The option screen loads its ad again, as when it is laid out. */
    private static void reload(final String action) {
        Object loader = Phone.get(banner, "adView");
        // the last load's thread runs on a little after it has ended its load: a new load waits for it
        Phone.waitFor("the last ad's loader", () -> !((Thread) Phone.get(loader, "loaderThread")).isAlive());
        // Laying out the option screen starts a new ad load.
        banner.layoutElements();
        // The loader clears its running flag when the load has finished.
        Phone.waitFor("the ad with " + action, () -> !((Boolean) Phone.get(loader, "running")).booleanValue());
        assertEquals(action, answer()[2]);
    }

    private static void touchTheBannerWith(String action) throws Exception {
        serve(action);
        reload(action);
        // (180, 615) lies on the banner, the same point whose colour
        // theOptionScreenShowsTheServedBanner checks.
        Phone.tap(menu, 180, 615);
    }

    @BeforeClass
    public static void start() throws Exception {
        // The proxy properties are set before the phone starts, so the load made at start-up
        // already reaches the local server.
        serve("http://127.0.0.1:1/landing");
        menu = Phone.start();
        banner = (AdScreen) Phone.get(menu, "adScreen");
        Phone.play();
    }

    @AfterClass
    public static void stop() {
        // front is null when no test used serveThroughAFront.
        server.stop(0);
        if (front != null) {
            front.stop(0);
        }
    }

    @Test
    public void theOptionScreenShowsTheServedBanner() {
        // Painting only after the image exists keeps the pixel checks from running on an empty
        // banner.
        Phone.waitFor("the banner", () -> Phone.get(banner, "image") != null);
        Image screen = Phone.paint(menu);
        // Two points inside the banner area both show the served image's colour.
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
        // The number after the semicolon of a wtai action is reported as a tel: call.
        Phone.waitFor("the call", () -> Phone.reported("tel:5550122"));
    }

    @Test
    public void touchingABannerWithAnSmsSendsItsText() throws Exception {
        touchTheBannerWith("sms:5550199?body=hello");
        // The sms action's number and body are reported as "SMS to <number>: <body>".
        Phone.waitFor("the text message", () -> Phone.reported("SMS to 5550199: hello"));
    }

    @Test
    public void anAdAndItsImageSentWithoutTheirLengthAreShown() throws Exception {
        serveThroughAFront("tel:5550133", false, false);
        // The old image is kept so assertNotSame can show that a new one was decoded from the
        // unsized answer.
        Object image = Phone.get(banner, "image");
        reload("tel:5550133");
        assertNotSame("the new ad's image", image, Phone.get(banner, "image"));
        // Later serve() calls reset the proxy port to the ad server itself, so later tests skip
        // the stopped front.
        front.stop(0);
    }

    @Test
    public void anAdRequestMovedElsewhereIsSentThere() throws Exception {
        serveThroughAFront("tel:5550144", true, true);
        // reload's own check, that the loaded ad carries this action, shows the redirected request
        // was answered.
        reload("tel:5550144");
        front.stop(0);
    }

    @Test
    public void theBannerIsNotTouchedWhereTheMainMenuHidesIt() throws Exception {
        serve("sms:5550111?body=hidden");
        reload("sms:5550111?body=hidden");
        // OPTION_C opens the main menu over the option screen, covering the banner.
        Phone.tap(menu, 180, Phone.OPTION_C);
        Phone.waitForMenu();
        // y 604 falls within the banner's area, but the menu above it should take the tap.
        Phone.tap(menu, 180, 604);
        assertFalse("the sms, sent on the spot, was not sent", Phone.reported("SMS to 5550111"));
        Phone.play();
    }
}
