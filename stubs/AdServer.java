/*
 * Stand-in for the banner ad server (an ad service, not rebuilt): a small HTTP
 * server on this machine. The MIDlet's JVM reaches it as its HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the ad request that
 * AdCanvas addresses to the ad host arrives here. It answers with an image ad in
 * the ad server's line format, serves that ad's image (a blank 300x50 PNG), and
 * takes the ad's click action from its own setting.
 *
 * java -cp target/classes AdServer [port] [action]
 *   action: an http:// link (default), tel:NUMBER, wtai://wp/mc;NUMBER or
 *   sms:NUMBER?body=TEXT
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class AdServer {

    public static HttpServer start(int port, final String action) throws IOException {
        final byte[] banner = bannerImage();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                System.out.println("AdServer: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
                byte[] body;
                if (path.endsWith("/banner.png")) {
                    exchange.getResponseHeaders().set("Content-Type", "image/png");
                    body = banner;
                } else {
                    String host = exchange.getRequestHeaders().getFirst("Host");
                    // line 0 type, 1 image, 2 action, 4 text, 7 and 8 tracking (none)
                    body = ("image\nhttp://" + host + "/delivery/banner.png\n" + action
                            + "\n\nGrow Fish Pro\n\n\n\n").getBytes("UTF-8");
                }
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    private static byte[] bannerImage() throws IOException {
        BufferedImage image = new BufferedImage(300, 50, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 50; y++) {
            for (int x = 0; x < 300; x++) {
                image.setRGB(x, y, 0x00CED1);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        String action = args.length > 1 ? args[1] : "http://127.0.0.1:" + port + "/landing";
        start(port, action);
        System.out.println("AdServer: listening on 127.0.0.1:" + port + ", action " + action);
    }
}
