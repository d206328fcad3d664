/*
 * Starts the game and reaches the main menu. It then confirms the last of its seven entries and
 * checks that the game loop has stopped and that the emulator no longer reports this MIDlet as
 * current.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitEntryEndsTheMidlet() throws Exception {
        GameScreen screen = Phone.start();
        Phone.toMenu(false);
        Phone.press(Globals.keyNum5);
        for (int i = 0; i < 6; i++) {
            Phone.press(Globals.keyNum8);
        }
        // Six presses of 8 from the top land on index 6, the last entry. The assert makes sure the
        // cursor did not stop short before 5 confirms it.
        assertEquals(6, screen.menuScreen.selection);
        Phone.press(Globals.keyNum5);
        assertFalse(GameScreen.running);
        assertNotSame("the emulator has left the MIDlet", Phone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
