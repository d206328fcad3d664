package engine.res.gfx.anim;

import java.io.IOException;
import java.util.Vector;

import engine.res.io.ResourceFile;

/**
 * The item table of /im/goods.bin, one id a line:
 * <pre>
 * ID ICON C0 C1 C2 C3 C4 C5 C6 C7 C8 C9 NAME DESCRIPTION
 * </pre>
 * ICON is the id's place in the icon sheet, C0..C9 its number columns (5 a duration in units of
 * 15 frames, 7 the value that getValue reads, 8 an amount, 9 a cost), NAME one word and the rest
 * of the line its description.
 */
public final class DataTable {
    private static int[][] columns = new int[0][];
    private static int[] icons = new int[0];
    private static String[] names = new String[0];
    private static String[] descriptions = new String[0];

    private DataTable() {
    }

    public static void read(String path) throws IOException {
        ResourceFile file = new ResourceFile(path);
        Vector lines = new Vector();
        int count = 0;
        for (String[] words; (words = file.nextLine()) != null;) {
            lines.addElement(words);
            // The table is sized by the highest id, not by the line count. Ids 0 and 3 give four
            // entries; 1 and 2 keep zero columns and null texts.
            count = Math.max(count, Integer.parseInt(words[0]) + 1);
        }
        file.close();
        // A bad number in the first pass throws before these are replaced, so the old table stays.
        columns = new int[count][10];
        icons = new int[count];
        names = new String[count];
        descriptions = new String[count];
        for (int i = 0; i < lines.size(); i++) {
            String[] words = (String[]) lines.elementAt(i);
            int id = Integer.parseInt(words[0]);
            icons[id] = Integer.parseInt(words[1]);
            for (int c = 0; c < 10; c++) {
                // A line needs at least 13 words; fewer throw.
                columns[id][c] = Integer.parseInt(words[2 + c]);
            }
            names[id] = words[12];
            StringBuffer text = new StringBuffer();
            // Description words are joined again with one space each, so a run of spaces in the
            // file comes back as one.
            for (int w = 13; w < words.length; w++) {
                text.append(w > 13 ? " " : "").append(words[w]);
            }
            descriptions[id] = text.toString();
        }
    }

    public static int get(int id, int column) {
        return columns[id][column];
    }

    public static int getValue(int id) {
        return columns[id][7];
    }

    public static int iconOf(int id) {
        return icons[id];
    }

    public static String nameOf(int id) {
        return names[id];
    }

    public static String descOf(int id) {
        return descriptions[id];
    }
}
