/*
 * Opens the AboutScreen from the main menu and works it with taps, reading its buttonLabels,
 * currentPage and showingPrivacy fields through Phone.get. The first test pages forward and back,
 * switches to the developer info and back, opens and closes the privacy text, then leaves once by
 * the right button and once by the right soft key. The second paints the screen into a recording
 * Graphics and checks that the words of each line sit exactly one drawn width apart.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

public class HelpScreenTest {

    static GameCanvas menu;

    @BeforeClass
    public static void start() {
        menu = Phone.start();
    }

    private static AboutScreen openHelp(GameCanvas menu) {
        // (64, 464) is the help entry on the main menu.
        Phone.tap(menu, 64, 464);
        Phone.waitFor("the help screen", () -> Phone.current() instanceof AboutScreen);
        return (AboutScreen) Phone.current();
    }

    private static String label(AboutScreen help, int i) {
        return ((String[]) Phone.get(help, "buttonLabels"))[i];
    }

    private static int page(AboutScreen help) {
        return ((Integer) Phone.get(help, "currentPage")).intValue();
    }

    @Test
    public void pagesAboutUsAndPolicyThenBackToTheRunningMenu() {
        AboutScreen help = openHelp(menu);
        // Two taps on the middle button take the help from page 1 to page 3, where the middle
        // button reads "Previous".
        Phone.tap(help, 180, 610);
        Phone.tap(help, 180, 610);
        assertEquals(3, page(help));
        assertEquals("Previous", label(help, 1));
        Phone.tap(help, 180, 610);
        assertEquals(2, page(help));

        // The left button switches to the developer info, and its label turns to "Help" to switch
        // back.
        Phone.tap(help, 60, 610);
        assertEquals("the developer info, with a way back to help", "Help", label(help, 0));
        Phone.tap(help, 60, 610);
        assertEquals("AboutUs", label(help, 0));

        // A tap near the top left opens the privacy text, and a tap in the middle closes it.
        Phone.tap(help, 40, 30);
        assertTrue(((Boolean) Phone.get(help, "showingPrivacy")).booleanValue());
        Phone.tap(help, 180, 300);
        assertFalse(((Boolean) Phone.get(help, "showingPrivacy")).booleanValue());

        // The right button returns to the menu.
        Phone.tap(help, 300, 610);
        Phone.waitForMenu();
        // The right soft key also leaves help.
        Phone.key(openHelp(menu), Phone.SOFT2);
        Phone.waitForMenu();
    }

    @Test
    public void eachWordOfTheHelpTextStartsWhereTheWordBeforeItEndsInTheFontItIsDrawnIn() throws Exception {
        AboutScreen help = openHelp(menu);
        // the screen is drawn on a page that notes each string, where it goes and in which font
        final Vector drawn = new Vector();
        // Only the font and drawString methods are overridden: each string is recorded with its x,
        // y and the font then set.
        Graphics page = new Graphics() {
            Font font = Font.getDefaultFont();

            public void setFont(Font f) {
                font = f;
            }

            public Font getFont() {
                return font;
            }

            public void drawString(String s, int x, int y, int anchor) {
                drawn.addElement(new Object[] { s, new int[] { x, y }, font });
            }
        };
        // paint is not public, so it is called by reflection.
        Method paint = AboutScreen.class.getDeclaredMethod("paint", new Class[] { Graphics.class });
        paint.setAccessible(true);
        paint.invoke(help, new Object[] { page });
        int followers = 0;
        for (int i = 1; i < drawn.size(); i++) {
            Object[] before = (Object[]) drawn.elementAt(i - 1), word = (Object[]) drawn.elementAt(i);
            int[] at = (int[]) before[1], next = (int[]) word[1];
            String s = (String) before[0];
            // the words of a line of text, each with its space
            if (next[1] == at[1] && next[0] > at[0] && s.endsWith(" ")) {
                int width = 0;
                for (int c = 0; c < s.length(); c++) {
                    // The width is summed from the drawing font's own character widths; a word
                    // drawn at x 10 with widths summing to 34 needs its follower at 44.
                    width += ((Font) before[2]).charWidth(s.charAt(c));
                }
                assertEquals("after \"" + s + "\"", at[0] + width, next[0]);
                followers++;
            }
        }
        // More than 20 following words are needed, so the check cannot pass on an empty or unsplit
        // text.
        assertTrue(followers > 20);
        Phone.tap(help, 300, 610);
        Phone.waitForMenu();
    }
}
