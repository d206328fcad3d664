/*
 * Plays one game through four tests that run in name order, a to d, each starting from what the
 * one before left behind. Test a makes a save on the first hall, b loads it from the menu, c
 * restores it after death, and d wipes it with a new game in the same slot. Saves are checked
 * through SaveStore.read on record 1, where a first byte of -1 means nothing is saved there. The
 * test writes that byte back itself to see whether a later confirm saves again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import engine.base.store.SaveStore;
import engine.res.gfx.anim.Inventory;

/** Saving at a save point and continuing, in order. One game for the class. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {
    /**
     * Shared by all four tests and set once in newGameOnTheFirstHall.
     */
    private static GameScreen screen;

    @BeforeClass
    public static void newGameOnTheFirstHall() throws Exception {
        screen = Phone.start();
        Phone.toMenu(false);
        Phone.newGame();
        Phone.goTo("lv3gm1");
    }

    /**
     * Holds a direction key for the given number of frames, then releases it and paints one more
     * frame so the release has taken effect before the caller checks anything.
     */
    private static void walk(int key, int frames) throws Exception {
        screen.keyPressed(key);
        Phone.frames(frames);
        screen.keyReleased(key);
        Phone.frames(1);
    }

    @Test
    public void aConfirmOnASavePointSavesOncePerVisit() throws Exception {
        Hero hero = screen.hero;
        // Nothing is saved yet, so the first byte read back is -1.
        assertEquals(-1, SaveStore.read((byte) 1, 1)[0]);
        // Sets values that bContinue checks after loading: energy 123, event flag 3, the two hint
        // texts and two of item 72.
        hero.energy = 123;
        hero.eventFlags[3] = 1;
        hero.setTexts("甲", "乙");
        Inventory.add(72, 2);
        Phone.press(Globals.keyNum5);
        assertEquals("no save away from the save point", -1, SaveStore.read((byte) 1, 1)[0]);
        // Twenty-five frames of walking left bring the hero onto the save point, which shows as
        // questPhase 1.
        walk(Globals.keyNum4, 25);
        assertEquals(1, hero.questPhase);
        Phone.press(Globals.keyNum5);
        assertTrue(SaveStore.read((byte) 1, 1)[0] != -1);
        // After a save the message text is text 28.
        assertEquals(Globals.texts[28], hero.messageText);
        // Writes -1 back over the save so that a second save on the same visit can be told apart
        // from no save.
        SaveStore.write(new byte[] {-1}, (byte) 1);
        Phone.press(Globals.keyNum5);
        assertEquals("once a visit", -1, SaveStore.read((byte) 1, 1)[0]);
        // Walking off the save point sets questPhase back to 0, so the next arrival counts as a
        // new visit.
        walk(Globals.keyNum6, 25);
        assertEquals(0, hero.questPhase);
        walk(Globals.keyNum4, 25);
        Phone.press(Globals.keyNum5);
        assertTrue("a new visit saves again", SaveStore.read((byte) 1, 1)[0] != -1);
    }

    @Test
    public void bContinueLoadsTheSavedGame() throws Exception {
        Hero hero = screen.hero;
        int x = hero.getX(hero.heroIndex);
        int y = hero.getY(hero.heroIndex);
        // These three fields send the run loop back to the menu, and settle paints until it has
        // finished loading.
        GameScreen.gameState = 0;
        MenuScreen.state = 0;
        GameScreen.paused = true;
        Phone.settle();
        // Down and then confirm pick the second menu entry, which opens the slot list as menu
        // state 3.
        Phone.press(Globals.keyNum8);
        Phone.press(Globals.keyNum5);
        assertEquals(3, MenuScreen.state);
        assertFalse("slot 1 is occupied", screen.menuScreen.slotIds[0] == -1);
        assertEquals(-1, screen.menuScreen.slotIds[1]);
        // Slot 2 holds -1, so confirming it must leave the menu in the slot list.
        Phone.press(Globals.keyNum6);
        Phone.press(Globals.keyNum5);
        assertEquals("an empty slot does nothing", 3, MenuScreen.state);
        // Back on slot 1, confirm loads the save: the map, the hero's position and every value set
        // in test a come back.
        Phone.press(Globals.keyNum4);
        Phone.press(Globals.keyNum5);
        Phone.settle();
        hero = screen.hero;
        assertEquals("lv3gm1", Globals.mapName);
        assertEquals(x, hero.getX(hero.heroIndex));
        assertEquals(y, hero.getY(hero.heroIndex));
        assertEquals(123, hero.energy);
        assertEquals(1, hero.eventFlags[3]);
        assertEquals(2, Inventory.count(72));
        assertEquals("甲", hero.hintText);
        assertEquals("乙", hero.hintText2);
    }

    @Test
    public void cAfterDeathRefusingTheReviveLoadsTheSave() throws Exception {
        Hero hero = screen.hero;
        // Damage of 500 against 5 energy kills the hero, and the 40 frames let the death play out
        // before the revive question appears.
        hero.energy = 5;
        hero.takeDamage(500, 0);
        for (int i = 0; i < 40; i++) {
            Phone.frames(1);
        }
        // Back refuses the revive, so the last save is loaded and energy returns to the saved 123.
        Phone.press(Globals.keyCancel);
        Phone.settle();
        assertEquals(123, screen.hero.energy);
        assertEquals("lv3gm1", Globals.mapName);
    }

    @Test
    public void dNewGameOnAnOccupiedSlotAsksFirst() throws Exception {
        // Puts bytes into record 3 so the test can see that they are wiped along with slot 1.
        SaveStore.write(new byte[] {3, 0}, (byte) 3);
        GameScreen.gameState = 0;
        MenuScreen.state = 0;
        GameScreen.paused = true;
        Phone.settle();
        // Two confirms pick a new game on slot 1. Slot 1 still holds the save from test a, so the
        // game asks first and the menu stays in state 2.
        Phone.press(Globals.keyNum5);
        Phone.press(Globals.keyNum5);
        assertEquals(2, MenuScreen.state);
        Phone.press(Globals.keyCancel);
        assertEquals("back cancels the question", 2, MenuScreen.state);
        assertTrue(SaveStore.read((byte) 1, 1)[0] != -1);
        // Asks again. The 6 below must not move the cursor off slot 1, and the confirm then erases
        // both records.
        Phone.press(Globals.keyNum5);
        Phone.press(Globals.keyNum6); // under the question the cursor stays on the slot asked about
        Phone.press(Globals.keyNum5);
        assertEquals(-1, SaveStore.read((byte) 1, 1)[0]);
        assertEquals("and its purchase record", -1, SaveStore.read((byte) 3, 1)[0]);
        // Two frames, then confirm skips the intro, and settle waits for the first map to load.
        Phone.frames(2);
        Phone.press(Globals.keyNum5);
        Phone.settle();
        assertEquals("lv1jx1", Globals.mapName);
    }
}
