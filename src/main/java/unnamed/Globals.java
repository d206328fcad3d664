package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import engine.base.store.SaveStore;
import engine.config.ConfigReader;
import engine.res.gfx.anim.Inventory;
import engine.res.io.ResourceFile;

/**
 * Settings, texts, key codes, music and the drawing helpers that every screen shares.
 */
public final class Globals {
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static byte charWidth = 12;
    /**
     * Read when Globals first loads, so GameScreen.smallFont must exist by then.
     */
    public static int fontHeight = GameScreen.smallFont.getHeight();

    /** Texts of /im/word.dat, one a line. */
    public static String[] texts = new String[0];
    public static String mapName = "lv1jx1";
    public static byte saveSlot = 1;
    public static long startTime;

    public static boolean soundOn = false;
    public static boolean musicPlaying = false;
    private static Player player;
    private static final String MUSIC = "/im/music.mid";
    /** The bag's slots, 7 by 3. */
    private static final int BAG_SLOTS = 21;

    // Settings of /im/Creat.dat (the phone) and /im/duan.dat (the distributor)
    public static String phoneModel = "";
    public static int softKeysSwapped = 0;
    public static int customLogo = 0;
    public static int region = 0;
    public static String channelId = "";
    public static String chargeFileName = "";
    public static String billingPoint = "";
    public static int billingPrice = 0;
    public static int billingMode = 0;
    public static int tutorialMode = 0;
    public static int arrowMode = 0;
    public static boolean wideFont = false;

    public static byte keyNum0 = 48;
    public static byte keyNum1 = 49;
    public static byte keyNum2 = 50;
    public static byte keyNum3 = 51;
    public static byte keyNum4 = 52;
    public static byte keyNum5 = 53;
    public static byte keyNum6 = 54;
    public static byte keyNum7 = 55;
    public static byte keyNum8 = 56;
    public static byte keyNum9 = 57;
    public static byte keyStar = 42;
    public static byte keyPound = 35;
    public static byte keyConfirm = -6;
    public static byte keyCancel = -7;

    public static Image bulletImage;
    public static int payload;

    /** Soft-key labels by mode: left, right. */
    private static final String[][] SOFT_KEYS = {
        {"\u786E\u5B9A", "\u8FD4\u56DE"}, {"\u786E\u5B9A", null}, {null, "\u8FD4\u56DE"}, {"\u662F", "\u5426"}};
    /** Text colours of drawText by index. */
    private static final int[] TEXT_COLORS = {0xFFF7B1, 0xFF0000, 0xFFFF00, 0xFFFFFF};

    private Globals() {
    }

    /** The lines of a text resource, leaving out empty lines and # comments. */
    static String[] readLines(String path) throws IOException {
        ResourceFile file = new ResourceFile(path);
        Vector lines = new Vector();
        for (String line; (line = file.nextText()) != null;) {
            lines.addElement(line);
        }
        file.close();
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** Phone settings: name=value lines, read as the distributor's are. */
    public static void loadSettings(String path) {
        // Any failure, a bad number too, is printed and ends the reading. Keys read before it stay
        // set.
        try {
            ConfigReader settings = new ConfigReader();
            settings.load(path, 0);
            applyConfig(settings.keys, settings.values);
        } catch (Exception e) {
            System.out.println("loadSettings=" + e.toString());
        }
    }

    public static void loadWords(String path) {
        try {
            // On failure texts keep what they held.
            texts = readLines(path);
        } catch (Exception e) {
            System.out.println("loadWords=" + e.toString());
        }
    }

    /** Sets the settings that the names name; unknown names are left alone. */
    public static void applyConfig(String[] keys, String[] values) {
        // values must be at least as long as keys; they go pair by pair.
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            String value = values[i];
            if (key.equals("phoneModel")) {
                phoneModel = value;
            } else if (key.equals("channelId")) {
                channelId = value;
            } else if (key.equals("chargeFileName")) {
                chargeFileName = value;
            } else if (key.equals("billingPoint")) {
                billingPoint = value;
            } else if (key.equals("billingPrice")) {
                billingPrice = Integer.parseInt(value);
            } else if (key.equals("billingMode")) {
                billingMode = Integer.parseInt(value);
            } else if (key.equals("softKeysSwapped")) {
                softKeysSwapped = Integer.parseInt(value);
            } else if (key.equals("customLogo")) {
                customLogo = Integer.parseInt(value);
            } else if (key.equals("region")) {
                region = Integer.parseInt(value);
            } else if (key.startsWith("key")) {
                // Every name starting with "key" lands here. The code is cut to a byte, so 200
                // becomes -56.
                setKey(key, (byte) Integer.parseInt(value));
            }
        }
    }

    private static void setKey(String key, byte code) {
        if (key.equals("keyNum0")) keyNum0 = code;
        else if (key.equals("keyNum1")) keyNum1 = code;
        else if (key.equals("keyNum2")) keyNum2 = code;
        else if (key.equals("keyNum3")) keyNum3 = code;
        else if (key.equals("keyNum4")) keyNum4 = code;
        else if (key.equals("keyNum5")) keyNum5 = code;
        else if (key.equals("keyNum6")) keyNum6 = code;
        else if (key.equals("keyNum7")) keyNum7 = code;
        else if (key.equals("keyNum8")) keyNum8 = code;
        else if (key.equals("keyNum9")) keyNum9 = code;
        else if (key.equals("keyStar")) keyStar = code;
        else if (key.equals("keyPound")) keyPound = code;
        else if (key.equals("keyConfirm")) keyConfirm = code;
        else if (key.equals("keyCancel")) keyCancel = code;
    }

    /** Starts the looping background music; a file that fails to play is reported. */
    public static void playMusic() {
        try {
            // Made once and reused; later calls only start it again.
            if (player == null) {
                InputStream in = GameScreen.openResource(Globals.class, MUSIC);
                if (in == null) {
                    throw new IOException("missing " + MUSIC);
                }
                player = Manager.createPlayer(in, "audio/midi");
                // -1 loops without end.
                player.setLoopCount(-1);
            }
            player.start();
        } catch (Throwable e) {
            System.out.println("playMusic=" + e.toString());
            player = null;
        }
        // Counted as playing even when the device can't, so the loop does not retry every frame.
        musicPlaying = true;
    }

    public static void stopMusic() {
        try {
            if (player != null) {
                // A closed player cannot start again. It is dropped, and playMusic builds it anew
                // from the start.
                player.close();
            }
        } catch (Throwable e) {
            System.out.println("stopMusic=" + e.toString());
        }
        player = null;
        musicPlaying = false;
    }

    /** Draws part of an image; transform is one of the Sprite transforms (0 none, 1 flip, 2 mirror, 3 turn). */
    public static void drawRegion(Image image, Graphics g, int srcX, int srcY, int width, int height,
            int transform, int x, int y, int anchor) {
        g.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
    }

    /** Draws count tiles of a sheet side by side, from tile first on; the sheet is read row by row. */
    public static void drawTiles(Graphics g, Image sheet, int x, int y, int tileWidth, int tileHeight,
            int first, int count) {
        // At least one column, so a sheet narrower than a tile does not divide by zero. A 64-wide
        // sheet of 16-pixel tiles has 4 columns, and tile 5 is read at 16, 16.
        int columns = Math.max(1, sheet.getWidth() / tileWidth);
        for (int i = 0; i < count; i++) {
            int tile = first + i;
            // Tiles go in one row from x, whatever their place on the sheet.
            g.drawRegion(sheet, tile % columns * tileWidth, tile / columns * tileHeight, tileWidth, tileHeight,
                    0, x + i * tileWidth, y, Graphics.LEFT | Graphics.TOP);
        }
    }

    /** Draws a text in one of the text colours, outlined in black when outline is set. */
    public static void drawText(Graphics g, String text, int x, int y, int color, boolean outline) {
        g.setFont(GameScreen.smallFont);
        if (outline) {
            // Four black copies, one pixel off on each side, make the outline under the text.
            g.setColor(0);
            g.drawString(text, x - 1, y, 0);
            g.drawString(text, x + 1, y, 0);
            g.drawString(text, x, y - 1, 0);
            g.drawString(text, x, y + 1, 0);
        }
        // color is an index 0 to 3, not an RGB value.
        g.setColor(TEXT_COLORS[color]);
        g.drawString(text, x, y, 0);
    }

    /** Labels of the soft keys for a screen; swapped phones have them on the other side. */
    public static void paintSoftKeys(Graphics g, int mode) {
        // Only the value 1 swaps the sides.
        String left = SOFT_KEYS[mode][softKeysSwapped == 1 ? 1 : 0];
        String right = SOFT_KEYS[mode][softKeysSwapped == 1 ? 0 : 1];
        // The labels sit on the bottom line, 2 pixels above the edge.
        int y = screenHeight - fontHeight - 2;
        if (left != null) {
            drawText(g, left, 3, y, 3, true);
        }
        if (right != null) {
            // Right-aligned, 3 pixels from the right edge.
            drawText(g, right, screenWidth - GameScreen.smallFont.stringWidth(right) - 3, y, 3, true);
        }
    }

    /** Fills a rectangle in the current colour, alpha 0 (clear) to 255 (solid). */
    public static void fillAlpha(Graphics g, int x, int y, int width, int height, int alpha) {
        // One row of width pixels serves every line, so memory grows with width only.
        int[] row = new int[width];
        // getColor holds no alpha, so alpha fills the top byte: alpha 128 on red gives 0x80FF0000.
        int argb = (alpha & 0xff) << 24 | g.getColor();
        for (int i = 0; i < width; i++) {
            row[i] = argb;
        }
        for (int j = 0; j < height; j++) {
            // true makes drawRGB blend by that alpha.
            g.drawRGB(row, 0, width, x, y + j, width, 1, true);
        }
    }

    /** Replaces every tag in text with value. */
    public static String replaceTag(String text, String tag, String value) {
        StringBuffer result = new StringBuffer();
        int start = 0;
        // The search goes on after each match, so matches never overlap and tag must not be empty.
        // replaceTag("a%nb%n", "%n", "1") gives "a1b1".
        for (int at; (at = text.indexOf(tag, start)) >= 0; start = at + tag.length()) {
            result.append(text.substring(start, at)).append(value);
        }
        return result.append(text.substring(start)).toString();
    }

    /**
     * Shows a damage number rising from x, y: kind 1 is a hit on the hero, any other a hit the
     * hero lands; a critical hit has its own numbers.
     */
    public static void showDamage(GameScreen game, int x, int y, int damage, boolean critical, int kind) {
        // A critical hit takes its own type whatever the kind.
        short type = critical ? (short) 404 : kind == 1 ? (short) 402 : (short) 401;
        int i = game.fxLayer.addObject(x, y, type, (byte) 0, (byte) 0, false, String.valueOf(damage), (byte) 0,
                (byte) 0, (byte) 0);
        // A negative index means nothing was added.
        if (i >= 0) {
            game.fxLayer.setMoving(i, 1);
        }
    }

    /** Back to the status menu after a purchase: it opens again on the shop's list. */
    public static void openMenu(GameScreen game) {
        game.hero.menuState = 0;
        game.hero.phase = 6;
    }

    /** Closes the status menu. */
    public static void closeMenu(GameScreen game) {
        game.hero.menuState = -1;
    }

    /**
     * The save of a slot: a header that the menu reads (an id, here the minutes played, in two
     * bytes, the highest skill level, the billing mode), then the map, the spot, the hero's values,
     * the bag, the one-time flags and the hint texts.
     */
    public static byte[] captureState(GameScreen game) {
        Hero hero = game.hero;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // Minutes played, capped at 0x7fff to fit a signed short; 90000 ms gives 1.
            out.writeShort((int) Math.min(0x7fff, (GameScreen.currentTimeOrZero() - startTime) / 60000));
            int level = 0;
            for (int i = 0; i < hero.skillLevels.length; i++) {
                for (int j = 0; j < hero.skillLevels[i].length; j++) {
                    level = Math.max(level, hero.skillLevels[i][j]);
                }
            }
            // Only the low 8 bits of level and mode are kept.
            out.writeByte(level);
            out.writeByte(billingMode);
            // From here on, the order must match loadHero field for field.
            out.writeUTF(mapName);
            out.writeShort(hero.getX(hero.heroIndex));
            out.writeShort(hero.getY(hero.heroIndex));
            out.writeShort(hero.energy);
            out.writeShort(hero.maxEnergy);
            out.writeShort(hero.attackCharge);
            out.writeShort(hero.energyTicks);
            out.writeShort(hero.timeTicks);
            out.writeByte(hero.form);
            out.writeByte(hero.charges);
            // The arrays are written whole, so loadHero's arrays must have the same lengths.
            for (int i = 0; i < 2; i++) {
                out.write(hero.skillLevels[i]);
                out.write(hero.skillDraft[i]);
                for (int j = 0; j < 4; j++) {
                    out.writeInt(hero.counters[i][j]);
                }
            }
            for (int i = 0; i < hero.actionTable.length; i++) {
                for (int j = 0; j < hero.actionTable[i].length; j++) {
                    out.writeShort(hero.actionTable[i][j]);
                }
            }
            for (int i = 0; i < hero.bonuses.length; i++) {
                out.writeShort(hero.bonuses[i]);
            }
            // The slot count goes first, so loading knows how many pairs follow.
            out.writeByte(BAG_SLOTS);
            for (int slot = 0; slot < BAG_SLOTS; slot++) {
                int item = Inventory.bag.itemAt(slot);
                // An empty slot writes id 63 and count 0, which loading skips.
                out.writeShort(Inventory.bag.itemId(item));
                out.writeShort(Inventory.bag.countOf(item));
            }
            out.write(hero.objectFlags);
            out.write(hero.switchFlags);
            out.write(hero.eventFlags);
            out.writeUTF(hero.hintText);
            out.writeUTF(hero.hintText2);
        } catch (IOException e) {
            System.out.println("captureState=" + e.toString());
        }
        return bytes.toByteArray();
    }

    /** Reads a save back into the hero; its map loads next and the hero stands on its spot. */
    public static void loadHero(byte[] data, GameScreen game) {
        Hero hero = game.hero;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            // Skips the 4-byte header: the minutes' short, then the level and billing bytes.
            in.readInt();
            mapName = in.readUTF();
            // The spot waits in pendingX and pendingY until the map is loaded.
            hero.pendingX = in.readShort();
            hero.pendingY = in.readShort();
            hero.energy = in.readShort();
            hero.maxEnergy = in.readShort();
            hero.attackCharge = in.readShort();
            hero.energyTicks = in.readShort();
            hero.timeTicks = in.readShort();
            hero.form = in.readByte();
            // The hero index follows the form.
            hero.heroIndex = hero.form;
            hero.charges = in.readByte();
            for (int i = 0; i < 2; i++) {
                in.readFully(hero.skillLevels[i]);
                in.readFully(hero.skillDraft[i]);
                for (int j = 0; j < 4; j++) {
                    hero.counters[i][j] = in.readInt();
                }
            }
            for (int i = 0; i < hero.actionTable.length; i++) {
                for (int j = 0; j < hero.actionTable[i].length; j++) {
                    hero.actionTable[i][j] = in.readShort();
                }
            }
            for (int i = 0; i < hero.bonuses.length; i++) {
                hero.bonuses[i] = in.readShort();
            }
            // Empties the bag first: each slot's item is named in use and its whole count taken.
            for (int slot = 0; slot < BAG_SLOTS; slot++) {
                int item = Inventory.bag.itemAt(slot);
                Inventory.use(Inventory.bag.itemId(item));
                Inventory.consume(Inventory.bag.countOf(item));
            }
            // Items come back through add in saved order, so they fill the first free slots. With
            // empty slots skipped, an item saved in slot 5 may land in slot 0. A repeated id is
            // merged and capped at 200.
            for (int slot = in.readByte(); slot > 0; slot--) {
                int id = in.readShort();
                int count = in.readShort();
                if (count > 0) {
                    Inventory.add(id, count);
                }
            }
            in.readFully(hero.objectFlags);
            in.readFully(hero.switchFlags);
            in.readFully(hero.eventFlags);
            // Java evaluates arguments left to right, so the first string read is hintText, as
            // written.
            hero.setTexts(in.readUTF(), in.readUTF());
        } catch (IOException e) {
            System.out.println("loadHero=" + e.toString());
        }
    }

    /** Writes what the slot in play bought to its second record, slot + 2. */
    public static void saveGame(GameScreen game) {
        // Slot 1 writes record 3: revives, then choice.
        SaveStore.write(new byte[] {game.hero.revives, game.hero.choice}, (byte) (saveSlot + 2));
    }

    /** Gives the hero back what the slot in play bought; an empty record gives nothing. */
    public static void restoreState(GameScreen game) {
        byte[] bought = SaveStore.read((byte) (saveSlot + 2), 2);
        // A first byte of -1 reads as an empty record, so revives of -1 never come back.
        if (bought[0] != -1) {
            game.hero.revives = bought[0];
            game.hero.choice = bought[1];
        }
    }
}
