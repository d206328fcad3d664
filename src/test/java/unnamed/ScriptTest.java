/*
 * Plays the shipped scripts of one new game through tests that run in name order, each starting
 * where the last one ended. They cover the intro on the first map, the tutorial stages, the first
 * hall's scene, respawning guards, missing scripts and labels, long waits and the ending.
 * readHints moves through dialogue by pressing confirm whenever the hint panel waits, and it stops
 * as soon as the run loop pauses to load a map. Three tests share the d prefix, so their order
 * among themselves follows the rest of their names.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import engine.map.Camera;

/** The shipped scripts as a new game plays them, in order. One game for the class. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScriptTest {
    /**
     * Shared by every test and set once in newGame.
     */
    private static GameScreen screen;

    @BeforeClass
    public static void newGame() throws Exception {
        screen = Phone.start();
        Phone.toMenu(false);
        Phone.newGame();
    }

    /** Closes the hint panel with confirm until the scene goes on. */
    private static void readHints(int frames) throws Exception {
        // paused turns true when the script starts a map change. Stopping there leaves the load
        // itself to Phone.settle.
        for (int i = 0; i < frames && !GameScreen.paused; i++) {
            // hintSlide 0 means the panel is fully in and waits for the player, and -1 means no
            // panel is shown. Any other value is still sliding, so a frame is painted instead of a
            // key being pressed.
            if (screen.hero.hintSlide == 0) {
                Phone.press(Globals.keyNum5);
            } else {
                Phone.frames(1);
            }
        }
    }

    @Test
    public void aIntroPlaysOnTheFirstMapAndEndsInTheTutorial() throws Exception {
        Hero hero = screen.hero;
        assertEquals("lv1jx1", Globals.mapName);
        // While the intro runs the script blocks input, so pressing right must leave the hero's x
        // unchanged.
        assertTrue("input is blocked", screen.scriptPlayer.inputBlocked);
        int x = hero.getX(hero.heroIndex);
        Phone.press(Globals.keyNum6);
        assertEquals("the hero doesn't walk", x, hero.getX(hero.heroIndex));
        // Tracks the lowest camera y until the first hint panel appears. The intro must pan up to
        // 0 and then return to where it started.
        int heroCameraY = Camera.getY();
        int lowest = heroCameraY;
        for (int i = 0; i < 200 && hero.hintSlide == -1; i++) {
            Phone.frames(1);
            lowest = Math.min(lowest, Camera.getY());
        }
        assertEquals("the camera panned to the top", 0, lowest);
        assertEquals("and back", heroCameraY, Camera.getY());
        // Portrait 1 is asserted as the doctor's, and portrait 0 as the hero's answer.
        assertEquals("the doctor speaks with his portrait", 1, hero.hintPortrait);
        Phone.frames(6);
        assertEquals("the panel waits for the player", 0, hero.hintSlide);
        // Reads one hint at a time, up to 60 tries, until the portrait changes to 0.
        for (int i = 0; i < 60 && hero.hintPortrait != 0; i++) {
            readHints(1);
        }
        assertEquals("confirm goes on to the hero's answer", 0, hero.hintPortrait);
        // Reads the remaining hints until the script fades out and pauses for the next map.
        readHints(300);
        assertTrue("the screen faded out", screen.scriptPlayer.fadeLevel >= 255 || GameScreen.paused);
        Phone.settle();
        assertEquals("lv1jx2", Globals.mapName);
        assertFalse(screen.scriptPlayer.inputBlocked);
    }

    @Test
    public void bTutorialStagesPassOnlyTheirKeysAndEndOnTheFirstHall() throws Exception {
        Hero hero = screen.hero;
        assertEquals("lv1jx2", Globals.mapName);
        // The tutorial map places the hero at x 240.
        assertEquals(240, hero.getX(hero.heroIndex));
        readHints(20);
        assertEquals("walking stage", 0, screen.scriptPlayer.mode);
        // Holding up for four frames passes the walking stage, mode 0. Each later stage is checked
        // through scriptPlayer.mode, and a key meant for another stage must not change hero.form.
        screen.keyPressed(Globals.keyNum2);
        Phone.frames(4);
        screen.keyReleased(Globals.keyNum2);
        readHints(30);
        assertEquals("attack stage", 2, screen.scriptPlayer.mode);
        // Pressing # in the attack stage must leave the form at 0, while 5, the attack stage's own
        // key, moves on.
        Phone.press(Globals.keyPound);
        assertEquals("# is not for this stage", 0, hero.form);
        Phone.press(Globals.keyNum5);
        readHints(30);
        assertEquals("forms stage", 1, screen.scriptPlayer.mode);
        Phone.press(Globals.keyStar);
        assertEquals("* is not for this stage", 0, hero.form);
        // In the forms stage * did nothing, but # switches the hero to form 2.
        Phone.press(Globals.keyPound);
        assertEquals(2, hero.form);
        readHints(30);
        assertEquals(3, screen.scriptPlayer.mode);
        Phone.press(Globals.keyNum3);
        readHints(30);
        assertEquals(4, screen.scriptPlayer.mode);
        Phone.frames(20);
        Phone.press(Globals.keyStar);
        readHints(30);
        assertEquals(6, screen.scriptPlayer.mode);
        // Key 1 ends the last stage, and the hints after it lead to the first hall.
        Phone.press(Globals.keyNum1);
        readHints(300);
        Phone.settle();
        assertEquals("the tutorial's end leads to the first hall", "lv3gm1", Globals.mapName);
    }

    @Test
    public void cFirstHallSceneChangesTheLayersAndTheHintsOnce() throws Exception {
        assertEquals("lv3gm1", Globals.mapName);
        int monsters = 0;
        // On arrival the first hall's scene removes guard 3, spawns a guard, sets the quest hint
        // and sets switch flag 0.
        readHints(200);
        SpriteLayer layer = screen.monsterLayer;
        assertTrue("guard 3 left", layer.isRemoved(layer.indexOf(3)));
        boolean spawned = false;
        // Any live sprite at exactly 360, 300 counts as the spawned guard, and removed slots are
        // skipped.
        for (int i = 0; i < layer.count(); i++) {
            spawned |= !layer.isRemoved(i) && layer.getX(i) == 360 && layer.getY(i) == 300;
        }
        assertTrue("a guard appeared", spawned);
        assertEquals("the hints for the quest page", "击败守卫", screen.hero.hintText);
        assertEquals(1, screen.hero.switchFlags[0]);
    }

    @Test
    public void dGuardsClearedIntoTheRespawnListComeBack() throws Exception {
        // Label ts15 runs the scene that clears the guards into the respawn queue. The loop waits
        // up to 100 hint steps for the queue's first entry to leave -1.
        screen.scriptPlayer.script.jumpTo("ts15");
        Hero hero = screen.hero;
        for (int i = 0; i < 100 && hero.respawnQueue[0][0] == -1; i++) {
            readHints(1);
        }
        assertEquals(101, hero.respawnQueue[0][0]);
        SpriteLayer layer = screen.monsterLayer;
        for (int i = 0; i < layer.count(); i++) {
            // While the guards are queued, no live monster may have a type from 101 to 129.
            assertTrue(layer.isRemoved(i) || layer.typeOf(i) < 101 || layer.typeOf(i) > 129);
        }
        // After 50 frames the entry is back to -1 and a type 101 monster is live again.
        Phone.frames(50);
        assertEquals(-1, hero.respawnQueue[0][0]);
        boolean back = false;
        for (int i = 0; i < layer.count(); i++) {
            back |= !layer.isRemoved(i) && layer.typeOf(i) == 101;
        }
        assertTrue(back);
    }

    @Test
    public void dMissingScriptsAndLabelsAreReportedAndTheMapStaysPlayable() throws Exception {
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream seen = new java.io.ByteArrayOutputStream();
        // Missing files and labels are reported by printing, so output is captured here. The
        // restore in finally sends later output back to the console.
        System.setOut(new java.io.PrintStream(seen, true, "UTF-8"));
        try {
            // A runner for a name that has no file prints the missing path, and the running script
            // is then sent to a label that does not exist.
            new ScriptRunner("nosuch", screen);
            screen.scriptPlayer.script.jumpTo("nolabel");
            Phone.frames(2);
        } finally {
            System.setOut(out);
        }
        assertTrue(seen.toString("UTF-8").contains("missing /im/nosuch.sct"));
        assertTrue(seen.toString("UTF-8").contains("no label nolabel"));
        Hero hero = screen.hero;
        // Closes any hint panel still open, until hintSlide is -1, so that the walk below is not
        // blocked.
        for (int i = 0; i < 20 && hero.hintSlide != -1; i++) {
            readHints(1);
        }
        int y = hero.getY(hero.heroIndex);
        // Holding down for three frames must increase the hero's y, which shows the map still
        // takes input.
        screen.keyPressed(Globals.keyNum8);
        Phone.frames(3);
        screen.keyReleased(Globals.keyNum8);
        assertTrue("the hero still walks", hero.getY(hero.heroIndex) > y);
    }

    @Test
    public void dWaitsOfMoreThan127FramesEnd() throws Exception {
        // Calls delay(200) until it returns true. The call that returns true is counted, so a
        // 200-frame wait gives 201. The cap of 300 ends the loop if the wait never finishes, and
        // 200 is above 127, the largest signed byte.
        int calls = 1;
        while (calls < 300 && !screen.scriptPlayer.delay(200)) {
            calls++;
        }
        assertEquals("a wait of 200 frames ends on its 201st call", 201, calls);
    }

    @Test
    public void eEndingClosesTheScreenAndConfirmReturnsToTheMenu() throws Exception {
        Hero hero = screen.hero;
        // Label ts17 runs the ending, and hints are confirmed until endingTimer starts counting.
        screen.scriptPlayer.script.jumpTo("ts17");
        for (int i = 0; i < 200 && hero.endingTimer == 0; i++) {
            if (hero.hintSlide == 0) {
                Phone.press(Globals.keyNum5);
            } else {
                Phone.frames(1);
            }
        }
        assertTrue(hero.endingTimer > 0);
        // A confirm before the wipe finishes is ignored, so gameState stays 1.
        Phone.press(Globals.keyConfirm);
        assertEquals("not before the wipe is done", 1, GameScreen.gameState);
        // Twenty-five frames finish the wipe, and the pixel at the top centre then reads 0.
        Phone.frames(25);
        assertEquals(0, Phone.pixel(120, 5));
        // Confirm now returns to the menu, with gameState 0 and menu state 0.
        Phone.press(Globals.keyConfirm);
        Phone.settle();
        assertEquals(0, GameScreen.gameState);
        assertEquals(0, MenuScreen.state);
    }
}
