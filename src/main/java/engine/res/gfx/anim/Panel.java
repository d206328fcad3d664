package engine.res.gfx.anim;

/**
 * The crafting list of /im/hc.dat: recipes with their ingredients and amounts.
 */
public final class Panel {
    public Panel(String path) {
        throw new IllegalStateException("unwritten");
    }

    public void setLayout(int columns, int rows) {
        throw new IllegalStateException("unwritten");
    }

    public void setSelection(int index) {
        throw new IllegalStateException("unwritten");
    }

    public int size() {
        throw new IllegalStateException("unwritten");
    }

    public int cursor() {
        throw new IllegalStateException("unwritten");
    }

    public int itemAt(int index) {
        throw new IllegalStateException("unwritten");
    }

    public int itemId(int item) {
        throw new IllegalStateException("unwritten");
    }

    public int countOf(int item) {
        throw new IllegalStateException("unwritten");
    }

    public String ingredientName(int recipe, int ingredient) {
        throw new IllegalStateException("unwritten");
    }

    public int ingredientAmount(int recipe, int ingredient) {
        throw new IllegalStateException("unwritten");
    }

    public int getSelectedItem() {
        throw new IllegalStateException("unwritten");
    }

    public byte apply() {
        throw new IllegalStateException("unwritten");
    }

    public void moveUp() {
        throw new IllegalStateException("unwritten");
    }

    public void moveDown() {
        throw new IllegalStateException("unwritten");
    }

    public void release() {
        throw new IllegalStateException("unwritten");
    }
}
