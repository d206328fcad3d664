/*
 * Calls the emulator's pauseApp on a running game, as the phone would. The test expects the pause
 * screen, stopped music and a drawn band of rows. Back leaves the game paused, and only the left
 * soft key resumes it.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest {
    @Test
    public void thePhonesPausePausesTheGameAndTheLeftSoftKeyResumes() throws Exception {
        GameScreen screen = Phone.start();
        Phone.toMenu(true);
        Phone.newGame();
        MIDletBridge.getMIDletAccess(Phone.midlet).pauseApp();
        assertTrue("the pause screen", screen.pauseScreen);
        assertFalse("the music stops", Globals.musicPlaying);
        Phone.frames(1);
        assertTrue("暂停 is drawn", Phone.drawnIn(150, 170, 0));
        Phone.press(Globals.keyCancel);
        assertTrue(screen.pauseScreen);
        Phone.press(Globals.keyConfirm);
        assertFalse("the left soft key resumes", screen.pauseScreen);
    }
}
