package unnamed;

import engine.data.records.DataStore;
import engine.logic.world.items.Inventory;
import engine.ui.GameCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Hero extends GameCanvas {
    private GameScreen game;
    public short energy = 200;
    public short maxEnergy = 200;
    public short attackCharge = 0;
    public short maxAttackCharge = 100;
    public byte actionFrames = 0;
    private Image backImage2;
    public int[][] counters = new int[2][4];
    public byte phase = 0;
    public byte drawQueueSize = 0;
    public Image panelImage = null;
    public byte carriedItem = -1;
    public Image backImage;
    public Image iconB;
    public Image iconC;
    public Image iconD;
    public short[] bonuses = new short[3];
    public byte energyScale = 60;
    public byte heroIndex = 0;
    private short deathTimer = 0;
    public byte cursorIndex = (byte)-1;
    public byte cursorState = (byte)0;
    public String messageText = null;
    public short bonusA = 0;
    public short bonusB = 0;
    public String[] chatLines = new String[3];
    public byte[] chatTimers = new byte[3];
    public byte lastItem = (byte)-1;
    public byte lastAction = (byte)0;
    public byte keyCode = (byte)-1;
    public byte fixedIndex = (byte)-1;
    public byte repeatCount = (byte)0;
    public byte choice = (byte)0;
    public byte modeStep = (byte)0;

    public final void showMessage(int param) {
        this.cursorIndex = (byte)param;
        this.messageText = null;
        this.cursorState = (byte)1;
        switch (param) {
            case 0:
                this.messageText = Display2.texts[10];
                break;
            case 1:
                this.messageText = Display2.texts[11];
                break;
            case 2:
                this.messageText = Display2.texts[12];
                break;
            case 3:
                this.messageText = Display2.texts[13];
                break;
            case 4:
                this.messageText = Display2.texts[15];
                break;
            case 5:
                this.messageText = Display2.texts[14];
                break;
            case 6:
                this.messageText = Display2.texts[23];
                break;
            case 7:
                this.messageText = Display2.texts[24];
                break;
            case 8:
                this.messageText = Display2.texts[25];
                break;
            case 9:
                this.messageText = Display2.texts[27];
                break;
            case 10:
                this.messageText = Display2.texts[28];
                break;
            case 11:
                this.messageText = Display2.texts[30];
                break;
            case 12:
                this.messageText = Display2.texts[31];
                break;
            case 13:
                this.messageText = Display2.texts[48];
                break;
            case 14:
                this.messageText = Display2.texts[72];
                break;
            case 15:
                this.messageText = Display2.texts[76];
                break;
            case 16:
                this.messageText = Display2.texts[77];
                break;
            case 17:
                this.messageText = Display2.texts[78];
                break;
            default:
                break;
        }
        game.subtitleBox.clear();
        game.subtitleBox.setText(this.messageText, 156, 60, false, 0, 0);
        // Positioning applies only to codes below 50; larger codes keep the previous bonusA and
        // bonusB. Codes 18 to 49 leave messageText null, and the length check below would then
        // throw.
        if(param < 50) {
            // Short messages that fit on one line are centered horizontally
            if(this.messageText.length() <= 156 / (Display2.charWidth + 1)) {
                // Box is 176 wide with a 10 pixel inset and 156 pixel text area. Example: screen
                // 240, charWidth 5, 10 characters gives 32 + 10 + (156 - 60) / 2 = 90.
                bonusA = (short)((Display2.screenWidth - 176) / 2 + 10 + (156 - this.messageText.length() * (Display2.charWidth + 1)) / 2);
                bonusB = (short)(Display2.screenHeight / 2 - 30);
            } else {
                bonusA = (short)((Display2.screenWidth - 176) / 2 + 10);
                bonusB = (short)(Display2.screenHeight / 2 - 30);
            }
        }
    }

    public final void paintMessage(Graphics param) {
        // cursorState counts painted frames from the 1 set in showMessage; past 30 the message is
        // dismissed by clearing cursorIndex.
        cursorState++;
        if(cursorState > 30) {
            cursorIndex = (byte)-1;
        }
        param.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
        // Box height grows 26 pixels per wrapped line plus 15 of padding, so two lines give 67.
        drawBox(param, (Display2.screenWidth - 176) / 2, Display2.screenHeight / 2 - 40, 176, game.subtitleBox.lineCount() * 26 + 15, false);
        game.subtitleBox.paint(param, bonusA, bonusB);
    }

    /**
     * Puts a line into the first slot whose timer has run out, with a 40 frame lifetime.
     */
    public final void queueChat(String param) {
        try {
            byte slot = (byte)-1;
            for(int i = 0; i < chatLines.length; i++) {
                if(chatTimers[i] <= 0) {
                    slot = (byte)i;
                    break;
                }
            }
            // All three slots busy: shift everything up one, dropping the oldest line, and reuse
            // the last slot.
            if(slot == (byte)-1) {
                for(int i = 0; i < chatLines.length - 1; i++) {
                    chatTimers[i] = chatTimers[i + 1];
                    chatLines[i] = null;
                    chatLines[i] = chatLines[i + 1];
                }
                slot = (byte)(chatLines.length - 1);
            }
            chatTimers[slot] = 40;
            chatLines[slot] = null;
            chatLines[slot] = param;
        } catch(Exception e) {
            System.out.println(new StringBuffer().append("ShowSQ:").append(e.toString()).toString());
        }
    }

    /**
     * Draws live chat lines in yellow and ticks each timer down once per call; nothing is drawn or
     * ticked when verifyChecksumB returns true.
     */
    public final void paintChat(Graphics param) {
        Object obj = null;
        if(GameScreen.verifyChecksumB()) {
            return;
        }
        try {
            int i = 0;
            for(int slot = 0; slot < chatLines.length; slot++) {
                if(chatTimers[slot] > 0) {
                    if(chatTimers[slot] > 0) {
                        chatTimers[slot]--;
                    }
                    // When a line expires, the line below moves up into its slot so the visible
                    // list stays packed from the top. Only one step of shifting happens per frame.
                    if(chatTimers[slot] <= 0 && slot < chatLines.length - 1) {
                        chatTimers[slot] = chatTimers[slot + 1];
                        chatLines[slot] = chatLines[slot + 1];
                        chatTimers[slot + 1] = 0;
                    }
                    if(chatTimers[slot] > 0) {
                        param.setColor(255, 255, 0);
                        // Rows are spaced fontHeight plus one pixel, starting at y = 25.
                        param.drawString(chatLines[slot], 5, 25 + slot * Display2.fontHeight + slot, 0);
                    }
                }
            }
        } catch(Exception e) {
            System.out.println(new StringBuffer().append("PaintSQ:").append(e.toString()).toString());
        }
    }

    public final void handleKey(int param) {
        // lastItem 0 means the hint panel is open or sliding in; key 8 is accepted alongside
        // select and confirm.
        if((param == Display2.keySelect || param == Display2.keyConfirm || param == 8) && lastItem == 0) {
            if(game.hintBox.hasMorePages()) {
                game.hintBox.nextPage();
            } else {
                // No more pages: start sliding the panel out.
                lastItem = (byte)1;
            }
            resetKeys();
        }
    }

    public final void paintSlide(Graphics param) {
        // lastItem is the slide state. 0 slides in by 15 pixels a frame up to 60, 1 slides out
        // back to 0, and -1 is hidden.
        if(lastItem == 0 && lastAction < 60) {
            lastAction += 15;
        } else if(lastItem == 1) {
            if(lastAction > 0) {
                lastAction -= 15;
            } else {
                lastItem = (byte)-1;
            }
        }
        // keyCode picks the portrait frame and its side: 0 enters from the left, positive values
        // enter from the right, and negative values draw no portrait.
        if(keyCode == 0) {
            Display2.drawImageFrame(param, panelImage, -60 + lastAction, Display2.screenHeight - 60 - panelImage.getHeight(), 69, 67, keyCode, 1);
        } else if(keyCode > 0) {
            Display2.drawImageFrame(param, panelImage, Display2.screenWidth - lastAction, Display2.screenHeight - 60 - panelImage.getHeight(), 69, 67, keyCode, 1);
        }
        drawBox(param, 0, Display2.screenHeight - lastAction, Display2.screenWidth, 60, false);
        game.hintBox.paint(param, 10, Display2.screenHeight - lastAction + 5);
    }

    /**
     * Codes 18 to 20 show a loadScreen description. Code 100 shows a text that embeds repeatCount.
     * Any other code leaves the dialog empty.
     */
    public final void showStatus(int param) {
        fixedIndex = (byte)param;
        modeStep = (byte)0;
        game.dialogBox.clear();
        if(param == 18 || param == 19 || param == 20) {
            game.dialogBox.setText(game.loadScreen.getDescription(param), Display2.screenWidth - 20, Display2.screenHeight - 40, false, 0, 0);
        } else if(param == 100) {
            game.dialogBox.setText(new StringBuffer().append(Display2.texts[70]).append(repeatCount).append(Display2.texts[71]).toString(), Display2.screenWidth - 20, Display2.screenHeight - 40, false, 0, 0);
        }
    }

    /**
     * modeStep 0 shows the dialog text; modeStep 1 hands drawing to loadScreen until it reports
     * success.
     */
    public final void paintMode(Graphics param) {
        if(fixedIndex == -1) {
            return;
        }
        drawBox(param, 0, 0, Display2.screenWidth, Display2.screenHeight, false);
        if(modeStep == 0) {
            game.dialogBox.paint(param, 10, 10);
            Display2.drawSoftKeys(param, 0);
        } else if(modeStep == 1) {
            game.loadScreen.paint(param);
            if(game.loadScreen.state == game.loadScreen.stateSuccess) {
                // Moving to stateDone first makes sure the reward below is granted and saved only
                // once per success.
                game.loadScreen.state = game.loadScreen.stateDone;
                switch (fixedIndex) {
                    case 18:
                        repeatCount = (byte)3;
                        break;
                    case 19:
                        choice = (byte)1;
                        // Code 19 adds three repeats and five of items 2, 5 and 6, and raises
                        // counters[0][3] and counters[1][3] by two.
                        repeatCount += 3;
                        Inventory.add(2, 5);
                        Inventory.add(5, 5);
                        Inventory.add(6, 5);
                        counters[0][3] += 2;
                        counters[1][3] += 2;
                        break;
                    case 20:
                        choice = (byte)2;
                        break;
                    default:
                        break;
                }
                Display2.saveGame(game);
            }
        }
    }

    public final void handleInput(int i) {
        if(modeStep == 0) {
            if(i == Display2.keyConfirm) {
                // Codes below 100 open the loadScreen flow. Code 100 and above spend one repeat
                // instead, reviving the hero with full energy plus bonuses[2] and a full attack
                // charge.
                if(fixedIndex < 100) {
                    modeStep = (byte)1;
                    game.loadScreen.open(fixedIndex, 0);
                } else {
                    setHeroAct(0);
                    energy = (short)(maxEnergy + bonuses[2]);
                    attackCharge = maxAttackCharge;
                    // repeatCount is a byte and is not checked here, so the decrement can go below
                    // zero.
                    repeatCount--;
                    fixedIndex = (byte)-1;
                    deathTimer = 0;
                }
            } else if(i == Display2.keyBack) {
                if(fixedIndex == 18 || fixedIndex == 20) {
                    // A first byte of -1 in record 1 sends the player back to the menu; any other
                    // value starts a new game.
                    if(DataStore.loadRecord(Display2.recordName, 1)[0] == -1) {
                        GameScreen.paused = true;
                        GameScreen.gameState = 0;
                        MenuScreen.mode = 1;
                    } else {
                        GameScreen.paused = true;
                        game.newGame = true;
                    }
                } else if(fixedIndex == 19) {
                    // Backing out of code 19 nudges the hero 20 units down, using a byte
                    // coordinate.
                    moveHero(heroIndex, getHeroX(heroIndex), (byte)(getHeroY(heroIndex) + 20));
                } else if(fixedIndex >= 100) {
                    if(DataStore.loadRecord(Display2.recordName, 1)[0] == -1) {
                        GameScreen.paused = true;
                        GameScreen.gameState = 0;
                        MenuScreen.mode = 1;
                    } else {
                        GameScreen.paused = true;
                        game.newGame = true;
                    }
                }
                // Any back press in step 0 closes the mode, whatever the code.
                fixedIndex = (byte)-1;
            }
        } else if(modeStep == 1) {
            // loadScreen states handled here: 1 waits for a selection, 3 waits for a confirm or
            // cancel, and 5 closes the mode on confirm.
            switch (game.loadScreen.state) {
                case 1:
                    if(i == Display2.keyConfirm) {
                        if(game.loadScreen.isConfirmed()) {
                            game.loadScreen.state = game.loadScreen.stateSuccess;
                        } else {
                            game.loadScreen.state = game.loadScreen.stateConfirm;
                        }
                    } else if(i == Display2.keyBack) {
                        // Going back rebuilds the step 0 dialog text exactly as showStatus does.
                        modeStep = (byte)0;
                        game.dialogBox.clear();
                        if(fixedIndex == 18 || fixedIndex == 19 || fixedIndex == 20) {
                            game.dialogBox.setText(game.loadScreen.getDescription(fixedIndex), Display2.screenWidth - 20, Display2.screenHeight - 40, false, 0, 0);
                        } else if(fixedIndex == 100) {
                            game.dialogBox.setText(new StringBuffer().append(Display2.texts[70]).append(repeatCount).append(Display2.texts[71]).toString(), Display2.screenWidth - 20, Display2.screenHeight - 40, false, 0, 0);
                        }
                    }
                    break;
                case 3:
                    if(i == Display2.keyConfirm) {
                        game.loadScreen.confirm();
                    } else if(i == Display2.keyBack) {
                        game.loadScreen.cancel();
                        modeStep = (byte)0;
                        game.dialogBox.clear();
                        if(fixedIndex == 18 || fixedIndex == 19 || fixedIndex == 20) {
                            game.dialogBox.setText(game.loadScreen.getDescription(fixedIndex), Display2.screenWidth - 20, Display2.screenHeight - 40, false, 0, 0);
                        } else if(fixedIndex == 100) {
                            game.dialogBox.setText(new StringBuffer().append(Display2.texts[70]).append(repeatCount).append(Display2.texts[71]).toString(), Display2.screenWidth - 20, Display2.screenHeight - 40, false, 0, 0);
                        }
                    }
                    break;
                case 5:
                    if(i == Display2.keyConfirm) {
                        fixedIndex = (byte)-1;
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
