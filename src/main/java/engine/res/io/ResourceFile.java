package engine.res.io;

/**
 * A data file of the game, read in order.
 */
public class ResourceFile {
    public ResourceFile(String path) {
        throw new IllegalStateException("unwritten");
    }

    public void close() {
        throw new IllegalStateException("unwritten");
    }
}
