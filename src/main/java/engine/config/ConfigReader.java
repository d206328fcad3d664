package engine.config;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import engine.res.io.ResourceFile;

/**
 * The distributor's settings: name=value lines in UTF-8, # starts a comment. keys and values hold
 * every setting in file order; entries are the values named entry0 .. entryN-1 (null where a file
 * leaves one out) and flags the numbers of flag0, flag1, ...
 */
public final class ConfigReader {
    public String[] keys = new String[0];
    public String[] values = new String[0];
    public String[] entries = new String[0];
    public int[] flags = new int[2];

    public void load(String path, int entryCount) throws IOException {
        ResourceFile file = new ResourceFile(path);
        Vector names = new Vector();
        Vector settings = new Vector();
        for (String line; (line = file.nextText()) != null;) {
            int eq = line.indexOf('=');
            // Lines without '=', or starting with it, are skipped.
            if (eq > 0) {
                names.addElement(line.substring(0, eq).trim());
                settings.addElement(line.substring(eq + 1).trim());
            }
        }
        file.close();
        keys = new String[names.size()];
        values = new String[settings.size()];
        names.copyInto(keys);
        settings.copyInto(values);
        entries = new String[entryCount];
        int flagCount = 0;
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].startsWith("flag")) {
                // The number after "flag" must be decimal, or parseInt throws out of load. For
                // example, flag0 and flag4 make flags 5 ints long; the minimum is 2.
                flagCount = Math.max(flagCount, Integer.parseInt(keys[i].substring(4)) + 1);
            }
        }
        flags = new int[Math.max(2, flagCount)];
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].startsWith("entry")) {
                int index = Integer.parseInt(keys[i].substring(5));
                // Entry numbers at or past entryCount are dropped.
                if (index < entryCount) {
                    entries[index] = values[i];
                }
            } else if (keys[i].startsWith("flag")) {
                // When a key repeats, the later line wins.
                flags[Integer.parseInt(keys[i].substring(4))] = Integer.parseInt(values[i]);
            }
        }
    }

    /** The distributor's own logo named by the setting logo, or null when it names none. */
    public Image createLogo() {
        for (int i = 0; i < keys.length; i++) {
            // The first logo line with a value is tried first. If its image fails to load, later
            // logo lines are tried.
            if (keys[i].equals("logo") && values[i].length() > 0) {
                try {
                    return Image.createImage(values[i]);
                } catch (IOException e) {
                    System.out.println("createLogo=" + e.toString());
                }
            }
        }
        return null;
    }
}
