/*
 * Plays a new game through its intro and tutorial, then walks the hero through the hall maps with
 * direction keys and 5. It checks map names, a plate that opens a door, a boss, a form change, the
 * ending and the return to the menu. The screen and hero are set up once in newGame and shared by
 * both tests. Name order is needed because the second test starts where the first leaves the hero.
 * The read, walk and use helpers advance the screen frame by frame.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import engine.map.Camera;

/** The halls walked with keys and 5 from a new game whose intro and tutorial are played through; in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HallsTest {
    private static GameScreen screen;
    private static Hero hero;

    @BeforeClass
    public static void newGame() throws Exception {
        screen = Phone.start();
        Phone.toMenu(false);
        Phone.newGame();
        hero = screen.hero;
        // the tutorial's stages: walk, attack, a form, slot 3, the other form, slot 1
        int[] keys = {Globals.keyNum2, Globals.keyNum5, Globals.keyPound, Globals.keyNum3, Globals.keyStar, Globals.keyNum1};
        for (int i = 0; i < keys.length; i++) {
            read();
            screen.keyPressed(keys[i]);
            Phone.frames(4);
            screen.keyReleased(keys[i]);
        }
        read();
        assertEquals("lv3gm1", Globals.mapName);
    }

    /** Reads the lines with 5 until the scene waits for the player or the ending begins. */
    private static void read() throws Exception {
        // The loop ends after 1000 steps, once the ending timer starts, or after 20 idle steps in
        // a row. A map load, a line pressed through or blocked script input resets quiet to 0, so
        // only a scene really waiting for the player ends it.
        for (int i = 0, quiet = 0; i < 1000 && quiet < 20 && hero.endingTimer == 0; i++) {
            quiet++;
            if (GameScreen.paused) {
                assertEquals("no line is left open as a map loads", -1, hero.hintSlide);
                Phone.settle();
                quiet = 0;
            } else if (hero.hintSlide == 0) {
                Phone.press(Globals.keyNum5);
                quiet = 0;
            } else {
                Phone.frames(1);
                quiet = screen.scriptPlayer.inputBlocked ? 0 : quiet;
            }
        }
    }

    private static int at(int axis) {
        return axis == 0 ? hero.getX(hero.heroIndex) : hero.getY(hero.heroIndex);
    }

    /** Walks to each x, y in turn, across and then up or down, with a direction key held. */
    private static void walk(int... xy) throws Exception {
        for (int p = 0; p < xy.length; p++) {
            // Even positions in xy are x targets, moved with 4 or 6. Odd positions are y targets,
            // moved with 2 or 8. For example, walk(290, 580) goes to x 290 first, then to y 580.
            int[] keys = p % 2 == 0 ? new int[] {Globals.keyNum4, Globals.keyNum6} : new int[] {Globals.keyNum2, Globals.keyNum8};
            int key = keys[xy[p] > at(p % 2) ? 1 : 0];
            // The key is held until the hero is within 3 pixels of the target or 300 frames pass,
            // so a blocked path ends the leg instead of hanging. The key is then released so the
            // next leg starts with no key down.
            for (int i = 0; i < 300 && Math.abs(xy[p] - at(p % 2)) > 3; i++) {
                screen.keyPressed(key);
                Phone.frames(1);
            }
            screen.keyReleased(key);
            Phone.frames(1);
        }
    }

    /** Presses 5 until the map changes. */
    private static void use() throws Exception {
        // At most 10 presses are made, and the loop stops as soon as a map load pauses the screen.
        // read then lets the load settle and reads any lines that follow.
        for (int i = 0; i < 10 && !GameScreen.paused; i++) {
            Phone.press(Globals.keyNum5);
        }
        read();
    }

    @Test
    public void aPlatePressedWith5OpensTheDoor() throws Exception {
        SpriteLayer npcs = screen.npcLayer;
        assertEquals("the door's cells are wall", 1, Camera.getTileAt(580, 180));
        walk(290, 580, 290, 392, 372, 392);
        Phone.press(Globals.keyNum5);
        assertEquals("the plate is down", 1, npcs.actionOf(npcs.indexOf(6)));
        walk(568, 392, 568, 120);
        // The delta of 3 matches walk's stopping tolerance, so any stop within 3 pixels of y 120
        // passes.
        assertEquals("through the door", 120, at(1), 3);
    }

    @Test
    public void bTheExitsLeadThroughTheHallsToTheEndingAndTheMenu() throws Exception {
        walk(568, 392, 290, 392, 290, 660, 565, 660);
        use();
        assertEquals("lv3gm3", Globals.mapName);
        SpriteLayer monsters = screen.monsterLayer;
        assertTrue("the boss is there", hero.bossIndex >= 0 && !monsters.isRemoved(hero.bossIndex));
        assertEquals(130, monsters.typeOf(hero.bossIndex));
        assertEquals("its bar", 0xFF0000, Phone.pixel(12, 281));
        Phone.press(Globals.keyStar);
        assertEquals(1, hero.form);
        walk(430, 380, 430, 70);
        use();
        assertEquals("lv3gm4", Globals.mapName);
        assertEquals("no form on this map", 0, hero.form);
        walk(60, 70);
        use();
        assertEquals("lv3gm1", Globals.mapName);
        assertEquals("the plate stays down", 1, screen.npcLayer.actionOf(screen.npcLayer.indexOf(6)));
        // through the door, still open, to the exit behind it
        walk(290, 580, 290, 392, 568, 392, 568, 56);
        use();
        assertEquals("lv4jd4", Globals.mapName);
        assertTrue(hero.endingTimer > 0);
        assertEquals("the guard's line was read first", -1, hero.hintSlide);
        Phone.frames(25);
        Phone.press(Globals.keyConfirm);
        Phone.settle();
        assertEquals(0, GameScreen.gameState);
        assertEquals(0, MenuScreen.state);
    }
}
