package engine.res.gfx.anim;

/**
 * A second player of the hero's animation. It holds no frames of its own: the hero's layer plays
 * the sprites, so dispose has nothing to release.
 */
public class AnimPlayer {
    public void dispose() {
    }
}
