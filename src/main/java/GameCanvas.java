/*
 * Runs the game's main menu as a full-screen canvas: from the screen size it lays out the menu's
 * buttons, the social and more-games icons, an options panel and an ad area, then draws them and
 * maps touches and key presses to actions. setScreenSize must come before initLayout, because
 * every position and image size is derived from the stored width and height, which start at 0.
 * Pointer and key handlers share the flags menuActive and optionsShown and the keyboard focus
 * index menuState. A separate display thread calls runGameLoop, which animates the buttons and
 * repaints about every 33 ms. Starting a game or the help screen hands work to loader threads, and
 * showProgress shows a spinner until another thread sets screenLoaded.
 */
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas {
	/**
	 * Set by code outside this class; showProgress polls it and clears it again, and while it is
	 * true pointerReleased, keyPressed and keyReleased return early.
	 */
	boolean screenLoaded = false;
	/**
	 * Cleared when showProgress starts and set once it sees screenLoaded, so it stays false for as
	 * long as the spinner is up.
	 */
	boolean progressDone = false;

	AboutScreen aboutScreen = null;
	private Sprite twitterIcon = null;
	private int twitterX;
	private int twitterY;
	private int twitterWidth;
	private int twitterHeight;

	/**
	 * Together with hiddenState this gates sizeChanged; hiddenState is 1 between hideNotify and
	 * showNotify, and size changes in that window are ignored.
	 */
	private boolean sizeCheckEnabled = true;
	private int hiddenState;
	
	public FishGameCanvas gameScreen = null;
	/**
	 * Decides whether paint draws the background, the three icons and the four main buttons;
	 * beginTransition clears it and resetMenu sets it.
	 */
	private boolean menuVisible = true;
	private Button soundButton;
	private Button infoButton;
	private Button playButton;
	private Button exitButton;
	private Button overlayButton;

	private Button optionButtonA;
	private Button optionButtonB;
	private Button optionButtonC;

	private boolean initialized = false;

	/**
	 * Slots 0 to 3 hold the info, play, sound and exit images, in that order; initLayout fills
	 * only these four of the six slots.
	 */
	private Image buttonImages[];

	private AdScreen adScreen;
	/**
	 * Keyboard focus on the ad area inside the options panel; paint draws the ad highlight only
	 * while optionsShown is also true.
	 */
	private boolean adSelected = false;

	private int soundButtonX;
	private int infoButtonStartX;
	private int soundButtonStartY;
	private int soundButtonY;
	private int infoButtonX;
	private int playButtonX;
	private int exitButtonStartX;
	private int playButtonStartY;

	private int optionAStartX;
	private int optionAY;
	private int optionBStartX;
	private int optionBY;

	private int optionButtonWidth;
	private int optionButtonHeight;
	private int optionAX;
	private int optionBX;
	private int optionCY;
	private int optionCX;
	private int optionCStartY;
	private int shareY;
	private int iconSize;
	private int statusHeight;
	private int crossWidth;
	private int crossHeight;
	private int overlayY;
	private int playButtonWidth;
	private int playButtonHeight;

	private int screenWidth = 0;
	private int screenHeight = 0;
	private int playButtonY;
	private int exitButtonX;

	/**
	 * True while the options panel (overlay, option buttons A to C and the ad) is open; while it
	 * is false, option presses and most option key moves do nothing.
	 */
	private boolean optionsShown = false;
	private int buttonPadY;
	private int buttonPadX;

	private Sprite progressSprite;
	private SizeLayout layout = null;

	/**
	 * While true, touches reach the main menu's icons and buttons; opening the options panel
	 * clears it, and closing the panel or beginTransition sets it again.
	 */
	private boolean menuActive = true;
	/**
	 * Keyboard focus index shared by keyReleased and runMenuAction: 0 is no focus, 1 is play or
	 * option A, 2 is info or option B, 3 is sound or option C, 4 is exit or the ad, 5 is more
	 * games, 6 is the Facebook icon and 7 is the Twitter icon.
	 */
	private int menuState;

	/**
	 * While true, paint draws only the spinner; loadingFrame is 0 until the first spinner frame
	 * has blacked out the screen, and showProgress sets it back to 0.
	 */
	private boolean loading = false;
	private int loadingFrame;
	/**
	 * Unit tags passed with each SizeLayout setter; the code pairs percentages such as 50.0F with
	 * percentUnit and pixel values such as screenWidth - twitterWidth with absoluteUnit.
	 */
	private String percentUnit = "PER";
	private String absoluteUnit = "ABS";

	private int soundButtonWidth;
	private int soundButtonHeight;

	private String facebookUrl = "http://social.example/pages/SampleStudio";
	private String oviUrl = "http://store.example/publisher/SampleStudio/";
	private String twitterUrl = "https://microblog.example/SampleStudio";
	private int facebookTouchX;
	private int facebookTouchY;
	private int facebookWidth;
	private int facebookHeight;
	private int moreGamesX;
	private int moreGamesY;
	private int moreGamesWidth;
	private int moreGamesHeight;
	private Image facebookImage;
	private Image moreGamesImage = null;
	private Sprite facebookSprite;
	private Sprite moreGamesSprite;
	/**
	 * Static, so one sound setting is shared by every instance; toggleSound flips it and paint
	 * overlays soundOffImage while it is false.
	 */
	static boolean soundEnabled = true;

	private boolean sizeUnsupported = false;
	/**
	 * Set by showProgress for as long as loading runs, so that touches and keys are ignored until
	 * the next screen is ready.
	 */
	private boolean paused = false;
	/**
	 * loopRunning tells startGameLoop whether a display thread already exists, and loopPaused
	 * makes that thread wait at the top of its next iteration.
	 */
	private boolean loopRunning = false;

	private boolean loopPaused = false;

	private Font labelFont;
	private MIDlet midlet;
	private Image backgroundImage;
	private Image saveImage;
	private Image progressImage;
	private Image soundOffImage;
	private Image crossImage;
	private Image helpBackgroundImage;
	private Image optionImageA;
	private Image alertImage;
	private Image optionImageB;
	private Image optionImageC;
	
	private String backgroundName;

	private int halfWidth;
	private int sideHeight;
	
	/**
	 * Only the font and the MIDlet are stored here; the screen size stays 0 until setScreenSize,
	 * so layout and images wait for initLayout.
	 */
	public GameCanvas(MIDlet midlet) {
		this.labelFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
		this.midlet = midlet;
	}

	/**
	 * Uses one SizeLayout as a scratch calculator: each setter is followed, where a value is kept,
	 * by the matching getter, whose pixel result goes into a field of this class. Setter calls
	 * with no getter after them leave no value in this class's fields.
	 */
	public final void initLayout() {
		this.buttonImages = new Image[6];

		this.layout = new SizeLayout(this.screenWidth, this.screenHeight);
		this.adScreen = new AdScreen(this.midlet);
		// The ad screen gets the size before its load starts and before its elements are laid out.
		this.adScreen.setScreenSize(this.screenWidth, this.screenHeight);
		this.adScreen.startAdLoad();
		this.adScreen.layoutElements();
		if (this.screenWidth < 240) {
			this.layout.setX(this.screenWidth / 2 - 150, this.absoluteUnit);
		} else {
			this.layout.setX(5.0F, this.percentUnit);
		}

		// Landscape: more games is half of 30 percent of the width and square, pinned to the
		// bottom-left corner; for a getWidth of 192 on a 640x360 screen it is 96x96 at y = 360 -
		// 96 = 264.
		if (this.screenWidth > this.screenHeight) {
			// LANDSCAPE
			this.layout.setWidth(30.0F, this.percentUnit);
			// The width is halved because the image is later scaled to twice this width and cut
			// into two equal sprite frames.
			this.moreGamesWidth = this.layout.getWidth() / 2;
			this.layout.setHeight(this.moreGamesWidth, this.absoluteUnit);
			this.moreGamesHeight = this.layout.getHeight();
			this.layout.setX(0.0F, this.percentUnit);
			this.moreGamesX = this.layout.getX();
			this.layout.setY(this.screenHeight - this.moreGamesHeight,
					this.absoluteUnit);
			this.moreGamesY = this.layout.getY();
			this.layout.setWidth(20.0F, this.percentUnit);
			this.twitterWidth = this.layout.getWidth();
			this.layout.setHeight(this.twitterWidth, this.absoluteUnit);
			this.twitterHeight = this.layout.getHeight();
			this.layout.setX(this.screenWidth - this.twitterWidth,
					this.absoluteUnit);
			this.twitterX = this.layout.getX();
			this.layout.setY(50.0F, this.percentUnit);
			this.twitterY = this.layout.getY();
			this.layout.setWidth(20.0F, this.percentUnit);
			this.facebookWidth = this.layout.getWidth() / 2;
			this.layout.setHeight(this.facebookWidth, this.absoluteUnit);
			this.facebookHeight = this.layout.getHeight();
			// The Facebook icon is pinned to the bottom-right corner by subtracting its own size
			// from the screen width and height.
			this.layout
					.setX(this.screenWidth - this.facebookWidth, this.absoluteUnit);
			this.facebookTouchX = this.layout.getX();
			this.layout.setY(this.screenHeight - this.facebookHeight,
					this.absoluteUnit);
			this.facebookTouchY = this.layout.getY();
			this.layout.setY(52.0F, this.percentUnit);
		} else {
			// PORTRAIT
			this.layout.setWidth(50.0F, this.percentUnit);
			this.moreGamesWidth = this.layout.getWidth() / 2;
			this.layout.setHeight(this.moreGamesWidth, this.absoluteUnit);
			this.moreGamesHeight = this.layout.getHeight();
			this.layout.setX(0.0F, this.percentUnit);
			this.moreGamesX = this.layout.getX();
			this.layout.setY(this.screenHeight - this.moreGamesHeight,
					this.absoluteUnit);
			this.moreGamesY = this.layout.getY();
			this.layout.setWidth(40.0F, this.percentUnit);
			this.facebookWidth = this.layout.getWidth() / 2;
			this.layout.setHeight(this.facebookWidth, this.absoluteUnit);
			this.facebookHeight = this.layout.getHeight();
			this.layout
					.setX(this.screenWidth - this.facebookWidth, this.absoluteUnit);
			this.facebookTouchX = this.layout.getX();
			this.layout.setY(this.screenHeight - this.facebookHeight,
					this.absoluteUnit);
			this.facebookTouchY = this.layout.getY();
			this.layout.setY(52.0F, this.percentUnit);
		}
		// Twitter icon size
		if (this.screenWidth > this.screenHeight) {
			this.layout.setWidth(10.0F, this.percentUnit);
			this.twitterWidth = this.layout.getWidth();
			this.layout.setHeight(this.twitterWidth, this.absoluteUnit);
			this.twitterHeight = this.layout.getHeight();
		} else {
			this.layout.setWidth(20.0F, this.percentUnit);
			this.twitterWidth = this.layout.getWidth();
			this.layout.setHeight(this.twitterWidth, this.absoluteUnit);
			this.twitterHeight = this.layout.getHeight();
		}
		// Twitter icon position, bottom centre
		this.layout.setX(this.screenWidth / 2 - this.twitterWidth / 2,
				this.absoluteUnit);
		this.twitterX = this.layout.getX();
		this.layout.setY(this.screenHeight - this.twitterHeight, this.absoluteUnit);
		this.twitterY = this.layout.getY();
		// Width and height shared by the sound, info and exit buttons.
		this.layout.setWidth(20.0F, this.percentUnit);
		this.soundButtonWidth = this.layout.getWidth();
		this.layout.setHeight(15.0F, this.percentUnit);
		this.soundButtonHeight = this.layout.getHeight();
		this.layout.setX(15.0F, this.percentUnit);

		// 100 percent on the y axis is the bottom edge, so the overlay starts just below the
		// visible screen.
		this.layout.setY(100.0F, this.percentUnit);
		this.overlayY = this.layout.getY();
		this.layout.setWidth(80.0F, this.percentUnit);
		this.layout.setHeight(60.0F, this.percentUnit);
		this.layout.setY(20.0F, this.percentUnit);
		this.layout.setY(100.0F, this.percentUnit);
		this.optionCStartY = this.layout.getY();
		// Option C rests at 65 percent height, and its start y is the bottom edge read just above.
		this.layout.setY(65.0F, this.percentUnit);
		this.optionCY = this.layout.getY();
		this.layout.setX(25.0F, this.percentUnit);
		this.optionCX = this.layout.getX();

		this.layout.setX(-35.0F, this.percentUnit);
		this.optionAStartX = this.layout.getX();

		this.layout.setX(-35.0F, this.percentUnit);
		this.optionAStartX = this.layout.getX();
		this.layout.setX(100.0F, this.percentUnit);
		this.optionBStartX = this.layout.getX();

		// Options A, B and C rest at 42, 54 and 65 percent height, all at x 25 percent with width
		// 50 percent, which centres them (25 + 50 + 25 = 100).
		this.layout.setY(42.0F, this.percentUnit);
		this.optionAY = this.layout.getY();
		this.layout.setX(25.0F, this.percentUnit);
		this.optionAX = this.layout.getX();

		this.layout.setX(25.0F, this.percentUnit);
		this.optionBX = this.layout.getX();
		this.layout.setY(54.0F, this.percentUnit);
		this.optionBY = this.layout.getY();
		this.layout.setWidth(50.0F, this.percentUnit);
		this.optionButtonWidth = this.layout.getWidth();
		this.layout.setHeight(12.0F, this.percentUnit);
		this.optionButtonHeight = this.layout.getHeight();

		// Play is 60 percent wide at x 20 percent, which centres it (20 + 60 + 20 = 100).
		this.layout.setWidth(60.0F, this.percentUnit);
		this.playButtonWidth = this.layout.getWidth();
		this.layout.setHeight(15.0F, this.percentUnit);
		this.playButtonHeight = this.layout.getHeight();
		this.layout.setX(16.0F, this.percentUnit);

		// On the row at 65 percent height, each 20 percent wide, info spans 8 to 28, sound spans
		// 40 to 60 and exit spans 70 to 90 percent of the width.
		this.layout.setX(40.0F, this.percentUnit);
		this.soundButtonX = this.layout.getX();
		// The start values -20 percent (info), 100 percent (sound), -20 percent (play y) and 180
		// percent (exit) all lie outside the screen.
		this.layout.setX(-20.0F, this.percentUnit);
		this.infoButtonStartX = this.layout.getX();
		this.layout.setY(100.0F, this.percentUnit);
		this.soundButtonStartY = this.layout.getY();
		this.layout.setX(8.0F, this.percentUnit);
		this.infoButtonX = this.layout.getX();
		this.layout.setY(65.0F, this.percentUnit);
		this.soundButtonY = this.layout.getY();
		this.layout.setX(20.0F, this.percentUnit);
		this.playButtonX = this.layout.getX();
		this.layout.setY(-20.0F, this.percentUnit);
		this.playButtonStartY = this.layout.getY();
		this.layout.setX(180.0F, this.percentUnit);
		this.exitButtonStartX = this.layout.getX();
		this.layout.setY(65.0F, this.percentUnit);

		this.layout.setY(20.0F, this.percentUnit);
		this.playButtonY = this.layout.getY();
		this.layout.setX(70.0F, this.percentUnit);
		this.exitButtonX = this.layout.getX();
		// On a landscape screen the play and sound-sized buttons are made 20 percent tall instead
		// of 15.
		if (this.screenHeight < this.screenWidth) {
			this.layout.setHeight(20.0F, this.percentUnit);
			this.playButtonHeight = this.layout.getHeight();
			this.layout.setHeight(20.0F, this.percentUnit);
			this.soundButtonHeight = this.layout.getHeight();
		}
		this.layout.setX(13.0F, this.percentUnit);
		this.layout.setY(35.0F, this.percentUnit);
		this.layout.setY(55.0F, this.percentUnit);
		this.layout.setX(90.0F, this.percentUnit);
		this.layout.setY(0.0F, this.percentUnit);
		this.layout.setWidth(20.0F, this.percentUnit);
		this.iconSize = this.layout.getWidth() / 2;
		this.layout.setHeight(this.iconSize, this.absoluteUnit);
		this.layout.setY(90.0F, this.percentUnit);
		this.layout.setX(0.0F, this.percentUnit);
		this.layout.setWidth(50.0F, this.percentUnit);
		this.layout.setHeight(50.0F, this.percentUnit);
		this.layout.setX(50.0F, this.percentUnit);
		// Three cases: a screen taller than 440 pixels, whatever its orientation; any other
		// portrait screen; and the rest, square or landscape. Each one sets halfWidth, sideHeight
		// and the close-icon size crossWidth by crossHeight.
		if (this.screenHeight > 440) {
			this.layout.setWidth(50.0F, this.percentUnit);
			this.halfWidth = this.layout.getWidth() / 2;
			this.layout.setHeight(this.halfWidth, this.absoluteUnit);
			this.sideHeight = this.layout.getHeight();
			this.layout.setWidth(12.0F, this.percentUnit);
			this.layout.setHeight(15.0F, this.percentUnit);
			this.layout.setX(12.0F, this.percentUnit);
			this.layout.setY(75.0F, this.percentUnit);
			this.layout.setX(74.0F, this.percentUnit);
			this.layout.setY(77.0F, this.percentUnit);
			this.layout.setWidth(18.0F, this.percentUnit);
			this.layout.setHeight(12.0F, this.percentUnit);
			this.layout.setWidth(16.0F, this.percentUnit);
			// Half of the percentage width, like the other two-frame images; the height is passed
			// with absoluteUnit.
			this.crossWidth = this.layout.getWidth() / 2;
			this.layout.setHeight(20.0F, this.absoluteUnit);
			this.crossHeight = this.layout.getHeight();
			this.layout.setX(89.0F, this.percentUnit);
			this.layout.setY(2.0F, this.percentUnit);
			this.layout.setX(87.0F, this.percentUnit);
			this.layout.setY(0.0F, this.percentUnit);
			this.layout.setWidth(25.0F, this.percentUnit);
			this.iconSize = this.layout.getWidth() / 2;
			this.layout.setHeight(this.iconSize, this.absoluteUnit);
		} else if (this.screenHeight > this.screenWidth) {
			this.layout.setWidth(50.0F, this.percentUnit);
			this.halfWidth = this.layout.getWidth() / 2;
			this.layout.setHeight(this.halfWidth, this.absoluteUnit);
			this.sideHeight = this.layout.getHeight();
			this.layout.setWidth(12.0F, this.percentUnit);
			this.layout.setHeight(15.0F, this.percentUnit);
			this.layout.setX(12.0F, this.percentUnit);
			this.layout.setY(78.0F, this.percentUnit);
			this.layout.setX(73.0F, this.percentUnit);
			this.layout.setY(78.0F, this.percentUnit);
			this.layout.setWidth(20.0F, this.percentUnit);
			this.layout.setHeight(15.0F, this.percentUnit);
			this.layout.setWidth(14.0F, this.percentUnit);
			this.crossWidth = this.layout.getWidth() / 2;
			this.layout.setHeight(14.0F, this.absoluteUnit);
			this.crossHeight = this.layout.getHeight();
			this.layout.setX(92.0F, this.percentUnit);
			this.layout.setY(2.0F, this.percentUnit);
		} else {
			// In this case sideHeight is half of 50 percent of the height, and halfWidth is set to
			// that same pixel value.
			this.layout.setHeight(50.0F, this.percentUnit);
			this.sideHeight = this.layout.getHeight() / 2;
			this.layout.setWidth(this.sideHeight, this.absoluteUnit);
			this.halfWidth = this.layout.getWidth();
			this.layout.setWidth(12.0F, this.percentUnit);
			this.layout.setHeight(18.0F, this.percentUnit);
			this.layout.setX(8.0F, this.percentUnit);
			this.layout.setY(79.0F, this.percentUnit);
			this.layout.setX(73.0F, this.percentUnit);
			this.layout.setY(80.0F, this.percentUnit);
			this.layout.setWidth(15.0F, this.percentUnit);
			this.layout.setHeight(15.0F, this.percentUnit);
			this.layout.setWidth(14.0F, this.percentUnit);
			this.crossWidth = this.layout.getWidth() / 2;
			this.layout.setHeight(14.0F, this.absoluteUnit);
			this.crossHeight = this.layout.getHeight();
			this.layout.setX(92.0F, this.percentUnit);
			this.layout.setY(4.0F, this.percentUnit);
		}
		this.layout.setWidth(70.0F, this.percentUnit);
		this.layout.setHeight(15.0F, this.percentUnit);
		this.layout.setX(5.0F, this.percentUnit);
		this.layout.setY(75.0F, this.percentUnit);
		// shareY is 75 percent of the height; the next setter offsets it by sideHeight.
		this.shareY = this.layout.getY();
		this.layout.setY(this.shareY + this.sideHeight, this.absoluteUnit);
		this.layout.setX(33.0F, this.percentUnit);
		this.layout.setY(20.0F, this.percentUnit);
		this.layout.setX(70.0F, this.percentUnit);
		this.layout.setWidth(30.0F, this.percentUnit);
		this.layout.setHeight(10.0F, this.percentUnit);
		// statusHeight feeds the alert image height below, statusHeight + 2 * playButtonHeight.
		this.statusHeight = this.layout.getHeight();
		this.layout.setX(35.0F, this.percentUnit);
		this.layout.setY(24.0F, this.percentUnit);
		this.layout.setX(0.0F, this.percentUnit);
		this.layout.setY(30.0F, this.percentUnit);

		this.layout.setWidth(100.0F, this.percentUnit);
		this.layout.setHeight(40.0F, this.percentUnit);

		this.layout.setWidth(35.0F, this.percentUnit);
		this.layout.setHeight(8.0F, this.percentUnit);
	
		this.backgroundName = "main bg.png";
		
		// buttonPadY (3 percent) and buttonPadX (10 percent) pad the option buttons and place the
		// sound-off mark.
		this.layout.setY(3.0F, this.percentUnit);
		this.buttonPadY = this.layout.getY();
		this.layout.setX(10.0F, this.percentUnit);
		this.buttonPadX = this.layout.getX();
		// Load and scale menu images
		try {
			buttonImages[0] = Image.createImage("/images/Ibut.png");
			// As with the sprites, each button image is scaled to twice the button width and the
			// button's own height.
			buttonImages[0] = SizeLayout.scaleImage(buttonImages[0],
					soundButtonWidth << 1, this.soundButtonHeight, true, false);

			buttonImages[1] = Image.createImage("/images/pBut.png");
			buttonImages[1] = SizeLayout.scaleImage(buttonImages[1],
					this.playButtonWidth << 1, this.playButtonHeight, true, false);

			buttonImages[2] = Image.createImage("/images/Sbut.png");
			buttonImages[2] = SizeLayout.scaleImage(buttonImages[2],
					soundButtonWidth << 1, this.soundButtonHeight, true, false);

			buttonImages[3] = Image.createImage("/images/XBut1.png");
			buttonImages[3] = SizeLayout.scaleImage(buttonImages[3],
					soundButtonWidth << 1, soundButtonHeight, true, false);

			facebookImage = Image.createImage("/images/fb.png");
			facebookImage = scaleImage(facebookImage, facebookWidth << 1,
					facebookHeight);
			// Sprite frames are as wide as the icon and the image is twice as wide, so frame 0 is
			// the normal look and frame 1 the pressed look that the input handlers switch between.
			facebookSprite = new Sprite(facebookImage, facebookWidth,
					facebookHeight);
			Image twitterImage = Image.createImage("/images/twitter.png");
			twitterImage = scaleImage(twitterImage, twitterWidth << 1,
					twitterHeight);
			twitterIcon = new Sprite(twitterImage, twitterWidth,
					twitterHeight);

			moreGamesImage = Image.createImage("/images/moregames.png");
			moreGamesImage = scaleImage(moreGamesImage,
					moreGamesWidth << 1, moreGamesHeight);
			moreGamesSprite = new Sprite(moreGamesImage, moreGamesWidth,
					moreGamesHeight);
			crossImage = Image.createImage("/images/cross.png");
			// The close image is scaled to crossWidth by crossHeight with no doubling, so it has a
			// single frame.
			crossImage = SizeLayout.scaleImage(crossImage, crossWidth, crossHeight, true,
					false);
			backgroundImage = Image.createImage("/images/" + backgroundName);
			backgroundImage = SizeLayout.scaleImage(backgroundImage,
					screenWidth, screenHeight, true, false);
			helpBackgroundImage = Image.createImage("/images/Hbg.png");
			helpBackgroundImage = SizeLayout.scaleImage(helpBackgroundImage,
					screenWidth, screenHeight, true, false);
			saveImage = Image.createImage("/images/sas.png");
			saveImage = SizeLayout.scaleImage(saveImage,
					playButtonWidth << 1, playButtonHeight, true, false);
			optionImageA = Image.createImage("/images/button1.png");
			optionImageA = SizeLayout.scaleImage(optionImageA,
					optionButtonWidth << 1, optionButtonHeight, true, false);
			optionImageB = Image.createImage("/images/button2.png");
			optionImageB = SizeLayout.scaleImage(optionImageB,
					optionButtonWidth << 1, optionButtonHeight, true, false);
			optionImageC = Image.createImage("/images/button3.png");
			optionImageC = SizeLayout.scaleImage(optionImageC,
					optionButtonWidth << 1, optionButtonHeight, true, false);
			alertImage = Image.createImage("/images/alert.png");
			// Stretched to the full width and to statusHeight plus twice the play-button height.
			alertImage = SizeLayout.scaleImage(alertImage, screenWidth,
					statusHeight + (playButtonHeight << 1), true, false);
			progressImage = Image.createImage("/progressBarImages/progress.png");
			// The progress image is used unscaled as 50x50 frames, and the -25 offsets centre one
			// frame on the screen.
			progressSprite = new Sprite(progressImage, 50, 50);
			progressSprite.setPosition(screenWidth / 2 - 25, screenHeight / 2 - 25);
			soundOffImage = Image.createImage("/images/soundoff.png");
			// Made smaller than the sound button by half of buttonPadX and all of buttonPadY;
			// paint offsets it by buttonPadX / 5 and buttonPadY / 2 so that it sits inside the
			// button.
			soundOffImage = SizeLayout.scaleImage(soundOffImage,
					soundButtonWidth - buttonPadX / 2, soundButtonHeight
							- buttonPadY, true, false);
		} catch (Exception exception) {
		}

		// The second and third arguments are a start position, and the fourth and fifth carry the
		// resting x or y that goes with it, the other one being 0; sound and play start outside
		// the screen on y, while info and exit start outside on x.
		this.soundButton = new Button(buttonImages[2], soundButtonX,
				soundButtonStartY, 0, soundButtonY, soundButtonWidth,
				soundButtonHeight, "", 0, 0, 0.5F, 30, 3, false);
		this.infoButton = new Button(buttonImages[0], infoButtonStartX,
				soundButtonY, infoButtonX, 0, soundButtonWidth,
				soundButtonHeight, "", 0, 0, 0.5F, 30, 0, false);
		this.playButton = new Button(buttonImages[1], playButtonX, playButtonStartY, 0,
				playButtonY, playButtonWidth, playButtonHeight, "", 0, 0, 0.5F,
				30, 2, true);
		this.exitButton = new Button(buttonImages[3], exitButtonStartX,
				soundButtonY, exitButtonX, 0, soundButtonWidth,
				soundButtonHeight, " ", 0, 0, 0.5F, 30, 1,
				false);

		// Options A and B start outside the screen on x and option C on y, and the option buttons
		// receive the padding values that the main buttons get as 0.
		this.optionButtonA = new Button(optionImageA, optionAStartX,
				this.optionAY, optionAX, 0, optionButtonWidth,
				optionButtonHeight, "", buttonPadX, buttonPadY, 0.5F, 30, 0,
				false);
		this.optionButtonB = new Button(optionImageB, optionBStartX,
				optionBY, optionBX, 0, optionButtonWidth,
				optionButtonHeight, "", buttonPadX, buttonPadY, 0.5F, 30, 1,
				false);
		this.optionButtonC = new Button(optionImageC, optionCX,
				optionCStartY, 0, optionCY, optionButtonWidth,
				optionButtonHeight, "", buttonPadX, buttonPadY, 0.5F, 30, 3,
				false);
		
		// The full-screen help background starts at overlayY, the bottom edge, with resting y 0.
		this.overlayButton = new Button(this.helpBackgroundImage, 0, overlayY,
				0, 0, this.screenWidth, this.screenHeight, "", 0, 0, 0.5F, 30,
				3, false);

		
		// The display thread is started with loopPaused true, so its loop waits; initialized is
		// reset so that the first paint clears loopPaused and calls startGameLoop again, which
		// then notifies the waiting thread because loopRunning is already true.
		this.loopRunning = false;
		this.loopPaused = true;
		this.startGameLoop();

		this.initialized = false;

	}

	/**
	 * Stores the size only; nothing is laid out again until initLayout runs.
	 */
	public final void setScreenSize(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	/**
	 * Shortcut for SizeLayout.scaleImage with the same true and false flags that the direct calls
	 * in initLayout pass.
	 */
	private Image scaleImage(Image image, int width, int height) {
		return SizeLayout.scaleImage(image, width, height, true, false);
	}

	/**
	 * Layers, drawn in order: the loading spinner alone, then the menu, the sound-off mark, the
	 * options panel with the ad, the ad highlight and finally the unsupported-size notice on top.
	 */
	protected final void paint(Graphics graphics) {

		if (this.loading) {

			// The screen is blacked out only on the first loading frame; later frames draw each
			// spinner frame over what is already there.
			if (this.loadingFrame == 0) {
				graphics.setColor(0);
				graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
				this.loadingFrame = 1;
			}
			progressSprite.paint(graphics);
			progressSprite.nextFrame();
			// 16777215 is 0xFFFFFF, white; the text sits 55 pixels below the spinner's top, 5
			// pixels under its 50-pixel frame.
			graphics.setColor(16777215);
			graphics.drawString("Please Wait,...", this.screenWidth / 2,
					this.progressSprite.getY() + 55, Graphics.TOP | Graphics.HCENTER);
			return;
		}
		if (this.menuVisible) {

			graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			facebookSprite.setPosition(facebookTouchX, facebookTouchY);
			facebookSprite.paint(graphics);

			moreGamesSprite.setPosition(moreGamesX, moreGamesY);
			moreGamesSprite.paint(graphics);
			
			twitterIcon.setPosition(twitterX, twitterY);
			twitterIcon.paint(graphics);
			
			exitButton.paint(graphics);

			soundButton.paint(graphics);
			infoButton.paint(graphics);
			playButton.paint(graphics);
		}

		// Tested even when the menu is hidden, and drawn only while soundButton.isIdle() is true,
		// at the sound button's resting position.
		if (!soundEnabled && soundButton.isIdle()) {
			graphics.drawImage(soundOffImage,
					soundButtonX + buttonPadX / 5, soundButtonY + buttonPadY
							/ 2, Graphics.TOP | Graphics.LEFT);
		}
		if (this.optionsShown) {
			overlayButton.paint(graphics);

			// The option buttons wait until the overlay reports idle, so they are never drawn
			// during the overlay's own frames before that.
			if (overlayButton.isIdle()) {
				optionButtonA.paint(graphics);
				optionButtonB.paint(graphics);
				optionButtonC.paint(graphics);
			}

			adScreen.paintAd(graphics);
		}
		if ((adSelected) && (optionsShown)) {
			adScreen.paintHighlight(graphics);
		}
		// A fixed 640x360 black box with a 610x70 panel, drawn whatever the current size; 16711680
		// is 0xFF0000, the red border.
		if (sizeUnsupported) {
			graphics.setColor(0);
			graphics.fillRect(0, 0, 640, 360);
			graphics.setFont(labelFont);
			graphics.setColor(14079702);
			graphics.fillRect(15, 150, 610, 70);
			graphics.setColor(16711680);
			graphics.drawRect(15, 150, 610, 70);
			graphics.setColor(3743987);
			graphics.drawString("LandScape Mode is not Supported.", 25, 160,
					Graphics.TOP | Graphics.LEFT);
			graphics.drawString("Please Switch to Portrait.", 25, 185, Graphics.TOP | Graphics.LEFT);
		}
		// The first paint starts the game loop; see the end of initLayout.
		if (!initialized) {
			initialized = true;
			this.loopPaused = false;
			this.startGameLoop();
		}
	}

	/**
	 * A press only changes looks: an icon switches to sprite frame 1, or a button is marked
	 * pressed. Actions run in pointerReleased, which tests the same rectangles.
	 */
	protected final void pointerPressed(int x, int y) {
		if (paused) {
			return;
		}
		if (menuActive) {
			// The icon tests and the busy check form one else-if chain, so a touch on an icon
			// skips the busy check and the button tests still run; a touch elsewhere while any
			// main button is not idle returns here.
			if (isInside(x, y, facebookTouchX, facebookTouchY, facebookWidth, facebookHeight))
					{
				facebookSprite.setFrame(1);
			} else if (isInside(x, y, twitterX, twitterY, twitterWidth,
					twitterHeight)) {
				twitterIcon.setFrame(1);
			}
			else if (isInside(x, y, moreGamesX, moreGamesY, moreGamesWidth, moreGamesHeight))
					{
				moreGamesSprite.setFrame(1);
			} else if (!soundButton.isIdle() || !infoButton.isIdle()
					|| !playButton.isIdle() || !exitButton.isIdle()) {
				return;
			}
			if ((x > soundButton.getX())
					&& (x < soundButton.getX() + soundButton.getWidth())
					&& (y > soundButton.getY())
					&& (y < soundButton.getY() + soundButton.getHeight())) {
				soundButton.setPressed(true);
			} else if ((x > infoButton.getX())
					&& (x < infoButton.getX() + infoButton.getWidth())
					&& (y > infoButton.getY())
					&& (y < infoButton.getY() + infoButton.getHeight())) {
				infoButton.setPressed(true);
			} else if ((x > playButton.getX())
					&& (x < playButton.getX() + playButton.getWidth())
					&& (y > playButton.getY())
					&& (y < playButton.getY() + playButton.getHeight())) {
				playButton.setPressed(true);
			} else if ((x > exitButton.getX())
					&& (x < exitButton.getX() + exitButton.getWidth())
					&& (y > exitButton.getY())
					&& (y < exitButton.getY() + exitButton.getHeight())) {
				exitButton.setPressed(true);
			}
		}
		// The option buttons are tested whether or not the main menu is active, but each one is
		// marked pressed only while optionsShown is true.
		if (overlayButton.isIdle()
				&& optionButtonA.isIdle()
				&& optionButtonB.isIdle()) {
			if ((x > optionButtonA.getX())
					&& (x < optionButtonA.getX()
							+ optionButtonA.getWidth())
					&& (y > optionButtonA.getY())
					&& (y < optionButtonA.getY()
							+ optionButtonA.getHeight())) {
				if (optionsShown) {
					optionButtonA.setPressed(true);
				}
			} else if ((x > optionButtonB.getX())
					&& (x < optionButtonB.getX()
							+ optionButtonB.getWidth())
					&& (y > optionButtonB.getY())
					&& (y < optionButtonB.getY()
							+ optionButtonB.getHeight())) {
				if (optionsShown) {
					optionButtonB.setPressed(true);
				}
			} else if ((x > optionButtonC.getX())
					&& (x < optionButtonC.getX()
							+ optionButtonC.getWidth())
					&& (y > optionButtonC.getY())
					&& (y < optionButtonC.getY()
							+ optionButtonC.getHeight())) {
				if (optionsShown) {
					optionButtonC.setPressed(true);
				}
			}
		}
	}

	/**
	 * Every pressed flag is cleared before the screenLoaded check, so the buttons show unpressed
	 * even when the release is then ignored. With the panel open, the ad screen also gets the
	 * release point.
	 */
	protected final void pointerReleased(int x, int y) {
		if (paused) {
			return;
		}
		if (optionsShown) {
			adScreen.handlePress(x, y);
		}
		optionButtonA.setPressed(false);
		optionButtonB.setPressed(false);
		optionButtonC.setPressed(false);
		soundButton.setPressed(false);
		infoButton.setPressed(false);
		playButton.setPressed(false);
		exitButton.setPressed(false);
		if (this.screenLoaded) {
			return;
		}

		// The release runs the action of whatever it lands on: an icon opens its link, sound
		// toggles, info goes through beginTransition and then help, play opens the options panel
		// and disables the main menu, exit shows the ad.
		if (this.menuActive) {
			if (isInside(x, y, facebookTouchX, facebookTouchY, facebookWidth,
					facebookHeight)) {
				facebookSprite.setFrame(0);
				openFacebook();
			} else if (isInside(x, y, moreGamesX, moreGamesY,
					moreGamesWidth, moreGamesHeight)) {
				moreGamesSprite.setFrame(0);
				openOvi();
			} else if (isInside(x, y, twitterX, twitterY,
					twitterWidth, twitterHeight)) 
			{
				twitterIcon.setFrame(0);
				openTwitter();
			} else if (!soundButton.isIdle() || !infoButton.isIdle()
					|| !playButton.isIdle() || !exitButton.isIdle()) {
				return;
			}
			
			if ((x > soundButton.getX())
					&& (x < soundButton.getX() + soundButton.getWidth())
					&& (y > soundButton.getY())
					&& (y < soundButton.getY() + soundButton.getHeight())) {
				toggleSound();
			} else if ((x > infoButton.getX())
					&& (x < infoButton.getX() + infoButton.getWidth())
					&& (y > infoButton.getY())
					&& (y < infoButton.getY() + infoButton.getHeight())) {
				beginTransition();
				startHelp();
			} else if ((x > playButton.getX())
					&& (x < playButton.getX() + playButton.getWidth())
					&& (y > playButton.getY())
					&& (y < playButton.getY() + playButton.getHeight())) {
				this.optionsShown = true;
				this.menuActive = false;
			} else if ((x > exitButton.getX())
					&& (x < exitButton.getX() + exitButton.getWidth())
					&& (y > exitButton.getY())
					&& (y < exitButton.getY() + exitButton.getHeight())) {
				showAd();
			}
		}
		// Option A starts the game with false and option B with true, both after beginTransition;
		// option C closes the panel and restores the menu, and it has no optionsShown check.
		if ((x > optionButtonA.getX())
				&& (x < optionButtonA.getX() + optionButtonA.getWidth())
				&& (y > optionButtonA.getY())
				&& (y < optionButtonA.getY() + optionButtonA.getHeight())) {
			if (optionsShown) {
				beginTransition();
				this.startGame(false);
				optionsShown = false;
			}
		}
		else if ((x > optionButtonB.getX())
				&& (x < optionButtonB.getX() + optionButtonB.getWidth())
				&& (y > optionButtonB.getY())
				&& (y < optionButtonB.getY() + optionButtonB.getHeight())) {
			if (optionsShown) {
				beginTransition();
				this.startGame(true);
				optionsShown = false;
			}
		} else if ((x > optionButtonC.getX())
				&& (x < optionButtonC.getX() + optionButtonC.getWidth())
				&& (y > optionButtonC.getY())
				&& (y < optionButtonC.getY() + optionButtonC.getHeight())) {
			this.optionsShown = false;
			this.menuActive = true;
			this.resetMenu();
		}
	}
	/**
	 * Asks the platform to open the link; on ConnectionNotFoundException only the stack trace is
	 * printed, and the icon frame has already been reset by the caller.
	 */
	private void openFacebook(){
		try {
			midlet.platformRequest(facebookUrl);
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}
	private void openOvi(){
		try {
			midlet.platformRequest(oviUrl);
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}
	private void openTwitter(){
		try {
			midlet.platformRequest(twitterUrl);
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the menu and its four main buttons again. The option buttons are re-shown and the
	 * overlay is set inactive only if the overlay is idle at that moment, while the overlay itself
	 * is always made visible.
	 */
	public final void resetMenu() {
		this.menuVisible = true;
		this.optionsShown = false;
		this.infoButton.setVisible(true);
		this.playButton.setVisible(true);
		this.exitButton.setVisible(true);
		this.soundButton.setVisible(true);
		if (overlayButton.isIdle()) {
			this.overlayButton.setActive(false);
			this.optionButtonA.setVisible(true);
			this.optionButtonB.setVisible(true);
			this.optionButtonC.setVisible(true);
		}
		overlayButton.setVisible(true);
	}

	/**
	 * Apart from the paused and screenLoaded early returns, nothing in this method changes state.
	 */
	protected final void keyPressed(int keyCode) {
		String ky = getKeyName(keyCode);
		if (paused) {
			return;
		}
		if (this.screenLoaded) {
			return;
		}

		if ((!ky.equals("SOFT1")) && (!ky.equals("Left selection key"))
				&& (!ky.equals("SOFT2"))) {
			ky.equals("Right selection key");
		}
	}

	/**
	 * The left soft key runs runMenuAction directly. The right soft key only leads to the final
	 * repaint, because redraw starts true. Every other key is handled as navigation or FIRE,
	 * unless a main button is busy, in which case no repaint is asked for.
	 */
	protected final void keyReleased(int keyCode) {
		boolean redraw = true;
		if (this.screenLoaded) {
			return;
		}
		if (paused) {
			return;
		}

		int action = getGameAction(keyCode);
		String ky = getKeyName(keyCode);
		if ((!ky.equals("SOFT1")) && (!ky.equals("Left selection key"))) {
			// The right soft key only repaints
			if ((!ky.equals("SOFT2")) && (!ky.equals("Right selection key"))) {
				if (!soundButton.isIdle() || !this.infoButton.isIdle()
						|| !this.playButton.isIdle() || !this.exitButton.isIdle()) {
					redraw = false;
				} else {
					boolean handled = false;
					this.optionButtonA.setPressed(false);
					this.optionButtonB.setPressed(false);
					this.optionButtonC.setPressed(false);
					
						// All three icons return to frame 0, so only an icon given focus below is
						// highlighted.
						this.facebookSprite.setFrame(0);
						this.moreGamesSprite.setFrame(0);
						this.twitterIcon.setFrame(0);

					// LEFT moves through the main row from exit (4) to sound (3) to info (2) and
					// then stays there; it cycles the icons 5, 6, 7, 5; from 0 it jumps to 1. Case
					// 2 has no entry, so focus on info does not move.
					if (action == LEFT) {
						switch (menuState) {
						case 0:
							menuState = 1;
							if (optionsShown) {
								adSelected = false;
								if (optionButtonA.isIdle()) {
									optionButtonA.setPressed(true);
								}
							} else {
								playButton.setPressed(true);

								soundButton.setPressed(false);
								infoButton.setPressed(false);
								exitButton.setPressed(false);
							}
							handled = true;

							break;

						case 1:
							if ((optionsShown) && (optionButtonA.isIdle())) {
								optionButtonA.setPressed(true);
							}

							break;

						case 3:
							handled = true;
							menuState = 2;
							infoButton.setPressed(true);

							soundButton.setPressed(false);
							playButton.setPressed(false);
							exitButton.setPressed(false);

							break;

						case 4:
							handled = true;
							menuState = 3;
							soundButton.setPressed(true);

							infoButton.setPressed(false);
							playButton.setPressed(false);
							exitButton.setPressed(false);

							break;

						case 5:
							menuState = 6;
							facebookSprite.setFrame(1);

							break;

						case 6:
							menuState = 7;
							twitterIcon.setFrame(1);
							infoButton.setPressed(false);
							soundButton.setPressed(false);
							playButton.setPressed(false);
							exitButton.setPressed(false);

							break;

						case 7:
							menuState = 5;
							moreGamesSprite.setFrame(1);

							break;

						}
					} else if (action == RIGHT) {
						// RIGHT is the mirror of LEFT: the main row goes from info (2) to sound
						// (3) to exit (4), and the icons cycle 5, 7, 6, 5.
						switch (menuState) {
						case 0:
							menuState = 1;
							if (optionsShown) {
								adSelected = false;
								if (optionButtonA.isIdle()) {
									optionButtonA.setPressed(true);
								}
							} else {
								playButton.setPressed(true);

								soundButton.setPressed(false);
								infoButton.setPressed(false);
								exitButton.setPressed(false);
							}
							handled = true;

							break;

						case 1:
							menuState = 1;
							if (optionsShown) {
								adSelected = false;
								if (optionButtonA.isIdle()) {
									optionButtonA.setPressed(true);
								}
							}
							break;

						case 2:
							handled = true;
							menuState = 3;
							soundButton.setPressed(true);

							infoButton.setPressed(false);
							playButton.setPressed(false);
							exitButton.setPressed(false);

							break;

						case 3:
							handled = true;
							menuState = 4;
							exitButton.setPressed(true);

							soundButton.setPressed(false);
							infoButton.setPressed(false);
							playButton.setPressed(false);

							break;

						case 5:
							menuState = 7;
							twitterIcon.setFrame(1);
							break;

						case 6:
							menuState = 5;
							moreGamesSprite.setFrame(1);
							break;

						case 7:
							menuState = 6;
							facebookSprite.setFrame(1);
							break;

						}
					} else if (action == UP) {
						// With the panel open, UP cycles 1, 4 (the ad), 3, 2, 1. On the menu,
						// states 2 to 4 jump back to play, while the icons go up to the button
						// above them: more games (5) to info, Facebook (6) to exit, Twitter (7) to
						// sound.
						switch (menuState) {
						case 0:
							menuState = 1;
							if (optionsShown) {
								if (optionButtonA.isIdle()) {
									optionButtonA.setPressed(true);
								}
							} else {
								playButton.setPressed(true);

								soundButton.setPressed(false);
								infoButton.setPressed(false);
								exitButton.setPressed(false);
							}
							handled = true;

							break;

						case 1:
							if (optionsShown) {
								menuState = 4;
								adSelected = true;
							}

							break;

						case 2:
							if (optionsShown) {
								if (optionButtonA.isIdle()) {
									menuState = 1;
									adSelected = false;
									optionButtonA.setPressed(true);
								}
							} else {
								menuState = 1;
								playButton.setPressed(true);
							}
							handled = true;

							soundButton.setPressed(false);
							infoButton.setPressed(false);
							exitButton.setPressed(false);

							break;

						case 3:
							// In the panel most moves take effect only when option A is idle, and
							// without that the focus stays where it is; this case does not set
							// handled, so no extra repaint is asked for.
							if (optionsShown) {
								if (optionButtonA.isIdle()) {
									menuState = 2;
									adSelected = false;
									optionButtonB.setPressed(true);
								}
							} else {
								menuState = 1;
								playButton.setPressed(true);

								soundButton.setPressed(false);
								infoButton.setPressed(false);
								exitButton.setPressed(false);
								handled = true;
							}

							break;

						case 4:
							if (optionsShown) {
								if (optionButtonA.isIdle()) {
									adSelected = false;
									menuState = 3;
									optionButtonC.setPressed(true);
								}
							} else {
								menuState = 1;
								playButton.setPressed(true);

								soundButton.setPressed(false);
								infoButton.setPressed(false);
								exitButton.setPressed(false);
							}
							handled = true;

							break;

						case 5:
							menuState = 2;
							infoButton.setPressed(true);
							handled = true;

							break;

						case 6:
							menuState = 4;
							exitButton.setPressed(true);
							handled = true;

							break;

						case 7:
							menuState = 3;
							soundButton.setPressed(true);
							handled = true;

							break;

						}
					} else if (action == DOWN) {
						// With the panel open, DOWN cycles 1, 2, 3, 4 (the ad) and back to 1. On
						// the menu it goes from play to info, and from the lower row down to the
						// more-games icon. States 5 to 7 have no entry.
						switch (menuState) {
						case 0:
							if (optionsShown) {
								if (optionButtonA.isIdle()) {
									adSelected = false;
									menuState = 1;
									optionButtonA.setPressed(true);
								}
							} else {
								menuState = 1;
								playButton.setPressed(true);

								soundButton.setPressed(false);
								infoButton.setPressed(false);
								exitButton.setPressed(false);
							}
							handled = true;

							break;

						case 1:
							if (optionsShown) {
								if (optionButtonB.isIdle()) {
									menuState = 2;
									adSelected = false;
									optionButtonB.setPressed(true);
								}
							} else {
								menuState = 2;
								infoButton.setPressed(true);

								soundButton.setPressed(false);
								playButton.setPressed(false);
								exitButton.setPressed(false);
							}
							handled = true;

							break;

						case 2:
							if (optionsShown) {
								menuState = 3;
								if (optionButtonC.isIdle()) {
									optionButtonC.setPressed(true);
									adSelected = false;
								}
							} else {
								menuState = 5;
								moreGamesSprite.setFrame(1);
								infoButton.setPressed(false);
								soundButton.setPressed(false);
								playButton.setPressed(false);
								exitButton.setPressed(false);
							}
							handled = true;

							break;

						case 3:
							if (optionsShown) {
								menuState = 4;
								adSelected = true;
							} else {
								menuState = 5;
								moreGamesSprite.setFrame(1);
								infoButton.setPressed(false);
								soundButton.setPressed(false);
								playButton.setPressed(false);
								exitButton.setPressed(false);
								handled = true;
							}
							break;

						case 4:
							if (optionsShown) {
								if (optionButtonA.isIdle()) {
									menuState = 1;
									adSelected = false;
									optionButtonA.setPressed(true);
								}
							} else {
								menuState = 5;
								moreGamesSprite.setFrame(1);
								infoButton.setPressed(false);
								soundButton.setPressed(false);
								playButton.setPressed(false);
								exitButton.setPressed(false);
							}
						}
					} else if ((action == FIRE) && (runMenuAction())) {
						handled = true;
					}

					// Only moves that set handled ask for a repaint here; the running game loop
					// repaints in any case.
					redraw = handled;
				}

			}

		} else if (runMenuAction()) {
			redraw = true;
		} else {
			redraw = false;
		}
		if (redraw) {
			repaint();
		}
	}

	/**
	 * Strict bounds, so the edges miss: with left 10 and width 20, x from 11 to 29 hits, while 10
	 * and 30 do not.
	 */
	private static boolean isInside(int x, int y, int left, int top, int width,
			int height) {
		return (x > left) && (x < left + width) && (y > top)
				&& (y < top + height);
	}

	/**
	 * Runs the action that menuState points to. It returns false at once if any main button is
	 * busy, and true only for states 3 to 6, so states 1, 2 and 7 never make keyReleased repaint.
	 */
	private boolean runMenuAction() {
		if (!soundButton.isIdle() || !infoButton.isIdle()
				|| !playButton.isIdle() || !exitButton.isIdle()) {
			return false;
		}

		boolean flag = false;

		switch (menuState) {
		case 1:
			if (optionsShown) {
				if (optionButtonA.isIdle()) {
					beginTransition();
					this.startGame(false);
				}
				menuState = 1;
			} else {
				// Opening the panel from the keyboard sets the focus to 3, which with the panel
				// open means option C.
				menuState = 3;
				optionsShown = true;
				menuActive = false;
			}
			break;

		case 2:
			if (optionsShown) {
				if (optionButtonA.isIdle()) {
					beginTransition();
					menuState = 1;
					startGame(true);
				}
			} else {
				beginTransition();
				startHelp();
			}
			break;

		case 3:
			if (optionsShown) {
				// Closing the panel waits for option C to be idle; flag is set to true even when
				// it is not.
				if (optionButtonC.isIdle()) {
					optionsShown = false;
					resetMenu();
					menuState = 1;
				}

			} else {
				toggleSound();
			}
			flag = true;
			break;

		case 4:
			flag = true;
			showAd();

			break;

		case 5:
			flag = true;
			openOvi();

			break;

		case 6:
			flag = true;
			openFacebook();

			break;
			
		case 7:
			openTwitter();
 			
			break;

	
		}

		return flag;
	}

	/**
	 * Hides the whole menu and returns input to the menu state before the loader thread is
	 * started. Callers then start the game or help thread, so both threads are running together.
	 */
	private void beginTransition() {
		optionsShown = false;
		menuActive = true;
		menuVisible = false;

		GameInitThread initThread = new GameInitThread(this);

		initThread.start();
	}

	/**
	 * Static: it reads the shared AdContext from GrowFishProV14.appConfig and builds the AdLoader
	 * with the MIDlet and these parameters; the new AdLoader is not kept.
	 */
	private static void showAd() {

		AdContext adContext = GrowFishProV14.appConfig;
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("zoneId", "YOUR_ZONE_ID");
		params.put("categoryId", "18");
		params.put("showAt", "end");
		params.put("proceedTime", "5");
		new AdLoader(adContext.midlet, params);
	}

	private void startHelp() {

		MenuLoaderThread menuLoaderThread = new MenuLoaderThread(this);

		menuLoaderThread.start();
	}

	/**
	 * Flips the static flag, so the change holds for every instance, and paint picks it up on the
	 * next frame.
	 */
	private static void toggleSound() {
		if (soundEnabled) {
			soundEnabled = false;
		} else {
			soundEnabled = true;
		}
	}

	/**
	 * mediaOn comes from the option pressed: option A passes false and option B passes true.
	 */
	private void startGame(boolean mediaOn) {
		GameLoaderThread gameLoaderThread = new GameLoaderThread(this, mediaOn);

		gameLoaderThread.start();
	}

	/**
	 * Compares the new width w with the stored screenWidth, which this method never updates. From
	 * a stored 360, a w of 640 raises the notice; 240 to 320 and 320 to 240 do the same. Any other
	 * w clears the notice, for example returning to 360.
	 */
	protected final void sizeChanged(int w, int h) {
		if ((sizeCheckEnabled) && this.hiddenState != 1) {
			if ((w == 640) && (this.screenWidth == 360)) {
				this.sizeUnsupported = true;
			} else if ((w == 320) && (this.screenWidth == 240)) {
				this.sizeUnsupported = true;
			} else if ((w == 240) && (this.screenWidth == 320)) {
				this.sizeUnsupported = true;
			} else if (this.sizeUnsupported) {
				this.sizeUnsupported = false;
			}
			repaint();
		}
	}

	/**
	 * Has two roles: the first call creates the display thread, and later calls clear loopPaused
	 * and wake a thread that waits in runGameLoop. Both notifyAll here and wait there hold the
	 * lock on this canvas.
	 */
	public final void startGameLoop() {
		if (loopRunning) {
			this.loopPaused = false;
			synchronized (this) {
				notifyAll();
			}
		} else {
			this.loopRunning = true;
			DisplayThread displayThread = new DisplayThread(this);
			displayThread.start();
		}
	}

	/**
	 * Frame budget of 33 ms, about 30 frames a second. If updates and the repaint take 10 ms the
	 * thread sleeps 23, and at 40 ms it does not sleep. Cutting the millisecond values to int
	 * still gives the right difference for short frames.
	 */
	public final void runGameLoop() {
		int elapsedTime = 0;
		int minElapsedTime = 33;
		while (loopRunning) {
			synchronized (this) {
				// The pause is checked only at the top of each iteration, so a frame already under
				// way finishes first. One notify or interrupt ends the wait.
				if (this.loopPaused) {
					try {
						wait();
					} catch (InterruptedException interruptedException) {
					}
				}
			}
			// Holds the frame's start time, not a duration; timeTaken below is measured from it.
			elapsedTime = (int) System.currentTimeMillis();

			soundButton.update();
			infoButton.update();
			playButton.update();
			exitButton.update();
			// The overlay animates only while the panel is open, and the option buttons only once
			// the overlay is idle, the same order paint uses.
			if (optionsShown) {
				overlayButton.update();
				if (overlayButton.isIdle()) {
					optionButtonA.update();
					optionButtonB.update();
					optionButtonC.update();
				}
			}

			repaint();

			int timeTaken = (int) System.currentTimeMillis() - elapsedTime;
			int sleepTime = minElapsedTime - timeTaken;
			if (sleepTime > 0)
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException interruptedException) {
				}
		}
	}

	/**
	 * Pauses the loop from its next iteration and sets hiddenState to 1 so that size changes are
	 * ignored while hidden.
	 */
	protected final void hideNotify() {
		this.loopPaused = true;
		this.hiddenState = 1;
	}

	/**
	 * Wakes the loop through startGameLoop only if it was paused, so a loop that is already
	 * running is not woken again.
	 */
	protected final void showNotify() {
		this.hiddenState = 0;
		if (this.loopPaused) {
			this.startGameLoop();
		}
	}
	/**
	 * Blocks the calling thread, polling every 100 ms until another thread sets screenLoaded.
	 * Meanwhile loading stays true, so paint shows the spinner and input is ignored. At the end it
	 * clears every flag, including screenLoaded itself, and sets loadingFrame to 0 so that the
	 * next load blacks out the screen again.
	 */
	static void showProgress(GameCanvas canvas) {
	    canvas.paused = true;
	    canvas.progressDone = false;

	    boolean waiting = true;
	    while (waiting)
	    {
	      if (canvas.screenLoaded)
	      {
	        waiting = false;
	        canvas.paused = false;
	        canvas.screenLoaded = false;
	        canvas.loading = false;
	        canvas.loadingFrame = 0;
	        canvas.progressDone = true;
	      }
	      if (waiting)
	      {
	        canvas.loading = true;
	        canvas.repaint();
	        try
	        {
	          Thread.sleep(100L);
	        }
	        catch (InterruptedException localInterruptedException) {}
	      }
	    }
	  }
	
	/**
	 * Only sets loopPaused, so the display thread waits at the start of its next iteration; it
	 * always returns true.
	 */
	static boolean pauseLoop(GameCanvas canvas, boolean ready) {
	    canvas.loopPaused = true;
	    return true;
	  }
}
