/*
 * Drives the game's front-end menus: a press-any-key splash, the main menu, new-game and continue
 * slot pickers, paged text pages and a more-games page, all chosen by the shared static state
 * byte. handleKey turns each key into a state change or an action, and paintScreen draws whichever
 * screen state names. paintScreen also advances the blink and flash counters, so animation speed
 * follows how often it is called. Both slot pickers refresh slotIds, slotLevels and slotFlags
 * through loadSlots. Leaving for the game sets Globals.saveSlot and then GameScreen.gameState to 1
 * with paused set. Text screens reuse the game's dialogBox, which handleKey fills before switching
 * state and paintScreen draws.
 */
package unnamed;

import engine.base.store.SaveStore;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {
    /**
     * Static, so one value serves every instance. Its initial 1 makes the splash the first screen
     * painted.
     */
    public static byte state = 1;     // 0: main menu, 1: press-any-key, 2: new game, 3: continue, 4/5: text pages, 7: nothing drawn, 8: more games
    public byte selection = 0;        // current main-menu cursor index
    /**
     * paintScreen picks the seven-entry label layout only when this equals 7, while handleKey
     * re-tests the configuration, so the two must stay in agreement for labels to match actions.
     */
    public byte optionCount = 6;      // number of main-menu options (adjusted by configuration)
    public Image backgroundImage;     // /im/menu.png
    public Image logoImage;           // /im/gs1.png
    public Image logoAltImage;        // /im/gs2.png
    public Image selectorImage;       // /im/m_select.png
    public Image arrowImage;          // /im/m_jian.png (menu scroll arrows)
    public Image wordImage;           // /im/word.png (menu labels sprite sheet)
    public Image cornerImage;         // /im/s_jiao.png (panel corners)
    /**
     * Reset to 0 when new game is chosen. paintScreen switches to logoAltImage once it reaches
     * 200.
     */
    public short animTick;            // logo swap tick in new-game screen
    public GameScreen game;
    public byte blinkTick = 0;        // arrow blink
    private boolean confirmPending = false; // awaiting confirmation for slot overwrite
    private byte menuTick;            // tick for the press-any-key blink
    private boolean subMenuOpen;      // whether the new-game slot panel is presented
    public byte subSelection;         // slot selection index (0 or 1)
    /**
     * Index 0 holds slot 1 and index 1 holds slot 2.
     */
    public short[] slotIds;           // 16-bit value read from each save slot, or -1 if empty
    public byte[] slotLevels;         // third byte of each slot's record
    public byte[] slotFlags;          // fourth byte of each slot's record (unused here)
    public byte frameCounter;         // small animation counter
    /**
     * drawPanel indexes this with frameCounter % 4, so indices 0 to 3 are the ones read.
     */
    public int[] flashColors;         // palette for selected cell flash

    public MenuScreen(GameScreen game) {
        menuTick = 0;
        subMenuOpen = false;
        subSelection = 0;
        slotIds = new short[2];
        slotLevels = new byte[2];
        slotFlags = new byte[2];
        frameCounter = 0;
        flashColors = new int[]{4010540, 5127993, 7494995, 9405308, 11839907};
        // A failed load jumps to the catch and only prints the error, leaving the later images,
        // game and the optionCount adjustment unset.
        try {
            this.backgroundImage = Image.createImage("/im/menu.png");
            this.logoImage = Image.createImage("/im/gs1.png");
            this.logoAltImage = Image.createImage("/im/gs2.png");
            Image.createImage("/im/sd1.png"); // unused in this class
            Image.createImage("/im/sd2.png"); // unused in this class
            Image.createImage("/im/sd3.png"); // unused in this class
            this.selectorImage = Image.createImage("/im/m_select.png");
            this.arrowImage = Image.createImage("/im/m_jian.png");
            this.wordImage = Image.createImage("/im/word.png");
            this.cornerImage = Image.createImage("/im/s_jiao.png");

            this.game = game;

            // this configuration adds the "more games" entry to the main menu
            if (Globals.region == 1 && this.game.configReader.flags[0] == 0) {
                // Inserts more games at index 2, so text page, publisher info, sound and exit each
                // move one index lower than in the six-entry layout.
                this.optionCount = 7;
            }
        } catch (Exception exception) {
            System.out.println("Menu:" + exception.toString());
        }
        this.selection = 0;
    }

    /**
     * Clears six of the image references; cornerImage is kept. After this call the splash, main
     * menu and slot pickers would draw a null image, while states 4, 5 and 8 only need drawPanel
     * and dialogBox.
     */
    public final void releaseImages() {
        this.backgroundImage = null;
        this.logoImage = null;
        this.logoAltImage = null;
        this.selectorImage = null;
        this.arrowImage = null;
        this.wordImage = null;
    }

    // Key handling for menu states
    public final void handleKey(int keyCode, MIDACT midlet) {
        // The press is consumed here, so it does not also move the cursor or confirm an entry.
        if (state == 1 && keyCode != 0) { // press any key
            state = 0;
            return;
        }
        // vertical navigation in main menu and text pages
        if (keyCode == Globals.keyNum2) {
            switch (state) {
                case 0: // main
                    // The cursor stops at 0 and does not wrap around.
                    if (this.selection > 0) this.selection--;
                    break;
                case 4: // text page
                    if (this.game.dialogBox.hasPrevPage()) this.game.dialogBox.prevPage();
                    break;
                case 5: // text page
                    if (this.game.dialogBox.hasPrevPage()) this.game.dialogBox.prevPage();
                    break;
            }
            return;
        }
        if (keyCode == Globals.keyNum8) {
            switch (state) {
                case 0:
                    // The upper bound is optionCount - 1, for example 6 in the seven-entry layout.
                    if (this.selection < this.optionCount - 1) this.selection++;
                    break;
                case 4:
                    if (this.game.dialogBox.hasNextPage()) this.game.dialogBox.nextPage();
                    break;
                case 5:
                    if (this.game.dialogBox.hasNextPage()) this.game.dialogBox.nextPage();
                    break;
            }
            return;
        }
        if (keyCode == Globals.keyNum4) {
            switch (state) {
                case 2: // new-game slot select
                    // In state 2, left and right only move the cursor while the slot panel is
                    // shown. They have no effect during the intro text or the overwrite question.
                    if (this.subMenuOpen && !this.confirmPending) this.subSelection = 0;
                    break;
                case 3: // continue slot select
                    // With two slots, clamping to 0 simply selects slot 1.
                    if (this.subSelection > 0) this.subSelection = 0;
                    break;
            }
            return;
        }
        if (keyCode == Globals.keyNum6) {
            switch (state) {
                case 2:
                    if (this.subMenuOpen && !this.confirmPending) this.subSelection = 1;
                    break;
                case 3:
                    // Moves from 0 to 1 only, so subSelection stays within the two slots.
                    if (this.subSelection == 0) this.subSelection++;
                    break;
            }
            return;
        }

        // OK/confirm
        if (keyCode == Globals.keyNum5 || keyCode == Canvas.FIRE || keyCode == Globals.keyConfirm) {
            if (state == 0) { // main menu selection
                // Same test as the constructor's optionCount adjustment, so this switch pairs with
                // the seven-entry labels in paintScreen.
                if (Globals.region == 1 && this.game.configReader.flags[0] == 0) {
                    // layout with "more games" at index 2
                    switch (this.selection) {
                        case 0: // new game (enter slot submenu)
                            // Opening the picker: subMenuOpen shows the slot panels, and loadSlots
                            // refreshes occupancy before the first paint. animTick restarts the
                            // logo timer, and dialogBox is preloaded with the text that
                            // paintScreen shows if an overwrite question comes up.
                            state = 2;
                            this.subMenuOpen = true;
                            this.subSelection = 0;
                            loadSlots();
                            this.animTick = 0;
                            this.game.dialogBox.clear();
                            // The width of screenWidth - 70 fits inside the question panel, which
                            // is screenWidth - 60 wide and has its text 5 pixels in. With a
                            // 176-pixel screen the panel is 116 wide and the text 106.
                            this.game.dialogBox.setText(Globals.texts[47], Globals.screenWidth - 70, Globals.screenHeight - 70, false, 0, 0xFFFFFF);
                            break;
                        case 1: // continue
                            // subSelection restarts at slot 1, and the slots are reloaded so the
                            // panels show any save made since the last visit.
                            state = 3;
                            this.subSelection = 0;
                            loadSlots();
                            break;
                        case 2: // more games
                            state = 8;
                            this.game.dialogBox.clear();
                            // This page shows entries[1]; confirming on state 8 later opens
                            // entries[0].
                            this.game.dialogBox.setText("\u66f4\u591a\u6e38\u620f\u8bf7\u767b\u5f55 #r" + this.game.configReader.entries[1], Globals.screenWidth - 40, Globals.screenHeight - 60, false, 0, 0xFFFFFF);
                            break;
                        case 3: // text page
                            state = 4;
                            this.game.dialogBox.clear();
                            this.game.dialogBox.setText(Globals.texts[75], Globals.screenWidth - 40, Globals.screenHeight - 60, false, 0, 0xFFFFFF);
                            break;
                        case 4: // publisher info
                            state = 5;
                            this.game.dialogBox.clear();
                            // Built from configuration: entries[2] is always included. The
                            // entries[3] line is added only when flags[1] is 0, and the entries[8]
                            // line only when it is non-null and non-empty.
                            String string = "\u4ee3\u7406\u53d1\u884c: #r" + this.game.configReader.entries[2] + " #r" + "\u5185\u5bb9\u63d0\u4f9b\uff1a" + "#r" + "\u793a\u4f8b\u6e38\u620f\u5de5\u4f5c\u5ba4";
                            if (this.game.configReader.flags[1] == 0) {
                                string = string + "#r" + "\u5ba2\u670d\u7535\u8bdd\uff1a" + " #r" + this.game.configReader.entries[3];
                            }
                            if (this.game.configReader.entries[8] != null && !this.game.configReader.entries[8].equals("")) {
                                string = string + "#r" + "\u5ba2\u670d\u90ae\u7bb1\uff1a" + " #r" + this.game.configReader.entries[8];
                            }
                            this.game.dialogBox.setText(string, Globals.screenWidth - 40, Globals.screenHeight - 60, false, 0, 0xFFFFFF);
                            break;
                        case 5: // sound
                            // A toggle only. The label for this entry reads Globals.soundOn on
                            // every frame, so it changes at once.
                            Globals.soundOn = !Globals.soundOn;
                            break;
                        case 6: // exit
                            GameScreen.running = false;
                            midlet.quit();
                            break;
                    }
                    return;
                }
                // default ordering without "more games"
                switch (this.selection) {
                    case 0: // new game
                        state = 2;
                        this.subMenuOpen = true;
                        this.subSelection = 0;
                        loadSlots();
                        this.animTick = 0;
                        this.game.dialogBox.clear();
                        this.game.dialogBox.setText(Globals.texts[47], Globals.screenWidth - 70, Globals.screenHeight - 70, false, 0, 0xFFFFFF);
                        break;
                    case 1: // continue
                        state = 3;
                        this.subSelection = 0;
                        loadSlots();
                        break;
                    case 2: // text page
                        state = 4;
                        this.game.dialogBox.clear();
                        this.game.dialogBox.setText(Globals.texts[75], Globals.screenWidth - 40, Globals.screenHeight - 60, false, 0, 0xFFFFFF);
                        break;
                    case 3: // publisher info
                        state = 5;
                        this.game.dialogBox.clear();
                        // Outside region 1, the publisher page uses a fixed entry from
                        // Globals.texts instead of configuration values.
                        if (Globals.region == 1) {
                            String string = "\u4ee3\u7406\u53d1\u884c: #r" + this.game.configReader.entries[2] + " #r" + "\u5185\u5bb9\u63d0\u4f9b\uff1a" + "#r" + "\u793a\u4f8b\u6e38\u620f\u5de5\u4f5c\u5ba4";
                            if (this.game.configReader.flags[1] == 0) {
                                string = string + "#r" + "\u5ba2\u670d\u7535\u8bdd\uff1a" + " #r" + this.game.configReader.entries[3];
                            }
                            if (this.game.configReader.entries[8] != null && !this.game.configReader.entries[8].equals("")) {
                                string = string + "#r" + "\u5ba2\u670d\u90ae\u7bb1\uff1a" + " #r" + this.game.configReader.entries[8];
                            }
                            this.game.dialogBox.setText(string, Globals.screenWidth - 40, Globals.screenHeight - 60, false, 0, 0xFFFFFF);
                        } else {
                            this.game.dialogBox.setText(Globals.texts[80], Globals.screenWidth - 40, Globals.screenHeight - 60, false, 0, 0xFFFFFF);
                        }
                        break;
                    case 4: // sound
                        Globals.soundOn = !Globals.soundOn;
                        break;
                    case 5: // exit
                        GameScreen.running = false;
                        midlet.quit();
                        break;
                }
                return;
            }
            if (state == 2) {
                // confirm overwrite or start selected slot
                if (keyCode == Globals.keyNum5 || keyCode == Canvas.FIRE || keyCode == Globals.keyConfirm) {
                    // Second confirm on an occupied slot: both records tied to the chosen slot are
                    // overwritten with a single -1 byte, which loadSlots reads as empty. For
                    // subSelection 1, saveSlot is 2 and records 2 and 4 are cleared.
                    if (this.confirmPending) {
                        confirmPending = false;
                        this.subMenuOpen = false;
                        Globals.saveSlot = (byte) (this.subSelection + 1);
                        byte[] emptyRecord = new byte[]{-1};
                        SaveStore.write(emptyRecord, Globals.saveSlot);
                        SaveStore.write(emptyRecord, (byte) (Globals.saveSlot + 2));
                        this.game.dialogBox.clear();
                        // The intro text is sized to fit below the logo, with a height of
                        // screenHeight - 50 - logo height; paintScreen draws it at y = logo height
                        // + 20. A 208-pixel screen with a 60-pixel logo leaves 98 pixels.
                        this.game.dialogBox.setText(Globals.texts[29], Globals.screenWidth - 10, Globals.screenHeight - 50 - this.logoImage.getHeight(), false, Globals.screenHeight - 50 - this.logoImage.getHeight(), 0xFFFFFF);
                    } else if (this.subMenuOpen) {
                        // An empty slot starts at once with no question. Its records are not
                        // rewritten because loadSlots already found them empty.
                        if (this.slotIds[this.subSelection] == -1) {
                            this.subMenuOpen = false;
                            Globals.saveSlot = (byte) (this.subSelection + 1);
                            this.game.dialogBox.clear();
                            this.game.dialogBox.setText(Globals.texts[29], Globals.screenWidth - 10, Globals.screenHeight - 50 - this.logoImage.getHeight(), false, Globals.screenHeight - 50 - this.logoImage.getHeight(), 0xFFFFFF);
                        } else {
                            // occupied: ask confirm to overwrite
                            confirmPending = true;
                        }
                    } else {
                        // Reached when subMenuOpen and confirmPending are both false, which is
                        // during the intro text. Confirm skips the scroll and hands over to the
                        // game, the same exit paintScreen takes when the scroll finishes.
                        GameScreen.gameState = 1;
                        GameScreen.paused = true;
                    }
                }
                return;
            }
            if (state == 3) {
                // continue from occupied slot
                if (this.slotIds[this.subSelection] != -1) {
                    Globals.saveSlot = (byte) (this.subSelection + 1);
                    GameScreen.gameState = 1;
                    GameScreen.paused = true;
                    this.game.newGame = true;
                }
                return;
            }
            if (state == 8) { // more games
                // Stops the running flag and passes entries[0] to the midlet's openUrl.
                GameScreen.running = false;
                midlet.openUrl(this.game.configReader.entries[0]);
                return;
            }
        } else if (keyCode == Globals.keyCancel) { // back
            // In state 2, cancel unwinds one level at a time: first the overwrite question, then
            // the slot panel back to the main menu. During the intro text it does nothing.
            switch (state) {
                case 2:
                    if (this.confirmPending) {
                        this.confirmPending = false;
                        return;
                    }
                    if (this.subMenuOpen) {
                        state = 0;
                        this.subMenuOpen = false;
                        return;
                    }
                    break;
                case 3:
                    state = 0;
                    return;
                case 4:
                    state = 0;
                    return;
                case 5:
                    state = 0;
                    return;
                case 8:
                    state = 0;
                    break;
            }
        }
    }

    // Render the current menu screen
    public final void paintScreen(Graphics g) {
        // Advances on every call, even in state 7, and stays in 0..6.
        this.frameCounter = (byte) ((this.frameCounter + 1));
        if (this.frameCounter > 6) this.frameCounter = 0;

        if (state == 7) return; // nothing drawn in state 7

        if (state == 1) { // press any key
            g.drawImage(this.backgroundImage, 0, 0, 0);
            // menuTick runs from 0 to 100, and the prompt is skipped when it is a multiple of 3,
            // so it shows two frames in three. Ticks 1 and 2 are drawn and tick 3 is not.
            this.menuTick = (byte) ((this.menuTick + 1));
            if (this.menuTick > 100) this.menuTick = 0;
            if (this.menuTick % 3 != 0) {
                // Subtracting the string width and halving centres the prompt horizontally, 30
                // pixels above the bottom edge.
                Globals.drawText(g, "\u6309\u4efb\u610f\u952e\u5f00\u59cb", (Globals.screenWidth - GameScreen.smallFont.stringWidth("\u6309\u4efb\u610f\u952e\u5f00\u59cb")) / 2, Globals.screenHeight - 30, 3, true);
            }
            return;
        }

        if (state == 0) { // main menu list
            // Wraps at 100, which keeps the byte in range. Arrows are drawn when it is a multiple
            // of 3, so they blink on one frame in three.
            this.blinkTick = (byte) ((this.blinkTick + 1));
            if (this.blinkTick == 100) this.blinkTick = 0;
            // The selector box is centred horizontally and sits 33 pixels above the bottom. Only
            // the current entry's label is drawn inside it.
            int drawX = (Globals.screenWidth - this.selectorImage.getWidth()) / 2;
            int drawY = Globals.screenHeight - 33;
            g.drawImage(this.backgroundImage, 0, 0, 0);
            g.drawImage(this.selectorImage, drawX, drawY, 0);

            if (this.optionCount == 7) {
                if (this.selection == 0) {
                    // Labels are runs of wordImage cells drawn with the 12 and 11 sizes passed to
                    // drawTiles. The centring width is 12 times the cell count: a 120-wide
                    // selector with 4 cells gives an x offset of (120 - 48) / 2 = 36.
                    Globals.drawTiles(g, this.wordImage, drawX + (this.selectorImage.getWidth() - 48) / 2, drawY + (this.selectorImage.getHeight() - 11) / 2, 12, 11, 0, 4);
                } else if (this.selection == 1) {
                    Globals.drawTiles(g, this.wordImage, drawX + (this.selectorImage.getWidth() - 48) / 2, drawY + (this.selectorImage.getHeight() - 11) / 2, 12, 11, 4, 4);
                } else if (this.selection == 2) {
                    Globals.drawTiles(g, this.wordImage, drawX + (this.selectorImage.getWidth() - 48) / 2, drawY + (this.selectorImage.getHeight() - 11) / 2, 12, 11, 30, 4);
                } else if (this.selection == 3) {
                    Globals.drawTiles(g, this.wordImage, drawX + (this.selectorImage.getWidth() - 24) / 2, drawY + (this.selectorImage.getHeight() - 11) / 2, 12, 11, 10, 2);
                } else if (this.selection == 4) {
                    Globals.drawTiles(g, this.wordImage, drawX + (this.selectorImage.getWidth() - 24) / 2, drawY + (this.selectorImage.getHeight() - 11) / 2, 12, 11, 8, 2);
                } else if (this.selection == 5) {
                    if (Globals.soundOn) {
                        // Sound on draws three cells starting at 12. Sound off draws cells 12 and
                        // 13, then cell 15 placed 24 pixels further right, so both variants span
                        // the same 36 pixels.
                        Globals.drawTiles(g, this.wordImage, drawX + (this.selectorImage.getWidth() - 36) / 2, drawY + (this.selectorImage.getHeight() - 11) / 2, 12, 11, 12, 3);
                    } else {
                        Globals.drawTiles(g, this.wordImage, drawX + (this.selectorImage.getWidth() - 36) / 2, drawY + (this.selectorImage.getHeight() - 11) / 2, 12, 11, 12, 2);
                        Globals.drawTiles(g, this.wordImage, drawX + (this.selectorImage.getWidth() - 36) / 2 + 24, drawY + (this.selectorImage.getHeight() - 11) / 2, 12, 11, 15, 1);
                    }
                } else {
                    // In the seven-entry layout only selection 6, exit, reaches this branch.
                    Globals.drawTiles(g, this.wordImage, drawX + (this.selectorImage.getWidth() - 48) / 2, drawY + (this.selectorImage.getHeight() - 11) / 2, 12, 11, 16, 4);
                }
            } else {
                if (this.selection == 0) {
                    Globals.drawTiles(g, this.wordImage, drawX + (this.selectorImage.getWidth() - 48) / 2, drawY + (this.selectorImage.getHeight() - 11) / 2, 12, 11, 0, 4);
                } else if (this.selection == 1) {
                    Globals.drawTiles(g, this.wordImage, drawX + (this.selectorImage.getWidth() - 48) / 2, drawY + (this.selectorImage.getHeight() - 11) / 2, 12, 11, 4, 4);
                } else if (this.selection == 2) {
                    Globals.drawTiles(g, this.wordImage, drawX + (this.selectorImage.getWidth() - 24) / 2, drawY + (this.selectorImage.getHeight() - 11) / 2, 12, 11, 10, 2);
                } else if (this.selection == 3) {
                    Globals.drawTiles(g, this.wordImage, drawX + (this.selectorImage.getWidth() - 24) / 2, drawY + (this.selectorImage.getHeight() - 11) / 2, 12, 11, 8, 2);
                } else if (this.selection == 4) {
                    if (Globals.soundOn) {
                        // Same on/off label swap as the seven-entry branch.
                        Globals.drawTiles(g, this.wordImage, drawX + (this.selectorImage.getWidth() - 36) / 2, drawY + (this.selectorImage.getHeight() - 11) / 2, 12, 11, 12, 3);
                    } else {
                        Globals.drawTiles(g, this.wordImage, drawX + (this.selectorImage.getWidth() - 36) / 2, drawY + (this.selectorImage.getHeight() - 11) / 2, 12, 11, 12, 2);
                        Globals.drawTiles(g, this.wordImage, drawX + (this.selectorImage.getWidth() - 36) / 2 + 24, drawY + (this.selectorImage.getHeight() - 11) / 2, 12, 11, 15, 1);
                    }
                } else {
                    // In the six-entry layout only selection 5, exit, reaches this branch.
                    Globals.drawTiles(g, this.wordImage, drawX + (this.selectorImage.getWidth() - 48) / 2, drawY + (this.selectorImage.getHeight() - 11) / 2, 12, 11, 16, 4);
                }
            }

            // blinking scroll arrows
            if (this.selection > 0 && this.blinkTick % 3 == 0) {
                // The up arrow is drawn only when an entry exists above. The fixed offsets 5 and
                // 109 keep both arrows inside the selector only if it is at least 114 pixels wide.
                Globals.drawTiles(g, this.arrowImage, drawX + 5, drawY + 5, 5, 9, 0, 1);
            }
            if (this.selection < this.optionCount - 1 && this.blinkTick % 3 == 0) {
                // The down arrow is drawn only when an entry follows.
                Globals.drawTiles(g, this.arrowImage, drawX + 109, drawY + 5, 5, 9, 1, 1);
            }
            return;
        }

        // NEW GAME screen
        if (state == 2) {
            // subMenuOpen is false here because a slot has been chosen, so the intro text is
            // scrolling.
            if (!this.subMenuOpen) {
                // intro text scrolling under the logo
                this.animTick = (short) ((this.animTick + 1));
                // animTick was reset to 0 on entering state 2, so the first logo shows for 199
                // frames before the alternate one.
                if (this.animTick < 200) {
                    g.drawImage(this.logoImage, (Globals.screenWidth - this.logoImage.getWidth()) / 2, 10, 0);
                } else {
                    g.drawImage(this.logoAltImage, (Globals.screenWidth - this.logoImage.getWidth()) / 2, 10, 0);
                }
                // A different third argument is passed for one particular phone model string.
                if (!Globals.phoneModel.equals("N7370")) {
                    this.game.dialogBox.paintScrolling(g, 5, this.logoImage.getHeight() + 20, -1, 0, false);
                } else {
                    this.game.dialogBox.paintScrolling(g, 5, this.logoImage.getHeight() + 20, -10, 0, false);
                }
                // Finishing the scroll leaves the menu the same way that confirm does during the
                // intro.
                if (this.game.dialogBox.isScrollDone()) {
                    GameScreen.gameState = 1;
                    GameScreen.paused = true;
                }
                Globals.paintSoftKeys(g, 1);
            } else {
                // slots UI: two slot panels stacked vertically
                paintSlots(g, false);
                // The question is drawn over the slot panels, in a panel a quarter of the way down
                // and half the screen high, with the text 5 pixels inside it.
                if (this.confirmPending) {
                    // draw small dialog asking confirm
                    drawPanel(g, 30, Globals.screenHeight / 4, Globals.screenWidth - 60, Globals.screenHeight / 2, false);
                    this.game.dialogBox.paint(g, 35, Globals.screenHeight / 4 + 5);
                }
                Globals.paintSoftKeys(g, 0);
            }
            return;
        }

        // CONTINUE screen
        if (state == 3) {
            // Continue uses the same panels with the continue title and no overwrite question.
            paintSlots(g, true);
            return;
        }

        // text page
        if (state == 4) {
            // A full-screen panel holding the paged text. The < and > marks appear at mid-height
            // only when dialogBox reports a previous or next page, matching what keys 2 and 8 can
            // do.
            drawPanel(g, 0, 0, Globals.screenWidth, Globals.screenHeight, false);
            this.game.dialogBox.paint(g, 20, 30);
            if (this.game.dialogBox.hasPrevPage()) {
                g.drawString("<", 5, Globals.screenHeight / 2, 0);
            }
            if (this.game.dialogBox.hasNextPage()) {
                g.drawString(">", Globals.screenWidth - 5 - GameScreen.smallFont.stringWidth(">"), Globals.screenHeight / 2, 0);
            }
            Globals.paintSoftKeys(g, 2);
            return;
        }

        // publisher info
        if (state == 5) {
            // Identical to state 4; only the text loaded by handleKey differs.
            drawPanel(g, 0, 0, Globals.screenWidth, Globals.screenHeight, false);
            this.game.dialogBox.paint(g, 20, 30);
            if (this.game.dialogBox.hasPrevPage()) {
                g.drawString("<", 5, Globals.screenHeight / 2, 0);
            }
            if (this.game.dialogBox.hasNextPage()) {
                g.drawString(">", Globals.screenWidth - 5 - GameScreen.smallFont.stringWidth(">"), Globals.screenHeight / 2, 0);
            }
            Globals.paintSoftKeys(g, 2);
            return;
        }

        // More games confirm
        if (state == 8) {
            // Shows the text loaded when more games was chosen. Confirm then opens entries[0].
            drawPanel(g, 0, 0, Globals.screenWidth, Globals.screenHeight, false);
            this.game.dialogBox.paint(g, 20, 30);
            Globals.paintSoftKeys(g, 0);
            return;
        }
    }

    // Render two slot panels and labels for a submenu title
    public final void paintSlots(Graphics g, boolean continueMode) {
        drawPanel(g, 0, 0, Globals.screenWidth, Globals.screenHeight, false);
        if (continueMode) {
            // The continue title reuses cells 4 to 7, the same label as the main menu's continue
            // entry. The new-game title uses cells 26 to 29.
            Globals.drawTiles(g, this.wordImage, (Globals.screenWidth - 48) / 2, 15, 12, 11, 4, 4);
        } else {
            Globals.drawTiles(g, this.wordImage, (Globals.screenWidth - 48) / 2, 15, 12, 11, 26, 4);
        }
        int selW = Globals.screenWidth - 40;
        int panelHeight = (Globals.screenHeight - 60) / 2;
        if (this.subSelection == 0) {
            drawPanel(g, 20, 30, selW, panelHeight, true);
            drawPanel(g, 20, 30 + panelHeight, selW, panelHeight, false);
        } else {
            drawPanel(g, 20, 30, selW, panelHeight, false);
            drawPanel(g, 20, 30 + panelHeight, selW, panelHeight, true);
        }
        for (int i = 0; i < 2; i++) {
            // An empty slot shows cells 20 to 23. An occupied slot shows cells 20 and 21 followed
            // by cell 24 + i, so each slot gets its own third cell.
            if (this.slotIds[i] == -1) {
                Globals.drawTiles(g, this.wordImage, 20 + (selW - 48) / 2, 30 + i * panelHeight + (panelHeight - 11) / 2, 12, 11, 20, 4);
            } else {
                Globals.drawTiles(g, this.wordImage, 20 + (selW - 36) / 2, 30 + i * panelHeight + (panelHeight - 11) / 2, 12, 11, 20, 2);
                Globals.drawTiles(g, this.wordImage, 20 + (selW - 36) / 2 + 24, 30 + i * panelHeight + (panelHeight - 11) / 2, 12, 11, 24 + i, 1);
            }
        }
        Globals.paintSoftKeys(g, 0);
    }

    // Load the info of both save slots, -1 marking an empty one
    public final void loadSlots() {
        for (int slot = 1; slot < 3; slot++) {
            // a first byte of -1 marks an empty slot
            if (SaveStore.read((byte) slot, 1)[0] != -1) {
                byte[] data = SaveStore.read((byte) slot, 4);
                // Big-endian 16-bit value: bytes 0x01 and 0x2C give 0x012C, which is 300. Masking
                // data[1] with 0xFF stops a negative byte from sign-extending over the high byte.
                this.slotIds[slot - 1] = (short) ((data[0] << 8) & 0xFF00 | data[1] & 0xFF);
                this.slotLevels[slot - 1] = data[2];
                this.slotFlags[slot - 1] = data[3];
            } else {
                this.slotIds[slot - 1] = -1;
            }
        }
    }

    // Draw a styled rectangle panel with optional highlight
    public final void drawPanel(Graphics g, int x, int y, int w, int h, boolean highlight) {
        g.setColor(7688761);
        if (highlight) {
            g.setColor(this.flashColors[this.frameCounter % 4]);
        }
        g.fillRect(x + 1, y + 1, w - 2, h - 2);
        g.setColor(3021319);
        g.drawRect(x + 1, y, w - 3, h);
        g.setColor(3021319);
        g.drawRect(x + 3, y + 2, w - 7, h - 4);
        g.setColor(16775601);
        g.drawLine(x, y + 1, x + w - 2, y + 1);
        g.drawLine(x, y + h - 1, x + w - 2, y + h - 1);
        g.setColor(14454361);
        g.drawLine(x + 2, y + 2, x + 2, y + h - 4);
        g.drawLine(x + w - 3, y + 2, x + w - 3, y + h - 4);
        // The top-left corner is drawn as is. The other three use different transform codes and
        // are offset by the image size so they sit flush with the right and bottom edges.
        g.drawImage(this.cornerImage, x, y, 0);
        Globals.drawRegion(this.cornerImage, g, 0, 0, this.cornerImage.getWidth(), this.cornerImage.getHeight(), 2, x + w - this.cornerImage.getWidth(), y, 0);
        Globals.drawRegion(this.cornerImage, g, 0, 0, this.cornerImage.getWidth(), this.cornerImage.getHeight(), 1, x, y + h - this.cornerImage.getHeight(), 0);
        Globals.drawRegion(this.cornerImage, g, 0, 0, this.cornerImage.getWidth(), this.cornerImage.getHeight(), 3, x + w - this.cornerImage.getWidth(), y + h - this.cornerImage.getHeight(), 0);
    }
}
