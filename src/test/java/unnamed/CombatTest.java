/*
 * Drives the game through the Phone helpers and checks combat as a player meets it: swings and
 * shots against monsters, monster hits on the hero, form changes, skills, death and the boss bar.
 * The tests run in name order and share one static screen and hero, so each leans on what the one
 * before left: most end back in form 0, and the death test starts a new game for those after it.
 * Monsters are set back in place every frame, since one within 120 pixels of the hero walks toward
 * it and would leave the spot a test needs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Fights on the first hall: the hero's three forms, skills, hits, death and the HUD. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CombatTest {
    /**
     * Shared by every test; goTo replaces hero each time a map is entered.
     */
    private static GameScreen screen;
    private static Hero hero;

    @BeforeClass
    public static void start() throws Exception {
        screen = Phone.start();
        Phone.toMenu(false);
        newGame();
    }

    /** From the menu a new game, then on to the first hall. */
    private static void newGame() throws Exception {
        // Resets the menu's state and selection first, so the start also works after test f has
        // sent the game back to the menu.
        MenuScreen.state = 0;
        screen.menuScreen.selection = 0;
        Phone.newGame();
        goTo("lv3gm1");
    }

    private static void goTo(String map) throws Exception {
        hero = Phone.goTo(map);
    }

    @Before
    public void standStill() throws Exception {
        // A full meter before each test, so blows taken in one test cannot end the next.
        hero.energy = hero.maxEnergy;
        Phone.frames(8);
    }

    /** Puts the guard of the id just right of the hero, the hero facing it. */
    private static int guardBesideTheHero(int id) throws Exception {
        SpriteLayer monsters = screen.monsterLayer;
        int guard = monsters.indexOf(id);
        int h = hero.heroIndex;
        // The 4 pixel gap lies inside the 24 pixels of reach that a swing has past the front half
        // of the hero.
        monsters.setPosition(guard, hero.getX(h) + hero.getWidth(h) + 4, hero.getY(h));
        // A frame of key 6 turns the hero to face right, the side the swing checks; the guard
        // walks toward the hero meanwhile, so it is placed again after.
        screen.keyPressed(Globals.keyNum6);
        Phone.frames(1);
        screen.keyReleased(Globals.keyNum6);
        Phone.frames(1);
        monsters.setPosition(guard, hero.getX(h) + hero.getWidth(h) + 4, hero.getY(h));
        return guard;
    }

    /** Presses a key once the hero stands: a hit's or an attack's pose lets no action through. */
    private static void act(int key) throws Exception {
        // Waits at most 10 frames, then presses the key even if the hero is still in such a pose.
        for (int i = 0; i < 10 && hero.getHeroAct() > 1; i++) {
            Phone.frames(1);
        }
        Phone.press(key);
    }

    private static void attack() throws Exception {
        act(Globals.keyNum5);
    }

    private static int count(SpriteLayer layer, int type) {
        int n = 0;
        // Slots marked removed are skipped, so a dead monster or a finished effect no longer
        // counts.
        for (int i = 0; i < layer.count(); i++) {
            if (!layer.isRemoved(i) && layer.typeOf(i) == type) {
                n++;
            }
        }
        return n;
    }

    /**
     * A type 101 monster has 10 * (101 - 99) = 20 hit points, so form 0's swing of 1 leaves 19,
     * while form 1's attack ends it in one blow. Its death writes its type, place and a zero timer
     * into the first free row of the respawn queue, here row 0, which returns to -1 once the
     * monster is back.
     */
    @Test
    public void aSwingsCostAMonsterTheFormsAttackAndItComesBack() throws Exception {
        SpriteLayer monsters = screen.monsterLayer;
        int guard = guardBesideTheHero(2);
        short hp = monsters.getHp(guard);
        attack();
        Phone.frames(3);
        assertEquals("form 0 hits for 1", hp - 1, monsters.getHp(guard));
        assertTrue("its number shows", count(screen.fxLayer, 401) > 0);

        act(Globals.keyStar);
        Phone.frames(6);
        assertEquals(1, hero.form);
        guard = guardBesideTheHero(2);
        attack();
        Phone.frames(3);
        assertTrue("form 1 hits for its attack and the guard dies", monsters.isRemoved(guard));
        assertEquals("queued to come back", 101, hero.respawnQueue[0][0]);
        int alive = count(monsters, 101);
        int frames = 0;
        // Bounded at 100 frames so a monster that never returns fails the assertion below instead
        // of hanging the run.
        while (hero.respawnQueue[0][0] != -1 && frames < 100) {
            Phone.frames(1);
            frames++;
        }
        assertTrue("about 45 frames after it fell", frames >= 38 && frames <= 46);
        assertEquals("it came back", alive + 1, count(monsters, 101));
        assertTrue("with its flash", count(screen.fxLayer, 358) > 0);
        act(Globals.keyStar);
        Phone.frames(6);
        assertEquals(0, hero.form);
    }

    /**
     * Form 2's shots are type 301 in the top layer; a shot frees its slot in the hero's projectile
     * ids when it hits a monster, meets a wall or flies more than 200 pixels, counted as x plus y
     * distance, from where it started.
     */
    @Test
    public void bFormTwoShootsAtMostThreeBullets() throws Exception {
        act(Globals.keyPound);
        Phone.frames(6);
        assertEquals(2, hero.form);
        int most = 0;
        for (int i = 0; i < 12; i++) {
            attack();
            most = Math.max(most, count(screen.topLayer, 301));
        }
        assertTrue(most > 0);
        assertTrue("at most three at once", most <= 3);
        act(Globals.keyPound);
        Phone.frames(6);
        assertEquals(0, hero.form);
    }

    /**
     * The meter is set through energyTicks: 0 refuses the change, 900 allows it. On lv3gm4 the
     * change is refused with a hint, which up to 10 presses of 5 dismiss before the test returns
     * to the first hall.
     */
    @Test
    public void cFormsNeedAFullMeterKeepTheSpotAndAreRefusedOnSomeMaps() throws Exception {
        int x = hero.getX(hero.heroIndex);
        int y = hero.getY(hero.heroIndex);
        hero.energyTicks = 0;
        act(Globals.keyStar);
        assertEquals("an empty meter refuses", 0, hero.form);
        hero.energyTicks = 900;
        int effects = count(screen.monsterLayer, 1);
        act(Globals.keyStar);
        assertEquals(1, hero.form);
        assertTrue("the change spawns effect 1", count(screen.monsterLayer, 1) > effects);
        assertEquals(x, hero.getX(hero.heroIndex));
        assertEquals(y, hero.getY(hero.heroIndex));
        Phone.frames(6);
        act(Globals.keyStar);
        Phone.frames(6);
        assertEquals(0, hero.form);
        goTo("lv3gm4");
        hero.timeTicks = 900;
        act(Globals.keyPound);
        assertEquals("no forms on lv3gm4", 0, hero.form);
        assertEquals("a message says why", 0, hero.hintSlide);
        for (int i = 0; i < 10 && hero.hintSlide != -1; i++) {
            Phone.press(Globals.keyNum5);
        }
        goTo("lv3gm1");
    }

    /**
     * A type 101 monster hits for 4 + 2 * (101 - 100) = 6 before the hero's defence and defence
     * bonus, at most once every 20 frames, and placed right against the hero it is within the 2
     * pixel margin of a hit. The 25 quiet frames under buff row 2 outlast that 20 frame pause, so
     * a hit would have landed had the buff let it.
     */
    @Test
    public void dAMonstersHitCostsDamageLessDefence() throws Exception {
        SpriteLayer monsters = screen.monsterLayer;
        int guard = guardBesideTheHero(3);
        hero.energy = 100;
        for (int i = 0; i < 30 && hero.energy == 100; i++) {
            Phone.frames(1);
            monsters.setPosition(guard, hero.getX(hero.heroIndex) + hero.getWidth(hero.heroIndex), hero.getY(hero.heroIndex));
        }
        int raw = 4 + 2 * (101 - 100);
        assertEquals(100 - (raw - hero.defencePoints - hero.bonuses[1]), hero.energy);
        assertTrue("the hit effect", count(screen.fxLayer, 201) > 0);
        assertTrue("and the number", count(screen.fxLayer, 402) > 0);
        hero.buffTable[2][0] = 100;
        hero.energy = 100;
        Phone.frames(25);
        assertEquals("none while buff 4 runs", 100, hero.energy);
        hero.buffTable[2][0] = 0;
        hero.effectRects[0][2] = 200;
        hero.energy = 100;
        for (int i = 0; i < 30 && hero.energy == 100; i++) {
            Phone.frames(1);
            monsters.setPosition(guard, hero.getX(hero.heroIndex) + hero.getWidth(hero.heroIndex), hero.getY(hero.heroIndex));
        }
        int dmg = raw - hero.defencePoints - hero.bonuses[1];
        // The shield's cut is an integer percentage, so the cut rounds down and the hero loses the
        // larger share.
        dmg -= dmg * engine.res.gfx.anim.DataTable.getValue(42 + hero.skillLevels[1][0]) / 100;
        assertEquals("less under the shield skill", 100 - dmg, hero.energy);
        hero.effectRects[0][2] = 0;
        // Moved away from the spot beside the hero.
        monsters.setPosition(guard, 40, 40);
    }

    /**
     * The shield's cost is column 9 of the same table row that gives its damage cut in test d. The
     * shield sprite, type 304, follows the hero, and the layer removes it on the first update
     * after the shield timer reaches 0, which the two frames after the loop allow for.
     */
    @Test
    public void eASkillNeedsItsCostAndRunsOutOverItsTimer() throws Exception {
        act(Globals.keyPound);
        Phone.frames(6);
        assertEquals(2, hero.form);
        hero.attackCharge = 0;
        act(Globals.keyNum0);
        assertEquals("not enough charge", Globals.texts[27], hero.messageText);
        hero.attackCharge = 100;
        int cost = engine.res.gfx.anim.DataTable.get(42 + hero.skillLevels[1][0], 9);
        act(Globals.keyNum0);
        Phone.frames(2);
        assertTrue("the cost is paid (the charge then refills one a frame)", hero.attackCharge < 100 - cost + 8);
        assertTrue("the shield runs", hero.effectRects[0][2] > 0);
        assertEquals(1, count(screen.topLayer, 304));
        act(Globals.keyNum0);
        assertEquals("still cooling", Globals.texts[23], hero.messageText);
        for (int i = 0; i < 200 && hero.effectRects[0][2] > 0; i++) {
            Phone.frames(1);
        }
        Phone.frames(2);
        assertEquals("it ran out", 0, hero.effectRects[0][2]);
        assertEquals(0, count(screen.topLayer, 304));
        act(Globals.keyPound);
        Phone.frames(6);
        assertEquals(0, hero.form);
    }

    /**
     * Death shows offer 18 while no revives are left; two confirms ask for payment (load screen
     * state 3) and a third without payment leaves the hero dead. Once offer 18 is marked paid, the
     * same presses grant the revives, one used at once, restoring energy plus its bonus. The
     * second death offers the rest, and cancelling returns to the menu, so newGame starts over for
     * the later tests.
     */
    @Test
    public void fDeathOffersTheReviveUnpaidItIsRefusedPaidItRevives() throws Exception {
        hero.takeDamage(1000, 0);
        Phone.frames(20);
        assertEquals("no repeats: the offer", 18, hero.offerId);
        assertTrue("seen, not under the curtain", Phone.pixel(120, 40) != 0);
        Phone.press(Globals.keyConfirm);
        Phone.press(Globals.keyConfirm);
        assertEquals("the charge asks to be confirmed", 3, screen.loadScreen.state);
        Phone.press(Globals.keyConfirm);
        Phone.frames(2);
        assertTrue("unpaid", hero.energy <= 0);
        assertEquals(0, hero.revives);
        screen.loadScreen.markPaid(18);
        Phone.press(Globals.keyConfirm);
        Phone.press(Globals.keyConfirm);
        Phone.frames(2);
        assertEquals("paid: three repeats, the first offered", 100, hero.offerId);
        Phone.press(Globals.keyConfirm);
        assertEquals("revived", hero.maxEnergy + hero.bonuses[2], hero.energy);
        assertEquals(2, hero.revives);
        Phone.frames(6);
        hero.takeDamage(1000, 0);
        assertEquals(100, hero.offerId);
        Phone.press(Globals.keyCancel);
        Phone.settle();
        assertEquals("an empty slot: back to the menu", 0, GameScreen.gameState);
        assertEquals(1, MenuScreen.state);
        newGame();
    }

    /**
     * bossIndex is set each frame by any living monster of type 130 or above and cleared when it
     * dies. The bar is measured as the run of red pixels along row 281 from x 11, before and after
     * five form 0 swings of 1 each.
     */
    @Test
    public void hTheHudDrawsTheBossBarOnTheBossHall() throws Exception {
        hero.eventFlags[9] = 1;
        goTo("lv3gm3");
        Phone.frames(3);
        assertTrue(hero.bossIndex >= 0);
        assertEquals("the boss bar", 0xFF0000, Phone.pixel(12, 281));
        int full = 0;
        while (Phone.pixel(11 + full, 281) == 0xFF0000) {
            full++;
        }
        SpriteLayer monsters = screen.monsterLayer;
        int boss = hero.bossIndex;
        monsters.setPosition(boss, hero.getX(hero.heroIndex) + hero.getWidth(hero.heroIndex) + 4, hero.getY(hero.heroIndex));
        screen.keyPressed(Globals.keyNum6);
        Phone.frames(1);
        screen.keyReleased(Globals.keyNum6);
        for (int i = 0; i < 5; i++) {
            monsters.setPosition(boss, hero.getX(hero.heroIndex) + hero.getWidth(hero.heroIndex) + 4, hero.getY(hero.heroIndex));
            attack();
            Phone.frames(4);
        }
        int now = 0;
        while (Phone.pixel(11 + now, 281) == 0xFF0000) {
            now++;
        }
        assertTrue("it follows the boss's energy", now < full);
    }

    /**
     * Waits up to 1000 frames for the meter to reach 900, the level test c shows allows the
     * change, then clears any hint on screen before pressing the form key.
     */
    private static void toForm(int key, int form) throws Exception {
        for (int i = 0; i < 1000 && hero.energyTicks < 900; i++) {
            Phone.frames(1); // the meter refills by itself
        }
        for (int i = 0; i < 10 && hero.hintSlide != -1; i++) {
            Phone.press(Globals.keyNum5);
        }
        act(key);
        Phone.frames(6);
        assertEquals(form, hero.form);
    }

    /**
     * A type 130 boss has 40 * (130 - 128) = 80 hit points. The monster records the act that last
     * hit it, so each new act of the held combo can hit once and no act hits twice; the loop ends
     * when the hero is back to act 0 or 1, or after 12 frames.
     */
    @Test
    public void iHoldingFiveInFormOneHitsOnEachActOfTheCombo() throws Exception {
        goTo("lv3gm3");
        toForm(Globals.keyStar, 1);
        SpriteLayer monsters = screen.monsterLayer;
        int boss = guardBesideTheHero(1);
        screen.keyPressed(Globals.keyNum5);
        int frames = 0;
        do {
            monsters.setPosition(boss, hero.getX(1) + hero.getWidth(1) + 4, hero.getY(1));
            Phone.frames(1);
        } while (hero.getHeroAct() > 1 && ++frames < 12);
        screen.keyReleased(Globals.keyNum5);
        assertTrue("its 80 go in acts 4 and 6", monsters.isRemoved(boss));
    }

    /**
     * Effects 205 and 206 take the form's attack as their damage, and each effect marks the
     * monsters it struck in a 64 bit mask, so it hurts each of them once. Guards 2 and 3 are used
     * in turn, after key 6 has turned the hero right.
     */
    @Test
    public void jWhirlwindAndSwordThrustHurtWithTheirEffects() throws Exception {
        goTo("lv3gm1");
        toForm(Globals.keyStar, 1);
        // the thrust is learned with the whirlwind at level 4, points of many fights
        hero.skillLevels[0][3] = 1;
        hero.actionTable[1][3] = 35;
        SpriteLayer monsters = screen.monsterLayer;
        int[] keys = {Globals.keyNum1, Globals.keyNum7};
        act(Globals.keyNum6);
        for (int k = 0; k < 2; k++) {
            Phone.frames(8); // the last effect is gone
            int guard = monsters.indexOf(2 + k);
            // A full charge before each skill, so its cost never stops it.
            hero.attackCharge = 100;
            for (int i = 0; i < 20 && !monsters.isRemoved(guard); i++) {
                // where the effect lands, out of the swing's reach
                monsters.setPosition(guard, hero.getX(1) + 56, hero.getY(1) + 44);
                if (i == 0) {
                    act(keys[k]);
                }
                Phone.frames(1);
            }
            assertTrue(monsters.isRemoved(guard));
            assertTrue(count(screen.npcLayer, 205 + k) > 0);
        }
    }

    /**
     * The earthquake hurts while its timer is above 0 and divisible by 15, for the damage of table
     * row 54 plus the skill level, to any monster inside the square of side effectRects[3][3]
     * centred on its point.
     */
    @Test
    public void kTheEarthquakeHurtsWhatStandsInItsSquareEachSecond() throws Exception {
        goTo("lv3gm3");
        toForm(Globals.keyPound, 2);
        // the earthquake is learned with points of many fights
        hero.skillLevels[1][3] = 1;
        hero.actionTable[2][1] = 55;
        hero.attackCharge = 100;
        SpriteLayer monsters = screen.monsterLayer;
        int boss = guardBesideTheHero(1);
        act(Globals.keyNum1);
        for (int i = 0; i < 50 && !monsters.isRemoved(boss); i++) {
            monsters.setPosition(boss, hero.getX(2) + hero.getWidth(2) + 4, hero.getY(2));
            Phone.frames(1);
        }
        assertTrue("its 80 go in three seconds of 30", monsters.isRemoved(boss));
    }
}
