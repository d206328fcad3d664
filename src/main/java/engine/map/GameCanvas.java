package engine.map;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import engine.res.gfx.anim.SpriteSet;
import engine.ui.Widget;

/**
 * A layer of actors on the map. Each actor has an object type (its sprite comes from the
 * registry), a map position (the corner of its frame), an action of its sprite and a frame in it,
 * and the values its map line or its spawner gave it. Painting the layer advances and draws its
 * actors: the animation steps a frame, handleAction runs on an action's last frame, update runs
 * once a frame; a subclass writes those two hooks.
 */
public class GameCanvas {
    private final boolean animated;
    protected byte kind;
    protected int size;
    protected short[] type;
    protected int[] x;
    protected int[] y;
    protected short[] homeX;
    protected short[] homeY;
    protected byte[] id;
    protected byte[] action;
    protected byte[] frame;
    protected byte[] nextAction;
    protected boolean[] mirror;
    protected boolean[] removed;
    protected boolean[] dead;
    protected String[] text;
    protected byte[] a;
    protected byte[] b;
    protected byte[] c;
    protected int[] value;
    private SpriteSet.Sprite[] sprite;
    private int[] order;

    /** An animated layer steps its actors' frames as it paints them. */
    public GameCanvas(boolean animated) {
        this.animated = animated;
        // A new layer has no room, so addObject returns -1 until load gives it a capacity.
        load(0, (byte) 0);
    }

    /**
     * Reallocates every array, which drops all actors.
     */
    public void load(int capacity, byte kind) {
        this.kind = kind;
        size = 0;
        type = new short[capacity];
        x = new int[capacity];
        y = new int[capacity];
        homeX = new short[capacity];
        homeY = new short[capacity];
        id = new byte[capacity];
        action = new byte[capacity];
        frame = new byte[capacity];
        nextAction = new byte[capacity];
        mirror = new boolean[capacity];
        removed = new boolean[capacity];
        dead = new boolean[capacity];
        text = new String[capacity];
        a = new byte[capacity];
        b = new byte[capacity];
        c = new byte[capacity];
        value = new int[capacity];
        sprite = new SpriteSet.Sprite[capacity];
        order = new int[capacity];
    }

    /** Empties the layer. */
    public void reset() {
        // Only references are cleared. The other values stay until addObject overwrites them.
        for (int i = 0; i < size; i++) {
            text[i] = null;
            sprite[i] = null;
        }
        size = 0;
    }

    public void dispose() {
        reset();
        // Keeps kind and leaves no room.
        load(0, kind);
    }

    /**
     * Adds an actor in the first removed slot or after the others; returns its slot, or -1 when
     * the layer is full.
     */
    public int addObject(int x, int y, short type, byte id, byte action, boolean mirror, String text, byte a,
            byte b, byte c) {
        int i = 0;
        // The first removed slot is reused. Without one, the actor goes after the last, and the
        // layer is full only when size equals the capacity.
        while (i < size && !removed[i]) {
            i++;
        }
        if (i == this.type.length) {
            System.out.println("layer " + kind + " full");
            return -1;
        }
        if (i == size) {
            size++;
        }
        this.type[i] = type;
        this.x[i] = x;
        this.y[i] = y;
        // The home position is stored as a short.
        homeX[i] = (short) x;
        homeY[i] = (short) y;
        this.id[i] = id;
        this.action[i] = action;
        frame[i] = 0;
        // -1 means no override, so the sprite's own next action applies.
        nextAction[i] = -1;
        this.mirror[i] = mirror;
        removed[i] = false;
        dead[i] = false;
        this.text[i] = text;
        this.a[i] = a;
        this.b[i] = b;
        this.c[i] = c;
        value[i] = 0;
        // The slot may now hold another type, so its cached sprite is dropped.
        sprite[i] = null;
        return i;
    }

    public int count() {
        return size;
    }

    public short typeOf(int i) {
        return type[i];
    }

    public int getX(int i) {
        return x[i];
    }

    public int getY(int i) {
        return y[i];
    }

    public void setPosition(int i, int toX, int toY) {
        x[i] = toX;
        y[i] = toY;
    }

    /** Moves an actor by its action's step. */
    public void move(int i) {
        x[i] += getStepX(i);
        y[i] += getVelocityY(i);
    }

    public void moveBy(int i, int down, int right) {
        x[i] += right;
        y[i] += down;
    }

    public int actionOf(int i) {
        return action[i];
    }

    public void setAction(int i, int act, int at) {
        action[i] = (byte) act;
        frame[i] = (byte) at;
        nextAction[i] = -1;
    }

    /** The action that follows when the current one has shown its last frame. */
    public void setActorNextAction(int i, byte act) {
        nextAction[i] = act;
    }

    /** Draws the actor mirrored, facing left. */
    public void setActorMode(int i, boolean mirrored) {
        mirror[i] = mirrored;
    }

    /** The actor stands still on the first frame of its first action. */
    public void setEffect(int i) {
        setAction(i, 0, 0);
    }

    /** The actor faces its sprite's own way again. */
    public void setMode(int i) {
        mirror[i] = false;
    }

    public boolean isRemoved(int i) {
        return removed[i];
    }

    public void setRemoved(int i, boolean gone) {
        removed[i] = gone;
    }

    public boolean isDead(int i) {
        return dead[i];
    }

    public byte switchOf(int i) {
        return a[i];
    }

    public byte paramOf(int i) {
        return b[i];
    }

    /** The sprite of an actor's type, found once it is first needed. */
    protected SpriteSet.Sprite spriteOf(int i) {
        if (sprite[i] == null) {
            // A name that is not found leaves the entry null, so the lookup repeats on every call.
            sprite[i] = SpriteSet.find(ResourceRegistry.nameOf(type[i]));
        }
        return sprite[i];
    }

    /** The current frame's data of an actor, or null when its sprite or action is missing. */
    protected short[] frameOf(int i) {
        SpriteSet.Sprite s = spriteOf(i);
        if (s == null || action[i] < 0 || action[i] >= s.actions.length || s.actions[action[i]].length == 0) {
            return null;
        }
        byte[] frames = s.actions[action[i]];
        // The modulo keeps a frame set past the action's end inside it. Frame data holds the
        // source x, y, width and height at 0..3 and the box's x, y, width and height at 4..7.
        return s.frames[frames[frame[i] % frames.length]];
    }

    /** The left of the actor's box from its x; a mirrored frame has its box mirrored. */
    public int getOffsetX(int i) {
        short[] f = frameOf(i);
        if (f == null) {
            return 0;
        }
        // A mirrored box is measured from the frame's right edge. For example, frame width 32, box
        // x 4 and box width 10 give 32 - 4 - 10 = 18.
        return mirror[i] ? f[2] - f[4] - f[6] : f[4];
    }

    public int getOffsetY(int i) {
        short[] f = frameOf(i);
        return f == null ? 0 : f[5];
    }

    public int getWidth(int i) {
        short[] f = frameOf(i);
        return f == null ? 0 : f[6];
    }

    public int getHeight(int i) {
        short[] f = frameOf(i);
        return f == null ? 0 : f[7];
    }

    /** The actor's step to the right a tick in its current action. */
    public int getStepX(int i) {
        SpriteSet.Sprite s = spriteOf(i);
        if (s == null || action[i] < 0 || action[i] >= s.dx.length) {
            return 0;
        }
        // A mirrored actor steps the other way.
        return mirror[i] ? -s.dx[action[i]] : s.dx[action[i]];
    }

    public int getVelocityY(int i) {
        SpriteSet.Sprite s = spriteOf(i);
        if (s == null || action[i] < 0 || action[i] >= s.dy.length) {
            return 0;
        }
        return s.dy[action[i]];
    }

    /** Runs when an actor's action shows its last frame. */
    public void handleAction(int i) {
    }

    /** Runs once a frame for each actor in play. */
    public void update(int i) {
    }

    /** Steps an actor's animation: on after the last frame to the next action, or around again. */
    protected void advance(int i) {
        SpriteSet.Sprite s = spriteOf(i);
        if (!animated || s == null || action[i] < 0 || action[i] >= s.actions.length) {
            return;
        }
        int length = s.actions[action[i]].length;
        // On the last frame the hook runs first. It may remove the actor or set nextAction before
        // the next action is chosen.
        if (frame[i] >= length - 1) {
            handleAction(i);
            if (removed[i]) {
                return;
            }
            int next = nextAction[i] >= 0 ? nextAction[i] : s.next[action[i]];
            // A next action of -2 removes the actor. Other negative values keep the current action
            // and restart it from frame 0.
            if (next == -2) {
                removed[i] = true;
                return;
            }
            if (next >= 0) {
                action[i] = (byte) next;
            }
            nextAction[i] = -1;
            frame[i] = 0;
        } else {
            frame[i]++;
        }
    }

    /**
     * Advances and draws the actors in play; with a view, only those inside it from the camera
     * are drawn, and sorted draws the lower ones over the higher ones.
     */
    public void paintVisible(Graphics g, Widget view, boolean sorted) {
        int shown = 0;
        for (int i = 0; i < size; i++) {
            if (removed[i]) {
                continue;
            }
            // advance runs before update, and either can remove the actor. A removed actor is
            // neither updated nor drawn.
            advance(i);
            if (!removed[i]) {
                update(i);
            }
            if (!removed[i] && (view == null || inView(i, view))) {
                int at = shown++;
                // This is an insertion sort on the bottom edge. Actors with equal bottoms keep
                // their slot order, and greater bottoms are drawn later, on top.
                while (sorted && at > 0 && bottom(order[at - 1]) > bottom(i)) {
                    order[at] = order[at - 1];
                    at--;
                }
                order[at] = i;
            }
        }
        for (int k = 0; k < shown; k++) {
            paintFade(g, order[k]);
        }
    }

    public void paintLayer(Graphics g) {
        paintVisible(g, null, false);
    }

    private int bottom(int i) {
        return y[i] + getOffsetY(i) + getHeight(i);
    }

    private boolean inView(int i, Widget view) {
        short[] f = frameOf(i);
        int w = f == null ? 0 : f[2];
        int h = f == null ? 0 : f[3];
        // The frame's full width and height from x, y are tested against the camera position and
        // the widget's size.
        return x[i] + w >= Camera.getX() && x[i] < Camera.getX() + view.width && y[i] + h >= Camera.getY()
                && y[i] < Camera.getY() + view.height;
    }

    /** Draws one actor where it stands, as it is. */
    public void paintFade(Graphics g, int i) {
        short[] f = frameOf(i);
        if (f == null) {
            return;
        }
        try {
            // spriteOf is not null here, because frameOf returned a frame. A failure is caught so
            // the other actors are still drawn.
            g.drawRegion(spriteOf(i).image(), f[0], f[1], f[2], f[3], mirror[i] ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
                    x[i] - Camera.getX(), y[i] - Camera.getY(), Graphics.LEFT | Graphics.TOP);
        } catch (Exception e) {
            System.out.println("paintActor=" + e.toString());
        }
    }
}
