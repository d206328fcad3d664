/*
 * Stand-in for a client that reports events to an outside service, which cannot be had here.
 * Nothing is sent: posted events are kept so tests can read them back.
 */
package engine.support.util.event;

import java.util.Vector;

public final class Events {
    private static final Vector posted = new Vector();

    private Events() {
    }

    /** Keeps the posted pair instead of sending it. */
    public static synchronized void post(int a, int b) {
        posted.addElement(new int[] { a, b });
    }

    /** How many pairs were posted. */
    public static synchronized int count() {
        return posted.size();
    }

    /** The last posted pair, or null if none was posted. */
    public static synchronized int[] last() {
        if (posted.isEmpty()) {
            return null;
        }
        int[] pair = (int[]) posted.lastElement();
        return new int[] { pair[0], pair[1] };
    }
}
