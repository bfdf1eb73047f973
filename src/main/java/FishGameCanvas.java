/*
 * Runs the fish-eating game on a MIDP Canvas. The constructor loads images and sounds, builds
 * every actor and calls startLevel; showNotify then starts a WorkerThread that calls runGameLoop,
 * which ticks update about 30 times a second and repaints. update and paint are synchronized on
 * the canvas, so a tick and a frame never overlap. update runs exactly one mode per tick, checked
 * in this order: game over, time up, level-start scene, play. In play it moves the fish, then the
 * actors, then tests collisions, and scoring and damage go through eat and hurt. Key and pointer
 * handlers mostly set flags that the next tick reads; overlay choices act at once.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.ToneControl;

/**
 * The screen on which Grow Fish Pro is played: it creates the game's parts,
 * drives them from its loop (run on a WorkerThread), tests them for collisions
 * and draws them.
 */
public final class FishGameCanvas extends Canvas {

    // Levels are won at these points; level 3 is the last.
    static final int[] LEVEL_TARGETS = { 1000, 3000, 5000 };
    /**
     * With TICKS_PER_SECOND the clock runs 90 × 30 = 2700 play ticks per level; ticks of the
     * level-start scene are not counted.
     */
    static final int LEVEL_TIME = 90;          // seconds a level lasts
    /**
     * runGameLoop aims for 1000 / 30 = 33 ms per tick, using integer division. The same rate times
     * the hit flash (45 ticks) and the popup (30 ticks).
     */
    static final int TICKS_PER_SECOND = 30;
    static final int SMALL_POINTS = 100;
    static final int MEDIUM_POINTS = 200;
    static final int BIG_POINTS = 300;
    /**
     * The star fish raises health by STAR_LIFE but never above MAX_LIFE; for example, 90 + 20
     * gives 100.
     */
    static final int MAX_LIFE = 100;
    static final int STAR_LIFE = 20;           // life a star fish gives
    static final int CRAB_DAMAGE = 20;
    static final int JELLY_DAMAGE = 25;
    static final int HOOK_DAMAGE = 30;
    /**
     * BITE_DAMAGE is also dealt when the big fish's mouth touches the Grow Fish.
     */
    static final int BITE_DAMAGE = 15;         // a fish the level doesn't allow bites back
    /**
     * At 30 ticks a second, the level-start scene lasts 60 ticks, or two seconds.
     */
    private static final int SCENE_TICKS = 60; // the level-start scene's length
    /**
     * The values stored in fishKinds; a fish's kind decides its points and from which level it may
     * be eaten.
     */
    private static final int SMALL = 0, MEDIUM = 1;

    // the game's loop
    boolean threadRunning = false;
    /**
     * running keeps runGameLoop's while loop going. stopLoop clears it and then waits until
     * threadRunning is false.
     */
    private boolean running = false;

    // sound: mediaEnabled is option B (on) or A (off), GameCanvas.soundEnabled the menu's button
    boolean mediaEnabled = false;
    /**
     * Each player may be null when the phone could not create it; play skips null players.
     */
    private Player eatPlayer, fallPlayer, melodyPlayer;

    /**
     * level starts at 1 and indexes LEVEL_TARGETS as level - 1.
     */
    int level = 1;
    int score = 0;
    /**
     * Counts seconds down; at 0, update switches to the time-up scene.
     */
    int remainingTime = LEVEL_TIME;
    /**
     * Counts ticks within the current second, from 0 to TICKS_PER_SECOND - 1.
     */
    private int clockTicks = 0;
    /**
     * Counts catches over the whole game, not per level; every fifth catch raises growth.
     */
    private int eaten = 0;
    /**
     * Ranges from 0 to 5; each step makes the fish's sprites a tenth larger, so at 5 they are 1.5
     * times the image size.
     */
    private int growth = 0;

    boolean paused = false;
    boolean gameOver = false;
    boolean animationFrozen = false;
    boolean hazardsEnabled = false;
    boolean spawnReady = true;         // the actors are (re)started at the next level start
    boolean inputLocked = false;       // the fish is being carried off
    boolean landed = false;            // the time-up scene's fish is up
    boolean bonusActive = false;       // the level's points are reached
    /**
     * After a hit, wasHit stays true for the flash time, and flashing alternates to hide the fish
     * every four ticks.
     */
    boolean wasHit = false, flashing = false;
    boolean drawPopup = false;
    boolean overlayShown = false;      // the paused screen is up
    // set by the scenes (FishPlayer, Fish); nothing else here needs them
    boolean scoreDirty = false, pendingSave = false, muted = false, frozen = false;
    boolean wideJumpStarted = false, narrowJumpStarted = false, jumpLimitsReached = false;

    // the level-start scene (FishPlayer) and the state it hands back
    boolean jumpActive = false, jumpShown = false, jumpChecking = false, jumpSceneActive = false;
    /**
     * startLevel clears all four. gameRunning and inputEnabled must both be true before the keys
     * move the fish, and hudVisible gates the score bar.
     */
    boolean playStarted = false, gameRunning = false, hudVisible = false, inputEnabled = false;
    // the paused screen's pages
    boolean menuVisible = false, helpVisible = false, settingsVisible = false;
    boolean firePressed = false, upPressed = false, downPressed = false, leftPressed = false, rightPressed = false;

    SpriteActor player;                // the Grow Fish
    FishPlayer fishPlayer;             // the level-start scene
    FishAnimator[] fishes;             // small and medium fishes
    int[] fishKinds;
    FishHunter hunter;                 // the big fish, which the hook can carry off
    Spawner star;                      // the star fish
    ObstaclePair crabs;                // two crabs along the sea floor
    HazardSpawner hazard;              // the jelly fish, which carries the Grow Fish off
    DropController companion;          // the fishing hook
    BirdPair birds;                    // the birds of the game-over scene
    Fish timeUp;                       // the time-up scene

    /**
     * hudHeight, computed by SizeLayout, is also the Grow Fish's base size.
     */
    private int screenWidth, screenHeight, hudHeight;
    private Image background, fishImage, biteImage, deadImage, bubblesImage;
    private Random random = new Random();
    /**
     * Counts the ticks the big fish has been idle; at more than 150 (five seconds) it is released.
     */
    private int hunterWait = 0;
    /**
     * Set once the hook has caught something or timed out. On the next tick updateActors hides the
     * hook and places it again.
     */
    private boolean hookPulling = false;
    /**
     * Counts the hit flash down from 45 ticks.
     */
    private int hitTicks = 0;
    private String popupText = "";
    /**
     * popupTicks counts the popup's one second (30 ticks) down.
     */
    private int popupX, popupY, popupTicks;
    /**
     * Indexes the items of the overlay page now shown. It goes back to 0 whenever the page
     * changes.
     */
    private int menuIndex = 0;

    /**
     * Order matters here. The fish images must be loaded before setFishSize, and startLevel comes
     * last because startActors reads the sprites of every actor.
     */
    public FishGameCanvas() throws MediaException {
        screenWidth = GrowFishProV14.screenWidth;
        screenHeight = GrowFishProV14.screenHeight;
        SizeLayout layout = new SizeLayout(screenWidth, screenHeight);
        layout.setHeight(8, "PER");
        hudHeight = layout.getHeight();

        // The background is scaled once to the screen size, so paint draws it at 0,0 with no
        // further scaling.
        background = SizeLayout.scaleImage(load("gamebg.png"), screenWidth, screenHeight, true, false);
        fishImage = load("fish.png");
        biteImage = load("fishbite.png");
        deadImage = load("fishdead.png");
        bubblesImage = load("bubbles.png");

        // the Grow Fish: its body, bite and death, and its mouth
        Image mouth = load("mouth.png");
        // player.size is the hud height. setFishSize then builds the body, bite and death sprites
        // at growth 0.
        player = new SpriteActor();
        player.size = hudHeight;
        player.health = MAX_LIFE;
        player.shadowSprite = sprite(mouth, 1);
        setFishSize();

        // the level-start scene shows the Grow Fish in the middle of the screen
        fishPlayer = new FishPlayer();
        fishPlayer.sprite = sprite(fishImage, 3);
        fishPlayer.shadow = sprite(mouth, 1);
        // Centres the scene's fish across the screen; for example, a 240-px screen and a 40-px
        // frame give x = 100.
        fishPlayer.targetX = screenWidth / 2 - fishPlayer.sprite.getWidth() / 2;
        fishPlayer.floorY = screenHeight / 2 - fishPlayer.sprite.getHeight() / 2;
        // The scene's fish starts at the bottom edge, just out of sight, and its floorY lies at
        // the vertical centre.
        fishPlayer.startY = screenHeight;
        fishPlayer.maxY = screenHeight;
        fishPlayer.ceilingY = -1;   // only the scene's timer ends it

        // three small and two medium fishes swim across at random heights
        Image small = load("small.png");
        Image medium = load("medium.png");
        // Runs parallel to fishes: the kind at index i decides the points and level rules for
        // fishes[i].
        fishKinds = new int[] { SMALL, SMALL, SMALL, MEDIUM, MEDIUM };
        fishes = new FishAnimator[fishKinds.length];
        for (int i = 0; i < fishes.length; i++) {
            fishes[i] = new FishAnimator();
            // The small and medium images each hold three frames side by side.
            fishes[i].sprite = sprite(fishKinds[i] == SMALL ? small : medium, 3);
        }
        // the big fish and its mouth
        hunter = new FishHunter();
        hunter.fishSprite = sprite(load("big.png"), 3);
        hunter.shadowSprite = sprite(load("bigmouth.png"), 1);
        // the star fish, which sinks from the surface
        star = new Spawner();
        star.spawnSprite = sprite(load("star.png"), 1);
        // two crabs that hop along the sea floor
        crabs = new ObstaclePair();
        Image crab = load("crab.png");
        crabs.spriteA = sprite(crab, 4);
        crabs.spriteB = sprite(crab, 4);
        // the jelly fish, its sting and its tentacles
        hazard = new HazardSpawner();
        hazard.spawnSprite = sprite(load("jelly.png"), 10);
        hazard.hitSprite = sprite(load("jellysting.png"), 10);
        hazard.effectSprite = sprite(load("tentacles.png"), 1);
        // the fishing hook, its bait and its line
        companion = new DropController();
        companion.dropSprite = sprite(load("hook.png"), 1);
        companion.bodySprite = sprite(load("bait.png"), 1);
        companion.tailSprite = sprite(load("line.png"), 2);
        // the birds over the sea when the game is over
        birds = new BirdPair();
        Image bird = load("bird.png");
        birds.spriteA = sprite(bird, 10);
        birds.spriteB = sprite(bird, 10);
        birds.spriteA.setVisible(false);
        birds.spriteB.setVisible(false);

        // The eat and fall sounds come from positions 1 and 2 of SoundAssets' array.
        MediaSource[] sounds = SoundAssets.getSounds();
        eatPlayer = createPlayer(sounds[1]);
        fallPlayer = createPlayer(sounds[2]);
        try {
            // The melody is a tone sequence played on the tone device. Any failure while setting
            // it up leaves melodyPlayer null, and play then skips it.
            melodyPlayer = Manager.createPlayer(Manager.TONE_DEVICE_LOCATOR);
            if (melodyPlayer != null) {
                melodyPlayer.realize();
                ((ToneControl) melodyPlayer.getControl("ToneControl")).setSequence(SoundAssets.getMelody());
            }
        } catch (Exception e) {
            melodyPlayer = null;
        }
        // spawnReady starts true, so this first startLevel also runs startActors.
        startLevel();
    }

    /**
     * Loads from the /images/ folder of the application's resources and returns null when the file
     * can't be read.
     */
    private static Image load(String name) {
        try {
            return Image.createImage("/images/" + name);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The image must be a horizontal strip of equal frames; for example, a 120 × 30 image with 3
     * frames gives 40 × 30 frames.
     */
    private static Sprite sprite(Image image, int frames) {
        return new Sprite(image, image.getWidth() / frames, image.getHeight());
    }

    // This phone may have no player for a type: the game then carries on silently.
    private static Player createPlayer(MediaSource source) {
        try {
            // The source supplies both the stream and its MIME type. realize is done here so that
            // the first play does not have to realize the player.
            Player p = Manager.createPlayer(source.openStream(), source.getMimeType());
            if (p != null) {
                p.realize();
            }
            return p;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sound needs both the in-game option (mediaEnabled) and the menu's GameCanvas.soundEnabled.
     * Stopping and rewinding first makes a repeated sound start again from the beginning.
     * Exceptions are swallowed so that a sound failure never ends the tick.
     */
    private void play(Player p) {
        if (p == null || !mediaEnabled || !GameCanvas.soundEnabled) {
            return;
        }
        try {
            p.stop();
            p.setMediaTime(0);
            p.start();
        } catch (Exception e) {
        }
    }

    // The fish's sprites, grown by a tenth for each step of growth.
    private void setFishSize() {
        // Each size is rebuilt from the unscaled images, so growing several times does not
        // compound scaling errors.
        player.bodySprite = scaledSprite(fishImage, 3);
        player.biteSprite = scaledSprite(biteImage, 4);
        player.deathSprite = scaledSprite(deadImage, 1);
    }

    private Sprite scaledSprite(Image image, int frames) {
        // Frame width is divided before it is scaled. For example, a 120-px strip of 3 frames at
        // growth 2 gives 40 × 12 / 10 = 48 px, and a 30-px height gives 36; the strip is scaled to
        // 144 × 36 and cut into 48-px frames.
        int w = image.getWidth() / frames * (10 + growth) / 10;
        int h = image.getHeight() * (10 + growth) / 10;
        return new Sprite(SizeLayout.scaleImage(image, w * frames, h, true, false), w, h);
    }

    /**
     * Called by startLevel only while spawnReady is true. Every actor gets its own Random seeded
     * from the canvas's random and a newly configured PathAnimator, and ends up hidden or idle
     * until its own update brings it in.
     */
    private void startActors() {
        int w = screenWidth, h = screenHeight;
        for (int i = 0; i < fishes.length; i++) {
            // a fresh animator swims in at once, as at the first level
            FishAnimator f = new FishAnimator();
            // Only the animator is replaced; the sprite object is kept.
            f.sprite = fishes[i].sprite;
            fishes[i] = f;
            f.random = new Random(random.nextInt());
            f.fish = new PathAnimator();
            f.fish.configure(w, h, -f.sprite.getWidth(), h / 5, w, h * 85 / 100, 30, random.nextInt(1000), 0);
            // Sets each small or medium fish's threshold to 90% of the screen height.
            f.threshold = h * 9 / 10;
            f.sprite.setVisible(false);
        }
        // The big fish ranges from just off the left edge to the right edge. Vertically it stays
        // from one fifth of the screen down to where its bottom is at 80% of the height.
        hunter.minX = -hunter.fishSprite.getWidth();
        hunter.maxX = w;
        hunter.minY = h / 5;
        hunter.maxY = h * 8 / 10 - hunter.fishSprite.getHeight();
        hunter.start(random.nextInt(1000));
        // Resets hunterWait so the big fish waits its full five seconds after a restart.
        hunterWait = 0;

        star.random = new Random(random.nextInt());
        star.target = new PathAnimator();
        star.target.configure(w, h, 0, -star.spawnSprite.getHeight(), w - star.spawnSprite.getWidth(), h, 30,
                random.nextInt(1000), 11);
        // Sets the star's targetCount to the screen height less twice the star's height.
        star.targetCount = h - 2 * star.spawnSprite.getHeight();
        star.spawnSprite.setVisible(false);
        star.phase = 0;

        // The crabs start off the left edge, with their bottoms 4 px above the bottom of the
        // screen.
        crabs.spawnX = -crabs.spriteA.getWidth();
        crabs.spawnY = h - crabs.spriteA.getHeight() - 4;
        crabs.width = w;
        crabs.height = h * 3 / 4;
        crabs.initPaths();
        crabs.frameCounter = 0;

        hazard.random = new Random(random.nextInt());
        hazard.target = new PathAnimator();
        hazard.target.configure(w, h, -hazard.spawnSprite.getWidth(), h * 3 / 10,
                w + hazard.spawnSprite.getWidth(), h * 3 / 4, 30, random.nextInt(1000), 12);
        // The jelly fish leaves at the right edge, and its releaseY is 30% of the screen height.
        hazard.exitX = w;
        hazard.releaseY = h * 3 / 10;
        hazard.offsetX = 0;
        hazard.offsetY = hazard.spawnSprite.getHeight();
        hazard.attacking = false;
        hazard.spawnSprite.setVisible(false);
        hazard.hitSprite.setVisible(false);
        hazard.effectSprite.setVisible(false);
        hazard.phase = 0;

        companion.random = new Random(random.nextInt());
        companion.offsetX = 0;
        // Hangs the bait so that its vertical centre is at the bottom of the hook.
        companion.offsetY = companion.dropSprite.getHeight() - companion.bodySprite.getHeight() / 2;
        // Shifts the line left by one eighth of the hook's width.
        companion.tailShift = -(companion.dropSprite.getWidth() / 8);
        companion.tailDrop = companion.dropSprite.getHeight() + companion.tailSprite.getHeight();
        companion.dropX = 6;
        companion.landed = false;
        companion.setActive(false);
        companion.state = 0;
        // Hides the hook and places it first; chooseDelay then picks the hook's delay.
        hideHook();
        companion.chooseDelay();
    }

    // The hook goes out of sight and will next come down somewhere else.
    private void hideHook() {
        companion.dropSprite.setVisible(false);
        companion.bodySprite.setVisible(false);
        companion.tailSprite.setVisible(false);
        // The hook's x runs from one hook width up to three widths short of the right edge; for
        // example, a 240-px screen and a 20-px hook give 20 + nextInt(180), so 20 to 199. The
        // screen must be wider than three hooks, since Random.nextInt rejects a bound that is zero
        // or less.
        int x = companion.dropSprite.getWidth() + random.nextInt(screenWidth - 3 * companion.dropSprite.getWidth());
        companion.path = new PathAnimator();
        companion.path.configure(screenWidth, screenHeight, x, -companion.dropSprite.getHeight(), x,
                screenHeight * 2 / 3, 30, random.nextInt(1000), 7);
        // Clearing hookPulling stops the next hook from being pulled up at once.
        hookPulling = false;
    }

    /**
     * Resets the clock and all the scene flags for a new level. A new Fish is made every time so
     * the time-up scene starts fresh; the actors keep running from level to level unless
     * spawnReady is set.
     */
    private void startLevel() {
        remainingTime = LEVEL_TIME;
        clockTicks = 0;
        paused = false;
        landed = false;
        timeUp = new Fish();
        timeUp.normalSprite = sprite(fishImage, 3);
        timeUp.eatingSprite = sprite(bubblesImage, 5);
        if (spawnReady) {
            startActors();
            spawnReady = false;
        }
        // The fish is centred across the screen with its top at mid-height.
        player.x = screenWidth / 2 - player.bodySprite.getWidth() / 2;
        player.y = screenHeight / 2;
        player.eating = false;
        player.reset();
        // Clears held directions so that a key held over from the last level does not move the
        // fish.
        upPressed = downPressed = leftPressed = rightPressed = false;
        // the level-start scene: FishPlayer holds it until it hands control back
        player.active = false;
        jumpActive = true;
        hazardsEnabled = false;
        gameRunning = false;
        playStarted = false;
        hudVisible = false;
        inputEnabled = false;
        fishPlayer.frameDelay = SCENE_TICKS;
        fishPlayer.currentY = fishPlayer.startY;
        fishPlayer.riseSpeed = 0;
    }

    /**
     * Opens the overlay on its Paused page with the first item highlighted. Held directions are
     * cleared so the fish does not keep moving after resume.
     */
    public final void pauseGame() {
        paused = true;
        overlayShown = true;
        menuVisible = true;
        helpVisible = false;
        settingsVisible = false;
        menuIndex = 0;
        upPressed = downPressed = leftPressed = rightPressed = false;
    }

    /**
     * Only called from the main page, so the help and settings flags are already false here.
     */
    private void resumeGame() {
        overlayShown = false;
        menuVisible = false;
        paused = false;
    }

    /**
     * While the overlay is up, update is skipped but repaint still runs, so the overlay stays
     * drawn. The sleep subtracts the time the tick took: a 10 ms tick sleeps 23 ms, and a tick
     * longer than 33 ms does not sleep at all.
     */
    public final void runGameLoop() {
        while (running) {
            long start = System.currentTimeMillis();
            if (!overlayShown) {
                update();
            }
            repaint();
            long sleep = 1000 / TICKS_PER_SECOND - (System.currentTimeMillis() - start);
            if (sleep > 0) {
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Stopping first ensures that two loops never run on this canvas at once.
     */
    private void startLoop() {
        stopLoop();
        running = true;
        new WorkerThread(this).start();
    }

    /**
     * Polls every 10 ms until threadRunning is false.
     */
    private void stopLoop() {
        running = false;
        while (threadRunning) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
            }
        }
    }

    protected final void showNotify() {
        startLoop();
    }

    /**
     * Pausing before the loop stops means the overlay is showing when the canvas comes back. A
     * finished game is not paused, so the Game Over screen stays.
     */
    protected final void hideNotify() {
        if (!gameOver) {
            pauseGame();
        }
        stopLoop();
    }

    /**
     * Exactly one mode runs per tick, checked in this order: game over, time up, level-start
     * scene, play.
     */
    final synchronized void update() {
        if (gameOver) {
            // Each bird's path only advances while that bird is visible.
            birds.update();
            if (birds.spriteA.isVisible()) {
                birds.pathA.update();
            }
            if (birds.spriteB.isVisible()) {
                birds.pathB.update();
            }
            return;
        }
        // The time-up scene runs until landed is true; endLevel then either starts the next level
        // or ends the game.
        if (remainingTime <= 0) {
            timeUp.update();
            if (landed) {
                endLevel();
            }
            return;
        }
        if (jumpActive) {
            // frameDelay is still 60 only on the scene's first tick, because it is decremented
            // further down, so the melody starts once per scene.
            if (fishPlayer.frameDelay == SCENE_TICKS) {
                play(melodyPlayer);
            }
            fishPlayer.startJump();
            fishPlayer.checkCollision();
            if (--fishPlayer.frameDelay <= 0) {
                // make FishPlayer's own hand-back condition true, so that it hands control back
                jumpChecking = true;
                fishPlayer.riseSpeed = fishPlayer.ceilingY;
                fishPlayer.currentY = fishPlayer.targetX;
                fishPlayer.checkCollision();
            }
            // jumpActive is false once FishPlayer has handed control back. The jelly fish is
            // switched on from that tick on.
            if (!jumpActive) {
                hazardsEnabled = true;
            }
            return;
        }
        // Every 30 ticks takes one second off the clock. When the clock reaches 0, the time-up
        // fish is placed where the Grow Fish is, and the tick ends without movement or collisions.
        if (++clockTicks >= TICKS_PER_SECOND) {
            clockTicks = 0;
            remainingTime--;
            if (remainingTime <= 0) {
                timeUp.x = player.x;
                timeUp.y = player.y;
                // The bubbles sit one fish width to the right and one bubble height above the
                // time-up fish, and the fish is kept below the hud.
                timeUp.minY = hudHeight;
                timeUp.offsetX = player.bodySprite.getWidth();
                timeUp.offsetY = -timeUp.eatingSprite.getHeight();
                return;
            }
        }

        // Movement needs the scene's hand-back (gameRunning, inputEnabled) and no carrying. With
        // no direction held, moveCount goes back to 0.
        if (gameRunning && inputEnabled && !inputLocked) {
            if (upPressed || downPressed || leftPressed || rightPressed) {
                player.move(upPressed, downPressed, leftPressed, rightPressed);
            } else {
                player.moveCount = 0;
            }
        }
        player.updateState();
        // A carry ends when the player clears its eating flag; the keys then work again.
        if (inputLocked && !player.eating) {
            inputLocked = false;
        }
        updateActors();
        checkCollisions();

        // Of the 45 hit ticks, the fish is hidden whenever hitTicks / 4 is even; for example,
        // ticks 40 to 43 give 10, so the fish is hidden for those four ticks.
        if (wasHit) {
            flashing = (hitTicks / 4) % 2 == 0;
            if (--hitTicks <= 0) {
                wasHit = false;
                flashing = false;
            }
        }
        // The popup disappears after its 30 ticks.
        if (drawPopup && --popupTicks <= 0) {
            drawPopup = false;
        }
    }

    /**
     * Advances every actor once per play tick. Paths are updated only while their sprite is
     * visible, so a hidden actor keeps its place.
     */
    private void updateActors() {
        for (int i = 0; i < fishes.length; i++) {
            fishes[i].update();
        }
        star.update();
        if (star.spawnSprite.isVisible()) {
            star.target.update();
        }

        // the crabs come out one after the other, each after its delay
        if (crabs.state < 2 && ++crabs.frameCounter >= crabs.delay) {
            crabs.state++;
            crabs.activate(crabs.state);
            crabs.pickSlot();
            crabs.frameCounter = 0;
        }
        if (crabs.spriteA.isVisible()) {
            crabs.pathA.update();
        }
        if (crabs.spriteB.isVisible()) {
            crabs.pathB.update();
        }

        // The jelly fish moves only once the level-start scene has handed control back.
        if (hazardsEnabled) {
            hazard.update();
            if (hazard.spawnSprite.isVisible()) {
                hazard.target.update();
            } else {
                hazard.target.sideChoice = 0; // its next pass swims in downwards, as its first does
            }
        }

        // The big fish waits while in phase 0 and not active; after 150 ticks it is released.
        if (hunter.phase == 0 && !hunter.active && ++hunterWait > 5 * TICKS_PER_SECOND) {
            hunterWait = 0;
            hunter.release();
        }
        hunter.update();

        companion.update();
        // A hook with hookPulling set is hidden and placed again on the next tick. Otherwise it
        // keeps descending until its state is 0.
        if (companion.dropSprite.isVisible() && !companion.landed) {
            if (hookPulling) {
                hideHook();
            } else if (companion.state == 0) {
                // the hook has waited long enough: it is pulled up empty
                companion.landed = true;
                hookPulling = true;
            } else {
                companion.path.update();
            }
        }
    }

    /**
     * Tests the Grow Fish against each actor. The first argument of player.checkCollision selects
     * what is tested; 0 is used for what it eats or bites and 1 for what hurts it.
     */
    private void checkCollisions() {
        for (int i = 0; i < fishes.length; i++) {
            Sprite s = fishes[i].sprite;
            if (s.isVisible() && player.checkCollision(0, s)) {
                // Small fishes may always be eaten; medium ones only from level 2. A fish the
                // level doesn't allow bites back, and the fish stays visible.
                if (fishKinds[i] == SMALL || level >= 2) {
                    s.setVisible(false);
                    fishes[i].fish.reset();
                    eat(fishKinds[i] == SMALL ? SMALL_POINTS : MEDIUM_POINTS);
                } else {
                    hurt(BITE_DAMAGE, true);
                }
            }
        }
        // The big fish is tested only in phase 1 while not being carried. At level 3 its body can
        // be eaten; otherwise its mouth hurts, and a bait touching its mouth catches it.
        if (hunter.phase == 1 && !hunter.moving) {
            if (level >= 3 && player.checkCollision(0, hunter.fishSprite)) {
                hunter.hit = true;
                eat(BIG_POINTS);
            } else if (player.checkCollision(1, hunter.shadowSprite)) {
                hurt(BITE_DAMAGE, true);
            } else if (companion.bodySprite.isVisible() && !companion.landed
                    && hunter.shadowSprite.collidesWith(companion.bodySprite, false)) {
                // the big fish takes the bait and is carried off
                hunter.setTarget(companion.dropSprite);
                hunter.moving = true;
                hookCatch();
            }
        }
        // The star is hidden and its path reset, so it sinks again from the surface.
        if (player.checkCollision(1, star.spawnSprite)) {
            star.spawnSprite.setVisible(false);
            star.target.reset();
            player.health = Math.min(MAX_LIFE, player.health + STAR_LIFE);
            popup("Life +" + STAR_LIFE);
        }
        // The two crabs are tested with ||, so touching both at once costs 20, not 40.
        if (player.checkCollision(1, crabs.spriteA) || player.checkCollision(1, crabs.spriteB)) {
            hurt(CRAB_DAMAGE, true);
        }
        // The attacking flag makes one contact count only once. hurt is called with false because
        // the fish is carried off rather than playing its death.
        if (hazardsEnabled && !hazard.attacking && player.checkCollision(1, hazard.spawnSprite)) {
            // the jelly fish holds the Grow Fish until it has risen; then the fish restarts
            hazard.attacking = true;
            hazard.setCarrying(true);
            carryOff(hazard.spawnSprite);
            hurt(JELLY_DAMAGE, false);
        }
        // landed is set by hookCatch, so the bait stops being tested from the next tick.
        if (companion.bodySprite.isVisible() && !companion.landed && player.checkCollision(0, companion.bodySprite)) {
            hookCatch();
            carryOff(companion.dropSprite);
            hurt(HOOK_DAMAGE, false);
        }
    }

    /**
     * Marks the hook as having caught something, so neither the Grow Fish nor the big fish can
     * catch it again. hookPulling makes the next tick hide it.
     */
    private void hookCatch() {
        companion.landed = true;
        companion.setActive(true);
        companion.state = 0;
        hookPulling = true;
    }

    /**
     * The carrier sprite is handed to the player; movement stays locked until the player clears
     * eating.
     */
    private void carryOff(Sprite carrier) {
        player.setCarrier(carrier);
        player.eating = true;
        inputLocked = true;
    }

    /**
     * Every fifth catch grows the fish, up to five times; for example, the 10th catch brings
     * growth to 2. bonusActive is recomputed on each catch and turns the score green once the
     * level's target is reached.
     */
    private void eat(int points) {
        score += points;
        eaten++;
        if (eaten % 5 == 0 && growth < 5) {
            growth++;
            setFishSize();
            // player.reset follows the new sprites, which have a new size.
            player.reset();
        }
        player.biteRequested = true;
        bonusActive = score >= LEVEL_TARGETS[level - 1];
        play(eatPlayer);
        popup("+" + points);
    }

    /**
     * Health is clamped at 0, and the game ends at once. Otherwise the flash lasts 45 ticks, and
     * dies requests the death animation.
     */
    private void hurt(int damage, boolean dies) {
        player.health -= damage;
        wasHit = true;
        hitTicks = TICKS_PER_SECOND * 3 / 2;
        popup("Life -" + damage);
        play(fallPlayer);
        if (player.health <= 0) {
            player.health = 0;
            endGame();
        } else if (dies) {
            player.deathRequested = true;
        }
    }

    /**
     * The popup is drawn at the fish's position at the time of the event and does not follow it.
     */
    private void popup(String text) {
        popupText = text;
        popupX = player.x;
        popupY = player.y;
        popupTicks = TICKS_PER_SECOND;
        drawPopup = true;
    }

    /**
     * Goes up a level only below the last level and with its target met. For example, level 1 with
     * 1200 points goes to level 2, while level 2 with 2500 ends the game, and level 3 always ends
     * it.
     */
    private void endLevel() {
        if (level < LEVEL_TARGETS.length && score >= LEVEL_TARGETS[level - 1]) {
            level++;
            startLevel();
        } else {
            endGame();
        }
    }

    /**
     * Sets the birds' flight across the top quarter of the screen and plays the melody.
     */
    private void endGame() {
        gameOver = true;
        gameRunning = false;
        inputEnabled = false;
        birds.spawnX = 0;
        birds.spawnY = screenHeight / 4;
        birds.width = screenWidth - birds.spriteA.getWidth();
        birds.depthStep = hudHeight;
        birds.reset();
        play(melodyPlayer);
    }

    /**
     * Clearing running ends this loop after its current tick; unlike stopLoop, it does not wait.
     */
    private void returnToMenu() {
        running = false;
        GrowFishProV14.menuScreen.resetMenu();
        GrowFishProV14.menuScreen.startGameLoop();
        GrowFishProV14.display.setCurrent(GrowFishProV14.menuScreen);
    }

    /**
     * Draws back to front. Only one of the scene's fish, the time-up fish or the Grow Fish is
     * drawn, and the hud, Game Over text and overlay come last so that they are on top.
     */
    protected final synchronized void paint(Graphics g) {
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < fishes.length; i++) {
            fishes[i].paint(g);
        }
        star.paint(g);
        crabs.paintSprites(g);
        hazard.paint(g);
        hunter.paintFish(g);
        companion.paintDrops(g);
        if (jumpShown) {
            fishPlayer.sprite.setPosition(fishPlayer.targetX, fishPlayer.currentY);
            fishPlayer.sprite.paint(g);
            g.setColor(0xFFFFFF);
            // The level text sits 40 px above the scene's vertical centre and the goal text 60 px
            // below it.
            g.drawString("Level " + level, screenWidth / 2, fishPlayer.floorY - 40, Graphics.TOP | Graphics.HCENTER);
            g.drawString(level == 1 ? "Eat small fishes" : level == 2 ? "Eat small and medium fishes"
                    : "Eat all fishes", screenWidth / 2, fishPlayer.floorY + 60, Graphics.TOP | Graphics.HCENTER);
        } else if (remainingTime <= 0 && !gameOver) {
            timeUp.normalSprite.setPosition(timeUp.x, timeUp.y);
            timeUp.normalSprite.paint(g);
            timeUp.eatingSprite.setPosition(timeUp.x + timeUp.offsetX, timeUp.y + timeUp.offsetY);
            timeUp.eatingSprite.paint(g);
            g.setColor(0xFFFFFF);
            g.drawString("Time Up!", screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
        } else if (!gameOver && !flashing) {
            player.paintFish(g);
        }
        birds.paintBirds(g);
        if (drawPopup) {
            g.setColor(0xFFFFFF);
            g.drawString(popupText, popupX, popupY, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (hudVisible || gameOver) {
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, hudHeight);
            g.setColor(bonusActive ? 0x00FF00 : 0xFFFFFF);
            // Shows the target of the current level next to the score.
            g.drawString("Score " + score + "/" + LEVEL_TARGETS[level - 1], 4, 2, Graphics.TOP | Graphics.LEFT);
            g.setColor(0xFFFFFF);
            g.drawString("Level " + level, screenWidth - 4, 2, Graphics.TOP | Graphics.RIGHT);
            g.setColor(wasHit ? 0xFF0000 : 0xFFFFFF);
            g.drawString("Life " + player.health, 4, hudHeight / 2, Graphics.TOP | Graphics.LEFT);
            g.setColor(0xFFFFFF);
            // Math.max keeps the time at 0 when the clock runs out.
            g.drawString("Time " + Math.max(remainingTime, 0), screenWidth / 2, hudHeight / 2,
                    Graphics.TOP | Graphics.HCENTER);
            g.drawString("Pause", screenWidth - 4, hudHeight / 2, Graphics.TOP | Graphics.RIGHT);
        }
        if (gameOver) {
            g.setColor(0xFFFFFF);
            g.drawString("Game Over", screenWidth / 2, screenHeight / 2 - 20, Graphics.TOP | Graphics.HCENTER);
            g.drawString("Score " + score, screenWidth / 2, screenHeight / 2 + 5, Graphics.TOP | Graphics.HCENTER);
            g.drawString("Press FIRE for the menu", screenWidth / 2, screenHeight / 2 + 30,
                    Graphics.TOP | Graphics.HCENTER);
        }
        if (overlayShown) {
            paintOverlay(g);
        }
    }

    /**
     * The page shown decides the items; keyPressed uses their count to wrap the highlight.
     */
    private String[] overlayItems() {
        if (helpVisible) {
            return new String[] { "Back" };
        }
        if (settingsVisible) {
            return new String[] { "Sound: " + (mediaEnabled ? "On" : "Off"), "Back" };
        }
        return new String[] { "Resume", "Help", "Settings", "Main Menu" };
    }

    /**
     * Items are 40 px apart from mid-screen down. The highlight covers from 4 px above an item to
     * 26 px below it, and pointerPressed uses the same band.
     */
    private int itemY(int i) {
        return screenHeight / 2 + i * 40;
    }

    private void paintOverlay(Graphics g) {
        g.setColor(0x102040);
        g.fillRect(20, screenHeight / 4, screenWidth - 40, screenHeight / 2);
        g.setColor(0xFFFFFF);
        String title = helpVisible ? "Help" : settingsVisible ? "Settings" : "Paused";
        g.drawString(title, screenWidth / 2, screenHeight / 4 + 10, Graphics.TOP | Graphics.HCENTER);
        if (helpVisible) {
            String[] lines = { "Left(4) Right(6) Up(2) Down(8)", "L1 small, L2 medium, L3 all fishes",
                    "Star fish: life up", "Crab, jelly fish, hook: life down" };
            for (int i = 0; i < lines.length; i++) {
                g.drawString(lines[i], 30, screenHeight / 4 + 40 + i * 20, Graphics.TOP | Graphics.LEFT);
            }
        }
        String[] items = overlayItems();
        for (int i = 0; i < items.length; i++) {
            if (i == menuIndex) {
                g.setColor(0xF3E800);
                g.fillRect(40, itemY(i) - 4, screenWidth - 80, 30);
                g.setColor(0x000000);
            } else {
                g.setColor(0xFFFFFF);
            }
            g.drawString(items[i], screenWidth / 2, itemY(i), Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * On the help page any item is Back. On the settings page, item 1 is Back and item 0 toggles
     * sound; the toggle returns early so its highlight stays where it is.
     */
    private void selectOverlayItem(int index) {
        if (helpVisible || (settingsVisible && index == 1)) {
            helpVisible = false;
            settingsVisible = false;
            menuVisible = true;
        } else if (settingsVisible) {
            mediaEnabled = !mediaEnabled;
            return;
        } else if (index == 0) {
            resumeGame();
        } else if (index == 1) {
            helpVisible = true;
            menuVisible = false;
        } else if (index == 2) {
            settingsVisible = true;
            menuVisible = false;
        } else if (index == 3) {
            returnToMenu();
        }
        menuIndex = 0;
    }

    /**
     * The number keys map to directions directly; other keys go through getGameAction, and an
     * invalid key code gives 0, which matches no action.
     */
    private int actionOf(int keyCode) {
        switch (keyCode) {
            case KEY_NUM2:
                return UP;
            case KEY_NUM8:
                return DOWN;
            case KEY_NUM4:
                return LEFT;
            case KEY_NUM6:
                return RIGHT;
        }
        try {
            return getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * The right soft key is recognised by its name, since its key code differs between phones; a
     * code without a name gives false.
     */
    private boolean isRightSoftKey(int keyCode) {
        try {
            String name = getKeyName(keyCode);
            return name.equals("SOFT2") || name.equals("Right selection key");
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Up and down wrap around the items; for example, with 4 items, up from index 0 gives (0 + 3)
     * % 4 = 3.
     */
    protected final void keyPressed(int keyCode) {
        int action = actionOf(keyCode);
        if (overlayShown) {
            int count = overlayItems().length;
            if (action == UP) {
                menuIndex = (menuIndex + count - 1) % count;
            } else if (action == DOWN) {
                menuIndex = (menuIndex + 1) % count;
            } else if (action == FIRE) {
                selectOverlayItem(menuIndex);
            }
            repaint();
        } else if (gameOver) {
            if (action == FIRE || isRightSoftKey(keyCode)) {
                returnToMenu();
            }
        } else if (isRightSoftKey(keyCode)) {
            pauseGame();
            repaint();
        } else {
            setKey(action, true);
        }
    }

    /**
     * A release always clears its direction, even while the overlay is up.
     */
    protected final void keyReleased(int keyCode) {
        setKey(actionOf(keyCode), false);
    }

    private void setKey(int action, boolean down) {
        if (action == UP) {
            upPressed = down;
        } else if (action == DOWN) {
            downPressed = down;
        } else if (action == LEFT) {
            leftPressed = down;
        } else if (action == RIGHT) {
            rightPressed = down;
        } else if (action == FIRE) {
            firePressed = down;
        }
    }

    /**
     * Taps follow the keys: the overlay's item bands select, a tap on the Game Over screen returns
     * to the menu, a tap in the hud pauses, and elsewhere the tap steers.
     */
    protected final void pointerPressed(int x, int y) {
        if (overlayShown) {
            String[] items = overlayItems();
            for (int i = 0; i < items.length; i++) {
                if (y >= itemY(i) - 4 && y < itemY(i) + 26) {
                    selectOverlayItem(i);
                    repaint();
                    return;
                }
            }
        } else if (gameOver) {
            returnToMenu();
        } else if (y < hudHeight) {
            pauseGame();
            repaint();
        } else {
            pointerDragged(x, y);
        }
    }

    // A touch steers the fish towards it, along the longer distance.
    protected final void pointerDragged(int x, int y) {
        if (overlayShown || gameOver) {
            return;
        }
        // Measures from the fish's centre; for example, dx 30 and dy -10 make the move horizontal,
        // to the right.
        int dx = x - (player.x + player.bodySprite.getWidth() / 2);
        int dy = y - (player.y + player.bodySprite.getHeight() / 2);
        boolean horizontal = Math.abs(dx) > Math.abs(dy);
        leftPressed = horizontal && dx < 0;
        rightPressed = horizontal && dx > 0;
        upPressed = !horizontal && dy < 0;
        downPressed = !horizontal && dy > 0;
    }

    /**
     * Lifting the finger stops the fish.
     */
    protected final void pointerReleased(int x, int y) {
        upPressed = downPressed = leftPressed = rightPressed = false;
    }
}
