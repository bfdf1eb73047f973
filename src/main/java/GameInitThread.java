/**
 * Calls GameCanvas.showProgress for the given canvas on its own thread.
 */
final class GameInitThread extends Thread {

    private final GameCanvas canvas;

    GameInitThread(GameCanvas gameCanvas) {
        canvas = gameCanvas;
    }

    public final void run() {
        GameCanvas.showProgress(canvas);
    }
}
