/**
 * Runs the given canvas's game loop on its own thread, setting threadRunning true before the loop
 * starts and false once it returns.
 */
final class WorkerThread extends Thread
{
    private final FishGameCanvas target;
    
    WorkerThread(final FishGameCanvas target) {
        this.target = target;
    }
    
    public final void run() {
        this.target.threadRunning = true;
        this.target.runGameLoop();
        this.target.threadRunning = false;
    }
}
