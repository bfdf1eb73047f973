final class StartupThread extends Thread {

    private final GrowFishProV14 midlet;

    StartupThread(GrowFishProV14 growFishPro) {
        midlet = growFishPro;
    }

    public final void run() {
        while (GrowFishProV14.startScore <= 0) {
            try {
                GrowFishProV14.startScore = midlet.gameCanvas.getCanvasWidth();
                GrowFishProV14.startLevel = midlet.gameCanvas.getCanvasHeight();
                Thread.sleep(50L);
            } catch (InterruptedException ie) {
            }
        }
        GrowFishProV14.menuScreen = new GameCanvas(midlet.midlet);
        GrowFishProV14.menuScreen.setScreenSize(GrowFishProV14.startScore, GrowFishProV14.startLevel);
        GrowFishProV14.menuScreen.initLayout();
        GrowFishProV14.menuScreen.setFullScreenMode(true);
        midlet.gameCanvas.stopAnimation();
        midlet.gameCanvas.releaseResources();
        if (midlet.gameCanvas != null) {
            midlet.gameCanvas = null;
        }
        midlet.switchToMenuScreen();
    }
}
