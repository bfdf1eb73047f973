import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A menu button that slides in from its start point to its target.
 * Its image holds one frame per state (idle, pressed) of the button's size.
 */
public final class Button {

    private Sprite sprite;
    private int x, y;
    private int startX, startY;
    private int targetX, targetY;
    private int width, height;
    private float ease;
    private int maxStep;
    // 0 rightwards, 1 leftwards to targetX; 2 downwards, 3 upwards to targetY
    private int type;
    private boolean visible = true;
    // true once the button has arrived at its target
    private boolean active = false;

    public Button(Image image, int x, int y, int targetX, int targetY, int width, int height,
            String label, int padX, int padY, float ease, int maxStep, int type, boolean focused) {
        if (image != null) {
            sprite = new Sprite(image, width, height);
        }
        this.startX = x;
        this.startY = y;
        this.targetX = targetX;
        this.targetY = targetY;
        this.width = width;
        this.height = height;
        this.ease = ease;
        this.maxStep = maxStep;
        this.type = type;
        this.x = x;
        this.y = y;
    }

    public void update() {
        if (active) {
            return;
        }
        // Types 0 and 1 move only along x, and 2 and 3 only along y. step picks the direction from
        // the two positions, so the type only chooses the axis.
        if (type < 2) {
            x = step(x, targetX);
            active = x == targetX;
        } else {
            y = step(y, targetY);
            active = y == targetY;
        }
    }

    // Moves a share of the remaining distance, at least one pixel and at most maxStep.
    private int step(int from, int to) {
        int distance = Math.abs(to - from);
        // With ease 0.25 and maxStep 12, 100 pixels left gives 25, which is cut to 12; 3 left
        // gives 0, which is raised to 1. With ease at most 1 no step overshoots, so the button
        // lands exactly on its target.
        int move = (int) (distance * ease);
        if (move > maxStep) {
            move = maxStep;
        } else if (move < 1) {
            move = Math.min(1, distance);
        }
        return from < to ? from + move : from - move;
    }

    public void paint(Graphics g) {
        if (visible && sprite != null) {
            sprite.setPosition(x, y);
            sprite.paint(g);
        }
    }

    /**
     * True once the button has arrived, or after setActive(true).
     */
    public boolean isIdle() {
        return active;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setPressed(boolean pressed) {
        // Frame 1 is the pressed state; an image with a single frame keeps frame 0.
        if (sprite != null && sprite.getFrameSequenceLength() > 1) {
            sprite.setFrame(pressed ? 1 : 0);
        }
    }

    // Showing a button again sends it back to its start so that it slides in again.
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (visible) {
            x = startX;
            y = startY;
            active = false;
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
