package unnamed;

import engine.map.GameCanvas;

/**
 * A layer of the map's npcs, monsters or effects, with their behaviour.
 */
public class SpriteLayer extends GameCanvas {
    public SpriteLayer(boolean animated, GameScreen game, int capacity, int frames) {
        super(animated);
        throw new IllegalStateException("unwritten");
    }

    public int indexOf(int id) {
        throw new IllegalStateException("unwritten");
    }

    public String nameOf(int index) {
        throw new IllegalStateException("unwritten");
    }

    public int countOf(int index) {
        throw new IllegalStateException("unwritten");
    }

    public void setCount(int index, int count, int unused) {
        throw new IllegalStateException("unwritten");
    }

    public void setValue(int index, short value, boolean on) {
        throw new IllegalStateException("unwritten");
    }

    public void setState(int index, int state, int frame) {
        throw new IllegalStateException("unwritten");
    }

    public void setMoving(int index, int moving) {
        throw new IllegalStateException("unwritten");
    }

    public int getMoving(int index) {
        throw new IllegalStateException("unwritten");
    }

    public void setFacing(int index, int facing) {
        throw new IllegalStateException("unwritten");
    }

    public void remove(int index, boolean removed) {
        throw new IllegalStateException("unwritten");
    }

    public short getTileX(int index) {
        throw new IllegalStateException("unwritten");
    }

    public short getTileY(int index) {
        throw new IllegalStateException("unwritten");
    }

    public short getHp(int index) {
        throw new IllegalStateException("unwritten");
    }

    public short getMaxHp(int index) {
        throw new IllegalStateException("unwritten");
    }

    public int getArg(int index) {
        throw new IllegalStateException("unwritten");
    }
}
