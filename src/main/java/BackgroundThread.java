/**
 * Thread that, once started, hands its stored canvas to SplashCanvas.runFrameLoop.
 */
final class BackgroundThread extends Thread {

    private final SplashCanvas canvas;

    BackgroundThread(SplashCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        SplashCanvas.runFrameLoop(canvas);
    }
}
