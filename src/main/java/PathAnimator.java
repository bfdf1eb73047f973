/*
 * Moves a point through one of several numbered movement patterns, one step per call to update(),
 * using two coordinates: position, checked against minX and maxX, and lane, checked against
 * lowerBound and upperBound. configure() must run first to set the bounds, step unit, seed,
 * pattern number (state) and speed. start() then arms the pattern, and reset() stops it. Each
 * pattern is a small state machine on phase: phase 0 waits for running and sets the start point,
 * phase 1 picks fresh random parameters, and phase 2 moves one step per tick. position, lane and
 * direction are package-visible fields, and update() also returns direction.
 */
import java.util.Random;

public final class PathAnimator {
    /**
     * Set by start() and cleared by reset() and by patterns 8 and 9 when they finish; phase 0 of
     * every handled pattern does nothing until it is true.
     */
    private boolean running = false;
    /**
     * Added to the clock to seed each generator; patterns 0 and 10 also overwrite it with itself
     * plus the clock on every respawn, so it drifts over a run.
     */
    int seed = 0;
    /**
     * Selects the pattern in update(): 0, 1, 2, 3, 4, 5, 7, 8, 9, 10, 11 and 12 are handled, and
     * any other value makes update() only return direction.
     */
    private int state = 0;
    /**
     * 0 waits and sets up, 1 picks new random parameters, 2 moves; start() and reset() put it back
     * to 0.
     */
    int phase = 0;
    int position = 0;
    int lane = 0;
    private int width = 0;
    private int height = 0;
    /**
     * Which bound must be larger depends on the pattern: patterns 0, 1, 2 and 10 call
     * nextInt(upperBound - lowerBound), which throws IllegalArgumentException unless upperBound is
     * larger, while pattern 5 calls nextInt(lowerBound - upperBound) when it wraps.
     */
    private int lowerBound;
    private int upperBound;
    /**
     * Patterns 3, 5 and 11 draw nextInt(maxX - minX), so there maxX must exceed minX.
     */
    private int minX;
    private int maxX;
    /**
     * initialize() creates these four for patterns 0 and 10, and reset() clears them so the next
     * start rebuilds them.
     */
    private Random spareRandom = null;
    private Random moveRandom = null;
    private Random reverseRandom = null;
    private Random mainRandom = null;
    /**
     * randomA through randomJ belong to the other patterns; each is created on its pattern's first
     * start and is kept across reset().
     */
    private Random randomA = null;
    private Random randomB = null;
    /**
     * In patterns 0 and 10, 0 means travelling toward maxX and 1 toward minX; it stays at the int
     * default 0 until initialize() sets it.
     */
    int direction;
    private int randomValue = 0;
    private int choiceA = 0;
    private int choiceB = 0;
    /**
     * Burst lengths are (nextInt(maxSteps - minSteps + 1) + minSteps) * stepUnit, so with these
     * defaults the multiplier is 2 to 5, and with stepUnit 10 a burst lasts 20 to 50 ticks.
     */
    private int maxSteps = 5;
    private int minSteps = 2;
    private int stepUnit = 0;
    private int moveCount = 0;
    /**
     * Used until configure() recomputes it from the width.
     */
    int speed = 2;
    private int moveChoice;
    private int reverseChoice;
    private int durationA = 0;
    private int durationB = 0;
    private int countA = 0;
    private int countB = 0;
    private Random randomC = null;
    private int offset;
    private int duration;
    private int count;
    private Random randomD = null;
    /**
     * Pattern 3 lane direction: 0 decreases lane, 1 increases it; it begins at the int default 0.
     */
    private int flip;
    private Random randomE = null;
    private Random randomF = null;
    private int choice;
    private int cycleLength;
    private int cycleCount;
    /**
     * Patterns 4 and 12 use it to choose which way lane moves.
     */
    int sideChoice = 0;
    private Random randomG = null;
    private Random randomH = null;
    private int randomOffset;
    private int span;
    private int spanCount;
    private Random randomI = null;
    private Random randomJ = null;
    private int randomOffset2;
    private int span2;
    private int spanCount2;
    /**
     * Pattern 7 sub-step: 0 lowers lane past upperBound - margin, 1 raises it back above
     * upperBound.
     */
    private int settleState = 0;
    private int margin = 20;
    private boolean idle = false;

    public PathAnimator() {
        this.phase = 0;
        this.running = false;
    }

    /**
     * Stores every value without checks, so the bound ordering each pattern needs is up to the
     * caller; phase is left as it is, so switching state here continues in whatever phase the
     * previous pattern left.
     */
    public final void configure(int width, int height, int minX, int lowerBound,
                                int maxX, int upperBound, int stepUnit, int seed, int state) {
        this.width = width;
        this.height = height;
        this.minX = minX;
        this.maxX = maxX;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.stepUnit = stepUnit;
        this.seed = seed;
        this.state = state;
        // Step size scales with the screen width; tall screens use a smaller factor
        if (this.height > 440) {
            // With width 240 on a 320-high screen the other branch gives 480 / 240 = 2, and width
            // 360 on a 640-high screen gives 720 / 360 = 2; integer division truncates, so a width
            // under 120 (under 180 on a tall screen) gives speed 0 and nothing moves.
            this.speed = (this.width << 1) / 360;
        } else {
            this.speed = (this.width << 1) / 240;
        }
    }

    /**
     * Phase 0 with running set makes the next update() run the chosen pattern's setup again.
     */
    public final void start() {
        this.phase = 0;
        this.running = true;
    }

    /**
     * Only the four generators of patterns 0 and 10 are dropped; position, lane, direction, the
     * per-pattern counters and randomA through randomJ keep their values.
     */
    public final void reset() {
        this.phase = 0;
        if (this.mainRandom != null) this.mainRandom = null;
        if (this.spareRandom != null) this.spareRandom = null;
        if (this.moveRandom != null) this.moveRandom = null;
        if (this.reverseRandom != null) this.reverseRandom = null;
        this.running = false;
    }

    // Advances the selected movement pattern by one tick and returns the current direction
    public final int update() {
        // Phase 0 of each handled pattern returns without changes until running is true.
        switch (this.state) {
            // Pattern 0 crosses between minX and maxX while wandering in lane, reverses at each
            // end, and respawns at or past the edge it reached before travelling back.
            case 0: {
                switch (this.phase) {
                    case 0: {
                        if (this.running) {
                            // The break leaves the inner switch and reaches phase = 2 below, so
                            // movement starts on the next tick.
                            initialize();
                            break;
                        }
                        return this.direction;
                    }
                    case 1: {
                        // Entered once the moving step reaches an edge; flipping direction makes
                        // the next crossing go the other way.
                        this.direction = this.direction == 0 ? 1 : 0;
                        // The low 32 bits of the clock are added to seed with int wraparound, and
                        // the sum is kept, so each respawn reseeds mainRandom differently.
                        this.seed = (int) System.currentTimeMillis() + this.seed;
                        this.mainRandom.setSeed(this.seed);
                        // lane lands in [lowerBound, upperBound); nextInt throws
                        // IllegalArgumentException if upperBound is not above lowerBound.
                        this.randomValue = this.mainRandom.nextInt(this.upperBound - this.lowerBound);
                        this.lane = this.randomValue + this.lowerBound;
                        if (this.direction == 0) {
                            // Heading toward maxX, the respawn sits left of minX by 0 to |minX| +
                            // 99; for example minX -20 gives position -139 to -20.
                            int abs = Math.abs(this.minX);
                            this.randomValue = this.mainRandom.nextInt(abs + 100);
                            this.position = this.minX - this.randomValue;
                        } else {
                            // Heading toward minX, position is maxX plus 0 to maxX + 99, so it
                            // starts at or past maxX; maxX + 100 must be positive for nextInt.
                            this.randomValue = this.mainRandom.nextInt(this.maxX + 100);
                            this.position = this.randomValue + this.maxX;
                        }
                        break;
                    }
                    case 2: {
                        switch (this.direction) {
                            case 0: {
                                // Five equally likely moves: 0 advances, 1 and 2 advance while
                                // lowering or raising lane by speed, 3 and 4 change lane only, so
                                // position advances on about three ticks in five.
                                this.moveChoice = this.moveRandom.nextInt(5);
                                this.moveCount++;
                                if (this.moveChoice == 0) {
                                    this.position += this.speed;
                                } else if (this.moveChoice == 1) {
                                    this.position += this.speed;
                                    this.lane -= this.speed;
                                } else if (this.moveChoice == 2) {
                                    this.position += this.speed;
                                    this.lane += this.speed;
                                } else if (this.moveChoice == 3) {
                                    this.lane -= this.speed;
                                } else if (this.moveChoice == 4) {
                                    this.lane += this.speed;
                                }
                                // Clamping to maxX and switching to phase 1 makes the next tick
                                // respawn with the opposite direction.
                                if (this.position >= this.maxX) {
                                    this.position = this.maxX;
                                    this.moveCount = 0;
                                    this.phase = 1;
                                }
                                break;
                            }
                            case 1: {
                                // Mirror of the branch above, drawing from reverseRandom and
                                // stepping position down toward minX.
                                this.reverseChoice = this.reverseRandom.nextInt(5);
                                this.moveCount++;
                                if (this.reverseChoice == 0) {
                                    this.position -= this.speed;
                                } else if (this.reverseChoice == 1) {
                                    this.position -= this.speed;
                                    this.lane -= this.speed;
                                } else if (this.reverseChoice == 2) {
                                    this.position -= this.speed;
                                    this.lane += this.speed;
                                } else if (this.reverseChoice == 3) {
                                    this.lane -= this.speed;
                                } else if (this.reverseChoice == 4) {
                                    this.lane += this.speed;
                                }
                                if (this.position <= this.minX) {
                                    this.position = this.minX;
                                    this.moveCount = 0;
                                    this.phase = 1;
                                }
                                break;
                            }
                        }
                        // Returning here skips the phase = 2 line after the switch, so a phase 1
                        // set by an edge hit is kept.
                        return this.direction;
                    }
                    // Any other phase value leaves the pattern frozen.
                    default: {
                        return this.direction;
                    }
                }
                // Reached only by breaking out of phase 0 after initialize() or out of phase 1
                // after a respawn.
                this.phase = 2;
                break;
            }
            // Pattern 10 runs the same crossing cycle as pattern 0, but every move outcome only
            // steps position, so lane stays fixed during a crossing, and respawns start 100 units
            // nearer the range.
            case 10: {
                switch (this.phase) {
                    case 0: {
                        if (this.running) {
                            initialize();
                            break;
                        }
                        return this.direction;
                    }
                    case 1: {
                        this.direction = this.direction == 0 ? 1 : 0;
                        this.seed = (int) System.currentTimeMillis() + this.seed;
                        this.mainRandom.setSeed(this.seed);
                        this.randomValue = this.mainRandom.nextInt(this.upperBound - this.lowerBound);
                        this.lane = this.randomValue + this.lowerBound;
                        if (this.direction == 0) {
                            int abs = Math.abs(this.minX);
                            this.randomValue = this.mainRandom.nextInt(abs + 100);
                            // The extra 100 gives minX - r + 100; for example minX -20 gives -39
                            // to 80, so a crossing may begin inside the range.
                            this.position = this.minX - this.randomValue + 100;
                        } else {
                            this.randomValue = this.mainRandom.nextInt(this.maxX + 100);
                            // Likewise maxX + r - 100, so the start can be up to 100 below maxX.
                            this.position = this.randomValue + this.maxX - 100;
                        }
                        break;
                    }
                    case 2: {
                        switch (this.direction) {
                            case 0: {
                                this.moveChoice = this.moveRandom.nextInt(3);
                                this.moveCount++;
                                if (this.moveChoice == 0) {
                                    this.position += this.speed;
                                } else if (this.moveChoice == 1) {
                                    this.position += this.speed;
                                } else if (this.moveChoice == 2) {
                                    this.position += this.speed;
                                }
                                if (this.position >= this.maxX) {
                                    this.position = this.maxX;
                                    this.moveCount = 0;
                                    this.phase = 1;
                                }
                                break;
                            }
                            case 1: {
                                this.reverseChoice = this.reverseRandom.nextInt(3);
                                this.moveCount++;
                                if (this.reverseChoice == 0) {
                                    this.position -= this.speed;
                                } else if (this.reverseChoice == 1) {
                                    this.position -= this.speed;
                                } else if (this.reverseChoice == 2) {
                                    this.position -= this.speed;
                                }
                                if (this.position <= this.minX) {
                                    this.position = this.minX;
                                    this.moveCount = 0;
                                    this.phase = 1;
                                }
                                break;
                            }
                        }
                        return this.direction;
                    }
                    default: {
                        return this.direction;
                    }
                }
                this.phase = 2;
                break;
            }
            // Pattern 1 moves toward maxX in timed bursts along a lane drawn once at start and
            // wraps back to minX after passing maxX.
            case 1: {
                switch (this.phase) {
                    case 0: {
                        if (this.running) {
                            // Seeded once from clock plus seed; it is not cleared by reset().
                            if (this.randomA == null) this.randomA = new Random(System.currentTimeMillis() + this.seed);
                            this.position = this.minX;
                            this.choiceA = this.randomA.nextInt(this.upperBound - this.lowerBound);
                            this.lane = this.choiceA + this.lowerBound;
                            this.choiceA = this.randomA.nextInt(this.maxSteps - this.minSteps + 1);
                            // With the default multiplier of 2 to 5 and stepUnit 10, the burst
                            // lasts 20, 30, 40 or 50 ticks.
                            this.durationA = (this.choiceA + this.minSteps) * this.stepUnit;
                            this.phase = 2;
                            return this.direction;
                        }
                        return this.direction;
                    }
                    // Runs between bursts; the wrap check happens only here, so position can run
                    // past maxX by up to one burst before returning to minX.
                    case 1: {
                        this.choiceA = this.randomA.nextInt(this.maxSteps - this.minSteps + 1);
                        this.durationA = (this.choiceA + this.minSteps) * this.stepUnit;
                        if (this.position > this.maxX) this.position = this.minX;
                        this.phase = 2;
                        return this.direction;
                    }
                    case 2: {
                        // countA runs from 1 to durationA: the first durationA - 1 ticks move and
                        // the last one resets, so a burst of 20 moves 19 times, then this tick and
                        // the phase 1 tick stay still; a stepUnit of 0 gives duration 0 and no
                        // movement.
                        this.countA++;
                        if (this.countA < this.durationA) {
                            this.position += this.speed;
                        } else {
                            this.countA = 0;
                            this.phase = 1;
                        }
                        return this.direction;
                    }
                    default: {
                        return this.direction;
                    }
                }
            }
            // Pattern 2 mirrors pattern 1: it starts at maxX, steps position down, and wraps to
            // maxX once below minX.
            case 2: {
                switch (this.phase) {
                    case 0: {
                        if (this.running) {
                            if (this.randomB == null) this.randomB = new Random(System.currentTimeMillis() + this.seed);
                            this.position = this.maxX;
                            this.choiceB = this.randomB.nextInt(this.upperBound - this.lowerBound);
                            this.lane = this.choiceB + this.lowerBound;
                            this.choiceB = this.randomB.nextInt(this.maxSteps - this.minSteps + 1);
                            this.durationB = (this.choiceB + this.minSteps) * this.stepUnit;
                            this.phase = 2;
                            return this.direction;
                        }
                        return this.direction;
                    }
                    case 1: {
                        this.choiceB = this.randomB.nextInt(this.maxSteps - this.minSteps + 1);
                        this.durationB = (this.choiceB + this.minSteps) * this.stepUnit;
                        if (this.position < this.minX) this.position = this.maxX;
                        this.phase = 2;
                        return this.direction;
                    }
                    case 2: {
                        this.countB++;
                        if (this.countB < this.durationB) {
                            this.position -= this.speed;
                        } else {
                            this.countB = 0;
                            this.phase = 1;
                        }
                        return this.direction;
                    }
                    default: {
                        return this.direction;
                    }
                }
            }
            // Pattern 3 leaves position in place except when wrapY() redraws it, and moves lane in
            // timed bursts whose direction randomD picks and wrapY() overrides at the bounds.
            case 3: {
                switch (this.phase) {
                    case 0: {
                        if (this.running) {
                            if (this.randomC == null) this.randomC = new Random(System.currentTimeMillis() + this.seed);
                            if (this.randomD == null) this.randomD = new Random(System.currentTimeMillis() + this.seed);
                            // lane starts at lowerBound and position anywhere in [minX, maxX);
                            // flip keeps its last value, which is 0 before any burst, so a first
                            // start decreases lane.
                            this.lane = this.lowerBound;
                            this.offset = this.randomC.nextInt(this.maxX - this.minX);
                            this.position = this.offset + this.minX;
                            this.offset = this.randomC.nextInt(this.maxSteps - this.minSteps + 1);
                            this.duration = (this.offset + this.minSteps) * this.stepUnit;
                            this.phase = 2;
                            return this.direction;
                        }
                        return this.direction;
                    }
                    case 1: {
                        // The random pick can be replaced at once by wrapY() if lane is already at
                        // a bound.
                        this.flip = this.randomD.nextInt(2);
                        this.offset = this.randomC.nextInt(this.maxSteps - this.minSteps + 1);
                        this.duration = (this.offset + this.minSteps) * this.stepUnit;
                        wrapY();
                        this.phase = 2;
                        return this.direction;
                    }
                    case 2: {
                        switch (this.flip) {
                            case 0: {
                                this.count++;
                                // Each burst moves duration - 1 times, and the wrapY() call after
                                // each move may reverse flip in the middle of a burst.
                                if (this.count < this.duration) {
                                    this.lane -= this.speed;
                                    wrapY();
                                } else {
                                    this.count = 0;
                                    this.phase = 1;
                                }
                                return this.direction;
                            }
                            case 1: {
                                this.count++;
                                if (this.count < this.duration) {
                                    this.lane += this.speed;
                                    wrapY();
                                } else {
                                    this.count = 0;
                                    this.phase = 1;
                                }
                                return this.direction;
                            }
                        }
                        return this.direction;
                    }
                }
                return this.direction;
            }
            // Pattern 4 alternates between diagonal runs, where lane decreases while position
            // increases, and runs that only increase lane; updateSide() turns lane around at the
            // bounds and wraps position to minX at maxX.
            case 4: {
                switch (this.phase) {
                    case 0: {
                        if (this.running) {
                            // Sets phase 2 itself because this pattern ends with break rather than
                            // a shared phase = 2 line.
                            initCycle();
                            this.phase = 2;
                        }
                        break;
                    }
                    case 1: {
                        // randomF picks the side and randomE the run length, then updateSide() may
                        // override the side from the current lane.
                        this.sideChoice = this.randomF.nextInt(2);
                        this.choice = this.randomE.nextInt(this.maxSteps - this.minSteps + 1);
                        this.cycleLength = (this.choice + this.minSteps) * this.stepUnit;
                        updateSide();
                        this.phase = 2;
                        break;
                    }
                    case 2: {
                        switch (this.sideChoice) {
                            case 0: {
                                // As in pattern 1, a run of cycleLength ticks moves cycleLength -
                                // 1 times.
                                this.cycleCount++;
                                if (this.cycleCount < this.cycleLength) {
                                    this.lane -= this.speed;
                                    this.position += this.speed;
                                    updateSide();
                                } else {
                                    this.cycleCount = 0;
                                    this.phase = 1;
                                }
                                break;
                            }
                            case 1: {
                                this.cycleCount++;
                                if (this.cycleCount < this.cycleLength) {
                                    this.lane += this.speed;
                                    updateSide();
                                } else {
                                    this.cycleCount = 0;
                                    this.phase = 1;
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            // Pattern 5 only decreases lane, in bursts; once lane reaches upperBound, wrapTop()
            // sends it back to a random point at or beyond lowerBound with a fresh position.
            case 5: {
                switch (this.phase) {
                    case 0: {
                        if (this.running) {
                            if (this.randomG == null) this.randomG = new Random(System.currentTimeMillis() + this.seed);
                            if (this.randomH == null) this.randomH = new Random(System.currentTimeMillis() + this.seed);
                            this.lane = this.lowerBound;
                            this.randomOffset = this.randomG.nextInt(this.maxX - this.minX);
                            this.position = this.randomOffset + this.minX;
                            this.randomOffset = this.randomG.nextInt(this.maxSteps - this.minSteps + 1);
                            this.span = (this.randomOffset + this.minSteps) * this.stepUnit;
                            this.phase = 2;
                            return this.direction;
                        }
                        return this.direction;
                    }
                    case 1: {
                        this.randomOffset = this.randomG.nextInt(this.maxSteps - this.minSteps + 1);
                        this.span = (this.randomOffset + this.minSteps) * this.stepUnit;
                        wrapTop();
                        this.phase = 2;
                        return this.direction;
                    }
                    case 2: {
                        // The pre-increment gives the same timing as the other burst counters: a
                        // span of 20 moves 19 times and then resets.
                        if (++this.spanCount < this.span) {
                            this.lane -= this.speed;
                            wrapTop();
                        } else {
                            this.spanCount = 0;
                            this.phase = 1;
                        }
                        return this.direction;
                    }
                }
                return this.direction;
            }
            // Pattern 11 is the counterpart of pattern 5: it increases lane in bursts and, on
            // reaching upperBound, restarts exactly at lowerBound with a new random position.
            case 11: {
                switch (this.phase) {
                    case 0: {
                        if (this.running) {
                            if (this.randomI == null) this.randomI = new Random(System.currentTimeMillis() + this.seed);
                            if (this.randomJ == null) this.randomJ = new Random(System.currentTimeMillis() + this.seed);
                            this.lane = this.lowerBound;
                            this.randomOffset2 = this.randomI.nextInt(this.maxX - this.minX);
                            this.position = this.randomOffset2 + this.minX;
                            this.randomOffset2 = this.randomI.nextInt(this.maxSteps - this.minSteps + 1);
                            this.span2 = (this.randomOffset2 + this.minSteps) * this.stepUnit;
                            this.phase = 2;
                            return this.direction;
                        }
                        return this.direction;
                    }
                    case 1: {
                        this.randomOffset2 = this.randomI.nextInt(this.maxSteps - this.minSteps + 1);
                        this.span2 = (this.randomOffset2 + this.minSteps) * this.stepUnit;
                        wrapBottom();
                        this.phase = 2;
                        return this.direction;
                    }
                    case 2: {
                        if (++this.spanCount2 < this.span2) {
                            this.lane += this.speed;
                            wrapBottom();
                        } else {
                            this.spanCount2 = 0;
                            this.phase = 1;
                        }
                        return this.direction;
                    }
                }
                return this.direction;
            }
            // Pattern 12 advances position every tick while lane moves with it; resetSide() turns
            // lane back at upperBound and restarts at minX and lowerBound once position reaches
            // maxX.
            case 12: {
                switch (this.phase) {
                    case 0: {
                        if (this.running) {
                            initCycle();
                            this.phase = 2;
                        }
                        break;
                    }
                    case 1: {
                        this.sideChoice = this.randomF.nextInt(2);
                        this.choice = this.randomE.nextInt(this.maxSteps - this.minSteps + 1);
                        this.cycleLength = (this.choice + this.minSteps) * this.stepUnit;
                        resetSide();
                        this.phase = 2;
                        break;
                    }
                    // Unlike pattern 4, this phase keeps no count and does not move to phase 1, so
                    // movement continues every tick.
                    case 2: {
                        switch (this.sideChoice) {
                            case 0: {
                                this.lane += this.speed;
                                this.position += this.speed;
                                resetSide();
                                break;
                            }
                            case 1: {
                                this.lane -= this.speed;
                                this.position += this.speed;
                                resetSide();
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            // Pattern 7 slides position from minX toward maxX in steps of 5, then dips lane below
            // upperBound - margin and raises it until it passes upperBound, where it rests.
            case 7: {
                switch (this.phase) {
                    case 0: {
                        if (this.running) {
                            this.position = this.minX;
                            this.lane = this.lowerBound;
                            this.settleState = 0;
                            this.phase = 1;
                        }
                        break;
                    }
                    case 1: {
                        if (this.position > this.maxX) {
                            // The steps are a fixed 5 rather than speed, and the approach ends
                            // within 5 of maxX; for example minX 0 and maxX 12 go 0, 5, 10 and
                            // then switch to phase 2 with position left at 10.
                            this.position -= 5;
                        } else if (this.position < this.maxX) {
                            this.position += 5;
                        }
                        if (Math.abs(this.position - this.maxX) < 5) {
                            this.phase = 2;
                        }
                        break;
                    }
                    case 2: {
                        switch (this.settleState) {
                            case 0: {
                                // With upperBound 200, margin 20 and speed 2, a lane starting at
                                // 300 drops to 178, the first value below 180; settleState 1 then
                                // raises it to 202, and it stays there. A lane already below 180
                                // skips the dip.
                                if (this.lane >= this.upperBound - this.margin) {
                                    this.lane -= this.speed;
                                } else if (this.lane <= this.upperBound - this.margin) {
                                    this.settleState = 1;
                                }
                                break;
                            }
                            case 1: {
                                // Once lane passes upperBound this branch does nothing more, so
                                // only start() moves the pattern again.
                                if (this.lane <= this.upperBound) {
                                    this.lane += this.speed;
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            // Pattern 8 is a one-shot run: position is not reset, it steps up by speed until it
            // reaches maxX, and then running is cleared, so start() is needed to run it again.
            case 8: {
                switch (this.phase) {
                    case 0: {
                        if (this.running) this.phase = 2;
                        break;
                    }
                    case 2: {
                        this.position += this.speed;
                        if (this.position >= this.maxX) {
                            this.phase = 0;
                            this.running = false;
                        }
                        break;
                    }
                }
                break;
            }
            // Pattern 9 steps position down until it is at or below maxX, then stops like pattern
            // 8; a position already at or below maxX takes one step and stops.
            case 9: {
                switch (this.phase) {
                    case 0: {
                        if (this.running) this.phase = 2;
                        break;
                    }
                    case 2: {
                        this.position -= this.speed;
                        if (this.position <= this.maxX) {
                            this.phase = 0;
                            this.running = false;
                        }
                        break;
                    }
                }
                break;
            }
        }
        // Reached by the patterns that end with break (0 and 10 after setup or respawn, then 4,
        // 12, 7, 8 and 9) and by unhandled state values.
        return this.direction;
    }

    /**
     * Sets up patterns 0 and 10. It creates the four shared generators if needed, then reseeds
     * mainRandom with seed alone, so the first direction, lane and start position depend only on
     * the current seed, while moveRandom and reverseRandom stay clock-seeded.
     */
    private void initialize() {
        if (this.mainRandom == null) this.mainRandom = new Random(System.currentTimeMillis() + this.seed);
        if (this.spareRandom == null) this.spareRandom = new Random(System.currentTimeMillis() + this.seed);
        if (this.moveRandom == null) this.moveRandom = new Random(System.currentTimeMillis() + this.seed);
        if (this.reverseRandom == null) this.reverseRandom = new Random(System.currentTimeMillis() + this.seed);
        this.mainRandom.setSeed(this.seed);
        this.randomValue = this.mainRandom.nextInt(2);
        // The minX or maxX set here is overwritten below; only the chosen direction survives.
        if (this.randomValue == 0) {
            this.position = this.minX;
            this.direction = 0;
        } else {
            this.position = this.maxX;
            this.direction = 1;
        }
        this.randomValue = this.mainRandom.nextInt(this.upperBound - this.lowerBound);
        this.lane = this.randomValue + this.lowerBound;
        if (this.direction == 0) {
            int abs = Math.abs(this.minX);
            this.randomValue = this.mainRandom.nextInt(abs + 100);
            // This is the same start range as a pattern 10 respawn, so pattern 0's first crossing
            // may begin inside the range while its later respawns start outside it.
            this.position = this.minX - this.randomValue + 100;
        } else {
            this.randomValue = this.mainRandom.nextInt(this.maxX + 100);
            this.position = this.randomValue + this.maxX - 100;
        }
        this.randomValue = this.mainRandom.nextInt(this.maxSteps - this.minSteps + 1);
    }

    /**
     * Bound check for pattern 3, run after each lane move and at each burst start. The first test
     * wins: lane at or below upperBound sets flip to 1; otherwise lane at or above lowerBound sets
     * flip to 0 and redraws position in [minX, maxX). lane is not clamped, so it can pass a bound
     * by up to speed - 1.
     */
    private void wrapY() {
        if (this.lane <= this.upperBound) {
            this.flip = 1;
            return;
        }
        if (this.lane >= this.lowerBound) {
            this.flip = 0;
            this.offset = this.randomC.nextInt(this.maxX - this.minX);
            this.position = this.offset + this.minX;
        }
    }

    /**
     * For pattern 5, once lane is at or below upperBound it becomes lowerBound plus 0 to
     * lowerBound - upperBound - 1; for example lowerBound 300 and upperBound 50 give 300 to 549,
     * and position is redrawn. nextInt throws IllegalArgumentException unless lowerBound exceeds
     * upperBound.
     */
    private void wrapTop() {
        if (this.lane <= this.upperBound) {
            this.randomOffset = this.randomG.nextInt(this.lowerBound - this.upperBound);
            this.lane = this.randomOffset + this.lowerBound;
            this.randomOffset = this.randomG.nextInt(this.maxX - this.minX);
            this.position = this.randomOffset + this.minX;
        }
    }

    /**
     * For pattern 11, at or past upperBound lane restarts exactly at lowerBound and position is
     * redrawn in [minX, maxX).
     */
    private void wrapBottom() {
        if (this.lane >= this.upperBound) {
            this.lane = this.lowerBound;
            this.randomOffset2 = this.randomI.nextInt(this.maxX - this.minX);
            this.position = this.randomOffset2 + this.minX;
        }
    }

    /**
     * Shared start for patterns 4 and 12: it creates randomE and randomF on first use, puts the
     * point at minX and lowerBound, and draws the first cycleLength; callers set phase 2
     * afterwards.
     */
    private void initCycle() {
        if (this.randomE == null) this.randomE = new Random(System.currentTimeMillis() + this.seed);
        if (this.randomF == null) this.randomF = new Random(System.currentTimeMillis() + this.seed);
        this.lane = this.lowerBound;
        this.position = this.minX;
        this.choice = this.randomE.nextInt(this.maxSteps - this.minSteps + 1);
        this.cycleLength = (this.choice + this.minSteps) * this.stepUnit;
    }

    /**
     * For pattern 4, lane at or below upperBound forces sideChoice 1; otherwise lane at or above
     * lowerBound forces 0. Reaching maxX wraps position to minX and leaves lane unchanged.
     */
    private void updateSide() {
        if (this.lane <= this.upperBound) {
            this.sideChoice = 1;
        } else if (this.lane >= this.lowerBound) {
            this.sideChoice = 0;
        }
        if (this.position >= this.maxX) {
            this.position = this.minX;
        }
    }

    /**
     * For pattern 12, lane at or above upperBound switches to sideChoice 1, where lane decreases.
     * Reaching maxX overrides that with a restart at minX and lowerBound on sideChoice 0, so
     * within a run this method only ever switches 0 to 1.
     */
    private void resetSide() {
        if (this.lane >= this.upperBound) this.sideChoice = 1;
        if (this.position >= this.maxX) {
            this.sideChoice = 0;
            this.position = this.minX;
            this.lane = this.lowerBound;
        }
    }
}
