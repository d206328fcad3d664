package engine.res.gfx.anim;

/**
 * The hero's second animation player. The hero's layer plays its sprites, so the player holds
 * nothing that dispose has to release.
 */
public class AnimPlayer {
    /**
     * Does nothing, so it may be called any number of times.
     */
    public void dispose() {
    }
}
