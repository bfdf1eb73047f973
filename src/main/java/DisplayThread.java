/**
 * Runs the canvas's game loop on a thread of its own.
 */
final class DisplayThread extends Thread {

    private final GameCanvas canvas;

    DisplayThread(GameCanvas gameCanvas) {
        canvas = gameCanvas;
    }

    public final void run() {
        canvas.runGameLoop();
    }
}
