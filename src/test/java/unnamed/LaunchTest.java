/*
 * Follows the launch sequence frame by frame. Game state 7 leads to 3 and then to the notice in
 * state 8, which ignores cancel and moves on with confirm to the sound prompt in state 4.
 * Confirming there turns sound on, and once settled the main menu (state 0, menu state 1) draws
 * its press-any-key prompt.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LaunchTest {
    @Test
    public void splashLogosNoticeAndSoundPromptLeadToTheMenu() throws Exception {
        GameScreen screen = Phone.start();
        assertTrue("the splash hands over after its 2 s", GameScreen.running);
        assertEquals(7, GameScreen.gameState);
        // These waits have no frame cap, so a state that never advances hangs the test rather than
        // failing it.
        while (GameScreen.gameState == 7) {
            Phone.frames(1);
        }
        assertEquals("the logo screens lead to the splash logos", 3, GameScreen.gameState);
        while (GameScreen.gameState == 3) {
            Phone.frames(1);
        }
        assertEquals("the copyright notice follows", 8, GameScreen.gameState);
        Phone.frames(1);
        assertTrue("its title is drawn", Phone.drawnIn(5, 20, 0));
        Phone.press(Globals.keyCancel);
        assertEquals("only confirm leaves the notice", 8, GameScreen.gameState);
        Phone.press(Globals.keyConfirm);
        assertEquals("the sound prompt", 4, GameScreen.gameState);
        Phone.press(Globals.keyConfirm);
        assertTrue(Globals.soundOn);
        Phone.settle();
        assertEquals(0, GameScreen.gameState);
        assertEquals("press any key", 1, MenuScreen.state);
        Phone.frames(2);
        assertTrue("the prompt is drawn", Phone.drawnIn(280, 300, 0x203040));
    }
}
