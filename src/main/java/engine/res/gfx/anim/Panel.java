package engine.res.gfx.anim;

import java.io.IOException;
import java.util.Vector;

import engine.res.io.ResourceFile;

/**
 * The crafting list of /im/hc.dat, one recipe a line: the product's id, then each ingredient's
 * id and amount. The list shows some rows at a time; the cursor is a row of them.
 */
public final class Panel {
    private int[][] recipes;
    private int rows = 1;
    private int top;
    private int cursor;

    public Panel(String path) throws IOException {
        ResourceFile file = new ResourceFile(path);
        Vector lines = new Vector();
        for (String[] words; (words = file.nextLine()) != null;) {
            int[] recipe = new int[words.length];
            for (int i = 0; i < words.length; i++) {
                recipe[i] = Integer.parseInt(words[i]);
            }
            lines.addElement(recipe);
        }
        file.close();
        recipes = new int[lines.size()][];
        lines.copyInto(recipes);
    }

    public void setLayout(int columns, int rows) {
        // columns is not used; rows is how many recipes show at once.
        this.rows = rows;
    }

    /** Puts the list back at its top. */
    public void setSelection(int index) {
        // The index is not used.
        top = 0;
        cursor = 0;
    }

    public int size() {
        return recipes.length;
    }

    /** The cursor's row on screen. */
    public int cursor() {
        return cursor;
    }

    /** The recipe shown on a row, or -1. */
    public int itemAt(int row) {
        int recipe = top + row;
        // Rows count from the first shown recipe: top 3 and row 1 give recipe 4.
        return row >= 0 && recipe < recipes.length ? recipe : -1;
    }

    /** The product of a recipe. */
    public int itemId(int recipe) {
        return recipe < 0 ? -1 : recipes[recipe][0];
    }

    /** How many ingredients a recipe has. */
    public int countOf(int recipe) {
        // A trailing odd number is dropped: 6 numbers give 2 ingredients.
        return (recipes[recipe].length - 1) / 2;
    }

    public String ingredientName(int recipe, int part) {
        return DataTable.nameOf(recipes[recipe][1 + part * 2]);
    }

    public int ingredientAmount(int recipe, int part) {
        return recipes[recipe][2 + part * 2];
    }

    public int getSelectedItem() {
        return itemId(itemAt(cursor));
    }

    /** Crafts the recipe under the cursor: 2 when made, 0 when an ingredient is short. */
    public byte apply() {
        // The cursor's row must show a recipe; with an empty list this throws.
        int[] recipe = recipes[itemAt(cursor)];
        for (int part = 1; part < recipe.length; part += 2) {
            // Every ingredient is checked before any is taken, so a short one takes nothing.
            if (Inventory.count(recipe[part]) < recipe[part + 1]) {
                return 0;
            }
        }
        for (int part = 1; part < recipe.length; part += 2) {
            // consume acts on the item that use names, so the two go in this order.
            Inventory.use(recipe[part]);
            Inventory.consume(recipe[part + 1]);
        }
        // The ingredients are taken by now. A full bag leaves the product out with a message.
        Inventory.add(recipe[0], 1);
        return 2;
    }

    public void moveUp() {
        // The cursor moves first; on the top row the list scrolls instead.
        if (cursor > 0) {
            cursor--;
        } else if (top > 0) {
            top--;
        }
    }

    public void moveDown() {
        // Stops at the last recipe. Past the last visible row the list scrolls.
        if (top + cursor + 1 < recipes.length) {
            if (cursor < rows - 1) {
                cursor++;
            } else {
                top++;
            }
        }
    }

    public void release() {
        recipes = new int[0][];
    }
}
