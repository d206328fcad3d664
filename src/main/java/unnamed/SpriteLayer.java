package unnamed;

import javax.microedition.lcdui.Graphics;

import engine.map.Camera;
import engine.map.GameCanvas;

/**
 * A layer of the map's npcs, monsters or effects. An actor's id (from its map line) names it to
 * the scripts, its text is its script label, and a moving actor walks by its action's step and
 * stops at walls.
 */
public class SpriteLayer extends GameCanvas {
    /** The type of a save point: the hero standing on it may save once a visit. */
    public static final short SAVE_POINT = 190;
    private final GameScreen game;
    private byte[] moving;

    public SpriteLayer(boolean animated, GameScreen game, int capacity, int range) {
        super(animated);
        this.game = game;
        load(capacity, (byte) 0);
    }

    public void load(int capacity, byte kind) {
        super.load(capacity, kind);
        moving = new byte[capacity];
    }

    public int addObject(int x, int y, short type, byte id, byte action, boolean mirror, String text, byte a,
            byte b, byte c) {
        int i = super.addObject(x, y, type, id, action, mirror, text, a, b, c);
        if (i >= 0) {
            moving[i] = 0;
        }
        return i;
    }

    public void update(int i) {
        if (type[i] == SAVE_POINT) {
            Hero hero = game.gameWorld;
            int h = hero.heroIndex;
            int left = hero.getX(h) + hero.getOffsetX(h);
            int top = hero.getY(h) + hero.getOffsetY(h);
            boolean on = left < x[i] + getOffsetX(i) + getWidth(i) && x[i] + getOffsetX(i) < left + hero.getWidth(h)
                    && top < y[i] + getOffsetY(i) + getHeight(i) && y[i] + getOffsetY(i) < top + hero.getHeight(h);
            if (on && value[i] == 0 && hero.questPhase == 0) {
                hero.questPhase = 1;
            } else if (!on && value[i] != 0) {
                hero.questPhase = 0;
            }
            value[i] = on ? 1 : 0;
        }
        if (moving[i] != 0) {
            int toX = x[i] + getStepX(i);
            int toY = y[i] + getVelocityY(i);
            int footX = toX + getOffsetX(i) + getWidth(i) / 2;
            int footY = toY + getOffsetY(i) + getHeight(i) - 1;
            if (Camera.getTileAt(footX, footY) != 1) {
                move(i);
            }
        }
    }

    /** Damage numbers (types 401 to 404) show their text over their sprite. */
    public void paintFade(Graphics g, int i) {
        super.paintFade(g, i);
        if (type[i] >= 401 && type[i] <= 404 && text[i] != null) {
            g.setFont(GameScreen.smallFont);
            g.setColor(type[i] == 402 ? 0xFF3030 : type[i] == 404 ? 0xFFFF00 : 0xFFFFFF);
            g.drawString(text[i], x[i] - Camera.getX(), y[i] - Camera.getY(), Graphics.LEFT | Graphics.TOP);
        }
    }

    /** The slot of the actor with this id, or -1. */
    public int indexOf(int actorId) {
        for (int i = 0; i < size; i++) {
            if (id[i] == actorId) {
                return i;
            }
        }
        return -1;
    }

    /** The actor's script label. */
    public String nameOf(int i) {
        return text[i];
    }

    public int countOf(int i) {
        return value[i];
    }

    public void setCount(int i, int count, int unused) {
        value[i] = count;
    }

    public void setMoving(int i, int on) {
        moving[i] = (byte) on;
    }

    public int getMoving(int i) {
        return moving[i];
    }

    /** Where the actor was placed. */
    public short getTileX(int i) {
        return homeX[i];
    }

    public short getTileY(int i) {
        return homeY[i];
    }

    public short getHp(int i) {
        throw new IllegalStateException("unwritten");
    }

    public short getMaxHp(int i) {
        throw new IllegalStateException("unwritten");
    }
}
