package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator with no window and drives its game screen: the emulator
 * paints nothing by itself here, so each frame is painted on an image.
 */
final class Phone {
    static MIDlet midlet;
    static GameScreen screen;
    static Image frame;

    private Phone() {
    }

    /**
     * Starts the MIDlet behind the billing stand-in's expiry check, which the test's own
     * markNotExpired call opens, and waits for the splash to hand over to the game screen.
     */
    static GameScreen start() throws Exception {
        LoadScreen.markNotExpired();
        // 240 by 320 must match the frame image and the 240-pixel rows drawnIn scans.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320",
                "unnamed.MIDACT"});
        midlet = MIDletBridge.getCurrentMIDlet();
        frame = Image.createImage(240, 320);
        // the splash is a GameScreen too: wait until the display shows the one the MIDlet made
        Field made = MIDACT.class.getDeclaredField("gameScreen");
        made.setAccessible(true);
        // Up to 200 times 50 ms; the loop ends quietly on timeout, and the steps below then use
        // whatever the field holds.
        for (int i = 0; i < 200 && (made.get(midlet) == null || Display.getDisplay(midlet).getCurrent() != made.get(midlet)); i++) {
            Thread.sleep(50);
        }
        screen = (GameScreen) made.get(midlet);
        // The display may switch before the canvas reports itself shown.
        for (int i = 0; i < 200 && !screen.isShown(); i++) {
            Thread.sleep(10);
        }
        // The emulator's own paints would run beside the test's frames: another screen takes the
        // display, so the game's repaints go nowhere and only the test paints. That hides the game
        // screen, which shows its pause screen; the test takes it away again.
        Display.getDisplay(midlet).setCurrent(new Form(""));
        // (the first hide after the splash may be the game screen's own: then no pause screen)
        for (int i = 0; i < 200 && !screen.pauseScreen; i++) {
            Thread.sleep(10);
        }
        // The loop above can end on its timeout with no pause screen; the flag is cleared either
        // way so the game runs.
        Thread.sleep(100);
        screen.pauseScreen = false;
        return screen;
    }

    /** Paints n frames, giving the game thread time between them. */
    static void frames(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            // The display shows a Form, so this is the only paint the game screen gets.
            screen.paint(frame.getGraphics());
            Thread.sleep(10);
        }
    }

    /** Paints frames until the run loop has finished loading (the menu or a map). */
    static void settle() throws InterruptedException {
        // At most 400 frames; it returns even if loading has not ended, so callers assert the
        // outcome.
        for (int i = 0; i < 400 && (GameScreen.paused || screen.fadeLevel > 0); i++) {
            frames(1);
        }
    }

    /** Presses a key for one frame. */
    static void press(int key) throws InterruptedException {
        // The release comes a frame later, so the game sees the key held for at least one frame.
        screen.keyPressed(key);
        frames(1);
        screen.keyReleased(key);
        frames(1);
    }

    /** Runs the start from the logos to the menu's press-any-key screen. */
    static void toMenu(boolean sound) throws InterruptedException {
        // Up to 2000 frames; a pause screen shown on the way is closed so the start can go on.
        for (int i = 0; i < 2000 && GameScreen.gameState != 8; i++) {
            if (screen.pauseScreen) {
                // the start's hide reached the game screen late: the left soft key resumes
                press(Globals.keyConfirm);
            }
            frames(1);
        }
        // The first confirm passes the press-any-key screen; the second key chooses with sound
        // (confirm) or without (cancel).
        press(Globals.keyConfirm);
        press(sound ? Globals.keyConfirm : Globals.keyCancel);
        settle();
    }

    /**
     * From the press-any-key screen or the main menu's first entry: a new game in the first slot,
     * its intro skipped, the first map loaded.
     */
    static void newGame() throws InterruptedException {
        press(Globals.keyNum5);
        press(Globals.keyNum5);
        press(Globals.keyNum5);
        // The intro text has to be running before the confirm that skips it.
        frames(2);
        press(Globals.keyNum5);
        settle();
    }

    /** Goes on to a map as script command 127 does; the first hall's first scene counts as seen. */
    static Hero goTo(String map) throws InterruptedException {
        screen.hero.switchFlags[0] = 1;
        // heroName must take the old map before mapName is overwritten; a map with no file sends
        // the game back there.
        screen.hero.heroName = Globals.mapName;
        Globals.mapName = map;
        // Setting paused is what makes the run loop load Globals.mapName; settle waits for it.
        GameScreen.paused = true;
        settle();
        return screen.hero;
    }

    /** The pixel at x, y of the last frame. */
    static int pixel(int x, int y) {
        int[] argb = new int[1];
        frame.getRGB(argb, 0, 1, x, y, 1, 1);
        // Alpha is masked off, so callers compare plain 0xRRGGBB values.
        return argb[0] & 0xffffff;
    }

    /** Whether any pixel of the row band differs from the colour. */
    static boolean drawnIn(int top, int bottom, int background) {
        // top is inclusive and bottom exclusive, across all 240 columns; an empty band gives
        // false.
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < 240; x++) {
                if (pixel(x, y) != background) {
                    return true;
                }
            }
        }
        return false;
    }
}
