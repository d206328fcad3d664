package engine.map;

import javax.microedition.lcdui.Graphics;

import engine.ui.Widget;

/**
 * A layer of actors on the map: their positions, actions and boxes.
 */
public class GameCanvas {
    public GameCanvas(boolean animated) {
        throw new IllegalStateException("unwritten");
    }

    public void initActors(int capacity, byte kind) {
        throw new IllegalStateException("unwritten");
    }

    public void load(int capacity, byte kind) {
        throw new IllegalStateException("unwritten");
    }

    public void reset() {
        throw new IllegalStateException("unwritten");
    }

    public void dispose() {
        throw new IllegalStateException("unwritten");
    }

    public int addObject(int x, int y, short type, byte facing, byte state, boolean hidden, String text,
            byte switchId, byte param, byte extra) {
        throw new IllegalStateException("unwritten");
    }

    public int count() {
        throw new IllegalStateException("unwritten");
    }

    public short typeOf(int index) {
        throw new IllegalStateException("unwritten");
    }

    public int getX(int index) {
        throw new IllegalStateException("unwritten");
    }

    public int getY(int index) {
        throw new IllegalStateException("unwritten");
    }

    public void setPosition(int index, int x, int y) {
        throw new IllegalStateException("unwritten");
    }

    public void move(int index) {
        throw new IllegalStateException("unwritten");
    }

    public void moveBy(int index, int dx, int dy) {
        throw new IllegalStateException("unwritten");
    }

    public int actionOf(int index) {
        throw new IllegalStateException("unwritten");
    }

    public void setAction(int index, int action, int frame) {
        throw new IllegalStateException("unwritten");
    }

    public void setActorNextAction(int index, byte action) {
        throw new IllegalStateException("unwritten");
    }

    public void setActorMode(int index, boolean loop) {
        throw new IllegalStateException("unwritten");
    }

    public void setMode(int mode) {
        throw new IllegalStateException("unwritten");
    }

    public void setEffect(int effect) {
        throw new IllegalStateException("unwritten");
    }

    public boolean isRemoved(int index) {
        throw new IllegalStateException("unwritten");
    }

    public void setRemoved(int index, boolean removed) {
        throw new IllegalStateException("unwritten");
    }

    public boolean isDead(int index) {
        throw new IllegalStateException("unwritten");
    }

    public byte paramOf(int index) {
        throw new IllegalStateException("unwritten");
    }

    public byte switchOf(int index) {
        throw new IllegalStateException("unwritten");
    }

    public int stateOf(int index) {
        throw new IllegalStateException("unwritten");
    }

    public int getOffsetX(int index) {
        throw new IllegalStateException("unwritten");
    }

    public int getOffsetY(int index) {
        throw new IllegalStateException("unwritten");
    }

    public int getWidth(int index) {
        throw new IllegalStateException("unwritten");
    }

    public int getHeight(int index) {
        throw new IllegalStateException("unwritten");
    }

    public int getBoxOffsetRight(int index) {
        throw new IllegalStateException("unwritten");
    }

    public int getBoxOffsetBottom(int index) {
        throw new IllegalStateException("unwritten");
    }

    public int getFootOffset(int index) {
        throw new IllegalStateException("unwritten");
    }

    public int getStepX(int index) {
        throw new IllegalStateException("unwritten");
    }

    public int getVelocityY(int index) {
        throw new IllegalStateException("unwritten");
    }

    public void paintVisible(Graphics g, Widget view, boolean sorted) {
        throw new IllegalStateException("unwritten");
    }

    public void paintLayer(Graphics g) {
        throw new IllegalStateException("unwritten");
    }

    public void paintFade(Graphics g, int level) {
        throw new IllegalStateException("unwritten");
    }
}
