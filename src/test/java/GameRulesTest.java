/*
 * Checks the scoring, damage, hazard and level rules of FishGameCanvas by freezing its loop and
 * advancing ticks with Phone.step. Before each test play() opens a level-one game, keeps its fish
 * and their kinds in sea and kinds, then empties g.fishes so only a fish a test puts back can meet
 * the player; leave() closes the game after each test. The helpers place actors by resetting a
 * PathAnimator and writing its position as x and lane as y: fishAtTheMouth makes one fish of a
 * kind the only fish and holds it just in front of the player, and hunterAt brings the big fish
 * beside it. Tests then read score, health, state, level and sprite visibility.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of play, one tick at a time: the test runs the game's ticks. */
public class GameRulesTest {

    /**
     * The game under test, opened fresh for each test.
     */
    FishGameCanvas g;
    /**
     * The player's fish, the one that eats and takes damage.
     */
    SpriteActor fish;
    /**
     * The sea's full fish array, kept so tests can put single fish back.
     */
    FishAnimator[] sea;
    /**
     * The kind of each entry in sea, matched by index.
     */
    int[] kinds;

    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Before
    public void play() {
        g = Phone.openGame(Phone.OPTION_A);
        Phone.startPlaying(g);
        Phone.freeze(g);
        fish = g.player;
        // the fishes of the sea swim only where a test puts them
        sea = g.fishes;
        kinds = g.fishKinds;
        g.fishes = new FishAnimator[0];
    }

    @After
    public void leave() {
        Phone.leaveGame(g);
    }

    /** Stops an actor's path and holds it at a place. */
    private static PathAnimator hold(PathAnimator path, int x, int y) {
        path.reset();
        // position is an x and lane a y, as the tests compare them with fish.x and fish.y.
        path.position = x;
        path.lane = y;
        return path;
    }

    /** A fish of the sea, held still over the Grow Fish's mouth. */
    private FishAnimator fishAtTheMouth(int kind) {
        for (int i = 0; i < sea.length; i++) {
            if (kinds[i] == kind) {
                // Held 10 pixels left and 15 below the player's corner, where the bite meets it.
                hold(sea[i].fish, fish.x - 10, fish.y + 15);
                sea[i].sprite.setVisible(true);
                // The fish array and kind array are replaced together so their indexes stay
                // matched.
                g.fishes = new FishAnimator[] { sea[i] };
                g.fishKinds = new int[] { kind };
                return sea[i];
            }
        }
        // Reached only if the sea has no fish of the requested kind.
        throw new AssertionError("no fish of kind " + kind);
    }

    private void hunterAt(int x) {
        // Phase 1 with active set puts the big fish into play; two ticks let it meet the player at
        // the same y.
        g.hunter.phase = 1;
        g.hunter.active = true;
        hold((PathAnimator) Phone.get(g.hunter, "path"), x, fish.y);
        Phone.step(g, 2);
    }

    @Test
    public void eatingASmallFishScoresBitesAndGrowsTheFish() {
        for (int meal = 1; meal <= 5; meal++) {
            FishAnimator small = fishAtTheMouth(0);
            Phone.step(g, 1);
            // Each meal adds SMALL_POINTS, so after the third the score is 3 * SMALL_POINTS.
            assertEquals(meal * FishGameCanvas.SMALL_POINTS, g.score);
            assertFalse("eaten", small.sprite.isVisible());
            assertTrue("the bite", fish.biteRequested);
            // Twenty-one more ticks let the bite finish before the next fish is placed.
            Phone.step(g, 21);
        }
        // After five small fish the body sprite is 66 wide.
        assertEquals("grown by a tenth", 66, fish.bodySprite.getWidth());
        assertEquals(FishGameCanvas.MAX_LIFE, fish.health);
    }

    @Test
    public void levelOneAllowsOnlySmallFishesAndAMediumOneBitesBack() {
        FishAnimator medium = fishAtTheMouth(1);
        Phone.step(g, 2);
        assertEquals("not eaten", 0, g.score);
        assertTrue(medium.sprite.isVisible());
        // A fish too big for the level costs BITE_DAMAGE instead of being eaten.
        assertEquals(FishGameCanvas.MAX_LIFE - FishGameCanvas.BITE_DAMAGE, fish.health);
        // State 4 follows the bite, and within 100 ticks the fish returns to state 0.
        assertEquals("and the Grow Fish dies", 4, fish.state);
        Phone.step(g, 100);
        assertEquals("then it is back", 0, fish.state);
    }

    @Test
    public void levelTwoAllowsMediumFishesAndLevelThreeTheBigFish() {
        // The level alone decides which kinds the player may eat.
        g.level = 2;
        fishAtTheMouth(1);
        Phone.step(g, 1);
        assertEquals(FishGameCanvas.MEDIUM_POINTS, g.score);
        // The pause lets the meal end before the big fish is brought in.
        Phone.step(g, 25);

        g.level = 3;
        hunterAt(fish.x - 40);
        // At level 3 the big fish is eaten, adding BIG_POINTS to the earlier MEDIUM_POINTS.
        assertEquals("the big fish is eaten", FishGameCanvas.MEDIUM_POINTS + FishGameCanvas.BIG_POINTS, g.score);
        Phone.step(g, 25);

        g.level = 2;
        hunterAt(fish.x - 50);
        // At level 2 the same meeting leaves the score unchanged and costs BITE_DAMAGE instead.
        assertEquals("at level 2 the big fish bites", FishGameCanvas.MEDIUM_POINTS + FishGameCanvas.BIG_POINTS,
                g.score);
        assertEquals(FishGameCanvas.MAX_LIFE - FishGameCanvas.BITE_DAMAGE, fish.health);
    }

    @Test
    public void aStarFishAddsLifeUpToTheMost() {
        // Whatever the star gives, health from 90 ends at MAX_LIFE, not above it.
        fish.health = 90;
        hold(g.star.target, fish.x, fish.y);
        g.star.spawnSprite.setVisible(true);
        Phone.step(g, 2);
        assertEquals(FishGameCanvas.MAX_LIFE, fish.health);
        assertFalse(g.star.spawnSprite.isVisible());
    }

    @Test
    public void aCrabTakesLifeAndTheFishDies() {
        // The crabs are put into their state 2 with crab A held on the player, so the next ticks
        // bring contact.
        g.crabs.state = 2;
        hold(g.crabs.pathA, fish.x, fish.y);
        g.crabs.spriteA.setVisible(true);
        Phone.step(g, 2);
        assertEquals(FishGameCanvas.MAX_LIFE - FishGameCanvas.CRAB_DAMAGE, fish.health);
        // The crab's damage also puts the player into state 4.
        assertEquals(4, fish.state);
    }

    @Test
    public void theJellyFishComesOutCarriesTheFishOffAndLetsItGoSoThatItRestarts() {
        // of the sea's hazards only the jelly fish comes: the big fish and the hook stay away
        g.hunter.phase = 2;
        // The hook's state is set to 2 along with the hunter's phase 2, keeping both hazards out
        // of the way.
        g.companion.state = 2;
        // Ticks until the jelly fish leaves phase 0, failing if the level's time runs out first.
        while (g.hazard.phase == 0) {
            assertTrue("the jelly fish comes out", g.remainingTime > 0);
            Phone.step(g, 1);
        }
        Phone.step(g, 1);
        // The player is moved onto the jelly fish's target so the sting lands.
        fish.x = g.hazard.target.position;
        fish.y = g.hazard.target.lane;
        Phone.step(g, 2);
        assertTrue(g.hazard.attacking && fish.eating && g.inputLocked);
        assertEquals(FishGameCanvas.MAX_LIFE - FishGameCanvas.JELLY_DAMAGE, fish.health);
        Phone.step(g, 30);
        // While carried, the player's x follows the jelly fish's sprite.
        assertEquals("carried", g.hazard.spawnSprite.getX(), fish.x);
        // Input stays locked until the jelly fish lets go, which must happen before time runs out.
        while (g.inputLocked) {
            assertTrue("let go within the level", g.remainingTime > 0);
            Phone.step(g, 1);
        }
        assertFalse(g.hazard.attacking || fish.eating);
        // The restart point is centred on the 360-wide screen: x is 180 minus half the body width,
        // and y is 51.
        assertEquals("restarted at the top", 180 - fish.bodySprite.getWidth() / 2, fish.x);
        assertEquals(51, fish.y);
    }

    @Test
    public void theJellyFishSwimsOffTheRightEdgeAndComesOutAgainWithinTheLevel() {
        // the Grow Fish waits at the top, where it restarts, above the jelly fish's lanes;
        // the big fish and the hook stay away
        fish.y = 51;
        g.hunter.phase = 2;
        g.companion.state = 2;
        // The jelly fish must appear, leave, appear and leave again, each loop waiting for the
        // next change.
        boolean[] inSight = { true, false, true, false };
        for (int i = 0; i < inSight.length; i++) {
            while (g.hazard.spawnSprite.isVisible() != inSight[i]) {
                assertTrue("within the level", g.remainingTime > 0);
                Phone.step(g, 1);
            }
            if (!inSight[i]) {
                // A hidden jelly fish must have left past the right edge, not vanished in place.
                assertTrue("gone off the right edge", g.hazard.spawnSprite.getX() >= g.getWidth());
            }
        }
        // At y 51 the player is never stung, so health stays at MAX_LIFE.
        assertEquals("never stung", FishGameCanvas.MAX_LIFE, fish.health);
    }

    @Test
    public void theHookCatchesThePullsTheFishUpAndTheFishRestarts() {
        DropController hook = g.companion;
        // Hook state 1 with its path held four pixels up and left of the player, and its three
        // sprites shown, brings the catch on the next ticks.
        hook.state = 1;
        hold(hook.path, fish.x - 4, fish.y - 4);
        hook.dropSprite.setVisible(true);
        hook.bodySprite.setVisible(true);
        hook.tailSprite.setVisible(true);
        Phone.step(g, 2);
        // The caught player is in the eating state and loses HOOK_DAMAGE.
        assertTrue(hook.landed && fish.eating);
        assertEquals(FishGameCanvas.MAX_LIFE - FishGameCanvas.HOOK_DAMAGE, fish.health);
        int y = fish.y;
        Phone.step(g, 10);
        // After ten ticks the hook has drawn the player upward, to a smaller y.
        assertTrue("pulled up", fish.y < y);
        Phone.step(g, 100);
        assertFalse(fish.eating || g.inputLocked || hook.dropSprite.isVisible());
        // Once released, the player restarts at the top, y 51.
        assertEquals(51, fish.y);
    }

    @Test
    public void theBigFishTakenByTheHookIsGoneOnceItIsPulledOutOfSight() {
        // the Grow Fish waits at the top, out of the big fish's way
        fish.y = 51;
        // The big fish is held at (100, 400), away from the player at the top.
        g.hunter.phase = 1;
        g.hunter.active = true;
        hold((PathAnimator) Phone.get(g.hunter, "path"), 100, 400);
        Phone.step(g, 2);
        DropController hook = g.companion;
        hook.state = 1;
        // Subtracting the hook's offset puts the hook onto the big fish's shadow.
        hold(hook.path, g.hunter.shadowSprite.getX() - hook.offsetX, g.hunter.shadowSprite.getY() - hook.offsetY);
        hook.dropSprite.setVisible(true);
        hook.bodySprite.setVisible(true);
        hook.tailSprite.setVisible(true);
        Phone.step(g, 2);
        // The hook takes the big fish, which shows as moving.
        assertTrue("the big fish takes the bait", g.hunter.moving);
        // Ticks until the big fish is out of sight, within the level's time.
        while (g.hunter.fishSprite.isVisible()) {
            assertTrue("pulled out of sight within the level", g.remainingTime > 0);
            Phone.step(g, 1);
        }
        Phone.step(g, 5);
        assertFalse("gone", g.hunter.fishSprite.isVisible() || g.hunter.shadowSprite.isVisible());
        // Phase 0 means the big fish can come again later.
        assertEquals("until it comes again", 0, g.hunter.phase);
    }

    @Test
    public void withNoLifeLeftTheGameIsOverTheHookLeavesTheBirdsRunAndFireGoesToTheMenu() {
        // A shown hook at (300, 100) lets the test check that it leaves after game over.
        g.companion.state = 1;
        hold(g.companion.path, 300, 100);
        g.companion.dropSprite.setVisible(true);
        // Health 10 with the crab's hit ends the game, so CRAB_DAMAGE is at least 10.
        fish.health = 10;
        g.crabs.state = 2;
        hold(g.crabs.pathA, fish.x, fish.y);
        g.crabs.spriteA.setVisible(true);
        Phone.step(g, 2);
        assertTrue(g.gameOver);
        // Forty ticks give the hook time to leave and the birds time to appear.
        Phone.step(g, 40);
        assertFalse("the hook has left", g.companion.dropSprite.isVisible());
        assertTrue("the birds run", g.birds.spriteA.isVisible());
        Phone.key(g, Phone.FIRE);
        Phone.waitForMenu();
    }

    private void timeUp() {
        // With one unit left, thirty ticks bring the clock to 0, and 100 more let the level's end
        // be handled.
        g.remainingTime = 1;
        Phone.step(g, 30);
        assertEquals(0, g.remainingTime);
        Phone.step(g, 100);
    }

    @Test
    public void timeUpWithTheLevelsPointsStartsTheNextLevel() {
        // 1000 points are enough to pass level 1, while the next test shows 900 are not.
        g.score = 1000;
        timeUp();
        assertEquals(2, g.level);
        assertTrue("its level-start scene", g.jumpActive);
        // The new level starts with a full clock.
        assertEquals(FishGameCanvas.LEVEL_TIME, g.remainingTime);
        assertFalse(g.gameOver);
    }

    @Test
    public void timeUpShortOfThePointsIsGameOver() {
        g.score = 900;
        timeUp();
        assertTrue(g.gameOver);
        assertEquals(1, g.level);
    }

    @Test
    public void levelThreeIsTheLast() {
        // Even 5000 points at level 3 end the game, since no level follows.
        g.level = 3;
        g.score = 5000;
        timeUp();
        assertTrue(g.gameOver);
    }
}
