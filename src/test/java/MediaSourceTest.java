/*
 * Starts an ad HTTP server on a port the system picks and points http.proxyPort at it, so a
 * MediaSource for an http URL is fetched through that server. The first four bytes matching the
 * PNG signature show the bytes came over the network.
 */
import static org.junit.Assert.assertEquals;

import java.io.InputStream;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** Where a sound's bytes come from: the MIDlet's own resources, or the network. */
public class MediaSourceTest {

    @Test
    public void aNetworkSourceIsReadFromTheNetwork() throws Exception {
        Phone.start();
        HttpServer server = AdServer.start(0, "tel:5550100");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            InputStream in = new MediaSource("http://a.vserv.mobi/delivery/banner.png", "image/png", 1).openStream();
            byte[] head = new byte[4];
            assertEquals(4, in.read(head));
            assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));
        } finally {
            // In finally, so a failing assertion still frees the port.
            server.stop(0);
        }
    }
}
