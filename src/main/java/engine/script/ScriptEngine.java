package engine.script;

import java.io.IOException;
import java.util.Vector;

import engine.res.io.ResourceFile;
import unnamed.ScriptRunner;

/**
 * Runs cutscene scripts. A script is three text files: NAME.sct holds one command a line, its id
 * and then its number arguments; NAME.str one string a line (arguments name strings by their
 * line); NAME.stn one label a line, its name and the command line where it starts. jumpTo starts
 * running at a label, beside what already runs; each step runs every running place's commands in
 * order until one reports it has not finished, and that one is asked again at the next step.
 * Ids from 100 on are the runner's commands; the engine's own are:
 * <pre>
 * 0               end this run
 * 1 LABEL         go on at the label named by string LABEL
 * 2 VAR A X LABEL go on at LABEL when the runner's variable VAR, read with A as its argument, is X
 * </pre>
 */
public class ScriptEngine {
    /**
     * A run that keeps going without waiting stops after 50 commands in a step. It goes on at the
     * next step from where it stopped.
     */
    private static final int MAX_RUN = 50;
    private final ScriptRunner runner;
    private final boolean trace;
    /**
     * The line each run is at; step sets -1 for a run that ended.
     */
    private final int[] places;
    private int placeCount;
    private final int maxArgs;
    private int[][] commands = new int[0][];
    private String[] strings = new String[0];
    private String[] labels = new String[0];
    private int[] labelLines = new int[0];
    private int[] current;
    private int argBase;
    private boolean running;

    public ScriptEngine(ScriptRunner runner, boolean trace, int maxPlaces, int maxArgs) {
        this.runner = runner;
        this.trace = trace;
        this.places = new int[maxPlaces];
        this.maxArgs = maxArgs;
    }

    public void loadScript(String path) throws IOException {
        ResourceFile file = new ResourceFile(path);
        Vector lines = new Vector();
        for (String[] words; (words = file.nextLine()) != null;) {
            // Words beyond maxArgs are dropped. Missing ones read as 0 through arg.
            int[] command = new int[Math.min(words.length, maxArgs + 1)];
            for (int i = 0; i < command.length; i++) {
                command[i] = Integer.parseInt(words[i]);
            }
            lines.addElement(command);
        }
        file.close();
        commands = new int[lines.size()][];
        lines.copyInto(commands);
    }

    public void loadStrings(String path) throws IOException {
        ResourceFile file = new ResourceFile(path);
        Vector lines = new Vector();
        // Whole lines, so strings keep their spaces. Empty and # lines are skipped, so a string's
        // number counts kept lines only. The same holds for the command lines that labels point
        // at.
        for (String line; (line = file.nextText()) != null;) {
            lines.addElement(line);
        }
        file.close();
        strings = new String[lines.size()];
        lines.copyInto(strings);
    }

    public void loadNames(String path) throws IOException {
        ResourceFile file = new ResourceFile(path);
        Vector names = new Vector();
        Vector starts = new Vector();
        for (String[] words; (words = file.nextLine()) != null;) {
            names.addElement(words[0]);
            starts.addElement(words[1]);
        }
        file.close();
        labels = new String[names.size()];
        names.copyInto(labels);
        labelLines = new int[labels.length];
        for (int i = 0; i < labels.length; i++) {
            // A label's line is an index into commands, counting kept lines only.
            labelLines[i] = Integer.parseInt((String) starts.elementAt(i));
        }
    }

    /** Stops every run. */
    public void init() {
        placeCount = 0;
        current = null;
    }

    public void start(boolean run) {
        running = run;
    }

    /** Starts running at a label; a label the script lacks is reported and nothing starts. */
    public void jumpTo(String label) {
        int line = lineOf(label);
        if (line < 0) {
            System.out.println("Script: no label " + label);
        } else if (placeCount == places.length) {
            System.out.println("Script: too many runs for " + label);
        } else {
            // step's loop reads placeCount afresh, so a run started by a command runs in that same
            // step.
            places[placeCount++] = line;
        }
    }

    private int lineOf(String label) {
        // The first label of a name wins.
        for (int i = 0; i < labels.length; i++) {
            if (labels[i].equals(label)) {
                return labelLines[i];
            }
        }
        return -1;
    }

    /** Runs each running place until one of its commands has not finished. */
    public void step() {
        // While stopped, every run keeps its place.
        if (!running) {
            return;
        }
        for (int p = 0; p < placeCount; p++) {
            int line = places[p];
            for (int n = 0; n < MAX_RUN && line >= 0; n++) {
                if (line >= commands.length) {
                    // Running past the last command ends the run.
                    line = -1;
                    break;
                }
                current = commands[line];
                // Reset for every command, as command 2 moves it.
                argBase = 1;
                if (trace) {
                    System.out.println("Script line " + line + ": " + current[0]);
                }
                int next = run(line);
                // The same line means wait: the command is asked again at the next step.
                if (next == line) {
                    break;
                }
                line = next;
            }
            places[p] = line;
        }
        // Finished runs leave the list; commands may have started new ones meanwhile.
        int kept = 0;
        for (int p = 0; p < placeCount; p++) {
            if (places[p] >= 0) {
                places[kept++] = places[p];
            }
        }
        placeCount = kept;
        current = null;
    }

    /** Runs the command of a line: the line to go on at, the same line to wait, -1 at the end. */
    private int run(int line) {
        switch (current[0]) {
            case 0:
                return -1;
            case 1:
                return lineOrEnd(getString(arg(0)));
            case 2: {
                // For "2 VAR A X LABEL", current[1] is VAR. With base 2, arg(0) inside getVar
                // reads A, current[2]. Back at base 1, arg(2) is X, current[3], and arg(3) is
                // LABEL, current[4].
                argBase = 2;
                int value = runner.getVar(current[1]);
                argBase = 1;
                return value == arg(2) ? lineOrEnd(getString(arg(3))) : line + 1;
            }
            default:
                // true means finished, so the run goes on at the next line.
                return runner.executeCommand(current[0]) ? line + 1 : line;
        }
    }

    private int lineOrEnd(String label) {
        int line = lineOf(label);
        // A missing label gives -1 and so ends the run.
        if (line < 0) {
            System.out.println("Script: no label " + label);
        }
        return line;
    }

    /** Argument n of the command that runs now. */
    public int arg(int n) {
        // Valid only during step, while current is set. A missing argument reads 0.
        return argBase + n < current.length ? current[argBase + n] : 0;
    }

    public String getString(int i) {
        return strings[i];
    }

    public void release() {
        init();
        commands = new int[0][];
        strings = new String[0];
        labels = new String[0];
    }
}
