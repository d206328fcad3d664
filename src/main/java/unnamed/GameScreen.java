/*
 * A single MIDP canvas runs in two phases, chosen by the static runMode. While runMode is below 1,
 * the GameScreen(MIDlet, int) instance decrypts and checks an embedded blob with RC4 keyed through
 * SHA-1, shows the image inside it for 32 nominal frames, and then hands control to the MIDlet.
 * From runMode 1 on, the GameScreen(MIDACT) instance is the game screen. Its run() paces frames at
 * 55 ms and performs map and menu loads on its own thread whenever paused is set. Meanwhile paint,
 * on the UI thread, steps the script, animates the checkerboard fade and draws the intro states,
 * the menu or the map with its sprite layers. Loads and paint meet through the volatile paused and
 * fadeLevel fields: a load spins until paint has raised fadeLevel to 16, and clearing paused lets
 * paint fade back out.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import engine.base.store.SaveStore;
import engine.base.text.TextBox;
import engine.config.ConfigReader;
import engine.map.Camera;
import engine.map.GameCanvas;
import engine.map.ResourceRegistry;

/**
 * Both instances share the static fields, so runMode, elapsedMs, stringTable and midletRef carry
 * over from the splash instance to the game instance, and the one run() method serves both phases.
 */
public final class GameScreen extends Canvas implements Runnable 
{
	/**
	 * Twenty decimal strings of the check table. loadResources fills them from the decrypted
	 * payload, then paint in the first phase runs one entry per frame through transformChars.
	 * Being static, the table outlives the splash instance, and entryTwoMismatch and
	 * entrySixMismatch hash entries 2 and 6 later.
	 */
	private static String[] stringTable = new String[20];
	// Encrypted resource: check table followed by the splash image
	private static byte[] resourceBytes = {
		2, 112, 92, -98, -3, -67, 3, -99, -35, -45, 51, -125, -95, 125, -70, -92, -109, -63, -79, 51,
		-105, 57, -39, -25, -26, -9, -43, 26, 45, -127, -35, 99, 19, 120, 6, -70, -99, -41, 64, 60,
		-62, 93, -37, -31, 54, -19, 123, 44, 77, -100, 20, 88, 38, 97, -89, -95, 79, 123, -104, -16,
		-125, -102, -63, -95, -21, 24, 112, 109, 121, 98, 24, 35, -39, -27, 121, 40, 63, 76, -120, 92,
		105, 80, -112, -29, 57, -36, 53, -80, -49, 20, 4, 75, -97, -126, -83, 74, -47, -14, 100, 69,
		122, 52, 20, 14, -52, -48, 40, -109, -63, -47, -16, -18, -9, -103, -74, 117, -39, -17, 33, -114,
		24, 100, -43, 38, -53, 48, -5, -77, -24, 92, -3, 108, 76, 21, -90, 106, 83, 19, 8, 105,
		23, 81, 89, 85, -20, 90, -77, -19, -122, 100, -74, 31, -60, 53, 117, 121, 3, -106, -6, 45,
		-13, -48, 43, -71, -55, -84, 40, -8, -100, -94, -50, -80, 94, 123, 73, -118, -33, 90, -45, 100,
		-14, 63, -63, -58, -53, -66, 75, -10, 59, -9, 56, 69, -73, 125, -48, -56, -106, -42, -74, 116,
		-123, 78, 117, 51, -118, -87, 13, -116, -93, 127, -45, -75, -66, 17, -106, 37, -71, 63, -124, -86,
		-85, 99, 70, -91, 13, -13, -72, -57, 56, 32, 31, 2, -17, 86, -62, 29, -120, 57, -79, -59,
		89, -17, -42, -82, -64, 53, -43, 41, -99, -60, 67, -111, 19, 101, 81, -24, 122, -59, 70, -36,
		18, -4, -119, -121, 30, 126, 15, -20, 87, 30, 71, -87, 60, -123, 45, 112, -126, -73, 99, -78,
		-127, 26, 33, 3, 111, -26, 9, -88, -5, -23, -83, -94, 82, -5, 59, -62, 29, 67, 42, 12,
		-98, -12, -37, 81, -91, -90, 50, -49, -31, 0, -69, 96, 52, 125, -26, 6, -44, -87, 35, -70,
		-116, 74, -8, -81, 45, 98, -31, 64, -72, 105, 46, 88, 13, 62, -117, -74, -70, 75, 55, 98,
		-21, -6, -14, -55, 44, -26, -75, 42, -112, 69, 24, -18, 28, -109, 82, -17, -103, 80, -83, 11,
		-79, 98, -70, 95, -52, -35, -8, -55, 65, -100, -117, 121, 92, -19, -105, 41, -56, -107, -78, 26,
		125, 10, -64, 54, -37, -76, 74, -126, -8, 107, 16, -50, 101, 56, 115, 47, -78, 7, -97, -106,
		3, -28, -50, 3, -28, 111, 67, 7, 86, 119, -124, 42, 26, -95, -96, -125, 11, 121, -116, 106,
		77, 8, -96, 74, -80, 20, -126, -36, 68, -75, -72, 96, 28, 25, -67, -83, 114, -55, 76, 111,
		-2, 114, -39, -16, -70, 75, -107, -53, -104, -43, 1, 112, 117, 88, 65, 22, 15, -25, 92, -71,
		-25, 96, 14, -56, -107, -75, -97, 76, 112, -15, -102, 40, -126, 77, -77, -68, -16, -72, 11, -10,
		14, -22, 102, 71, 80, -3, 0, -75, -38, -15, -110, 75, 14, -111, 10, 78, -56, 24, 71, -112,
		107, 86, 90, -101, -35, 69, -72, 22, -104, 19, -122, 86, -49, -89, 15, 75, 60, -112, 53, 2,
		32, 87, 1, -23, 53, -109, -16, -97, -59, 84, 60, -80, -86, 117, -22, 10, 29, 73, -47, -10,
		-14, -125, 123, 61, -65, -88, -12, -9, 96, -55, -104, 14, 54, -114, 58, -29, 6, 44, 110, -66,
		-72, -65, 59, 23, 69, -99, -88, -67, 104, 9, 16, 94, -121, -47, 90, -27, 24, -121, -123, -50,
		81, -113, 72, -71, -35, 88, -70, -106, -46, -73, 86, -74, -77, -117, 6, -18, -70, -120, 100, 75,
		112, 69, -64, 60, 69, 98, 38, -15, 30, 37, 99, -48, 59, 9, 13, -74, 54, 36, -62, 8,
		111, -128, 57, 16, -114, 35, -22, 89, 89, -59, -2, -126, 53, -87, 27, 87, -2, -78, 18, -1,
		16, 10, 109, -38, 31, 10, -18, 108, 116, -108, -84, 69, 102, -92, 98, 72, -35, 19, -61, -90,
		-67, -56, 14, 18, 17, -13, 82, 80, 4, 110, 112, -113, 0, -83, -25, 52, -95, 29, -108, 126,
		-93, -127, -62, -18, 84, -42, 25, 123, -28, 18, 56, -13, -65, -37, -93, 10, -118, 54, -113, -96,
		-57, -63, -42, 1, 95, 57, 53, 118, -53, 55, -29, 126, -103, 120, 48, -119, 27, 120, 12, 70,
		29, 47, -82, 90, 127, 59, -5, 115, 105, 48, -27, -125, -80, -96, 113, -27, 14, 30, -8, 45,
		-18, -67, 34, 54, 11, -95, -75, -95, -116, 56, -119, -40, 85, 17, 61, 90, 13, 124, -16, 90,
		101, -29, -26, -61, -24, 70, -61, 82, 68, -105, -98, -54, -50, -17, -77, 101, -58, 108, 59, -34,
		77, -115, 26, -68, -101, -109, 15, 91, 7, -100, 102, 105, 36, 114, -80, -17, 32, 105, 18, 61,
		123, -93, -47, -123, 30, -119, -28, 16, 28, 80, 0, 21, 14, 29, -7, -104, 22, 127, -51, -78,
		-29, 99, -90, -103, -75, -97, 61, 73, 94, -68, -71, 45, -109, 11, -122, -45, -128, -23, 105, -28,
		-26, 19, 4, 64, -90, -119, -5, 79, -70, -86, 12, 3, -82, 8, -60, 5, -38, 35, -101, -36,
		-121, -122, 67, -127, -98, 113, -69, -89, 124, 94, -101, 56, -15, -32, 57, -60, 1, 12, -96, -42,
		-38, -127, -3, 126, 94, 61, -60, -91, -34, 115, 5, -93, -3, -73, -121, 35, 109, -5, 18, 9,
		-83, 94, 34, 1, 61, 77, 49, -98, -103, 106, 84, 32, 115, -113, 26, 109, -87, 9, -112, 61,
		-9, 102, 4, 120, 113, 7, -67, -101, -85, -49, 23, -87, -114, -98, -85, 26, -8, -7, -30, -78,
		118, -109, 15, -4, -48, 118, -1, -119, -17, -16, 18, 120, 39, -99, 81, -90, -106, 61, -77, 52,
		125, -99, -108, -36, 113, -61, 88, -110, 4, 31, -122, 21, -53, 3, -121, -9, 44, 36, -115, -124,
		58, -60, -116, 2, 118, 37, -45, -58, -36, 52, 90, -89, 69, -40, -17, -10, -37, 111, -122, -101,
		55, 80, -90, -117, 23, 122, 112, -29, -66, 101, 14, 75, -21, -42, -13, -36, -12, 5, -82, 58,
		71, 71, -101, 106, 109, -21, 53, -36, 86, 80, 31, -95, -127, -70, 14, 60, -61, -18, 19, 3,
		22, 41, -98, 50, 74, 16, 10, 123, 86, 33, -99, 40, -88, 68, 61, -18, 28, 12, -116, 92,
		72, 112, 12, -85, 9, -98, -66, -98, -127, 108, -9, 124, -49, 72, 111, -4, 117, 95, 24, 87,
		-116, -30, -39
	};
	/**
	 * Next check-table entry for paint to transform; it stops at 20, so each entry is transformed
	 * exactly once.
	 */
	private int decodeIndex = 0;
	/**
	 * Value the first byte of a blob must equal before verifyAndDecrypt goes any further.
	 */
	private byte magicByte = 2;
	/**
	 * RC4 permutation, rebuilt by initCipher and advanced in place by crypt.
	 */
	private final byte[] cipherState = new byte[256];
	/**
	 * RC4 stream positions; crypt stores them back so that consecutive calls continue one
	 * keystream instead of restarting it.
	 */
	private int cipherI, cipherJ;
	/**
	 * SHA-1 chaining values: set by initDigest, updated by sha1Block and written out by
	 * finishDigest.
	 */
	private int sha1H0, sha1H1, sha1H2, sha1H3, sha1H4;
	/**
	 * Message bits already folded in by full blocks; finishDigest adds the buffered byte count
	 * times 8 to get the length field.
	 */
	private long sha1Count;
	/**
	 * Bytes waiting in sha1Buffer, below 64 between calls to updateDigest.
	 */
	private int sha1BufLen;
	/**
	 * Holds a partial 64-byte block; finishDigest sets it to null, so initDigest must run before
	 * the next updateDigest.
	 */
	private byte[] sha1Buffer;
	/**
	 * Eighty-word message schedule reused by every sha1Block call.
	 */
	private int[] sha1Words;
    /**
     * Nominal length of one splash frame, set to 64 ms by the splash constructor.
     */
    private int frameIntervalMs;
    /**
     * Splash duration of 2048 ms, so the first-phase loop counts 2048 / 64 = 32 shown frames.
     */
    private long loopLimit;
    /**
     * Nominal splash time: it grows by frameIntervalMs per shown frame whatever the real time
     * spent. The entry checks subtract its final value, 2048 when the loop ends, from their
     * hashes.
     */
    private static long elapsedMs;
	/**
	 * MIDlet given to the splash constructor. loadResources destroys it on failure, and
	 * releaseMidlet casts it to MIDACT, so it has to be one.
	 */
	private static MIDlet midletRef;
	/**
	 * Image decoded from the payload past its 80-byte table; paint centres it during the first
	 * phase.
	 */
	private Image splashImage;

	// Expected hash values for the entries of the check table
	private static int entryHash0 = -2125584492;
	private static long entryHash1 = -108681091;
	/**
	 * Compared by entryTwoMismatch against the hash of stringTable[2] less elapsedMs; the int is
	 * widened to long for that comparison.
	 */
	private static int entryHash2 = -745015639;
	private static long entryHash3 = 299178279;
	private static int entryHash4 = 466737406;
	private static long entryHash5 = -93731927;
	/**
	 * Compared by entrySixMismatch the same way, against entry 6.
	 */
	private static int entryHash6 = -1256792633;
	private static long entryHash7 = 19546;
	private static int entryHash8 = 987902690;
	private static long entryHash9 = -1923111440;
	private static int entryHash10 = 183730398;
	private static long entryHash11 = -1671684058;
	private static int entryHash12 = -126577053;
	private static long entryHash13 = 456141970;
	private static int entryHash14 = -118880052;
	private static long entryHash15 = -270746416;
	private static int entryHash16 = -150754113;
	private static long entryHash17 = 318171201;
	private static int entryHash18 = -1480140048;
	private static long entryHash19 = 1760009450;

	/**
	 * Receives the switch-driven objects of types 176, 178 and 183 that loadGame moves out of
	 * npcLayer. paint draws it after the hero's back canvas and before the other layers.
	 */
	public SpriteLayer effectLayer;
	/**
	 * Null until the first loadGame; loadMenu destroys it and sets it back to null, which makes
	 * the next loadGame rebuild the whole world.
	 */
	public Hero hero;
	/**
	 * Objects placed by the map; after each load loadGame reads their types and switch numbers to
	 * restore their state.
	 */
	public SpriteLayer npcLayer;
	/**
	 * Also receives respawned objects from hero.respawnQueue. loadGame and loadMenu treat
	 * monsterLayer != null as the sign that all layers exist.
	 */
	public SpriteLayer monsterLayer;
	/**
	 * Short-lived effects; every respawn adds a type-358 object here at the respawn point.
	 */
	public SpriteLayer fxLayer;
	public GameCanvas itemLayer;
	public SpriteLayer topLayer;
	/**
	 * Per-map script runner, recreated on every load with "jx" on map lv1jx2 and "lh" elsewhere;
	 * paint steps it once per frame.
	 */
	public ScriptRunner scriptPlayer;
	/**
	 * Exists only while the menu is up; loadGame frees its images and drops it.
	 */
	public MenuScreen menuScreen;
	/**
	 * 0 during the splash phase. markRunning raises it to 1 when the splash loop ends, and the
	 * first hideNotify afterwards raises it to 2. paint, run, hideNotify, currentTimeOrZero and
	 * openResource all branch on it.
	 */
	private static int runMode = 0;
	public static Font bigFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);
	public TouchPad touchPad;
	static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);
	/**
	 * Minimum frame time of the game loop; at 55 ms the loop runs at most about 18 frames per
	 * second.
	 */
	private static long frameDelayMs = 55L;
	/**
	 * Start of the current game frame, and start of the current one-second fps window.
	 */
	private static long frameStartTime, lastFpsTime;
	/**
	 * Keeps the game loop going; startThread sets it.
	 */
	public static boolean running = false;
	/**
	 * Set once by startThread; a non-null value blocks a second thread.
	 */
	public static Thread gameThread;
	/**
	 * Frames counted since the last one-second reset; it climbs from 0 within each second rather
	 * than holding the previous second's total.
	 */
	public static int fps;
	// The run loop waits on these while paint, on another thread, changes them.
	public static volatile boolean paused = false;
    /**
     * Load bar fill from 0 to 100. paint sets it back to 0 once the fade has fully opened, ready
     * for the next load.
     */
    public static byte loadProgress = 0;
    /**
     * 7 is the logos, 3 the splash logos, 8 the notice, 4 the sound prompt and 0 the menu; any
     * other value, 1 in the code here, paints the map. Play starts at 7 and moves 7, 3, 8, 4, 0.
     */
    public static byte gameState = 7;
    /**
     * Created in the constructor; if isExpired reports true there, the constructor quits the
     * MIDlet.
     */
    public LoadScreen loadScreen;
	public Image logoImage;
	public Image logo4Image;
	/**
	 * Corner image of the load bar, loaded while a fade closes and dropped once the fade has fully
	 * opened.
	 */
	public Image transitionImage;
	public MIDACT midlet;
	/**
	 * Pause overlay set by hideNotify. Only the confirm key clears it, and while it is set the run
	 * loop leaves the music alone.
	 */
	public boolean pauseScreen = false;
	/**
	 * Shared text box: it holds the load hint during loads and, from the splash state on, the
	 * notice text.
	 */
	public TextBox dialogBox;
	public TextBox subtitleBox;
	public TextBox hintBox;
	
	/**
	 * When set, loadGame loads the hero from the save slot, unless the slot's record 1 starts with
	 * -1.
	 */
	public boolean newGame = false;
	private String copyrightText;
	/**
	 * Keeps the parsed config; paint reads values 5 to 7 as the background colour for a custom
	 * logo.
	 */
	ConfigReader configReader;
	/**
	 * Set by loadMenu and cleared at the end of loadGame. While set, the load bar also paints
	 * dialogBox, and loadGame shows its longer first-load message.
	 */
	private boolean menuLoaded = false;
	/**
	 * Asks the run loop to stop the music and restart it if sound is on; loads and hideNotify set
	 * it.
	 */
	public boolean pendingSwitch = false;
	/**
	 * Mask closure from 0 (open) to 16 (screen covered), stepped by paintLoadBar on the paint
	 * thread; loads spin until it reaches 16.
	 */
	public volatile byte fadeLevel = 0;

	/**
	 * Builds the game-phase screen: fixed layout, text boxes, settings, save store and config are
	 * set up in that order, and the config values then feed the billing screen and the key
	 * mapping. Any exception stops the sequence where it happened and is only logged, so the
	 * fields after that point stay unset.
	 */
	public GameScreen(MIDACT midlet)
	{
		// Touch pad sized for the fixed 240×320 screen set below.
		touchPad = new TouchPad(8, 20, 240, 320, this);
		dialogBox = new TextBox(null, 0, 0);
		subtitleBox = new TextBox(null, 0, 0);
		hintBox = new TextBox(null, 0, 0);
		copyrightText = "\u60A8\u6B63\u5728\u4F7F\u7528\u7684\u5E94\u7528\u7A0B\u5E8F\u7531\u793A\u4F8B\u5DE5\u4F5C\u5BA4"
				+ "\u5F00\u53D1\uFF0C\u5E76"
				+ "\u62E5\u6709\u5176\u5168\u90E8\u77E5\u8BC6\u4EA7\u6743\u548C\u7248\u6743\u3002\u6B64\u5E94\u7528"
				+ "\u7A0B\u5E8F\u4E3A\u6F14\u793A\u7248\u672C\uFF0C\u53EA\u63D0\u4F9B\u4E8E\u5408\u4F5C\u4F19\u4F34"
				+ "\u6F14\u793A\u4F7F\u7528\uFF0C\u4EFB\u4F55\u672A\u7ECF\u672C\u516C\u53F8\u6388\u6743\u7684\u4F20"
				+ "\u64AD\u548C\u4F7F\u7528\u884C\u4E3A\uFF0C\u672C\u516C\u53F8\u90FD\u5C06\u8FFD\u7A76\u5176\u76F8"
				+ "\u5173\u7684\u6CD5\u5F8B\u8D23\u4EFB\u3002";
		configReader = new ConfigReader();
		// Used by getLoadString to pick a random hint.
		random = new Random();
		try
		{
			this.setFullScreenMode(true);
			// The layout assumes a 240×320 screen whatever size the device reports.
			Globals.screenWidth = 240;
			Globals.screenHeight = 320;
			int[] palette = new int[] { 0xffffff, 0 };
			TextBox.setPalette(palette);
			this.midlet = midlet;
			// Width of one wide character; paint and paintSoundPrompt centre text as length × this
			// width.
			Globals.charWidth = (byte) bigFont.charWidth('\u5927');// 字宽
			Globals.loadSettings("/im/Creat.dat");
			Globals.loadWords("/im/word.dat");
			// The record store must be open before setup and before any SaveStore.read in
			// loadGame.
			SaveStore.open("LHWZ");
			SaveStore.setup((byte) 5, false);
			// Config read with 9 entries; applyConfig copies its keys and values into Globals
			// before createLogo and LoadScreen use them.
			configReader.load("/im/duan.dat", 9);
			for (int i = 0; i < configReader.values.length; i++)
			{
				System.out.println("String==" + configReader.values[i]);
			}
			Globals.applyConfig(configReader.keys, configReader.values);
			logoImage = configReader.createLogo();
			loadScreen = new LoadScreen();
			// The two calls differ only in the 1 or 0 passed for swapped soft keys.
			if (Globals.softKeysSwapped == 1)
			{
				loadScreen.init(midlet, Globals.channelId, Globals.phoneModel, Globals.chargeFileName + ".smc2", Globals.chargeFileName + ".smt2",
						Globals.billingPoint, Globals.billingPrice, Globals.billingMode, 1, Globals.screenWidth, Globals.screenHeight);
			}
			else
			{
				loadScreen.init(midlet, Globals.channelId, Globals.phoneModel, Globals.chargeFileName + ".smc2", Globals.chargeFileName + ".smt2",
						Globals.billingPoint, Globals.billingPrice, Globals.billingMode, 0, Globals.screenWidth, Globals.screenHeight);
			}
			if (loadScreen.isExpired())
			{
				midlet.quit();
			}
			// On the E62 model the digit, star and pound keys get their own codes; mapKeyCode and
			// keyPressed compare against these fields.
			if (Globals.phoneModel.equals("E62"))
			{
				Globals.keyNum0 = 109;
				Globals.keyNum1 = 114;
				Globals.keyNum2 = 116;
				Globals.keyNum3 = 121;
				Globals.keyNum4 = 102;
				Globals.keyNum5 = 103;
				Globals.keyNum6 = 104;
				Globals.keyNum7 = 118;
				Globals.keyNum8 = 98;
				Globals.keyNum9 = 110;
				Globals.keyStar = 117;
				Globals.keyPound = 106;
			}
		}
		catch (Exception e)
		{
			System.out.println("NewDisAct=" + e.toString());
		}

	}

	/**
	 * Before runMode reaches 1, paint only transforms one check-table entry and shows the splash
	 * image. After that it steps the script, handles the pause screen and the fade, and draws
	 * whatever gameState selects. Each map drawing stage has its own try, so a failure skips only
	 * that stage.
	 */
	public final void paint(Graphics graphics)
	{
		if (runMode < 1)
        {
            // One entry per frame, and decodeIndex stops at 20 so none is transformed twice; if
            // each of the 32 splash frames paints, all 20 are done before the splash loop ends.
            if (decodeIndex < 20)
            {
                stringTable[decodeIndex] = transformChars(stringTable[decodeIndex]);
                decodeIndex++;
            }
            graphics.setColor(0);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            graphics.setColor(0xffffff);
            if (splashImage != null)
            {
                // Anchor 3 is HCENTER|VCENTER, so the image is centred on the screen midpoint.
                graphics.drawImage(splashImage, getWidth() / 2, getHeight() / 2, 3);
            }
        } 
        else 
        {
			graphics.setFont(smallFont);
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, Globals.screenWidth, Globals.screenHeight);
			try
			{
				// The script advances from the paint thread, once per painted frame, and never
				// while a load is pending.
				if ((gameState == 1) && (scriptPlayer != null) && !paused)
				{
					try
					{
						scriptPlayer.script.step();
					}
					catch (Exception e)
					{
						System.out.println("ScriptRuning=" + e.toString());
					}

				}
				// The pause overlay replaces the whole frame; no fade or bar is drawn under it.
				if (pauseScreen)
				{
					String st = "\u6682\u505C";
					graphics.setColor(0xff, 0xff, 0xff);// 白色
					graphics.drawString(st, (short) ((Globals.screenWidth - st.length()
							* Globals.charWidth) / 2), (short) ((Globals.screenHeight - Globals.fontHeight) / 2), 0);
					Globals.paintSoftKeys(graphics, 1);
					return;
				}
				// While a load is pending, paint only closes the mask and, once it is closed,
				// draws the bar; the run thread is meanwhile inside loadGame or loadMenu.
				if(paused)
				{
					paintLoadBar(graphics);
					return;
				}
				else
				if (fadeLevel > 0)
				{
					// With the fade still open, this steps it down once before the scene is drawn,
					// and the call after the scene steps it again and draws the mask on top. Once
					// the fade is open, the bar is reset to 0 for the next load.
					paintLoadBar(graphics);
				}
				else
					loadProgress = 0;

				// Notice screen: title, the text that paintSplash put in dialogBox, and the
				// confirm label; handleAction moves on to the sound prompt on confirm.
				if (gameState == 8)
				{
					graphics.setColor(0xffffff);
					graphics.drawString("\u7248\u6743\u58F0\u660E", (Globals.screenWidth - smallFont.stringWidth("\u7248\u6743\u58F0\u660E")) / 2, 5,0);
										
					dialogBox.paint(graphics, 10, 40);
					
					graphics.drawString("\u786E\u5B9A", 5, Globals.screenHeight - 25, 0);
				} 
				else if (gameState == 7)
				{
									
					graphics.setColor(255, 255, 255);
					// With a custom logo the background comes from config values 5, 6 and 7 as
					// decimal red, green and blue; a non-number there makes parseInt throw into
					// paint's outer catch.
					if (Globals.customLogo == 1)
					{
						graphics.setColor(
								Integer.parseInt(configReader.values[5]),
								Integer.parseInt(configReader.values[6]),
								Integer.parseInt(configReader.values[7]));
					}
					graphics.fillRect(0, 0, Globals.screenWidth, Globals.screenHeight);
					if (Globals.customLogo == 1)
					{// 是否显示logo
						graphics.drawImage(logoImage,
								(Globals.screenWidth - logoImage.getWidth()) / 2,
								(Globals.screenHeight - logoImage.getHeight()) / 2, 0);
					}
					else if (logoTicks<23)
					{
						// logo3 is loaded only when createLogo left logoImage null; otherwise that
						// image is shown for these frames.
						if (logoImage==null)
							logoImage = Image.createImage("/im/logo3.png");
						graphics.drawImage(logoImage,
								(Globals.screenWidth - logoImage.getWidth()) / 2,
								(Globals.screenHeight - logoImage.getHeight()) / 2, 0);	
					}
					else
					{
						if (logo4Image==null)
							logo4Image = Image.createImage("/im/logo4.png");
						graphics.drawImage(logo4Image,
								(Globals.screenWidth - logo4Image.getWidth()) / 2,
								(Globals.screenHeight - logo4Image.getHeight()) / 2, 0);	
					}
					// The state lasts until logoTicks passes 45, which is 46 painted frames: the
					// first image shows for frames 1 to 23 and logo4 from frame 24. logoTicks is
					// reset so that paintSplash counts from 0.
					logoTicks++;
					if (logoTicks > 45)
					{
						logoImage = null;
						logo4Image = null;
						logoTicks = 0;
						gameState = 3;
					}

				} 
				else if (gameState == 3)
				{
					paintSplash(graphics);
				} 
				else if (gameState == 4)
				{
					paintSoundPrompt(graphics);
				} 
				else if (gameState == 0)
				{
					// menuScreen is created by loadMenu, which runs before state 0 is painted
					// unpaused.
					menuScreen.paintScreen(graphics);
				} 
				else
				{
				
				try
				{
					// Shake and camera scrolling freeze while a hero menu or offer is open; the
					// map itself is still painted.
					if((hero.menuState == -1)&&(hero.offerId == -1))
						hero.applyShake(graphics);//地图角色房子移动
				}catch(Exception e)
				{
					System.out.println("MapMove=" + e.toString());
				}
				try
				{
					if((hero.menuState == -1)&&(hero.offerId == -1))
						Camera.scroll();	//屏幕移动
					Camera.paintMap(graphics);//绘制
				}catch(Exception e)
				{
					System.out.println("PaintMap=" + e.toString());
				}
				try
				{
					// Hero key handling runs inside paint, so the hero acts at the paint rate.
					hero.handleKeyPress();//主角控制
				}catch(Exception e)
				{
					System.out.println("HeroKeyPress=" + e.toString());
				}
				try
				{
					hero.drawQueued(graphics);
				}catch(Exception e)
				{
					System.out.println("paintBack=" + e.toString());
				}
				try
				{
					hero.paintBackCanvas(graphics);
				}catch(Exception e)
				{
					System.out.println("paintBackCanvas=" + e.toString());
				}
				try
				{
					effectLayer.paintLayer(graphics);
				}catch(Exception e)
				{
					System.out.println("HerBack=" + e.toString());
				}
				// Layers are drawn in the order npc, hero, monsters, top, so later ones overlap
				// earlier ones; none of them is drawn while a menu or offer is open.
				if((hero.menuState == -1)&&(hero.offerId == -1))
				{
					npcLayer.paintVisible(graphics, touchPad, false);
					hero.paintVisible(graphics, touchPad, true);
					monsterLayer.paintVisible(graphics, touchPad, true);
					topLayer.paintVisible(graphics, touchPad, true);
				}
				
				touchPad.paint(graphics);
				try
				{
					hero.paintSpecialEffect(graphics);//特效动画绘制
				}catch(Exception e)
				{
					System.out.println("paintBs=" + e.toString());
				}
				try
				{
					fxLayer.paintLayer(graphics);
				}catch(Exception e)
				{
					System.out.println("TeXiao=" + e.toString());
				}
				try
				{
					hero.paintTransition(graphics);
				}
				catch (Exception e)
				{
					System.out.println("paintFrontCanvas=" + e.toString());
				}
				try
				{
					hero.paintHud(graphics);//UI界面
				} catch (Exception e)
				{
					System.out.println("paintUi=" + e.toString());
				}
				try{
					// Script output is hidden while the hero has popups open.
					if(hero.popupCount <= 0)
					scriptPlayer.render(graphics);
				}catch(Exception e)
				{
					System.out.println("paintCanvas=" + e.toString());
				}
				try{
				// Respawn timing advances only while the script is not hidden.
				if(!scriptPlayer.hidden )
				{
					// Respawn queued objects after 45 frames
					for(int i=0;i<hero.respawnQueue.length;i++ )
					{
						// Row layout: [0] is the object type, -1 for a free row; [2] and [3] are
						// the position; [4] counts frames waited. The counter passes 45 on the
						// 46th frame. Then the object and a type-358 effect are added and the row
						// is freed.
						if(hero.respawnQueue[i][0] != -1)
						{
							hero.respawnQueue[i][4]++;
							if(hero.respawnQueue[i][4] > 45)
							{ 
								monsterLayer.addObject(hero.respawnQueue[i][2],hero.respawnQueue[i][3],hero.respawnQueue[i][0], (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
								fxLayer.addObject(hero.respawnQueue[i][2],hero.respawnQueue[i][3],(short)358, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
								hero.respawnQueue[i][0] = -1 ; 
								hero.respawnQueue[i][4] = 0 ; 
							}
						}
					}
				}}catch(Exception e)
				{
					System.out.println("addNpc=" + e.toString());
				}
				
				// Death painting is skipped only when a custom logo is in use and an offer is
				// open.
				if (Globals.customLogo != 1 || hero.offerId == -1)
				{
					hero.paintDeath(graphics);
				}

				}
				// Runs after every state, so the fade mask sits on top of the frame.
				try
				{
					paintLoadBar(graphics);
				}catch(Exception e)
				{
					System.out.println("paintLoad=" + e.toString());
				}
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
				System.out.println("paint" + ':' + e.toString());
			}
        }
	}

	/**
	 * Starts the game loop once; gameThread is static, so a second call, even from another
	 * instance, does nothing.
	 */
	public final void startThread()
	{try{
		if (gameThread == null)
		{
			gameThread = new Thread(this);
			running = true;
			gameThread.start();
		}
	}catch(Exception e)
	{
		System.out.println("start:" + e.toString());
    }
    }
        /**
         * First phase: shows 32 nominal 64 ms frames, raises runMode and hands control to the
         * MIDlet. Game phase: each pass performs a pending load or updates the music, paints
         * synchronously, then yields until 55 ms have passed.
         */
        public final void run()
	{
		if (runMode < 1)
        {
            while (elapsedMs < loopLimit)
            {
                // elapsedMs does not advance while the canvas is hidden, so hidden time does not
                // count toward the splash.
                if (!isShown())
                {
                    continue;
                }
                long startTime = System.currentTimeMillis();
                tick();
                repaint();
                serviceRepaints();
                // When a frame overran, no sleep happens but elapsedMs still grows by the nominal
                // 64, so the splash length is counted in frames, not real time.
                int spent = (int) (System.currentTimeMillis() - startTime);
                if (spent < frameIntervalMs)
                {
                    try
                    {
                        Thread.sleep(frameIntervalMs - spent);
                    }
                    catch (Exception e)
                    {}
                    elapsedMs += frameIntervalMs;
                    continue;
                }
                elapsedMs += frameIntervalMs;
            }
            // runMode becomes 1 here, before releaseMidlet, so every later branch on runMode takes
            // the game path. Failures in releaseMidlet, including a MIDlet that is not a MIDACT,
            // are swallowed.
            markRunning();
            try
            {
                releaseMidlet();
            }
            catch (Exception e)
            {}
        } 
        else 
        {
        lastFpsTime = System.currentTimeMillis();
		while (running)
		{
			frameStartTime = System.currentTimeMillis();
		
			// A pending load runs here on the loop thread: gameState 1 loads a map, and every
			// other state loads the menu. Both spin until paint has closed the fade.
			if (paused)
			{
				if (gameState == 1)
				{
					loadGame();
				}
				else
				{
					loadMenu();
				}

			}
			else if (!pauseScreen) {
                        // A pending switch restarts the music from scratch when sound is on and
                        // otherwise keeps it stopped; without one, the music only follows changes
                        // to soundOn.
                        if (pendingSwitch) {
                                Globals.stopMusic();
                                if (Globals.soundOn) {
                                    Globals.playMusic();
                                } else {
                                    Globals.stopMusic();
                                }
                                pendingSwitch = false;
                        } else if (!Globals.musicPlaying && Globals.soundOn) {
                            Globals.playMusic();
                        } else if (Globals.musicPlaying && !Globals.soundOn) {
                            Globals.stopMusic();
                        }
                        }
			repaint();
			serviceRepaints();
			
			// Busy-yields rather than sleeping until the 55 ms frame time has passed.
			while (System.currentTimeMillis() - frameStartTime < frameDelayMs)
			{
				Thread.yield();
			}
			// Resets the counter each second instead of storing the total.
			if((System.currentTimeMillis()-lastFpsTime)>=1000)
			{
				fps = 0;
				lastFpsTime = System.currentTimeMillis();
			}
			else
				fps++;		
		}
        }
	}

	/**
	 * Returns configured key codes unchanged and converts every other code to its MIDP game
	 * action. A configured digit therefore keeps its raw code, while an arrow key becomes
	 * Canvas.UP, DOWN, LEFT or RIGHT, and callers test both kinds against one result.
	 */
	public final int mapKeyCode(int keycode)
	{
		if ((keycode == Globals.keyNum0) || (keycode == Globals.keyNum1)
				|| (keycode == Globals.keyNum2) || (keycode == Globals.keyNum3)
				|| (keycode == Globals.keyNum4) || (keycode == Globals.keyNum5)
				|| (keycode == Globals.keyNum6) || (keycode == Globals.keyNum7)
				|| (keycode == Globals.keyNum8) || (keycode == Globals.keyNum9)
				|| (keycode == Globals.keyPound) || (keycode == Globals.keyStar)
				|| (keycode == Globals.keyConfirm)
				|| (keycode == Globals.keyCancel))
		{
			return keycode;
		}
		return getGameAction(keycode);

	}

	/**
	 * Reduces a key to one action code. Digits 2, 8, 4 and 6 merge with the matching directions;
	 * FIRE, confirm, cancel and the other digits pass through; star and pound become the
	 * configured codes; anything else is 0. The pause screen and pending loads are checked first,
	 * as in handleAction.
	 */
	public final void keyPressed(int keycode)
	{
		if (pauseScreen)
		{
			if (mapKeyCode(keycode) == Globals.keyConfirm)
				pauseScreen = false;
			return;
		}
		else if (paused)
		{
			return;
		}
		byte action = 0;
		// mapKeyCode is called again for each test; the tests run in order and the first match
		// wins.
		if ((mapKeyCode(keycode) == Globals.keyNum2)
				|| (mapKeyCode(keycode) == Canvas.UP))
		{
			// 上
			action = Globals.keyNum2;
		}
		else if ((mapKeyCode(keycode) == Globals.keyNum8)
				|| (mapKeyCode(keycode) == Canvas.DOWN))
		{
			// 下
			action = Globals.keyNum8;
		}
		else if ((mapKeyCode(keycode) == Globals.keyNum4)
				|| (mapKeyCode(keycode) == Canvas.LEFT))
		{
			// 左
			action = Globals.keyNum4;
		}
		else if ((mapKeyCode(keycode) == Globals.keyNum6)
				|| (mapKeyCode(keycode) == Canvas.RIGHT))
		{
			// 右
			action = Globals.keyNum6;
		}
		else if (mapKeyCode(keycode) == Canvas.FIRE)
		{
			action = Canvas.FIRE;
		}
		else if (mapKeyCode(keycode) == Globals.keyConfirm)
		{
			action = Globals.keyConfirm;
		}
		else if (mapKeyCode(keycode) == Globals.keyCancel)
		{
			action = Globals.keyCancel;
		}
		else if (mapKeyCode(keycode) == Globals.keyNum0)
		{
			action = Globals.keyNum0;
		}
		else if (mapKeyCode(keycode) == Globals.keyNum1)
		{
			action = Globals.keyNum1;
		}
		else if (mapKeyCode(keycode) == Globals.keyNum3)
		{
			action = Globals.keyNum3;
		}
		else if (mapKeyCode(keycode) == Globals.keyNum5)
		{
			action = Globals.keyNum5;
		}
		else if (mapKeyCode(keycode) == Globals.keyNum7)
		{
			action = Globals.keyNum7;
		}
		else if (mapKeyCode(keycode) == Globals.keyNum9)
		{
			action = Globals.keyNum9;
		}
		else if (mapKeyCode(keycode) == Canvas.KEY_STAR)
		{
			action = Globals.keyStar;
		}
		else if (mapKeyCode(keycode) == Canvas.KEY_POUND)
		{
			action = Globals.keyPound;
		}
		handleAction(action);
	}

	/**
	 * Releases use their own codes: 10 to 13 for left, right, up and down, 14 for FIRE or digit 5,
	 * and 0 for any other key. They go straight to the hero whatever gameState is.
	 */
	protected final void keyReleased(int keycode)
	{
		int action = 0;
		if (paused)
		{
			return;
		}
		if ((mapKeyCode(keycode) == Globals.keyNum2)
				|| (mapKeyCode(keycode) == Canvas.UP))
		{
			// 上
			action = 12;
		}
		else if ((mapKeyCode(keycode) == Globals.keyNum8)
				|| (mapKeyCode(keycode) == Canvas.DOWN))
		{
			// 下
			action = 13;
		}
		else if ((mapKeyCode(keycode) == Globals.keyNum4)
				|| (mapKeyCode(keycode) == Canvas.LEFT))
		{
			// 左
			action = 10;
		}
		else if ((mapKeyCode(keycode) == Globals.keyNum6)
				|| (mapKeyCode(keycode) == Canvas.RIGHT))
		{
			// 右
			action = 11;
		}
		else if ((mapKeyCode(keycode) == Canvas.FIRE)
				|| (mapKeyCode(keycode) == Globals.keyNum5))
		{
			// 确认
			action = 14;
		}
		if (hero != null)
		{
			hero.setPressedKey(action);
		}
	}

	/**
	 * Turns a touch into the action codes keyPressed produces: toolbar buttons during map play,
	 * and the bottom corners as soft keys in every state.
	 */
	protected final void pointerPressed(int x, int y)
	{
		byte action = 0;
		if (paused)
		{
			return;
		}

		if (gameState == 1)
		{
			// The toolbar image is centred at the bottom and its hit boxes are offsets from its
			// left edge. For a 200-pixel toolbar on the 240-pixel screen barX is 20, so star takes
			// x 56 to 79. The digit buttons test the bottom 23 rows of the screen instead of the
			// toolbar top.
			int barX = (Globals.screenWidth - hero.toolbarImage.getWidth()) / 2;
			int barY = Globals.screenHeight - hero.toolbarImage.getHeight();
			if ((x > barX + 35) && (x < barX + 60) && (y > barY))
			{
				action = Globals.keyStar;
			}
			else if ((x > barX + 178) && (x < barX + 203) && (y > barY))
			{
				action = Globals.keyPound;
			}
			else if ((x > barX + 63) && (x < barX + 84) && (y > Globals.screenHeight - 23))
			{
				action = Globals.keyNum0;
			}
			else if ((x > barX + 86) && (x < barX + 106) && (y > Globals.screenHeight - 23))
			{
				action = Globals.keyNum1;
			}
			else if ((x > barX + 108) && (x < barX + 130) && (y > Globals.screenHeight - 23))
			{
				action = Globals.keyNum3;
			}
			else if ((x > barX + 132) && (x < barX + 154) && (y > Globals.screenHeight - 23))
			{
				action = Globals.keyNum7;
			}
			else if ((x > barX + 155) && (x < barX + 178) && (y > Globals.screenHeight - 23))
			{
				action = Globals.keyNum9;
			}
		}
		// Checked after the toolbar, so a corner touch overrides a toolbar hit. On 240×320 the
		// corners are x below 30 or above 210 with y above 290, and the swap setting decides which
		// corner is confirm.
		if ((y > Globals.screenHeight - 30) && (x < 30))
		{
			// 左下角软键
			if (Globals.softKeysSwapped == 1)
				action = Globals.keyCancel;
			else
				action = Globals.keyConfirm;
		}
		else if (x > Globals.screenWidth - 30 && y > Globals.screenHeight - 30)
		{
			// 右下角软键
			if (Globals.softKeysSwapped == 1)
				action = Globals.keyConfirm;
			else
				action = Globals.keyCancel;
		}
		handleAction(action);
	}

	protected final void pointerReleased(int x, int y)
	{
		// A touch ends as an unmapped key's release does: with code 0.
		if (!paused && hero != null)
		{
			hero.setPressedKey(0);
		}
	}

	/**
	 * Routes one action by state. The pause screen and pending loads absorb it; the notice moves
	 * on with confirm; the sound prompt sets soundOn and starts the menu load; map play passes it
	 * to the hero; the menu passes it to menuScreen. Other states ignore it.
	 */
	private void handleAction(int key)
	{
		if (pauseScreen)
		{
			if (key == Globals.keyConfirm)
				pauseScreen = false;
			return;
		}
		else if (paused)
		{
			return;
		}
		if (gameState == 8)
		{
			if (key == Globals.keyConfirm)
				gameState = 4;
			return;
		}
		else if (gameState == 4)
		{
			if (key == Globals.keyConfirm)
			{
				Globals.soundOn = true;
			}
			else if (key == Globals.keyCancel)
			{
				Globals.soundOn = false;
			}
			// Setting paused with gameState 0 makes the run loop call loadMenu on its next pass.
			if (key == Globals.keyConfirm || key == Globals.keyCancel)
			{
				gameState = 0;
				paused = true;
			}

			return;
		}
		else if (gameState == 1)
		{
			hero.setPressedKey(key);
			return;
		}
		else if (gameState == 0)
		{
			menuScreen.handleKey(key, midlet);
			return;
		}
	}

	/**
	 * Runs on the loop thread while paused is set. It first spins on repaint until paint has
	 * pushed fadeLevel to 16, then resets or builds the world for Globals.mapName: layers, hero,
	 * camera and script. It restores switch-driven objects and finally clears paused so that paint
	 * fades in. The first entry, with hero null, registers 41 resources and creates every layer;
	 * later loads keep the layers and only reset them.
	 */
	private void loadGame()
	{
		try
		{
			dialogBox.clear();
			dialogBox.setText(getLoadString(Globals.mapName), Globals.screenWidth - 10,
					Globals.screenHeight - 50, false, 0,
					0xffffff);
			if (menuLoaded)
			{
				dialogBox.clear();
				dialogBox
						.setText("\u4E3A\u4E86\u8BA9\u60A8\u83B7\u5F97\u66F4\u6D41\u7545\u7684\u6E38\u620F\u4F53\u9A8C,\u6211\u4EEC\u5C06"
								+ "\u5728\u7B2C\u4E00\u6B21\u8BFB\u53D6\u65F6,\u4E00\u6B21\u6027\u8F7D\u5165"
								+ "\u5927\u91CF\u6570\u636E,\u8BF7\u60A8\u8010\u5FC3\u7B49\u5F85!",
								Globals.screenWidth - 10, Globals.screenHeight - 50, false, 0,
								0xffffff);
			}
			// 等待过场遮罩完全关闭
			while (fadeLevel < 16)
				repaint();

			pendingSwitch = true;
			Globals.stopMusic();
			// Between maps the layers are reset, and camera and registry are released with false;
			// loadMenu passes true instead.
			if (monsterLayer != null)
			{
				npcLayer.reset();
				monsterLayer.reset();
				fxLayer.reset();
				itemLayer.reset();
				topLayer.reset();
				if (scriptPlayer != null)
					scriptPlayer.dispose();
				scriptPlayer = null;
				effectLayer.reset();
				Camera.release(false);
				ResourceRegistry.release(false);
			}

			if (menuScreen != null)
			{
				// The play clock starts when the game leaves the menu; currentTimeOrZero gives
				// real time here because runMode is at least 1.
				Globals.startTime = currentTimeOrZero();
				menuScreen.releaseImages();
				menuScreen = null;
			}
			if (hero != null)
			{
				if (Globals.mapName.equals("lv1jx2"))
				{
					hero.form = 0;
				}

			}
			if (hero == null)
			{

				// 载人模块

				ResourceRegistry.init(70, 41);

				// Registry indices 0 to 40 fill the 41 slots passed to init. Each registerEntry
				// adds 2 to the bar, giving 41 × 2 = 82, so the bar hits its 100 cap after nine
				// more steps, while the layers are still being built.
				registerEntry((short) 0, "zj", 0);

				registerEntry((short) 500, "zjjr", 1);

				registerEntry((short) 501, "zjws", 2);

				registerEntry((short) 1, "txbs", 3);

				registerEntry((short) 140, "xgc", 4);

				registerEntry((short) 141, "xjrgj", 5);

				registerEntry((short) 142, "txdrdd", 6);

				registerEntry((short) 143, "txxgbc", 7);

				registerEntry((short) 144, "tkzd", 8);

				registerEntry((short) 145, "jqdd", 9);

				registerEntry((short) 146, "txjrbz", 10);

				registerEntry((short) 147, "txstst", 11);

				registerEntry((short) 148, "txly", 12);

				registerEntry((short) 149, "txhrhq", 13);

				registerEntry((short) 201, "txdrad", 14);

				registerEntry((short) 200, "drbgj", 15);

				registerEntry((short) 202, "txbbd", 16);

				registerEntry((short) 203, "txzq", 17);

				registerEntry((short) 204, "txnh", 18);

				registerEntry((short) 205, "txxd", 19);

				registerEntry((short) 206, "txjt", 20);

				registerEntry((short) 207, "drbbj", 21);

				registerEntry((short) 301, "txwsgj", 22);

				registerEntry((short) 302, "txbd", 23);

				registerEntry((short) 303, "txld", 24);

				registerEntry((short) 304, "txmfd", 25);

				registerEntry((short) 305, "txnf1", 26);

				registerEntry((short) 306, "wshy", 27);

				registerEntry((short) 350, "txjqdjy", 28);

				registerEntry((short) 351, "txjqjq", 29);

				registerEntry((short) 352, "txjqdd", 30);

				registerEntry((short) 353, "txjqddbzz", 31);

				registerEntry((short) 354, "txjqddbz", 32);

				registerEntry((short) 355, "txhrsw", 33);

				registerEntry((short) 356, "txxrsw", 34);

				registerEntry((short) 357, "xjrsw", 35);

				registerEntry((short) 358, "sg", 36);

				registerEntry((short) 401, "number", 37);

				registerEntry((short) 402, "number1", 38);

				registerEntry((short) 403, "xhm", 39);

				registerEntry((short) 404, "number2", 40);
				Camera.loadExpTable("LHWZ.exp");
				addLoadProgress(2);

				npcLayer = new SpriteLayer(true, this, 80, 20);
				addLoadProgress(2);
				npcLayer.load(80, (byte) 3);

				addLoadProgress(2);
				monsterLayer = new SpriteLayer(true, this, 50, 20);
				addLoadProgress(2);
				monsterLayer.load(50, (byte) 6);

				addLoadProgress(2);
				itemLayer = new GameCanvas(false);
				addLoadProgress(2);
				itemLayer.load(1, (byte) 2);

				addLoadProgress(2);
				fxLayer = new SpriteLayer(true, this, 30, 6);
				addLoadProgress(2);
				fxLayer.load(30, (byte) 4);

				addLoadProgress(2);
				topLayer = new SpriteLayer(true, this, 50, 20);
				addLoadProgress(2);
				topLayer.load(50, (byte) 5);

				addLoadProgress(2);
				effectLayer = new SpriteLayer(true, this, 5, 1);
				addLoadProgress(2);
				effectLayer.load(5, (byte) 7);

				addLoadProgress(2);

			}
			else
			{
				// In these three maps the hero is forced back to form 0.
				if ((Globals.mapName.equals("lv3gm4")
						|| Globals.mapName.equals("lv2yz4") || Globals.mapName
						.equals("lv7zz"))
						&& hero.form != 0)
				{
					// switchStance takes only a standing or walking hero
					hero.setHeroAct(0);
					hero.switchStance((byte) 0);
				}

				// heroIndex follows form for values 0 to 2 and is left unchanged for any other
				// form; only the hero at heroIndex stays active.
				if (hero.form == 0)
					hero.heroIndex = 0;
				else if (hero.form == 1)
					hero.heroIndex = 1;
				else if (hero.form == 2)
					hero.heroIndex = 2;
				for (int ii = 0; ii < 3; ii++)
				{
					if (hero.heroIndex == ii)
						hero.setRemoved(ii, false);
					else
						hero.setRemoved(ii, true);
				}

			}
			if (hero == null)
			{
				hero = new Hero(this);
				addLoadProgress(2);
			}
			if (newGame)
			{
				// A first byte of -1 in record 1 skips the load; otherwise the hero is read from
				// record 500.
				if (SaveStore.read(Globals.saveSlot, 1)[0] != -1)
					Globals.loadHero(SaveStore.read(Globals.saveSlot, 500),this);// 读取人
			}

			addLoadProgress(2);
			// The new instance is not kept; the calls after it go through Camera's static methods.
			new Camera(Globals.screenWidth, Globals.screenHeight, 16, false);

			Camera.setActive(true);
			Camera.loadMap(Globals.mapName + ".map");
			addLoadProgress(2);
			Camera.bindLayers(null, npcLayer, monsterLayer, itemLayer);
			
			addLoadProgress(2);
			if (scriptPlayer != null)
			{
				scriptPlayer.dispose();
				scriptPlayer = null;
			}
			if (!Globals.mapName.equals("lv1jx2"))
			{
				scriptPlayer = new ScriptRunner("lh", this);
			}
			else
			{
				scriptPlayer = new ScriptRunner("jx", this);
			}

			// beginHero runs only after the script exists; the bar is then forced to 100.
			hero.beginHero();
			loadProgress = 100;
			repaint();
			// Restore map objects from the switch states
			for (int ii = 0; ii < npcLayer.count(); ii++)
			{
				// The branches are tested in order and the first match wins. A type-176 object
				// with its object flag set stays here showing action 1, while one without it moves
				// to effectLayer. Types 178 and 183 always move. A 173 whose switch is not set
				// ends in the last branch.
				if (!npcLayer.isRemoved(ii))
				{
					if (npcLayer.typeOf(ii) == 183)
					{
						effectLayer.addObject(
								npcLayer.getX(ii),
								npcLayer.getY(ii), (short) 183,
								(byte) 0, (byte) 0, false, "",
								npcLayer.switchOf(ii),
								npcLayer.paramOf(ii), (byte) 0);
						npcLayer.setRemoved(ii, true);
					}
					else if ((npcLayer.typeOf(ii) == 173) && (npcLayer.switchOf(ii) != 0)&& (npcLayer.switchOf(ii) !=99) && (hero.switchFlags[npcLayer.switchOf(ii)] == 1))
					{
						npcLayer.setAction(ii, 2, 0);
					}
					else if ((npcLayer.typeOf(ii) == 182) && (hero.switchFlags[npcLayer.switchOf(ii)] == 1))
					{
						npcLayer.setAction(ii, npcLayer.actionOf(ii) + 1, 0);
					} 
					else if ((npcLayer.typeOf(ii) == 184) && (npcLayer.switchOf(ii) != 0) && (hero.switchFlags[npcLayer.switchOf(ii)] == 1))
					{
						npcLayer.setAction(ii, 1, 0);
					}
					 else if ((npcLayer.typeOf(ii) == 176) && (hero.objectFlags[npcLayer.switchOf(ii)] == 1))
					{
						npcLayer.setAction(ii, 1, 0);
					} 
					else if (npcLayer.typeOf(ii) == 178)
					{
						effectLayer.addObject(
								npcLayer.getX(ii),
								npcLayer.getY(ii), (short) 178,
								(byte) 0, (byte) 0, false, "",
								npcLayer.switchOf(ii),
								npcLayer.paramOf(ii), (byte) 0);
						npcLayer.setRemoved(ii, true);
					} 
					else if (npcLayer.typeOf(ii) == 176)
					{
						effectLayer.addObject(
								npcLayer.getX(ii),
								npcLayer.getY(ii), (short) 176,
								(byte) 0, (byte) 0, false, "",
								npcLayer.switchOf(ii),
								npcLayer.paramOf(ii), (byte) 0);
						npcLayer.setRemoved(ii, true);
					} 
					else if (npcLayer.typeOf(ii) == 173)
					{
						// Action 3 is first turned into 6, so the chain below applies the 6 case
						// as well.
						if(npcLayer.actionOf(ii)==3)
							npcLayer.setAction(ii, 6, 4);
						if (npcLayer.actionOf(ii) == 6)
							npcLayer.setAction(ii, 6, 4);
						else if (npcLayer.actionOf(ii) == 9)
							npcLayer.setAction(ii, 9, 5);
						else if (npcLayer.actionOf(ii) == 12)
							npcLayer.setAction(ii, 12, 4);
						else if (npcLayer.actionOf(ii) == 15)
							npcLayer.setAction(ii, 15, 5);
					}
				}
			}
			addLoadProgress(2);
			for (int ii = 0; ii < effectLayer.count(); ii++)
			{
				// A type-183 object with param 0 and a set switch also clears its script area and
				// is set to (1, 11).
				if (effectLayer.typeOf(ii) == 183
						&& effectLayer.paramOf(ii) == 0
						&& (hero.switchFlags[effectLayer
								.switchOf(ii)] == 1))
				{
					scriptPlayer.clearArea(effectLayer.switchOf(ii));
					effectLayer.setAction(ii, 1, 11);
				}
			}
			// Repeated after the world is built, so a newly created hero also shows only its
			// active index.
			for (int ii = 0; ii < 3; ii++)
			{
				if (hero.heroIndex == ii)
					hero.setRemoved(ii, false);
				else
					hero.setRemoved(ii, true);
			}
			addLoadProgress(2);
			// Clearing paused lets paint fade the mask out; menuLoaded is cleared so later loads
			// show the normal hint.
			paused = false;
			menuLoaded = false;

		}
		catch (Exception e)
		{
			System.out.println("LoadGame=" + e.toString());
			// A map that can't be loaded sends the game back to the map it came from, or to the
			// menu; paused stays set, so the run loop loads that next.
			if (hero != null && hero.heroName.length() > 0
					&& !hero.heroName.equals(Globals.mapName))
			{
				Globals.mapName = hero.heroName;
			}
			else
			{
				gameState = 0;
				MenuScreen.state = 0;
			}
		}
	}

	/**
	 * Adds to the bar and repaints. The byte addition wraps before the clamp, so callers must keep
	 * total plus amount at 127 or less; for example, 100 + 40 gives -116, which passes the check.
	 */
	public final void addLoadProgress(int amount)
	{
		loadProgress += amount;
		if (loadProgress > 100)
			loadProgress = 100;
		repaint();
	}

	/**
	 * Registers one resource name under its key and registry index, and counts it toward the load
	 * bar.
	 */
	public final void registerEntry(short key, String entry, int index)
	{
		ResourceRegistry.register(key, entry, index);
		addLoadProgress(2);
	}

	/**
	 * Loop-thread counterpart of loadGame for the menu. It waits for the mask, tears the world
	 * down if one exists, resets the map to lv1jx1, creates the menu and clears paused. A failure
	 * is only logged and leaves paused set, so the loop calls it again on the next pass.
	 */
	private void loadMenu()
	{
		try
		{
			
			dialogBox.clear();
			dialogBox.setText(getLoadString(Globals.mapName), Globals.screenWidth - 10,
					Globals.screenHeight - 50, false, 0,
					0xffffff);
			Globals.stopMusic();
			pendingSwitch = true;

			while (fadeLevel < 16)
				repaint();
			// Set before the teardown, so paintLoadBar shows dialogBox during this load and the
			// next loadGame picks its first-load message.
			menuLoaded = true;
			if (monsterLayer != null)
			{

				// The world is destroyed before the layers, and all layers are nulled. The next
				// loadGame then sees hero == null and rebuilds everything.
				hero.dispose();
				hero.destroy();
				hero = null;
				ResourceRegistry.release(true);

				npcLayer.reset();
				monsterLayer.reset();
				fxLayer.reset();
				itemLayer.reset();
				topLayer.reset();
				effectLayer.reset();
				npcLayer.dispose();
				monsterLayer.dispose();
				fxLayer.dispose();
				itemLayer.dispose();
				topLayer.dispose();
				npcLayer = null;
				effectLayer = null;
				monsterLayer = null;
				fxLayer = null;
				itemLayer = null;
				topLayer = null;
				Camera.release(true);
				if (scriptPlayer != null)
				{
					scriptPlayer.dispose();
					scriptPlayer = null;
				}
			}
			// The menu always starts from map lv1jx1.
			Globals.mapName = "lv1jx1";
			addLoadProgress(40);
			menuScreen = new MenuScreen(this);
			paused = false;
		}
		catch (Exception e)
		{
			System.out.println("LoadMenu=" + e.toString());
		}
	}

	protected final void showNotify()
	{
	}

	/**
	 * Called when the canvas leaves the screen. The first call with runMode 1 only moves runMode
	 * to 2. With a hero in menu phase 6, or with an offer open, only a music switch is queued.
	 * Otherwise the pause screen comes up, the music stops and, during map play, held keys are
	 * reset.
	 */
	protected final void hideNotify()
	{
		if (runMode == 1)
		{
			runMode++;
			return;
		}
		if (hero != null)
		{
			if (hero.menuState != -1 && hero.phase == 6)
			{
				pendingSwitch = true;
				return;
			}
			if (hero.offerId != -1)
			{
				pendingSwitch = true;
				return;
			}
		}
		pauseScreen = true;
		Globals.stopMusic();
		pendingSwitch = true;
		if (gameState == 1 && hero != null)
		{
			hero.resetKeys();
		}
	}

	private void tick()
	{
	}

	/**
	 * Steps fadeLevel toward 16 while a load is pending and toward 0 otherwise. It then draws the
	 * checkerboard mask for levels 1 to 15, or the bar at 16. Because the open side steps down
	 * before drawing, the bar appears only while a load is pending.
	 */
	private void paintLoadBar(Graphics g)
	{
		try
		{
			if (paused)
			{
				if (fadeLevel < 16)
					fadeLevel++;
				// The corner image is needed only by the bar; a failed load leaves it null, and
				// the drawImage below throws into the catch.
				if (transitionImage == null)
				{
					try{
					transitionImage = Image.createImage("/im/s_jiao.png");} catch (IOException e)
					{e.printStackTrace();}
				}
			}
			else
			{
				if (fadeLevel > 0)
					fadeLevel--;
				if (fadeLevel == 0)
				{
					transitionImage = null;
					return;
				}
			}
			// 棋盘格遮罩过场
			if ((fadeLevel > 0) && (fadeLevel < 16))
			{
				g.setColor(0, 0, 0);
				// Cells are 16 px, and the +1 covers a partial row or column, giving 21 rows by 16
				// columns on 240×320. Cells whose row and column parity match grow down from their
				// top edge, the others up from their bottom, so at fadeLevel 8 each cell is half
				// covered.
				for (int row = 0; row < Globals.screenHeight / 16 + 1; row++)
					for (int col = 0; col < Globals.screenWidth / 16 + 1; col++)
					{
						if (((row % 2 == 0) && (col % 2 == 0))
								|| ((row % 2 != 0) && (col % 2 != 0)))
						{
							g.fillRect(col * 16, row * 16, 16, fadeLevel);
						}
						else
						{
							g.fillRect(col * 16, row * 16 + (16 - fadeLevel),
									16, fadeLevel);
						}
					}
				return;
			}
			// Menu state 7 suppresses the bar.
			if ((gameState == 0) && (MenuScreen.state == 7))
			{
				return;
			}
			// On the 240-wide screen barWidth is 220 and the fill area 216, so at progress 50 each
			// coloured strip is 108 px wide.
			int barWidth = Globals.screenWidth - 20;
			int barY = Globals.screenHeight - 20;
			// 载进程框
			g.setColor(3021319);
			g.fillRect(10, barY, barWidth, 16);
			g.setColor(14454361);
			g.fillRect(11, barY + 1, barWidth - 2, 14);
			g.setColor(13393);
			g.fillRect(12, barY + 2, barWidth - 4, 12);
			g.setColor(39658);
			// The width is multiplied before it is divided by 100, so a full bar fills all 216
			// pixels of a 240-wide screen.
			g.fillRect(12, barY + 2, (barWidth - 4) * loadProgress / 100, 12);

			// Three strips of 12, 8 and 4 px, centred on each other, shade the fill.
			g.setColor(47081);
			g.fillRect(12, barY + 4, (barWidth - 4) * loadProgress / 100, 8);

			g.setColor(52731);
			g.fillRect(12, barY + 6, (barWidth - 4) * loadProgress / 100, 4);
			// The corner image is drawn plainly at the top-left, and through Globals.drawRegion
			// with mode values 2, 1 and 3 at the other three corners of the 220×16 frame.
			g.drawImage(transitionImage, 10, barY, 0);
			Globals.drawRegion(transitionImage, g, 0, 0, transitionImage.getWidth(),
					transitionImage.getHeight(), 2, 10 + barWidth
							- transitionImage.getWidth(), barY, 0);
			Globals.drawRegion(transitionImage, g, 0, 0, transitionImage.getWidth(),
					transitionImage.getHeight(), 1, 10, barY + 16
							- transitionImage.getHeight(), 0);
			Globals.drawRegion(transitionImage, g, 0, 0, transitionImage.getWidth(),
					transitionImage.getHeight(), 3, 10 + barWidth
							- transitionImage.getWidth(), barY + 16
							- transitionImage.getHeight(), 0);
			if (menuLoaded)
			{
				dialogBox.paint(g, 5, 30);
			}
		}
		catch (Exception e)
		{
			System.out.println("paintLoad=" + e.toString());
		}
	}

	private Image logoTop, logoBottom;

	private byte logoTicks;
	private Random random;

	/**
	 * Shows the two logos stacked and centred, and on the 41st frame switches to the notice state.
	 * It also sets dialogBox to the notice text on every frame, so the notice finds it ready. A
	 * failed image load leaves logoTop null, and the drawing then throws into paint's catch.
	 */
	private void paintSplash(Graphics g)
	{
		if (logoTop == null)
		{
			try
			{
				logoTop = Image.createImage("/im/logo1.png");
				logoBottom = Image.createImage("/im/logo2.png");
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		logoTicks++;
		if (logoTicks > 40)// 显示时间
		{
			gameState = 8;
		}
		dialogBox.setText(copyrightText, Globals.screenWidth - 20, Globals.screenHeight - 40,
				false, 0, 0xffffff);
		int x = (Globals.screenWidth - logoTop.getWidth()) / 2;
		// The pair is centred as a block: the two heights plus 15 px are taken from the screen
		// height and halved, and the second logo goes 10 px below the first.
		int y = (Globals.screenHeight - logoTop.getHeight() - logoBottom.getHeight() - 15) / 2;

		g.drawImage(logoTop, x, y, 0);
		g.drawImage(logoBottom, (Globals.screenWidth - logoBottom.getWidth()) / 2, y
				+ logoTop.getHeight() + 10, 0);

	}

	/**
	 * Frees the splash logos on its first frame and draws the centred sound question with soft-key
	 * labels; handleAction records the answer.
	 */
	private void paintSoundPrompt(Graphics g)
	{
		if (logoTop != null)
		{
			logoTop = null;
			logoBottom = null;
		}
		g.setColor(0xff, 0xff, 0xff);
		String str = "\u5F00\u542F\u58F0\u97F3\uFF1F";// 开启声音？
		g.drawString(str, (short) ((Globals.screenWidth - str.length() * Globals.charWidth) / 2),
				(short) ((Globals.screenHeight - Globals.fontHeight) / 2), 0);
		Globals.paintSoftKeys(g, 3);
	}

	/**
	 * Picks the load hint from Globals.texts by Globals.mapName. The menu state and most maps take
	 * a random entry from 38 to 46, and some maps have a fixed entry; any exception yields an
	 * empty string.
	 */
	private String getLoadString(String mapName)
	{
		try
		{
			if (gameState == 0)
			{
				// nextInt() % 9 lies in -8..8 and Math.abs folds it to 0..8, so the index is 38 to
				// 46; for example, -5 gives 43.
				return Globals.texts[38 + Math.abs(random.nextInt() % 9)];
			}
			if (Globals.mapName.equals("lv3gm1"))
			{
				return Globals.texts[34];
			}
			if (Globals.mapName.equals("lv3gm2"))
			{
				return Globals.texts[35];
			}
			if (Globals.mapName.equals("lv3gm4"))
			{
				return Globals.texts[36];
			}
			if (Globals.mapName.equals("lv3gm3"))
			{
				return Globals.texts[38 + Math.abs(random.nextInt() % 9)];
			}
			if (Globals.mapName.equals("lv6"))
			{
				return Globals.texts[38 + Math.abs(random.nextInt() % 9)];
			}
			if (Globals.mapName.equals("lv8"))
			{
				return Globals.texts[38 + Math.abs(random.nextInt() % 9)];
			}
			if (Globals.mapName.equals("lv11"))
			{
				return Globals.texts[37];
			}
			if (Globals.mapName.equals("lv7zz"))
			{
				return Globals.texts[36];
			}

			if (Globals.mapName.equals("lv2yz2"))
			{
				return Globals.texts[38];// 指定
			}
			if (Globals.mapName.equals("lv1yz"))
			{
				return Globals.texts[39];// 指定
			}
			if (Globals.mapName.equals("lv2yz3"))
			{
				return Globals.texts[39];// 指定
			}
			if (Globals.mapName.equals("lv2yz4"))
			{
				return Globals.texts[36];// 指定
			}

			if (Globals.mapName.equals("lv2yz5"))
			{
				return Globals.texts[38 + Math.abs(random.nextInt() % 9)];
			}

			if (Globals.mapName.equals("lv16"))
			{
				return Globals.texts[38 + Math.abs(random.nextInt() % 9)];// 随机
			}

			if (Globals.mapName.equals("lv17"))
			{
				return Globals.texts[38 + Math.abs(random.nextInt() % 9)];// 随机
			}

			if (Globals.mapName.equals("lv18zz"))
			{
				return Globals.texts[38 + Math.abs(random.nextInt() % 9)];// 随机
			}
			if (Globals.mapName.equals("lv4jd1"))
			{
				return Globals.texts[38 + Math.abs(random.nextInt() % 9)];
			}

			if (Globals.mapName.equals("lv4jd2"))
			{
				return Globals.texts[38 + Math.abs(random.nextInt() % 9)];
			}
			if (Globals.mapName.equals("lv4jd3"))
			{
				return Globals.texts[38 + Math.abs(random.nextInt() % 9)];
			}
			if (Globals.mapName.equals("lv4jd4"))
			{
				return Globals.texts[38 + Math.abs(random.nextInt() % 9)];
			}

			return Globals.texts[38 + Math.abs(random.nextInt() % 9)];

		}
		catch (Exception e)
		{
			System.out.println("getLoadString==" + e.toString());
			return "";
		}
	}

	// RC4 key schedule
	private void initCipher(byte[] key)
	{
		for (int i = 0; i < 256; i++)
		{
			cipherState[i] = (byte) i;
		}
		int j = 0;
		for (int i = 0; i < 256; i++)
		{
			// & binds after +, so the signed bytes are summed and masked once, which equals the
			// unsigned sum mod 256. Example: j 10, a state byte of -1 (255) and a key byte of 5
			// give 14 either way.
			j = j + cipherState[i] + key[i % key.length] & 0xff;
			byte swap = cipherState[i];
			cipherState[i] = cipherState[j];
			cipherState[j] = swap;
		}
		// Stream positions restart at 0 for each new key.
		cipherI = 0;
		cipherJ = 0;
	}

	/**
	 * Folds the string's bytes from last to first, starting from 147, as result × 147 XOR byte in
	 * 32-bit wraparound arithmetic. For "A" (byte 65): 147 × 147 = 21609, and 21609 XOR 65 =
	 * 21544.
	 */
	private static final int hashString(String text) {
        byte[] bytes = text.getBytes();
        
        int result = 147;

        try{
        	for (int i = bytes.length; 0 < i;) {
        		i--;
        		result = result * 147 ^ bytes[i];
        	}
        	return result;
        }
        catch(Exception e)
        {
        	return result;
        }
    }
	/**
	 * Real time in the game phase, 0 during the splash phase.
	 */
	public static long currentTimeOrZero()
    {
        if (runMode >= 1)
        {
            return System.currentTimeMillis();
        }
        return 0L;
    }
    /**
     * Opens a resource only in the game phase and returns null before it. With no class given, it
     * prefixes a missing slash so the path is absolute and loads the resource through String's
     * class.
     */
    public static InputStream openResource(Class c, String s)
    {
        if (runMode >= 1) {
            if (c != null)
                return c.getResourceAsStream(s);
            if (!s.startsWith("/"))
                s = new StringBuffer().append("/").append(s).toString();
            return "".getClass().getResourceAsStream(s);
        }
        return null;
    }
    /**
     * Maps each char c at position i to (c − 1) XOR i, since − binds before ^. The array index on
     * the right reads the same position the left side writes, because the left side is evaluated
     * before i++. Example: "AB" becomes "@@", since 65 − 1 = 64 XOR 0 = 64, and 66 − 1 = 65 XOR 1
     * = 64.
     */
    private String transformChars(String s)
    {
        char chars[] = new char[s.length()];
        s.getChars(0, s.length(), chars, 0);
        char c = '\0';
        for(int i = 0; i < chars.length;)
            chars[i] = (char)(chars[i++ % chars.length] - 1 ^ c++);
        return new String(chars);
    }
    // RC4 stream
    private void crypt(byte input[], int inOffset, byte output[], int outOffset, int length)
    {
        // Works on local copies of the positions and stores them after the loop. Input and output
        // may be the same array at the same offset, since each byte is read before it is written.
        int x = cipherI;
        int y = cipherJ;
        for(int n = 0; n < length; n++)
        {
            x = x + 1 & 255;
            y = y + cipherState[x] & 255;
            byte swap = cipherState[x];
            cipherState[x] = cipherState[y];
            cipherState[y] = swap;
            // Keystream byte: the state at (S[x] + S[y]) mod 256, taken after the swap.
            int index = cipherState[x] + cipherState[y] & 255;
            output[outOffset + n] = (byte)(input[inOffset + n] ^ cipherState[index]);
        }
        cipherI = x;
        cipherJ = y;
    }

    // SHA-1
    private final void initDigest()
    {
        // Standard SHA-1 initial chaining values; a fresh buffer and schedule are allocated
        // because finishDigest drops them.
        sha1H0 = 1732584193;
        sha1H1 = -271733879;
        sha1H2 = -1732584194;
        sha1H3 = 271733878;
        sha1H4 = -1009589776;
        sha1Count = 0L;
        sha1BufLen = 0;
        sha1Buffer = new byte[64];
        sha1Words = new int[80];
    }
    /**
     * Writes value as four bytes, most significant first.
     */
    private static void writeIntBE(byte buffer[], int offset, int value)
    {
        buffer[offset] = (byte)(value >>> 24);
        buffer[offset + 1] = (byte)(value >>> 16);
        buffer[offset + 2] = (byte)(value >>> 8);
        buffer[offset + 3] = (byte)value;
    }
    /**
     * Compresses one 64-byte block at offset into the chaining values. Sixteen big-endian words
     * are expanded to 80 with a one-bit left rotation, then four groups of 20 rounds apply the
     * choose, parity, majority and parity functions. Each call adds 512 to the bit count.
     */
    private void sha1Block(byte data[], int offset)
    {
        int w[] = sha1Words;
        for(int n = 0; n < 16; n++)
        {
            // The first byte needs no mask, because shifting it left by 24 discards its
            // sign-extended bits.
            w[n] = data[offset] << 24 | (data[offset + 1] & 255) << 16 | (data[offset + 2] & 255) << 8 | data[offset + 3] & 255;
            offset += 4;
        }
        for(int n = 16; n < 80; n++) {
        	int x = w[n - 3] ^ w[n - 8] ^ w[n - 14] ^ w[n - 16];
            w[n] = (x << 1) | (x >>> 31);
        }

        int a = sha1H0;
        int b = sha1H1;
        int c = sha1H2;
        int d = sha1H3;
        int e = sha1H4;

        int k;
        for(k = 0; k < 20; k++)
        {
            int t = (a << 5 | a >>> 27) + (b & c | ~b & d) + e + w[k] + 1518500249;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = t;
        }

        for(; k < 40; k++)
        {
            int t = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + w[k] + 1859775393;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = t;
        }

        for(; k < 60; k++)
        {
            int t = (a << 5 | a >>> 27) + (b & c | b & d | c & d) + e + w[k] - 1894007588;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = t;
        }

        for(; k < 80; k++)
        {
            int t = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + w[k] - 899497514;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = t;
        }

        sha1H0 += a;
        sha1H1 += b;
        sha1H2 += c;
        sha1H3 += d;
        sha1H4 += e;
        sha1Count += 512L;
    }

    /**
     * Pads the buffered tail with 0x80, zeros and the 64-bit big-endian bit length, then writes
     * the 20-byte digest. Example: after 7 + 16 bytes, 23 are buffered; bits = 23 × 8 = 184, the
     * marker goes at 23 and zeros fill 24 to 55 in one block. With 56 or more bytes buffered, the
     * marker passes 56 and an extra block is compressed.
     */
    private final void finishDigest(byte out[], int offset)
    {
        byte buffer[] = sha1Buffer;
        if(buffer != null)
        {
            int j = sha1BufLen;
            long bits = sha1Count + (j << 3);
            buffer[j++] = -128;
            if(j > 56)
            {
                while(j < 64)
                    buffer[j++] = 0;

                sha1Block(buffer, 0);
                j = 0;
            }
            while(j < 56)
                buffer[j++] = 0;

            writeIntBE(buffer, 56, (int)(bits >> 32));
            writeIntBE(buffer, 60, (int)bits);
            sha1Block(buffer, 0);
            // The buffers are dropped, so a second call only rewrites the same digest, and further
            // updates need initDigest.
            sha1Buffer = null;
            sha1Words = null;
        }
        writeIntBE(out, offset, sha1H0);
        writeIntBE(out, offset + 4, sha1H1);
        writeIntBE(out, offset + 8, sha1H2);
        writeIntBE(out, offset + 12, sha1H3);
        writeIntBE(out, offset + 16, sha1H4);
    }

    /**
     * Finishes the running hash into a new 20-byte array.
     */
    private final byte[] getDigest() {
        byte digest[] = new byte[20];
        finishDigest(digest, 0);
        return digest;
    }

    /**
     * Splits input into 64-byte blocks: it tops up a partial block first, compresses whole blocks
     * straight from data, and keeps the rest. Example: with 50 buffered and 20 new, 14 complete
     * the block, which is compressed, and 6 remain buffered.
     */
    private final void updateDigest(byte data[], int offset, int length)
    {
        // With an empty buffer, or too few bytes to fill it, this step is skipped and the bytes
        // are appended below.
        if(sha1BufLen > 0)
        {
            int free = 64 - sha1BufLen;
            if(length >= free)
            {
                System.arraycopy(data, offset, sha1Buffer, sha1BufLen, free);
                sha1Block(sha1Buffer, 0);
                sha1BufLen = 0;
                offset += free;
                length -= free;
            }
        }


        for(; length >= 64;length -=64) {
            sha1Block(data, offset);
            offset += 64;
        }

        System.arraycopy(data, offset, sha1Buffer, sha1BufLen, length);
        sha1BufLen += length;
    }

    /**
     * Moves runMode up by one; at the end of the splash loop that is 0 to 1.
     */
    private void markRunning()
    {
        runMode++;
    }
    /**
     * Reads four bytes as a big-endian int, masking each to 0–255 so sign bits don't spread.
     */
    private static int readIntBE(byte buffer[], int offset)
    {
        return (buffer[offset] & 255) << 24 | (buffer[offset + 1] & 255) << 16 | (buffer[offset + 2] & 255) << 8 | buffer[offset + 3] & 255;
    }

    /**
     * Opens a blob laid out as byte 0 magic, bytes 1 to 7, then RC4 ciphertext. The RC4 key is the
     * SHA-1 of bytes 1 to 7 followed by the given key. The plaintext is a 4-byte size, a 4-byte
     * marker that must be -1, the payload, and 20 bytes of SHA-1 over the first 8 blob bytes plus
     * all plaintext before those 20. Any mismatch throws IllegalArgumentException.
     */
    private byte[] verifyAndDecrypt(byte key[], byte data[])
    {
        int length = data.length;
        // 36 = 8 blob header bytes + 8 plaintext header bytes + 20 digest bytes, so the shortest
        // accepted blob has an empty payload.
        if(length < 36 || data[0] != magicByte)
            throw new IllegalArgumentException();
        initDigest();
        updateDigest(data, 1, 7);
        updateDigest(key, 0, key.length);
        initCipher(getDigest());
        byte plain[] = new byte[length - 8];
        crypt(data, 8, plain, 0, length - 8);
        initDigest();
        updateDigest(data, 0, 8);
        updateDigest(plain, 0, (length - 8) - 20);
        byte check[] = getDigest();
        for(int j = 0; j < 20; j++)
            if(check[j] != plain[(length - 8 - 20) + j])
                throw new IllegalArgumentException();

        int size = readIntBE(plain, 0);
        int marker = readIntBE(plain, 4);
        // The result is sized from the header, and the payload of length − 36 bytes is copied to
        // its front. A smaller size makes arraycopy throw; a larger one leaves zeros at the end.
        byte result[] = new byte[size];
        if(marker == -1)
        {
            System.arraycopy(plain, 8, result, 0, length - 36);
            return result;
        } else
        {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Builds the 16-byte key from two strings run through transformChars, 8 bytes from each, and
     * opens resourceBytes with it. Any failure, including a string that yields fewer than 8 bytes,
     * returns null.
     */
    private byte[] deriveKey()
    {
        try
        {
            byte key[] = new byte[16];
            System.arraycopy(transformChars("f2416364").getBytes(), 0, key, 0, 8);
            System.arraycopy(transformChars("::b4h5de").getBytes(), 0, key, 8, 8);
            return verifyAndDecrypt(key, resourceBytes);
        }
        catch(Exception e)
        {
            return null;
        }
    }

    // Decrypts the embedded resource into the check table and the splash image
    private void loadResources()
    {
        try
        {
            
            // A null result makes the first read below throw, which lands in the catch and
            // destroys the MIDlet.
            resourceBytes = deriveKey();
 
            int i = 0;
            // The first 80 payload bytes are 20 big-endian ints, stored as decimal strings; the
            // image is decoded from offset 80 on.
            for(int j = 0; j < stringTable.length;)
            {
                byte b0 = resourceBytes[i++];
                byte b1 = resourceBytes[i++];
                byte b2 = resourceBytes[i++];
                byte b3 = resourceBytes[i++];
                stringTable[j++] = new StringBuffer().append("").append(b0 << 24 | (b1 & 255) << 16 | (b2 & 255) << 8 | b3 & 255).toString();
            }

            splashImage = Image.createImage(resourceBytes, 80, resourceBytes.length - 80);
            resourceBytes = null;
            if(splashImage == null)
                midletRef.notifyDestroyed();
        }
        catch(Exception e)
        {
            resourceBytes = null;
            midletRef.notifyDestroyed();
        }
    }
    /**
     * Passes control back to the MIDlet, which must be a MIDACT; onSplashDone is called before
     * startMain.
     */
    public void releaseMidlet()
    {
        ((MIDACT) midletRef).onSplashDone();
        ((MIDACT) midletRef).startMain();
    }

    /**
     * Splash-phase instance: it sets a 64 ms frame and a 2048 ms limit, decrypts the embedded
     * resource and makes this canvas current. launch must then be called to start the loop.
     */
    public GameScreen(MIDlet midlet, int mode)
    {
        frameIntervalMs = 64;
        loopLimit = 2048L;
        // elapsedMs is static, so it is reset here for this run.
        elapsedMs = 0L;
        midletRef = midlet;
        loadResources();
        setFullScreenMode(true);
        Display.getDisplay(midletRef).setCurrent(this);
    }
    /**
     * Starts run() on a new thread on each call; unlike startThread, it keeps no reference to the
     * thread.
     */
    public void launch()
    {
        Thread thread = new Thread(this);
        thread.start();
    }
    /**
     * True when the stored value differs from the hash of entry 2 minus elapsedMs, compared as
     * long. The result relies on elapsedMs holding 2048, its value after the splash loop, and on
     * paint having already transformed entry 2.
     */
    public static boolean entryTwoMismatch()
    {
    	return entryHash2 != hashString(stringTable[2]) - elapsedMs;
    }
    /**
     * The same comparison for entry 6 against entryHash6.
     */
    public static boolean entrySixMismatch()
    {
    	return entryHash6 != hashString(stringTable[6]) - elapsedMs;
    }

}
