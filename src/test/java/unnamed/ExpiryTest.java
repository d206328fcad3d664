/*
 * Launches the MIDlet headless through the emulator alone, with no harness start helper. It checks
 * that the splash screen is shown, then polls until the emulator drops the MIDlet's context, and
 * finally asserts that no game loop is left running.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class ExpiryTest {
    @Test
    public void aStartWithoutTheTestsCallEndsAtTheExpiryCheck() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320",
                "unnamed.MIDACT"});
        MIDACT midlet = (MIDACT) MIDletBridge.getCurrentMIDlet();
        Thread.sleep(500);
        assertTrue("the splash shows", Display.getDisplay(midlet).getCurrent() instanceof GameScreen);
        // Polls at most 100 times at 50 ms, which is five seconds. A MIDlet that is never
        // destroyed then fails at the next assert instead of hanging the test.
        for (int i = 0; i < 100 && MIDletBridge.getMIDletContext(midlet) != null; i++) {
            Thread.sleep(50);
        }
        assertNull("the MIDlet is destroyed", MIDletBridge.getMIDletContext(midlet));
        Thread.sleep(500);
        assertFalse("no game loop runs", GameScreen.running);
    }
}
