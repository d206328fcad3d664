package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.view.Camera;
import engine.view.GameCanvas;
import engine.data.res.table.DataTable;

/**
 * Represents the player-controlled hero.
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
    public byte actState = 0;
    public byte actionLock = -1;
    public byte actionFrames = 0;
    public short[][] effectRects = new short[5][4];

    private Image backImage2;
    private Image imgWalk;
    private Image activeFrame;
    private Image imgAttack2;
    private Image goodsBackImage;
    private Image goodsSelectImage;
    private Image cornerImage;
    private Image imgButtons;
    private Image digitFont;
    private Image imgDigitsSmall;
    private Image imgDigits;
    private Image iconImage;
    private Image heroImage;
    private Image imgArrows;
    private Image bar0Image;
    private Image bar1Image;
    private Image bar2Image;

    public Image arrowImage;
    public byte pendingSkill = -1;
    public short[][] actionTable = new short[3][5];
    public byte phase = 0;

    private byte attackStep = 6;
    private byte cooldownB = 0;

    public byte[][] animIndex = new byte[2][5];
    public byte drawQueueSize = 0;
    public byte carriedItem = -1;
    public Image idleImage;
    public Image imgIcon2;
    public Image hitImage;
    public Image headImage;
    public Image imgIcon5;
    public Image imgIcon6;
    public Image backImage;
    public Image iconB;
    public Image iconC;
    public Image logoImage;

    public short[][] buffTable = new short[3][2];
    public short[] bonuses = new short[3];
    public byte energyScale = 60;
    public short energyA = 900;
    public byte curTime = 60;
    public short curTimeTicks = 900;
    public byte heroIndex = 0;
    public byte endingTimer = 0;
    public short lastKey = -1;
    private short deathTimer = 0;
    private byte shakeOffset = 0;
    private boolean blocked = false;
    private byte hitCount = 0;
    private byte hitLimit = 0;
    public byte cursorIndex = -1;
    public byte lastItem = -1;
    public byte fixedIndex = -1;
    public byte repeatCount = 0;

    /** Pushes the hero out of blocked tiles and keeps it inside the visible screen. */
    public final boolean clampToMap() {
        int trueValue = 0;

        if (game.scriptPlayer.paused) {
            return false;
        }

        try {
            // The blocked-tile checks are order dependent. Each setPosition changes what the next
            // isBlocked* call sees, so reordering these blocks changes which way the hero is
            // pushed out.
            if (actState != 0 && getBoxOffsetTop(heroIndex) >= 0) {
                if (actState == 1 || getBoxOffsetTop(heroIndex) > 0) {
                    if (isBlockedBelow() && isBlockedAbove()) {
                        // The right edge of the box is moved to one pixel past the start of the
                        // next 16-pixel tile column. For example, x + width + left = 50 gives (50
                        // / 16 + 1) * 16 = 64, so the edge lands on 65.
                        setPosition(heroIndex, ((getX(heroIndex) + getBoxWidth(heroIndex) + getBoxOffsetLeft(heroIndex)) / 16 + 1) * 16 - getBoxWidth(heroIndex) - getBoxOffsetLeft(heroIndex) + 1,
                                getY(heroIndex));
                    }
                    if (isBlockedAhead() && isBlockedBehind()) {
                        // This rounds the far edge down to a multiple of 16 and backs off one
                        // pixel, so the box ends just before that tile column. An edge sum of 50
                        // gives 48, so the box ends at 47.
                        setPosition(heroIndex, (getX(heroIndex) + getBoxWidth(heroIndex) + getBoxOffsetRight(heroIndex) + getBoxOffsetLeft(heroIndex)) / 16 * 16 - getBoxOffsetRight(heroIndex)
                                - getBoxWidth(heroIndex) - getBoxOffsetLeft(heroIndex) - 1, getY(heroIndex));
                    }
                    if (isBlockedAbove() || isBlockedBehind()) {
                        setPosition(heroIndex, getX(heroIndex), (getY(heroIndex) + getBoxHeight(heroIndex) + getBoxOffsetBottom(heroIndex)) / 16 * 16 - 1 - getBoxOffsetBottom(heroIndex)
                                - getBoxHeight(heroIndex));
                    }
                }
            } else {
                if (isBlockedBelow() && isBlockedAbove()) {
                    setPosition(heroIndex, ((getX(heroIndex) + getBoxWidth(heroIndex) + getBoxOffsetLeft(heroIndex)) / 16 + 1) * 16 - getBoxWidth(heroIndex) - getBoxOffsetLeft(heroIndex) + 1,
                            getY(heroIndex));
                }
                if (isBlockedAhead() && isBlockedBehind()) {
                    setPosition(heroIndex, (getX(heroIndex) + getBoxWidth(heroIndex) + getBoxOffsetRight(heroIndex) + getBoxOffsetLeft(heroIndex)) / 16 * 16 - getBoxOffsetRight(heroIndex)
                            - getBoxWidth(heroIndex) - getBoxOffsetLeft(heroIndex) - 1, getY(heroIndex));
                }
                if (isBlockedBelow() || isBlockedAhead()) {
                    // The -15 / +15 pair rounds the box bottom up to the next multiple of 16
                    // before adding 1, which snaps the hero just past a tile boundary. With a
                    // bottom at 37: (37 - 15) / 16 = 1, plus 1 gives 2, times 16 gives 32, and 32
                    // + 15 + 1 puts the bottom at 48.
                    setPosition(heroIndex, getX(heroIndex), ((getY(heroIndex) + getBoxHeight(heroIndex) + getBoxOffsetBottom(heroIndex) - 15) / 16 + 1) * 16
                            - getBoxHeight(heroIndex) - getBoxOffsetBottom(heroIndex) + 15 + 1);
                }
            }

            // The second pass handles the other axis and reads the position left by the first
            // pass, so it has to run after it.
            if (actState != 2 && getBoxOffsetLeft(heroIndex) >= 0) {
                if (actState == 3 || getBoxOffsetTop(heroIndex) > 0) {
                    if (isBlockedBelow() && isBlockedAhead()) {
                        setPosition(heroIndex, getX(heroIndex), ((getY(heroIndex) + getBoxHeight(heroIndex) + getBoxOffsetBottom(heroIndex) + getBoxOffsetTop(heroIndex) - 15) / 16 + 1) * 16
                                - getBoxOffsetBottom(heroIndex) - getBoxHeight(heroIndex) - getBoxOffsetTop(heroIndex) + 15 + 1);
                    }
                    if (isBlockedAbove() && isBlockedBehind()) {
                        setPosition(heroIndex, getX(heroIndex), (getY(heroIndex) + getBoxHeight(heroIndex) + getBoxOffsetBottom(heroIndex) + getBoxOffsetTop(heroIndex)) / 16 * 16 - getBoxOffsetBottom(heroIndex)
                                - getBoxHeight(heroIndex) - getBoxOffsetTop(heroIndex) - 1);
                    }
                    if (isBlockedAhead() || isBlockedBehind()) {
                        setPosition(heroIndex, (getX(heroIndex) + getBoxWidth(heroIndex) + getBoxOffsetRight(heroIndex) + getBoxOffsetLeft(heroIndex)) / 16 * 16 - getBoxOffsetRight(heroIndex)
                                - getBoxWidth(heroIndex) - 1 - getBoxOffsetLeft(heroIndex), getY(heroIndex));
                    }
                }
            } else {
                if (isBlockedBelow() && isBlockedAhead()) {
                    setPosition(heroIndex, getX(heroIndex), ((getY(heroIndex) + getBoxHeight(heroIndex) + getBoxOffsetBottom(heroIndex) + getBoxOffsetTop(heroIndex) - 15) / 16 + 1) * 16
                            - getBoxOffsetBottom(heroIndex) - getBoxHeight(heroIndex) - getBoxOffsetTop(heroIndex) + 15 + 1);
                }
                if (isBlockedAbove() && isBlockedBehind()) {
                    setPosition(heroIndex, getX(heroIndex), (getY(heroIndex) + getBoxHeight(heroIndex) + getBoxOffsetBottom(heroIndex) + getBoxOffsetTop(heroIndex)) / 16 * 16 - getBoxOffsetBottom(heroIndex)
                            - getBoxHeight(heroIndex) - getBoxOffsetTop(heroIndex) - 1);
                }
                if (isBlockedBelow() || isBlockedAbove()) {
                    setPosition(heroIndex, ((getX(heroIndex) + getBoxWidth(heroIndex) + getBoxOffsetLeft(heroIndex)) / 16 + 1) * 16 - getBoxWidth(heroIndex) + 1 - getBoxOffsetLeft(heroIndex),
                            getY(heroIndex));
                }
            }

            // After the tile push-out, the box is clamped to the camera view. The top test allows
            // 15 pixels above the view, matching the 15-pixel allowance used when snapping to
            // tiles.
            if (getX(heroIndex) + getBoxWidth(heroIndex) - Camera.getX() < 0) {
                setPosition(heroIndex, getX(heroIndex) + (Camera.getX() - getX(heroIndex) - getBoxWidth(heroIndex)), getY(heroIndex));
            } else if (getX(heroIndex) + getBoxWidth(heroIndex) + getBoxOffsetRight(heroIndex) - Camera.getX() > GameState.screenWidth) {
                setPosition(heroIndex, getX(heroIndex) + (Camera.getX() + GameState.screenWidth - getX(heroIndex) - getBoxWidth(heroIndex) - getBoxOffsetRight(heroIndex)), getY(heroIndex));
            }
            if (getY(heroIndex) + getBoxHeight(heroIndex) + getBoxOffsetBottom(heroIndex) - 15 - Camera.getY() < 0) {
                setPosition(heroIndex, getX(heroIndex), getY(heroIndex) + (Camera.getY() - getY(heroIndex) - getBoxHeight(heroIndex) - getBoxOffsetBottom(heroIndex) + 15));
            } else if (getY(heroIndex) + getBoxHeight(heroIndex) + getBoxOffsetBottom(heroIndex) - Camera.getY() > GameState.screenHeight) {
                setPosition(heroIndex, getX(heroIndex), getY(heroIndex) + (Camera.getY() + GameState.screenHeight - getY(heroIndex) - getBoxHeight(heroIndex) - getBoxOffsetBottom(heroIndex)));
            }
        } catch (Exception e) {
            System.out.println("Hero" + "WithMap=" + e.toString());
        }
        // Every path returns false, including the early return when the script player is paused.
        return false;
    }

    private void clampCamera() {
        // While the script has locked input, the camera is left exactly where it is.
        if (game.scriptPlayer.inputLocked) {
            return;
        }
        // The per-frame scroll amounts are reset to zero before the new ones are worked out.
        Camera.scrollX(0);
        Camera.scrollY(0);
        if (getY(heroIndex) + getBoxHeight(heroIndex) + getBoxOffsetBottom(heroIndex) - Camera.getY() < GameState.screenHeight / 3 * 2) {
            if (GameState.screenHeight / 3 * 2 - (getY(heroIndex) + getBoxHeight(heroIndex) + getBoxOffsetBottom(heroIndex) - Camera.getY()) >= 12) {
                Camera.scrollY(-12);
            } else {
                Camera.scrollY(getY(heroIndex) + getBoxHeight(heroIndex) + getBoxOffsetBottom(heroIndex) - Camera.getY() - GameState.screenHeight / 3 * 2);
            }
        }
        if (getY(heroIndex) + getBoxHeight(heroIndex) + getBoxOffsetBottom(heroIndex) - Camera.getY() > GameState.screenHeight / 3 * 2) {
            if (getY(heroIndex) + getBoxHeight(heroIndex) + getBoxOffsetBottom(heroIndex) - Camera.getY() - GameState.screenHeight / 3 * 2 >= 12) {
                // Lines 180-207 keep a fixed anchor point on screen: the bottom of the hero box
                // sits two thirds of the way down, and its right edge sits at the middle. Each
                // frame the camera moves at most 12 pixels toward that point. For example, with a
                // 320-pixel-high screen the anchor is 320 / 3 * 2 = 212. A box bottom at 250 on
                // screen asks for a scroll of 38, so the camera moves 12.
                Camera.scrollY(12);
            } else {
                Camera.scrollY(getY(heroIndex) + getBoxHeight(heroIndex) + getBoxOffsetBottom(heroIndex) - Camera.getY() - GameState.screenHeight / 3 * 2);
            }
        }
        if (getX(heroIndex) + getBoxWidth(heroIndex) + getBoxOffsetRight(heroIndex) - Camera.getX() < GameState.screenWidth / 2) {
            if (GameState.screenWidth / 2 - (getX(heroIndex) + getBoxWidth(heroIndex) + getBoxOffsetRight(heroIndex) - Camera.getX()) >= 12) {
                Camera.scrollX(-12);
            } else {
                Camera.scrollX(getX(heroIndex) + getBoxWidth(heroIndex) + getBoxOffsetRight(heroIndex) - Camera.getX() - GameState.screenWidth / 2);
            }
        }
        if (getX(heroIndex) + getBoxWidth(heroIndex) + getBoxOffsetRight(heroIndex) - Camera.getX() > GameState.screenWidth / 2) {
            if (getX(heroIndex) + getBoxWidth(heroIndex) + getBoxOffsetRight(heroIndex) - Camera.getX() - GameState.screenWidth / 2 >= 12) {
                Camera.scrollX(12);
                return;
            } else {
                Camera.scrollX(getX(heroIndex) + getBoxWidth(heroIndex) + getBoxOffsetRight(heroIndex) - Camera.getX() - GameState.screenWidth / 2);
                return;
            }
        }
    }

    /**
     * Applies an incoming hit of {@code rawDamage}, reduced by the hero's defence,
     * and starts the death sequence once energy runs out.
     */
    public final void takeDamage(int rawDamage, int dir) {
        // While an action lock is active or a slide item is showing, the hero takes no damage at
        // all.
        if (actionLock > 0 || lastItem != -1) {
            return;
        }
        // Damage is only applied when the direction is not 2 and no death sequence is running.
        // This stops a second hit from restarting death.
        if (getDirection() != 2 && deathTimer == 0) {
            if (form == 0) {
                setHeroAct(2);
            }
            // In form 1, each hit builds the attack charge by one, capped at maxAttackCharge.
            if (form == 1 && attackCharge < maxAttackCharge) {
                attackCharge++;
            }
            // Defence is subtracted first: baseDamage plus the bonus in slot 1. For example, a raw
            // 10 with base 1 and bonus 2 leaves 7.
            int dmg = rawDamage - baseDamage - bonuses[1];
            // While buff slot 2 is active, the hit is dropped after the hit pose and charge have
            // already been applied.
            if (buffTable[2][0] > 0) {
                return;
            }
            if (effectRects[0][2] > 0) {
                // This is a percentage reduction looked up from the data table at index 42 plus
                // the current effect index. For example, 7 damage with a value of 50 becomes 7 - 3
                // = 4, because integer division rounds down.
                dmg -= dmg * (byte) DataTable.getValue(42 + animIndex[1][0]) / 100;
            }
            // Every hit that gets this far costs at least 1 energy, even if defence is higher than
            // the damage.
            if (dmg <= 0) {
                dmg = 1;
            }
            // These two levels still show the damage number and hit effect, but energy is not
            // reduced.
            if (!GameState.levelName.equals("lv1jx2") && !GameState.levelName.equals("lv1jx1")) {
                energy -= dmg;
            }
            game.fxLayer.addEffect(getX(heroIndex), getY(heroIndex), (short) 201, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
            GameState.showDamage(game, getX(heroIndex) + getBoxOffsetLeft(heroIndex), getY(heroIndex) + getBoxOffsetTop(heroIndex) - 40, dmg, false, 1);
            if (energy <= 0) {
                if (GameState.hardMode == 1) {
                    if (repeatCount > 0) {
                        showStatus(100);
                    } else {
                        showStatus(18);
                    }
                }
                // Any value above zero starts the death curtain drawn by paintDeath.
                deathTimer = 1;
            }
        }
    }

    public final void paintDeath(Graphics graphics) {
        Object o = null;

        if (Game.verifyChecksumB()) {
            return;
        }
        if (deathTimer <= 0) {
            return;
        }
        if (fixedIndex == -1 && repeatCount > 0) {
            showStatus(100);
        }
        graphics.setColor(0, 0, 0);
        // Black bars close in from the top and bottom, 10 pixels per frame, until they meet at
        // mid-screen. After that, 10 more single-pixel steps each nudge the hero down by 10.
        graphics.fillRect(0, 0, GameState.screenWidth, deathTimer);
        graphics.fillRect(0, GameState.screenHeight - deathTimer, GameState.screenWidth, deathTimer);
        if (deathTimer < GameState.screenHeight / 2) {
            deathTimer += 10;
            return;
        }
        if (deathTimer < GameState.screenHeight / 2 + 10) {
            deathTimer++;
            moveBy(0, 10, 0);
        }
        setPosition(0, GameState.screenWidth / 2 + Camera.getX(), GameState.screenHeight / 2 + Camera.getY());
        setEffect(0);
        setMode(0);
        paintFade(graphics, 0);
        graphics.setColor(255, 255, 255);
        graphics.drawString("\u89d2\u8272\u6b7b\u4ea1,\u662f\u5426\u7ee7\u7eed\u6e38\u620f?",
                (GameState.screenWidth - Game.bigFont.stringWidth("\u89d2\u8272\u6b7b\u4ea1,\u662f\u5426\u7ee7\u7eed\u6e38\u620f?")) / 2, GameState.screenHeight / 3 * 2, 0);
        GameState.drawOverlay(graphics, 0);
    }

    public final void paintHud(Graphics graphics) {
        try {
            // Energy can go below zero after a hit, so it is clamped here before the bar is drawn.
            if (energy < 0) {
                energy = 0;
            }
            graphics.setColor(204347911);
            graphics.fillRect(4, 0, 89, 24);
            graphics.setColor(16775601);
            graphics.fillRect(4, 1, 89, 22);
            graphics.setColor(204347911);
            graphics.fillRect(4, 2, 89, 20);
            // The head strip slides 3 pixels per frame toward -18 times the form (0, -18 or -36).
            // This only settles if the offset stays a multiple of 3.
            if (form == 0 && shakeOffset < 0 || form == 1 && shakeOffset < -18 || form == 2 && shakeOffset < -36) {
                shakeOffset += 3;
            } else if (form == 1 && shakeOffset > -18 || form == 2 && shakeOffset > -36) {
                shakeOffset -= 3;
            }
            graphics.setClip(4, 3, 38, 18);
            graphics.drawImage(headImage, 4, 3 + shakeOffset, 0);
            graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            drawBar(graphics, 44, 4, 44, 7, 14818910, 14818910, 7544121, 14818910, maxEnergy + bonuses[2], energy, 1);
            drawBar(graphics, 44, 13, 44, 7, 7588847, 7588847, 3562675, 7588847, maxAttackCharge, attackCharge, 1);
            graphics.drawImage(imgIcon5, 0, 0, 0);
            graphics.drawImage(imgIcon6, 90, 0, 0);
            int left = (GameState.screenWidth - this.iconB.getWidth()) / 2;
            int top = GameState.screenHeight - this.iconB.getHeight();
            // Each action slot for the current form is drawn 23 pixels apart. A slot value of -1
            // means the slot is empty and shows the blank back image.
            for (int slot = 0; slot < actionTable[form].length; slot++) {
                if (actionTable[form][slot] != -1) {
                    GameState.drawIcon(graphics, iconImage, left + 65 + slot * 23, top + 16, 16, 16, DataTable.getIcon(actionTable[form][slot]), 1);
                } else {
                    graphics.drawImage(backImage, left + 65 + slot * 23, top + 16, 0);
                }
            }
            if (lastKey != -1 && (GameState.levelName.equals("lv3gm3") || GameState.levelName.equals("lv2yz5") || GameState.levelName.equals("lv4jd4"))) {
                graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                int barW = GameState.screenWidth - 20;
                short maxHp = game.monsterLayer.getMaxHp(lastKey);
                short hp = game.monsterLayer.getHp(lastKey);
                graphics.setColor(255, 0, 0);
                // The boss bar width is scaled through thousandths to stay in integer maths. This
                // divides by maxHp, so a max of 0 would throw, and that exception would be caught
                // below.
                graphics.fillRect(11, GameState.screenHeight - 40, hp * 1000 / maxHp * barW / 1000, 4);
                graphics.setColor(255, 255, 255);
                graphics.drawRect(10, GameState.screenHeight - 40, barW, 4);
            }
            graphics.setColor(15925556);
            // Bar fill is worked out as (ticks / 15) / scale. For example, 900 / 15 = 60, and 60 *
            // 1000 / 60 = 1000, which gives a full 39-pixel bar.
            graphics.fillRect(left + 5, top + 21, 39 * (energyA / 15 * 1000 / energyScale) / 1000, 11);
            graphics.setColor(49901);
            graphics.fillRect(left + 196, top + 21, 37 * (curTimeTicks / 15 * 1000 / curTime) / 1000, 11);
            graphics.drawImage(this.iconB, left, top, 0);
            if (buffTable[0][1] > 0) {
                GameState.drawIcon(graphics, iconImage, GameState.screenWidth - 54, 5, 16, 16, DataTable.getIcon(buffTable[0][0]), 1);
            }
            if (buffTable[1][1] > 0) {
                GameState.drawIcon(graphics, iconImage, GameState.screenWidth - 36, 5, 16, 16, DataTable.getIcon(buffTable[1][0]), 1);
            }
            if (buffTable[2][0] > 0) {
                GameState.drawIcon(graphics, iconImage, GameState.screenWidth - 18, 5, 16, 16, DataTable.getIcon(4), 1);
            }
            if (pendingSkill != -1) {
                paintShop(graphics);
            }
            if (cursorIndex != -1) {
                paintMessage(graphics);
            }
            if (lastItem != -1) {
                paintSlide(graphics);
            }
            paintChat(graphics);
            if (GameState.levelName.equals("lv1jx2")) {
                if (GameState.layoutMode != 1) {
                    GameState.drawText(graphics, GameState.strings[73], GameState.screenWidth - Game.bigFont.stringWidth(GameState.strings[73]) - 2, GameState.screenHeight - 20, 3, true);
                } else {
                    GameState.drawText(graphics, GameState.strings[73], 5, GameState.screenHeight - 20, 3, true);
                }
            }
            if (endingTimer > 0) {
                // The ending wipe draws horizontal stripes every 20 pixels, growing one pixel per
                // frame. The dialog and logo appear only once the stripes reach 20 pixels and the
                // screen is fully covered.
                for (int row = 0; row < GameState.screenHeight / 20 + 2; row++) {
                    graphics.setColor(0);
                    graphics.fillRect(0, row * 20, GameState.screenWidth, endingTimer);
                }
                if (endingTimer < 20) {
                    endingTimer++;
                } else {
                    game.dialogBox.paint(graphics, 10, 20 + logoImage.getHeight());
                    graphics.drawImage(logoImage, (GameState.screenWidth - logoImage.getWidth()) / 2, 10, 0);
                    GameState.drawOverlay(graphics, 1);
                }
            }
            paintMode(graphics);
        } catch (Exception e) {
            System.out.println("pantUI:" + e.toString());
            e.printStackTrace();
        }
    }

    public final void startShake() {
        // Starting a shake while one is already running does nothing, so the current shake is not
        // restarted.
        if (blocked) {
            return;
        }
        blocked = true;
        hitCount = 16;
        hitLimit = 16;
    }

    public final void applyShake(Graphics graphics) {
        Object o = null;

        if (Game.verifyChecksumA()) {
            return;
        }
        if (blocked) {
            // The amplitude is recalculated every fourth frame as the frames left divided by 4,
            // and the direction flips every frame. The shake runs for 16 frames and fades from 4
            // down to 1.
            if (hitLimit % 4 == 0) {
                hitCount = (byte) (hitLimit / 4);
            }
            if (hitLimit % 2 == 0) {
                graphics.translate(0, hitCount);
            } else {
                graphics.translate(0, -hitCount);
            }
            hitLimit--;
            if (hitLimit == 0) {
                blocked = false;
                return;
            }
        } else {
            // When no shake is running, the graphics translation is left unchanged.
            graphics.translate(0, 0);
            return;
        }
    }

    /**
     * All images are loaded in one try block. If one file fails, the ones after it are left null.
     */
    public final void loadImages() {
        try {
            backImage2 = Image.createImage("/im/s_jiao.png");
            imgWalk = Image.createImage("/im/s_top.png");
            activeFrame = Image.createImage("/im/s_topselect.png");
            imgAttack2 = Image.createImage("/im/s_jian.png");
            goodsBackImage = Image.createImage("/im/s_goodsback.png");
            goodsSelectImage = Image.createImage("/im/s_goodsselect.png");
            cornerImage = Image.createImage("/im/s_jinengjian.png");
            imgButtons = Image.createImage("/im/s_word.png");
            digitFont = Image.createImage("/im/s_number.png");
            imgDigitsSmall = Image.createImage("/im/s_number1.png");
            imgDigits = Image.createImage("/im/s_number2.png");
            iconImage = Image.createImage("/im/s_icon.png");
            idleImage = Image.createImage("/im/yy_1.png");
            imgIcon2 = Image.createImage("/im/yy_2.png");
            hitImage = Image.createImage("/im/yy_3.png");
            headImage = Image.createImage("/im/herotou.png");
            imgIcon5 = Image.createImage("/im/ui_1.png");
            imgIcon6 = Image.createImage("/im/ui_2.png");
            iconB = Image.createImage("/im/ui_icon.png");
            backImage = Image.createImage("/im/ui_back.png");
            heroImage = Image.createImage("/im/ui_hero.png");
            iconC = Image.createImage("/im/u_s.png");
            bar0Image = Image.createImage("/im/b_0.png");
            bar1Image = Image.createImage("/im/b_1.png");
            bar2Image = Image.createImage("/im/b_2.png");
            imgArrows = Image.createImage("/im/s_word1.png");
            arrowImage = Image.createImage("/im/s_jt.png");
            GameState.bulletImage = Image.createImage("/im/bullet.png");
            logoImage = Image.createImage("/im/jj.png");
        } catch (IOException e) {
            IOException ex = e; e.printStackTrace();
        }
    }

    public final void paintPanel(Graphics graphics, int panelX, int panelY, int panelW, int panelH, boolean showHeader) {
        if (showHeader) {
            drawBevelRect(graphics, panelX + 3, panelY + panelH - 17, panelW - 6, 17, 6043930, 0, true);
        } else {
            drawBevelRect(graphics, panelX + 1, panelY + 1, panelW - 2, panelH - 2, 7688761, 0, true);
        }
        drawBevelRect(graphics, panelX + 1, panelY, panelW - 3, panelH, 3021319, 0, false);
        drawBevelRect(graphics, panelX + 3, panelY + 2, panelW - 7, panelH - 4, 3021319, 0, false);
        graphics.setColor(16775601);
        graphics.drawLine(panelX, panelY + 1, panelX + panelW - 2, panelY + 1);
        graphics.drawLine(panelX, panelY + panelH - 1, panelX + panelW - 2, panelY + panelH - 1);
        graphics.setColor(14454361);
        graphics.drawLine(panelX + 2, panelY + 2, panelX + 2, panelY + panelH - 4);
        graphics.drawLine(panelX + panelW - 3, panelY + 2, panelX + panelW - 3, panelY + panelH - 4);
        if (showHeader) {
            drawBevelRect(graphics, panelX + 4, panelY + panelH - 17, panelW - 9, 14, 6043930, 0, true);
            drawBevelRect(graphics, panelX + 4, panelY + 6, panelW - 9, panelH - 23, 12430971, 0, false);
            drawBevelRect(graphics, panelX + 5, panelY + 35, panelW - 10, panelH - 52, 11376491, 0, true);
            drawBevelRect(graphics, panelX + 5, panelY + 7, panelW - 10, 28, 7030057, 0, true);
            drawBevelRect(graphics, panelX + 10, panelY + 9, panelW - 20, 24, 3742472, 0, true);
            drawBevelRect(graphics, panelX + 4, panelY + 3, panelW - 9, 3, 2632231, 0, true);
        }
        // corner piece, mirrored into the other three corners
        graphics.drawImage(backImage2, panelX, panelY, 0);
        // Modes 2, 1 and 3 place the same corner image at the other three corners of the panel.
        GameState.drawTiled(backImage2, graphics, 0, 0, backImage2.getWidth(), backImage2.getHeight(), 2, panelX + panelW - backImage2.getWidth(), panelY, 0);
        GameState.drawTiled(backImage2, graphics, 0, 0, backImage2.getWidth(), backImage2.getHeight(), 1, panelX, panelY + panelH - backImage2.getHeight(), 0);
        GameState.drawTiled(backImage2, graphics, 0, 0, backImage2.getWidth(), backImage2.getHeight(), 3, panelX + panelW - backImage2.getWidth(), panelY + panelH - backImage2.getHeight(), 0);
        if (showHeader) {
            // attackStep cells are drawn 20 pixels apart. Each cell is clipped to 17 pixels and
            // shows the k-th 17-pixel frame of the strip.
            for (int k = 0; k < attackStep; k++) {
                graphics.setClip(panelX + 17 + k * 20, panelY + 13, 17, 16);
                graphics.drawImage(imgWalk, panelX + 17 + k * 20 - k * 17, panelY + 13, 0);
            }
            // The clip must be reset here, or later drawing would stay limited to the last cell.
            graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            if (cooldownB == 0) {
                // The selection frame is only drawn while cooldownB is 0. It is placed 2 pixels
                // outside the cell picked by phase.
                drawCorners(graphics, panelX + 17 - 2 + phase * 20, panelY + 13 - 2, 16, 16, 1);
            }
        }
    }
}
