/*
 * Filled once when the class loads; type 306 shots read both tables at their angle modulo 120.
 */
package unnamed;

/**
 * Trigonometry tables: 120 steps to the circle, scaled by 1000.
 */
public final class SpriteList {
    public static final int[] cosTable = new int[120];
    public static final int[] sinTable = new int[120];

    static {
        for (int i = 0; i < 120; i++) {
            double angle = Math.PI * 2 * i / 120;
            // Rounds to nearest: step 30, a quarter turn, gives cos 0 and sin 1000.
            cosTable[i] = (int) Math.floor(Math.cos(angle) * 1000 + 0.5);
            sinTable[i] = (int) Math.floor(Math.sin(angle) * 1000 + 0.5);
        }
    }

    private SpriteList() {
    }
}
