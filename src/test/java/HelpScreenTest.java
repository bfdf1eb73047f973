import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpScreenTest {

    private static AboutScreen openHelp(GameCanvas menu) {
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
        GameCanvas menu = Phone.start();
        AboutScreen help = openHelp(menu);
        Phone.tap(help, 180, 610);
        Phone.tap(help, 180, 610);
        assertEquals(3, page(help));
        assertEquals("Previous", label(help, 1));
        Phone.tap(help, 180, 610);
        assertEquals(2, page(help));

        Phone.tap(help, 60, 610);
        assertEquals("the developer info, with a way back to help", "Help", label(help, 0));
        Phone.tap(help, 60, 610);
        assertEquals("AboutUs", label(help, 0));

        Phone.tap(help, 40, 30);
        assertTrue(((Boolean) Phone.get(help, "showingPrivacy")).booleanValue());
        Phone.tap(help, 180, 300);
        assertFalse(((Boolean) Phone.get(help, "showingPrivacy")).booleanValue());

        Phone.tap(help, 300, 610);
        Phone.waitForMenu();
        Phone.key(openHelp(menu), Phone.SOFT2);
        Phone.waitForMenu();
    }
}
