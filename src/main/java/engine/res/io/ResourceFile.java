package engine.res.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import unnamed.GameScreen;

/**
 * A text data file of the game, read line by line in order. Empty lines and lines starting with #
 * are skipped; a line is read as words split on spaces.
 */
public class ResourceFile {
    private String[] lines;
    private int next;

    public ResourceFile(String path) throws IOException {
        InputStream in = GameScreen.openResource(ResourceFile.class, path);
        // Reported as an IOException like any other read failure.
        if (in == null) {
            throw new IOException("missing " + path);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Stops at the end of the stream, and also when a read returns 0.
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The whole file is decoded as UTF-8.
        String text = new String(out.toByteArray(), "UTF-8");
        Vector kept = new Vector();
        for (int start = 0; start < text.length();) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            // trim also drops the \r of CRLF lines and any leading blanks, so an indented # line
            // is a comment too.
            String line = text.substring(start, end).trim();
            // A last line without a newline is still read.
            start = end + 1;
            if (line.length() > 0 && !line.startsWith("#")) {
                kept.addElement(line);
            }
        }
        lines = new String[kept.size()];
        kept.copyInto(lines);
    }

    /** The words of the next line, or null at the end. */
    public String[] nextLine() {
        String line = nextText();
        return line == null ? null : split(line);
    }

    /** The next line as it stands, or null at the end. */
    public String nextText() {
        // After close every call returns null.
        if (lines == null || next >= lines.length) {
            return null;
        }
        return lines[next++];
    }

    /** Splits a line on runs of spaces. */
    public static String[] split(String line) {
        Vector words = new Vector();
        int start = 0;
        while (start < line.length()) {
            // Only spaces separate words. "a  b" gives two words, and a tab stays inside a word.
            while (start < line.length() && line.charAt(start) == ' ') {
                start++;
            }
            int end = line.indexOf(' ', start);
            if (end < 0) {
                end = line.length();
            }
            // A trailing space makes no empty word.
            if (end > start) {
                words.addElement(line.substring(start, end));
            }
            start = end + 1;
        }
        String[] result = new String[words.size()];
        words.copyInto(result);
        return result;
    }

    public void close() {
        lines = null;
    }
}
