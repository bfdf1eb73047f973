import javax.microedition.media.MediaException;

final class GameLoaderThread extends Thread {

    private final GameCanvas display;

    GameLoaderThread(GameCanvas gameCanvas, boolean mediaOn) {
        display = gameCanvas;
        fullScreen = mediaOn;
    }

    public final void run() {
        GameCanvas.markReady(display, true);
        if (display.sessionInfo != null) {
            display.sessionInfo = null;
        }
        try {
            display.sessionInfo = new FishGameCanvas();
        } catch (MediaException e) {
            e.printStackTrace();
        }
        display.sessionInfo.setFullScreenMode(true);
        display.exitRequested = true;
        display.sessionInfo.mediaEnabled = fullScreen;
        display.sessionInfo.pauseGame();
        while (!display.finished) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException ie) {
            }
        }
        display.finished = false;

        GrowFishProV14.display.setCurrent(display.sessionInfo);
    }
    private final boolean fullScreen;

}
