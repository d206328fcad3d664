/*
 * Runs the commands of a scripted scene over the game screen. The constructor builds a
 * ScriptEngine with this object as its handler, loads the scene's script, string and name
 * resources, and starts it. executeCommand handles one command id per call: instant commands act
 * and return true, while waiting commands return false until done and keep their outcome in
 * lastResult. render advances the frame timer and draws the arrow, overlay, fade and phased
 * dialog, and its drawPhase moves phase from 1 to 2, which command 155 polls. matchKey sets
 * triggered for commands 159, 162 and 163; savedX/savedY link panCameraTo to returnCamera, and
 * waitTicks is shared by delay and drawPhase.
 */
package unnamed;

import engine.map.Camera;
import engine.script.ScriptEngine;
import engine.support.util.event.Events;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ScriptRunner {

	/**
	 * Owner screen whose hero, object layers, dialog box and hint box the commands change.
	 */
	private GameScreen game;
	/**
	 * Commands read numeric arguments with arg(n) and strings with getString; dispose sets this to
	 * null.
	 */
	public ScriptEngine script;


	/**
	 * Outcome of the latest waiting command (102, 105–110, 117). Cases that break instead of
	 * returning hand this back, as do ids with no case and commands that throw, so those report
	 * the previous value.
	 */
	public boolean lastResult = false;

	/**
	 * Camera origin recorded by the first panCameraTo call; (0,0) means nothing is saved, and
	 * returnCamera scrolls back here and resets both to 0.
	 */
	private int savedX;
	private int savedY;
	/**
	 * Frame counter shared by delay, which counts while no hint is sliding, and drawPhase, which
	 * counts after the dialog finishes; each resets it to 0 when its wait ends.
	 */
	private int waitTicks = 0;

	
	/**
	 * Set by commands 111 and 163, cleared by 112.
	 */
	public boolean inputBlocked = false;
	/**
	 * True from the first panCameraTo call until returnCamera reaches the saved position.
	 */
	public boolean cameraMoving = false;

	/**
	 * 1 (command 165) makes render draw a panel and the dialog box at the top, but only on the map
	 * named "lv1jx2"; command 166 sets it back to 0.
	 */
	public byte overlayOn = 0;

	/**
	 * Arrow position set by command 164; (0,0) hides the arrow in drawBlinker, and command 163
	 * resets it there once triggered.
	 */
	public short imageX = 0;
	public short imageY = 0;

	/**
	 * Set by matchKey when the awaited key arrives; cleared by command 161.
	 */
	public boolean triggered = false;
	public boolean ready = false;

	/**
	 * Key-matching mode set by command 160: 0 takes only keys 2, 4, 6 and 8 as valid presses, and
	 * 3 or more accepts the awaited key directly.
	 */
	public byte mode = 0;
	public boolean pending = false;
	/**
	 * 0 idle, 1 while command 155's dialog is shown, 2 once drawPhase has held the finished dialog
	 * for 51 frames; command 155 then resets it to 0.
	 */
	public byte phase = 0;
	/**
	 * Cleared by command 152 and set by command 153.
	 */
	public boolean enabled = false;
	/**
	 * Command 144 waits until this is true.
	 */
	public boolean stepDone = false;
	/**
	 * Frames counted by render, capped at Byte.MAX_VALUE (127) so the byte never wraps; command
	 * 135 resets it and 129 waits on it.
	 */
	public byte timer = 0;
	/**
	 * Set by command 136, cleared by 137.
	 */
	public boolean hidden = false;
	/**
	 * Cycles 1, 2, 3, 0 per drawBlinker call, lifting the arrow up to 3 pixels.
	 */
	public byte bobOffset;
	/**
	 * Fade strength from 0 to 255 in steps of 15, so a full fade takes 17 calls.
	 */
	public short fadeLevel = 0;
	/**
	 * Fill colour for the fade, taken from command 117's second argument.
	 */
	public int color = 0;
	/**
	 * Key code matchKey waits for; 0 means no key is awaited.
	 */
	public byte awaitedKey = 0;

	/**
	 * Loads the script, strings and names from "/im/" plus the scene name with the extensions
	 * .sct, .str and .stn, then calls init and start(true). Any exception is only printed, so the
	 * object can exist with a partly loaded engine.
	 */
	public ScriptRunner(String cutsceneName, GameScreen owner) {


		try {
			this.game = owner;
			script = new ScriptEngine(this, false, 10, 10);
			script.loadScript("/im/" + cutsceneName + ".sct");
			System.out.println("sss" + "ss");
			script.loadStrings("/im/" + cutsceneName + ".str");
			System.out.println("1111");
			script.loadNames("/im/" + cutsceneName + ".stn");
			System.out.println("22222");
			script.init();
			script.start(true);

		} catch (Exception ex) {
			System.out.println("UseScript:" + ex.toString()); //DEBUG

		}

	}

	/**
	 * Releases the engine and drops the reference; the object should not run commands afterwards.
	 */
	public final void dispose() {
		script.release();
		script = null;
	}

	/**
	 * Only variable 124 is served: it returns the hero event flag at index arg(0), which command
	 * 122 sets to 1. Any other id reads as 0.
	 */
	public final int getVar(int varId) {
		switch (varId) {
			case 124: {
				return game.hero.eventFlags[script.arg(0)];
			}
			default:
				return 0;
		}
	}

	// Runs one script command; returns true once the command has finished.
	public final boolean executeCommand(int cmdId) {
		try {
			
			switch (cmdId) {
				// Saves the current map name into hero.heroName and replaces Globals.mapName with
				// string argument 0. A name ending in "lv3gm1" also resets the hero's form to 0,
				// and the game is then paused.
				case 127: {
					this.game.hero.heroName = null;
					this.game.hero.heroName = Globals.mapName;
					Globals.mapName = null;
					Globals.mapName = script.getString(script.arg(0));
					if (script.getString(script.arg(0)).endsWith("lv3gm1")) {
						game.hero.form = 0;
					}
					GameScreen.paused = true;
					return true;
				}
				
				// Changing facing alone does not call setHeroAct, so the current act is applied
				// again after it.
				case 100: {
					game.hero.facing = (byte) script.arg(0);
					game.hero.setHeroAct(game.hero.getHeroAct());

					return true;
				}
				case 101: {
					game.hero.setHeroAct(script.arg(0));
					if (script.arg(0) == 5) {
						game.hero.startFlash(3);
					}
					return true;
				}
				// Waiting command: it breaks out so lastResult is returned, and it reports true
				// only once the hero stands within 8 pixels of the target.
				case 102: {
					lastResult = approachPlayer(script.arg(0), script.arg(1));
					break;
				}
				case 105: {
					lastResult = approachActor(script.arg(0), script.arg(1), script.arg(2));
					break;
				}
				
				// arg 2 picks the layer (0 for NPCs, otherwise monsters). The monster action is
				// set only when arg 3 is 1, so args (7, 2, 1, 0) look up monster 7 but change
				// nothing.
				case 103: {
					int slot = 0;
					if (script.arg(2) == 0) {
						slot = game.npcLayer.indexOf((short) script.arg(0));
					} else {
						slot = game.monsterLayer.indexOf((short) script.arg(0));
					}
					if (script.arg(2) == 0) {
						game.npcLayer.setAction(slot, (short) script.arg(1), 0);
					} else if (script.arg(3) == 1) {
						game.monsterLayer.setAction(slot, (short) script.arg(1), 0);
					}
					return true;
				}
				
				// arg 3 chooses between setting the action (0) and the moving state (1). Any
				// nonzero arg 2 looks up a monster slot, but a change is made only when arg 2 is
				// exactly 0 or 1.
				case 104: {
					int slot = 0;
					if (script.arg(2) == 0) {
						slot = game.npcLayer.indexOf((short) script.arg(0));
					} else {
						slot = game.monsterLayer.indexOf((short) script.arg(0));
					}
					if (script.arg(3) == 0) {
						if (script.arg(2) == 0) {
							game.npcLayer.setAction(slot, script.arg(1), 0);
						}
						if (script.arg(2) == 1) {
							game.monsterLayer.setAction(slot, script.arg(1), 0);
						}
					} else if (script.arg(3) == 1) {
						if (script.arg(2) == 0) {
							game.npcLayer.setMoving(slot, script.arg(1));
						}
						if (script.arg(2) == 1) {
							game.monsterLayer.setMoving(slot, script.arg(1));
						}
					}
					return true;
				}
				case 106: {
					lastResult = showMessage(script.arg(0), script.getString(script.arg(1)));
					break;
				}
				
				case 107: {
					lastResult = delay(script.arg(0));
					break;
				}
				case 108: {
					lastResult = panCameraTo(script.arg(0), script.arg(1));
					break;
				}
				case 109: {
					lastResult = returnCamera();
					break;
				}
				
				case 110: {
					lastResult = clearArea(script.arg(0));
					break;
				}
				
				// Blocks input and drops the hero back to act 0 so it stops moving during the
				// scene.
				case 111: {
					inputBlocked = true;
					if (game.hero.getHeroAct() != 0) {
						game.hero.setHeroAct(0);
					}
					return true;
				}
				case 112: {
					inputBlocked = false;
					return true;
				}
				case 113: {
					game.hero.startShake();
					return true;
				}
				case 114: {
					game.hero.placeHero(script.arg(0), script.arg(1), 0);
					return true;
				}
				// Moves the monster to (arg 1, arg 2) and sets its action to 1.
				case 115: {
					int slot = game.monsterLayer.indexOf((short) script.arg(0));
					game.monsterLayer.setPosition(slot, script.arg(1), script.arg(2));
					game.monsterLayer.setAction(slot, 1, 0);
					return true;
				}
				case 116: {
					Camera.moveTo(script.arg(0), script.arg(1));
					return true;
				}
				case 117: {
					lastResult = fade(script.arg(0), script.arg(1));
					break;
				}
				// Waits while a hint is sliding. Args 2 and 1 toggle the form between that value
				// and 0 (form 2 with arg 2 gives 0), and arg 0 forces form 0. Each branch spawns a
				// monster-layer object of type 1 ten pixels below the hero's bottom, and heroIndex
				// then follows the form so later getX/getY calls read the new form.
				case 118: {
					if (game.hero.hintSlide != -1) {
						return false;
					}
					if (script.arg(0) == 2) {
						game.hero.setHeroAct(5);
						game.monsterLayer.addObject(game.hero.getX(game.hero.heroIndex), game.hero.getY(game.hero.heroIndex) + game.hero.getHeight(game.hero.heroIndex) + game.hero.getOffsetY(game.hero.heroIndex) + 10, (short) (byte) 1, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
						if (game.hero.form != 2) {
							game.hero.form = 2;
						} else {
							game.hero.form = 0;
						}
					} else if (script.arg(0) == 1) {
						game.monsterLayer.addObject(game.hero.getX(game.hero.heroIndex), game.hero.getY(game.hero.heroIndex) + game.hero.getHeight(game.hero.heroIndex) + game.hero.getOffsetY(game.hero.heroIndex) + 10, (short) (byte) 1, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
						game.hero.setHeroAct(5);
						if (game.hero.form != 1) {
							game.hero.form = 1;
						} else {
							game.hero.form = 0;
						}
					} else if (script.arg(0) == 0) {
						game.monsterLayer.addObject(game.hero.getX(game.hero.heroIndex), game.hero.getY(game.hero.heroIndex) + game.hero.getHeight(game.hero.heroIndex) + game.hero.getOffsetY(game.hero.heroIndex) + 10, (short) (byte) 1, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
						game.hero.setHeroAct(5);
						game.hero.form = 0;
					}
					game.hero.heroIndex = game.hero.form;
					return true;
				}
				// Waits while a hint is sliding. In form 2, arg 2 or 3 sets an action, act 4 and
				// an effect; in form 1 the act becomes 5 and args 0 or 2 set actions 6 or 8. Other
				// forms change nothing but still report done.
				case 119: {
					if (game.hero.hintSlide != -1) {
						return false;
					}
					if (game.hero.form == 2) {
						if (script.arg(0) == 2) {
							game.hero.action = 2;
							game.hero.skillLevels[1][2] = 4;
							game.hero.setHeroAct(4);
							game.hero.spawnEffect();
							return true;
						}
						if (script.arg(0) == 3) {
							game.hero.action = 4;
							game.hero.setHeroAct(4);
							game.hero.spawnEffect();
						}
						return true;
					} else if (game.hero.form == 1) {
						game.hero.setHeroAct(5);
						if (script.arg(0) == 0) {
							game.hero.action = 6;
							return true;
						}
						if (script.arg(0) == 2) {
							game.hero.setHeroAct(7);
							game.hero.action = 8;
							return true;
						}
					}
					return true;
				}
				// Each of the four string arguments that is not "*" is passed to jumpTo, in order
				// from arg 0 to arg 3.
				case 120: {
					if (!script.getString(script.arg(0)).equals("*")) {
						script.jumpTo(script.getString(script.arg(0)));
					}
					if (!script.getString(script.arg(1)).equals("*")) {
						script.jumpTo(script.getString(script.arg(1)));
					}
					if (!script.getString(script.arg(2)).equals("*")) {
						script.jumpTo(script.getString(script.arg(2)));
					}
					if (!script.getString(script.arg(3)).equals("*")) {
						script.jumpTo(script.getString(script.arg(3)));
					}
					return true;
				}
				
					// arg 1 of 0 removes an NPC. Otherwise a monster is removed, and types 104 and
					// 105 first leave effect object 357 or 356 at its position.
					case 121: {

					int slot = 0;
					if (script.arg(1) == 0) {
						slot = game.npcLayer.indexOf((short) script.arg(0));
						game.npcLayer.setRemoved(slot, true);
						return true;
					}
					slot = game.monsterLayer.indexOf((short) script.arg(0));
					if (game.monsterLayer.typeOf(slot) == 104) {
						game.fxLayer.addObject(game.monsterLayer.getX(slot), game.monsterLayer.getY(slot), (short) 357, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
					} else if (game.monsterLayer.typeOf(slot) == 105) {
						game.fxLayer.addObject(game.monsterLayer.getX(slot), game.monsterLayer.getY(slot), (short) 356, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
					}
					game.monsterLayer.setRemoved(slot, true);
					return true;
				}
				case 122: {
					game.hero.eventFlags[script.arg(0)] = 1;
					return true;
				}
				case 123: {
					game.hero.switchFlags[script.arg(0)] = 1;
					return true;
				}
				case 125: {
					return true;
				}
				case 126: {
					return true;
				}
				// Clears column 2 of each effectPoints row and of effectRects at the same index,
				// so effectRects needs at least as many rows.
				case 128: {
					for (int w = 0; w < game.hero.effectPoints.length; w++) {
						game.hero.effectPoints[w][2] = 0;
						game.hero.effectRects[w][2] = 0;
					}
					return true;
				}
				// Waits on timer: after command 135 resets it, arg 30 completes on the first call
				// once render has run 30 times.
				case 129: {
					if (timer < script.arg(0)) {
						return false;
					}
					return true;
				}
				case 130: {
					game.hero.hintText = null;
					game.hero.hintText2 = null;
					game.hero.hintText = script.getString(script.arg(0));
					game.hero.hintText2 = script.getString(script.arg(1));
					return true;
				}
				// Spawns a monster of type arg 2 at (arg 0, arg 1) plus effect object 358 at the
				// same place.
				case 131: {
					game.monsterLayer.addObject(script.arg(0), script.arg(1), (short) script.arg(2), (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 1, (byte) 0);
					game.fxLayer.addObject(script.arg(0), script.arg(1), (short) 358, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
					return true;
				}
				
				// Removes every live monster whose type is 101–149. Types 101–129 are also
				// recorded (type, param, tile x, tile y) in the first respawnQueue row whose slot
				// 0 is -1. A type 120 is queued and removed, a type 140 is only removed, and 100
				// or 150 is left alone; a full queue still removes.
				case 133: {
					for (int idx = 0; idx < game.monsterLayer.count(); idx++) {
						if (game.monsterLayer.isRemoved(idx)) {
							continue;
						}
						if (game.monsterLayer.typeOf(idx) <= 100 || game.monsterLayer.typeOf(idx) >= 150) {
							continue;
						}
						if (game.monsterLayer.typeOf(idx) < 130) {

							for (int row = 0; row < game.hero.respawnQueue.length; row++) {
								if (game.hero.respawnQueue[row][0] == -1) {
									game.hero.respawnQueue[row][0] = game.monsterLayer.typeOf(idx);
									game.hero.respawnQueue[row][1] = (short) game.monsterLayer.paramOf(idx);
									game.hero.respawnQueue[row][2] = game.monsterLayer.getTileX(idx);
									System.out.println("x==" + game.monsterLayer.getTileX(idx));
									game.hero.respawnQueue[row][3] = game.monsterLayer.getTileY(idx);
									System.out.println("y==" + game.monsterLayer.getTileY(idx));
									break;
								}
							}
						}
						game.monsterLayer.setRemoved(idx, true);
					}
					return true;
				}
				case 134: {
					game.hero.keyBuffer[script.arg(0)] = 1;
					return true;
				}
				case 135: {
					timer = 0;
					return true;
				}
				case 136: {
					hidden = true;
					return true;
				}
				case 137: {
					hidden = false;
					return true;
				}
				// Writes map cell value arg 2 using arg 0 and arg 1 as given.
				case 138: {
					Camera.setCell(script.arg(0), script.arg(1), (byte) script.arg(2));
					return true;
				}
				case 139: {
					return true;
				}
				// Sets the dialog box text to string arg 0, 20 pixels narrower than the screen and
				// 50 high.
				case 140: {
					game.dialogBox.clear();
					game.dialogBox.setText(script.getString(script.arg(0)), Globals.screenWidth - 20, 50, false, 0, 0);
					return true;
				}
				// Waits until the hero's act equals arg 0, then shows message 14.
				case 141: {
					if (game.hero.getHeroAct() != script.arg(0)) {
						return false;
					}
					game.hero.showMessage(14);
					return true;
				}
				case 142: {
					if (game.hero.form != script.arg(0)) {
						return false;
					}
					return true;
				}
				// Completes only for three argument/action pairs: (1, 0) with action 6, (1, 1)
				// with action 7, and (2, 2) with action 2.
				case 143: {
					if (script.arg(0) == 1 && script.arg(1) == 0 && game.hero.action == 6) {
						return true;
					}
					if (script.arg(0) == 1 && script.arg(1) == 1 && game.hero.action == 7) {
						return true;
					}
					if (script.arg(0) == 2 && script.arg(1) == 2 && game.hero.action == 2) {
						return true;
					}
					return false;
				}
				case 144: {
					if (!stepDone) {
						return false;
					}
					return true;
				}
				// Done once skill level [arg 0 - 1][arg 1] equals arg 2. Otherwise it may reset
				// charges, counters and every skill level to 1 and jump to "jxm1". It then checks
				// row 0, columns 1–2 and all of row 1, where any value other than 1 triggers the
				// same reset and a jump to "jxm2". After a "jxm1" reset every checked level is
				// already 1, so the scan jumps nowhere.
				case 145: {
					if (game.hero.skillLevels[script.arg(0) - 1][script.arg(1)] == script.arg(2)) {
						return true;
					}
					if (game.hero.counters[script.arg(0) - 1][3] == 0 && game.hero.skillLevels[0][0] != 2 && game.hero.skillDraft[0][0] != 2 && game.hero.charges < game.hero.levelCap && game.hero.counters[0][1] < game.hero.levelCap - game.hero.charges) {
						game.hero.charges = game.hero.levelCap;
						game.hero.counters[0][1] = 0;
						for (int i = 0; i < game.hero.skillLevels.length; i++) {
							for (int j = 0; j < 3; j++) {
								game.hero.skillLevels[i][j] = 1;
							}
						}
						game.hero.counters[0][1] = 0;
						game.hero.counters[0][3] = 0;
						game.hero.counters[1][1] = 0;
						game.hero.counters[1][3] = 0;
						script.jumpTo("jxm1");
					}
					for (int i = 0; i < game.hero.skillLevels.length; i++) {
						for (int j = 0; j < 3; j++) {
							if (i == 0 && j != 0 && game.hero.skillLevels[i][j] != 1) {
								game.hero.charges = game.hero.levelCap;
								game.hero.counters[0][1] = 0;
								for (int i2 = 0; i2 < game.hero.skillLevels.length; i2++) {
									for (int j2 = 0; j2 < 3; j2++) {
										game.hero.skillLevels[i2][j2] = 1;
									}
								}
								game.hero.counters[0][1] = 0;
								game.hero.counters[0][3] = 0;
								game.hero.counters[1][1] = 0;
								game.hero.counters[1][3] = 0;
								script.jumpTo("jxm2");
							}
							if (i == 1 && game.hero.skillLevels[i][j] != 1) {
								game.hero.charges = game.hero.levelCap;
								game.hero.counters[0][1] = 0;
								for (int i2 = 0; i2 < game.hero.skillLevels.length; i2++) {
									for (int j2 = 0; j2 < 3; j2++) {
										game.hero.skillLevels[i2][j2] = 1;
									}
								}
								game.hero.counters[0][1] = 0;
								game.hero.counters[0][3] = 0;
								game.hero.counters[1][1] = 0;
								game.hero.counters[1][3] = 0;
								script.jumpTo("jxm2");
							}
						}

					}
					return false;
				}
				// Posts the event, and on the map "lv1jx2" also zeroes two actionTable entries and
				// sets both tick counters to 900.
				case 146: {
					Events.post(script.arg(0), script.arg(1));
					if (Globals.mapName.equals("lv1jx2")) {
						game.hero.actionTable[1][3] = 0;
						game.hero.actionTable[2][3] = 0;
						game.hero.energyTicks = 900;
						game.hero.timeTicks = 900;
					}
					return true;
				}
				// Waits until any actionTable entry equals arg 0.
				case 147: {
					int row = 0;
					for (row = 0; row < game.hero.actionTable.length; row++) {
						for (int z = 0; z < game.hero.actionTable[row].length; z++) {
							if (game.hero.actionTable[row][z] == script.arg(0)) {
								return true;
							}
						}
					}
					return false;
				}
				case 148: {
					for (int i = 0; i < game.hero.skillLevels.length; i++) {

						for (int j = 0; j < 3; j++) {

							game.hero.skillLevels[i][j] = 1;

						}
					}
					return true;
				}
				case 149: {
					return true;
				}
				case 150: {
					game.hero.charges = game.hero.levelCap;
					return true;
				}
				
				// Same reset as inside command 145, without a jump.
				case 151: {

					game.hero.charges = game.hero.levelCap;
					game.hero.counters[0][1] = 0;
					for (int i = 0; i < game.hero.skillLevels.length; i++) {
						for (int j = 0; j < 3; j++) {
							game.hero.skillLevels[i][j] = 1;
						}
					}
					game.hero.counters[0][1] = 0;
					game.hero.counters[0][3] = 0;
					game.hero.counters[1][1] = 0;
					game.hero.counters[1][3] = 0;
					return true;
				}
				case 152: {
					enabled = false;
					return true;
				}
				case 153: {
					enabled = true;
					return true;
				}
				// The target is the current camera position, so this only records the origin if
				// none is saved and sets cameraMoving, unless clamping to the map edge moves the
				// target.
				case 154: {
					panCameraTo(Camera.getX(), Camera.getY());
					return true;
				}
				// Phase 0 shows the dialog (colour arg 1), hides the menu with -1 and moves to
				// phase 1. Phase 1 keeps waiting while drawPhase advances it. Phase 2 resets and
				// completes. Any other phase breaks out to lastResult.
				case 155: {
					if (phase == 0) {
						game.hero.menuState = -1;
						game.dialogBox.clear();
						game.dialogBox.setText(script.getString(script.arg(0)), Globals.screenWidth - 40, Globals.screenHeight, true, 0, script.arg(1));
						phase = 1;
						return false;
					} else if (phase == 1) {
						return false;
					} else if (phase == 2) {
						phase = 0;
						return true;
					}
					break;
				}
				case 156: {
					if (game.hero.form == 2) {
						game.hero.effectRects[2][2] = 0;
						game.hero.skillLevels[1][2] = 1;
						game.hero.action = -1;
					}
					return true;
				}
				// Completes once matchKey has set triggered and shows message 14; triggered is not
				// cleared here.
				case 159: {
					if (triggered) {
						game.hero.showMessage(14);
					}
					return triggered;
				}
				case 160: {
					mode = (byte) script.arg(0);
					return true;
				}
				// Maps arg 0 values 0–13 to the keypad, star, pound, confirm and cancel key codes;
				// other values keep the previous awaitedKey. Hero keys and triggered are reset so
				// an earlier press does not count.
				case 161: {
					switch ((byte) script.arg(0)) {
						case 0: {
							awaitedKey = Globals.keyNum0;
							break;
						}
						case 1: {
							awaitedKey = Globals.keyNum1;
							break;
						}
						case 2: {
							awaitedKey = Globals.keyNum2;
							break;
						}
						case 3: {
							awaitedKey = Globals.keyNum3;
							break;
						}
						case 4: {
							awaitedKey = Globals.keyNum4;
							break;
						}
						case 5: {
							awaitedKey = Globals.keyNum5;
							break;
						}
						case 6: {
							awaitedKey = Globals.keyNum6;
							break;
						}
						case 7: {
							awaitedKey = Globals.keyNum7;
							break;
						}
						case 8: {
							awaitedKey = Globals.keyNum8;
							break;
						}
						case 9: {
							awaitedKey = Globals.keyNum9;
							break;
						}
						case 10: {
							awaitedKey = Globals.keyStar;
							break;
						}
						case 11: {
							awaitedKey = Globals.keyPound;
							break;
						}
						case 12: {
							awaitedKey = Globals.keyConfirm;
							break;
						}
						case 13: {
							awaitedKey = Globals.keyCancel;
							break;
						}
					}
					game.hero.resetKeys();
					triggered = false;
					return true;
				}
				// While nothing has triggered, it keeps waiting for the key-5 code.
				case 162: {
					if (!triggered) {
						awaitedKey = Globals.keyNum5;
						triggered = false;
					}
					return triggered;
				}
				// Once triggered, it hides the arrow, shows message 14 and blocks input.
				case 163: {
					if (triggered) {
						imageX = 0;
						imageY = 0;
						game.hero.showMessage(14);
						inputBlocked = true;
					}
					return triggered;
				}
				case 164: {
					imageX = (short) script.arg(0);
					imageY = (short) script.arg(1);
					return true;
				}
				case 165: {
					overlayOn = 1;
					return true;
				}
				case 166: {
					overlayOn = 0;
					return true;
				}
				// Puts hero index 0 at the current form's coordinates before switching to form 0,
				// so the base form keeps the position. Max energy becomes 200, and energy and
				// attack charge are refilled.
				case 167: {
					game.hero.setPosition(0, game.hero.getX(game.hero.heroIndex), game.hero.getY(game.hero.heroIndex));
					game.hero.form = 0;
					game.hero.heroIndex = 0;
					game.hero.maxEnergy = 200;
					game.hero.energy = game.hero.maxEnergy;
					game.hero.attackCharge = game.hero.maxAttackCharge;
					return true;
				}
				// The dialog height leaves 40 pixels plus the logo image's height free at the
				// bottom.
				case 168: {
					game.hero.endingTimer = 1;
					game.dialogBox.clear();
					game.dialogBox.setText(Globals.texts[79], Globals.screenWidth - 20, Globals.screenHeight - 40 - game.hero.logoImage.getHeight(), true, 0, 16777215);
					return true;
				}

			}


		} catch (Exception ex) {
			// A failing command is logged with its id and then falls through to return lastResult.
			ex.printStackTrace();
			System.out.println("cmdID=" + cmdId);

		}
		return lastResult;

	}

	/**
	 * Returns false while another hint is sliding (hintSlide not -1), so command 106 retries each
	 * frame. Otherwise it starts the slide at 0 with the portrait from arg and fills the hint box.
	 */
	public final boolean showMessage(int arg, String msg) {

		if (game.hero.hintSlide != -1) {
			return false;
		}
		game.hero.hintSlide = 0;
		game.hero.hintPortrait = (byte) arg;
		game.hintBox.clear();
		game.hintBox.setText(msg, Globals.screenWidth - 20, 50, false, 0, 0);

		return true;

	}

	/**
	 * Draws command 155's dialog a quarter of the way down. Once the text is done it counts
	 * frames, and on the 51st sets phase 2 so command 155 can finish.
	 */
	public final void drawPhase(Graphics g) {
		if (phase == 0) {
			return;
		}

		game.dialogBox.paint(g, 20, Globals.screenHeight / 4);
		if (game.dialogBox.isDone()) {
			waitTicks += 1;
			if (waitTicks > 50) {
				waitTicks = 0;
				phase = 2;
			}
		}

	}

	/**
	 * Draws the arrow at (imageX, imageY) lifted by bobOffset, giving a four-frame bob.
	 */
	public final void drawBlinker(Graphics g) {
		if ((imageX == 0) && (imageY == 0)) {
			return;
		}

		bobOffset = (byte) (bobOffset + 1);
		if (bobOffset > 3) {
			bobOffset = 0;
		}
		g.drawImage(this.game.hero.arrowImage, imageX, (imageY - bobOffset), 0);

	}

	
	/**
	 * Done when the hero is inside an 8-pixel box around (x, y): it stops at act 0 and returns
	 * true. Otherwise it walks with act 1 and corrects x before y, one axis per call. For a target
	 * of (100, 50) and a hero at (80, 50), 80 < 92 picks facing 3.
	 */
	public final boolean approachPlayer(int x, int y) {
		if ((game.hero.getX(game.hero.heroIndex) >= x - 8) && (game.hero.getX(game.hero.heroIndex) <= x + 8) && (game.hero.getY(game.hero.heroIndex) >= y - 8) && (game.hero.getY(game.hero.heroIndex) <= y + 8)) {
			if (game.hero.getHeroAct() != 0) {
				game.hero.setHeroAct(0);
			}
			return true;

		}

		if (game.hero.getHeroAct() != 1) {
			game.hero.setHeroAct(1);
		}
		if (game.hero.getX(game.hero.heroIndex) < x - 8) {
			if (game.hero.facing != 3) {
				game.hero.facing = 3;
				game.hero.setHeroAct(1);
			}
		} else if (game.hero.getX(game.hero.heroIndex) > x + 8) {
			if (game.hero.facing != 2) {
				game.hero.facing = 2;
				game.hero.setHeroAct(1);
			}
		} else if (game.hero.getY(game.hero.heroIndex) < y - 8) {
			if (game.hero.facing != 1) {
				game.hero.facing = 1;
				game.hero.setHeroAct(1);
			}
		} else if (game.hero.getY(game.hero.heroIndex) > y + 8) {
			if (game.hero.facing != 0) {
				game.hero.facing = 0;
				game.hero.setHeroAct(1);
			}
		}
		return false;

	}

	
	/**
	 * Done when the monster is inside an 8-pixel box around (x, y), where its movement stops.
	 * Otherwise it keeps it moving and sets the first direction action (3, 2, 1, 0 for x low, x
	 * high, y low, y high) that differs from the current one. An actor with both x and y low that
	 * already has action 3 gets action 1.
	 */
	public final boolean approachActor(int actorId, int x, int y) {
		int slot = game.monsterLayer.indexOf((short) actorId);

		if ((game.monsterLayer.getX(slot) >= x - 8) && (game.monsterLayer.getX(slot) <= x + 8) && (game.monsterLayer.getY(slot) >= y - 8) && (game.monsterLayer.getY(slot) <= y + 8)) {
			if (game.monsterLayer.getMoving(slot) != 0) {
				game.monsterLayer.setMoving(slot, 0);
			}
			return true;

		}

		if (game.monsterLayer.getMoving(slot) == 0) {
			game.monsterLayer.setMoving(slot, 1);
		} else {
			game.monsterLayer.setMoving(slot, 1);
		}
		if (game.monsterLayer.getX(slot) < x - 8 && game.monsterLayer.actionOf(slot) != 3) {
			game.monsterLayer.setAction(slot, 3, 0);
			return false;
		}
		if (game.monsterLayer.getX(slot) > x + 8 && game.monsterLayer.actionOf(slot) != 2) {
			game.monsterLayer.setAction(slot, 2, 0);
			return false;
		}
		if (game.monsterLayer.getY(slot) < y - 8 && game.monsterLayer.actionOf(slot) != 1) {
			game.monsterLayer.setAction(slot, 1, 0);
			return false;
		}
		if (game.monsterLayer.getY(slot) > y + 8 && game.monsterLayer.actionOf(slot) != 0) {
			game.monsterLayer.setAction(slot, 0, 0);
			return false;
		}
		return false;

	}

	
	/**
	 * Resets the scroll, marks the camera moving and saves the origin on first use. The target is
	 * clamped so the view stays inside the map: map width 480 with screen 240 turns x = 300 into
	 * 240. Each axis then asks for a step of 8, or the exact remaining gap when under 8 (a gap of
	 * 5 asks for 5), so the target is not overshot.
	 */
	public final boolean panCameraTo(int x, int y) {

		int i = 0;
		Camera.scrollX(0);
		Camera.scrollY(0);
		cameraMoving = true;

		if ((savedX == 0) && (savedY == 0)) {
			savedX = Camera.getX();
			savedY = Camera.getY();
		}

		if (x + Globals.screenWidth > Camera.getMapWidth()) {
			x = Camera.getMapWidth() - Globals.screenWidth;
		}
		if (y + Globals.screenHeight > Camera.getMapHeight()) {
			y = Camera.getMapHeight() - Globals.screenHeight;
		}

		if ((Camera.getX() == x) && (Camera.getY() == y)) {
			return true;
		}

		if (Math.abs(Camera.getX() - x) >= 8) {
			if (x < Camera.getX()) {
				Camera.scrollX(-8);
			} else {
				Camera.scrollX(8);
			}
		} else {
			Camera.scrollX(x - Camera.getX());
		}
		if (Math.abs(Camera.getY() - y) >= 8) {
			if (y < Camera.getY()) {
				Camera.scrollY(-8);
			} else {
				Camera.scrollY(8);
			}
		} else {
			Camera.scrollY(y - Camera.getY());
		}
		return false;

	}

	/**
	 * Steps back toward the origin saved by panCameraTo in the same way. On arrival it clears the
	 * saved origin and cameraMoving.
	 */
	public final boolean returnCamera() {
		int i = 0;
		Camera.scrollX(0);
		Camera.scrollY(0);

		if ((Camera.getX() == savedX) && (Camera.getY() == savedY)) {
			savedX = 0;
			savedY = 0;
			cameraMoving = false;
			return true;
		}
		if (Math.abs(Camera.getX() - savedX) >= 8) {
			if (savedX < Camera.getX()) {
				Camera.scrollX(-8);
			} else {
				Camera.scrollX(8);
			}
		} else {
			Camera.scrollX(savedX - Camera.getX());
		}
		if (Math.abs(Camera.getY() - savedY) >= 8) {
			if (savedY < Camera.getY()) {
				Camera.scrollY(-8);
			} else {
				Camera.scrollY(8);
			}
		} else {
			Camera.scrollY(savedY - Camera.getY());
		}
		return false;

	}

	
	/**
	 * Finds the first effect object of type 183 whose switch equals id and zeroes a row of map
	 * cells near its lower right. The cells run from tile (x+w)/16-1 up to, but not including,
	 * (x+w+offsetX)/16+2; with x 64, width 32 and offset 0 that is tiles 5, 6 and 7. The object's
	 * action becomes 1. It returns true even when no object matches, so the command never waits.
	 */
	public final boolean clearArea(int id) {
		for (int i = 0; i < game.effectLayer.count(); i++) {
			if (game.effectLayer.typeOf(i) == 183) {
				if (game.effectLayer.switchOf(i) == id) {
					byte fromX = (byte) ((game.effectLayer.getX(i) + game.effectLayer.getWidth(i)) / 16 - 1);
					byte toX = (byte) ((game.effectLayer.getX(i) + game.effectLayer.getWidth(i) + game.effectLayer.getOffsetX(i)) / 16 + 2);
					byte y = (byte) ((game.effectLayer.getY(i) + game.effectLayer.getHeight(i) + game.effectLayer.getOffsetY(i)) / 16 - 1);
					for (int x = fromX; x < toX; x++) {
						Camera.setCell(y, x, (byte) 0);
					}
					game.effectLayer.setAction(i, 1, 0);
					return true;
				}
			}
		}
		return true;

	}

	
	/**
	 * Counts a tick only while no hint is sliding, and not at all while
	 * GameScreen.entryTwoMismatch() is true. delay(3) returns false on three counting calls (0 to
	 * 1 to 2 to 3), then returns true and resets.
	 */
	public final boolean delay(int ticks) {
		if (GameScreen.entryTwoMismatch()==true) {
			return false;
		}
		

		if (waitTicks < ticks) {

			
			if (this.game.hero.hintSlide == -1) {
				waitTicks += 1;
			}

			return false;
		}
		waitTicks = 0;
		return true;

	}


	/**
	 * Draw order: arrow, overlay panel, fade, then command 155's dialog, so that dialog stays
	 * visible over a full fade.
	 */
	public final void render(Graphics g) {
		// timer counts the frames since command 135 set it back; command 129 waits on it.
		if (timer < Byte.MAX_VALUE) {
			timer++;
		}
		drawBlinker(g);

		if (Globals.mapName.equals("lv1jx2") && overlayOn == 1) {

			this.game.hero.paintPanel(g, 0, 0, Globals.screenWidth, 60, false);

			game.dialogBox.paint(g, 10, 5);
		}

		g.setColor(color);

		// Partial levels blend with fillAlpha; 255 fills the screen solidly in color.
		if ((fadeLevel > 0) && (fadeLevel < 255)) {
			Globals.fillAlpha(g, 0, 0, Globals.screenWidth, Globals.screenHeight, fadeLevel);
		} else if (fadeLevel == 255) {
			g.fillRect(0, 0, Globals.screenWidth, Globals.screenHeight);
		}
		drawPhase(g);

	}

	/**
	 * Waits while a hint is sliding. f 0 raises fadeLevel by 15 per call to 255 and f 1 lowers it
	 * to 0; any other f completes at once. The colour is updated on every call.
	 */
	public final boolean fade(int f, int c) {

		if (game.hero.hintSlide != -1) {
			return false;
		}

		this.color = c;

		if ((f == 0) && (fadeLevel < 255)) {
			fadeLevel += 15;
			return false;
		}
		if ((f == 1) && (fadeLevel > 0)) {
			fadeLevel -= 15;
			return false;
		}
		return true;

	}

	
	/**
	 * FIRE counts as key 5, and with no awaited key any press is accepted. Mode 0 returns false
	 * for anything but keys 2, 4, 6 and 8. Mode 3 or more triggers on an exact match. The final
	 * check triggers on the awaited key only when it is not one of those four direction keys, so
	 * in mode 0 no key sets triggered.
	 */
	public final boolean matchKey(int k) {
		if (k == Canvas.FIRE) {
			k = Globals.keyNum5;
		}
		if (awaitedKey == 0) {
			return true;
		}
		if (mode == 0) {
			if ((k != Globals.keyNum2) && (k != Globals.keyNum4) && (k != Globals.keyNum6) && (k != Globals.keyNum8)) {
				return false;
			}
		} else if ((mode >= 3) && (awaitedKey != 0)) {
			if (k == awaitedKey) {
				awaitedKey = 0;
				triggered = true;
				return true;
			}
		}
		if ((k != Globals.keyNum2) && (k != Globals.keyNum4) && (k != Globals.keyNum6) && (k != Globals.keyNum8) && (awaitedKey != 0) && (k == awaitedKey)) {
			awaitedKey = 0;
			triggered = true;
			return true;
		}
		return true;

	}

}
