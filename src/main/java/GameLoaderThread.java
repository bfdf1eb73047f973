/*
 * Builds the game screen on a background thread after pausing the menu canvas loop, hands it the
 * media flag and leaves it paused, then shows it once another thread sets progressDone.
 */
import javax.microedition.media.MediaException;

final class GameLoaderThread extends Thread {

    private final GameCanvas canvas;

    GameLoaderThread(GameCanvas gameCanvas, boolean mediaOn) {
        canvas = gameCanvas;
        mediaEnabled = mediaOn;
    }

    public final void run() {
        GameCanvas.pauseLoop(canvas, true);
        canvas.gameScreen = null;
        try {
            canvas.gameScreen = new FishGameCanvas();
        } catch (MediaException e) {
            e.printStackTrace();
        }
        canvas.gameScreen.setFullScreenMode(true);
        canvas.screenLoaded = true;
        canvas.gameScreen.mediaEnabled = mediaEnabled;
        canvas.gameScreen.pauseGame();
        // Polls every 10 ms; clearing the flag afterwards makes the next load wait again.
        while (!canvas.progressDone) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException ie) {
            }
        }
        canvas.progressDone = false;

        GrowFishProV14.display.setCurrent(canvas.gameScreen);
    }
    private final boolean mediaEnabled;

}
