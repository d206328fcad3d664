/*
 * Passes its bounds to Widget and adds no behaviour of its own.
 */
package unnamed;

import engine.ui.Widget;

public final class TouchPad extends Widget {
    public TouchPad(int x, int y, int width, int height, GameScreen game) {
        super(x, y, width, height);
    }
}
