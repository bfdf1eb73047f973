/**
 * Thread whose run hands its stored canvas to SplashCanvas.runRepaintLoop.
 */
final class LoopThread extends Thread
{

    private final SplashCanvas game;

    LoopThread(SplashCanvas game) {
        this.game = game;
    }

    public final void run() {
        SplashCanvas.runRepaintLoop(game);
    }
}
