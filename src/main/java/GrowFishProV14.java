/*
 * MIDlet entry point that keeps the display, the menu canvas and the screen size in statics shared
 * by the game. startApp records the display and hands ad properties to an AdLoader.
 * constructorMainApp builds the splash canvas, and startMainApp shows it and starts a
 * StartupThread. Only after that does resumeMainApp restart the game loop and switch to the menu.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GrowFishProV14 extends MIDlet
{
     /**
      * While this is true, resumeMainApp does nothing. startMainApp clears it.
      */
     private boolean mainStarted = true;
	    MIDlet midlet;
    static Display display;
   
    static GameCanvas menuScreen; 
    static AdContext appConfig;
    public GrowFishProV14()
    {
    }
    
    
    public void startApp()
    {
		midlet = this;
		appConfig = new AdContext(midlet);
		display=Display.getDisplay(this);
		
		mainStarted = true;
		Hashtable showProperties = new Hashtable();
		showProperties.put("zoneId", "YOUR_ZONE_ID");
		showProperties.put("showAt", "start");
		showProperties.put("categoryId ", "18");
		showProperties.put("proceedTime", "5");
		new AdLoader(appConfig.midlet, showProperties);
      
    }
    
    public void pauseApp()
    {
        
    }
    
    public void destroyApp(boolean unconditional)
    {
    }
    
    public void setMid(){
    	midlet = this;
    }
    
    public MIDlet getMid(){
    	return midlet;
    }
    
   SplashCanvas splashCanvas;
    
    public void constructorMainApp()
    {
        splashCanvas = new SplashCanvas();
         splashCanvas.startAnimation();
         splashCanvas.setFullScreenMode(true);
    }
    
    public void startMainApp()
    {
        // splashCanvas comes from constructorMainApp and display from startApp, so both must have
        // run first.
        display.setCurrent(splashCanvas);
        createObject();
      mainStarted = false;
    }

    public void resumeMainApp()
    {
        if( ! mainStarted )
        {
        	 menuScreen.startGameLoop();
     	    menuScreen.resetMenu();
    		switchToMenuScreen();
        }
    }
    
    public void createObject() {
    	StartupThread s = new StartupThread(this);
    	s.start();
    }
    
    /**
     * Fish and FishAnimator read these in their constructors, so the sizes must be set before
     * those objects are built.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public void switchToMenuScreen() {
    	menuScreen.startGameLoop();
    	display.setCurrent(menuScreen);
    	
    }

    
}
