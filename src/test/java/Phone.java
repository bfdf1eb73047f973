import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Starts GrowFishProV14 on MicroEmulator's headless 360x640 phone in this JVM and
 * drives it through the canvases' own handlers.
 */
final class Phone {

    /**
     * These are raw key codes passed to keyPressed, not Canvas game-action constants.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT2 = -7;
    /**
     * Every waitFor gives up after 20 s.
     */
    static final long DEADLINE = 20000;

    /** What the phone reported: URLs the MIDlet asked it to handle, and SMS sent. */
    static final Vector messages = new Vector();

    interface Condition {
        boolean holds();
    }

    /** Starts the MIDlet and waits until the main menu is shown with its buttons in place. */
    static GameCanvas start() {
        launch();
        waitFor("the phone", () -> GrowFishProV14.display != null && GrowFishProV14.menuScreen != null);
        waitForMenu();
        return GrowFishProV14.menuScreen;
    }

    /** Starts the MIDlet as the phone does, and returns at once. */
    static void launch() {
        // Each launch adds one more listener.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                messages.addElement(text);
            }
        });
        // The system class loader lets the GrowFishProV14 statics read here be the running
        // MIDlet's own.
        Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "360", "640", "GrowFishProV14" });
    }

    static Displayable current() {
        return GrowFishProV14.display.getCurrent();
    }

    static void waitFor(String what, Condition c) {
        long end = System.currentTimeMillis() + DEADLINE;
        // The condition is polled every 20 ms. An interrupt is ignored and polling goes on.
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
            }
        }
    }

    /** Calls a canvas's own event handler, as the phone's event thread does. */
    static void send(Canvas c, String handler, int[] args) {
        try {
            Class[] types = new Class[args.length];
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                types[i] = int.class;
                values[i] = Integer.valueOf(args[i]);
            }
            // getDeclaredMethod finds only methods declared on c's own class, never inherited
            // ones. All parameters are int.
            Method m = c.getClass().getDeclaredMethod(handler, types);
            m.setAccessible(true);
            m.invoke(c, values);
        } catch (InvocationTargetException e) {
            // The handler's own exception is unwrapped as the cause.
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Field field(Object o, String name) throws NoSuchFieldException {
        // Private fields are searched up the superclass chain. The NoSuchFieldException is thrown
        // only once the top class lacks the field too.
        for (Class k = o.getClass();; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                if (k.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    /** Reads a private field of one of the game's objects. */
    static Object get(Object o, String name) {
        try {
            return field(o, name).get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Paints a canvas into an image of the screen's size, as the phone would. */
    static Image paint(Canvas c) {
        // The image is always 360x640, whatever size sizeChanged last gave.
        Image image = Image.createImage(360, 640);
        try {
            Method m = c.getClass().getDeclaredMethod("paint", new Class[] { Graphics.class });
            m.setAccessible(true);
            m.invoke(c, new Object[] { image.getGraphics() });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return image;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The alpha byte is dropped, so colours compare as 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }

    static void press(Canvas c, int code) {
        send(c, "keyPressed", new int[] { code });
    }

    static void release(Canvas c, int code) {
        send(c, "keyReleased", new int[] { code });
    }

    static void key(Canvas c, int code) {
        // Handlers run on the calling thread, press before release.
        press(c, code);
        release(c, code);
    }

    static void tap(Canvas c, int x, int y) {
        send(c, "pointerPressed", new int[] { x, y });
        send(c, "pointerReleased", new int[] { x, y });
    }

    static boolean reported(final String text) {
        for (int i = 0; i < messages.size(); i++) {
            // This is a substring match, so the text may sit inside a longer message.
            if (((String) messages.elementAt(i)).indexOf(text) >= 0) {
                return true;
            }
        }
        return false;
    }

    static boolean idle(String button) {
        return ((Button) get(GrowFishProV14.menuScreen, button)).isIdle();
    }

    static void waitForMenu() {
        // Screens with sliding buttons are treated as ready only once all four menu buttons are
        // idle.
        waitFor("the main menu with its buttons in place", () -> GrowFishProV14.menuScreen != null && current() == GrowFishProV14.menuScreen
                && idle("playButton") && idle("soundButton") && idle("infoButton") && idle("exitButton"));
    }

    /** Play on the main menu, until options A, B and C have slid in. */
    static void play() {
        // The Play button is at 180,176.
        tap(GrowFishProV14.menuScreen, 180, 176);
        waitFor("options A, B and C", () -> idle("overlayButton") && idle("optionButtonA")
                && idle("optionButtonB") && idle("optionButtonC"));
    }

    /**
     * These are the y positions of the option buttons, tapped at x 180.
     */
    static final int OPTION_A = 306, OPTION_B = 383, OPTION_C = 454;

    /** Play, then option A or B: the game screen that GameLoaderThread shows. */
    static FishGameCanvas openGame(int option) {
        // The old screen is kept, so one left from an earlier open is not taken for the new one.
        final Object before = GrowFishProV14.menuScreen.gameScreen;
        play();
        tap(GrowFishProV14.menuScreen, 180, option);
        waitFor("the game screen", () -> current() instanceof FishGameCanvas && current() != before);
        return (FishGameCanvas) current();
    }

    /** FIRE on the paused screen, then the level-start scene until the fish can be moved. */
    static void startPlaying(FishGameCanvas g) {
        key(g, FIRE);
        waitFor("play after the level-start scene", () -> g.gameRunning && g.inputEnabled && !g.jumpActive);
    }

    /** Hides the screen (its loop ends) and resumes play, so that the test runs the game's ticks. */
    static void freeze(FishGameCanvas g) {
        send(g, "hideNotify", new int[0]);
        key(g, FIRE);
    }

    /** One tick of the game's loop: the screen is drawn, then the game updates. */
    static void step(FishGameCanvas g, int ticks) {
        for (int i = 0; i < ticks; i++) {
            paint(g);
            g.update();
        }
    }

    /** The paused screen's Main Menu, back to the main menu. */
    static void leaveGame(FishGameCanvas g) {
        if (current() != g) {
            // already left
        } else if (g.gameOver && !g.overlayShown) {
            // After game over with no overlay, FIRE alone leaves.
            key(g, FIRE);
        } else {
            if (!g.overlayShown) {
                // SOFT2 opens the overlay whose Main Menu is at 180,450.
                key(g, SOFT2);
            }
            tap(g, 180, 450);
        }
        waitForMenu();
    }
}
