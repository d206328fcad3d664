package unnamed;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.res.gfx.anim.AnimPlayer;
import engine.res.gfx.anim.DataTable;
import engine.res.gfx.anim.ItemGrid;
import engine.res.gfx.anim.Panel;
import engine.res.gfx.anim.SpriteSet;
import engine.res.io.ResourceFile;
import engine.scene.Camera;
import engine.scene.GameCanvas;

/**
 * Keeps the hero's combat, inventory, quest and HUD state and paints the hero-related overlays.
 * Actor 0 is the hero; actors 1 and 2 are created alongside it and flagged.
 */
public final class Hero extends GameCanvas {
    public byte formNum = 0;

    private Game game;
    private short keyMask = 0;
    private byte targetIndex = -1;
    private byte lockedTarget = -1;
    private byte pickedItem = -1;
    private byte pendingItem = -1;
    private byte pendingEvent = -1;
    public short energy = 200;
    public short maxEnergy = 200;
    public short attackCharge = 0;
    public short spirit = 100;
    public short attackPower = 40;
    public short energyCost = 1;
    public byte isFiring = 0;
    public byte levelCap = 100;
    public byte actState = 0;
    public byte actionLock = -1;
    public byte effectMode = -1;
    public byte attackTimer = 0;
    /**
     * Each row is one effect slot. Index [2] is a countdown decremented once per paintBackCanvas
     * call, and a positive value means the slot is live. Indexes [0] and [1] are the effect's
     * world position.
     */
    public short[][] effectRects = new short[5][4];
    public short[][] effectPoints = new short[5][4];
    public short[] hitSparks = new short[8];
    public short[] projectileIds = new short[3];

    private Image arrow;
    private Image imgEnergy;
    private Image imgHp;
    private Image imgLv;
    private Image imgHpBar;
    private Image imgProject;
    private Image imgShadow;
    private Image imgEnvelope;
    private Image imgFrame;
    private Image imgLogo;
    private Image imgHead;
    private Image imgPanel;
    private Image imgNumbers;
    private Image imgCursor;
    private Image formGamble;
    private Image formQueen;
    private Image formPaladin;
    public Image arrowImage;
    public byte attackDir = -1;

    public short[][] actionTable = new short[3][5];

    public int[][] counters = new int[2][4];

    public byte phase = 0;

    private byte attackStep = 6;
    private byte attackFrame = 0;
    private byte hitFrame = 0;
    private byte hurtStep = 0;
    private byte hurtFrame = 0;
    private byte selectionCount = 5;
    private byte selectionIndex = 0;
    private byte defendStep = 5;
    private byte comboLimit = 7;
    private byte comboCount = 3;
    private byte listCols = 1;
    private byte endFrame = 3;
    public byte[][] animIndex = new byte[2][5];
    public byte[][] animFrames = new byte[2][5];
    private byte animSpeed = 4;
    private byte animPhase = 0;
    private byte animTarget = -1;

    private boolean isActive = true;
    public boolean hasPower = false;
    public AnimPlayer secondInst;
    public SpriteSet spriteSet;
    public short[][] drawQueue = new short[20][3];
    public byte drawQueueSize = 0;

    public Image panelImage = null;
    public String heroName = "";

    public byte[] hitBoxX = new byte[20];
    public byte[] hitBoxY = new byte[21];
    public byte[] hitBoxW = new byte[20];
    public byte[] hitBoxH = new byte[20];

    public byte[] keyBuffer = new byte[10];
    public byte[] flags = new byte[2];
    /**
     * A slot whose [0] is -1 is treated as empty; the constructor marks every row that way.
     */
    public short[][] monsterTable = new short[15][6];
    public byte equipCapacity = -1;

    public Image idleImage;
    public Image imgIcon2;
    public Image hitImage;
    public Image headImage;
    public Image imgIcon5;
    public Image imgIcon6;
    public Image backImage;
    public Image iconB;
    public Image iconC;
    public Image iconD;
    public String hintText = "寻找出路";
    public String hintText2 = "跟踪不知名的博士找寻古墓的出口";
    public short[][] buffTable = new short[3][2];
    public short[] bonuses = new short[3];
    private Panel handler;
    public byte maxTime = 60;
    /**
     * 900 is 60 × 15, the same 15-ticks-per-unit scale used by the effect timers in
     * paintBackCanvas.
     */
    public short maxTimeTicks = 900;
    public byte curTime = 60;
    public short curTimeTicks = 900;
    public byte questPhase = 0;
    public boolean fired = false;
    public short pendingX = 0;
    public short pendingY = 0;
    public byte heroIndex = 0;
    public short posX = 0;
    public short posY = 0;
    public byte endingTimer = 0;
    public boolean pendingReset = false;

    public short lastKey = -1;
    String[] actionNames = {"使用", "丢弃", "合成"};
    Random random = new Random();

    private short shakeTimer = 0;

    private byte shakeOffset = 0;

    private boolean blocked = false;

    private byte hitCount = 0;
    private byte hitDelay = 0;
    public short recordTime = 9999;

    /**
     * Any exception during setup is only printed, so a failed resource load leaves a partly
     * initialised hero rather than aborting construction.
     */
    public Hero(Game g) {
        super(true);
        try {
            this.game = g;
            initActors(5, (byte)3);
            addActor(50, 50, (short)0, (byte)0, (byte)0, false, "", (byte)0, (byte)0, (byte)0);
            addActor(50, 50, (short)500, (byte)0, (byte)0, false, "", (byte)0, (byte)0, (byte)0);
            addActor(50, 50, (short)501, (byte)0, (byte)0, false, "", (byte)0, (byte)0, (byte)0);
            setActorFlag(1, true);
            setActorFlag(2, true);

            // Fill with -1 first so that every entry not assigned later (row 0, columns 3 and 4)
            // keeps reading as unset.
            for (int i = 0; i < this.actionTable.length; i++) {
                for (int j = 0; j < this.actionTable[0].length; j++) {
                    this.actionTable[i][j] = -1;
                }
            }

            this.counters[0][0] = 1;
            this.counters[0][1] = 0;
            this.counters[0][2] = 100;
            this.counters[1][0] = 1;
            this.counters[1][1] = 0;
            this.counters[1][2] = 100;

            loadImages();

            for (short i = 0; i < this.hitSparks.length; i++) {
                this.hitSparks[i] = -1;
            }

            for (short i = 0; i < this.projectileIds.length; i++) {
                this.projectileIds[i] = -1;
            }

            for (short i = 0; i < this.monsterTable.length; i++) {
                this.monsterTable[i][0] = -1;
            }

            DataTable.read("/im/goods.bin");
            ItemGrid.create(21, 1);
            ItemGrid.instance.setLayout(this.comboLimit, this.comboCount);
            ItemGrid.instance.setSelection(-1);

            // Only the first three columns get level 1; columns 3 and 4 stay 0.
            for (int i = 0; i < this.animIndex.length; i++) {
                for (int j = 0; j < 3; j++) {
                    this.animIndex[i][j] = 1;
                }
            }

            this.actionTable[1][0] = 23;
            this.actionTable[1][1] = 27;
            this.actionTable[1][2] = 31;
            this.actionTable[2][0] = 43;
            this.actionTable[2][1] = 47;
            this.actionTable[2][2] = 51;

            ResourceFile spriteFile = new ResourceFile("/im/sprite.dat");
            this.spriteSet = new SpriteSet();
            this.spriteSet.load(spriteFile);
            spriteFile.close();

            this.panelImage = Image.createImage("/im/tou.png");
            this.handler = new Panel("/im/hc.dat");
            this.handler.setLayout(this.listCols, this.endFrame);
            this.handler.setSelection(-1);

            // The reset is only flagged here and is carried out later, once the rest of the game
            // has been built.
            if (GameState.startMode == 1) {
                this.pendingReset = true;
            }
        } catch (Exception e) {
            System.out.println("NewHero:" + e.toString());
        }
    }

    /**
     * Releases the helper objects and drops every reference; the instance must not be used
     * afterwards. Any exception stops the remaining clean-up at that point, and it is only
     * printed.
     */
    public final void destroy() {
        try {
            for (int i = 0; i < this.actionNames.length; i++) {
                this.actionNames[i] = null;
            }
            this.actionNames = null;

            for (int i = 0; i < this.chatLines.length; i++) {
                this.chatLines[i] = null;
            }
            this.chatLines = null;

            this.effectRects = null;
            this.effectPoints = null;
            this.hitSparks = null;
            this.projectileIds = null;
            this.actionTable = null;
            this.counters = null;
            this.animIndex = null;
            this.animFrames = null;
            this.drawQueue = null;
            this.hitBoxX = null;
            this.hitBoxY = null;
            this.hitBoxW = null;
            this.hitBoxH = null;
            this.keyBuffer = null;
            this.flags = null;
            this.monsterTable = null;
            this.buffTable = null;
            this.bonuses = null;
            this.random = null;
            this.messageText = null;

            // Each helper is released before its field is nulled, because nulling first would lose
            // the only handle to it.
            this.secondInst.dispose();
            this.secondInst = null;

            this.spriteSet.unload();
            this.spriteSet = null;

            this.handler.release();
            this.handler = null;

            this.game = null;
            this.heroName = null;
            this.hintText = null;
            this.hintText2 = null;
            this.chatTimers = null;
            this.arrow = null;
            this.imgEnergy = null;
            this.imgHp = null;
            this.imgLv = null;
            this.imgHpBar = null;
            this.imgProject = null;
            this.imgShadow = null;
            this.imgEnvelope = null;
            this.imgFrame = null;
            this.imgLogo = null;
            this.imgHead = null;
            this.imgPanel = null;
            this.imgNumbers = null;
            this.imgCursor = null;
            this.formGamble = null;
            this.formQueen = null;
            this.formPaladin = null;
            this.arrowImage = null;
            this.panelImage = null;
            this.idleImage = null;
            this.imgIcon2 = null;
            this.hitImage = null;
            this.headImage = null;
            this.imgIcon5 = null;
            this.imgIcon6 = null;
            this.backImage = null;
            this.iconB = null;
            this.iconC = null;
            this.iconD = null;
        } catch(Exception e) {
            System.out.println("DestroyHero==" + e.toString());
        }
    }

    /**
     * Actions are stored three per index, with the variant chosen by actState. actState 0 gives
     * +0, 1 gives +1, and 2 or 3 gives +2. For example, actIndex 2 with actState 1 gives action 7.
     * Only actState 2 switches the actor mode on.
     */
    public final void setHeroNextAct(int actIndex) {
        int newAct = 0;

        try {
            newAct = actIndex * 3;
            if (this.actState == 1) {
                newAct++;
            } else if (this.actState == 2 || this.actState == 3) {
                newAct += 2;
            }

            // The mode must be set before the action, so that the queued action is picked up under
            // the matching mode.
            if (this.actState < 2) {
                setActorMode(this.heroIndex, false);
            } else if (this.actState == 2) {
                setActorMode(this.heroIndex, true);
            } else {
                setActorMode(this.heroIndex, false);
            }

            setActorNextAction(this.heroIndex, (byte) newAct);
        } catch (Exception e) {
            System.out.println("Act=" + newAct);
            System.out.println("SetHeroNextAct=" + e.toString());
        }
    }

    /**
     * Same index mapping as setHeroNextAct, but the action is applied immediately from frame 0
     * instead of being queued.
     */
    public final void setHeroAct(int actIndex) {
        int newAct = 0;

        try {
            newAct = actIndex * 3;
            if (this.actState == 1) {
                newAct++;
            } else if (this.actState == 2 || this.actState == 3) {
                newAct += 2;
            }

            if (this.actState < 2) {
                setActorMode(this.heroIndex, false);
            } else if (this.actState == 2) {
                setActorMode(this.heroIndex, true);
            } else {
                setActorMode(this.heroIndex, false);
            }

            setActorAction(this.heroIndex, newAct, 0);
        } catch(Exception e) {
            System.out.println("Act=" + newAct);
            System.out.println("SetHeroAct=" + e.toString());
        }
    }

    /**
     * Inverts the ×3 mapping used by setHeroAct, dropping the variant. For example, action 7 gives
     * direction 2.
     */
    public final byte getDirection() {
        return (byte)(getActorAction(this.heroIndex) / 3);
    }

    /**
     * Full-screen flash and slide-in of the current form picture, driven by actionLock. The value
     * -1 means it is inactive, and the level "lv1jx1" never shows it.
     */
    public final void paintTransition(Graphics g) {
        int offsetX;

        if (this.actionLock == -1) {
            return;
        }

        if (GameState.levelName.equals("lv1jx1")) {
            return;
        }

        g.setColor(0xFFFFFF);

        // Even steps flash black and odd steps flash white, so the background alternates as
        // actionLock advances.
        if (this.actionLock % 2 == 0) {
            g.setColor(0);
        } else {
            g.setColor(255, 255, 255);
        }

        g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        offsetX = 0;

        // Below 4 the picture slides in from the right. With a 240-pixel-wide screen, step 1 gives
        // 60 × 3 = 180 and step 3 gives 60. Step 4 rewinds actionLock to 0 with the offset at 0.
        // Steps above 4 give negative offsets, for example step 6 gives -120, which moves the
        // picture off to the left.
        if (this.actionLock < 4) {
            offsetX = GameState.screenWidth / 4 * (4 - this.actionLock);
        } else if (this.actionLock == 4) {
            this.actionLock = 0;
        } else if (this.actionLock > 4) {
            offsetX = GameState.screenWidth / 4 * (4 - this.actionLock);
        }

        if (this.formNum == 0) {
            g.drawImage(this.formGamble, offsetX, (GameState.screenHeight - this.formQueen.getHeight()) / 2, 0);
        } else if (this.formNum == 1) {
            g.drawImage(this.formQueen, offsetX, (GameState.screenHeight - this.formQueen.getHeight()) / 2, 0);
        } else if (this.formNum == 2) {
            g.drawImage(this.formPaladin, offsetX, (GameState.screenHeight - this.formPaladin.getHeight()) / 2, 0);
        }
    }

    /**
     * Advances every live effect slot by one tick and spawns its projectiles on set ticks. Slot 0
     * only counts down; it spawns nothing.
     */
    public final void paintBackCanvas(Graphics g) {
        try {
            int offsetX;

            for (int i = 0; i < this.effectRects.length; i++) {
                if (this.effectRects[i][2] > 0) {
                    this.effectRects[i][2]--;

                    // When any slot expires, effectMode goes back to -1.
                    if (this.effectRects[i][2] <= 0) {
                        if (i == 1 && this.effectMode == 0) {
                            this.effectMode = -1;
                        }

                        this.effectMode = -1;
                    }

                    if (i != 0) {
                        g.setColor(Math.abs(this.random.nextInt() % 255), Math.abs(this.random.nextInt() % 255), Math.abs(this.random.nextInt() % 255));
                        offsetX = 0;
                        // The slot's level selects its data rows. Row 49 + level gives the value
                        // passed to slot 4's spawns, and row 50 + level gives slot 2's damage and
                        // duration.
                        byte heroLevel = this.animIndex[1][i];
                        offsetX = DataTable.getValue(49 + heroLevel);

                        if (i == 2) {
                            int damage = DataTable.getValue(50 + heroLevel);

                            // spawn projectiles on a ring around the effect centre; the trig tables hold 120 steps scaled by 1000
                            if (heroLevel == 1 && this.effectRects[i][2] == DataTable.getField(50 + heroLevel, 5) * 15 - 3) {
                                for (int j = 0; j < 4; j++) {
                                    short projX = (short)(this.effectRects[2][0] + 30 * SpriteList.cosTable[(14 + j * 30) % 120] / 1000);
                                    // Sine is subtracted because screen y grows downward. The
                                    // extra 20 shifts the ring's centre below the stored point.
                                    // The division by 1000 undoes the table scaling, so 30 × 1000
                                    // / 1000 places a projectile 30 pixels out.
                                    short projY = (short)(this.effectRects[2][1] + 20 - 30 * SpriteList.sinTable[(14 + j * 30) % 120] / 1000);
                                    this.game.effects.addActor(projX, projY, (short)302, (byte)0, (byte)0, false, String.valueOf(damage), (byte)0, (byte)heroLevel, (byte)0);
                                }
                            } else if (heroLevel == 1 && this.effectRects[i][2] == DataTable.getField(50 + heroLevel, 5) * 15 - 15) {
                                for (int j = 0; j < 4; j++) {
                                    short projX = (short)(this.effectRects[2][0] + 60 * SpriteList.cosTable[(29 + j * 30) % 120] / 1000);
                                    short projY = (short)(this.effectRects[2][1] + 20 - 60 * SpriteList.sinTable[(29 + j * 30) % 120] / 1000);
                                    this.game.effects.addActor(projX, projY, (short)302, (byte)0, (byte)0, false, String.valueOf(damage), (byte)0, (byte)heroLevel, (byte)0);
                                }
                            }

                            // Level 2 spawns 6 projectiles 60 degrees apart at radius 40, then 8
                            // projectiles 45 degrees apart at radius 70.
                            if (heroLevel == 2 && this.effectRects[i][2] == DataTable.getField(50 + heroLevel, 5) * 15 - 3) {
                                for (int j = 0; j < 6; j++) {
                                    short projX = (short)(this.effectRects[2][0] + 40 * SpriteList.cosTable[(4 + j * 20) % 120] / 1000);
                                    short projY = (short)(this.effectRects[2][1] + 20 - 40 * SpriteList.sinTable[(4 + j * 20) % 120] / 1000);
                                    this.game.effects.addActor(projX, projY, (short)302, (byte)0, (byte)0, false, String.valueOf(damage), (byte)0, (byte)heroLevel, (byte)0);
                                }
                            } else if (heroLevel == 2 && this.effectRects[i][2] == DataTable.getField(50 + heroLevel, 5) * 15 - 15) {
                                for (int j = 0; j < 8; j++) {
                                    short projX = (short)(this.effectRects[2][0] + 70 * SpriteList.cosTable[(9 + j * 15) % 120] / 1000);
                                    short projY = (short)(this.effectRects[2][1] + 20 - 70 * SpriteList.sinTable[(9 + j * 15) % 120] / 1000);
                                    this.game.effects.addActor(projX, projY, (short)302, (byte)0, (byte)0, false, String.valueOf(damage), (byte)0, (byte)heroLevel, (byte)0);
                                }
                            }

                            // Level 3 and above spawn 8 projectiles at radius 50, then 10
                            // projectiles 36 degrees apart (12 entries each) at radius 90.
                            if (heroLevel >= 3 && this.effectRects[i][2] == DataTable.getField(50 + heroLevel, 5) * 15 - 3) {
                                for (int j = 0; j < 8; j++) {
                                    short projX = (short)(this.effectRects[2][0] + 50 * SpriteList.cosTable[(14 + j * 15) % 120] / 1000);
                                    short projY = (short)(this.effectRects[2][1] + 20 - 50 * SpriteList.sinTable[(14 + j * 15) % 120] / 1000);
                                    this.game.effects.addActor(projX, projY, (short)302, (byte)0, (byte)0, false, String.valueOf(damage), (byte)0, (byte)heroLevel, (byte)0);
                                }
                            } else if (heroLevel >= 3 && this.effectRects[i][2] == DataTable.getField(50 + heroLevel, 5) * 15 - 15) {
                                for (int j = 0; j < 10; j++) {
                                    short projX = (short)(this.effectRects[2][0] + 90 * SpriteList.cosTable[(9 + j * 12) % 120] / 1000);
                                    short projY = (short)(this.effectRects[2][1] + 20 - 90 * SpriteList.sinTable[(9 + j * 12) % 120] / 1000);
                                    this.game.effects.addActor(projX, projY, (short)302, (byte)0, (byte)0, false, String.valueOf(damage), (byte)0, (byte)heroLevel, (byte)0);
                                }
                            }
                        } else if (i == 4 && this.effectRects[i][2] % 15 == 0 && this.effectRects[i][2] != 0) {
                            if (heroLevel == 1) {
                                for (int j = 0; j < 6; j++) {
                                    this.game.effects.addActor(this.effectRects[i][0], this.effectRects[i][1], (short)306, (byte)0, (byte)0, false, String.valueOf(offsetX), (byte)(19 + j * 20), (byte)heroLevel, (byte)0);
                                }
                            } else if (heroLevel == 2) {
                                for (int j = 0; j < 8; j++) {
                                    this.game.effects.addActor(this.effectRects[i][0], this.effectRects[i][1], (short)306, (byte)0, (byte)0, false, String.valueOf(offsetX), (byte)(14 + j * 15), (byte)heroLevel, (byte)0);
                                }
                            } else if (heroLevel >= 3) {
                                for (int j = 0; j < 10; j++) {
                                    this.game.effects.addActor(this.effectRects[i][0], this.effectRects[i][1], (short)306, (byte)0, (byte)0, false, String.valueOf(offsetX), (byte)(11 + j * 12), (byte)heroLevel, (byte)0);
                                }
                            }
                        }
                    }
                }
            }
        } catch(Exception e) {
            System.out.println("paintBackCanvas:" + e.toString());
        }
    }

    /**
     * Draws the overlay chosen by actionLock. Positions are world coordinates minus the camera, so
     * the overlay follows the hero on screen.
     */
    public final void paintSpecialEffect(Graphics g) {
        if (GameState.levelName.equals("lv1jx1")) {
            return;
        }

        if (this.actionLock == 1) {
            g.setColor(4227312);
            g.fillArc(getActorX(this.heroIndex) - 25 - Camera.getX(), getActorY(this.heroIndex) - 35 - Camera.getY(), 53, 53, 0, 360);
            g.setColor(7401712);
            g.fillArc(getActorX(this.heroIndex) - 12 - Camera.getX(), getActorY(this.heroIndex) - 22 - Camera.getY(), 6, 6, 0, 360);
            g.fillArc(getActorX(this.heroIndex) - 9 - Camera.getX(), getActorY(this.heroIndex) - 19 - Camera.getY(), 21, 21, 0, 360);
            g.setColor(15790320);
            g.fillArc(getActorX(this.heroIndex) - 11 - Camera.getX(), getActorY(this.heroIndex) - 21 - Camera.getY(), 4, 4, 0, 360);
            g.fillArc(getActorX(this.heroIndex) - 8 - Camera.getX(), getActorY(this.heroIndex) - 18 - Camera.getY(), 19, 19, 0, 360);
            g.setColor(5288176);
            g.drawArc(getActorX(this.heroIndex) - 24 - Camera.getX(), getActorY(this.heroIndex) - 34 - Camera.getY(), 30, 30, 0, 360);

        } else if (this.actionLock == 2) {
            g.setColor(4227312);
            g.drawArc(getActorX(this.heroIndex) - 36 - 3 - Camera.getX(), getActorY(this.heroIndex) - 35 - 17 - Camera.getY(), 76, 76, 0, 360);
            g.setColor(7401712);
            g.drawArc(getActorX(this.heroIndex) - 53 - Camera.getX(), getActorY(this.heroIndex) - 53 - 15 - Camera.getY(), 106, 106, 0, 360);

        } else if (this.actionLock == 5 || this.actionLock == 6) {
            g.setColor(3541058);
            g.fillRect(getActorX(this.heroIndex) - 16 - Camera.getX(), 0, 33, getActorY(this.heroIndex) - Camera.getY());
            g.setColor(5510512);
            g.fillRect(getActorX(this.heroIndex) - 10 - Camera.getX(), 0, 18, getActorY(this.heroIndex) - Camera.getY());
            g.setColor(7681689);
            g.fillRect(getActorX(this.heroIndex) - 5 - Camera.getX(), 0, 6, getActorY(this.heroIndex) - Camera.getY());
            g.fillRect(getActorX(this.heroIndex) + 3 - Camera.getX(), 0, 2, getActorY(this.heroIndex) - Camera.getY());

        } else if (this.actionLock == 7) {
            g.setColor(3541058);
            g.fillRect(getActorX(this.heroIndex) - 5 - Camera.getX(), 0, 10, getActorY(this.heroIndex) - Camera.getY());
            g.setColor(5510512);
            g.fillRect(getActorX(this.heroIndex) - 4 - Camera.getX(), 0, 8, getActorY(this.heroIndex) - Camera.getY());
            g.setColor(7681689);
            g.fillRect(getActorX(this.heroIndex) - 2 - Camera.getX(), 0, 4, getActorY(this.heroIndex) - Camera.getY());
        }
    }


    public byte menuIndex = 0;
    public byte menuPage = 1;
    public byte menuMax = 1;
    public byte menuOffset = 0;

    public short attackBonus = 0;
    public short attackLow = 0;
    public short bonus = 0;
    public boolean canUse = true;
    public byte listLength = 18;
    public byte cursorInList = 0;
    public byte cursorInPage = 0;
    public byte rowMax = 5;
    public byte colMax = 4;
    public byte cursorIndex = -1;
    public byte cursorState = 0;

    public String messageText = null;
    public short messageX = 0;
    public short messageY = 0;
    public String[] chatLines = new String[3];
    public byte[] chatTimers = new byte[3];
    public byte lastItem = -1;
    public byte lastAction = 0;
    public byte keyCode = -1;
    public byte fixedIndex = -1;
    public byte repeatCount = 0;

    public byte choice = 0;
    public byte modeStep = 0;

}
