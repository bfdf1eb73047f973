/**
 * Builds a full-screen AboutScreen on its own thread, sets the canvas's screenLoaded flag and
 * makes the new screen the current display.
 */
final class MenuLoaderThread extends Thread {

    private final GameCanvas canvas;

    MenuLoaderThread(GameCanvas gameCanvas) {
        canvas = gameCanvas;
    }

    public final void run() {
        canvas.aboutScreen = null;
        canvas.aboutScreen = new AboutScreen();
        canvas.aboutScreen.setFullScreenMode(true);
        canvas.screenLoaded = true;

        GrowFishProV14.display.setCurrent(canvas.aboutScreen);
    }
}
