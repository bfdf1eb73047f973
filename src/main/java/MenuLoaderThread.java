final class MenuLoaderThread extends Thread {

    private final GameCanvas display;

    MenuLoaderThread(GameCanvas gameCanvas) {
        display = gameCanvas;
    }

    public final void run() {
        if (display.stats != null) {
            display.stats = null;
        }
        display.stats = new AboutScreen();
        display.stats.setFullScreenMode(true);
        display.exitRequested = true;

        GrowFishProV14.display.setCurrent(display.stats);
    }
}
