package engine.res.gfx.anim;

import engine.res.io.ResourceFile;

/**
 * The sprites of the object types, read from /im/sprite.dat.
 */
public class SpriteSet {
    public void load(ResourceFile file) {
        throw new IllegalStateException("unwritten");
    }

    public void unload() {
        throw new IllegalStateException("unwritten");
    }
}
