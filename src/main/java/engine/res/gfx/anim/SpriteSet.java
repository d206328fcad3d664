package engine.res.gfx.anim;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import engine.res.io.ResourceFile;

/**
 * The sprites of the object types, read from /im/sprite.dat:
 * <pre>
 * sprite NAME IMAGE
 * frame SRCX SRCY WIDTH HEIGHT BOXX BOXY BOXWIDTH BOXHEIGHT
 * action NEXT DX DY FRAME...
 * </pre>
 * Frames and actions are numbered in their order under their sprite. An action shows its frames
 * one a tick and then goes on to action NEXT, or starts again when NEXT is -1; DX and DY are the
 * steps of a move a tick, DX toward the right for a sprite that is not mirrored.
 */
public class SpriteSet {
    /**
     * Static: every SpriteSet shares this one table, and unload empties it for all.
     */
    private static Hashtable sprites = new Hashtable();

    /** One sprite: its image, frames and actions. */
    public static final class Sprite {
        public final String imagePath;
        /** Per frame: source x, y, width, height, then the box's x, y, width, height. */
        public short[][] frames;
        public byte[][] actions;
        public byte[] next;
        public byte[] dx;
        public byte[] dy;
        private Image image;

        Sprite(String imagePath) {
            this.imagePath = imagePath;
        }

        /** The sprite's image, loaded on first use. */
        public Image image() throws IOException {
            // A failed load throws and leaves image null, so the next call tries again.
            if (image == null) {
                image = Image.createImage(imagePath);
            }
            return image;
        }
    }

    /**
     * Lines of any other kind are skipped. The file is left open.
     */
    public void load(ResourceFile file) {
        Sprite sprite = null;
        Vector frames = new Vector();
        Vector actions = new Vector();
        for (String[] words; (words = file.nextLine()) != null;) {
            if (words[0].equals("sprite")) {
                // Finishes the sprite before. finish with no sprite keeps the vectors, so frame
                // and action lines ahead of the first sprite line go to the first sprite.
                finish(sprite, frames, actions);
                sprite = new Sprite(words[2]);
                // A repeated name replaces the earlier sprite.
                sprites.put(words[1], sprite);
            } else if (words[0].equals("frame")) {
                short[] frame = new short[8];
                for (int i = 0; i < 8; i++) {
                    frame[i] = Short.parseShort(words[i + 1]);
                }
                frames.addElement(frame);
            } else if (words[0].equals("action")) {
                // Kept as words until finish, which parses them per sprite.
                actions.addElement(words);
            }
        }
        // The last sprite has no later sprite line to finish it.
        finish(sprite, frames, actions);
    }

    private static void finish(Sprite sprite, Vector frames, Vector actions) {
        if (sprite == null) {
            return;
        }
        sprite.frames = new short[frames.size()][];
        frames.copyInto(sprite.frames);
        int count = actions.size();
        sprite.actions = new byte[count][];
        sprite.next = new byte[count];
        sprite.dx = new byte[count];
        sprite.dy = new byte[count];
        for (int i = 0; i < count; i++) {
            String[] words = (String[]) actions.elementAt(i);
            // Every action number must fit a byte, -128 to 127, or this throws.
            sprite.next[i] = Byte.parseByte(words[1]);
            sprite.dx[i] = Byte.parseByte(words[2]);
            sprite.dy[i] = Byte.parseByte(words[3]);
            // Frame indexes follow the first four words: "action -1 2 0 0 1" gives frames 0 and 1,
            // dx 2, and loops.
            sprite.actions[i] = new byte[words.length - 4];
            for (int j = 4; j < words.length; j++) {
                sprite.actions[i][j - 4] = Byte.parseByte(words[j]);
            }
        }
        // Emptied so the next sprite starts with none.
        frames.removeAllElements();
        actions.removeAllElements();
    }

    /** The sprite of a name, or null. */
    public static Sprite find(String name) {
        return name == null ? null : (Sprite) sprites.get(name);
    }

    public void unload() {
        sprites.clear();
    }
}
