/*
 * Loads a banner ad image, places it near the bottom of the screen, draws it and forwards presses
 * on it. setScreenSize must run before layoutElements, which sizes the image rectangle and corner
 * radii and starts an ImageLoader when no load is pending. The loader reports back through
 * onAdLoaded, which keeps the content only when its type is "image". paintAd and paintHighlight
 * draw that image, and handlePress runs the loader's action for a press inside the rectangle.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class AdScreen {

    private ImageLoader adView;
    private String appId;

    private Image image;
    private int screenWidth, screenHeight;
    private SizeLayout l;
    private int imageX, imageY, imageWidth, imageHeight;
    private int cornerHeight, cornerSize;

    private MIDlet midlet;

    /**
     * Set when loadAd starts a load and cleared by onAdLoaded or resetLoading, so layoutElements
     * starts a new load only while it is false.
     */
    private boolean ready;

    public AdScreen(MIDlet m) {
        appId = "YOUR_APP_ID";
        adView = null;
        ready = false;
        midlet = m;
    }

    public void layoutElements() {

        l = new SizeLayout(screenWidth, screenHeight);

        if (!ready) {
            loadAd();
        }

        // Wide screens centre a 300x50 slot and lift it by 5% of the height: width 480 and height
        // 800 give imageX 90 and imageY 750 - 40 = 710.
        if (screenWidth >= 400) {
            l.setX(((screenWidth / 2) - 150), "ABS");
            imageX = l.getX();

            l.setY(5, "PER");
            imageY = (screenHeight - 50) - l.getY();

            imageWidth = 300;
            imageHeight = 50;

        } else if (screenWidth <= 240) {
            // Narrow screens use a 5% left margin and 80% of the width: width 240 gives imageX 12
            // and imageWidth 192.
            l.setX(5, "PER");
            imageX = l.getX();

            l.setWidth(80, "PER");
            imageWidth = l.getWidth();

            imageY = screenHeight - 50;
            imageHeight = 50;

        } else {
            l.setX(((screenWidth / 2) - 150), "ABS");
            imageX = l.getX();
            imageWidth = 300;

            imageY = screenHeight - 50;
            imageHeight = 50;
        }

        // Corner sizes scale with the height and are truncated: height 320 gives cornerSize 12 and
        // cornerHeight 6.
        l.setY(4, "PER");
        cornerSize = l.getY();

        l.setY(2, "PER");
        cornerHeight = l.getY();
    }

    private void loadAd() {
        ready = true;
        try {
            if (adView == null) {
                adView = new ImageLoader(this);
            }
            adView.startLoading();
        } catch (Exception e) {
        }
    }

    /**
     * Accepts only a callback from this screen's own loader; after a normal return ready is
     * cleared whatever the content type, so the next layoutElements call loads again.
     */
    public void onAdLoaded(Object object) {
        try {
            if (object == adView)
            {
                if (((ImageLoader) object).getContentType().equals("image"))
                {
                    try
                    {
                        image = (Image) ((ImageLoader) object).getContent();
                    }
                    catch (Exception ee)
                    {
                    }
                }
            }
        } catch (Exception e) {

            throw new UnsupportedOperationException("Not supported yet.");
        }
        ready = false;
    }

    public void setScreenSize(int w, int h) {
        screenWidth = w;
        screenHeight = h;
    }

    /**
     * The bounds are strict, so a press on the rectangle's edge pixels does not count.
     */
    public void handlePress(int x, int y) {
        boolean btn = (x > imageX && x < imageX + imageWidth
                && y > imageY && y < imageY + imageHeight);

        if (btn && image != null && adView.hasLink) {
            adView.performAction();
        }
    }

    public void paintHighlight(Graphics g) {
        if (image != null) {
            // The stored size is replaced by the loaded image's real size, which handlePress then
            // uses for its hit test.
            imageWidth = image.getWidth();
            imageHeight = image.getHeight();
            // Five outlines offset 1 to 5 pixels up and left build a thick red border.
            g.setColor(0xFF0000);
            g.drawRoundRect(imageX - 3, imageY - 3, imageWidth, imageHeight, cornerSize / 2, cornerHeight);
            g.drawRoundRect(imageX - 2, imageY - 2, imageWidth, imageHeight, cornerSize / 2, cornerHeight);
            g.drawRoundRect(imageX - 1, imageY - 1, imageWidth, imageHeight, cornerSize / 2, cornerHeight);
            g.drawRoundRect(imageX - 5, imageY - 5, imageWidth, imageHeight, cornerSize / 2, cornerHeight);
            g.drawRoundRect(imageX - 4, imageY - 4, imageWidth, imageHeight, cornerSize / 2, cornerHeight);
        }
    }

    public void paintAd(Graphics g) {
        try {
            if (image != null) {
                g.drawImage(image, imageX, imageY, Graphics.TOP | Graphics.LEFT);
            }
        } catch (Exception e) {
        }
    }

    public void startAdLoad() {
        Hashtable params = new Hashtable();
        params.put("appId", appId);

        new AdCanvas(midlet, params);
    }

    public void resetLoading() {
        ready = false;
    }
}
