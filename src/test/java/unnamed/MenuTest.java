/*
 * Drives the main menu of one game, started once for the whole class and brought to the menu with
 * sound declined and a key press. Each test moves the cursor with select, enters a page and leaves
 * it with cancel. The next test, whose order is not fixed, then starts back on the main menu in
 * state 0. Checks cover the cursor limits, label widths counted as white pixels along one row, the
 * help and about pages, the sound toggle and its music, the save-slot panels and the pause screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import engine.base.store.SaveStore;

/** The main menu and its pages; one game for the whole class, back on the main menu after each test. */
public class MenuTest {
    private static GameScreen screen;

    @BeforeClass
    public static void startToMenu() throws Exception {
        screen = Phone.start();
        Phone.toMenu(false);
        assertFalse("cancel on the sound prompt turns sound off", Globals.soundOn);
        Phone.press(Globals.keyNum9);
        assertEquals("any key opens the main menu", 0, MenuScreen.state);
    }

    /** Moves the main-menu cursor to an entry. */
    private static void select(int entry) throws Exception {
        // The entry must lie within 0 to 6. The cursor stops at both ends, so a target outside
        // that range would keep either loop running forever.
        while (screen.menuScreen.selection > entry) {
            Phone.press(Globals.keyNum2);
        }
        while (screen.menuScreen.selection < entry) {
            Phone.press(Globals.keyNum8);
        }
    }

    /** Width in pixels of the label drawn on the selector. */
    private static int labelWidth() throws Exception {
        Phone.frames(1);
        int width = 0;
        // Counts white pixels along row 320 - 33 + 10 = 297 across the 240-pixel width. It is a
        // total, not a single run, so any other white on that row adds to the width.
        for (int x = 0; x < 240; x++) {
            if (Phone.pixel(x, 320 - 33 + 10) == 0xffffff) {
                width++;
            }
        }
        return width;
    }

    @Test
    public void cursorStopsAtBothEndsAndTheLabelFollowsIt() throws Exception {
        assertEquals("seven entries with more games", 7, screen.menuScreen.optionCount);
        select(0);
        Phone.press(Globals.keyNum2);
        assertEquals(0, screen.menuScreen.selection);
        // 48 pixels for four characters is 12 per character, which matches the 24 expected for the
        // two-character help label.
        assertEquals("new game: four characters", 48, labelWidth());
        for (int i = 0; i < 10; i++) {
            Phone.press(Globals.keyNum8);
        }
        assertEquals(6, screen.menuScreen.selection);
        select(3);
        assertEquals("help: two characters", 24, labelWidth());
    }

    @Test
    public void keysWithNoUseChangeNothing() throws Exception {
        select(1);
        Phone.press(Globals.keyNum4);
        Phone.press(Globals.keyNum6);
        Phone.press(Globals.keyStar);
        assertEquals(0, MenuScreen.state);
        assertEquals(1, screen.menuScreen.selection);
    }

    @Test
    public void helpPagesAndBack() throws Exception {
        select(3);
        Phone.press(Globals.keyConfirm);
        assertEquals(4, MenuScreen.state);
        assertTrue("the help text has more than one page", screen.dialogBox.hasNextPage());
        assertFalse(screen.dialogBox.hasPrevPage());
        Phone.press(Globals.keyNum8);
        assertTrue(screen.dialogBox.hasPrevPage());
        Phone.press(Globals.keyNum2);
        assertFalse(screen.dialogBox.hasPrevPage());
        Phone.press(Globals.keyCancel);
        assertEquals(0, MenuScreen.state);
    }

    @Test
    public void aboutPageAndBack() throws Exception {
        select(4);
        Phone.press(Globals.keyConfirm);
        assertEquals(5, MenuScreen.state);
        // publisher, its line, the phone and mail lines: at least eight lines of the settings
        assertTrue(screen.dialogBox.lineCount() >= 8);
        Phone.frames(1);
        assertTrue(Phone.drawnIn(30, 60, 7688761));
        Phone.press(Globals.keyCancel);
        assertEquals(0, MenuScreen.state);
    }

    @Test
    public void soundEntryFlipsSoundAndTheMusicFollows() throws Exception {
        select(5);
        Phone.press(Globals.keyConfirm);
        assertTrue(Globals.soundOn);
        // Polls up to 50 times at 20 ms, about one second, because the music follows the flag on
        // the run loop and not within the key press.
        for (int i = 0; i < 50 && !Globals.musicPlaying; i++) {
            Thread.sleep(20);
        }
        assertTrue("the run loop starts the music", Globals.musicPlaying);
        Phone.press(Globals.keyConfirm);
        assertFalse(Globals.soundOn);
        for (int i = 0; i < 50 && Globals.musicPlaying; i++) {
            Thread.sleep(20);
        }
        assertFalse("and stops it", Globals.musicPlaying);
    }

    @Test
    public void slotPanelsShowEmptyAndOccupiedSlots() throws Exception {
        // Writes record 2 so that slot 1 shows as occupied. The same record is overwritten with a
        // single byte at the end of the test.
        SaveStore.write(new byte[] {0, 1, 3, 0}, (byte) 2);
        select(0);
        Phone.press(Globals.keyConfirm);
        assertEquals("new game opens its slot panel", 2, MenuScreen.state);
        assertEquals(-1, screen.menuScreen.slotIds[0]);
        assertEquals(1, screen.menuScreen.slotIds[1]);
        Phone.frames(1);
        // Each of the two stacked panels is (320 - 60) / 2 = 130 pixels tall. Labels are sampled
        // at the panel centres, y 30 + 65 = 95 and y 30 + 130 + 65 = 225.
        int panel = (320 - 60) / 2;
        assertEquals("an empty slot's label", 48, whiteWidth(30 + panel / 2));
        assertEquals("an occupied slot's label", 36, whiteWidth(30 + panel + panel / 2));
        Phone.press(Globals.keyNum6);
        assertEquals(1, screen.menuScreen.subSelection);
        Phone.press(Globals.keyNum4);
        assertEquals(0, screen.menuScreen.subSelection);
        Phone.press(Globals.keyCancel);
        assertEquals(0, MenuScreen.state);

        select(1);
        Phone.press(Globals.keyConfirm);
        assertEquals("continue opens its slot panel", 3, MenuScreen.state);
        Phone.press(Globals.keyNum6);
        assertEquals(1, screen.menuScreen.subSelection);
        Phone.press(Globals.keyCancel);
        assertEquals(0, MenuScreen.state);
        SaveStore.write(new byte[] {-1}, (byte) 2);
    }

    private static int whiteWidth(int y) {
        // Unlike labelWidth, this draws no frame first, so the caller must render one before
        // measuring, as the slot test does.
        int width = 0;
        for (int x = 0; x < 240; x++) {
            if (Phone.pixel(x, y) == 0xffffff) {
                width++;
            }
        }
        return width;
    }

    @Test
    public void hidingShowsThePauseScreenAndConfirmResumes() throws Exception {
        // Calls hideNotify directly, standing in for the platform call a Canvas gets when it is
        // hidden, so the pause screen can be tested without leaving the MIDlet.
        screen.hideNotify();
        assertTrue(screen.pauseScreen);
        Phone.frames(1);
        assertTrue("the pause text in the middle", Phone.drawnIn(150, 170, 0));
        Phone.press(Globals.keyNum8);
        assertTrue("only confirm resumes", screen.pauseScreen);
        Phone.press(Globals.keyConfirm);
        assertFalse(screen.pauseScreen);
        assertEquals(0, MenuScreen.state);
    }
}
