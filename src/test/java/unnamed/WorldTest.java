/*
 * Checks the world of one new game: map loads, sprite layers, walking, the camera, shadows, map
 * objects, map changes, touch zones, and what is released when the game returns to the menu.
 * newGame skips the intro by hand so that it can watch the fade and the load progress on the way
 * in. The class fixes no method order, so almost every test first goes to its own map through
 * Phone.goTo, which marks the first hall's scene as seen. zBackToTheMenu tears the world down and
 * then starts a new game, so screen still has a world afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import engine.map.Camera;

/** The world of a new game: maps, layers, walking, map changes. One game for the class. */
public class WorldTest {
    private static GameScreen screen;
    private static int slowestLoadText = -1;

    @BeforeClass
    public static void newGame() throws Exception {
        screen = Phone.start();
        Phone.toMenu(false);
        Phone.press(Globals.keyNum5);
        Phone.press(Globals.keyNum5);
        Phone.press(Globals.keyNum5);
        // Three confirms lead to the scrolling intro, menu state 2.
        assertEquals("the intro text scrolls", 2, MenuScreen.state);
        Phone.frames(3);
        // Confirm skips the intro and starts the game, gameState 1.
        Phone.press(Globals.keyNum5);
        assertEquals("confirm skips the intro", 1, GameScreen.gameState);
        boolean closed = false;
        // Paints while the run loop is paused for loading. On some frame fadeLevel must reach 16,
        // which the test takes as the checkerboard being fully closed.
        while (GameScreen.paused) {
            Phone.frames(1);
            closed |= screen.fadeLevel == 16;
        }
        assertTrue("the checkerboard closes before loading", closed);
        // Load progress must end at 100 once the load is done.
        assertEquals(100, GameScreen.loadProgress);
    }

    private static void changeMap(String map) throws Exception {
        Phone.goTo(map);
    }

    private static Hero onFirstHall() throws Exception {
        return Phone.goTo("lv3gm1");
    }

    @Test
    public void newGameStandsTheHeroOnTheFirstMap() throws Exception {
        // a fresh game to look at the first map before its intro moves anything
        Hero hero = screen.hero;
        assertNotNull(hero);
        changeMap("lv1jx1");
        // The first map places the hero at 198, 708, and the camera must keep a whole 240 by 320
        // screen inside the map.
        assertEquals(198, hero.getX(hero.heroIndex));
        assertEquals(708, hero.getY(hero.heroIndex));
        assertTrue(Camera.getX() >= 0 && Camera.getX() + 240 <= Camera.getMapWidth());
        assertTrue(Camera.getY() >= 0 && Camera.getY() + 320 <= Camera.getMapHeight());
    }

    @Test
    public void directionKeysWalkTheHeroAndWallsStopIt() throws Exception {
        // The first hall's entry point is 320, 580.
        Hero hero = onFirstHall();
        assertEquals(320, hero.getX(hero.heroIndex));
        assertEquals(580, hero.getY(hero.heroIndex));
        int x = hero.getX(hero.heroIndex);
        screen.keyPressed(Globals.keyNum6);
        // Five frames of holding right must raise x and set facing to 3. After the release and two
        // frames to stop, x must stay the same for three more frames and the act must return to 0.
        Phone.frames(5);
        assertTrue("right walks right", hero.getX(hero.heroIndex) > x);
        assertEquals("facing right", 3, hero.facing);
        screen.keyReleased(Globals.keyNum6);
        Phone.frames(2);
        x = hero.getX(hero.heroIndex);
        Phone.frames(3);
        assertEquals("release stops", x, hero.getX(hero.heroIndex));
        assertEquals(0, hero.getHeroAct());

        // up toward the wall of rows 20..38 at columns 28, 29 is open; walk left into the wall of
        // column 0 instead: the border stops the hero, and it never stands in a wall tile
        screen.keyPressed(Globals.keyNum4);
        // Every frame checks the tile under the hero's lower-left pixel: the left edge is x plus
        // offsetX, and the feet are y plus offsetY plus height minus 1. Tile value 1 must never
        // appear there.
        for (int i = 0; i < 120; i++) {
            Phone.frames(1);
            int left = hero.getX(hero.heroIndex) + hero.getOffsetX(hero.heroIndex);
            int feet = hero.getY(hero.heroIndex) + hero.getOffsetY(hero.heroIndex) + hero.getHeight(hero.heroIndex) - 1;
            assertTrue("never in a wall", Camera.getTileAt(left, feet) != 1);
        }
        screen.keyReleased(Globals.keyNum4);
        Phone.frames(2);
        // Facing 2 is left, and the wall must stop x somewhere from 16 to 39.
        assertEquals(2, hero.facing);
        assertTrue("stopped at the wall", hero.getX(hero.heroIndex) >= 16 && hero.getX(hero.heroIndex) < 40);
    }

    @Test
    public void theCameraFollowsAtMostTwelvePixelsAFrame() throws Exception {
        Hero hero = onFirstHall();
        // Moving the camera to 0, 0 makes it chase the hero. On each frame it may move at most 12
        // pixels per axis and must stay inside the map.
        Camera.moveTo(0, 0);
        int lastX = Camera.getX();
        int lastY = Camera.getY();
        for (int i = 0; i < 60; i++) {
            Phone.frames(1);
            assertTrue(Math.abs(Camera.getX() - lastX) <= 12 && Math.abs(Camera.getY() - lastY) <= 12);
            assertTrue(Camera.getX() >= 0 && Camera.getX() + 240 <= Camera.getMapWidth());
            assertTrue(Camera.getY() >= 0 && Camera.getY() + 320 <= Camera.getMapHeight());
            lastX = Camera.getX();
            lastY = Camera.getY();
        }
        // After 60 frames the camera has caught up: the hero's right edge, x plus width plus
        // offsetX minus the camera x, sits at 120, half of the 240-pixel width.
        int anchorX = hero.getX(hero.heroIndex) + hero.getWidth(hero.heroIndex) + hero.getOffsetX(hero.heroIndex) - Camera.getX();
        assertEquals("the hero's right edge ends in the middle", 120, anchorX);
    }

    @Test
    public void shadowsAreDrawnUnderTheSprites() throws Exception {
        Hero hero = onFirstHall();
        Phone.frames(2);
        // The hero's screen position is its map position minus the camera position.
        int x = hero.getX(hero.heroIndex) - Camera.getX();
        int y = hero.getY(hero.heroIndex) - Camera.getY();
        // In the same column, the pixel at y + 30 must still be the hero's and the one at y + 33
        // the shadow's, so the shadow shows below the hero and not over it.
        assertEquals("the hero over its shadow", 0x3060c0, Phone.pixel(x + 2, y + 30));
        assertEquals("the shadow below the hero", 0x505048, Phone.pixel(x + 2, y + 33));
    }

    @Test
    public void mapObjectsAndSwitchStatesComeFromTheMapAndTheFlags() throws Exception {
        // These flags are set before entering the map because the load reads them to place objects
        // and switches. They are cleared again at the end so that later loads do not see them.
        screen.hero.switchFlags[5] = 1;
        screen.hero.objectFlags[2] = 1;
        Hero hero = onFirstHall();
        SpriteLayer npcs = screen.npcLayer;
        // indexOf finds sprites by their id from the map. The doctor, id 0, stands at 400, 540,
        // and monster 2 is a type 101 guard at x 300.
        int doctor = npcs.indexOf(0);
        assertEquals(400, npcs.getX(doctor));
        assertEquals(540, npcs.getY(doctor));
        int guard = screen.monsterLayer.indexOf(2);
        assertEquals(101, screen.monsterLayer.typeOf(guard));
        assertEquals(300, screen.monsterLayer.getX(guard));
        // the door of switch 5 moved to the effect layer and open, the plate of switch 2 pressed
        int door = -1;
        // Scans the whole effect layer for type 183 and keeps the last match.
        for (int i = 0; i < screen.effectLayer.count(); i++) {
            if (screen.effectLayer.typeOf(i) == 183) {
                door = i;
            }
        }
        assertTrue(door >= 0);
        // The door leaves the NPC layer completely, while plate 2 stays on it with action 1.
        assertTrue(npcs.isRemoved(npcs.indexOf(5)));
        assertEquals(1, screen.effectLayer.actionOf(door));
        assertEquals(1, npcs.actionOf(npcs.indexOf(2)));
        assertFalse(npcs.isRemoved(npcs.indexOf(2)));

        // a scripted tile change
        assertEquals(1, Camera.getTileAt(15 * 16 + 4, 15 * 16 + 4));
        Camera.setCell(15, 15, (byte) 0);
        assertEquals(0, Camera.getTileAt(15 * 16 + 4, 15 * 16 + 4));
        screen.hero.switchFlags[5] = 0;
        screen.hero.objectFlags[2] = 0;
    }

    @Test
    public void aMapChangeKeepsTheLayersAndPlacesTheHeroAtTheEntry() throws Exception {
        onFirstHall();
        SpriteLayer npcs = screen.npcLayer;
        Hero hero = screen.hero;
        // The map change reuses the same NPC layer and hero objects and sets the hint text for the
        // map: text 89 on the first map, texts 81 and 82 on the first hall.
        changeMap("lv1jx1");
        assertSame(npcs, screen.npcLayer);
        assertSame(hero, screen.hero);
        assertEquals("lv1jx1", Globals.mapName);
        assertEquals(Globals.texts[89], hero.hintText);
        // With switch flag 0 set the hero returns to the hall's entry at x 320, and once settled
        // fadeLevel is 0.
        screen.hero.switchFlags[0] = 1;
        changeMap("lv3gm1");
        assertEquals(Globals.texts[81], hero.hintText);
        assertEquals(Globals.texts[82], hero.hintText2);
        assertEquals(320, hero.getX(hero.heroIndex));
        assertEquals(0, screen.fadeLevel);
    }

    @Test
    public void aMapWithNoFileIsReportedAndTheGameGoesBackToTheLastMap() throws Exception {
        onFirstHall();
        // lv99 has no file, so the game must go back to lv3gm1 and keep running, not paused, in
        // gameState 1 with its hero.
        changeMap("lv99");
        assertFalse(GameScreen.paused);
        assertEquals(1, GameScreen.gameState);
        assertEquals("lv3gm1", Globals.mapName);
        assertNotNull(screen.hero);
    }

    /**
     * A tap is a press, one frame, a release, and then five frames for its action to show.
     */
    private static void touch(int x, int y) throws Exception {
        screen.pointerPressed(x, y);
        Phone.frames(1);
        screen.pointerReleased(x, y);
        Phone.frames(5);
    }

    @Test
    public void touchZonesActAsTheirKeys() throws Exception {
        Hero hero = onFirstHall();
        assertEquals(0, hero.form);
        // The point 40, 300 lies in the toolbar's * zone, and each tap there toggles the form
        // between 0 and 1.
        touch(40, 300);
        assertEquals("the toolbar's * zone changes form", 1, hero.form);
        touch(40, 300);
        assertEquals(0, hero.form);
        // Bottom-left opens the status menu, menuState 0. Two taps at bottom-right then leave
        // menuState at -1.
        touch(5, 315);
        assertEquals("the left soft-key corner opens the status menu", 0, hero.menuState);
        touch(235, 315);
        touch(235, 315);
        assertEquals(-1, hero.menuState);
    }

    @Test
    public void zBackToTheMenuReleasesTheWorld() throws Exception {
        // The same three fields that send the game back to the menu. After settle the hero and the
        // NPC layer must be null while the menu screen remains.
        GameScreen.gameState = 0;
        MenuScreen.state = 0;
        GameScreen.paused = true;
        Phone.settle();
        assertNull(screen.hero);
        assertNull(screen.npcLayer);
        assertNotNull(screen.menuScreen);
        // Confirms with two frames between them start a new game, which must build the hero and
        // layers again on lv1jx1.
        Phone.press(Globals.keyNum5);
        Phone.press(Globals.keyNum5);
        Phone.frames(2);
        Phone.press(Globals.keyNum5);
        Phone.settle();
        assertNotNull("the next game builds the world again", screen.hero);
        assertEquals("lv1jx1", Globals.mapName);
    }
}
