package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts: the splash screen first, then the game screen.
 */
public final class MIDACT extends MIDlet {
    private GameScreen splash;
    private GameScreen gameScreen;
    /** Set by quit: a MIDlet that has quit shows and starts no screen. */
    private boolean destroyed;

    /**
     * A first start makes the splash and leaves the game screen to startMain. A resume re-shows
     * the game screen if there is one. While the splash still runs, a resume does nothing.
     */
    protected void startApp() {
        // A resume after pauseApp keeps the screens that already exist.
        if (splash == null && gameScreen == null) {
            splash = new GameScreen(this, 0);
            // The splash loop starts once the display has shown the splash.
            Display.getDisplay(this).callSerially(new Runnable() {
                public void run() {
                    splash.launch();
                }
            });
        } else if (gameScreen != null) {
            Display.getDisplay(this).setCurrent(gameScreen);
        }
    }

    /** The phone pauses the MIDlet: the game pauses as when its screen is hidden. */
    protected void pauseApp() {
        if (gameScreen != null) {
            gameScreen.hideNotify();
        }
    }

    /**
     * The game loop and music stop whether or not the stop is unconditional.
     */
    protected void destroyApp(boolean unconditional) {
        GameScreen.running = false;
        Globals.stopMusic();
    }

    /** Called when the splash loop has run its time. */
    public void onSplashDone() {
        splash = null;
    }

    /** Creates the game screen, shows it and starts its loop. */
    public void startMain() {
        // The screen is created even after quit, but a quit MIDlet neither shows it nor starts its
        // thread.
        gameScreen = new GameScreen(this);
        if (destroyed) {
            return;
        }
        Display.getDisplay(this).setCurrent(gameScreen);
        gameScreen.startThread();
    }

    public void quit() {
        // This is set before destroyApp, so a startMain that comes later shows no screen.
        destroyed = true;
        destroyApp(true);
        notifyDestroyed();
    }

    /** Asks the phone to open a link; the game loop is already stopped, so the MIDlet ends. */
    public void openUrl(String url) {
        try {
            platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            System.out.println("openUrl=" + e.toString());
        }
        // The MIDlet quits whether or not the phone took the request.
        quit();
    }
}
