/*
 * Shows a black splash screen with a logo sprite and a "Please Wait" caption whose trailing
 * punctuation cycles through four frames. paint() lays out the screen on its first call, then
 * redraws whenever frameReady is set. runFrameLoop() advances the caption frame every 200 ms and
 * runRepaintLoop() requests a repaint every second; both wait until the first paint has run.
 * startAnimation() raises the loop flags and starts two threads, and stopAnimation() clears the
 * flags and blocks until the loops report that they have exited.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SplashCanvas extends Canvas {
    /**
     * Caption frame 0 to 3, advanced by runFrameLoop().
     */
    private int frame = 0;
    private boolean repaintPending = false;
    private boolean frameReady = false;
    /**
     * These flags are shared between paint(), the loop methods and stopAnimation() on different
     * threads: running and animating keep the loops going, and the ThreadRunning flags report that
     * a loop is live.
     */
    private volatile boolean running = false;
    private volatile boolean animating = false;
    private volatile boolean initialized = false;
    private volatile boolean repaintThreadRunning = false;
    private volatile boolean frameThreadRunning = false;
    private Image logoImage;
    private Sprite logoSprite;
    private static String imagePath = "/progressBarImages/";
    private int canvasWidth = 0;
    private int canvasHeight = 0;

    public SplashCanvas() {
        try {
            // A missing or unreadable resource leaves logoImage null, and the exception is
            // swallowed.
            this.logoImage = Image.createImage(imagePath + "eoxyslogo.png");
        } catch (Exception ignored) {
        }
        // The image is split into frames of 150 by 75 pixels.
        this.logoSprite = new Sprite(this.logoImage, 150, 75);
        // Both flags start true so that the first paint() draws the caption and logo.
        this.repaintPending = true;
        this.frameReady = true;
    }

    public final void releaseResources() {
        this.logoImage = null;
        this.logoSprite = null;
    }

    public final void startAnimation() {
        // Each flag is set before its thread starts, so a loop polling it sees it already true.
        this.running = true;
        new LoopThread(this).start();
        this.animating = true;
        new BackgroundThread(this).start();
    }

    /**
     * Waits only for loops that have already set their ThreadRunning flag; the repaint loop may
     * take up to its one-second sleep to notice and exit.
     */
    public final void stopAnimation() {
        this.running = false;
        this.animating = false;
        this.repaintPending = false;
        this.frameReady = false;
        while (this.repaintThreadRunning) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException ignored) {
            }
        }
        while (this.frameThreadRunning) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    protected final void paint(Graphics graphics) {
        if (!this.initialized) {
            this.initialized = true;
            this.canvasWidth = this.getWidth();
            this.canvasHeight = this.getHeight();
            // For example, a 240 by 320 canvas puts the sprite at (50, 135) and the caption at
            // (80, 215).
            this.logoSprite.setPosition(this.canvasWidth / 2 - 70, this.canvasHeight / 2 - 25);
            graphics.setColor(0);
            graphics.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
        }
        if (this.repaintPending) {
            this.repaintPending = false;
        }
        // After the first layout, a paint request without frameReady draws nothing.
        if (this.frameReady) {
            this.frameReady = false;
            graphics.setColor(0);
            graphics.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
            // White caption on the black background.
            graphics.setColor(16777215);
            switch (this.frame) {
                case 0: {
                    graphics.drawString("Please Wait", this.logoSprite.getX() + 30, this.logoSprite.getY() + 80, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                case 1: {
                    graphics.drawString("Please Wait,", this.logoSprite.getX() + 30, this.logoSprite.getY() + 80, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                case 2: {
                    graphics.drawString("Please Wait,.", this.logoSprite.getX() + 30, this.logoSprite.getY() + 80, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                case 3: {
                    graphics.drawString("Please Wait,..", this.logoSprite.getX() + 30, this.logoSprite.getY() + 80, Graphics.TOP | Graphics.LEFT);
                    break;
                }
            }
            // The sprite is painted after the caption, so it covers the caption where they
            // overlap.
            graphics.setColor(0);
            this.logoSprite.paint(graphics);
        }
    }

    public final int getCanvasWidth() {
        return this.canvasWidth;
    }

    public final int getCanvasHeight() {
        return this.canvasHeight;
    }

    static void runRepaintLoop(SplashCanvas splash) {
        // Polls until paint() has set initialized, so repaints begin only after layout.
        while (!splash.initialized) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException ignored) {
            }
        }
        splash.repaintThreadRunning = true;
        // An interrupt only ends the current sleep early; the loop continues while running is
        // true.
        while (splash.running) {
            splash.repaintPending = true;
            splash.repaint();
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ignored) {
            }
        }
        splash.repaintThreadRunning = false;
    }

    static void runFrameLoop(SplashCanvas splash) {
        while (!splash.initialized) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException ignored) {
            }
        }
        splash.frameThreadRunning = true;
        while (splash.animating) {
            // Wrapping before drawing means frames 0, 1, 2 and 3 each show for about 200 ms, so a
            // full cycle takes about 800 ms.
            if (splash.frame == 4) splash.frame = 0;
            splash.frameReady = true;
            splash.repaint();
            try {
                Thread.sleep(200L);
            } catch (InterruptedException ignored) {
            }
            splash.frame++;
        }
        splash.frameThreadRunning = false;
    }
}
