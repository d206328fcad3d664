package unnamed;

import engine.logic.rpg.items.DataTable;
import engine.logic.rpg.items.Inventory;
import engine.logic.rpg.items.ListHandler;
import engine.ui.GameCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;


/**
 * Status and menu screen for the hero. Its public fields hold the hero's stats, skill levels and
 * reward flags, and paintShop draws them on a fixed 176x200 panel.
 */
public final class Hero extends GameCanvas {
    private Game game;
    public byte form = 0;
    public short energy = 200;
    public short maxEnergy = 200;
    public short attackCharge = 0;
    public short maxAttackCharge = 100;
    public short attackRange = 40;
    public short baseDamage = 1;
    public byte charges = 0;
    public byte levelCap = 100;
    public byte actionFrames = 0;
    public short[][] effectPoints = new short[5][4];
    private Image imgAttack2;
    private Image goodsBackImage;
    private Image cornerImage;
    private Image imgButtons;
    private Image imgDigitsSmall;
    private Image imgDigits;
    private Image iconImage;
    private Image heroImage;
    private Image imgArrows;
    public short[][] actionTable = new short[3][5];
    public int[][] counters = new int[2][4];
    public byte phase = 0;
    private byte cooldownB = 0;
    private byte choice2 = 0;
    private byte choice1 = 0;
    private byte castStep = 0;
    private byte comboLimit = 7;
    private byte comboCount = 3;
    private byte listCols = 1;
    private byte endFrame = 3;
    public byte[][] animIndex = new byte[2][5];
    public byte[][] animFrames = new byte[2][5];
    private byte animSpeed = 4;
    private byte animTarget = -1;
    private boolean alive = true;
    public Image iconC;
    public String hintText = "\u5bfb\u627e\u51fa\u8def";
    public short[] bonuses = new short[3];
    private ListHandler handler;
    public short limit = 9999;
    public byte menuIndex = 0;
    public byte menuMax = 1;
    public byte menuMin = 1;
    public byte extraFlag = 0;
    public short attackBonus = 0;
    public short bonus = 0;
    public short copper = 0;
    public byte lifeLimit = 18;
    public byte cursorInPage = 0;
    public byte colIndex = 0;
    public byte rowMax = 5;

    // Draws the page of the status screen selected by phase.
    public final void paintShop(Graphics graphics) {
        try {
            // Centres the 176x200 panel on the screen. A 240x320 screen gives baseX 32 and baseY
            // 60. A screen narrower than the panel gives a negative origin, and the panel is
            // clipped on the left.
            int baseX = (GameState.screenWidth - 176) / 2;
            int baseY = (GameState.screenHeight - 200) / 2;
            paintPanel(graphics, baseX, baseY, 176, 200, true);
            // phase picks the page. Inside each page, cooldownB picks the sub-state: 0 browse, 1
            // focus, 2 detail or confirm, 3 popup. choice1 and choice2 are cursors whose meaning
            // changes with the page.
            switch (phase) {
                case 0: {
                    drawBevelRect(graphics, baseX + 7, baseY + 38, 44, 43, 8211000, 2, false);
                    drawBevelRect(graphics, baseX + 8, baseY + 39, 42, 41, 4860952, 1, true);
                    graphics.drawImage(heroImage, baseX + 7, baseY + 38, 0);
                    drawBevelRect(graphics, baseX + 56, baseY + 38, 113, 43, 9137226, 1, true);
                    drawBevelRect(graphics, baseX + 58, baseY + 40, 108, 38, 8211000, 2, false);
                    drawBevelRect(graphics, baseX + 59, baseY + 41, 107, 37, 14538429, 2, true);
                    drawBevelRect(graphics, baseX + 62, baseY + 43, 100, 15, 9137226, 0, true);
                    drawBevelRect(graphics, baseX + 62, baseY + 61, 100, 15, 9137226, 0, true);
                    GameState.drawFrame(graphics, imgButtons, baseX + 64, baseY + 44, 26, 14, 0, 1);
                    GameState.drawFrame(graphics, imgButtons, baseX + 64, baseY + 62, 26, 14, 1, 1);
                    drawStatBar(graphics, baseX + 92, baseY + 46, 67, 9, 4852771, 7544121, 9832250, 14818910, maxEnergy + bonuses[2], energy, 0);
                    drawStatBar(graphics, baseX + 92, baseY + 64, 67, 9, 2379293, 4548911, 3709223, 8112454, levelCap, charges, 3);
                    drawBevelRect(graphics, baseX + 7, baseY + 84, 162, 15, 9137226, 0, true);
                    GameState.drawFrame(graphics, imgButtons, baseX + 9, baseY + 85, 26, 14, 2, 1);
                    GameState.drawFrame(graphics, imgButtons, baseX + 90, baseY + 85, 26, 14, 3, 1);
                    int rangeValue = attackRange + bonuses[0];
                    // Form 1 with effect 0 active scales the base range up by a percentage from
                    // the data table. Range 40 with a 25% effect gives 40 + 40*25/100 = 50. The
                    // integer division drops fractions, so 41 at 25% gives 51, not 51.25.
                    if (form == 1 && effectPoints[0][2] > 0) {
                        rangeValue = rangeValue + (rangeValue * DataTable.effectValue(22 + animIndex[0][0]) / 100);
                    } else if (form == 2) {
                        // Form 2 ignores attackRange and builds the value from a flat 15 plus
                        // bonus. Form 0 always shows 1, whatever the bonuses are.
                        rangeValue = 15 + bonus + bonuses[0];
                    } else if (form == 0) {
                        rangeValue = 1;
                    }
                    // Caps the shown value at limit (9999) so it fits the bar's digits. The stored
                    // stats are not changed.
                    if (rangeValue > limit) {
                        rangeValue = limit;
                    }
                    drawStatBar(graphics, baseX + 37, baseY + 87, 47, 9, 3088926, 7954984, 5913138, 15382323, rangeValue, rangeValue, 2);
                    int damageValue = baseDamage + bonuses[1];
                    // The same display-only cap as the range value, so the bar never shows more
                    // than 9999.
                    if (damageValue > limit) {
                        damageValue = limit;
                    }
                    drawStatBar(graphics, baseX + 118, baseY + 87, 47, 9, 2895925, 4741740, 4614293, 7588847, damageValue, damageValue, 2);
                    GameState.drawFrame(graphics, iconImage, baseX + 7, baseY + 104, 16, 16, 4, 1);
                    GameState.drawFrame(graphics, iconImage, baseX + 7, baseY + 128, 16, 16, 5, 1);
                    // Nothing is drawn at zero. The counter is shown with at most two digits: 7
                    // draws "7", and 123 draws "23" because the hundreds are dropped by % 100.
                    if (counters[0][3] > 0) {
                        if (counters[0][3] < 10) {
                            GameState.drawFrame(graphics, imgDigits, baseX + 18, baseY + 113, 5, 7, counters[0][3], 1);
                        } else {
                            GameState.drawFrame(graphics, imgDigits, baseX + 14, baseY + 113, 5, 7, (counters[0][3] % 100) / 10, 1);
                            GameState.drawFrame(graphics, imgDigits, baseX + 18, baseY + 113, 5, 7, counters[0][3] % 10, 1);
                        }
                    }
                    if (counters[1][3] > 0) {
                        if (counters[1][3] < 10) {
                            GameState.drawFrame(graphics, imgDigits, baseX + 18, baseY + 133, 5, 7, counters[1][3], 1);
                        } else {
                            GameState.drawFrame(graphics, imgDigits, baseX + 14, baseY + 133, 5, 7, (counters[1][3] % 100) / 10, 1);
                            GameState.drawFrame(graphics, imgDigits, baseX + 18, baseY + 133, 5, 7, counters[1][3] % 10, 1);
                        }
                    }
                    drawBevelRect(graphics, baseX + 23, baseY + 104, 35, 16, 7688761, 0, true);
                    drawBevelRect(graphics, baseX + 23, baseY + 128, 35, 16, 7688761, 0, true);
                    drawStatBar(graphics, baseX + 23, baseY + 108, 35, 9, 2379293, 4548911, 3709223, 8112454, counters[0][2], counters[0][1], 3);
                    drawStatBar(graphics, baseX + 23, baseY + 132, 35, 9, 2379293, 4548911, 3709223, 8112454, counters[1][2], counters[1][1], 3);
                    drawBevelRect(graphics, baseX + 62, baseY + 103, 107, 22, 7688761, 0, true);
                    drawBevelRect(graphics, baseX + 62, baseY + 127, 107, 22, 7688761, 0, true);
                    // Five empty 16-pixel slots spaced 20 pixels apart in each of the two rows
                    // (top at +106, bottom at +130). The icons below are drawn on top of these
                    // frames.
                    for (int slot = 0; slot < 5; slot++) {
                        drawBevelRect(graphics, baseX + 66 + slot * 20, baseY + 106, 16, 16, 11376491, 1, true);
                        drawBevelRect(graphics, baseX + 66 + slot * 20, baseY + 130, 16, 16, 11376491, 1, true);
                    }
                    GameState.drawFrame(graphics, iconImage, baseX + 66, baseY + 130, 16, 16, DataTable.iconOf(18), 1);
                    GameState.drawFrame(graphics, iconImage, baseX + 66 + 20, baseY + 130, 16, 16, DataTable.iconOf(19), 1);
                    GameState.drawFrame(graphics, iconImage, baseX + 66 + 40, baseY + 130, 16, 16, DataTable.iconOf(20), 1);
                    // Slots 4 and 5 of each row stay locked, and show iconC instead of the skill
                    // icon, until their animIndex level is above zero.
                    if (animIndex[1][3] > 0) {
                        GameState.drawFrame(graphics, iconImage, baseX + 66 + 60, baseY + 130, 16, 16, DataTable.iconOf(21), 1);
                    } else {
                        graphics.drawImage(iconC, baseX + 66 + 60, baseY + 130, 0);
                    }
                    if (animIndex[1][4] > 0) {
                        GameState.drawFrame(graphics, iconImage, baseX + 66 + 80, baseY + 130, 16, 16, DataTable.iconOf(22), 1);
                    } else {
                        graphics.drawImage(iconC, baseX + 66 + 80, baseY + 130, 0);
                    }
                    GameState.drawFrame(graphics, iconImage, baseX + 66, baseY + 106, 16, 16, DataTable.iconOf(13), 1);
                    GameState.drawFrame(graphics, iconImage, baseX + 66 + 20, baseY + 106, 16, 16, DataTable.iconOf(14), 1);
                    GameState.drawFrame(graphics, iconImage, baseX + 66 + 40, baseY + 106, 16, 16, DataTable.iconOf(15), 1);
                    if (animIndex[0][3] > 0) {
                        GameState.drawFrame(graphics, iconImage, baseX + 66 + 60, baseY + 106, 16, 16, DataTable.iconOf(16), 1);
                    } else {
                        graphics.drawImage(iconC, baseX + 66 + 60, baseY + 106, 0);
                    }
                    if (animIndex[0][4] > 0) {
                        GameState.drawFrame(graphics, iconImage, baseX + 66 + 80, baseY + 106, 16, 16, DataTable.iconOf(17), 1);
                    } else {
                        graphics.drawImage(iconC, baseX + 66 + 80, baseY + 106, 0);
                    }
                    // Marks which key each skill is bound to. The bound action's id range decides
                    // which icon column gets the digit.
                    for (int slot = 0; slot < actionTable[0].length; slot++) {
                        // Key digit shown for each action slot
                        int digit = -1;
                        if (slot == 0) {
                            digit = 0;
                        } else if (slot == 1) {
                            digit = 1;
                        } else if (slot == 2) {
                            digit = 3;
                        } else if (slot == 3) {
                            digit = 7;
                        } else if (slot == 4) {
                            digit = 9;
                        }
                        // Only action ids 23..62 are skills that can be bound. The top row owns
                        // 23..42 in blocks of four per icon: 23-26 → column 0, 27-30 → column 1,
                        // and so on. Ids 43..62 fall through this chain and draw nothing here.
                        if (actionTable[1][slot] != -1 && actionTable[1][slot] > 22 && actionTable[1][slot] < 63) {
                            short action = actionTable[1][slot];
                            if (action >= 23 && action < 27) {
                                GameState.drawFrame(graphics, imgDigitsSmall, baseX + 77, baseY + 115, 5, 7, digit, 1);
                            } else if (action > 26 && action < 31) {
                                GameState.drawFrame(graphics, imgDigitsSmall, baseX + 77 + 20, baseY + 115, 5, 7, digit, 1);
                            } else if (action > 30 && action < 35) {
                                GameState.drawFrame(graphics, imgDigitsSmall, baseX + 77 + 40, baseY + 115, 5, 7, digit, 1);
                            } else if (action > 34 && action < 39) {
                                GameState.drawFrame(graphics, imgDigitsSmall, baseX + 77 + 60, baseY + 115, 5, 7, digit, 1);
                            } else if (action > 38 && action < 43) {
                                GameState.drawFrame(graphics, imgDigitsSmall, baseX + 77 + 80, baseY + 115, 5, 7, digit, 1);
                            }
                        }
                        // The bottom row covers 43..62, also in blocks of four per column: 43-46 →
                        // column 0 … 59-62 → column 4. If two slots bind into the same block,
                        // their digits are drawn in the same spot.
                        if (actionTable[2][slot] != -1 && actionTable[2][slot] > 22 && actionTable[2][slot] < 63) {
                            short action = actionTable[2][slot];
                            if (action >= 43 && action < 47) {
                                GameState.drawFrame(graphics, imgDigitsSmall, baseX + 77, baseY + 139, 5, 7, digit, 1);
                            } else if (action >= 47 && action < 51) {
                                GameState.drawFrame(graphics, imgDigitsSmall, baseX + 77 + 20, baseY + 139, 5, 7, digit, 1);
                            } else if (action >= 51 && action < 55) {
                                GameState.drawFrame(graphics, imgDigitsSmall, baseX + 77 + 40, baseY + 139, 5, 7, digit, 1);
                            } else if (action >= 55 && action < 59) {
                                GameState.drawFrame(graphics, imgDigitsSmall, baseX + 77 + 60, baseY + 139, 5, 7, digit, 1);
                            } else if (action >= 59 && action < 63) {
                                GameState.drawFrame(graphics, imgDigitsSmall, baseX + 77 + 80, baseY + 139, 5, 7, digit, 1);
                            }
                        }
                    }
                    drawBorder(graphics, baseX + 7, baseY + 151, 162, 40);
                    // alive works as a one-shot "text dirty" flag. The dialog text is built and
                    // laid out only on the first frame after alive is set, and later frames just
                    // repaint it.
                    if (cooldownB == 1) {
                        if (alive) {
                            String text = null;
                            // choice2 0 and 1 pick one of the two counter boxes on the left. 2 and
                            // 3 pick the top or bottom skill row. Any other value leaves text
                            // null.
                            if (choice2 == 0) {
                                text = new StringBuffer().append(GameState.texts[4]).append(GameState.texts[6]).append(GameState.texts[4]).append(GameState.texts[7]).toString();
                            } else if (choice2 == 1) {
                                text = new StringBuffer().append(GameState.texts[5]).append(GameState.texts[6]).append(GameState.texts[5]).append(GameState.texts[7]).toString();
                            } else if (choice2 == 2) {
                                text = GameState.texts[16];
                            } else if (choice2 == 3) {
                                text = GameState.texts[17];
                            }
                            game.dialogBox.clear();
                            game.dialogBox.setText(text, 142, 30, false, 0, 0);
                            alive = false;
                        }
                        game.dialogBox.paint(graphics, baseX + 17, baseY + 156, -1, 45, true);
                        if (choice2 == 0) {
                            drawCorners(graphics, baseX + 7, baseY + 104, 51, 16, 0);
                        } else if (choice2 == 1) {
                            drawCorners(graphics, baseX + 7, baseY + 128, 51, 16, 0);
                        } else if (choice2 == 2) {
                            drawCorners(graphics, baseX + 62, baseY + 102, 107, 22, 0);
                        } else if (choice2 == 3) {
                            drawCorners(graphics, baseX + 62, baseY + 126, 107, 22, 0);
                        }
                    } else if (cooldownB == 2) {
                        // This has its own catch so a failure while building the skill text is
                        // logged. The rest of the page still finishes drawing.
                        try {
                            if (choice2 == 2) {
                                drawCorners(graphics, baseX + 66 + choice1 * 20, baseY + 106, 16, 16, 0);
                            } else if (choice2 == 3) {
                                drawCorners(graphics, baseX + 66 + choice1 * 20, baseY + 130, 16, 16, 0);
                            }
                            if (alive) {
                                alive = false;
                                int entryIndex;
                                // The top row uses skill entries 13..17 and the bottom row uses
                                // 18..22. These are the same ids whose icons are drawn in the rows
                                // above.
                                if (choice2 == 2) {
                                    entryIndex = 13 + choice1;
                                } else {
                                    entryIndex = 18 + choice1;
                                }
                                String text = new StringBuffer().append(DataTable.nameOf(entryIndex)).append(",").append(DataTable.descOf(entryIndex)).toString();
                                game.dialogBox.clear();
                                game.dialogBox.setText(text, 142, 30, false, 0, 0);
                            }
                            game.dialogBox.paint(graphics, baseX + 17, baseY + 156, -1, 45, true);
                        } catch (Exception e) {
                            System.out.println(new StringBuffer().append("DrawMove=").append(e.toString()).toString());
                        }
                    } else if (cooldownB == 3) {
                        // Key-binding popup: it shows the five bound actions of the selected row
                        // with their key labels. castStep is the highlighted slot.
                        paintPanel(graphics, baseX + 30, baseY + 80, 123, 36, false);
                        drawBevelRect(graphics, baseX + 38, baseY + 87, 107, 22, 7688761, 0, true);
                        for (int slot = 0; slot < 5; slot++) {
                            drawBevelRect(graphics, baseX + 42 + slot * 20, baseY + 90, 16, 16, 11376491, 1, true);
                            if (choice2 == 2) {
                                if (actionTable[1][slot] != -1) {
                                    GameState.drawFrame(graphics, iconImage, baseX + 42 + slot * 20, baseY + 90, 16, 16, DataTable.iconOf(actionTable[1][slot]), 1);
                                }
                            } else if (choice2 == 3 && actionTable[2][slot] != -1) {
                                GameState.drawFrame(graphics, iconImage, baseX + 42 + slot * 20, baseY + 90, 16, 16, DataTable.iconOf(actionTable[2][slot]), 1);
                            }
                            if (slot == 0) {
                                GameState.drawFrame(graphics, imgDigitsSmall, baseX + 53 + slot * 20, baseY + 99, 5, 7, 0, 1);
                            } else if (slot == 1) {
                                GameState.drawFrame(graphics, imgDigitsSmall, baseX + 53 + slot * 20, baseY + 99, 5, 7, 1, 1);
                            } else if (slot == 2) {
                                GameState.drawFrame(graphics, imgDigitsSmall, baseX + 53 + slot * 20, baseY + 99, 5, 7, 3, 1);
                            } else if (slot == 3) {
                                GameState.drawFrame(graphics, imgDigitsSmall, baseX + 53 + slot * 20, baseY + 99, 5, 7, 7, 1);
                            } else if (slot == 4) {
                                GameState.drawFrame(graphics, imgDigitsSmall, baseX + 53 + slot * 20, baseY + 99, 5, 7, 9, 1);
                            }
                        }
                        drawCorners(graphics, baseX + 42 + castStep * 20, baseY + 90, 16, 16, 0);
                    }
                    break;
                }
                case 1: {
                    drawBevelRect(graphics, baseX + 7, baseY + 39, 162, 63, 7688761, 1, true);
                    drawBevelRect(graphics, baseX + 176 - 19, baseY + 51, 5, 38, 12430971, 0, true);
                    drawBevelRect(graphics, baseX + 176 - 20, baseY + 51, 7, 2, 9137226, 0, true);
                    graphics.drawImage(imgAttack2, baseX + 176 - 21, baseY + 42, 0);
                    GameState.drawScaled(imgAttack2, graphics, 0, 0, imgAttack2.getWidth(), imgAttack2.getHeight(), 3, baseX + 176 - 21, baseY + 89, 0);
                    // The bag is drawn as a grid of comboCount rows by comboLimit columns, 3x7 =
                    // 21 cells by default. Cell (row, col) reads bag slot row*comboLimit + col, so
                    // row 2, col 3 is slot 17.
                    for (int row = 0; row < comboCount; row++) {
                        for (int col = 0; col < comboLimit; col++) {
                            graphics.drawImage(goodsBackImage, baseX + 12 + col * 20, baseY + 42 + row * 20, 0);
                            int slotItem;
                            int itemId;
                            // Both lookups must be non-negative. A negative value means an empty
                            // slot or an unknown item, and the background is left bare.
                            if ((slotItem = Inventory.bag.itemAt(row * comboLimit + col)) >= 0 && (itemId = Inventory.bag.itemId(slotItem)) >= 0) {
                                GameState.drawFrame(graphics, iconImage, baseX + 12 + col * 20, baseY + 42 + row * 20, 16, 16, DataTable.iconOf(itemId), 1);
                                int count = Inventory.bag.countOf(slotItem);
                                // The ones digit always sits at +11. The tens digit is added at +6
                                // only from 10 up, so a count of 37 draws "3" at +6 and "7" at
                                // +11.
                                GameState.drawFrame(graphics, imgDigits, baseX + 12 + col * 20 + 11, baseY + 42 + row * 20 + 9, 5, 7, count % 10, 1);
                                if (count > 9) {
                                    GameState.drawFrame(graphics, imgDigits, baseX + 12 + col * 20 + 6, baseY + 42 + row * 20 + 9, 5, 7, count / 10, 1);
                                }
                            }
                        }
                    }
                    if (cooldownB == 1) {
                        // Turns the linear bag cursor back into a grid cell. With 7 columns,
                        // cursor 10 is column 3, row 1.
                        drawCorners(graphics, baseX + 12 + (Inventory.bag.cursor() % comboLimit) * 20, baseY + 42 + (Inventory.bag.cursor() / comboLimit) * 20, 16, 16, 0);
                    }
                    int selectedItem = -1;
                    if (cooldownB > 0 && Inventory.bag.itemAt(Inventory.bag.cursor()) > -1) {
                        selectedItem = Inventory.bag.itemId(Inventory.bag.itemAt(Inventory.bag.cursor()));
                    }
                    drawBorder(graphics, baseX + 7, baseY + 106, 162, 84);
                    if (cooldownB > 0 && selectedItem != -1) {
                        // animTarget caches the last cursor whose description was laid out. Text
                        // is rebuilt only when the cursor moves, not on every frame.
                        if (animTarget != Inventory.bag.cursor()) {
                            String text = new StringBuffer().append(DataTable.nameOf(selectedItem)).append(",").append(DataTable.descOf(selectedItem)).toString();
                            game.dialogBox.clear();
                            game.dialogBox.setText(text, 152, 74, false, 1, 0);
                            animTarget = (byte) Inventory.bag.cursor();
                        }
                        game.dialogBox.paint(graphics, baseX + 12, baseY + 111, -1, 45, true);
                    }
                    // Use/drop prompt for the selected bag slot. The clip is reset first because
                    // the grid drawing may have narrowed it.
                    if (cooldownB == 2) {
                        graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                        paintPanel(graphics, baseX + 30, baseY + 80, 123, 70, false);
                        int slotItem = Inventory.bag.itemAt(Inventory.bag.selectedSlot());
                        int itemId = Inventory.bag.itemId(slotItem);
                        GameState.drawText(graphics, DataTable.nameOf(itemId), baseX + 40, baseY + 90, 0, false);
                        graphics.setColor(11376491);
                        graphics.drawLine(baseX + 40, baseY + 115, baseX + 143, baseY + 115);
                        GameState.drawFrame(graphics, imgArrows, baseX + 40, baseY + 120 + 2, 12, 12, 0, 2);
                        GameState.drawFrame(graphics, imgArrows, baseX + 120, baseY + 120 + 2, 12, 12, 4, 2);
                        // Items 5..63 get two choices, left and right. Every other id gets a
                        // third, middle arrow, so choice1 runs 0..2 for those and 0..1 for the
                        // rest.
                        if (itemId < 5 || itemId > 63) {
                            GameState.drawFrame(graphics, imgArrows, baseX + 88 - 12, baseY + 120 + 2, 12, 12, 2, 2);
                        }
                        if (itemId >= 5 && itemId <= 63) {
                            if (choice1 == 0) {
                                drawCorners(graphics, baseX + 38, baseY + 120, 28, 15, 0);
                            } else {
                                drawCorners(graphics, baseX + 118, baseY + 120, 28, 15, 0);
                            }
                        } else if (choice1 == 0) {
                            drawCorners(graphics, baseX + 38, baseY + 120, 28, 15, 0);
                        } else if (choice1 == 1) {
                            drawCorners(graphics, baseX + 88 - 14, baseY + 120, 28, 15, 0);
                        } else {
                            drawCorners(graphics, baseX + 118, baseY + 120, 28, 15, 0);
                        }
                        drawScrollArrows(graphics, baseX, baseY);
                    } else if (cooldownB == 3) {
                        int slotItem = Inventory.bag.itemAt(Inventory.bag.selectedSlot());
                        int itemId = Inventory.bag.itemId(slotItem);
                        // A confirmation text is shown unless choice1 is 1 on an item outside
                        // 5..63 and 72 up, in which case the key-binding row for the current form
                        // is shown. This covers ids below 5 and ids 64..71.
                        if (itemId >= 5 && (itemId <= 63 || itemId >= 72) || choice1 != 1) {
                            graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                            paintPanel(graphics, baseX + 30, baseY + 80, 123, 36, false);
                            if (choice1 == 0) {
                                // The text is template 22 with "@Name" replaced by the action's
                                // label. It is centred as if it were five characters wide, so
                                // longer results are drawn off-centre.
                                GameState.drawText(graphics, GameState.replaceTag(GameState.texts[22], "@Name", GameState.texts[18]), baseX + (176 - (GameState.charWidth + 1) * 5) / 2, baseY + 85, 0, false);
                            } else {
                                GameState.drawText(graphics, GameState.replaceTag(GameState.texts[22], "@Name", GameState.texts[20]), baseX + (176 - (GameState.charWidth + 1) * 5) / 2, baseY + 85, 0, false);
                            }
                        } else {
                            graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                            paintPanel(graphics, baseX + 30, baseY + 80, 123, 36, false);
                            drawBevelRect(graphics, baseX + 38, baseY + 87, 107, 22, 7688761, 0, true);
                            for (int slot = 0; slot < 5; slot++) {
                                drawBevelRect(graphics, baseX + 42 + slot * 20, baseY + 90, 16, 16, 11376491, 1, true);
                                // actionTable is indexed by form here, so form must stay within
                                // 0..2, the table's row count.
                                if (actionTable[form][slot] != -1) {
                                    GameState.drawFrame(graphics, iconImage, baseX + 42 + slot * 20, baseY + 90, 16, 16, DataTable.iconOf(actionTable[form][slot]), 1);
                                }
                                if (slot == 0) {
                                    GameState.drawFrame(graphics, imgDigitsSmall, baseX + 53 + slot * 20, baseY + 99, 5, 7, 0, 1);
                                } else if (slot == 1) {
                                    GameState.drawFrame(graphics, imgDigitsSmall, baseX + 53 + slot * 20, baseY + 99, 5, 7, 1, 1);
                                } else if (slot == 2) {
                                    GameState.drawFrame(graphics, imgDigitsSmall, baseX + 53 + slot * 20, baseY + 99, 5, 7, 3, 1);
                                } else if (slot == 3) {
                                    GameState.drawFrame(graphics, imgDigitsSmall, baseX + 53 + slot * 20, baseY + 99, 5, 7, 7, 1);
                                } else if (slot == 4) {
                                    GameState.drawFrame(graphics, imgDigitsSmall, baseX + 53 + slot * 20, baseY + 99, 5, 7, 9, 1);
                                }
                            }
                            // In this popup choice2 is the highlighted key slot, not the row
                            // selector it is on the status page.
                            drawCorners(graphics, baseX + 42 + choice2 * 20, baseY + 90, 16, 16, 0);
                        }
                        drawScrollArrows(graphics, baseX, baseY);
                    }
                    break;
                }
                case 2: {
                    drawBevelRect(graphics, baseX + 7, baseY + 39, 162, 63, 7688761, 1, true);
                    drawBevelRect(graphics, baseX + 17, baseY + 42, 132, 25, 4860952, 1, true);
                    drawBevelRect(graphics, baseX + 17, baseY + 73, 132, 25, 4860952, 1, true);
                    drawBevelRect(graphics, baseX + 176 - 19, baseY + 51, 5, 38, 12430971, 1, true);
                    drawBevelRect(graphics, baseX + 176 - 20, baseY + 51, 7, 2, 9137226, 1, true);
                    graphics.drawImage(imgAttack2, baseX + 176 - 21, baseY + 42, 0);
                    GameState.drawScaled(imgAttack2, graphics, 0, 0, imgAttack2.getWidth(), imgAttack2.getHeight(), 3, baseX + 176 - 21, baseY + 89, 0);
                    drawBorder(graphics, baseX + 7, baseY + 106, 162, 84);
                    GameState.drawText(graphics, hintText, baseX + 24, baseY + 42, 0, false);
                    game.dialogBox.paint(graphics, baseX + 15, baseY + 113);
                    break;
                }
                case 3: {
                    drawIcon(graphics, baseX + 10, baseY + 38);
                    GameState.drawFrame(graphics, iconImage, baseX + 11, baseY + 39, 16, 16, 4, 1);
                    // Unlike page 0, this draws the digit even when the counter is 0. It uses the
                    // same two-digit rule, so values of 100 and up lose the hundreds.
                    if (counters[0][3] < 10) {
                        GameState.drawFrame(graphics, imgDigits, baseX + 11 + 11, baseY + 39 + 9, 5, 7, counters[0][3], 1);
                    } else {
                        GameState.drawFrame(graphics, imgDigits, baseX + 11 + 7, baseY + 39 + 9, 5, 7, (counters[0][3] % 100) / 10, 1);
                        GameState.drawFrame(graphics, imgDigits, baseX + 11 + 11, baseY + 39 + 9, 5, 7, counters[0][3] % 10, 1);
                    }
                    GameState.drawFrame(graphics, iconImage, baseX + 31, baseY + 46, 16, 16, DataTable.iconOf(13), 1);
                    GameState.drawFrame(graphics, imgDigits, baseX + 31 + 11, baseY + 46 + 9, 5, 7, animFrames[0][0], 1);
                    GameState.drawFrame(graphics, iconImage, baseX + 31, baseY + 77, 16, 16, DataTable.iconOf(14), 1);
                    GameState.drawFrame(graphics, imgDigits, baseX + 31 + 11, baseY + 77 + 9, 5, 7, animFrames[0][1], 1);
                    GameState.drawFrame(graphics, iconImage, baseX + 63, baseY + 77, 16, 16, DataTable.iconOf(15), 1);
                    GameState.drawFrame(graphics, imgDigits, baseX + 63 + 11, baseY + 77 + 9, 5, 7, animFrames[0][2], 1);
                    // A tier-two skill shows as locked (iconC) while its level is 0, unless the
                    // skill above it has reached animSpeed (4), the maximum. That lets a skill
                    // unlock once its prerequisite is maxed.
                    if (animFrames[0][3] == 0 && animFrames[0][1] != animSpeed) {
                        graphics.drawImage(iconC, baseX + 31, baseY + 108, 0);
                    } else {
                        GameState.drawFrame(graphics, iconImage, baseX + 31, baseY + 108, 16, 16, DataTable.iconOf(16), 1);
                        GameState.drawFrame(graphics, imgDigits, baseX + 31 + 11, baseY + 108 + 9, 5, 7, animFrames[0][3], 1);
                    }
                    if (animFrames[0][4] == 0 && animFrames[0][2] != animSpeed) {
                        graphics.drawImage(iconC, baseX + 63, baseY + 108, 0);
                    } else {
                        GameState.drawFrame(graphics, iconImage, baseX + 63, baseY + 108, 16, 16, DataTable.iconOf(17), 1);
                        GameState.drawFrame(graphics, imgDigits, baseX + 63 + 11, baseY + 108 + 9, 5, 7, animFrames[0][4], 1);
                    }
                    drawIcon(graphics, baseX + 91, baseY + 38);
                    GameState.drawFrame(graphics, iconImage, baseX + 92, baseY + 39, 16, 16, 5, 1);
                    if (counters[1][3] < 10) {
                        GameState.drawFrame(graphics, imgDigits, baseX + 92 + 11, baseY + 39 + 9, 5, 7, counters[1][3], 1);
                    } else {
                        GameState.drawFrame(graphics, imgDigits, baseX + 92 + 7, baseY + 39 + 9, 5, 7, (counters[1][3] % 100) / 10, 1);
                        GameState.drawFrame(graphics, imgDigits, baseX + 92 + 11, baseY + 39 + 9, 5, 7, counters[1][3] % 10, 1);
                    }
                    GameState.drawFrame(graphics, iconImage, baseX + 112, baseY + 46, 16, 16, DataTable.iconOf(18), 1);
                    GameState.drawFrame(graphics, imgDigits, baseX + 112 + 11, baseY + 46 + 9, 5, 7, animFrames[1][0], 1);
                    GameState.drawFrame(graphics, iconImage, baseX + 112, baseY + 77, 16, 16, DataTable.iconOf(19), 1);
                    GameState.drawFrame(graphics, imgDigits, baseX + 112 + 11, baseY + 77 + 9, 5, 7, animFrames[1][1], 1);
                    GameState.drawFrame(graphics, iconImage, baseX + 144, baseY + 77, 16, 16, DataTable.iconOf(20), 1);
                    GameState.drawFrame(graphics, imgDigits, baseX + 144 + 11, baseY + 77 + 9, 5, 7, animFrames[1][2], 1);
                    if (animFrames[1][3] == 0 && animFrames[1][1] != animSpeed) {
                        graphics.drawImage(iconC, baseX + 112, baseY + 108, 0);
                    } else {
                        GameState.drawFrame(graphics, iconImage, baseX + 112, baseY + 108, 16, 16, DataTable.iconOf(21), 1);
                        GameState.drawFrame(graphics, imgDigits, baseX + 112 + 11, baseY + 108 + 9, 5, 7, animFrames[1][3], 1);
                    }
                    if (animFrames[1][4] == 0 && animFrames[1][2] != animSpeed) {
                        graphics.drawImage(iconC, baseX + 144, baseY + 108, 0);
                    } else {
                        GameState.drawFrame(graphics, iconImage, baseX + 144, baseY + 108, 16, 16, DataTable.iconOf(22), 1);
                        GameState.drawFrame(graphics, imgDigits, baseX + 144 + 11, baseY + 108 + 9, 5, 7, animFrames[1][4], 1);
                    }
                    drawBorder(graphics, baseX + 7, baseY + 134, 162, 57);
                    if (cooldownB == 1) {
                        if (choice2 == 0) {
                            drawCorners(graphics, baseX + 9, baseY + 38, 16, 16, 1);
                        } else {
                            drawCorners(graphics, baseX + 91, baseY + 38, 16, 16, 1);
                        }
                        if (alive) {
                            alive = false;
                            String text;
                            if (choice2 == 0) {
                                text = new StringBuffer().append(DataTable.nameOf(11)).append(",").append(DataTable.descOf(11)).toString();
                            } else {
                                text = new StringBuffer().append(DataTable.nameOf(12)).append(",").append(DataTable.descOf(12)).toString();
                            }
                            game.dialogBox.clear();
                            game.dialogBox.setText(text, 146, 45, false, 0, 0);
                        }
                        game.dialogBox.paint(graphics, baseX + 15, baseY + 141, -1, 45, true);
                    } else if (cooldownB == 2) {
                        if (choice2 == 0) {
                            if (choice1 == 0) {
                                drawCorners(graphics, baseX + 29, baseY + 44, 16, 16, 1);
                            } else if (choice1 == 1) {
                                drawCorners(graphics, baseX + 29, baseY + 75, 16, 16, 1);
                            } else if (choice1 == 2) {
                                drawCorners(graphics, baseX + 61, baseY + 75, 16, 16, 1);
                            } else if (choice1 == 3) {
                                drawCorners(graphics, baseX + 29, baseY + 106, 16, 16, 1);
                            } else if (choice1 == 4) {
                                drawCorners(graphics, baseX + 61, baseY + 106, 16, 16, 1);
                            }
                        } else if (choice1 == 0) {
                            drawCorners(graphics, baseX + 110, baseY + 44, 16, 16, 1);
                        } else if (choice1 == 1) {
                            drawCorners(graphics, baseX + 110, baseY + 75, 16, 16, 1);
                        } else if (choice1 == 2) {
                            drawCorners(graphics, baseX + 142, baseY + 75, 16, 16, 1);
                        } else if (choice1 == 3) {
                            drawCorners(graphics, baseX + 110, baseY + 106, 16, 16, 1);
                        } else if (choice1 == 4) {
                            drawCorners(graphics, baseX + 142, baseY + 106, 16, 16, 1);
                        }
                        if (alive) {
                            alive = false;
                            String text;
                            if (choice2 == 0) {
                                text = new StringBuffer().append(DataTable.nameOf(13 + choice1)).append(",").append(DataTable.descOf(13 + choice1)).toString();
                                if (animIndex[choice2][choice1] > 0) {
                                    // Each skill has four level descriptions starting after entry
                                    // 22. The entry is 22 + skill*4 + level, so skill 2 at level 3
                                    // reads entry 33. The second group starts at 42 in the same
                                    // way.
                                    int levelEntry = 22 + choice1 * animSpeed + animIndex[choice2][choice1];
                                    text = new StringBuffer().append(text).append(",").append(DataTable.descOf(levelEntry)).toString();
                                }
                            } else {
                                text = new StringBuffer().append(DataTable.nameOf(18 + choice1)).append(",").append(DataTable.descOf(18 + choice1)).toString();
                                if (animIndex[choice2][choice1] > 0) {
                                    int levelEntry = 42 + choice1 * animSpeed + animIndex[choice2][choice1];
                                    text = new StringBuffer().append(text).append(",").append(DataTable.descOf(levelEntry)).toString();
                                }
                            }
                            game.dialogBox.clear();
                            game.dialogBox.setText(text, 146, 45, false, 0, 0);
                        }
                        game.dialogBox.paint(graphics, baseX + 15, baseY + 141, -1, 45, true);
                    } else if (cooldownB == 3) {
                        paintPanel(graphics, baseX, baseY + 53, 176, 40, false);
                        GameState.drawText(graphics, "\u786e\u5b9a\u52a0\u70b9\uff1f", baseX + (176 - GameState.charWidth * 5) / 2, baseY + 53 + 5, 0, false);
                        // Each setClip window is 13 pixels wide, so only one 13-pixel piece of
                        // barImage is shown at each side. The right piece is drawn 13 pixels left
                        // of its window, so the piece at offset 13 of the image is shown there.
                        graphics.setClip(baseX + 10, baseY + 76, 13, 15);
                        graphics.drawImage(GameState.barImage, baseX + 10, baseY + 76, 0);
                        graphics.setClip(baseX + 153, baseY + 76, 13, 15);
                        graphics.drawImage(GameState.barImage, baseX + 153 - 13, baseY + 76, 0);
                        // Puts the full-screen clip back so the later drawing is not cut to the
                        // last button window.
                        graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                    }
                    break;
                }
                case 4: {
                    int left = baseX + 7;
                    int top = baseY + 40;
                    // Sub-state 2 shows the paged dialog only, with < and > hints when more pages
                    // exist. States 0, 1 and 3 draw the four-line menu instead.
                    if (cooldownB != 0 && cooldownB != 1 && cooldownB != 3) {
                        if (cooldownB == 2) {
                            game.dialogBox.paint(graphics, left + 15, top);
                            graphics.setColor(0);
                            if (game.dialogBox.hasPrev()) {
                                graphics.drawString("<", left + 3, top + 55, 0);
                            }
                            if (game.dialogBox.hasNext()) {
                                graphics.drawString(">", left + 155, top + 55, 0);
                            }
                        }
                    } else {
                        if (cooldownB == 1) {
                            // Four rows, 35 pixels apart, from top. choice1 picks the highlighted
                            // row, so it must stay within 0..3.
                            drawBorder(graphics, baseX + 7, baseY + 40 + choice1 * 35, 162, 32);
                        }
                        for (int line = 0; line < 4; line++) {
                            graphics.setColor(4860952);
                            if (line == 1) {
                                // Line 1 is cut to four characters. With wideFont it takes
                                // characters 0..3. Otherwise it takes characters 0..2 plus
                                // character 4, skipping index 3. texts[1] therefore needs at least
                                // 4 characters with wideFont, and at least 5 without it.
                                if (GameState.wideFont) {
                                    graphics.drawString(GameState.texts[line].substring(0, 4), left + (162 - 4 * GameState.charWidth) / 2, top + (25 - GameState.charHeight) / 2 + line * 35, 0);
                                } else {
                                    graphics.drawString(new StringBuffer().append(GameState.texts[line].substring(0, 3)).append(GameState.texts[line].substring(4, 5)).toString(), left + (162 - 4 * GameState.charWidth) / 2, top + (25 - GameState.charHeight) / 2 + line * 35, 0);
                                }
                            } else {
                                // Centring assumes every character is charWidth wide. Text wider
                                // than 162 pixels gets a negative offset and starts left of the
                                // box.
                                graphics.drawString(GameState.texts[line], left + (162 - GameState.texts[line].length() * GameState.charWidth) / 2, top + (25 - GameState.charHeight) / 2 + line * 35, 0);
                            }
                        }
                    }
                    if (cooldownB == 3) {
                        paintPanel(graphics, baseX + 30, baseY + 80, 123, 70, false);
                        GameState.drawText(graphics, GameState.texts[74], baseX + (176 - (GameState.charWidth + 1) * 5) / 2, baseY + 85, 0, false);
                        drawScrollArrows(graphics, baseX, baseY);
                    }
                    break;
                }
                case 5: {
                    drawBevelRect(graphics, baseX + 7, baseY + 39, 162, 90, 7688761, 1, true);
                    drawBevelRect(graphics, baseX + 176 - 19, baseY + 51, 5, 67, 12430971, 0, true);
                    // The scroll thumb moves from 0 to 65 pixels down the track. Scaling by 1000
                    // keeps precision in integer math. With 7 entries (lastIndex 6), entry 3 gives
                    // 3*1000/6 = 500, and 65*500/1000 = 32 pixels down. A list of one entry makes
                    // lastIndex 0, and the division throws into the catch at the end.
                    byte lastIndex = (byte) (handler.size() - 1);
                    drawBevelRect(graphics, baseX + 176 - 20, baseY + 51 + 65 * ((byte) handler.itemAt(handler.cursor()) * 1000 / lastIndex) / 1000, 7, 2, 9137226, 0, true);
                    drawBorder(graphics, baseX + 7, baseY + 134, 162, 57);
                    graphics.drawImage(imgAttack2, baseX + 176 - 21, baseY + 42, 0);
                    int textOffset = (28 - GameState.charHeight) / 2;
                    GameState.drawScaled(imgAttack2, graphics, 0, 0, imgAttack2.getWidth(), imgAttack2.getHeight(), 3, baseX + 176 - 21, baseY + 117, 0);
                    if (cooldownB > 0) {
                        drawBorder(graphics, baseX + 7, baseY + 42 + handler.cursor() * 28, 140, 28);
                    }
                    // The list shows endFrame rows of 28 pixels each, one icon column wide by
                    // default. Rows read handler entries 0..endFrame-1 directly, while the
                    // highlight uses handler.cursor().
                    for (int row = 0; row < endFrame; row++) {
                        for (int col = 0; col < listCols; col++) {
                            graphics.drawImage(goodsBackImage, baseX + 12 + col * 20, baseY + 42 + row * 28 + 6, 0);
                            int entry;
                            int itemId;
                            if ((entry = handler.itemAt(row)) >= 0 && (itemId = handler.itemId(entry)) >= 0) {
                                GameState.drawFrame(graphics, iconImage, baseX + 12 + col * 20, baseY + 42 + row * 28 + 6, 16, 16, DataTable.iconOf(itemId), 1);
                                GameState.drawText(graphics, DataTable.nameOf(itemId), baseX + 36, baseY + 42 + row * 28 + textOffset, 0, true);
                            }
                        }
                    }
                    if (cooldownB == 1 && alive) {
                        alive = false;
                        int entry = handler.itemAt(handler.cursor());
                        int itemId = handler.itemId(entry);
                        // The recipe text is the name, the description, the fixed label, then each
                        // ingredient's name with its amount, separated by commas. A recipe with no
                        // parts ends right after the label.
                        String text = new StringBuffer().append(DataTable.nameOf(itemId)).append(",").append(DataTable.descOf(itemId)).append(",\u9700\u8981").toString();
                        // Append every required ingredient with its amount
                        for (int part = 0; part < handler.countOf(handler.itemAt(handler.cursor())); part++) {
                            text = new StringBuffer().append(text).append(handler.ingredientName(handler.itemAt(handler.cursor()), part)).append(handler.ingredientAmount(handler.itemAt(handler.cursor()), part)).toString();
                            if (part < handler.countOf(handler.itemAt(handler.cursor())) - 1) {
                                text = new StringBuffer().append(text).append(",").toString();
                            }
                        }
                        game.dialogBox.clear();
                        game.dialogBox.setText(text, 146, 48, false, 0, 0);
                    }
                    if (cooldownB != 0) {
                        game.dialogBox.paint(graphics, baseX + 15, baseY + 141, -1, 30, true);
                    }
                    // The craft-or-cancel prompt for the entry under the cursor. choice2 0 is the
                    // left button and any other value is the right one.
                    if (cooldownB == 2) {
                        graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                        paintPanel(graphics, baseX + 30, baseY + 80, 123, 70, false);
                        int entry = handler.itemAt(handler.cursor());
                        GameState.drawText(graphics, DataTable.nameOf(handler.itemId(entry)), baseX + 40, baseY + 90, 0, false);
                        graphics.setColor(11376491);
                        graphics.drawLine(baseX + 40, baseY + 115, baseX + 143, baseY + 115);
                        GameState.drawFrame(graphics, imgArrows, baseX + 40, baseY + 120 + 2, 12, 12, 6, 2);
                        GameState.drawFrame(graphics, imgArrows, baseX + 123, baseY + 120 + 2, 12, 12, 4, 2);
                        if (choice2 == 0) {
                            drawCorners(graphics, baseX + 38, baseY + 118, 28, 20, 0);
                        } else {
                            drawCorners(graphics, baseX + 120, baseY + 118, 28, 20, 0);
                        }
                    }
                    break;
                }
                case 6: {
                    drawBevelRect(graphics, baseX + 7, baseY + 39, 162, 150, 7688761, 1, true);
                    if (cooldownB < 2) {
                        drawBevelRect(graphics, baseX + 176 - 19, baseY + 51, 5, 130, 12430971, 0, true);
                        // The thumb scale is lifeLimit (18) entries over a 130-pixel track. Entry
                        // 9 gives 9*1000/18 = 500, and 130*500/1000 = 65 pixels.
                        byte pageCount = lifeLimit;
                        drawBevelRect(graphics, baseX + 176 - 20, baseY + 51 + 130 * ((byte) handler.itemAt(handler.cursor()) * 1000 / pageCount) / 1000, 7, 2, 9137226, 0, true);
                        graphics.drawImage(imgAttack2, baseX + 176 - 21, baseY + 42, 0);
                        int textOffset = (28 - GameState.charHeight) / 2;
                        GameState.drawScaled(imgAttack2, graphics, 0, 0, imgAttack2.getWidth(), imgAttack2.getHeight(), 3, baseX + 176 - 21, baseY + 179, 0);
                        if (cooldownB > 0) {
                            drawBorder(graphics, baseX + 7, baseY + 42 + cursorInPage * 28, 140, 28);
                        }
                        // colIndex is the scroll offset into the list of option labels starting at
                        // texts[49]. Row r shows texts[49 + r + colIndex], so texts must reach
                        // index 49 + rowMax - 1 + colIndex.
                        for (int row = 0; row < rowMax; row++) {
                            GameState.drawText(graphics, GameState.texts[49 + row + colIndex], baseX + 20, baseY + 42 + row * 28 + textOffset, 0, true);
                        }
                        if (cooldownB == 1) {
                            drawScrollArrows(graphics, baseX, baseY);
                        }
                    } else if (cooldownB == 2) {
                        game.dialogBox.paint(graphics, baseX + 12, baseY + 44);
                        drawScrollArrows(graphics, baseX, baseY);
                    } else if (cooldownB == 3) {
                        paintPanel(graphics, 0, 0, GameState.screenWidth, GameState.screenHeight, false);
                        game.loadScreen.paint(graphics);
                        // The reward is applied only on the frame the loading bar reaches its
                        // target. The cursor is reset at once, so the switch runs a single time
                        // per pass.
                        if (game.loadScreen.cursor == game.loadScreen.cursorTarget) {
                            game.loadScreen.cursor = game.loadScreen.cursorReset;
                            // Apply the reward of the chosen entry
                            switch (cursorInPage + colIndex) {
                                case 0:
                                    // Unlocks the two locked slots in each row at level 1. A slot
                                    // that is already levelled is left as it is.
                                    if (animIndex[0][3] == 0) {
                                        animIndex[0][3] = 1;
                                    }
                                    if (animIndex[0][4] == 0) {
                                        animIndex[0][4] = 1;
                                    }
                                    if (animIndex[1][3] == 0) {
                                        animIndex[1][3] = 1;
                                    }
                                    if (animIndex[1][4] == 0) {
                                        animIndex[1][4] = 1;
                                    }
                                    menuIndex = 1;
                                    break;
                                case 1:
                                    menuMax = 4;
                                    break;
                                case 2:
                                    menuMin = 2;
                                    break;
                                case 3:
                                    extraFlag = 1;
                                    attackCharge = maxAttackCharge;
                                    break;
                                case 4:
                                    attackBonus += 240;
                                    // maxEnergy grows by 240 and energy is refilled to the new
                                    // total plus bonuses[2]. The short cast wraps once the sum
                                    // passes 32767.
                                    maxEnergy += 240;
                                    energy = (short) (maxEnergy + bonuses[2]);
                                    break;
                                case 5:
                                    bonus += 60;
                                    attackRange += 60;
                                    break;
                                case 6:
                                    copper += 60;
                                    baseDamage += 60;
                                    break;
                                case 7:
                                    // Adds 3 to both counters. They are shown with two digits, so
                                    // totals of 100 and up lose the hundreds on screen.
                                    counters[0][3] += 3;
                                    counters[1][3] += 3;
                                    break;
                                case 8:
                                    Inventory.grant(63, 200);
                                    break;
                                case 9:
                                    Inventory.grant(4, 10);
                                    break;
                                case 10:
                                    Inventory.grant(1, 20);
                                    break;
                                case 11:
                                    Inventory.grant(70, 20);
                                    break;
                                case 12:
                                    Inventory.grant(67, 20);
                                    break;
                                case 13:
                                    Inventory.grant(64, 20);
                                    break;
                                case 14:
                                    Inventory.grant(2, 5);
                                    break;
                                case 15:
                                    Inventory.grant(71, 5);
                                    break;
                                case 16:
                                    Inventory.grant(68, 5);
                                    break;
                                case 17:
                                    Inventory.grant(65, 5);
                                    break;
                                default:
                                    break;
                            }
                            // Entries 0..6 return to the menu, entry 7 closes it, and entries 8
                            // and up pass GameState.payload to Inventory.use.
                            if (cursorInPage + colIndex < 7) {
                                GameState.openMenu(game);
                            } else if (cursorInPage + colIndex == 7) {
                                GameState.closeMenu(game);
                            } else {
                                Inventory.use(GameState.payload);
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // Resets the clip to the full screen because several branches above narrow it. The
            // next painter starts with the whole screen.
            graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("PaintShopData=").append(e.toString()).toString());
        }
    }

}
