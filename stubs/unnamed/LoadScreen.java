/*
 * Stand-in for a carrier billing SDK, which is outside code that cannot be had here.
 * It keeps the members the game calls, but no charge ever goes through: every purchase
 * comes back unpaid, and only a test's own markPaid call can make a charge point paid. The demo
 * period counts as over, unless a test's own markNotExpired call opens it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import engine.res.io.ResourceFile;

public class LoadScreen {
    /**
     * The flow's state, as the game reads it: 1 waits for the player to choose, 3 waits for the
     * confirm of a charge, 5 shows an end the player confirms; 4 is a charge that went through.
     */
    public int state = 0;
    private static final int STATE_CHOOSING = 1;
    public int stateAvailable = 3;
    public int stateUnavailable = 5;
    public int stateConfirm = 3;
    public int stateSuccess = 4;
    public int stateDone = 5;

    /** Reaches cursorTarget only when a charge went through. */
    public int cursor = 0;
    public int cursorTarget = 8;
    public int cursorReset = 0;

    private int billingPrice;
    private int screenWidth = 176;
    private int screenHeight = 208;

    private boolean initialized;
    /** Whether the last charge came back unpaid. */
    private boolean failed;
    private int selected = -1;
    private final Vector descriptions = new Vector();
    private final Vector paid = new Vector();
    private static boolean notExpired;

    public LoadScreen() {
    }

    public void init(MIDlet midlet, String channelId, String phoneModel, String chargeFile,
            String chargeTextFile, String billingPoint, int billingPrice, int billingMode,
            int softKeysSwapped, int screenWidth, int screenHeight) {
        this.billingPrice = billingPrice;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        descriptions.removeAllElements();
        // Only the text file is read for descriptions; the charge file itself is not text.
        readLines(chargeTextFile, descriptions);
        initialized = true;
    }

    /** Reads a resource's lines; a missing or unreadable file adds nothing. */
    private void readLines(String name, Vector out) {
        try {
            ResourceFile file = new ResourceFile(name.startsWith("/") ? name : "/" + name);
            for (String line; (line = file.nextText()) != null;) {
                out.addElement(line);
            }
            file.close();
        } catch (Exception e) {
            // A missing or unreadable charge file is ignored.
        }
    }

    /**
     * With no carrier to learn the demo period from, the application counts as expired, so the
     * game's start ends at its check; only a test's own markNotExpired call opens it.
     */
    public boolean isExpired() {
        return !notExpired;
    }

    public String getDescription(int index) {
        if (index >= 0 && index < descriptions.size()) {
            return (String) descriptions.elementAt(index);
        }
        return "计费点 " + index + "，资费 " + billingPrice + "元";
    }

    public void select(int index, int unused) {
        selected = index;
        failed = false;
        state = STATE_CHOOSING;
    }

    public boolean isAvailable() {
        return initialized;
    }

    public void open(int index, int unused) {
        selected = index;
        failed = false;
        state = STATE_CHOOSING;
    }

    public void confirm() {
        // There is no carrier behind this stand-in, so the charge comes back unpaid, unless a
        // test marked the point paid; a paid charge moves the cursor to its target.
        failed = !isConfirmed();
        if (failed) {
            // back to waiting for a choice: the player may try again or back out
            state = STATE_CHOOSING;
        } else {
            state = stateSuccess;
            cursor = cursorTarget;
        }
    }

    public void cancel() {
        state = stateDone;
    }

    public boolean isConfirmed() {
        return paid.contains(new Integer(selected));
    }

    public void paint(Graphics g) {
        int w = screenWidth - 20;
        int h = 80;
        int x = 10;
        int y = (screenHeight - h) / 2;
        g.setColor(0x000000);
        g.fillRect(x, y, w, h);
        g.setColor(0xFFFFFF);
        g.drawRect(x, y, w - 1, h - 1);
        Font font = g.getFont();
        int line = font.getHeight() + 4;
        g.drawString(getDescription(selected), x + 4, y + 4, Graphics.TOP | Graphics.LEFT);
        String status = null;
        if (state == stateConfirm) {
            status = "确认购买?";
        } else if (failed) {
            status = "购买失败";
        } else if (state == stateSuccess) {
            status = "购买成功";
        }
        if (status != null) {
            g.drawString(status, x + 4, y + 4 + line, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Only for tests: marks charge point {@code index} paid. Nothing in the game calls it. */
    public void markPaid(int index) {
        Integer key = new Integer(index);
        if (!paid.contains(key)) {
            paid.addElement(key);
        }
    }

    /** Only for tests, before the MIDlet starts: the demo period counts as running. */
    public static void markNotExpired() {
        notExpired = true;
    }
}
