package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import engine.res.gfx.anim.Inventory;

/** The status menu's pages in the shipped billing build (the shop is the seventh page). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ItemsTest {
    private static GameScreen screen;
    private static Hero hero;

    @BeforeClass
    public static void newGameOnTheFirstHall() throws Exception {
        screen = Phone.start();
        Phone.toMenu(false);
        Phone.newGame();
        Phone.goTo("lv3gm1");
        hero = screen.hero;
    }

    @Before
    public void closeTheMenu() throws Exception {
        // a short message goes after 30 frames; until then it takes the keys
        Phone.frames(32);
        assertEquals(-1, hero.messageId);
        close();
    }

    private static void close() throws Exception {
        for (int i = 0; i < 6 && hero.menuState != -1; i++) {
            Phone.press(Globals.keyCancel);
        }
        assertEquals(-1, hero.menuState);
    }

    /** Moves the shop's list to an entry. */
    private static void shopTo(int entry) throws Exception {
        while (hero.cursorInPage + hero.optionScroll != entry) {
            Phone.press(hero.cursorInPage + hero.optionScroll > entry ? Globals.keyNum2 : Globals.keyNum8);
        }
    }

    /** Buys a shop entry as a player does, the charge paid only by the stand-in's test call. */
    private static void buy(int entry) throws Exception {
        close();
        screen.loadScreen.markPaid(entry);
        openPage(6);
        shopTo(entry);
        Phone.press(Globals.keyNum5);
        Phone.press(Globals.keyNum5);
        Phone.press(Globals.keyConfirm);
        Phone.press(Globals.keyConfirm);
        Phone.frames(2);
        if (entry != 7) { // (entry 7 closes the menu itself)
            Phone.press(Globals.keyConfirm);
        }
        close();
    }

    /** A short message takes the next confirm for itself. */
    private static void dismiss() throws Exception {
        if (hero.messageId != -1) {
            Phone.press(Globals.keyNum5);
        }
    }

    /** Opens the menu on the skills page and walks the tab bar to a page, then enters it. */
    private static void openPage(int page) throws Exception {
        Phone.press(Globals.keyCancel);
        assertEquals(0, hero.menuState);
        assertEquals(0, hero.phase);
        for (int i = 0; i < page; i++) {
            Phone.press(Globals.keyNum6);
        }
        assertEquals(page, hero.phase);
        Phone.press(Globals.keyNum5);
    }

    @Test
    public void aSoftKeysOpenThePagesAndBackLeavesOneLevelAtATime() throws Exception {
        Phone.press(Globals.keyConfirm);
        assertEquals("the left soft key opens the system page", 0, hero.menuState);
        assertEquals(4, hero.phase);
        Phone.press(Globals.keyCancel);
        assertEquals("back to the tab bar, still open", 0, hero.menuState);
        for (int i = 0; i < 10; i++) {
            Phone.press(Globals.keyNum6);
        }
        assertEquals("seven pages", 6, hero.phase);
        for (int i = 0; i < 10; i++) {
            Phone.press(Globals.keyNum4);
        }
        assertEquals(0, hero.phase);
        Phone.press(Globals.keyCancel);
        assertEquals("closed", -1, hero.menuState);
        Phone.press(Globals.keyCancel);
        assertEquals("the right soft key opens the skills page", 0, hero.menuState);
        assertEquals(0, hero.phase);
    }

    @Test
    public void bCountersGivePointsAndLearnedSkillsBindToOneSlot() throws Exception {
        hero.charges = 5;
        hero.counters[0][1] = hero.counters[0][2] - 1;
        int points = hero.counters[0][3];
        openPage(0);
        Phone.press(Globals.keyNum5);
        assertEquals("a charge spent", 4, hero.charges);
        assertEquals("the threshold gives a point", points + 1, hero.counters[0][3]);
        assertEquals(Globals.texts[30], hero.messageText);
        Phone.frames(25);
        assertTrue("the message shows for 30 frames", hero.messageId != -1);
        Phone.frames(5);
        assertEquals("and goes", -1, hero.messageId);
        // the first form's skills: the right column, the first skill, the fourth quick slot
        Phone.press(Globals.keyNum6);
        Phone.press(Globals.keyNum5);
        Phone.press(Globals.keyNum5);
        for (int i = 0; i < 3; i++) {
            Phone.press(Globals.keyNum6);
        }
        Phone.press(Globals.keyNum5);
        assertEquals(23, hero.actionTable[1][3]);
        assertEquals("the other binding of it is cleared", -1, hero.actionTable[1][0]);
        // a skill not learned yet
        hero.skillLevels[0][1] = 0;
        Phone.press(Globals.keyNum6);
        Phone.press(Globals.keyNum5);
        assertEquals(Globals.texts[15], hero.messageText);
        hero.skillLevels[0][1] = 1;
    }

    @Test
    public void cBagItemsAreUsedRefusedDroppedAndBoundToAQuickSlot() throws Exception {
        buy(14); // five life essences (id 2)
        buy(9); // ten shield scrolls (id 4)
        openPage(1);
        // the essences are in the first slot: use one at full energy
        Phone.press(Globals.keyNum5);
        Phone.press(Globals.keyNum5);
        assertEquals("refused at full energy", Globals.texts[11], hero.messageText);
        dismiss();
        hero.energy = 50;
        Phone.press(Globals.keyNum5);
        Phone.press(Globals.keyNum5);
        assertEquals(hero.maxEnergy + hero.bonuses[2], hero.energy);
        assertEquals("one used", 4, Inventory.count(2));
        // bind them to the quick slot 9 (the fifth): their second option
        Phone.press(Globals.keyNum5);
        Phone.press(Globals.keyNum6);
        Phone.press(Globals.keyNum5);
        for (int i = 0; i < 4; i++) {
            Phone.press(Globals.keyNum6);
        }
        Phone.press(Globals.keyNum5);
        assertEquals(2, hero.actionTable[hero.form][4]);
        // drop the shield scrolls in the second slot: their third option
        Phone.press(Globals.keyNum6);
        Phone.press(Globals.keyNum5);
        Phone.press(Globals.keyNum6);
        Phone.press(Globals.keyNum6);
        Phone.press(Globals.keyNum5);
        Phone.press(Globals.keyNum5);
        assertEquals("dropped", 0, Inventory.count(4));
        close();
        // the quick slot uses the essences, one at a time, and empties when none is left
        for (int i = 0; i < 4; i++) {
            hero.energy = 50;
            Phone.frames(3);
            Phone.press(Globals.keyNum9);
        }
        assertEquals(0, Inventory.count(2));
        assertEquals(-1, hero.actionTable[hero.form][4]);
        assertEquals(hero.maxEnergy + hero.bonuses[2], hero.energy);
    }

    @Test
    public void dTheQuestPageShowsTheHints() throws Exception {
        hero.setTexts("寻找钥匙", "钥匙藏在大厅的某个角落");
        Phone.press(Globals.keyCancel);
        Phone.press(Globals.keyNum6);
        Phone.press(Globals.keyNum6);
        assertEquals(2, hero.phase);
        Phone.frames(1);
        assertTrue("the quest text is drawn", Phone.drawnIn(60, 200, 0) );
    }

    @Test
    public void eTreePointsRaiseLevelsAndCancelGivesThemBack() throws Exception {
        buy(7); // three points a tree, to the one that the counters gave
        int points = hero.counters[0][3];
        openPage(3);
        Phone.press(Globals.keyNum5);
        // the root of the first tree: from 1 to 4 with three points
        for (int i = 0; i < 3; i++) {
            Phone.press(Globals.keyNum5);
        }
        assertEquals(points - 3, hero.counters[0][3]);
        // its child is open now that the root is at 4
        Phone.press(Globals.keyNum8);
        Phone.press(Globals.keyNum5);
        assertEquals(points - 4, hero.counters[0][3]);
        // back out: a confirm is asked; cancel gives the points back
        Phone.press(Globals.keyCancel);
        Phone.press(Globals.keyCancel);
        assertEquals(points, hero.counters[0][3]);
        assertEquals(1, hero.skillLevels[0][0]);
        // spend again and confirm
        Phone.press(Globals.keyNum2);
        Phone.press(Globals.keyNum5);
        Phone.press(Globals.keyCancel);
        Phone.press(Globals.keyNum5);
        assertEquals(2, hero.skillLevels[0][0]);
        assertEquals(points - 1, hero.counters[0][3]);
    }

    @Test
    public void eUnderAFullBranchTheFourthSkillOpensAndLeftLeavesIt() throws Exception {
        buy(7);
        openPage(3);
        Phone.press(Globals.keyNum5);
        // the root from 2 to 4, its left branch from 1 to 4, then the skill under that branch
        Phone.press(Globals.keyNum5);
        Phone.press(Globals.keyNum5);
        Phone.press(Globals.keyNum8);
        for (int i = 0; i < 3; i++) {
            Phone.press(Globals.keyNum5);
        }
        Phone.press(Globals.keyNum8);
        Phone.press(Globals.keyNum5);
        Phone.press(Globals.keyCancel);
        Phone.press(Globals.keyNum5);
        assertEquals(1, hero.skillLevels[0][3]);
        close();
        // on the skills page the cursor reaches the fourth skill, and left from it is the third
        openPage(0);
        Phone.press(Globals.keyNum6);
        Phone.press(Globals.keyNum5);
        for (int i = 0; i < 3; i++) {
            Phone.press(Globals.keyNum6);
        }
        Phone.press(Globals.keyNum4);
        Phone.press(Globals.keyNum5);
        Phone.press(Globals.keyNum5);
        assertEquals("the third skill at level 1", 31, hero.actionTable[1][0]);
    }

    @Test
    public void fCraftingTakesTheIngredients() throws Exception {
        openPage(5);
        Phone.press(Globals.keyNum5);
        Phone.press(Globals.keyNum5);
        assertEquals("no stones", Globals.texts[25], hero.messageText);
        dismiss();
        buy(8); // 200 stones (id 63)
        openPage(5);
        Phone.press(Globals.keyNum5);
        Phone.press(Globals.keyNum5);
        assertEquals(Globals.texts[10], hero.messageText);
        assertTrue(Inventory.count(63) < 200);
    }

    @Test
    public void gTheShopRefusesWhatIsOwnedGrantsNothingUnpaidAndTheRewardPaid() throws Exception {
        openPage(6);
        shopTo(8);
        Phone.press(Globals.keyNum5);
        assertTrue("200 more stones pass their cap: refused, billing not asked", screen.loadScreen.state != 1);
        Phone.press(Globals.keyNum5);
        shopTo(10);
        Phone.press(Globals.keyNum5);
        assertEquals("the potions go to billing", 1, screen.loadScreen.state);
        Phone.press(Globals.keyNum5);
        Phone.press(Globals.keyConfirm);
        assertEquals(3, screen.loadScreen.state);
        Phone.press(Globals.keyConfirm);
        Phone.frames(3);
        assertEquals("unpaid: nothing granted", 0, Inventory.count(1));
        screen.loadScreen.markPaid(10);
        Phone.press(Globals.keyConfirm);
        Phone.press(Globals.keyConfirm);
        Phone.frames(2);
        assertEquals("paid: the entry's reward", 20, Inventory.count(1));
        // the paid charge ends in a state that the confirm key leaves, back to the list
        Phone.press(Globals.keyConfirm);
        Phone.press(Globals.keyNum2);
        assertEquals(9, hero.cursorInPage + hero.optionScroll);
    }

    @Test
    public void hTheHighlightFollowsTheRowTheKeysMove() throws Exception {
        Phone.press(Globals.keyConfirm);
        Phone.press(Globals.keyNum8);
        assertEquals("the system page's second row", 0xDDD6BD, Phone.pixel(50, 151));
    }

    @Test
    public void iFiveOnAnEmptyBagSlotOpensNoPrompt() throws Exception {
        openPage(1);
        while (Inventory.bag.itemAt(Inventory.bag.cursor()) >= 0) {
            Phone.press(Globals.keyNum6);
        }
        Phone.press(Globals.keyNum5);
        Phone.press(Globals.keyCancel);
        Phone.press(Globals.keyNum6);
        assertEquals("one back reaches the tab bar", 2, hero.phase);
    }

    @Test
    public void jSystemPageHelpSoundAndBackToTheMenu() throws Exception {
        Phone.press(Globals.keyConfirm);
        assertEquals(4, hero.phase);
        boolean sound = Globals.soundOn;
        Phone.press(Globals.keyNum8);
        Phone.press(Globals.keyNum5);
        assertEquals(!sound, Globals.soundOn);
        Phone.press(Globals.keyNum8);
        Phone.press(Globals.keyNum5);
        assertTrue("the help has pages", screen.dialogBox.hasNextPage());
        Phone.press(Globals.keyNum6);
        assertTrue(screen.dialogBox.hasPrevPage());
        Phone.press(Globals.keyCancel);
        Phone.press(Globals.keyNum2);
        Phone.press(Globals.keyNum2);
        Phone.press(Globals.keyNum5);
        assertEquals("back to the game", -1, hero.menuState);
        Phone.press(Globals.keyConfirm);
        for (int i = 0; i < 3; i++) {
            Phone.press(Globals.keyNum8);
        }
        Phone.press(Globals.keyNum5);
        Phone.press(Globals.keyNum5);
        Phone.settle();
        assertEquals("back to the main menu", 0, GameScreen.gameState);
    }
}
