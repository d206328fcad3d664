package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import engine.map.Camera;

public class WorldTest {
    private static GameScreen screen;

    @BeforeClass
    public static void newGame() throws Exception {
        screen = Phone.start();
        Phone.toMenu(false);
        Phone.press(Globals.keyNum5);
        Phone.press(Globals.keyNum5);
        assertEquals(2, MenuScreen.state);
        Phone.press(Globals.keyNum5);
        Phone.frames(5);
        Phone.press(Globals.keyNum5);
        assertEquals(1, GameScreen.gameState);
        Phone.settle();
    }

    @Test
    public void newGameBuildsTheWorldOnTheFirstMap() throws Exception {
        Hero hero = screen.gameWorld;
        assertEquals("lv1jx1", Globals.mapName);
        assertEquals(198, hero.getX(hero.heroIndex));
        assertEquals(708, hero.getY(hero.heroIndex));
        assertTrue(Camera.getX() >= 0 && Camera.getX() + 240 <= Camera.getMapWidth());
        assertTrue(Camera.getY() >= 0 && Camera.getY() + 320 <= Camera.getMapHeight());
    }
}
