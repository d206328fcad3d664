package engine.base.text;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Word-wrapping text box with pages, vertical scrolling and a typewriter reveal.
 * Markup: "#r" forces a line break, "#c" plus a digit d switches to palette[d].
 */
public class TextBox {

    /** Colours selected by the "#c" markup. */
    private static int[] palette;

    private final Font font;
    private final int offsetX;
    private final int offsetY;
    private final int lineHeight;

    /** Wrapped lines of the whole text. */
    private String[] lines = new String[0];
    /** Per-character colours of each line, or null for a line in the base colour. */
    private int[][] lineColors = new int[0][];

    private boolean loaded;
    private String text;
    private int width;
    private int height;
    private boolean reveal;
    private int scrollStart;
    private int color;

    private int linesPerPage = 1;
    private int page;
    private int revealCount;
    private int scrollOffset;
    private boolean scrollDone;

    /** Creates a box; a null font means the small system font. */
    public TextBox(Font font, int x, int y) {
        // Each line takes the font height plus 2 pixels of spacing.
        this.font = font != null ? font : Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.offsetX = x;
        this.offsetY = y;
        this.lineHeight = this.font.getHeight() + 2;
    }

    /** Sets the colours used by the "#c" markup. */
    public static void setPalette(int[] p) {
        palette = p;
    }

    /** Wraps a text into the box; identical repeated calls keep the current state. */
    public void setText(String text, int width, int height, boolean reveal, int scrollStart, int color) {
        if (text == null) {
            text = "";
        }
        // Callers may repeat the same call every frame. Returning early keeps the page, the reveal
        // count and the scroll position instead of restarting them.
        if (loaded && text.equals(this.text) && width == this.width && height == this.height
                && reveal == this.reveal && scrollStart == this.scrollStart && color == this.color) {
            return;
        }
        this.text = text;
        this.width = width;
        this.height = height;
        this.reveal = reveal;
        this.scrollStart = scrollStart;
        this.color = color;
        this.loaded = true;
        wrap(text);
        // At least one line per page, even when height is smaller than a line. For example, height
        // 40 with line height 14 gives 2 lines a page.
        linesPerPage = Math.max(1, height / lineHeight);
        page = 0;
        revealCount = 0;
        scrollOffset = scrollStart;
        scrollDone = false;
    }

    /** Empties the box; the next setText always re-wraps. */
    public void clear() {
        lines = new String[0];
        lineColors = new int[0][];
        loaded = false;
        text = null;
        page = 0;
        revealCount = 0;
        scrollOffset = 0;
        scrollDone = false;
    }

    /** Splits the text into lines and per-character colours. */
    private void wrap(String s) {
        Vector lineVec = new Vector();
        Vector colorVec = new Vector();
        StringBuffer line = new StringBuffer();
        // cols holds the colour of each character of the line being built. It doubles in size when
        // full.
        int[] cols = new int[16];
        boolean marked = false;
        int lineWidth = 0;
        int cur = color;
        int n = s.length();
        int i = 0;
        while (i < n) {
            char ch = s.charAt(i);
            // A '#' that is not followed by a known code is drawn as an ordinary character.
            if (ch == '#' && i + 1 < n && s.charAt(i + 1) == 'r') {
                addLine(lineVec, colorVec, line, cols, marked);
                line.setLength(0);
                lineWidth = 0;
                marked = false;
                // A forced break resets the colour to the base colour, but a break caused by width
                // keeps the current colour.
                cur = color;
                i += 2;
                continue;
            }
            if (ch == '#' && i + 2 < n && s.charAt(i + 1) == 'c' && Character.isDigit(s.charAt(i + 2))) {
                int d = s.charAt(i + 2) - '0';
                // A digit with no palette entry, or no palette at all, falls back to the base
                // colour.
                cur = (palette != null && d < palette.length) ? palette[d] : color;
                i += 3;
                continue;
            }
            if (ch == '\n') {
                addLine(lineVec, colorVec, line, cols, marked);
                line.setLength(0);
                lineWidth = 0;
                marked = false;
                cur = color;
                i++;
                continue;
            }
            int cw = font.charWidth(ch);
            // Lines break at the character that would overflow the width, not at word boundaries.
            // The length check keeps a character wider than the box on a line of its own instead
            // of producing empty lines.
            if (line.length() > 0 && lineWidth + cw > width) {
                addLine(lineVec, colorVec, line, cols, marked);
                line.setLength(0);
                lineWidth = 0;
                marked = false;
                // A space that would start a wrapped line is dropped.
                if (ch == ' ') {
                    i++;
                    continue;
                }
            }
            int len = line.length();
            if (len == cols.length) {
                int[] grown = new int[len * 2];
                System.arraycopy(cols, 0, grown, 0, len);
                cols = grown;
            }
            cols[len] = cur;
            if (cur != color) {
                marked = true;
            }
            line.append(ch);
            lineWidth += cw;
            i++;
        }
        // A text ending in a break adds no empty last line.
        if (line.length() > 0) {
            addLine(lineVec, colorVec, line, cols, marked);
        }
        lines = new String[lineVec.size()];
        lineVec.copyInto(lines);
        lineColors = new int[colorVec.size()][];
        colorVec.copyInto(lineColors);
    }

    /** Appends one finished line. */
    private static void addLine(Vector lineVec, Vector colorVec, StringBuffer line, int[] cols, boolean marked) {
        lineVec.addElement(line.toString());
        // Lines entirely in the base colour store null, so no colour array is kept for them.
        if (marked) {
            int[] c = new int[line.length()];
            System.arraycopy(cols, 0, c, 0, c.length);
            colorVec.addElement(c);
        } else {
            colorVec.addElement(null);
        }
    }

    /** Draws the current page at (x, y) plus the box offset. */
    public void paint(Graphics g, int x, int y) {
        int first = page * linesPerPage;
        int last = Math.min(lines.length, first + linesPerPage);
        int limit = Integer.MAX_VALUE;
        if (reveal) {
            // Each paint reveals one more character. The limit then runs across the page's lines
            // in order.
            if (revealCount < pageChars()) {
                revealCount++;
            }
            limit = revealCount;
        }
        g.setFont(font);
        int px = x + offsetX;
        int py = y + offsetY;
        for (int i = first; i < last && limit > 0; i++) {
            int count = Math.min(lines[i].length(), limit);
            drawLine(g, i, count, px, py + (i - first) * lineHeight);
            limit -= count;
        }
    }

    /** Draws the first count characters of a line, switching colour where marked. */
    private void drawLine(Graphics g, int index, int count, int x, int y) {
        String s = lines[index];
        int[] c = lineColors[index];
        if (c == null) {
            g.setColor(color);
            g.drawSubstring(s, 0, count, x, y, Graphics.LEFT | Graphics.TOP);
            return;
        }
        int start = 0;
        while (start < count) {
            int end = start + 1;
            // Runs of characters in the same colour are drawn with one call each.
            while (end < count && c[end] == c[start]) {
                end++;
            }
            g.setColor(c[start]);
            g.drawSubstring(s, start, end - start, x, y, Graphics.LEFT | Graphics.TOP);
            x += font.substringWidth(s, start, end - start);
            start = end;
        }
    }

    /** Draws all lines as a vertical scroller clipped to the window, then moves by speed. */
    public void paintScrolling(Graphics g, int x, int y, int speed, int windowHeight, boolean loop) {
        int window = windowHeight > 0 ? windowHeight : height;
        int px = x + offsetX;
        int py = y + offsetY;
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        // clipRect intersects with the caller's clip, and the old clip is restored below.
        g.clipRect(cx, py, cw, window);
        g.setFont(font);
        for (int i = 0; i < lines.length; i++) {
            int ly = scrollOffset + i * lineHeight;
            // Only lines that overlap the window are drawn.
            if (ly + lineHeight > 0 && ly < window) {
                drawLine(g, i, lines[i].length(), px, py + ly);
            }
        }
        g.setClip(cx, cy, cw, ch);
        if (scrollDone) {
            return;
        }
        scrollOffset += speed;
        int total = lines.length * lineHeight;
        // Scrolling up ends once the last line's bottom reaches the window top. Scrolling down
        // ends once the first line's top reaches the window bottom. A speed of 0 never ends.
        boolean out = speed < 0 ? scrollOffset + total <= 0 : speed > 0 && scrollOffset >= window;
        if (out) {
            if (loop) {
                // A loop restarts from the opposite edge: just below the window when moving up,
                // just above it when moving down.
                scrollOffset = speed < 0 ? window : -total;
            } else {
                scrollDone = true;
            }
        }
    }

    /** True once a non-looping scroll has moved all lines out of the window. */
    public boolean isScrollDone() {
        return scrollDone;
    }

    /** True when the whole current page is shown. */
    public boolean isDone() {
        // Without reveal, a page counts as done at once.
        return !reveal || revealCount >= pageChars();
    }

    /** Number of characters on the current page. */
    private int pageChars() {
        int first = page * linesPerPage;
        int last = Math.min(lines.length, first + linesPerPage);
        int n = 0;
        for (int i = first; i < last; i++) {
            n += lines[i].length();
        }
        return n;
    }

    /** True when a page follows the current one. */
    public boolean hasNextPage() {
        // For example, 5 lines at 2 per page give pages 0, 1 and 2. On page 2, 3 * 2 = 6 is not
        // below 5, so no page follows.
        return (page + 1) * linesPerPage < lines.length;
    }

    /** Moves to the next page, if any. */
    public void nextPage() {
        if (hasNextPage()) {
            page++;
            revealCount = 0;
        }
    }

    /** True when a page precedes the current one. */
    public boolean hasPrevPage() {
        return page > 0;
    }

    /** Moves to the previous page, if any. */
    public void prevPage() {
        if (hasPrevPage()) {
            page--;
            revealCount = 0;
        }
    }

    /** Number of wrapped lines of the whole text. */
    public int lineCount() {
        return lines.length;
    }
}
