final class DisplayThread extends Thread {

    private final GameCanvas display;

    DisplayThread(GameCanvas gameCanvas) {
        display = gameCanvas;
    }

    public final void run() {
        display.runGameLoop();
    }
}
