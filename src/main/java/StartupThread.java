/**
 * Polls the splash canvas size every 50 ms until a positive width is read, then builds the menu
 * canvas with that size, lays it out in full-screen mode, stops and releases the splash canvas and
 * switches to the menu.
 */
final class StartupThread extends Thread {

    private final GrowFishProV14 midlet;

    StartupThread(GrowFishProV14 growFishPro) {
        midlet = growFishPro;
    }

    public final void run() {
        while (GrowFishProV14.screenWidth <= 0) {
            try {
                GrowFishProV14.screenWidth = midlet.splashCanvas.getCanvasWidth();
                GrowFishProV14.screenHeight = midlet.splashCanvas.getCanvasHeight();
                Thread.sleep(50L);
            } catch (InterruptedException ie) {
            }
        }
        GrowFishProV14.menuScreen = new GameCanvas(midlet.midlet);
        GrowFishProV14.menuScreen.setScreenSize(GrowFishProV14.screenWidth, GrowFishProV14.screenHeight);
        GrowFishProV14.menuScreen.initLayout();
        GrowFishProV14.menuScreen.setFullScreenMode(true);
        midlet.splashCanvas.stopAnimation();
        midlet.splashCanvas.releaseResources();
        midlet.splashCanvas = null;
        midlet.switchToMenuScreen();
    }
}
