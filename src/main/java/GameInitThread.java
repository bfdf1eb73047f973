final class GameInitThread extends Thread {

    private final GameCanvas display;

    GameInitThread(GameCanvas gameCanvas) {
        display = gameCanvas;
    }

    public final void run() {
        GameCanvas.showProgress(display);
    }
}
