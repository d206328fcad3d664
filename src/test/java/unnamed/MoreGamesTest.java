/*
 * Drives the menu with number keys to the entry that shows the more-games link, checks that a band
 * of rows is painted, backs out, then enters the entry again and confirms it. Opening the link is
 * checked by capturing standard output and looking for the link there, and then by checking that
 * the game loop no longer runs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MoreGamesTest {
    @Test
    public void moreGamesShowsTheLinkAndOpensIt() throws Exception {
        GameScreen screen = Phone.start();
        Phone.toMenu(false);
        Phone.press(Globals.keyNum5);
        Phone.press(Globals.keyNum8);
        Phone.press(Globals.keyNum8);
        Phone.press(Globals.keyNum5);
        assertEquals(8, MenuScreen.state);
        // Paints one frame onto Phone's image so that drawnIn reads the picture for this state,
        // not the one from before.
        Phone.frames(1);
        assertTrue("the link text is drawn", Phone.drawnIn(30, 60, 7688761));
        Phone.press(Globals.keyCancel);
        assertEquals("back returns", 0, MenuScreen.state);
        Phone.press(Globals.keyNum5);

        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // Autoflush is on, so each print reaches the buffer at once. The output can arrive after
        // press returns, so the loop polls the buffer up to 50 times at 20 ms, about one second.
        System.setOut(new PrintStream(seen, true, "UTF-8"));
        try {
            Phone.press(Globals.keyNum5);
            for (int i = 0; i < 50 && !seen.toString("UTF-8").contains("http://wap.example.com/games"); i++) {
                Thread.sleep(20);
            }
        } finally {
            // This is restored in finally so that a failed wait does not leave later tests writing
            // into the buffer.
            System.setOut(out);
        }
        assertTrue("the phone is asked to open the link", seen.toString("UTF-8").contains("http://wap.example.com/games"));
        assertFalse(GameScreen.running);
    }
}
