package engine.res.gfx.anim;

/**
 * A second animation instance of the hero.
 */
public class AnimPlayer {
    public void dispose() {
        throw new IllegalStateException("unwritten");
    }
}
