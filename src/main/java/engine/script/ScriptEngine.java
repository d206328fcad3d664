package engine.script;

/**
 * Runs the commands of a cutscene script through its runner.
 */
public class ScriptEngine {
    public ScriptEngine(Object runner, boolean debug, int stackSize, int varCount) {
        throw new IllegalStateException("unwritten");
    }

    public void loadScript(String path) {
        throw new IllegalStateException("unwritten");
    }

    public void loadStrings(String path) {
        throw new IllegalStateException("unwritten");
    }

    public void loadNames(String path) {
        throw new IllegalStateException("unwritten");
    }

    public void init() {
        throw new IllegalStateException("unwritten");
    }

    public void start(boolean run) {
        throw new IllegalStateException("unwritten");
    }

    public void jumpTo(String label) {
        throw new IllegalStateException("unwritten");
    }

    public void step() {
        throw new IllegalStateException("unwritten");
    }

    public int arg(int index) {
        throw new IllegalStateException("unwritten");
    }

    public String getString(int index) {
        throw new IllegalStateException("unwritten");
    }

    public void release() {
        throw new IllegalStateException("unwritten");
    }
}
