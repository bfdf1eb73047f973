/*
 * Shows the game's help and about screen on a MIDP Canvas, with an optional full-screen privacy
 * notice drawn in its place. The constructor turns screen-relative layout values into pixel
 * bounds, loads and scales the images, and builds three two-frame button sprites that share one
 * sheet. Pointer and key handlers change shared state (showingPrivacy, policyPressed,
 * currentState, currentPage, isForward, buttonLabels and the sprite frames) and then call repaint,
 * and paint draws whichever view that state selects. The text of the first button label selects
 * the mode: "AboutUs" means help pages are shown, and anything else shows developer info. Leaving
 * through the third button or the right soft key hands the display back to the menu screen first,
 * and only then drops this screen's resources.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Help and about screen of the game.
 * The user can navigate through help states or read the privacy policy.
 */
public final class AboutScreen extends Canvas {

    /** Initial state before any button has focus. */
    private static final int STATE_UNFOCUSED = 0;

    /** State when focus is on the first ("about us" / "help") button. */
    private static final int STATE_ABOUT_FOCUSED = 1;

    /** State when focus is on the "next" button. */
    private static final int STATE_NEXT_FOCUSED = 2;

    /** State when focus is on the "back" button. */
    private static final int STATE_BACK_FOCUSED = 3;

    /** State when focus is on the "policy" button. */
    private static final int STATE_POLICY_FOCUSED = 4;

    /** Primary high-contrast text color. */
    private static final int TEXT_COLOR = 0x000000;

    /** Whether the privacy policy page is visible. */
    private boolean showingPrivacy = false;

    /** Policy button bounds. */
    private int policyX, policyY, policyWidth, policyHeight;

    /** Policy label x offset inside the policy button. */
    private int policyTextX;

    /** Small bottom-bar button bounds. */
    private int buttonLeftX, buttonTopY, buttonRightX, buttonBottomY;

    /** Body text start coordinates. */
    private int textStartX, textStartY;

    /** Whether the policy button is currently pressed. */
    private boolean policyPressed = false;

    /** Screen width for viewport calculations. */
    private int screenWidth;

    /** Screen height for viewport calculations. */
    private int screenHeight;

    /** Screen x coordinate. */
    private int screenX;

    /** Screen y coordinate. */
    private int screenY;

    /** Height of the privacy page header bar. */
    private int headerHeight;

    /**
     * Bottom-bar buttons from left to right. Frame 0 is drawn idle and frame 1 pressed or focused,
     * so the handlers show focus by setting frames rather than through separate flags.
     */
    private Sprite button1Sprite;
    private Sprite button2Sprite;
    private Sprite button3Sprite;

    /**
     * Each is scaled once in the constructor: the button sheet to two frames wide, and the three
     * title images to the logo size.
     */
    private Image sasImage;
    private Image topImage;
    private Image aboutUsImage;
    private Image helpImage;

    /**
     * Reused for every measurement: each setter is read back with its getter before the next
     * setter runs, so a value must be read right away. It is nulled in releaseResources.
     */
    private SizeLayout layout = null;
    /**
     * Extra x shift applied only to the about-mode title image.
     */
    private int titleOffsetX;

    // Background and logo coordinates
    private int logoX, logoY;
    /**
     * Size of the title images drawn in the header area.
     */
    private int logoWidth, logoHeight;
    /**
     * Size of one sprite frame. The sheet is scaled to twice frameWidth so that Sprite can split
     * it into exactly two frames.
     */
    private int frameWidth, frameHeight;

    /**
     * Also reused on the help view: titleY is the vertical offset of the "Policy" label inside its
     * button.
     */
    private int titleX, titleY;
    /**
     * drawAboutText measures words with this font, so it must also be the font set on the Graphics
     * object when that text is drawn.
     */
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    // Current help page and directions.
    private int currentPage = 1;
    /**
     * Pages run from 1 to totalPages. drawAboutText has text only for pages 1, 2 and 3.
     */
    private int totalPages = 3;
    /**
     * Direction of the second button. When true it steps up and is labelled Next; when false it
     * steps down and is labelled Previous. It flips at the first and last page.
     */
    private boolean isForward = true;

    // Current help/control state and button labels.
    private int currentState = STATE_UNFOCUSED;
    /**
     * Index 0 doubles as the mode flag: "AboutUs" while help pages show and "Help" while developer
     * info shows. Index 1 is empty in the latter mode.
     */
    private String[] buttonLabels = new String[3];

    /**
     * Left edge of the third button. The second button spans buttonRightX to button3X.
     */
    private int button3X;

    /**
     * Fixes all pixel bounds once from the main class's static screen size, then loads the images
     * and sets the initial labels and focus.
     */
    public AboutScreen() {
        // initialization of layout for responsive design.
        layout = new SizeLayout(
                GrowFishProV14.screenWidth,
                GrowFishProV14.screenHeight);
        // Policy button height. The same value of 10 later gives headerHeight and logoHeight.
        layout.setHeight( 10, "PER");
        policyHeight = layout.getHeight();

        // Landscape and portrait differ only in the policy label x and the title x. The width and
        // title y are the same in both.
        if (GrowFishProV14.screenWidth > GrowFishProV14.screenHeight) {
            layout.setWidth(23, "PER");
            policyWidth = layout.getWidth();
            layout.setX(7, "PER");
            policyTextX = layout.getX();

            layout.setY(2, "PER");
            titleY = layout.getY();

            layout.setX(30, "PER");
            titleX = layout.getX();
        } else {
            layout.setWidth(23, "PER");
            policyWidth = layout.getWidth();
            layout.setX(2, "PER");
            policyTextX = layout.getX();

            layout.setY(2, "PER");
            titleY = layout.getY();

            layout.setX(27, "PER");
            titleX = layout.getX();
        }
        // The policy button sits at the top-left corner, over the header area.
        layout.setX(0, "PER");     // policy x
        policyX = layout.getX();
        layout.setY(0, "PER");     // policy y
        policyY = layout.getY();
        layout.setHeight(10, "PER");
        headerHeight = layout.getHeight();
        layout.setX(1, "PER");
        textStartX = layout.getX();
        layout.setY(11, "PER");
        textStartY = layout.getY();
        layout.setX(3, "PER");
        titleOffsetX = layout.getX();
        // The viewport fills the whole screen and is used for background fills and text wrapping
        // limits.
        layout.setX(0, "PER");
        screenX = layout.getX();
        layout.setY(0, "PER");
        screenY = layout.getY();
        layout.setWidth(100, "PER");
        screenWidth = layout.getWidth();
        layout.setHeight(100, "PER");
        screenHeight = layout.getHeight();

        // The logo area is a full-width strip at the top, the same height as the header.
        layout.setX(0, "PER");
        logoX = layout.getX();
        layout.setY(0, "PER");
        logoY = layout.getY();
        layout.setWidth(100, "PER");
        logoWidth = layout.getWidth();
        layout.setHeight(10, "PER");
        logoHeight = layout.getHeight();
        layout.setX(-10, "PER");
        layout.setX(1, "PER");
        textStartX = layout.getX();
        layout.setY(11, "PER");
        textStartY = layout.getY();
        // Half of the 66.6 width value gives one frame width, and the sheet is later scaled back
        // to twice that.
        layout.setWidth(66.6f, "PER");
        frameWidth = layout.getWidth() / 2;
        layout.setHeight(9, "PER");
        frameHeight = layout.getHeight();

        // The bar runs from the y value of 91 down to the bottom. The buttons start at x values 0,
        // 33.5 and 66.7, one frame width apart.
        layout.setY(91, "PER");
        buttonTopY = layout.getY();
        layout.setY(100, "PER");
        buttonBottomY = layout.getY();
        layout.setX(0, "PER");
        buttonLeftX = layout.getX();
        layout.setX(33.5f, "PER");
        buttonRightX = layout.getX();
        layout.setX(66.7f, "PER");
        button3X = layout.getX();

        // An IOException stops at the failing load, so any images after it stay unassigned.
        try {
            sasImage = Image.createImage("/images/sas.png");
            topImage = Image.createImage("/images/top.png");
            aboutUsImage = Image.createImage("/images/aboutus.png");
            helpImage = Image.createImage("/images/help.png");
        } catch (IOException e) {
            // Load failures are ignored.
        }

        // frameWidth << 1 is twice the frame width, which holds the sheet's two side-by-side
        // frames.
        sasImage = SizeLayout.scaleImage(sasImage, frameWidth << 1, frameHeight, true, false);
        topImage = SizeLayout.scaleImage(topImage, logoWidth, logoHeight, true, false);
        aboutUsImage = SizeLayout.scaleImage(aboutUsImage, logoWidth, logoHeight, true, false);
        helpImage = SizeLayout.scaleImage(helpImage, logoWidth, logoHeight, true, false);

        // Each sprite shares one spritesheet with pressed and idle frames.
        button1Sprite = new Sprite(sasImage, frameWidth, frameHeight);
        // Separate Sprite objects let each button keep its own current frame while reading the
        // same image.
        button2Sprite = new Sprite(sasImage, frameWidth, frameHeight);
        button3Sprite = new Sprite(sasImage, frameWidth, frameHeight);

        // The screen starts in help mode on page 1, moving forward, so the second label is Next.
        buttonLabels[0] = "AboutUs";
        buttonLabels[1] = "Next";
        buttonLabels[2] = "Back";

        // Focus starts on the first button, but no sprite is switched to frame 1 here, so nothing
        // appears focused until a key moves it.
        currentState = STATE_ABOUT_FOCUSED;
    }

    /**
     * Paints policy view or about view depending on local UI state.
     */
    protected final void paint(Graphics g) {

        // showingPrivacy takes priority: the help view, bottom bar and labels are not drawn
        // underneath it.
        if (showingPrivacy) {
            // Fills the screen with the Graphics object's current color, then draws the header bar
            // across the top headerHeight pixels.
            g.fillRect(0, 0, screenWidth, screenHeight);

            g.setColor(0x813E07);
            g.fillRect(0, 0, screenWidth, headerHeight);

            g.setColor(0xF6F6F8);
            g.drawString("Privacy Policy", titleX, titleY, Graphics.LEFT | Graphics.TOP);

            // Body text color for readable policy content.
            g.setColor(0xFFFFFF);

            // "#n" followed by a space is a line-break marker and is never drawn. Words end at
            // each space, so the trailing "#n " lets the last marker be handled.
            String privacyPolicy = "This application may collect location details such as cellID for targetted advertisements. "
                    + "#n This application does not use the collected location data for other than the above mentioned purpose. "
                    + "#n Use of this application is subject to above notice and user is aware of this and agrees to use this application. "
                    + "#n ";
            String subString = "";
            String tempString = null;
            int wordWidth = 0;
            int chrWdth1 = 0, chrWdth = 0;
            int x = textStartX;
            int y = textStartY;

            // Wrap by words so the layout does not cut text mid-word.
            for (int i = 0; i < privacyPolicy.length(); i++) {
                // Each character is appended to the current word, and its default-font width is
                // added both to the word width and to the running line width.
                tempString = privacyPolicy.substring(i, i + 1);
                subString = subString + tempString;
                wordWidth = wordWidth + Font.getDefaultFont().charWidth(tempString.charAt(0));
                chrWdth1 = chrWdth1 + Font.getDefaultFont().charWidth(tempString.charAt(0));
                // A break happens when the line passes screenWidth - 25, or when the word so far
                // is exactly "#n ". That second case only matches at the space that closes a
                // marker which began a new word.
                if ((chrWdth1 > screenWidth - 25) || subString.equals("#n ")) {
                    chrWdth1 = 0;
                    x = 0;

                    // chrWdth holds the line width after the previous character.
                    if (chrWdth != 0) {
                        // chrWdth is zero only when no character has been measured since the last
                        // break, as at the very start, so no blank line is added there. Lines here
                        // step by the font height minus 3.
                        y = y + Font.getDefaultFont().getHeight() - 3;
                    }
                }

                // Keeps the line width so the next character's break can check whether anything
                // was measured before it.
                chrWdth = chrWdth1;
                // A space ends a word. The word is drawn with its trailing space at x, then x
                // moves by its measured width. If the line overflowed mid-word, the whole word is
                // drawn from x 0 on the new line.
                if (tempString.equals(" ")) {
                    if ((subString.equals("#n ") == false) && (subString.equals("heading ") == false)) {
                        g.drawString(subString, x, y, Graphics.LEFT | Graphics.TOP);
                        x = x + wordWidth;
                    }

                    subString = "";
                    wordWidth = 0;
                }
            }

            g.setFont(font);
        } else {
            // Paint the help/about screen: background, title image, bottom
            // button bar, sprites, policy button, page text and labels.
            g.setColor(0x4CE0F8); // background color
            // Help view. The background fill and the top image go first, so everything after them
            // draws on top.
            g.fillRect(screenX, screenY, screenWidth, screenHeight);
            g.drawImage(topImage, logoX, logoY, Graphics.LEFT | Graphics.TOP);

            // Draw the bottom button panel before the sprites and labels.
            g.setColor(0x928C8D);
            // The bar is frameHeight + 2 pixels tall and spans the full width, behind all three
            // sprites.
            g.fillRect(buttonLeftX, buttonTopY, screenWidth, frameHeight + 2);
            // Each sprite is drawn at its slot, with the frame that the input handlers last set.
            drawSprite(g, button1Sprite, buttonLeftX, buttonTopY);
            drawSprite(g, button2Sprite, buttonRightX, buttonTopY);
            drawSprite(g, button3Sprite, button3X, buttonTopY);
            // Title image depends on the page being shown.
            if (buttonLabels[0].equals("AboutUs")) {
                // In help mode the help image covers the top image at the logo position. Otherwise
                // the about image is shifted right by titleOffsetX.
                g.drawImage(helpImage, logoX, logoY, Graphics.LEFT | Graphics.TOP);
            } else {
                g.drawImage(aboutUsImage, logoX + titleOffsetX, logoY, Graphics.LEFT | Graphics.TOP);
            }
            // The policy button swaps its fill and text colors while pressed, or while focused
            // from the keyboard. Its label sits titleY below the button's top edge.
            if (policyPressed) {
                g.setColor(0xF3E800);
                g.fillRect(policyX, policyY, policyWidth, policyHeight);
                g.setColor(0x000000);
                g.drawString("Policy", policyX + policyTextX, policyY + titleY, Graphics.LEFT | Graphics.TOP);
            } else {
                g.setColor(0x430B0F);
                g.fillRect(policyX, policyY, policyWidth, policyHeight);
                g.setColor(0xF3E800);
                g.drawString("Policy", policyX + policyTextX, policyY + titleY, Graphics.LEFT | Graphics.TOP);
            }

            // Set before drawAboutText so that the font on g matches the font that method measures
            // with.
            g.setFont(font);
            // Paint either the help page or the developer info depending on
            // the label of the first button.
            if (buttonLabels[0].equals("AboutUs")) {
                drawAboutText(g);
            } else {
                drawDeveloperInfo(g);
            }
            // Bottom button bar labels.
            int textY = screenHeight - frameHeight + (frameHeight - Font.getDefaultFont().getHeight()) / 2;
            // The first button spans 0 to buttonRightX, so half of buttonRightX is its midpoint.
            // The other two midpoints follow one frameWidth apart.
            int x0 = buttonRightX / 2;
            int x1 = x0 + frameWidth;
            int x2 = x1 + frameWidth;
            // Align labels across the bottom button row.
            g.setColor(TEXT_COLOR);
            // Anchor 1 is Graphics.HCENTER, so each label is centered on its button. The empty
            // second label in about mode draws nothing visible.
            drawAnchoredString(g, buttonLabels[0], x0, textY, Graphics.TOP, 1);
            drawAnchoredString(g, buttonLabels[1], x1, textY, Graphics.TOP, 1);
            drawAnchoredString(g, buttonLabels[2], x2, textY, Graphics.TOP, 1);
        }
    }

    /**
     * Checks whether a pointer coordinate is inside a rectangle.
     */
    private static boolean contains(int x, int y, int rectX,
                                    int rectY, int rectWidth, int rectHeight) {
        // Strict comparisons exclude the edges, so a tap exactly on rectX or on rectX + rectWidth
        // misses.
        return x > rectX && x < rectX + rectWidth
                && y > rectY && y < rectY + rectHeight;
    }

    /**
     * Touch input can focus the policy or one of the three button regions.
     */
    protected final void pointerPressed(int x, int y) {
        // Only shows pressed visuals. Every action waits for pointerReleased.
        boolean repaint = false;

        if (contains(x, y, policyX, policyY, policyWidth, policyHeight)) {
            policyPressed = true;
            repaint = true;
        }

        // Button slots are buttonLeftX..buttonRightX, buttonRightX..button3X and
        // button3X..button3X + frameWidth, all within buttonTopY..buttonBottomY and open at both
        // ends, so a tap exactly on a boundary hits no button.
        if (x > buttonLeftX && x < buttonRightX
                && y > buttonTopY && y < buttonBottomY) {
            button1Sprite.setFrame(1);
            repaint = true;
        } else if (x > buttonRightX && x < button3X
                && y > buttonTopY && y < buttonBottomY) {
            button2Sprite.setFrame(1);
            repaint = true;
        } else if (x > button3X && x < (button3X + frameWidth)
                && y > buttonTopY && y < buttonBottomY) {
            button3Sprite.setFrame(1);
            repaint = true;
        }

        if (repaint) {
            repaint();
        }
    }

    /**
     * Pointer release confirms the tapped button or returns from the policy view.
     */
    protected final void pointerReleased(int x, int y) {
        // Clears every pressed frame first, whatever the release position, so a press that slides
        // off a button still lifts it.
        boolean repaint = false;

        if (button1Sprite.getFrame() == 1) {
            button1Sprite.setFrame(0);
            repaint = true;
        }

        if (button2Sprite.getFrame() == 1) {
            button2Sprite.setFrame(0);
            repaint = true;
        }

        if (button3Sprite.getFrame() == 1) {
            button3Sprite.setFrame(0);
            repaint = true;
        }

        if (policyPressed) {
            policyPressed = false;
            repaint = true;
        }

        // While the policy page is open, any release closes it and no button action runs, even
        // over a button.
        if (showingPrivacy) {
            showingPrivacy = false;
            repaint = true;
        } else if (contains(x, y, policyX, policyY, policyWidth, policyHeight)) {
            policyPressed = false;
            // Opens the policy page when the release lands on the policy button.
            showingPrivacy = true;
            repaint = true;
        } else if (x > buttonLeftX && x < buttonRightX
                && y > buttonTopY && y < buttonBottomY) {
            // No repaint is requested in this branch. The new labels still show because the frame
            // reset above asked for a repaint if the first button had been pressed.
            toggleHelp();
        } else if (x > buttonRightX && x < button3X
                && y > buttonTopY && y < buttonBottomY && buttonLabels[0].equals("AboutUs")) {
            // Only active in help mode. For example, pages go 1 to 2 to 3; at 3 isForward turns
            // false and the label becomes Previous, then 3 to 2 to 1, where isForward turns true
            // again.
            if (isForward && currentPage < totalPages) {
                currentPage = currentPage + 1;
            } else if (isForward == false && currentPage > 1) {
                currentPage = currentPage - 1;
            }

            if (currentPage == totalPages) {
                isForward = false;
            } else if (currentPage == 1) {
                isForward = true;
            }

            // Keeps the second label in step with the direction just set.
            updateNextLabel();
        } else if (x > button3X && x < (button3X + frameWidth)
                && y > buttonTopY && y < buttonBottomY) {
            // Hands the display to the menu first, then drops resources. The repaint is cancelled
            // because the sprites are now null and paint would dereference them.
            returnToMenu();
            releaseResources();
            repaint = false;
        }

        if (repaint) {
            repaint();
        }
    }

    /**
     * Keyboard input pressing the right soft key shows the third button.
     */
    protected final void keyPressed(int keyCode) {
        // Only the right soft key has a press effect: the third button shows pressed and the
        // others idle. Leaving the screen happens in keyReleased.
        boolean repaint = false;
        String keyName = getKeyName(keyCode);

        // Soft-key names come from getKeyName and differ by device, so both spellings are checked.
        if (keyName.equals("SOFT2") || keyName.equals("Right selection key")) {
            button1Sprite.setFrame(0);
            button2Sprite.setFrame(0);
            button3Sprite.setFrame(1);
            repaint = true;
        }

        if (repaint) {
            repaint();
        }
    }

    /**
     * Navigation keys move across the states executing the visible action.
     */
    protected final void keyReleased(int keyCode) {
        // Soft keys act first, regardless of focus or the policy page. The left key runs the
        // focused control's action through advance, and the right key leaves to the menu.
        boolean repaint = false;
        int gameAction = getGameAction(keyCode);
        String keyName = getKeyName(keyCode);

        if (keyName.equals("SOFT1") || keyName.equals("Left selection key")) {
            repaint = advance();
        } else if (keyName.equals("SOFT2") || keyName.equals("Right selection key")) {
            returnToMenu();
            releaseResources();
        } else if (showingPrivacy) {
            // Any other key only closes the policy page and does not move focus.
            showingPrivacy = false;
            repaint = true;
        } else {
            // All highlights are cleared before a move, so only the newly focused control shows
            // frame 1 or the pressed policy colors.
            button1Sprite.setFrame(0);
            button2Sprite.setFrame(0);
            button3Sprite.setFrame(0);
            policyPressed = false;

            // Arrow keys and OK move the current focus.
            if (gameAction == Canvas.RIGHT) {
                // Right moves focus to the next button.
                if (currentState == STATE_UNFOCUSED) {
                    currentState = STATE_ABOUT_FOCUSED;
                    button1Sprite.setFrame(1);
                    repaint = true;
                } else if (currentState == STATE_ABOUT_FOCUSED) {
                    // In about mode the second button has no label, so focus skips from the first
                    // button to the third.
                    if (buttonLabels[0].equals("AboutUs")) {
                        currentState = STATE_NEXT_FOCUSED;
                        button2Sprite.setFrame(1);
                        repaint = true;
                    } else {
                        currentState = STATE_BACK_FOCUSED;
                        button3Sprite.setFrame(1);
                        repaint = true;
                    }
                } else if (currentState == STATE_NEXT_FOCUSED) {
                    currentState = STATE_BACK_FOCUSED;
                    button3Sprite.setFrame(1);
                    repaint = true;
                }
            } else if (gameAction == Canvas.LEFT) {
                // Left walks backward across the same button row.
                if (currentState == STATE_UNFOCUSED) {
                    currentState = STATE_ABOUT_FOCUSED;
                    button1Sprite.setFrame(1);
                    repaint = true;
                } else if (currentState == STATE_BACK_FOCUSED) {
                    // Mirrors the right move: in about mode, focus skips from the third button
                    // back to the first.
                    if (buttonLabels[0].equals("AboutUs")) {
                        currentState = STATE_NEXT_FOCUSED;
                        button2Sprite.setFrame(1);
                        repaint = true;
                    } else {
                        currentState = STATE_ABOUT_FOCUSED;
                        button1Sprite.setFrame(1);
                        repaint = true;
                    }
                } else if (currentState == STATE_NEXT_FOCUSED) {
                    currentState = STATE_ABOUT_FOCUSED;
                    button1Sprite.setFrame(1);
                    repaint = true;
                }
            } else if (gameAction == Canvas.DOWN) {
                // Down returns focus from the policy button to the first button.
                if (currentState == STATE_UNFOCUSED || currentState == STATE_POLICY_FOCUSED) {
                    // Down from the policy button returns focus to the first bottom button.
                    currentState = STATE_ABOUT_FOCUSED;
                    button1Sprite.setFrame(1);
                    repaint = true;
                }
            } else if (gameAction == Canvas.UP) {
                // Up moves focus from the bottom buttons to the policy button.
                if (currentState == STATE_UNFOCUSED) {
                    currentState = STATE_ABOUT_FOCUSED;
                    button1Sprite.setFrame(1);
                    repaint = true;
                } else if (currentState == STATE_ABOUT_FOCUSED
                        || currentState == STATE_NEXT_FOCUSED
                        || currentState == STATE_BACK_FOCUSED) {
                    // Policy focus reuses the same policyPressed flag that a tap sets, so paint
                    // draws it in the pressed colors.
                    currentState = STATE_POLICY_FOCUSED;
                    policyPressed = true;
                    repaint = true;
                }
            } else if (gameAction == Canvas.FIRE) {
                // FIRE runs the same action as the left soft key.
                repaint = advance();
            }
        }

        if (repaint) {
            repaint();
        }
    }

    /**
     * Runs the action of the focused control and reports whether a repaint is needed. Callers
     * repaint only when it returns true.
     */
    private boolean advance() {
        boolean repaint = false;

        if (currentState == STATE_UNFOCUSED) {
            currentState = STATE_ABOUT_FOCUSED;
            button1Sprite.setFrame(1);
            repaint = true;
        } else if (currentState == STATE_ABOUT_FOCUSED) {
            // The first button toggles modes and keeps frame 1 so it still shows focus afterwards.
            toggleHelp();
            button1Sprite.setFrame(1);
            repaint = true;
        } else if (currentState == STATE_NEXT_FOCUSED) {
            // In about mode the second button is blank, so firing on it does nothing and returns
            // false.
            if (buttonLabels[0].equals("AboutUs")) {
                // Same paging as a tap. For example, from page 3 moving backward, it goes to 2 and
                // the label stays Previous.
                if (isForward && currentPage < totalPages) {
                    currentPage = currentPage + 1;
                } else if (isForward == false && currentPage > 1) {
                    currentPage = currentPage - 1;
                }

                if (currentPage == totalPages) {
                    isForward = false;
                } else if (currentPage == 1) {
                    isForward = true;
                }

                updateNextLabel();
                button2Sprite.setFrame(1);
                repaint = true;
            }
        } else if (currentState == STATE_BACK_FOCUSED) {
            // Leaves the screen and returns false, so nothing repaints this released screen.
            returnToMenu();
            releaseResources();
        } else if (currentState == STATE_POLICY_FOCUSED) {
            // currentState stays on the policy button, so once the page is closed, another fire
            // reopens it.
            showingPrivacy = true;
            repaint = true;
        }

        return repaint;
    }

    /**
     * Draws the help/about text body.
     */
    private void drawAboutText(Graphics g) {
        g.setColor(0x000000);
        String string1 = "";
        String pageHeading = "";
        int wordWidth = 0;
        String subString = "";
        int chrWdth = 0, chrWdth1 = 0;
        int x = 0, y1 = 0;
        // Text starts at the body origin. Each line break later resets x to 0, not to textStartX.
        int y = textStartY;
        x = textStartX;
        // On landscape page 1 there is no marker before item 4, so items 3 and 4 can share a line.
        if (currentPage == 1) {
            if(GrowFishProV14.screenWidth > GrowFishProV14.screenHeight) {
                string1 = "1)Grow Fish(Yellow) needs to be fed with small fishes continously. #n"
                        + " 2)Size of the Fish increases based on feeding rate. #n"
                        + " 2)L-1: Feed him small fishes. #n"
                        + " 3)L-2: Feed small and medium fishes."
                        + "4)L-3: Feed him all fishes. "
                        + " ";
            }else {
                string1 = "1)Grow Fish(Yellow) needs to be fed with small fishes continously. #n"
                        + " 2)Size of the Fish increases based on feeding rate. #n"
                        + " 2)L-1: Feed him small fishes. #n"
                        + " 3)L-2: Feed him small and medium fishes. #n"
                        + " 4)L-3: Feed him all fishes. "
                        + " ";
            }
        } else if (currentPage == 2) {
            if(GrowFishProV14.screenWidth > GrowFishProV14.screenHeight) {
                // The "heading" word inside string1 marks where pageHeading is drawn, and the word
                // itself is never drawn.
                pageHeading = "Game Control:";
                string1 = "5)Eating star fish, increases the life of grow fish. #n"
                        + " 6)Eating crabs and jelly fish, reduces the life of grow fish. #n"
                        + "  heading #n"
                        + " Use Left(4), Right(6), Up(2) & Down(8) game keys for movement. #n ";
            } else {
                pageHeading = "Game Control:";
                string1 = "5)Eating star fish, increases the life of grow fish. #n"
                        + " 6)Eating crabs and jelly fish, reduces the life of grow fish. #n"
                        + " #n" + " heading #n"
                        + " Use Left(4), Right(6), Up(2) & Down(8) game keys for movement. #n ";
            }
        } else if (currentPage == 3) {
                // Page 3 begins with the heading marker, so its heading sits on the first text
                // line.
                pageHeading = "Game levels:";
                string1 = "heading #n"
                        + " Level1 - 1000. #n"
                        + " Level2 - 3000. #n"
                        + " Level3 - 5000. #n ";
        }
        // Same word-wrap loop as the policy page, but widths are measured with font and the limit
        // is screenWidth - 20.
        for (int i1 = 0; i1 < string1.length(); i1++) {
            subString = subString + string1.substring(i1, i1 + 1);

            wordWidth = wordWidth + font.charWidth(string1.substring(i1, i1 + 1).charAt(0));
            chrWdth1 = chrWdth1 + font.charWidth(string1.substring(i1, i1 + 1).charAt(0));
            if ((chrWdth1 > (screenWidth - 20)) || subString.equals("#n ")) {
                chrWdth1 = 0;
                x = 0;

                // chrWdth holds the line width after the previous character.
                if (chrWdth != 0) {
                    // Help lines step by the default font height plus 5.
                    y = y + Font.getDefaultFont().getHeight() + 5;
                }
            }

            chrWdth = chrWdth1;

            if (string1.substring(i1, i1 + 1).equals(" ")) {
                // Records the current line's y for the heading. x is not advanced, so the marker
                // leaves no gap.
                if(subString.equals("heading ")) {
                    y1 = y;
                }
                if ((subString.equals("#n ") == false) && (subString.equals("heading ") == false)) {
                    g.drawString(subString, x, y, Graphics.LEFT | Graphics.TOP);
                    x = x + wordWidth;
                }
                subString = "";
                wordWidth = 0;
            }
        }
        g.setFont(font);
        // Drawn after the loop at the recorded y. On page 1 pageHeading is empty and y1 stays 0.
        g.drawString(pageHeading, textStartX, y1, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Draws the developer and version info.
     */
    private void drawDeveloperInfo(Graphics g) {
        g.setColor(0x000000);
        String developerText = "Developer Name  : Seabright Labs";
        String appName = "Application Name: GrowFishPro";
        String versionNumber = "Version Number  : V1.4";
        int y = 0;
        String strings1[] = new String[3];
        strings1[0] = developerText;
        strings1[1] = appName;
        strings1[2] = versionNumber;
        for (int x1 = 0; x1 < 3; x1++) {
            // Anchor 4 is Graphics.LEFT. The three lines start at the body origin and are spaced
            // by the default font height plus 5.
            drawAnchoredString(g, strings1[x1], textStartX, textStartY + y, Graphics.TOP, 4);
            y = y + Font.getDefaultFont().getHeight() + 5;
        }
    }

    private void toggleHelp() {
        // Switches mode by the text of label 0. Switching back to help keeps currentPage and
        // restores Next or Previous from isForward.
        if (buttonLabels[0].equals("AboutUs")) {
            buttonLabels[0] = "Help";
            buttonLabels[1] = "";
        } else {
            buttonLabels[0] = "AboutUs";
            if (isForward) {
                buttonLabels[1] = "Next";

            } else {
                buttonLabels[1] = "Previous";
            }
        }
    }

    /**
     * Updates the label of the second button.
     */
    private void updateNextLabel() {
        // Called after each page step so that the label follows isForward.
        if (isForward) {
            buttonLabels[1] = "Next";
        } else {
            buttonLabels[1] = "Previous";
        }
    }

    /**
     * Drops references to sprites and layout when the screen is left.
     */
    private void releaseResources() {
        // Afterwards the sprites are null and paint must not run again, so both callers call this
        // only after returnToMenu has switched the display.
        if (button1Sprite != null) {
            button1Sprite = null;
        }
        if (button2Sprite != null) {
            button2Sprite = null;
        }
        if (button3Sprite != null) {
            button3Sprite = null;
        }
        if(layout != null){
            layout = null;
        }
        // Clears the menu screen's reference to this instance as well.
        if(GrowFishProV14.menuScreen.aboutScreen != null){
            GrowFishProV14.menuScreen.aboutScreen = null;
        }
    }

    private static void returnToMenu() {
        // Restarts the menu's loop and resets it before making it the current displayable.
        GrowFishProV14.menuScreen.startGameLoop();
        GrowFishProV14.menuScreen.resetMenu();
        GrowFishProV14.display.setCurrent(GrowFishProV14.menuScreen);
    }

    private static void drawSprite(Graphics g, Sprite sprite, int x, int y) {
        // Sprite.paint draws at the sprite's own position, so the position is set just before each
        // paint.
        sprite.setPosition(x, y);
        sprite.paint(g);
    }

    private static void drawAnchoredString(Graphics g, String text, int x, int y, int anchor, int horizontalAnchor) {
        // Combines the vertical anchor with the horizontal one, which is passed as a plain int (1
        // is HCENTER and 4 is LEFT in MIDP).
        g.drawString(text, x, y, anchor | horizontalAnchor);
    }
}
