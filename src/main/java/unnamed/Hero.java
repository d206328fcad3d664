/*
 * Runs the player hero on top of GameCanvas, which holds the three actor slots used for the hero's
 * forms, and draws the hero's HUD and overlays. setPressedKey only records key flags.
 * handleKeyPress later reads them and gives the key to the first open overlay (ending, offer,
 * death screen, hint, message, status menu) before it handles walking, attacking, form switching
 * and quick-slot use. useSlot and onKey apply items and skills to shared state such as energy,
 * attackCharge, bonuses, buffTable, actionTable and skillLevels; update then ticks skill areas,
 * buffs and gauges, moves the hero and keeps it and the camera inside the map. paintHud draws the
 * HUD and each overlay in a fixed order, beginHero places the hero by map name and clears per-map
 * state, and destroy drops the references.
 */
package unnamed;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.base.store.SaveStore;
import engine.res.gfx.anim.AnimPlayer;
import engine.res.gfx.anim.DataTable;
import engine.res.gfx.anim.Inventory;
import engine.res.gfx.anim.Panel;
import engine.res.gfx.anim.SpriteSet;
import engine.res.io.ResourceFile;
import engine.map.Camera;
import engine.map.GameCanvas;

/**
 * The player-controlled hero with its status menu and HUD: it keeps the hero's combat, inventory,
 * quest and HUD state and paints the hero-related overlays.
 *
 * Actor 0 is the hero; actors 1 and 2 are created alongside it and flagged. The drawn sprite is
 * always addressed through heroIndex, which switchStance keeps equal to form (0 normal, 1 and 2
 * the two alternate forms). form picks the behaviour set (1 and 2 have actions, 0 only draws a
 * marker), and facing is the direction used to place spawns: 0 above, 1 below, 2 left, 3 right.
 *
 * The hero's state covers energy, attack charge, stat bonuses, timed buffs, skill levels, reward
 * flags and the per-form quick-slot table that useSlot dispatches on.
 *
 * onKey drives the status menu as a small state machine: phase picks the page (0 skills, 1 bag, 2
 * hint, 3 upgrade tree, 4 system, 5 crafting, 6 shop) and menuDepth is the depth inside that page,
 * from 0 (tab bar) to 3 (confirm). paintStatusMenu draws the pages on a fixed 176x200 panel.
 */
public final class Hero extends GameCanvas {
    public byte formNum = 0;

    // ======== 游戏核心引用 ========
    private GameScreen game;
    private short keyMask = 0;
    private byte targetIndex = -1;
    private byte lockedTarget = -1;
    private byte pickedItem = -1;
    private byte pendingItem = -1;
    private byte pendingEvent = -1;
    /**
     * Current energy. Item use and switchStance cap it at maxEnergy + bonuses[2], takeDamage
     * subtracts from it, and a value at or below 0 starts the death sequence. paintHud sets it
     * back to 0 if it went negative before drawing the bar.
     */
    public short energy = 200;
    /**
     * Base energy cap. switchStance resets it to 200, 260 or 140 for forms 0, 1 and 2, adding
     * energyBonus in billing mode 1. The effective cap used everywhere else is this value plus
     * bonuses[2].
     */
    public short maxEnergy = 200;
    /**
     * Charge that skills spend in useSlot. Items 3, 64 and 65 raise it, update adds one per call
     * in form 2, and takeDamage adds one per hit in form 1; every path clamps it to
     * maxAttackCharge.
     */
    public short attackCharge = 0;
    public short spirit = 100;
    public short attackPower = 40;
    public short energyCost = 1;
    public byte isFiring = 0;
    /**
     * Upper bound for charges. update puts charges back to this value when it goes above it or
     * below 0, and the skills page draws charges against it as a three-digit bar.
     */
    public byte levelCap = 100;
    public byte facing = 0;
    /**
     * Step of the form-switch flash that startFlash sets; -1 means no flash. update moves it up by
     * one while the hero act is 5 and sets it back to -1 otherwise. paintTransition and
     * paintSpecialEffect choose what to draw by its value, and takeDamage ignores hits while it is
     * above 0.
     */
    public byte actionLock = -1;
    public byte effectMode = -1;
    public byte attackTimer = 0;
    /**
     * Area state for the five form 2 skills, rows matching skillLevels[1]. Columns 0 and 1 hold
     * the centre, column 2 the ticks left and column 3 the starting ticks. paintBackCanvas counts
     * column 2 down, and update arms a row only while its column 2 is 0.
     */
    public short[][] effectRects = new short[5][4];
    /**
     * Form 1 counterpart of effectRects. handleAction sets only row 0 (columns 2 and 3) and update
     * counts only row 0 down, while useSlot refuses a form 1 skill while its own row's column 2 is
     * above 0.
     */
    public short[][] effectPoints = new short[5][4];
    /**
     * Object ids returned by topLayer.addObject for the sparks of form 2 action 0; the constructor
     * fills every entry with -1.
     */
    public short[] hitSparks = new short[8];
    /**
     * Ids of form 2 shots. handleAction writes into the first entry still holding -1 and fires
     * nothing when none is left, so at most three ids are held.
     */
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
    private Image form0Image;
    private Image form1Image;
    private Image form2Image;
    public Image arrowImage;
    public byte attackDir = -1;

    /**
     * Rows are indexed by form (0..2), columns by slot (0..4); -1 marks an empty slot, other values
     * are item or skill ids.
     */
    // ======== 技能系统 ========
    public short[][] actionTable = new short[3][5];

    /**
     * Row 0 is the form 1 skill tree and row 1 the form 2 tree. Column 1 is progress, column 2 the
     * progress needed (100 at start) and column 3 the unspent skill points; column 0 is set to 1
     * in the constructor. Spending a charge on the skills page adds 1 to column 1, and reaching
     * column 2 resets it and adds one point.
     */
    public int[][] counters = new int[2][4];

    public byte phase = 0;

    /**
     * Number of tabs drawn and reachable. With 6, right stops at phase 5, so the shop at phase 6
     * can only be reached after beginHero raises this to 7, which happens when a pending reset
     * runs in billing mode 1.
     */
    private byte tabCount = 6;
    private byte attackFrame = 0;
    private byte hitFrame = 0;
    /**
     * Number of entries the skills page cursor steps through. It is set to 4 whenever that page is
     * entered from the tab bar.
     */
    private byte choice2Count = 0;
    private byte hurtFrame = 0;
    /**
     * Bound for moving right in the skill binding submenu, so menuRow stays within 0..4 there.
     */
    private byte menuRowCount = 5;
    private byte selectionIndex = 0;
    private byte defendStep = 5;
    /**
     * Bag grid size. It is passed to Inventory.bag.setLayout and used by paintStatusMenu to turn a
     * cursor into a cell; 7 columns by 3 rows gives the 21 slots the constructor creates.
     */
    private byte bagColumns = 7;
    private byte bagRows = 3;
    /**
     * Crafting list layout: one column with three visible rows of 28 px each.
     */
    private byte listCols = 1;
    private byte listRows = 3;
    /**
     * Committed skill levels, row 0 for form 1 skills and row 1 for form 2, five skills each. The
     * constructor sets the first three skills to 1 and leaves the last two at 0, which the menus
     * treat as locked. Action ids and DataTable rows are derived from these levels.
     */
    public byte[][] skillLevels = new byte[2][5];
    /**
     * Working copy edited on the upgrade page. onKey copies skillLevels into it on every key at
     * depth 0 and writes it back only when the confirm popup is accepted.
     */
    public byte[][] skillDraft = new byte[2][5];
    /**
     * Highest skill level, and also the number of DataTable rows each skill's levels take. Level L
     * of skill r in tree 0 is row 22 + r * 4 + L, the same number as its action id.
     */
    private byte maxSkillLevel = 4;
    /**
     * Points moved into skillDraft since the upgrade page was entered or last confirmed;
     * cancelling the confirm popup returns this many points to counters[choice2][3].
     */
    private byte pointsSpent = 0;
    /**
     * Bag cursor whose description is currently in dialogBox. -1 forces a rebuild, and onKey sets
     * it to -1 when the bag page is entered.
     */
    private byte describedCursor = -1;

    private boolean isActive = true;
    /**
     * Lets the form 1 chain go on from act 6 into act 7 when attack is pressed again;
     * handleKeyPress reads it.
     */
    public boolean comboHit = false;
    public AnimPlayer animPlayer;
    public SpriteSet spriteSet;
    /**
     * Shadow markers for the current frame, each holding x, y and a type from 0 to 2 that picks
     * shadow1Image, shadow2Image or shadow3Image.
     */
    public short[][] drawQueue = new short[20][3];
    public byte drawQueueSize = 0;

    public Image portraitSheet = null;
    public String heroName = "";

    public byte[] objectFlags = new byte[20];
    /**
     * Entries are indexed by npcLayer.indexOf. Delivering a carried object sets its entry to 1,
     * and beginHero reads entry 0 when entering lv3gm1.
     */
    public byte[] switchFlags = new byte[21];
    /**
     * One-time script flags. beginHero runs ts9, ts15, ts16 and ts17 only while entries 9, 15, 16
     * and 17 are 0, and sets them to 1 afterwards.
     */
    public byte[] eventFlags = new byte[20];
    public byte[] hitBoxH = new byte[20];

    public byte[] keyBuffer = new byte[10];
    public byte[] flags = new byte[2];
    /**
     * In this class only column 0 is touched: the constructor and beginHero set it to -1 for every
     * row.
     */
    public short[][] respawnQueue = new short[15][6];
    public byte equipCapacity = -1;

    public Image shadow1Image;
    public Image shadow2Image;
    public Image shadow3Image;
    public Image headImage;
    public Image hudLeftImage;
    public Image hudRightImage;
    public Image slotBackImage;
    public Image toolbarImage;
    public Image lockedImage;
    public Image iconD;
    /**
     * Title drawn on the hint page. setTexts replaces it together with hintText2, the body that
     * onKey lays out into dialogBox while the hint tab is selected.
     */
    public String hintText = "寻找出路";
    public String hintText2 = "跟踪不知名的博士找寻古墓的出口";
    /**
     * Row 0 tracks the range buff (ids 69..71), row 1 the damage buff (ids 66..68), row 2 the item 4
     * timer; column 0 holds the active id or timer, column 1 the remaining time.
     */
    // ======== 状态增益/加成系统 ========
    public short[][] buffTable = new short[3][2];
    /**
     * Index 0 adds to attackPoints, 1 to defencePoints, 2 to maxEnergy; every cap check compares base
     * plus bonus, never the base alone.
     */
    public short[] bonuses = new short[3];
    private Panel craftList;
    public byte maxTime = 60;
    public short maxTimeTicks = 900;
    /**
     * timeTicks counts up by one per update call until it reaches timeScale * 15, which is 900
     * with the default of 60. Form 2 needs the full count, and the right toolbar gauge draws the
     * fraction reached.
     */
    public byte timeScale = 60;
    public short timeTicks = 900;
    /**
     * When this is 1, the next select or confirm key saves the game to Globals.saveSlot, shows
     * message 10 and moves it to 2, so the save happens once.
     */
    public byte questPhase = 0;
    /**
     * Set by the attack key in form 2 and cleared by handleAction when it fires, so one press
     * gives at most one shot.
     */
    public boolean fired = false;
    /**
     * Spawn point for the next beginHero. It is used only when both values are non-zero and is
     * then cleared, so a point on row 0 or column 0 falls through to the per-map placement.
     */
    public short pendingX = 0;
    public short pendingY = 0;
    public byte heroIndex = 0;
    /**
     * Copy of the hero position that switchStance takes before heroIndex changes, so the new
     * form's actor can be put where the old one stood.
     */
    public short posX = 0;
    public short posY = 0;
    /**
     * A value above 0 runs the ending overlay. paintHud raises it by one per frame up to 20, and
     * handleKeyPress swallows keys while it is set.
     */
    public byte endingTimer = 0;
    /**
     * Set in the constructor when billing mode is 1; the next beginHero uses it and clears it.
     */
    public boolean pendingReset = false;

    /**
     * monsterLayer index of the boss whose health bar paintHud draws on three maps; beginHero
     * clears it to -1.
     */
    public short bossIndex = -1;
    String[] actionNames = {"使用", "丢弃", "合成"};
    Random random = new Random();

    private short shakeTimer = 0;

    /**
     * Vertical offset of the head strip in the HUD. paintHud moves it by 3 px per frame toward 0,
     * -18 or -36 for forms 0, 1 and 2, so the strip scrolls to the current form's frame.
     */
    private byte shakeOffset = 0;

    /**
     * True while applyShake runs a shake; startShake ignores calls while it is set, so a running
     * shake is not restarted.
     */
    private boolean shaking = false;

    /**
     * Current shake offset in pixels. applyShake recomputes it as shakeFrames / 4 every fourth
     * frame.
     */
    private byte shakeAmplitude = 0;
    private byte hitDelay = 0;
    public short recordTime = 9999;
    /**
     * Count of open popups (status menu and offer dialog), recomputed at the start of each
     * paintHud.
     */
    public byte popupCount = 0;

    /**
     * Builds the hero: it loads the canvas, adds three actors and hides two, fills the tables,
     * loads images, item data, sprites and the crafting list. Any exception is caught and printed,
     * so a failed step leaves every field set after it at its default.
     */
    public Hero(GameScreen g) {
        super(true);
        try {
            this.game = g;
            // load runs first; the three addObject calls then add actors in order so that they
            // take indexes 0, 1 and 2, which heroIndex and form rely on.
            load(5, (byte)3);
            addObject(50, 50, (short)0, (byte)0, (byte)0, false, "", (byte)0, (byte)0, (byte)0);
            addObject(50, 50, (short)500, (byte)0, (byte)0, false, "", (byte)0, (byte)0, (byte)0);
            addObject(50, 50, (short)501, (byte)0, (byte)0, false, "", (byte)0, (byte)0, (byte)0);
            // Actors 1 and 2 start hidden; paintVisible later recomputes which actors are hidden
            // from heroIndex on every paint.
            setRemoved(1, true);
            setRemoved(2, true);

            // All 15 quick slots (3 forms x 5 slots) start empty at -1 before the default skills
            // are written below.
            for (int i = 0; i < this.actionTable.length; i++) {
                for (int j = 0; j < this.actionTable[0].length; j++) {
                    this.actionTable[i][j] = -1;
                }
            }

            // Both skill trees start with progress 0 of 100 and no unspent points in column 3.
            this.counters[0][0] = 1;
            this.counters[0][1] = 0;
            this.counters[0][2] = 100;
            this.counters[1][0] = 1;
            this.counters[1][1] = 0;
            this.counters[1][2] = 100;

            // Images must be loaded before paintHud or paintStatusMenu draw; loadImages prints an
            // IOException and leaves the images it had not reached as null.
            loadImages();

            for (short i = 0; i < this.hitSparks.length; i++) {
                this.hitSparks[i] = -1;
            }

            for (short i = 0; i < this.projectileIds.length; i++) {
                this.projectileIds[i] = -1;
            }

            for (short i = 0; i < this.respawnQueue.length; i++) {
                this.respawnQueue[i][0] = -1;
            }

            DataTable.read("/im/goods.bin");
            // The bag is created with 21, which matches the 7 x 3 grid set just after; selection
            // -1 starts with nothing selected.
            Inventory.create(21, 1);
            Inventory.bag.setLayout(this.bagColumns, this.bagRows);
            Inventory.bag.setSelection(-1);

            // Only the first three skills of each tree start at level 1; skills 3 and 4 stay at 0,
            // which the menus treat as locked.
            for (int i = 0; i < this.skillLevels.length; i++) {
                for (int j = 0; j < 3; j++) {
                    this.skillLevels[i][j] = 1;
                }
            }

            // Default bindings: form 1 gets the level-1 ids of its first three skills (23, 27, 31)
            // and form 2 likewise (43, 47, 51), since each skill takes four consecutive ids, one
            // per level.
            this.actionTable[1][0] = 23;
            this.actionTable[1][1] = 27;
            this.actionTable[1][2] = 31;
            this.actionTable[2][0] = 43;
            this.actionTable[2][1] = 47;
            this.actionTable[2][2] = 51;

            // The sprite data is read through a ResourceFile that is closed as soon as spriteSet
            // has loaded it.
            ResourceFile spriteFile = new ResourceFile("/im/sprite.dat");
            this.animPlayer = new AnimPlayer();
            this.spriteSet = new SpriteSet();
            this.spriteSet.load(spriteFile);
            spriteFile.close();

            this.portraitSheet = Image.createImage("/im/tou.png");
            // The crafting list is built from its own data file and laid out as listCols x
            // listRows with no entry selected.
            this.craftList = new Panel("/im/hc.dat");
            this.craftList.setLayout(this.listCols, this.listRows);
            this.craftList.setSelection(-1);

            // In billing mode 1 the first beginHero call will restore saved state and raise
            // tabCount.
            if (Globals.billingMode == 1) {
                this.pendingReset = true;
            }
        } catch (Exception e) {
            System.out.println("NewHero:" + e.toString());
        }
    }

    /**
     * Releases the hero's references: arrays and images are set to null, and the anim player,
     * sprite set and crafting list are disposed first. Everything sits in one try, so an exception
     * partway stops the remaining releases and is printed.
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
            this.skillLevels = null;
            this.skillDraft = null;
            this.drawQueue = null;
            this.objectFlags = null;
            this.switchFlags = null;
            this.eventFlags = null;
            this.hitBoxH = null;
            this.keyBuffer = null;
            this.flags = null;
            this.respawnQueue = null;
            this.buffTable = null;
            this.bonuses = null;
            this.random = null;
            this.messageText = null;

            this.animPlayer.dispose();
            this.animPlayer = null;

            this.spriteSet.unload();
            this.spriteSet = null;

            this.craftList.release();
            this.craftList = null;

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
            this.form0Image = null;
            this.form1Image = null;
            this.form2Image = null;
            this.arrowImage = null;
            this.portraitSheet = null;
            this.shadow1Image = null;
            this.shadow2Image = null;
            this.shadow3Image = null;
            this.headImage = null;
            this.hudLeftImage = null;
            this.hudRightImage = null;
            this.slotBackImage = null;
            this.toolbarImage = null;
            this.lockedImage = null;
            this.iconD = null;
        } catch(Exception e) {
            System.out.println("DestroyHero==" + e.toString());
        }
    }

    /**
     * Actions are stored three per index, with the variant chosen by facing. facing 0 gives
     * +0, 1 gives +1, and 2 or 3 gives +2. For example, actIndex 2 with facing 1 gives action 7.
     * Only facing 2 switches the actor mode on.
     */
    public final void setHeroNextAct(int actIndex) {
        int newAct = 0;

        try {
            newAct = actIndex * 3;
            if (this.facing == 1) {
                newAct++;
            } else if (this.facing == 2 || this.facing == 3) {
                newAct += 2;
            }

            if (this.facing < 2) {
                setActorMode(this.heroIndex, false);
            } else if (this.facing == 2) {
                setActorMode(this.heroIndex, true);
            } else {
                setActorMode(this.heroIndex, false);
            }

            // Hands the act to setActorNextAction, while setHeroAct uses setAction with 0 as its
            // last argument; the index and mode steps are the same in both methods.
            setActorNextAction(this.heroIndex, (byte) newAct);
        } catch (Exception e) {
            System.out.println("Act=" + newAct);
            System.out.println("SetHeroNextAct=" + e.toString());
        }
    }

    /**
     * Same index and mode mapping as setHeroNextAct, but the act is applied through setAction.
     * Example: act 1 with facing 3 gives 1 * 3 + 2 = 5 with mode off; with facing 2 it also gives
     * 5 but with mode on.
     */
    public final void setHeroAct(int actIndex) {
        int newAct = 0;

        try {
            newAct = actIndex * 3;
            if (this.facing == 1) {
                newAct++;
            } else if (this.facing == 2 || this.facing == 3) {
                newAct += 2;
            }

            if (this.facing < 2) {
                setActorMode(this.heroIndex, false);
            } else if (this.facing == 2) {
                setActorMode(this.heroIndex, true);
            } else {
                setActorMode(this.heroIndex, false);
            }

            setAction(this.heroIndex, newAct, 0);
        } catch(Exception e) {
            System.out.println("Act=" + newAct);
            System.out.println("SetHeroAct=" + e.toString());
        }
    }

    /**
     * Inverts the ×3 mapping used by setHeroAct, dropping the variant. For example, action 7 gives
     * act 2.
     */
    public final byte getHeroAct() {
        // Integer division drops the variant, so actions 3, 4 and 5 all read as act 1, the act
        // handleKeyPress uses for walking, whatever the facing.
        return (byte)(actionOf(this.heroIndex) / 3);
    }

    /**
     * Draws the full-screen flash of a form switch while actionLock is set: even steps fill with
     * one colour and odd steps with another, and the current form's picture slides across. Example
     * on a 240 px screen: step 1 puts the picture at x 180, step 3 at 60 and step 6 at -120.
     */
    public final void paintTransition(Graphics g) {
        int offsetX;

        if (this.actionLock == -1) {
            return;
        }

        // The lv1jx1 map shows no flash at all.
        if (Globals.mapName.equals("lv1jx1")) {
            return;
        }

        g.setColor(0xFFFFFF);

        if (this.actionLock % 2 == 0) {
            g.setColor(0);
        } else {
            g.setColor(255, 255, 255);
        }

        g.fillRect(0, 0, Globals.screenWidth, Globals.screenHeight);
        offsetX = 0;

        // Step 4 puts actionLock back to 0 and draws the picture at x 0; at step 0 the offset is a
        // full screen width, and update then counts up from 1 again while act 5 lasts.
        if (this.actionLock < 4) {
            offsetX = Globals.screenWidth / 4 * (4 - this.actionLock);
        } else if (this.actionLock == 4) {
            this.actionLock = 0;
        } else if (this.actionLock > 4) {
            offsetX = Globals.screenWidth / 4 * (4 - this.actionLock);
        }

        if (this.form == 0) {
            g.drawImage(this.form0Image, offsetX, (Globals.screenHeight - this.form0Image.getHeight()) / 2, 0);
        } else if (this.form == 1) {
            g.drawImage(this.form1Image, offsetX, (Globals.screenHeight - this.form1Image.getHeight()) / 2, 0);
        } else if (this.form == 2) {
            g.drawImage(this.form2Image, offsetX, (Globals.screenHeight - this.form2Image.getHeight()) / 2, 0);
        }
    }

    /**
     * Ticks each effectRects row that has time left down by one per call and, for rows 2 and 4,
     * spawns projectiles into fxLayer at set ticks. Row 0 only counts down here. Exceptions are
     * printed and stop the pass.
     */
    public final void paintBackCanvas(Graphics g) {
        try {
            int offsetX;

            for (int i = 0; i < this.effectRects.length; i++) {
                if (this.effectRects[i][2] > 0) {
                    this.effectRects[i][2]--;

                    // When any row runs out, effectMode goes back to -1, whichever row it was.
                    if (this.effectRects[i][2] <= 0) {
                        if (i == 1 && this.effectMode == 0) {
                            this.effectMode = -1;
                        }

                        this.effectMode = -1;
                    }

                    // Rows 1..4 read their level from skillLevels[1] at the same index and take a
                    // damage text from DataTable.getValue(49 + level); row 4 passes that text with
                    // its shots.
                    if (i != 0) {
                        g.setColor(Math.abs(this.random.nextInt() % 255), Math.abs(this.random.nextInt() % 255), Math.abs(this.random.nextInt() % 255));
                        offsetX = 0;
                        byte heroLevel = this.skillLevels[1][i];
                        offsetX = DataTable.getValue(49 + heroLevel);

                        if (i == 2) {
                            // Row 2's damage comes from DataTable.getValue(50 + level), the same
                            // row whose column 5 sets the area's duration.
                            int damage = DataTable.getValue(50 + heroLevel);

                            // spawn projectiles on a ring around the effect centre; the trig tables hold 120 steps scaled by 1000
                            if (heroLevel == 1 && this.effectRects[i][2] == DataTable.get(50 + heroLevel, 5) * 15 - 3) {
                                // Each use fires two waves, keyed to ticks counting down from
                                // DataTable.get(50 + level, 5) * 15: the first 3 ticks in and the
                                // second 15 ticks in. Example with a table value of 4: the area
                                // starts at 60, so waves fire at 57 and 45.
                                for (int j = 0; j < 4; j++) {
                                    // Level 1 uses angle steps 30 apart out of 120, a quarter
                                    // turn: 4 shots 30 px out at steps 14, 44, 74 and 104. The y
                                    // subtracts the sine so positive angles go up the screen, and
                                    // the centre is moved down by 20 px.
                                    short projX = (short)(this.effectRects[2][0] + 30 * SpriteList.cosTable[(14 + j * 30) % 120] / 1000);
                                    short projY = (short)(this.effectRects[2][1] + 20 - 30 * SpriteList.sinTable[(14 + j * 30) % 120] / 1000);
                                    this.game.fxLayer.addObject(projX, projY, (short)302, (byte)0, (byte)0, false, String.valueOf(damage), (byte)0, (byte)heroLevel, (byte)0);
                                }
                            } else if (heroLevel == 1 && this.effectRects[i][2] == DataTable.get(50 + heroLevel, 5) * 15 - 15) {
                                for (int j = 0; j < 4; j++) {
                                    short projX = (short)(this.effectRects[2][0] + 60 * SpriteList.cosTable[(29 + j * 30) % 120] / 1000);
                                    short projY = (short)(this.effectRects[2][1] + 20 - 60 * SpriteList.sinTable[(29 + j * 30) % 120] / 1000);
                                    this.game.fxLayer.addObject(projX, projY, (short)302, (byte)0, (byte)0, false, String.valueOf(damage), (byte)0, (byte)heroLevel, (byte)0);
                                }
                            }

                            // Level 2: 6 shots at radius 40 stepping 20 from step 4, then a second
                            // wave of 8 at radius 70 stepping 15 from step 9.
                            if (heroLevel == 2 && this.effectRects[i][2] == DataTable.get(50 + heroLevel, 5) * 15 - 3) {
                                for (int j = 0; j < 6; j++) {
                                    short projX = (short)(this.effectRects[2][0] + 40 * SpriteList.cosTable[(4 + j * 20) % 120] / 1000);
                                    short projY = (short)(this.effectRects[2][1] + 20 - 40 * SpriteList.sinTable[(4 + j * 20) % 120] / 1000);
                                    this.game.fxLayer.addObject(projX, projY, (short)302, (byte)0, (byte)0, false, String.valueOf(damage), (byte)0, (byte)heroLevel, (byte)0);
                                }
                            } else if (heroLevel == 2 && this.effectRects[i][2] == DataTable.get(50 + heroLevel, 5) * 15 - 15) {
                                for (int j = 0; j < 8; j++) {
                                    short projX = (short)(this.effectRects[2][0] + 70 * SpriteList.cosTable[(9 + j * 15) % 120] / 1000);
                                    short projY = (short)(this.effectRects[2][1] + 20 - 70 * SpriteList.sinTable[(9 + j * 15) % 120] / 1000);
                                    this.game.fxLayer.addObject(projX, projY, (short)302, (byte)0, (byte)0, false, String.valueOf(damage), (byte)0, (byte)heroLevel, (byte)0);
                                }
                            }

                            // Level 3 and above: 8 shots at radius 50 stepping 15 from step 14,
                            // then 10 at radius 90 stepping 12 from step 9.
                            if (heroLevel >= 3 && this.effectRects[i][2] == DataTable.get(50 + heroLevel, 5) * 15 - 3) {
                                for (int j = 0; j < 8; j++) {
                                    short projX = (short)(this.effectRects[2][0] + 50 * SpriteList.cosTable[(14 + j * 15) % 120] / 1000);
                                    short projY = (short)(this.effectRects[2][1] + 20 - 50 * SpriteList.sinTable[(14 + j * 15) % 120] / 1000);
                                    this.game.fxLayer.addObject(projX, projY, (short)302, (byte)0, (byte)0, false, String.valueOf(damage), (byte)0, (byte)heroLevel, (byte)0);
                                }
                            } else if (heroLevel >= 3 && this.effectRects[i][2] == DataTable.get(50 + heroLevel, 5) * 15 - 15) {
                                for (int j = 0; j < 10; j++) {
                                    short projX = (short)(this.effectRects[2][0] + 90 * SpriteList.cosTable[(9 + j * 12) % 120] / 1000);
                                    short projY = (short)(this.effectRects[2][1] + 20 - 90 * SpriteList.sinTable[(9 + j * 12) % 120] / 1000);
                                    this.game.fxLayer.addObject(projX, projY, (short)302, (byte)0, (byte)0, false, String.valueOf(damage), (byte)0, (byte)heroLevel, (byte)0);
                                }
                            }
                        } else if (i == 4 && this.effectRects[i][2] % 15 == 0 && this.effectRects[i][2] != 0) {
                            // Angles 19 + j * 20 for 6 shots, 14 + j * 15 for 8 and 11 + j * 12
                            // for 10: each set spans the 120 steps evenly.
                            if (heroLevel == 1) {
                                for (int j = 0; j < 6; j++) {
                                    this.game.fxLayer.addObject(this.effectRects[i][0], this.effectRects[i][1], (short)306, (byte)0, (byte)0, false, String.valueOf(offsetX), (byte)(19 + j * 20), (byte)heroLevel, (byte)0);
                                }
                            } else if (heroLevel == 2) {
                                for (int j = 0; j < 8; j++) {
                                    this.game.fxLayer.addObject(this.effectRects[i][0], this.effectRects[i][1], (short)306, (byte)0, (byte)0, false, String.valueOf(offsetX), (byte)(14 + j * 15), (byte)heroLevel, (byte)0);
                                }
                            } else if (heroLevel >= 3) {
                                for (int j = 0; j < 10; j++) {
                                    this.game.fxLayer.addObject(this.effectRects[i][0], this.effectRects[i][1], (short)306, (byte)0, (byte)0, false, String.valueOf(offsetX), (byte)(11 + j * 12), (byte)heroLevel, (byte)0);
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
     * Draws rings or vertical beams around the hero's actor for the flash step in actionLock,
     * turning map positions into screen positions by subtracting Camera.getX and Camera.getY.
     * Steps 1 and 2 draw rings, 5 and 6 a wide beam, 7 a narrow one; any other step draws nothing,
     * and lv1jx1 draws nothing.
     */
    public final void paintSpecialEffect(Graphics g) {
        if (Globals.mapName.equals("lv1jx1")) {
            return;
        }

        if (this.actionLock == 1) {
            g.setColor(4227312);
            g.fillArc(getX(this.heroIndex) - 25 - Camera.getX(), getY(this.heroIndex) - 35 - Camera.getY(), 53, 53, 0, 360);
            g.setColor(7401712);
            g.fillArc(getX(this.heroIndex) - 12 - Camera.getX(), getY(this.heroIndex) - 22 - Camera.getY(), 6, 6, 0, 360);
            g.fillArc(getX(this.heroIndex) - 9 - Camera.getX(), getY(this.heroIndex) - 19 - Camera.getY(), 21, 21, 0, 360);
            g.setColor(15790320);
            g.fillArc(getX(this.heroIndex) - 11 - Camera.getX(), getY(this.heroIndex) - 21 - Camera.getY(), 4, 4, 0, 360);
            g.fillArc(getX(this.heroIndex) - 8 - Camera.getX(), getY(this.heroIndex) - 18 - Camera.getY(), 19, 19, 0, 360);
            g.setColor(5288176);
            g.drawArc(getX(this.heroIndex) - 24 - Camera.getX(), getY(this.heroIndex) - 34 - Camera.getY(), 30, 30, 0, 360);

        } else if (this.actionLock == 2) {
            g.setColor(4227312);
            g.drawArc(getX(this.heroIndex) - 36 - 3 - Camera.getX(), getY(this.heroIndex) - 35 - 17 - Camera.getY(), 76, 76, 0, 360);
            g.setColor(7401712);
            g.drawArc(getX(this.heroIndex) - 53 - Camera.getX(), getY(this.heroIndex) - 53 - 15 - Camera.getY(), 106, 106, 0, 360);

        } else if (this.actionLock == 5 || this.actionLock == 6) {
            g.setColor(3541058);
            // Each beam rectangle starts at screen y 0 and is as tall as the hero's screen y, so
            // the beam runs from the top of the screen down to the hero's origin.
            g.fillRect(getX(this.heroIndex) - 16 - Camera.getX(), 0, 33, getY(this.heroIndex) - Camera.getY());
            g.setColor(5510512);
            g.fillRect(getX(this.heroIndex) - 10 - Camera.getX(), 0, 18, getY(this.heroIndex) - Camera.getY());
            g.setColor(7681689);
            g.fillRect(getX(this.heroIndex) - 5 - Camera.getX(), 0, 6, getY(this.heroIndex) - Camera.getY());
            g.fillRect(getX(this.heroIndex) + 3 - Camera.getX(), 0, 2, getY(this.heroIndex) - Camera.getY());

        } else if (this.actionLock == 7) {
            g.setColor(3541058);
            g.fillRect(getX(this.heroIndex) - 5 - Camera.getX(), 0, 10, getY(this.heroIndex) - Camera.getY());
            g.setColor(5510512);
            g.fillRect(getX(this.heroIndex) - 4 - Camera.getX(), 0, 8, getY(this.heroIndex) - Camera.getY());
            g.setColor(7681689);
            g.fillRect(getX(this.heroIndex) - 2 - Camera.getX(), 0, 4, getY(this.heroIndex) - Camera.getY());
        }
    }


    /**
     * Set to 1 by shop entry 0; the shop then refuses that entry again.
     */
    public byte skillsUnlocked = 0;
    public byte menuPage = 1;
    /**
     * 1 until shop entry 1 sets it to 4; the shop refuses entry 1 once it holds 4.
     */
    public byte privilegeOne = 1;
    public byte menuOffset = 0;

    /**
     * Added to maxEnergy by switchStance in billing mode 1, and raised by 240 for each purchase of
     * shop entry 4.
     */
    public short energyBonus = 0;
    public short attackLow = 0;
    /**
     * Raised by 60 by shop entry 5 and added into the form 2 attack, 15 + attackBonus +
     * bonuses[0]; attackPoints grows by the same 60 at the same time.
     */
    public short attackBonus = 0;
    /**
     * Set by the shop's confirm step: false when the chosen entry is refused, and the next confirm
     * then goes back to the list instead of on to the purchase.
     */
    public boolean canUse = true;
    public byte listLength = 18;
    public byte cursorInList = 0;
    /**
     * Highlighted row among the rowMax visible shop rows; the chosen entry is cursorInPage +
     * optionScroll.
     */
    public byte cursorInPage = 0;
    /**
     * Visible rows in the shop list; optionScroll runs from 0 to optionCount - rowMax, which is 18
     * - 5 = 13 with the defaults.
     */
    public byte rowMax = 5;
    // 数字补零后的长度
    public byte colMax = 4;
    /**
     * Id of the toast message, -1 for none. showMessage sets it and paintMessage clears it after
     * 30 paints; while it is set, a select or confirm key in handleKeyPress dismisses it.
     */
    public byte messageId = -1;
    public byte messageTicks = 0;

    public String messageText = null;
    public short messageX = 0;
    public short messageY = 0;
    /**
     * Three chat lines with matching countdowns in chatTimers; a line is shown while its timer is
     * above 0.
     */
    public String[] chatLines = new String[3];
    public byte[] chatTimers = new byte[3];
    /**
     * Slide state of the hint panel: -1 hidden, 0 sliding in or shown, 1 sliding out. While it is
     * not -1, handleKeyPress sends keys to handleHintKey and takeDamage ignores hits.
     */
    public byte hintSlide = -1;
    /**
     * Pixels of the hint panel on screen, from 0 to 60 in steps of 15.
     */
    public byte hintOffset = 0;
    /**
     * Portrait frame drawn beside the hint panel; its sign also picks the side the portrait enters
     * from.
     */
    public byte hintPortrait = -1;
    /**
     * Code of the open offer dialog, -1 for none; while it is set, handleKeyPress gives every key
     * to handleOfferKey.
     */
    public byte offerId = -1;
    /**
     * Stored revives. A death with revives left opens offer 100, and accepting it spends one.
     */
    public byte revives = 0;

    /**
     * Set to 1 or 2 when offer 19 or offer 20 completes.
     */
    public byte choice = 0;
    /**
     * 0 while the offer's text is shown, 1 while loadScreen runs the offer's steps.
     */
    public byte offerStep = 0;
   // ======== 角色基础属性 ========
   public byte form = 0;
   /**
    * Last key code from setPressedKey. handleKeyPress acts on it and resetKeys clears it; the
    * release codes 10..15 are turned back to 0 as they arrive.
    */
   private short pressedKey = 0;
   /**
    * Each pending flag is -1 while its key is up and 1 after a press; the matching release code
    * sets it back to -1.
    */
   private byte pendingUp = -1;
   private byte pendingDown = -1;
   private byte pendingLeft = -1;
   private byte pendingRight = -1;
   /**
    * handleKeyPress also counts this up while fire is held, wrapping from 101 to 20, so a held key
    * keeps a value other than -1.
    */
   private byte pendingAction = -1;
   /**
    * Pending skill action, -1 for none. useSlot sets 6..10 for form 1 skills and 0, 1, 2, 4 or 5
    * for form 2 skills; update and handleAction consume it and set it back to -1.
    */
   public byte action = -1;
   public byte extraState = 0;
   private Image heroImage;
   private Image shadowImage;
   private Image effectImage;
   private Image weaponImage;
   private Image hudImage;
   private Image barImage;
   /**
    * -1 keeps the status menu closed and 0 opens it; while it is open handleKeyPress sends keys to
    * onKey and paintHud draws the menu.
    */
   public byte menuState = -1;
   private byte menuDepth = 0;
   /**
    * npcLayer object the hero carries, -1 for none. The next attack from standing or walking
    * delivers it: its count goes up by one, its named script runs and its switch flag is set.
    */
   public byte carriedItem = -1;
   public Image portraitImage;
   public Image itemImage;
   public Image menuImage;
   public byte energyScale = 60;
   /**
    * energyTicks counts up by one per update call to energyScale * 15 = 900. Form 1 needs the full
    * count, and the left toolbar gauge shows the fraction: 450 ticks gives 39 * (30 * 1000 / 60) /
    * 1000 = 19 px.
    */
   public short energyTicks = 900;
   /**
    * 0 while alive. takeDamage sets it to 1 on death, and paintDeath raises it by 10 per frame up
    * to half the screen height and then by 1 for ten more frames; the death screen takes keys once
    * it reaches half the height.
    */
   private short deathTimer = 0;

   /**
    * Puts the hero at (x, y) with a facing and moves the camera so the hero sits at a fixed screen
    * offset, chosen per screen size and kept inside the map. Example on a 176 x 208 screen with x
    * 300 and y 400: the camera goes to (202, 286) before the edge checks.
    */
   public final void placeHero(int x, int y, int state) {
      // Offsets for other screen sizes; the width and height checks below replace them for widths
      // 176, 208 and 320 and heights 208 and 240.
      int cameraX = x - 114;
      int cameraY = y - 150;
      if(Globals.screenHeight == 208) cameraY = y - 114;
      else if(Globals.screenHeight == 240) cameraY = y - 122;
      if(Globals.screenWidth == 176) cameraX = x - 98;
      else if(Globals.screenWidth == 320) cameraX = x - 150;
      else if(Globals.screenWidth == 208) cameraX = x - 110;

      // keep the camera inside the map
      if(cameraX < 0) cameraX = 0;
      else if(cameraX + Camera.viewWidth() > Camera.getMapWidth()) cameraX = Camera.getMapWidth() - Camera.viewWidth();
      if(cameraY < 0) cameraY = 0;
      else if(cameraY + Camera.viewHeight() > Camera.getMapHeight()) cameraY = Camera.getMapHeight() - Camera.viewHeight();

      // The camera moves only after the sprite is placed and facing is set; setHeroAct(0) then
      // starts the standing act in the facing direction.
      this.setPosition(this.heroIndex, x, y);
      this.facing = (byte)state;
      Camera.moveTo(cameraX, cameraY);
      this.setHeroAct(0);
   }

   /**
    * Stores the hint page title and body; onKey lays the body out into dialogBox when the hint tab
    * is selected.
    */
   public final void setTexts(String hint, String hint2) {
      this.hintText = null;
      this.hintText2 = null;
      this.hintText = hint;
      this.hintText2 = hint2;
   }

   /**
    * Prepares the hero for the current map: clears locks, pending actions and skill areas, puts
    * the hero at a fixed point chosen by Globals.mapName and, for most maps, by the value heroName
    * holds, and may start a map script. It then picks the hint texts and resets the menu, death,
    * key and ending state. Exceptions are printed with their stack trace.
    */
   public final void beginHero() {
      try {
         this.actionLock = -1;
         // A pending reset restores saved state only when Globals.billingMode is 1; the flag is cleared
         // in every mode so the restore runs at most once per request.
         if(this.pendingReset) {
            if(Globals.billingMode == 1) {
               this.tabCount = 7;
               Globals.restoreState(this.game);
            }

            this.pendingReset = false;
         }

         // Per-map state is cleared before placement, so a boss bar, pending action or carried
         // object from the previous map does not carry over.
         this.bossIndex = -1;
         this.action = -1;
         this.carriedItem = -1;

         // Setting column 2 to zero ends every running skill area, so paintBackCanvas stops
         // spawning and useSlot sees the skills as ready.
         for(int i = 0; i < this.effectPoints.length; ++i) {
            this.effectPoints[i][2] = 0;
            this.effectRects[i][2] = 0;
         }

         // A pending point set elsewhere wins over every map rule below and uses facing 0.
         if(this.pendingX != 0 && this.pendingY != 0) {
            this.placeHero(this.pendingX, this.pendingY, 0);
            this.pendingX = 0;
            this.pendingY = 0;
         } else if(Globals.mapName.equals("lv1jx1")) {
            this.placeHero(198, 708, 0);
            this.game.scriptPlayer.script.jumpTo("jq1");
         } else if(Globals.mapName.equals("lv1jx2")) {
            this.game.scriptPlayer.script.jumpTo("jx");
         } else if(Globals.mapName.equals("lv3gm1")) {
            // The heroName tests pick the entrance: each map has its named arrival points and a
            // default for any other value. Example: lv3gm1 with heroName lv3gm2 starts at (558,
            // 127) facing below, otherwise at (320, 580) facing above.
            if(this.heroName.equals("lv3gm2")) {
               this.placeHero(558, 127, 1);
            } else {
               this.placeHero(320, 580, 0);
               // Arriving on lv3gm1 by its default entrance also switches back to form 0, subject
               // to the same checks as a key-driven switch.
               if(this.form != 0) {
                  this.switchStance((byte)0);
               }
            }

            // Entries in switchFlags and eventFlags act as one-time flags; a script plays only while its
            // entry is 0 and the entry is then set to 1, so it does not play again on a later
            // visit.
            if(this.switchFlags[0] != 1) {
               this.game.scriptPlayer.script.jumpTo(Globals.mapName);
            }
         } else if(Globals.mapName.equals("lv3gm2")) {
            if(this.heroName.equals("lv3gm4")) {
               this.placeHero(396, 162, 1);
            } else {
               this.placeHero(403, 402, 0);
            }
         } else if(Globals.mapName.equals("lv3gm4")) {
            if(this.heroName.equals("lv3gm3")) {
               this.placeHero(55, 106, 0);
            } else {
               this.placeHero(79, 922, 0);
            }
         } else if(Globals.mapName.equals("lv3gm3")) {
            this.placeHero(220, 380, 0);
            if(this.eventFlags[9] == 0) {
               this.game.scriptPlayer.script.jumpTo("ts9");
               this.eventFlags[9] = 1;
            }
         } else if(Globals.mapName.equals("lv6")) {
            if(this.heroName.equals("lv8")) {
               this.placeHero(100, 50, 1);
            } else {
               this.placeHero(715, 597, 0);
            }
         } else if(Globals.mapName.equals("lv8")) {
            if(this.heroName.equals("lv11")) {
               this.placeHero(637, 733, 0);
            } else {
               this.placeHero(130, 746, 0);
            }
         } else if(Globals.mapName.equals("lv11")) {
            if(!this.heroName.equals("lv7zz")) {
               this.placeHero(197, 750, 0);
            } else {
               this.placeHero(166, 46, 0);
            }
         } else if(Globals.mapName.equals("lv7zz")) {
            if(!this.heroName.equals("lv2yz2")) {
               this.placeHero(65, 582, 3);
            } else {
               this.placeHero(181, 89, 1);
            }
         } else if(Globals.mapName.equals("lv2yz2")) {
            if(this.heroName.equals("lv1yz")) {
               this.placeHero(60, 68, 1);
            } else if(this.heroName.equals("lv2yz4")) {
               this.placeHero(278, 62, 1);
            } else if(this.heroName.equals("lv2yz3")) {
               this.placeHero(428, 85, 1);
            } else {
               this.placeHero(356, 423, 0);
            }
         } else if(Globals.mapName.equals("lv1yz")) {
            this.placeHero(181, 755, 0);
         } else if(Globals.mapName.equals("lv2yz3")) {
            this.placeHero(50, 177, 3);
         } else if(Globals.mapName.equals("lv2yz4")) {
            if(!this.heroName.equals("lv2yz5")) {
               this.placeHero(691, 591, 0);
            } else {
               this.placeHero(264, 45, 1);
            }
         } else if(Globals.mapName.equals("lv2yz5")) {
            this.placeHero(231, 444, 0);
            if(this.eventFlags[15] == 0) {
               this.game.scriptPlayer.script.jumpTo("ts15");
               this.eventFlags[15] = 1;
            }
         } else if(Globals.mapName.equals("lv16")) {
            if(!this.heroName.equals("lv2yz5")) {
               this.placeHero(66, 110, 3);
            } else {
               this.placeHero(36, 370, 3);
            }
         } else if(Globals.mapName.equals("lv17")) {
            if(this.heroName.equals("lv16")) {
               this.placeHero(405, 320, 2);
            } else {
               this.placeHero(230, 75, 1);
            }
         } else if(Globals.mapName.equals("lv18zz")) {
            this.placeHero(500, 897, 0);
         } else if(Globals.mapName.equals("lv4jd1")) {
            // On lv4jd1 the one-time script check runs before placement, unlike the other script
            // maps.
            if(this.eventFlags[16] == 0) {
               this.game.scriptPlayer.script.jumpTo("ts16");
               this.eventFlags[16] = 1;
            }

            if(this.heroName.equals("lv4jd2")) {
               this.placeHero(229, 593, 0);
            } else {
               this.placeHero(551, 594, 0);
            }
         } else if(Globals.mapName.equals("lv4jd2")) {
            if(this.heroName.equals("lv4jd1")) {
               this.placeHero(751, 419, 0);
            } else {
               this.placeHero(40, 382, 3);
            }
         } else if(Globals.mapName.equals("lv4jd3")) {
            if(this.heroName.equals("lv4jd2")) {
               this.placeHero(737, 307, 2);
            } else {
               this.placeHero(80, 320, 3);
            }
         } else if(Globals.mapName.equals("lv4jd4")) {
            this.placeHero(212, 426, 0);
            if(this.eventFlags[17] == 0) {
               this.game.scriptPlayer.script.jumpTo("ts17");
               this.eventFlags[17] = 1;
            }
         }

         // The nested checks pick one pair of hint texts per map group, and maps outside every
         // group get entries 89 and 90; a game read from a save keeps the texts it saved.
         if(this.game.newGame) {
            // the texts read from the save stay
         } else if(!Globals.mapName.equals("lv3gm1") && !Globals.mapName.equals("lv3gm2") && !Globals.mapName.equals("lv3gm3") && !Globals.mapName.equals("lv3gm4")) {
            if(!Globals.mapName.equals("lv6") && !Globals.mapName.equals("lv8") && !Globals.mapName.equals("lv11") && !Globals.mapName.equals("lv7zz")) {
               if(!Globals.mapName.equals("lv2yz2") && !Globals.mapName.equals("lv1yz") && !Globals.mapName.equals("lv2yz3") && !Globals.mapName.equals("lv2yz4") && !Globals.mapName.equals("lv2yz5")) {
                  if(!Globals.mapName.equals("lv16") && !Globals.mapName.equals("lv17") && !Globals.mapName.equals("lv18zz")) {
                     this.setTexts(Globals.texts[89], Globals.texts[90]);
                  } else {
                     this.setTexts(Globals.texts[87], Globals.texts[88]);
                  }
               } else {
                  this.setTexts(Globals.texts[85], Globals.texts[86]);
               }
            } else {
               this.setTexts(Globals.texts[83], Globals.texts[84]);
            }
         } else {
            this.setTexts(Globals.texts[81], Globals.texts[82]);
         }

         // Closing the menu and clearing keys stops keys held during the map change from acting on
         // the new map.
         this.menuState = -1;
         this.deathTimer = 0;
         // newGame is cleared only after the text choice, so the next beginHero picks texts by
         // map.
         this.game.newGame = false;
         this.resetKeys();

         // Every respawn entry is emptied on each map entry.
         for(int i = 0; i < this.respawnQueue.length; ++i) {
            this.respawnQueue[i][0] = -1;
         }

         this.endingTimer = 0;
      } catch (Exception ex) {
         ex.printStackTrace();
         System.out.println("beginHero:" + ex.toString());
      }
   }

   /** Only the actor of the current form is in play; the other two stay hidden. */
   public void paintVisible(Graphics g, engine.ui.Widget view, boolean sorted) {
      // Hiding is reapplied on every paint, so a change of heroIndex needs no separate hide or
      // show step.
      for (int i = 0; i < 3; i++) {
         setRemoved(i, i != this.heroIndex);
      }
      super.paintVisible(g, view, sorted);
   }

   /**
    * Ignores isLeft and resets the clip to the whole screen.
    */
   public final void setClipArea(Graphics g, int isLeft) {
      g.setClip(0, 0, Globals.screenWidth, Globals.screenHeight);
   }

   /**
    * Records one key event. Presses set the pending flags; keyNum5 and FIRE share pendingAction.
    */
   public final void setPressedKey(int keyCode) {
      this.pressedKey = (short)keyCode;
      // Each direction key holds its pending flag; handleKeyPress reads pendingUp as facing 0,
      // pendingDown as 1, pendingLeft as 2 and pendingRight as 3, so renaming one side alone
      // changes which direction a key walks.
      if(this.pressedKey == Globals.keyNum4) this.pendingLeft = 1;
      if(this.pressedKey == Globals.keyNum6) this.pendingRight = 1;
      if(this.pressedKey == Globals.keyNum2) this.pendingUp = 1;
      if(this.pressedKey == Globals.keyNum8) this.pendingDown = 1;
      if(this.pressedKey == Canvas.FIRE || this.pressedKey == Globals.keyNum5) this.pendingAction = 1;
      // Codes 10 to 15 are releases: 10 left, 11 right, 12 up, 13 down, 14 and 15 both release the
      // action. Each clears its flag and sets pressedKey to 0 so handleKeyPress sees no key.
      if(this.pressedKey == 10) {
         this.pendingLeft = -1;
         this.pressedKey = 0;
      }
      if(this.pressedKey == 11) {
         this.pendingRight = -1;
         this.pressedKey = 0;
      }
      if(this.pressedKey == 12) {
         this.pendingUp = -1;
         this.pressedKey = 0;
      }
      if(this.pressedKey == 13) {
         this.pendingDown = -1;
         this.pressedKey = 0;
      }
      if(this.pressedKey == 15 || this.pressedKey == 14) {
         this.pendingAction = -1;
         this.pressedKey = 0;
      }
   }

   /**
    * Clears all held flags and the key; called after most handled keys so that a key acts once per
    * press.
    */
   public final void resetKeys() {
      this.pendingUp = -1;
      this.pendingDown = -1;
      this.pendingLeft = -1;
      this.pendingRight = -1;
      this.pendingAction = -1;
      this.pressedKey = 0;
   }

   /**
    * Handles the key recorded by setPressedKey, in priority order: the lv1jx2 filter, ending,
    * offer, death screen, hint, script match, input block, message and status menu, each returning
    * early when it owns the input. Only after those do walking, attack, form switching, quick
    * slots and the menu keys run. Exceptions are printed.
    */
   public final void handleKeyPress() {
      try {
         // On this map the key set allowed depends on the script stage, and a key outside it is
         // dropped before later handling; keyCancel leaves for lv3gm1 both before and after the
         // stage checks.
         if(Globals.mapName.equals("lv1jx2")) {
            if(this.pressedKey == Globals.keyCancel) {
               Globals.mapName = "lv3gm1";
               GameScreen.paused = true;
               this.hintSlide = -1;
               return;
            }

            // An open hint on this map takes the key and also stops any walk by forcing act 0.
            if(this.hintSlide != -1) {
               this.handleHintKey(this.pressedKey);
               if(this.getHeroAct() != 0) {
                  this.setHeroAct(0);
               }

               this.resetKeys();
               return;
            }

            // Modes 0 to 3 form an else-if chain and 4, 5 and 6 are checked on their own; each
            // lists the keys dropped in that mode. Compared with mode 0, mode 1 lets keyPound
            // through, mode 3 keyNum3, mode 4 keyStar and mode 6 keyNum1.
            if(this.game.scriptPlayer.mode == 0 && (this.pressedKey == Globals.keyNum0 || this.pressedKey == Globals.keyNum1 || this.pressedKey == Globals.keyNum3 || this.pressedKey == Globals.keyStar || this.pressedKey == Globals.keyPound || this.pressedKey == Globals.keyNum7 || this.pressedKey == Globals.keyNum9 || this.pressedKey == Globals.keyConfirm)) {
               this.resetKeys();
            } else if(this.game.scriptPlayer.mode == 1 && (this.pressedKey == Globals.keyNum0 || this.pressedKey == Globals.keyNum1 || this.pressedKey == Globals.keyNum3 || this.pressedKey == Globals.keyStar || this.pressedKey == Globals.keyNum7 || this.pressedKey == Globals.keyNum9 || this.pressedKey == Globals.keyConfirm)) {
               this.resetKeys();
            } else if(this.game.scriptPlayer.mode == 2 && (this.pressedKey == Globals.keyNum0 || this.pressedKey == Globals.keyNum1 || this.pressedKey == Globals.keyNum3 || this.pressedKey == Globals.keyStar || this.pressedKey == Globals.keyPound || this.pressedKey == Globals.keyNum7 || this.pressedKey == Globals.keyNum9 || this.pressedKey == Globals.keyConfirm)) {
               this.resetKeys();
            } else if(this.game.scriptPlayer.mode == 3 && (this.pressedKey == Globals.keyNum0 || this.pressedKey == Globals.keyNum1 || this.pressedKey == Globals.keyStar || this.pressedKey == Globals.keyPound || this.pressedKey == Globals.keyNum7 || this.pressedKey == Globals.keyNum9 || this.pressedKey == Globals.keyConfirm)) {
               this.resetKeys();
            }

            if(this.game.scriptPlayer.mode == 4 && (this.pressedKey == Globals.keyNum0 || this.pressedKey == Globals.keyNum1 || this.pressedKey == Globals.keyNum3 || this.pressedKey == Globals.keyPound || this.pressedKey == Globals.keyNum7 || this.pressedKey == Globals.keyNum9 || this.pressedKey == Globals.keyConfirm)) {
               this.resetKeys();
            }

            if(this.game.scriptPlayer.mode == 5 && (this.pressedKey == Globals.keyNum0 || this.pressedKey == Globals.keyNum1 || this.pressedKey == Globals.keyNum3 || this.pressedKey == Globals.keyStar || this.pressedKey == Globals.keyPound || this.pressedKey == Globals.keyNum7 || this.pressedKey == Globals.keyNum9 || this.pressedKey == Globals.keyConfirm)) {
               this.resetKeys();
            }

            if(this.game.scriptPlayer.mode == 6 && (this.pressedKey == Globals.keyNum0 || this.pressedKey == Globals.keyNum3 || this.pressedKey == Globals.keyStar || this.pressedKey == Globals.keyPound || this.pressedKey == Globals.keyNum7 || this.pressedKey == Globals.keyNum9 || this.pressedKey == Globals.keyConfirm)) {
               this.resetKeys();
            }

            if(this.pressedKey == Globals.keyCancel) {
               Globals.mapName = "lv3gm1";
               GameScreen.paused = true;
               this.hintSlide = -1;
               return;
            }
         }

         // While the ending runs, every key is swallowed; keyConfirm returns to the menu only after 20
         // ticks of the timer.
         if(this.endingTimer > 0) {
            if(this.endingTimer >= 20 && this.pressedKey == Globals.keyConfirm) {
               GameScreen.gameState = 0;
               MenuScreen.state = 0;
               GameScreen.paused = true;
            }

            return;
         }

         // An open offer dialog takes every key.
         if(this.offerId != -1) {
            this.handleOfferKey(this.pressedKey);
            this.resetKeys();
            return;
         }

         // The death screen takes keys once deathTimer reaches half the screen height, when the
         // bars have met. Select or confirm goes to menu state 1 when the save slot's first byte
         // is -1 and otherwise sets game.newGame; cancel goes to menu state 1. Either way the game
         // pauses.
         if(this.deathTimer >= Globals.screenHeight / 2) {
            if(this.pressedKey == Globals.keyNum5 || this.pressedKey == Globals.keyConfirm || this.pressedKey == Canvas.FIRE) {
               if(SaveStore.read(Globals.saveSlot, 1)[0] == -1) {
                  GameScreen.paused = true;
                  GameScreen.gameState = 0;
                  MenuScreen.state = 1;
                  return;
               }

               GameScreen.paused = true;
               this.game.newGame = true;
            }

            else if(this.pressedKey == Globals.keyCancel) {
               GameScreen.paused = true;
               GameScreen.gameState = 0;
               MenuScreen.state = 1;
            }

            return;
         }

         if(this.hintSlide != -1) {
            this.handleHintKey(this.pressedKey);
            this.resetKeys();
            return;
         }

         // On lv1jx2 a key must also match the key the script player is waiting for, or it is
         // dropped.
         if(this.pressedKey != 0 && Globals.mapName.equals("lv1jx2") && !this.game.scriptPlayer.matchKey(this.pressedKey)) {
            this.resetKeys();
            return;
         }

         // While the script blocks input, every key is cleared.
         if(this.game.scriptPlayer.inputBlocked) {
            this.resetKeys();
            return;
         }

         // A select or confirm key dismisses the message. With the menu also open the key stops
         // here; otherwise it goes on to the checks below, so keyConfirm can also open the menu.
         if(this.messageId != -1) {
            if(this.pressedKey == Globals.keyNum5 || this.pressedKey == Globals.keyConfirm || this.pressedKey == Canvas.FIRE) {
               this.messageId = -1;
            }

            if(this.menuState != -1) {
               if(this.getHeroAct() != 0) {
                  this.setHeroAct(0);
               }

               this.resetKeys();
               return;
            }
         }

         // With the menu open, the key goes to onKey and the hero is held standing.
         if(this.menuState != -1) {
            this.onKey(this.pressedKey);
            if(this.getHeroAct() != 0) {
               this.setHeroAct(0);
            }

            return;
         }

         // Saves the state captured by Globals.captureState to Globals.saveSlot; message 10 tells
         // the player, and questPhase 2 stops it from repeating.
         if(this.questPhase == 1 && (this.pressedKey == Globals.keyNum5 || this.pressedKey == Globals.keyConfirm || this.pressedKey == Canvas.FIRE)) {
            SaveStore.write(Globals.captureState(this.game), Globals.saveSlot);
            this.showMessage(10);
            this.questPhase = 2;
            this.resetKeys();
         }

         // Each direction starts walking (act 1) from standing, or turns the hero while walking.
         // Releasing the key of the current facing stops the walk; releasing another direction's
         // key leaves a walk in the held direction alone.
         if(this.pendingUp != -1) {
            if(this.getHeroAct() == 0) {
               this.facing = 0;
               this.setHeroAct(1);
            } else if(this.getHeroAct() == 1 && this.facing != 0) {
               this.facing = 0;
               this.setHeroAct(1);
            }
         } else if(this.pendingUp == -1 && this.getHeroAct() == 1 && this.facing == 0) {
            this.setHeroAct(0);
         }

         if(this.pendingDown != -1) {
            if(this.getHeroAct() == 0) {
               this.facing = 1;
               this.setHeroAct(1);
            } else if(this.getHeroAct() == 1 && this.facing != 1) {
               this.facing = 1;
               this.setHeroAct(1);
            }
         } else if(this.pendingDown == -1 && this.getHeroAct() == 1 && this.facing == 1) {
            this.setHeroAct(0);
         }

         if(this.pendingLeft != -1) {
            if(this.getHeroAct() == 0) {
               this.facing = 2;
               this.setHeroAct(1);
            } else if(this.getHeroAct() == 1 && this.facing != 2) {
               this.facing = 2;
               this.setHeroAct(1);
            }
         } else if(this.pendingLeft == -1 && this.getHeroAct() == 1 && this.facing == 2) {
            this.setHeroAct(0);
         }

         if(this.pendingRight != -1) {
            if(this.getHeroAct() == 0) {
               this.facing = 3;
               this.setHeroAct(1);
            } else if(this.getHeroAct() == 1 && this.facing != 3) {
               this.facing = 3;
               this.setHeroAct(1);
            }
         } else if(this.pendingRight == -1 && this.getHeroAct() == 1 && this.facing == 3) {
            this.setHeroAct(0);
         }

         // Attack from standing or walking starts act 4. Form 2 arms one shot through fired, form
         // 1 drops any pending skill, and a carried object is delivered.
         if(this.pendingAction != -1) {
            // pendingAction keeps counting while held; the wrap from 101 back to 20 keeps it
            // within byte range.
            ++this.pendingAction;
            if(this.pendingAction > 100) {
               this.pendingAction = 20;
            }

            if(this.getHeroAct() == 0 || this.getHeroAct() == 1) {
               this.setHeroAct(4);
               if(this.form == 2) {
                  this.fired = true;
               }

               if(this.form == 1) {
                  this.action = -1;
               }

               if(this.carriedItem != -1) {
                  // The carried object's count rises by one, its named script runs and its switch
                  // flag is set before carriedItem is cleared.
                  this.game.npcLayer.setCount(this.carriedItem, this.game.npcLayer.countOf(this.carriedItem) + 1, 0);
                  this.game.scriptPlayer.script.jumpTo(this.game.npcLayer.nameOf(this.carriedItem));
                  this.switchFlags[this.game.npcLayer.indexOf(this.carriedItem)] = 1;
                  this.carriedItem = -1;
               }
            } else if(this.form == 1) {
               if(this.form == 1) {
                  this.action = -1;
               }

               // In form 1, pressing attack during act 4 queues act 6, and during act 6 after a
               // combo hit it queues act 7.
               if(this.getHeroAct() == 4) {
                  this.setHeroNextAct(6);
               } else if(this.getHeroAct() == 6 && this.comboHit) {
                  this.setHeroNextAct(7);
               }
            }
         }

         // The star and pound keys toggle the two forms, except on the three maps named here, where only a
         // message appears, and only with no hint panel open.
         if(this.pressedKey == Globals.keyStar) {
            if(Globals.mapName.equals("lv3gm4") || Globals.mapName.equals("lv2yz4") || Globals.mapName.equals("lv7zz")) {
               if(this.hintSlide == -1) {
                  this.game.scriptPlayer.showMessage(-1, "此区域有股神秘的力量,无法变身");
               }
            } else if(this.form != 1) {
               this.switchStance((byte)1);
            } else {
               this.switchStance((byte)0);
            }
         } else if(this.pressedKey == Globals.keyPound) {
            if(Globals.mapName.equals("lv3gm4") || Globals.mapName.equals("lv2yz4") || Globals.mapName.equals("lv7zz")) {
               if(this.hintSlide == -1) {
                  this.game.scriptPlayer.showMessage(-1, "此区域有股神秘的力量,无法变身");
               }
            } else if(this.form != 2) {
               this.switchStance((byte)2);
            } else {
               this.switchStance((byte)0);
            }
         }

         // Quick-slot keys map to slots 0→0, 1→1, 3→2, 7→3 and 9→4, the same digits drawn on the
         // slot icons. They act only while standing or walking with no flash running.
         if(this.pressedKey == Globals.keyNum0) {
            if((this.getHeroAct() == 0 || this.getHeroAct() == 1) && this.actionLock == -1) {
               this.useSlot((byte)0);
            }
         } else if(this.pressedKey == Globals.keyNum1) {
            if((this.getHeroAct() == 0 || this.getHeroAct() == 1) && this.actionLock == -1) {
               this.useSlot((byte)1);
            }
         } else if(this.pressedKey == Globals.keyNum3) {
            if((this.getHeroAct() == 0 || this.getHeroAct() == 1) && this.actionLock == -1) {
               this.useSlot((byte)2);
            }
         } else if(this.pressedKey == Globals.keyNum7) {
            if((this.getHeroAct() == 0 || this.getHeroAct() == 1) && this.actionLock == -1) {
               this.useSlot((byte)3);
            }
         } else if(this.pressedKey == Globals.keyNum9) {
            if((this.getHeroAct() == 0 || this.getHeroAct() == 1) && this.actionLock == -1) {
               this.useSlot((byte)4);
            }
         }

         // tutorialMode 2 swaps the roles of keyConfirm and keyCancel in these two checks.
         if(Globals.tutorialMode != 2 && this.pressedKey == Globals.keyConfirm || Globals.tutorialMode == 2 && this.pressedKey == Globals.keyCancel) {
            // Opens the menu straight on the system page (phase 4) at depth 1.
            this.menuState = 0;
            this.menuDepth = 1;
            this.phase = 4;
            this.resetKeys();
         }

         if(Globals.tutorialMode != 2 && this.pressedKey == Globals.keyCancel || Globals.tutorialMode == 2 && this.pressedKey == Globals.keyConfirm) {
            // Opens the menu on the tab bar of the skills page.
            this.menuState = 0;
            this.phase = 0;
            this.menuDepth = 0;
            this.resetKeys();
         }
      } catch (Exception ex) {
         System.out.println("HeroKeyPress=" + ex.toString());
      }

   }

   /**
    * Forms switch only while standing or walking with no action lock. Form 1 needs energyTicks at
    * least energyScale * 15 (60 * 15 = 900 by default), and form 2 needs timeTicks at least
    * timeScale * 15; the counter used is then reset to 0.
    */
   public final void switchStance(byte target) {
      // Outside standing or walking, or during a flash, the call changes nothing at all, not even
      // heroIndex.
      if((this.getHeroAct() == 0 || this.getHeroAct() == 1) && this.actionLock == -1) {
         int canSwitch = 0;
         // The position is read from the old actor before heroIndex changes.
         this.posX = (short)this.getX(this.heroIndex);
         this.posY = (short)this.getY(this.heroIndex);
         switch(target) {
         case 0: // 普通形态
            canSwitch = 1;
            this.form = 0;
            // Form 0's base cap is 200, and forms 1 and 2 use 260 and 140; each adds energyBonus
            // in billing mode 1. The cap check at the end can then lower energy, e.g. 250 energy
            // drops to 140 on entering form 2 with no bonus.
            this.maxEnergy = 200;
            if(Globals.billingMode == 1) {
               this.maxEnergy += this.energyBonus;
            }
            break;
         case 1: // 变身形态（消耗energyTicks）
            if(this.energyTicks >= this.energyScale * 15) {
               canSwitch = 1;
               this.form = 1;
               this.energyTicks = 0;
               this.maxEnergy = 260;
               if(Globals.billingMode == 1) {
                  this.maxEnergy += this.energyBonus;
               }
            }
            break;
         case 2: // 第三形态（消耗timeTicks）
            if(this.timeTicks >= this.timeScale * 15) {
               canSwitch = 1;
               this.form = 2;
               this.timeTicks = 0;
               this.maxEnergy = 140;
               if(Globals.billingMode == 1) {
                  this.maxEnergy += this.energyBonus;
               }
            }
         }

         // A switch that succeeds ends every skill area, plays act 5 and spawns object 1 in
         // monsterLayer 10 px below the hero's feet.
         if(canSwitch == 1) {
            for(int i = 0; i < this.effectPoints.length; ++i) {
               this.effectPoints[i][2] = 0;
               this.effectRects[i][2] = 0;
            }

            // setHeroAct still addresses the old heroIndex here, so act 5 is set on the actor of
            // the previous form.
            this.setHeroAct(5);
            this.game.monsterLayer.addObject(this.getX(this.heroIndex), this.getY(this.heroIndex) + this.getHeight(this.heroIndex) + this.getOffsetY(this.heroIndex) + 10, (short)1, (byte)0, (byte)0, false, "", (byte)0, (byte)0, (byte)0);
         }

         // heroIndex follows form even when the switch failed; form is then unchanged and so is
         // heroIndex. The stored position puts the new actor where the old one stood.
         this.heroIndex = this.form;
         this.setPosition(this.heroIndex, this.posX, this.posY);
         // energy is capped at maxEnergy plus bonuses[2]. Example: with bonuses[2] = 10, form 0
         // caps energy at 210.
         if(this.energy > this.maxEnergy + this.bonuses[2]) {
            this.energy = (short)(this.maxEnergy + this.bonuses[2]);
         }

      }
   }
  /**
   * Cap for attackCharge and the maximum of the HUD charge bar.
   */
  public short maxAttackCharge = 100;
  /**
   * Base attack. Its effective value adds bonuses[0]; shop entry 5 raises it by 60.
   */
  public short attackPoints = 40;
  /**
   * Base defence that takeDamage subtracts from each hit, together with bonuses[1].
   */
  public short defencePoints = 1;
  /**
   * Ticks update counts in form 1 acts 7 and 10; it goes back to 0 when that act's spawn fires.
   */
  public byte actionFrames = 0;
  /**
   * Stat cap. Items that raise a stat are refused once base plus bonus reaches it, and the skills
   * page clamps the values it shows to it.
   */
  public short limit = 9999;
  /**
   * Set to 1 by shop entry 3; in billing mode 1 skills then cost no attack charge.
   */
  public byte freeSkills = 0;
  /**
   * Uses whatever is bound to quick slot index for the current form. Item ids pass a chain of
   * refusal checks, each showing a message, and then apply their effect, unbinding the slot when
   * none of that item is left. Ids from 23 upward start a skill if the charge and the skill's
   * timer allow. resetKeys runs at the end except on the early lv1jx2 return.
   */
  public final void useSlot(byte index) {
    if (actionTable[form][index] != -1) {
      // Inventory.use runs before any check, even when a message then refuses the item.
      Inventory.use(actionTable[form][index]);
      // Items 0..2 restore energy and are refused at full energy.
      if ((actionTable[form][index] < 3) && (energy >= maxEnergy + bonuses[2])) {
        showMessage(1);
      } else if ((((actionTable[form][index] == 3) || (actionTable[form][index] == 64) || (actionTable[form][index] == 65)) && (form == 0))) {
        showMessage(3);
      } else if (((actionTable[form][index] != 3) && (actionTable[form][index] != 64) && (actionTable[form][index] != 65)) || (attackCharge < maxAttackCharge)) {
        // A buff item is refused while an equal or higher buff of its group runs: 67 is refused
        // during 67 or 68 but allowed during 66.
        if ((actionTable[form][index] >= 66) && (actionTable[form][index] <= 68) && (buffTable[1][1] > 0) && (buffTable[1][0] >= actionTable[form][index])) {
          showMessage(7);
        } else if ((actionTable[form][index] >= 69) && (actionTable[form][index] <= 71) && (buffTable[0][1] > 0) && (buffTable[0][0] >= actionTable[form][index])) {
          showMessage(7);
        } else if ((actionTable[form][index] == 4) && (buffTable[2][0] > 0)) {
          showMessage(3);
        } else if ((((actionTable[form][index] == 5) || (actionTable[form][index] == 8))) && (maxEnergy + bonuses[2] >= limit)) {
          showMessage(13);
        } else if ((((actionTable[form][index] == 6) || (actionTable[form][index] == 9))) && (attackPoints + bonuses[0] >= limit)) {
          showMessage(13);
        } else if ((((actionTable[form][index] == 7) || (actionTable[form][index] == 10))) && (defencePoints + bonuses[1] >= limit)) {
          showMessage(13);
        } else {
          switch (actionTable[form][index])
          {
          // Item 0 adds 100 energy and item 1 adds 300, both clamped to the cap. Example: 180 of a
          // 200 cap with item 0 gives 280, clamped to 200.
          case 0:
            if (energy < maxEnergy + bonuses[2]) {
              energy = (short)(energy + 100);
              if (energy > maxEnergy + bonuses[2]) {
                energy = (short)(maxEnergy + bonuses[2]);
              }
              // consume(1) takes one of the item; when none of this id is left the slot is
              // unbound, so the HUD shows an empty slot.
              Inventory.consume(1);
              if (Inventory.count(0) == 0) {
                actionTable[form][index] = -1;
              }
            } else {
              showMessage(1);
            }
            break;
          case 1:
            if (energy < maxEnergy + bonuses[2]) {
              energy = (short)(energy + 300);
              if (energy > maxEnergy + bonuses[2]) {
                energy = (short)(maxEnergy + bonuses[2]);
              }
              Inventory.consume(1);
              if (Inventory.count(1) == 0) {
                actionTable[form][index] = -1;
              }
            } else {
              showMessage(1);
            }
            break;
          // Item 2 refills energy to the full cap, bonus included.
          case 2:
            if (energy < maxEnergy + bonuses[2]) {
              energy = (short)(maxEnergy + bonuses[2]);
              Inventory.consume(1);
              if (Inventory.count(2) == 0) {
                actionTable[form][index] = -1;
              }
            } else {
              showMessage(1);
            }
            break;
          case 3:
            if (attackCharge < maxAttackCharge) {
              // Item 3 adds a flat 40 charge here, clamped to maxAttackCharge.
              attackCharge = (short)(attackCharge + 40);
              if (attackCharge > maxAttackCharge) {
                attackCharge = maxAttackCharge;
              }
              Inventory.consume(1);
              if (Inventory.count(3) == 0) {
                actionTable[form][index] = -1;
              }
            } else {
              showMessage(3);
            }
            break;
          case 4:
            // Item 4 starts its timer at DataTable.get(4, 8) * 15 ticks; update counts it down and
            // takeDamage takes no energy while it runs.
            if (buffTable[2][0] == 0) {
              buffTable[2][0] = (short)(DataTable.get(4, 8) * 15);
              Inventory.consume(1);
              if (Inventory.count(4) == 0) {
                actionTable[form][index] = -1;
              }
            } else {
              showMessage(3);
            }
            break;
          case 5:
            // Items 5..10 add their DataTable column 8 value for good: 5 and 8 to bonuses[2], 6
            // and 9 to bonuses[0], 7 and 10 to bonuses[1].
            bonuses[2] = (short)(bonuses[2] + DataTable.get(5, 8));
            Inventory.consume(1);
            if (Inventory.count(5) == 0) {
              actionTable[form][index] = -1;
            }
            break;
          case 6:
            bonuses[0] = (short)(bonuses[0] + DataTable.get(6, 8));
            Inventory.consume(1);
            if (Inventory.count(6) == 0) {
              actionTable[form][index] = -1;
            }
            break;
          case 7:
            bonuses[1] = (short)(bonuses[1] + DataTable.get(7, 8));
            Inventory.consume(1);
            if (Inventory.count(7) == 0) {
              actionTable[form][index] = -1;
            }
            break;
          case 8:
            bonuses[2] = (short)(bonuses[2] + DataTable.get(8, 8));
            Inventory.consume(1);
            if (Inventory.count(8) == 0) {
              actionTable[form][index] = -1;
            }
            break;
          case 9:
            bonuses[0] = (short)(bonuses[0] + DataTable.get(9, 8));
            Inventory.consume(1);
            if (Inventory.count(9) == 0) {
              actionTable[form][index] = -1;
            }
            break;
          case 10:
            bonuses[1] = (short)(bonuses[1] + DataTable.get(10, 8));
            Inventory.consume(1);
            if (Inventory.count(10) == 0) {
              actionTable[form][index] = -1;
            }
            break;
          case 64:
            // Items 64 and 65 read column 8 in form 1 and column 9 in form 2; form 0 does not get
            // here because it is refused above.
            if (form == 1)
              attackCharge = (short)(attackCharge + DataTable.get(64, 8));
            else if (form == 2) {
              attackCharge = (short)(attackCharge + DataTable.get(64, 9));
            }
            if (attackCharge > maxAttackCharge) {
              attackCharge = maxAttackCharge;
            }
            Inventory.consume(1);
            if (Inventory.count(64) == 0) {
              actionTable[form][index] = -1;
            }
            break;
          case 65:
            if (form == 1)
              attackCharge = (short)(attackCharge + DataTable.get(65, 8));
            else if (form == 2) {
              attackCharge = (short)(attackCharge + DataTable.get(65, 9));
            }
            if (attackCharge > maxAttackCharge) {
              attackCharge = maxAttackCharge;
            }
            Inventory.consume(1);
            if (Inventory.count(65) == 0) {
              actionTable[form][index] = -1;
            }
            break;
          // Buff items 66..68 set buffTable row 1: the timer from column 9 times 15, the id, and
          // column 8 added to bonuses[1]. A higher buff first takes off the running lower one's
          // bonus so they do not add up.
          case 66:
            buffTable[1][1] = (short)(DataTable.get(66, 9) * 15);
            buffTable[1][0] = 66;
            bonuses[1] = (short)(bonuses[1] + DataTable.get(66, 8));
            Inventory.consume(1);
            if (Inventory.count(66) == 0) {
              actionTable[form][index] = -1;
            }
            break;
          case 67:
            // The check uses the running id and a timer above 0; an expired buff has already had
            // its bonus removed by update on the tick it reached 0.
            if ((buffTable[1][1] > 0) && (buffTable[1][0] == 66)) {
              bonuses[1] = (short)(bonuses[1] - DataTable.get(66, 8));
            }
            buffTable[1][1] = (short)(DataTable.get(67, 9) * 15);
            buffTable[1][0] = 67;
            bonuses[1] = (short)(bonuses[1] + DataTable.get(67, 8));
            Inventory.consume(1);
            if (Inventory.count(67) == 0) {
              actionTable[form][index] = -1;
            }
            break;
          case 68:
            if ((buffTable[1][1] > 0) && ((buffTable[1][0] == 66) || (buffTable[1][0] == 67))) {
              bonuses[1] = (short)(bonuses[1] - DataTable.get(buffTable[1][0], 8));
            }
            buffTable[1][1] = (short)(DataTable.get(68, 9) * 15);
            buffTable[1][0] = 68;
            bonuses[1] = (short)(bonuses[1] + DataTable.get(68, 8));
            Inventory.consume(1);
            if (Inventory.count(68) == 0) {
              actionTable[form][index] = -1;
            }
            break;
          // Buff items 69..71 follow the same pattern on buffTable row 0 and bonuses[0].
          case 69:
            buffTable[0][1] = (short)(DataTable.get(69, 9) * 15);
            buffTable[0][0] = 69;
            bonuses[0] = (short)(bonuses[0] + DataTable.get(69, 8));
            Inventory.consume(1);
            if (Inventory.count(69) == 0) {
              actionTable[form][index] = -1;
            }
            break;
          case 70:
            if ((buffTable[0][1] > 0) && (buffTable[0][0] == 69)) {
              bonuses[0] = (short)(bonuses[0] - DataTable.get(69, 8));
            }
            buffTable[0][1] = (short)(DataTable.get(70, 9) * 15);
            buffTable[0][0] = 70;
            bonuses[0] = (short)(bonuses[0] + DataTable.get(70, 8));
            Inventory.consume(1);
            if (Inventory.count(70) == 0) {
              actionTable[form][index] = -1;
            }
            break;
          case 71:
            if ((buffTable[0][1] > 0) && ((buffTable[0][0] == 69) || (buffTable[0][0] == 70))) {
              bonuses[0] = (short)(bonuses[0] - DataTable.get(buffTable[0][0], 8));
            }
            buffTable[0][1] = (short)(DataTable.get(71, 9) * 15);
            buffTable[0][0] = 71;
            bonuses[0] = (short)(bonuses[0] + DataTable.get(71, 8));
            Inventory.consume(1);
            if (Inventory.count(71) == 0) {
              actionTable[form][index] = -1;
            }
            break;
          case 11:
          case 12:
          case 13:
          case 14:
          case 15:
          case 16:
          case 17:
          case 18:
          case 19:
          case 20:
          case 21:
          case 22:
          default:
            // Under this key and with the script runner's enabled flag clear, skill slots do nothing at all, not even
            // resetKeys.
            if ((!game.scriptPlayer.enabled) && (Globals.mapName.equals("lv1jx2")))
              return;
            // Skills cost attack charge only in mode 0, or in mode 1 while freeSkills is clear.
            if ((actionTable[form][index] >= 23) && (actionTable[form][index] <= 26)) {
              // Example: slot id 23 with skillLevels[0][0] of 2 reads the cost from DataTable id 24;
              // each group of four ids uses its own base offset and skillLevels entry.
              if (((Globals.billingMode == 0) || ((Globals.billingMode == 1) && (freeSkills == 0))) && (attackCharge < DataTable.get(22 + skillLevels[0][0], 9)))
                showMessage(9);
              else if (effectPoints[0][2] <= 0) {
                // Form 1 skills take the charge now, play their act and set action; the effect
                // itself is spawned later from action by handleAction or update.
                setHeroAct(5);
                action = 6;
                if ((Globals.billingMode == 0) || ((Globals.billingMode == 1) && (freeSkills == 0))) {
                  attackCharge = (short)(attackCharge - DataTable.get(22 + skillLevels[0][0], 9));
                }
              } else {
                showMessage(6);
              }
            }
            else if ((actionTable[form][index] >= 27) && (actionTable[form][index] <= 30)) {
              // Each form 1 skill is blocked with message 6 while the effectPoints row with its
              // index has ticks left, and with message 9 when the charge is short.
              if (((Globals.billingMode == 0) || ((Globals.billingMode == 1) && (freeSkills == 0))) && (attackCharge < DataTable.get(26 + skillLevels[0][1], 9)))
                showMessage(9);
              else if (effectPoints[1][2] <= 0) {
                setHeroAct(10);
                startShake();
                action = 7;
                if ((Globals.billingMode == 0) || ((Globals.billingMode == 1) && (freeSkills == 0))) {
                  attackCharge = (short)(attackCharge - DataTable.get(26 + skillLevels[0][1], 9));
                }
              } else {
                showMessage(6);
              }
            }
            else if ((actionTable[form][index] >= 31) && (actionTable[form][index] <= 34)) {
              if (((Globals.billingMode == 0) || ((Globals.billingMode == 1) && (freeSkills == 0))) && (attackCharge < DataTable.get(30 + skillLevels[0][2], 9)))
                showMessage(9);
              else if (effectPoints[2][2] <= 0) {
                setHeroAct(9);
                action = 8;
                if ((Globals.billingMode == 0) || ((Globals.billingMode == 1) && (freeSkills == 0))) {
                  attackCharge = (short)(attackCharge - DataTable.get(30 + skillLevels[0][2], 9));
                }
              } else {
                showMessage(6);
              }
            }
            else if ((actionTable[form][index] >= 35) && (actionTable[form][index] <= 38)) {
              if (((Globals.billingMode == 0) || ((Globals.billingMode == 1) && (freeSkills == 0))) && (attackCharge < DataTable.get(34 + skillLevels[0][3], 9)))
                showMessage(9);
              else if (effectPoints[3][2] <= 0) {
                setHeroAct(9);
                startShake();
                action = 9;
                if ((Globals.billingMode == 0) || ((Globals.billingMode == 1) && (freeSkills == 0))) {
                  attackCharge = (short)(attackCharge - DataTable.get(34 + skillLevels[0][3], 9));
                }
              } else {
                showMessage(6);
              }
            }
            else if ((actionTable[form][index] >= 39) && (actionTable[form][index] <= 42)) {
              if (((Globals.billingMode == 0) || ((Globals.billingMode == 1) && (freeSkills == 0))) && (attackCharge < DataTable.get(38 + skillLevels[0][4], 9)))
                showMessage(9);
              else if (effectPoints[4][2] <= 0) {
                setHeroAct(8);
                startShake();
                action = 10;
                if ((Globals.billingMode == 0) || ((Globals.billingMode == 1) && (freeSkills == 0))) {
                  attackCharge = (short)(attackCharge - DataTable.get(38 + skillLevels[0][4], 9));
                }
              } else {
                showMessage(6);
              }
            }
            else if ((actionTable[form][index] >= 43) && (actionTable[form][index] <= 46)) {
              if (((Globals.billingMode == 0) || ((Globals.billingMode == 1) && (freeSkills == 0))) && (attackCharge < DataTable.get(42 + skillLevels[1][0], 9)))
                showMessage(9);
              else if (effectRects[0][2] <= 0) {
                // Form 2 skills check the effectRects row with their index. They set action, play
                // act 4 and spawn object 203 in front of the hero right away; update arms the area
                // on its next call.
                action = 5;
                setHeroAct(4);
                spawnEffect();
                if ((Globals.billingMode == 0) || ((Globals.billingMode == 1) && (freeSkills == 0))) {
                  attackCharge = (short)(attackCharge - DataTable.get(42 + skillLevels[1][0], 9));
                }
              } else {
                showMessage(6);
              }
            }
            else if ((actionTable[form][index] >= 47) && (actionTable[form][index] <= 50)) {
              if (((Globals.billingMode == 0) || ((Globals.billingMode == 1) && (freeSkills == 0))) && (attackCharge < DataTable.get(46 + skillLevels[1][1], 9)))
                showMessage(9);
              else if (effectRects[1][2] <= 0) {
                action = 0;
                setHeroAct(4);
                spawnEffect();
                if ((Globals.billingMode == 0) || ((Globals.billingMode == 1) && (freeSkills == 0))) {
                  attackCharge = (short)(attackCharge - DataTable.get(46 + skillLevels[1][1], 9));
                }
              } else {
                showMessage(6);
              }
            }
            else if ((actionTable[form][index] >= 51) && (actionTable[form][index] <= 54)) {
              if (((Globals.billingMode == 0) || ((Globals.billingMode == 1) && (freeSkills == 0))) && (attackCharge < DataTable.get(50 + skillLevels[1][2], 9)))
                showMessage(9);
              else if (effectRects[2][2] <= 0) {
                action = 2;
                setHeroAct(4);
                spawnEffect();
                if ((Globals.billingMode == 0) || ((Globals.billingMode == 1) && (freeSkills == 0))) {
                  attackCharge = (short)(attackCharge - DataTable.get(50 + skillLevels[1][2], 9));
                }
              } else {
                showMessage(6);
              }
            }
            else if ((actionTable[form][index] >= 55) && (actionTable[form][index] <= 58)) {
              if (((Globals.billingMode == 0) || ((Globals.billingMode == 1) && (freeSkills == 0))) && (attackCharge < DataTable.get(54 + skillLevels[1][3], 9)))
                showMessage(9);
              else if (effectRects[3][2] <= 0) {
                action = 4;
                setHeroAct(4);
                spawnEffect();
                if ((Globals.billingMode == 0) || ((Globals.billingMode == 1) && (freeSkills == 0))) {
                  attackCharge = (short)(attackCharge - DataTable.get(54 + skillLevels[1][3], 9));
                }
              } else {
                showMessage(6);
              }
            }
            else if ((actionTable[form][index] >= 59) && (actionTable[form][index] <= 62)) {
              if (((Globals.billingMode == 0) || ((Globals.billingMode == 1) && (freeSkills == 0))) && (attackCharge < DataTable.get(58 + skillLevels[1][4], 9)))
                showMessage(9);
              else if (effectRects[4][2] <= 0) {
                action = 1;
                setHeroAct(4);
                spawnEffect();
                if ((Globals.billingMode == 0) || ((Globals.billingMode == 1) && (freeSkills == 0))) {
                  attackCharge = (short)(attackCharge - DataTable.get(58 + skillLevels[1][4], 9));
                }
              } else {
                showMessage(6);
              }
            }
            break;
          }
        }
      } else {
        // Reached only for a charge item (3, 64 or 65) when the charge is already full.
        showMessage(2);
      }
    }
    // An empty slot also reaches this point, so the key is cleared either way.
    resetKeys();
  }
    /**
     * Charges spent one at a time on the skills page to add progress to counters; update keeps the
     * value within 0..levelCap.
     */
    public byte charges = 0;
    // 图标格子中的图片
    private Image skillFrameImage;

    /**
     * Handles a pending action for the given actor. Form 1 needs actor to match heroIndex;
     * the form 2 shot ignores actor.
     */
    public final void handleAction(int actor) {

        if (form == 1 && actor == heroIndex) {
            // Runs only while the hero act reads 5 and an action other than 0 is pending.
            if (action != 0 && getHeroAct() == 5) {
                switch (action) {
                    // Action 6 spawns object 204 16 px below the hero and starts the row 0 timer
                    // at DataTable.getValue(22 + level) * 15. The same value is the percentage the
                    // skills page adds to attack while the timer runs: 20 gives 300 ticks and +20
                    // %.
                    case 6:
                        game.npcLayer.addObject(getX(heroIndex), getY(heroIndex) + 16, (short) 204, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
                        effectPoints[0][2] = (short) (DataTable.getValue(22 + skillLevels[0][0]) * 15);
                        effectPoints[0][3] = (short) (DataTable.getValue(22 + skillLevels[0][0]) * 15);
                        action = 0;
                        break;
                }
                // Every pending action except 0 is cleared once act 5 is seen, not only action 6.
                action = -1;
            }

            // Act 9 shakes the screen; startShake ignores repeated calls while a shake runs.
            if (getHeroAct() == 9) {
                startShake();
            }
        }

        // Form 2 fires one shot per armed press while act 4 is shown.
        if (form == 2) {
            if (getHeroAct() == 4) {
                if (fired) {
                    fired = false;
                    // Damage is 15 plus both bonuses, e.g. attackBonus 5 and bonuses[0] 10 give 25; it
                    // is passed to spawn as text.
                    short dmg = (short) (15 + attackBonus + bonuses[0]);
                    // fill the first free projectile slot
                    for (int i = 0; i < projectileIds.length; i++)
                    {
                        // Each facing places the shot just outside the hero's box on that side,
                        // with the direction passed in the eighth and tenth arguments; only facing
                        // 2 passes true as the sixth argument.
                        if (projectileIds[i] == -1) {
                            if (facing == 0) {
                                projectileIds[i] = (short) game.topLayer.addObject(getX(heroIndex), getY(heroIndex) + getOffsetY(heroIndex) - 10, (short) 301, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) 0, (byte) 0, (byte) 0);
                            } else if (facing == 1) {
                                projectileIds[i] = (short) game.topLayer.addObject(getX(heroIndex), getY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) + 10, (short) 301, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) 1, (byte) 0, (byte) 1);
                            } else if (facing == 2) {
                                projectileIds[i] = (short) game.topLayer.addObject(getX(heroIndex) + getOffsetX(heroIndex) - 10, getY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) / 2, (short) 301, (byte) 0, (byte) 0, true, String.valueOf(dmg), (byte) 2, (byte) 0, (byte) 2);
                            } else if (facing == 3) {
                                projectileIds[i] = (short) game.topLayer.addObject(getX(heroIndex) + getOffsetX(heroIndex) + getWidth(heroIndex) + 10, getY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) / 2, (short) 301, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) 3, (byte) 0, (byte) 2);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Spawns object 203 into fxLayer 10 px above or below the hero's box, or 20 px left or right
     * of it, according to facing; any other facing spawns nothing.
     */
    public final void spawnEffect() {
        if (facing == 0)
        {
            game.fxLayer.addObject(getX(heroIndex), getY(heroIndex) + getOffsetY(heroIndex) - 10, (short) 203, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
        } else if (facing == 1)
        {
            game.fxLayer.addObject(getX(heroIndex), getY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) + 10, (short) 203, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
        } else if (facing == 2)
        {
            game.fxLayer.addObject(getX(heroIndex) + getOffsetX(heroIndex) - 20, getY(heroIndex) + getOffsetY(heroIndex) + 20, (short) 203, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
        } else if (facing == 3)
        {
            game.fxLayer.addObject(getX(heroIndex) + getOffsetX(heroIndex) + getWidth(heroIndex) + 20, getY(heroIndex) + getOffsetY(heroIndex) + 20, (short) 203, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
        }
    }

    /**
     * Runs one step for the given actor unless it is dead: arms form 2 areas from action, runs
     * timed form 1 spawns, counts down buffs, moves the hero, scrolls and clamps, queues the
     * shadow, steps the flash and refills gauges. The steps after the form 1 block use heroIndex
     * rather than actor. Exceptions are printed and skip the rest of the step.
     */
    public final void update(int actor) {
        if (isDead(actor)) {
            return;
        }

        try {
            // charges is a byte; a value above levelCap or below 0 is set back to levelCap.
            if (charges > levelCap || charges < 0) {
                charges = levelCap;
            }
            // Form 2 arms the chosen area only while its row is idle (column 2 at 0); a
            // still-running area is left as it is, but action is cleared either way.
            if (action != -1 && form == 2) {
                switch (action) {
                    case 2:
                        if (effectRects[2][2] == 0) {
                            byte att = skillLevels[1][2];
                            // The area centre is the middle of the hero's box; its duration is
                            // column 5 of DataTable row 50 + level, times 15.
                            effectRects[2][0] = (short) (getX(heroIndex) + getOffsetX(heroIndex) + getWidth(heroIndex) / 2);
                            effectRects[2][1] = (short) (getY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) / 2);
                            effectRects[2][2] = (short) (DataTable.get(50 + att, 5) * 15);
                            effectRects[2][3] = (short) (DataTable.get(50 + att, 5) * 15);
                            startShake();
                        }
                        break;
                    case 4:
                        if (effectRects[3][2] == 0) {
                            byte att = skillLevels[1][3];
                            effectRects[3][0] = (short) (getX(heroIndex) + getOffsetX(heroIndex) + getWidth(heroIndex) / 2);
                            effectRects[3][1] = (short) (getY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) / 2);
                            effectRects[3][2] = (short) (DataTable.get(54 + att, 5) * 15);
                            effectRects[3][3] = (short) (DataTable.get(54 + att, 5) * 15);
                            startShake();
                        }
                        break;
                    case 0:
                        // Action 0 takes its duration from column 8 of its row, while actions 2
                        // and 4 use column 5 of theirs.
                        if (effectRects[1][2] == 0) {
                            byte att = skillLevels[1][1];
                            // The damage for the sparks comes from DataTable.getValue, while the time
                            // comes from column 8 of the same row.
                            int dmg = DataTable.getValue(46 + att);
                            effectRects[1][0] = (short) (getX(heroIndex) + getOffsetX(heroIndex) + getWidth(heroIndex) / 2);
                            effectRects[1][1] = (short) (getY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) / 2);
                            effectRects[1][2] = (short) (DataTable.get(46 + att, 8) * 15);
                            effectRects[1][3] = (short) (DataTable.get(46 + att, 8) * 15);
                            int xa = 0;
                            int ya = 0;
                            // Sparks start 10 px outside the hero's box on the facing side. Level
                            // 1 sends 2, level 2 sends 3 and higher levels send 4, each numbered
                            // in the eighth argument with the level in the ninth.
                            if (facing == 0) {
                                xa = getX(heroIndex);
                                ya = getY(heroIndex) + getOffsetY(heroIndex) - 10;
                            } else if (facing == 1) {
                                xa = getX(heroIndex);
                                ya = getY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) + 10;
                            } else if (facing == 2) {
                                xa = getX(heroIndex) + getOffsetX(heroIndex) - 10;
                                ya = getY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex);
                            } else if (facing == 3) {
                                xa = getX(heroIndex) + getOffsetX(heroIndex) + getWidth(heroIndex) + 10;
                                ya = getY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex);

                            }
                            if (att == 1) {

                                hitSparks[0] = (short) game.topLayer.addObject(xa, ya, (short) 305, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) 0, (byte) 1, (byte) 0);
                                hitSparks[1] = (short) game.topLayer.addObject(xa, ya, (short) 305, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) 1, (byte) 1, (byte) 0);
                            } else if (att == 2) {
                                hitSparks[0] = (short) game.topLayer.addObject(xa, ya, (short) 305, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) 0, (byte) 2, (byte) 0);
                                hitSparks[1] = (short) game.topLayer.addObject(xa, ya, (short) 305, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) 1, (byte) 2, (byte) 0);
                                hitSparks[2] = (short) game.topLayer.addObject(xa, ya, (short) 305, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) 2, (byte) 2, (byte) 0);
                            } else if (att > 2) {
                                hitSparks[0] = (short) game.topLayer.addObject(xa, ya, (short) 305, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) 0, (byte) 3, (byte) 0);
                                hitSparks[1] = (short) game.topLayer.addObject(xa, ya, (short) 305, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) 1, (byte) 3, (byte) 0);
                                hitSparks[2] = (short) game.topLayer.addObject(xa, ya, (short) 305, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) 2, (byte) 3, (byte) 0);
                                hitSparks[3] = (short) game.topLayer.addObject(xa, ya, (short) 305, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) 3, (byte) 3, (byte) 0);
                            }
                        }
                        break;
                    case 5:

                        // Action 5 stores no centre; it spawns object 304 15 px right of the hero
                        // and passes the raw column 5 duration as the eighth argument.
                        if (effectRects[0][2] == 0) {
                            byte mode = skillLevels[1][0];
                            effectRects[0][2] = (short) (DataTable.get(42 + mode, 5) * 15);
                            effectRects[0][3] = (short) (DataTable.get(42 + mode, 5) * 15);


                            game.topLayer.addObject(getX(heroIndex) + 15, getY(heroIndex), (short) 304, (byte) 0, (byte) 0, false, "", (byte) DataTable.get(42 + mode, 5), (byte) mode, (byte) 0);

                        }

                        break;
                    case 1:
                        // Action 1 uses a fixed 105 ticks. Its first ring is spawned into topLayer
                        // now, and paintBackCanvas adds rings into fxLayer every 15 ticks after
                        // that.
                        if (effectRects[4][2] == 0) {
                            byte att = skillLevels[1][4];
                            int dmg = DataTable.getValue(58 + att);
                            effectRects[4][0] = (short) (getX(heroIndex) + getOffsetX(heroIndex) + getWidth(heroIndex) / 2);
                            effectRects[4][1] = (short) (getY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) / 2 + 10);
                            effectRects[4][2] = 105;
                            effectRects[4][3] = 105;
                            // spread of projectiles around the hero, more for higher levels
                            if (att == 1) {
                                for (int i = 0; i < 6; i++) {

                                    game.topLayer.addObject(getX(heroIndex) + getOffsetX(heroIndex) + getWidth(heroIndex) / 2, getY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) / 2 + 10, (short) 306, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) (19 + i * 20), (byte) att, (byte) 0);
                                }
                            } else if (att == 2) {
                                for (int i = 0; i < 8; i++) {

                                    game.topLayer.addObject(getX(heroIndex) + getOffsetX(heroIndex) + getWidth(heroIndex) / 2, getY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) / 2 + 10, (short) 306, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) (14 + i * 15), (byte) att, (byte) 0);
                                }
                            } else if (att >= 3) {
                                for (int i = 0; i < 10; i++) {

                                    game.topLayer.addObject(getX(heroIndex) + getOffsetX(heroIndex) + getWidth(heroIndex) / 2, getY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) / 2 + 10, (short) 306, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) (11 + i * 12), (byte) att, (byte) 0);
                                }
                            }
                            startShake();
                        }
                        break;
                }
                // The skill has been armed (or was still running): it is used, so it does not arm
                // again by itself once its area runs out.
                action = -1;
            }
            if (form == 1) {
                // The hero's actor runs timed form 1 actions; actionFrames counts ticks spent in the
                // current act.
                if (actor == heroIndex && action != -1) {
                    if (getHeroAct() == 7) {
                        actionFrames++;
                        // Actions 7 and 9 fire on the second counted tick of act 7. Any
                        // other action is dropped on that tick without a spawn.
                        if (actionFrames == 2) {
                            if (action == 7) {
                                if (facing == 0)
                                {
                                    game.npcLayer.addObject(getX(actor), getY(actor) + getOffsetY(actor), (short) 205, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
                                } else if (facing == 1)
                                {
                                    game.npcLayer.addObject(getX(actor), getY(actor) + getOffsetY(actor) + getHeight(actor) + 10, (short) 205, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 1);
                                } else if (facing == 2)
                                {
                                    game.npcLayer.addObject(getX(actor) + getOffsetX(actor) - 20, getY(actor) + getOffsetY(actor) + getHeight(actor) + 10, (short) 205, (byte) 0, (byte) 0, true, "", (byte) 0, (byte) 0, (byte) 2);
                                } else if (facing == 3)
                                {
                                    game.npcLayer.addObject(getX(actor) + getOffsetX(actor) + getWidth(actor) + 20, getY(actor) + getOffsetY(actor) + getHeight(actor) + 10, (short) 205, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 2);
                                }
                                startShake();
                            } else if (action == 9) {
                                if (facing == 0)
                                {
                                    game.npcLayer.addObject(getX(actor), getY(actor) + getOffsetY(actor), (short) 206, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
                                } else if (facing == 1)
                                {
                                    game.npcLayer.addObject(getX(actor), getY(actor) + getOffsetY(actor) + getHeight(actor) + 10, (short) 206, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
                                } else if (facing == 2)
                                {
                                    game.npcLayer.addObject(getX(actor) + getOffsetX(actor) - 20, getY(actor) + getOffsetY(actor) + getHeight(actor) + 10, (short) 206, (byte) 0, (byte) 0, true, "", (byte) 0, (byte) 0, (byte) 0);
                                } else if (facing == 3)
                                {
                                    game.npcLayer.addObject(getX(actor) + getOffsetX(actor) + getWidth(actor) + 20, getY(actor) + getOffsetY(actor) + getHeight(actor) + 10, (short) 206, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
                                }
                                startShake();
                            }
                            actionFrames = 0;
                            action = -1;
                        }
                    } else if (getHeroAct() == 10) {
                        // Act 10 waits for its tenth counted tick and then spawns object 205
                        // whatever the pending action is.
                        actionFrames++;
                        if (actionFrames == 10) {
                            if (facing == 0)
                            {
                                game.npcLayer.addObject(getX(actor), getY(actor) + getOffsetY(actor), (short) 205, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
                            } else if (facing == 1)
                            {
                                game.npcLayer.addObject(getX(actor), getY(actor) + getOffsetY(actor) + getHeight(actor) + 10, (short) 205, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 1);
                            } else if (facing == 2)
                            {
                                game.npcLayer.addObject(getX(actor) + getOffsetX(actor) - 20, getY(actor) + getOffsetY(actor) + getHeight(actor) + 10, (short) 205, (byte) 0, (byte) 0, true, "", (byte) 0, (byte) 0, (byte) 2);

                            } else if (facing == 3)
                            {
                                game.npcLayer.addObject(getX(actor) + getOffsetX(actor) + getWidth(actor) + 20, getY(actor) + getOffsetY(actor) + getHeight(actor) + 10, (short) 205, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 2);
                            }
                            startShake();
                            actionFrames = 0;
                            action = -1;
                        }
                    }
                }
            }
            // count down buff timers; an expired buff removes its bonus
            if (buffTable[2][0] > 0) {
                buffTable[2][0]--;
            }
            if (buffTable[0][1] > 0) {
                buffTable[0][1]--;
                if (buffTable[0][1] == 0) {
                    bonuses[0] -= DataTable.get(buffTable[0][0], 8);
                }
            }
            if (buffTable[1][1] > 0) {
                buffTable[1][1]--;
                if (buffTable[1][1] == 0) {
                    bonuses[1] -= DataTable.get(buffTable[1][0], 8);
                }
            }

            // The hero moves first, then the camera scrolls toward it, then clampToMap pushes it
            // out of walls and back onto the screen using the camera position at that point.
            move(heroIndex);
            clampCamera();
            clampToMap();

            // Shadows are queued only while phase is below 3; forms 0 and 2 use type 0 and form 1
            // uses type 2, each with its own offset.
            if (phase < 3) {
                if (form == 0) {
                    queueDraw(getX(heroIndex) + getOffsetX(heroIndex) - 3, getY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) - 5, 0);
                } else if (form == 2) {
                    queueDraw(getX(heroIndex) + getOffsetX(heroIndex) + 3, getY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex), 0);
                } else {
                    queueDraw(getX(heroIndex) + getOffsetX(heroIndex), getY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) - 15, 2);
                }

            }

            // A flash sequence started by startFlash steps on each frame of act 5 and ends with it.
            if (actionLock != -1) {
                actionLock = getHeroAct() == 5 ? (byte) (actionLock + 1) : (byte) -1;
            }

            // Both form gauges refill by one tick per call up to their scale * 15, whatever the
            // current form is.
            if (energyTicks < energyScale * 15) {
                energyTicks++;
            }
            if (timeTicks < timeScale * 15) {
                timeTicks++;
            }
            // Form 2 regains one charge per call; form 1 instead counts its row 0 skill timer
            // down.
            if (form == 2) {
                if (attackCharge < maxAttackCharge) {
                    attackCharge++;
                }
            } else if (form == 1) {
                if (effectPoints[0][2] > 0) {
                    effectPoints[0][2]--;
                }
            }


        } catch (Exception ex) {
            System.out.println("HeroMove=" + ex.toString());
        }
    }

    /**
     * Adds one marker for this frame. Nothing is queued when GameScreen.entryTwoMismatch() returns true.
     * The queue holds 20 entries and is emptied only by drawQueued.
     */
    public final void queueDraw(int x, int y, int type) {
        if (GameScreen.entryTwoMismatch()) {
            return;
        }
        drawQueue[drawQueueSize][0] = (short) x;
        drawQueue[drawQueueSize][1] = (short) y;
        drawQueue[drawQueueSize][2] = (short) type;
        drawQueueSize++;
    }

    /**
     * Draws each queued marker at its map position minus the camera, resetting the clip for each,
     * then empties the queue; a type other than 0..2 draws nothing.
     */
    public final void drawQueued(Graphics g) {
        for (int i = 0; i < drawQueueSize; i++) {
            g.setClip(0, 0, Globals.screenWidth, Globals.screenHeight);
            if (drawQueue[i][2] == 0) {

                g.drawImage(shadow1Image,
                        drawQueue[i][0] - Camera.getX(),
                        drawQueue[i][1] - Camera.getY(),
                        0);

            } else if (drawQueue[i][2] == 1) {

                g.drawImage(shadow2Image,
                        drawQueue[i][0] - Camera.getX(),
                        drawQueue[i][1] - Camera.getY(),
                        0);

            } else if (drawQueue[i][2] == 2) {

                g.drawImage(shadow3Image,
                        drawQueue[i][0] - Camera.getX(),
                        drawQueue[i][1] - Camera.getY(),
                        0);
            }
        }
        drawQueueSize = 0;
    }

    //collisions (boolean)
    private boolean isBlockedBelow() {
        // The four probes are the corners of a strip 15 px tall at the bottom of the hero's box,
        // moved in x by the actor's step. This one is the strip's top-left corner, passed as
        // direction 0.
        return isBlocked(getX(heroIndex) + getOffsetX(heroIndex) + getStepX(heroIndex), getY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) - 15, (byte) 0);
    }

    /**
     * Bottom-left corner of the foot strip, direction 2.
     */
    public final boolean isBlockedAbove() {
        return isBlocked(getX(heroIndex) + getOffsetX(heroIndex) + getStepX(heroIndex), getY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex), (byte) 2);
    }

    /**
     * Top-right corner of the foot strip, direction 1.
     */
    private boolean isBlockedAhead() {
        return isBlocked(getX(heroIndex) + getOffsetX(heroIndex) + getWidth(heroIndex) + getStepX(heroIndex), getY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) - 15, (byte) 1);
    }

    /**
     * Bottom-right corner of the foot strip, direction 3.
     */
    public final boolean isBlockedBehind() {
        return isBlocked(getX(heroIndex) + getOffsetX(heroIndex) + getWidth(heroIndex) + getStepX(heroIndex), getY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex), (byte) 3);
    }

    /**
     * Returns true for a point off the map or at or past the right or bottom screen edge, false
     * when the Camera screen conversion puts it outside the screen, and true on tile type 1. A
     * type 3 tile blocks only under the conditions below. Exceptions are printed and count as not
     * blocked.
     */
    private boolean isBlocked(int x, int y, byte direction) {
        try {

            if (x < 0 || y < 0 || x - Camera.getX() >= Globals.screenWidth || y - Camera.getY() >= Globals.screenHeight) {
                return true;
            }
            if (x >= Camera.getMapWidth() || y >= Camera.getMapHeight()) {
                return true;
            }
            if (Camera.toScreenX(x) < 0 || Camera.toScreenX(x) > Globals.screenWidth) {
                return false;
            }
            if (Camera.toScreenY(y) < 0 || Camera.toScreenY(y) > Globals.screenHeight) {
                return false;
            }
            if (Camera.getTileAt(x, y) == 1) {
                return true;
            }
            // Type 3 tiles only block while vertical velocity is 0 or positive and only for the
            // listed directions. isBlocked is private, so of its four callers only the bottom-line
            // probes, directions 2 and 3, can be stopped by them.
            if (getVelocityY(heroIndex) > 0 || getVelocityY(heroIndex) == 0) {
            if (direction == 4 || direction == 5 || direction == 11 || direction == 2 || direction == 3 || direction == 7) {
                // a type 3 tile blocks unless a type 1 tile lies 10 or 20 px above it or a type 3 tile 10 px above it
                if (Camera.getTileAt(x, y) == 3)
                {
                    if (Camera.getTileAt(x, y - 10) != 1 && Camera.getTileAt(x, y - 20) != 1) {
                        if (Camera.getTileAt(x, y - 10) != 3) {
                            return true;
                        }
                    }
                }
            }
            }
        } catch (Exception e) {
            System.out.println("playisWith:" + e.toString());
        }
        return false;
    }

    /**
     * Drawn at the top-left corner of each panel; paintPanel mirrors it into the other three
     * corners.
     */
    private Image panelCornerImage;
    /**
     * Strip of 17-px tab frames, one per menu page.
     */
    private Image tabImage;
    // 边角图（drawCorners 中 corner == 1 时使用）
    private Image selectFrameImage;
    /**
     * Scroll arrow drawn at the top of a list and, transformed, at its bottom.
     */
    private Image scrollArrowImage;
    private Image goodsBackImage;
    // 边角图（drawCorners 中 corner == 0 时使用）
    private Image goodsSelectImage;
    private Image labelImage;
    // 数字
    private Image digitFont;
    /**
     * 5 x 7 digit tiles for the key labels on skill and slot icons.
     */
    private Image imgDigitsSmall;
    /**
     * 5 x 7 digit tiles for item counts and point counts.
     */
    private Image imgDigits;
    private Image iconImage;
    /**
     * 12 x 12 tiles for the choice arrows in popups.
     */
    private Image imgArrows;
    private Image bar0Image;
    private Image bar1Image;
    private Image bar2Image;
    public Image logoImage;
    /**
     * Frames left in the current shake, set to 16 by startShake.
     */
    private byte shakeFrames = 0;

    /** Pushes the hero out of blocked tiles and keeps it inside the visible screen. */
    public final boolean clampToMap() {
        // While the script moves the camera, the hero is left where it is.
        if (game.scriptPlayer.cameraMoving) {
            return false;
        }

        try {
            // Positions snap to the 16-px tile grid: (v / 16 + 1) * 16 is the next tile line and v
            // / 16 * 16 the current one, after which the box size and offset are taken off so an
            // edge lands there, give or take 1 px. Example: a right edge at 50 gives (50 / 16 + 1)
            // * 16 = 64.
            if (facing != 0 && getOffsetY(heroIndex) >= 0) {
                if (facing == 1 || getOffsetY(heroIndex) > 0) {
                    if (isBlockedBelow() && isBlockedAbove()) {
                        // Both left-side probes blocked: the box moves right so its right edge
                        // sits 1 px past the next tile line.
                        setPosition(heroIndex, ((getX(heroIndex) + getWidth(heroIndex) + getOffsetX(heroIndex)) / 16 + 1) * 16 - getWidth(heroIndex) - getOffsetX(heroIndex) + 1,
                                getY(heroIndex));
                    }
                    if (isBlockedAhead() && isBlockedBehind()) {
                        // Both right-side probes blocked: the box moves left to just before the
                        // tile line.
                        setPosition(heroIndex, (getX(heroIndex) + getWidth(heroIndex) + getOffsetX(heroIndex) + getOffsetX(heroIndex)) / 16 * 16 - getOffsetX(heroIndex)
                                - getWidth(heroIndex) - getOffsetX(heroIndex) - 1, getY(heroIndex));
                    }
                    if (isBlockedAbove() || isBlockedBehind()) {
                        // A blocked bottom-line probe lifts the box so its bottom sits 1 px above
                        // the tile line.
                        setPosition(heroIndex, getX(heroIndex), (getY(heroIndex) + getHeight(heroIndex) + getOffsetY(heroIndex)) / 16 * 16 - 1 - getOffsetY(heroIndex)
                                - getHeight(heroIndex));
                    }
                }
            } else {
                if (isBlockedBelow() && isBlockedAbove()) {
                    setPosition(heroIndex, ((getX(heroIndex) + getWidth(heroIndex) + getOffsetX(heroIndex)) / 16 + 1) * 16 - getWidth(heroIndex) - getOffsetX(heroIndex) + 1,
                            getY(heroIndex));
                }
                if (isBlockedAhead() && isBlockedBehind()) {
                    setPosition(heroIndex, (getX(heroIndex) + getWidth(heroIndex) + getOffsetX(heroIndex) + getOffsetX(heroIndex)) / 16 * 16 - getOffsetX(heroIndex)
                            - getWidth(heroIndex) - getOffsetX(heroIndex) - 1, getY(heroIndex));
                }
                if (isBlockedBelow() || isBlockedAhead()) {
                    // A blocked strip-top probe pushes the box down so the top of the strip
                    // (bottom - 15) sits 1 px past the next tile line.
                    setPosition(heroIndex, getX(heroIndex), ((getY(heroIndex) + getHeight(heroIndex) + getOffsetY(heroIndex) - 15) / 16 + 1) * 16
                            - getHeight(heroIndex) - getOffsetY(heroIndex) + 15 + 1);
                }
            }

            // The second pass repeats the snapping with the roles of the probes swapped, keyed on
            // facing right and the x offset.
            if (facing != 2 && getOffsetX(heroIndex) >= 0) {
                if (facing == 3 || getOffsetY(heroIndex) > 0) {
                    if (isBlockedBelow() && isBlockedAhead()) {
                        setPosition(heroIndex, getX(heroIndex), ((getY(heroIndex) + getHeight(heroIndex) + getOffsetY(heroIndex) + getOffsetY(heroIndex) - 15) / 16 + 1) * 16
                                - getOffsetY(heroIndex) - getHeight(heroIndex) - getOffsetY(heroIndex) + 15 + 1);
                    }
                    if (isBlockedAbove() && isBlockedBehind()) {
                        setPosition(heroIndex, getX(heroIndex), (getY(heroIndex) + getHeight(heroIndex) + getOffsetY(heroIndex) + getOffsetY(heroIndex)) / 16 * 16 - getOffsetY(heroIndex)
                                - getHeight(heroIndex) - getOffsetY(heroIndex) - 1);
                    }
                    if (isBlockedAhead() || isBlockedBehind()) {
                        setPosition(heroIndex, (getX(heroIndex) + getWidth(heroIndex) + getOffsetX(heroIndex) + getOffsetX(heroIndex)) / 16 * 16 - getOffsetX(heroIndex)
                                - getWidth(heroIndex) - 1 - getOffsetX(heroIndex), getY(heroIndex));
                    }
                }
            } else {
                if (isBlockedBelow() && isBlockedAhead()) {
                    setPosition(heroIndex, getX(heroIndex), ((getY(heroIndex) + getHeight(heroIndex) + getOffsetY(heroIndex) + getOffsetY(heroIndex) - 15) / 16 + 1) * 16
                            - getOffsetY(heroIndex) - getHeight(heroIndex) - getOffsetY(heroIndex) + 15 + 1);
                }
                if (isBlockedAbove() && isBlockedBehind()) {
                    setPosition(heroIndex, getX(heroIndex), (getY(heroIndex) + getHeight(heroIndex) + getOffsetY(heroIndex) + getOffsetY(heroIndex)) / 16 * 16 - getOffsetY(heroIndex)
                            - getHeight(heroIndex) - getOffsetY(heroIndex) - 1);
                }
                if (isBlockedBelow() || isBlockedAbove()) {
                    setPosition(heroIndex, ((getX(heroIndex) + getWidth(heroIndex) + getOffsetX(heroIndex)) / 16 + 1) * 16 - getWidth(heroIndex) + 1 - getOffsetX(heroIndex),
                            getY(heroIndex));
                }
            }

            // Screen bounds come last: the box is pulled back when it lies wholly left of the
            // view, past the right edge, above the top (by its 15-px strip) or below the bottom.
            // Example: camera x 100, hero x 60, width 30 gives 90 - 100 < 0, so x moves by 10 to
            // 70.
            if (getX(heroIndex) + getWidth(heroIndex) - Camera.getX() < 0) {
                setPosition(heroIndex, getX(heroIndex) + (Camera.getX() - getX(heroIndex) - getWidth(heroIndex)), getY(heroIndex));
            } else if (getX(heroIndex) + getWidth(heroIndex) + getOffsetX(heroIndex) - Camera.getX() > Globals.screenWidth) {
                setPosition(heroIndex, getX(heroIndex) + (Camera.getX() + Globals.screenWidth - getX(heroIndex) - getWidth(heroIndex) - getOffsetX(heroIndex)), getY(heroIndex));
            }
            if (getY(heroIndex) + getHeight(heroIndex) + getOffsetY(heroIndex) - 15 - Camera.getY() < 0) {
                setPosition(heroIndex, getX(heroIndex), getY(heroIndex) + (Camera.getY() - getY(heroIndex) - getHeight(heroIndex) - getOffsetY(heroIndex) + 15));
            } else if (getY(heroIndex) + getHeight(heroIndex) + getOffsetY(heroIndex) - Camera.getY() > Globals.screenHeight) {
                setPosition(heroIndex, getX(heroIndex), getY(heroIndex) + (Camera.getY() + Globals.screenHeight - getY(heroIndex) - getHeight(heroIndex) - getOffsetY(heroIndex)));
            }
        } catch (Exception e) {
            System.out.println("Hero" + "WithMap=" + e.toString());
        }
        // Both returns give false, so callers learn nothing from the result.
        return false;
    }

    /**
     * Scrolls the camera by at most 12 px per axis per call so the hero's feet sit at two thirds
     * of the screen height and its right edge at half the width. Example on a 208 px screen: the
     * target is 138, so feet at screen y 100 scroll by -12 and feet at 132 scroll by -6.
     */
    private void clampCamera() {
        if (game.scriptPlayer.cameraMoving) {
            return;
        }
        // Both axes get scroll 0 first, so an axis where the hero is already on target keeps 0.
        Camera.scrollX(0);
        Camera.scrollY(0);
        if (getY(heroIndex) + getHeight(heroIndex) + getOffsetY(heroIndex) - Camera.getY() < Globals.screenHeight / 3 * 2) {
            if (Globals.screenHeight / 3 * 2 - (getY(heroIndex) + getHeight(heroIndex) + getOffsetY(heroIndex) - Camera.getY()) >= 12) {
                Camera.scrollY(-12);
            } else {
                Camera.scrollY(getY(heroIndex) + getHeight(heroIndex) + getOffsetY(heroIndex) - Camera.getY() - Globals.screenHeight / 3 * 2);
            }
        }
        if (getY(heroIndex) + getHeight(heroIndex) + getOffsetY(heroIndex) - Camera.getY() > Globals.screenHeight / 3 * 2) {
            if (getY(heroIndex) + getHeight(heroIndex) + getOffsetY(heroIndex) - Camera.getY() - Globals.screenHeight / 3 * 2 >= 12) {
                Camera.scrollY(12);
            } else {
                Camera.scrollY(getY(heroIndex) + getHeight(heroIndex) + getOffsetY(heroIndex) - Camera.getY() - Globals.screenHeight / 3 * 2);
            }
        }
        if (getX(heroIndex) + getWidth(heroIndex) + getOffsetX(heroIndex) - Camera.getX() < Globals.screenWidth / 2) {
            if (Globals.screenWidth / 2 - (getX(heroIndex) + getWidth(heroIndex) + getOffsetX(heroIndex) - Camera.getX()) >= 12) {
                Camera.scrollX(-12);
            } else {
                Camera.scrollX(getX(heroIndex) + getWidth(heroIndex) + getOffsetX(heroIndex) - Camera.getX() - Globals.screenWidth / 2);
            }
        }
        if (getX(heroIndex) + getWidth(heroIndex) + getOffsetX(heroIndex) - Camera.getX() > Globals.screenWidth / 2) {
            if (getX(heroIndex) + getWidth(heroIndex) + getOffsetX(heroIndex) - Camera.getX() - Globals.screenWidth / 2 >= 12) {
                Camera.scrollX(12);
                return;
            } else {
                Camera.scrollX(getX(heroIndex) + getWidth(heroIndex) + getOffsetX(heroIndex) - Camera.getX() - Globals.screenWidth / 2);
                return;
            }
        }
    }

    /**
     * Applies an incoming hit of {@code rawDamage}, reduced by the hero's defence,
     * and starts the death sequence once energy runs out.
     */
    public final void takeDamage(int rawDamage, int dir) {
        // While an action lock is active or the hint panel is showing, the hero takes no damage at
        // all.
        if (actionLock > 0 || hintSlide != -1) {
            return;
        }
        // Damage is only applied when the hero act is not 2 and no death sequence is running.
        // This stops a second hit from restarting death.
        if (getHeroAct() != 2 && deathTimer == 0) {
            // Only form 0 plays the hurt act; forms 1 and 2 keep their current act while being
            // hit.
            if (form == 0) {
                setHeroAct(2);
            }
            if (form == 1 && attackCharge < maxAttackCharge) {
                attackCharge++;
            }
            // Defence is subtracted first: defencePoints plus the bonus in slot 1. For example, a raw
            // 10 with base 1 and bonus 2 leaves 7.
            int dmg = rawDamage - defencePoints - bonuses[1];
            // The item 4 timer cancels the hit after the hurt act and charge gain above, so no
            // energy is lost and no hit marker appears.
            if (buffTable[2][0] > 0) {
                return;
            }
            // While form 2 skill row 0 is running, damage is cut by DataTable.getValue(42 + level)
            // percent, cast to a byte first. Example: 20 damage with 25 percent leaves 20 - 5 =
            // 15.
            if (effectRects[0][2] > 0) {
                dmg -= dmg * (byte) DataTable.getValue(42 + skillLevels[1][0]) / 100;
            }
            // Every hit costs at least 1, even when defence is higher than the raw damage.
            if (dmg <= 0) {
                dmg = 1;
            }
            // The two lv1jx maps show the hit but do not lower energy.
            if (!Globals.mapName.equals("lv1jx2") && !Globals.mapName.equals("lv1jx1")) {
                energy -= dmg;
            }
            game.fxLayer.addObject(getX(heroIndex), getY(heroIndex), (short) 201, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
            Globals.showDamage(game, getX(heroIndex) + getOffsetX(heroIndex), getY(heroIndex) + getOffsetY(heroIndex) - 40, dmg, false, 1);
            // At 0 energy, billing mode 1 opens offer 100 when revives are left or offer 18 when
            // none are; in every mode the death timer starts.
            if (energy <= 0) {
                if (Globals.billingMode == 1) {
                    if (revives > 0) {
                        showOffer(100);
                    } else {
                        showOffer(18);
                    }
                }
                deathTimer = 1;
            }
        }
    }

    /**
     * Closes black bars in from the top and bottom, then shows the continue prompt. When no offer
     * is open and revives remain, it opens offer 100.
     */
    public final void paintDeath(Graphics graphics) {
        if (GameScreen.entrySixMismatch()) {
            return;
        }
        if (deathTimer <= 0) {
            return;
        }
        if (offerId == -1 && revives > 0) {
            showOffer(100);
        }
        graphics.setColor(0, 0, 0);
        // The bars are deathTimer px tall at the top and bottom, so they meet when it reaches half
        // the screen height.
        graphics.fillRect(0, 0, Globals.screenWidth, deathTimer);
        graphics.fillRect(0, Globals.screenHeight - deathTimer, Globals.screenWidth, deathTimer);
        if (deathTimer < Globals.screenHeight / 2) {
            deathTimer += 10;
            return;
        }
        // For ten more frames the timer grows by one and moveBy(0, 10, 0) is called; after that
        // only the repaint below runs.
        if (deathTimer < Globals.screenHeight / 2 + 10) {
            deathTimer++;
            moveBy(0, 10, 0);
        }
        // Actor 0 is placed at the screen centre on every frame from here on, with its effect and
        // mode reset before paintFade draws it.
        setPosition(0, Globals.screenWidth / 2 + Camera.getX(), Globals.screenHeight / 2 + Camera.getY());
        setEffect(0);
        setMode(0);
        paintFade(graphics, 0);
        graphics.setColor(255, 255, 255);
        graphics.drawString("\u89d2\u8272\u6b7b\u4ea1,\u662f\u5426\u7ee7\u7eed\u6e38\u620f?",
                (Globals.screenWidth - GameScreen.bigFont.stringWidth("\u89d2\u8272\u6b7b\u4ea1,\u662f\u5426\u7ee7\u7eed\u6e38\u620f?")) / 2, Globals.screenHeight / 3 * 2, 0);
        Globals.paintSoftKeys(graphics, 0);
    }

    /**
     * Draws the HUD: the energy and charge bars, the head strip, the quick-slot toolbar with both
     * form gauges, the boss bar and buff icons, then each open overlay. Exceptions are printed
     * with their stack trace.
     */
    public final void paintHud(Graphics graphics) {
        try {
            // The status menu and the mode dialog are the popups; the script draws nothing over them.
            popupCount = (byte) ((menuState != -1 ? 1 : 0) + (offerId != -1 ? 1 : 0));
            // Energy is set back to 0 here, in the paint path, rather than where damage is
            // applied.
            if (energy < 0) {
                energy = 0;
            }
            // Three nested fills of heights 24, 22 and 20 px make the border of the HUD backing.
            graphics.setColor(204347911);
            graphics.fillRect(4, 0, 89, 24);
            graphics.setColor(16775601);
            graphics.fillRect(4, 1, 89, 22);
            graphics.setColor(204347911);
            graphics.fillRect(4, 2, 89, 20);
            // Example: after a switch from form 0 to form 2 it takes 12 frames of -3 to reach -36.
            if (form == 0 && shakeOffset < 0 || form == 1 && shakeOffset < -18 || form == 2 && shakeOffset < -36) {
                shakeOffset += 3;
            } else if (form == 1 && shakeOffset > -18 || form == 2 && shakeOffset > -36) {
                shakeOffset -= 3;
            }
            // The head strip is clipped to one 38 x 18 frame; shakeOffset picks which part of it
            // shows.
            graphics.setClip(4, 3, 38, 18);
            graphics.drawImage(headImage, 4, 3 + shakeOffset, 0);
            graphics.setClip(0, 0, Globals.screenWidth, Globals.screenHeight);
            // The energy bar is drawn against the full cap including bonuses[2], the charge bar
            // against maxAttackCharge.
            drawProgressBar(graphics, 44, 4, 44, 7, 14818910, 14818910, 7544121, 14818910, maxEnergy + bonuses[2], energy, 1);
            drawProgressBar(graphics, 44, 13, 44, 7, 7588847, 7588847, 3562675, 7588847, maxAttackCharge, attackCharge, 1);
            graphics.drawImage(hudLeftImage, 0, 0, 0);
            graphics.drawImage(hudRightImage, 90, 0, 0);
            // The toolbar is centred at the bottom of the screen; slot icons sit 23 px apart
            // starting 65 px in, with slotBackImage for empty slots.
            int left = (Globals.screenWidth - this.toolbarImage.getWidth()) / 2;
            int top = Globals.screenHeight - this.toolbarImage.getHeight();
            for (int slot = 0; slot < actionTable[form].length; slot++) {
                if (actionTable[form][slot] != -1) {
                    Globals.drawTiles(graphics, iconImage, left + 65 + slot * 23, top + 16, 16, 16, DataTable.iconOf(actionTable[form][slot]), 1);
                } else {
                    graphics.drawImage(slotBackImage, left + 65 + slot * 23, top + 16, 0);
                }
            }
            // The boss bar appears only on the three boss maps. Its fill is hp / maxHp of screen
            // width - 20, in thousandths: a 240 px screen with hp 50 of 200 gives 250 * 220 / 1000
            // = 55 px.
            if (bossIndex != -1 && (Globals.mapName.equals("lv3gm3") || Globals.mapName.equals("lv2yz5") || Globals.mapName.equals("lv4jd4"))) {
                graphics.setClip(0, 0, Globals.screenWidth, Globals.screenHeight);
                int barW = Globals.screenWidth - 20;
                short maxHp = game.monsterLayer.getMaxHp(bossIndex);
                short hp = game.monsterLayer.getHp(bossIndex);
                graphics.setColor(255, 0, 0);
                graphics.fillRect(11, Globals.screenHeight - 40, hp * 1000 / maxHp * barW / 1000, 4);
                graphics.setColor(255, 255, 255);
                graphics.drawRect(10, Globals.screenHeight - 40, barW, 4);
            }
            graphics.setColor(15925556);
            // The form 1 and form 2 gauges, 39 and 37 px wide, show ticks / 15 over their scale
            // and are drawn before the toolbar image that frames them.
            graphics.fillRect(left + 5, top + 21, 39 * (energyTicks / 15 * 1000 / energyScale) / 1000, 11);
            graphics.setColor(49901);
            graphics.fillRect(left + 196, top + 21, 37 * (timeTicks / 15 * 1000 / timeScale) / 1000, 11);
            graphics.drawImage(this.toolbarImage, left, top, 0);
            // Active buff icons sit at the top right, 18 px apart, one per buffTable row.
            if (buffTable[0][1] > 0) {
                Globals.drawTiles(graphics, iconImage, Globals.screenWidth - 54, 5, 16, 16, DataTable.iconOf(buffTable[0][0]), 1);
            }
            if (buffTable[1][1] > 0) {
                Globals.drawTiles(graphics, iconImage, Globals.screenWidth - 36, 5, 16, 16, DataTable.iconOf(buffTable[1][0]), 1);
            }
            if (buffTable[2][0] > 0) {
                Globals.drawTiles(graphics, iconImage, Globals.screenWidth - 18, 5, 16, 16, DataTable.iconOf(4), 1);
            }
            if (menuState != -1) {
                paintStatusMenu(graphics);
            }
            if (messageId != -1) {
                paintMessage(graphics);
            }
            if (hintSlide != -1) {
                paintHint(graphics);
            }
            paintChat(graphics);
            // On lv1jx2 the label texts[73] is drawn at the right, or at the left when
            // softKeysSwapped is 1.
            if (Globals.mapName.equals("lv1jx2")) {
                if (Globals.softKeysSwapped != 1) {
                    Globals.drawText(graphics, Globals.texts[73], Globals.screenWidth - GameScreen.bigFont.stringWidth(Globals.texts[73]) - 2, Globals.screenHeight - 20, 3, true);
                } else {
                    Globals.drawText(graphics, Globals.texts[73], 5, Globals.screenHeight - 20, 3, true);
                }
            }
            // Ending: black bands every 20 px grow by one px per frame until at 20 they close the
            // screen; then the dialog box, logo and soft keys are drawn.
            if (endingTimer > 0) {
                for (int row = 0; row < Globals.screenHeight / 20 + 2; row++) {
                    graphics.setColor(0);
                    graphics.fillRect(0, row * 20, Globals.screenWidth, endingTimer);
                }
                if (endingTimer < 20) {
                    endingTimer++;
                } else {
                    game.dialogBox.paint(graphics, 10, 20 + logoImage.getHeight());
                    graphics.drawImage(logoImage, (Globals.screenWidth - logoImage.getWidth()) / 2, 10, 0);
                    Globals.paintSoftKeys(graphics, 1);
                }
            }
            // The offer dialog is painted last so that it covers the HUD and every other overlay.
            paintOffer(graphics);
        } catch (Exception e) {
            System.out.println("pantUI:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Starts a 16-frame shake; a call during a running shake is ignored.
     */
    public final void startShake() {
        if (shaking) {
            return;
        }
        shaking = true;
        shakeAmplitude = 16;
        shakeFrames = 16;
    }

    /**
     * Moves the graphics origin up and down on alternate frames while a shake runs. The amplitude
     * becomes frames / 4 on every fourth frame, so the 16 set by startShake is replaced at once:
     * the offsets run 4, -4, 4, -4, 3, ... and end with 1, -1.
     */
    public final void applyShake(Graphics graphics) {
        if (GameScreen.entryTwoMismatch()) {
            return;
        }
        if (shaking) {
            // At frames 16, 12, 8 and 4 the amplitude drops to 4, 3, 2 and 1.
            if (shakeFrames % 4 == 0) {
                shakeAmplitude = (byte) (shakeFrames / 4);
            }
            if (shakeFrames % 2 == 0) {
                graphics.translate(0, shakeAmplitude);
            } else {
                graphics.translate(0, -shakeAmplitude);
            }
            shakeFrames--;
            if (shakeFrames == 0) {
                shaking = false;
                return;
            }
        } else {
            graphics.translate(0, 0);
            return;
        }
    }

    /**
     * Loads every UI image from /im inside a single try; an IOException is printed and stops the
     * loads after it, leaving those fields null.
     */
    public final void loadImages() {
        try {
            panelCornerImage = Image.createImage("/im/s_jiao.png");
            tabImage = Image.createImage("/im/s_top.png");
            selectFrameImage = Image.createImage("/im/s_topselect.png");
            scrollArrowImage = Image.createImage("/im/s_jian.png");
            goodsBackImage = Image.createImage("/im/s_goodsback.png");
            goodsSelectImage = Image.createImage("/im/s_goodsselect.png");
            skillFrameImage = Image.createImage("/im/s_jinengjian.png");
            labelImage = Image.createImage("/im/s_word.png");
            digitFont = Image.createImage("/im/s_number.png");
            imgDigitsSmall = Image.createImage("/im/s_number1.png");
            imgDigits = Image.createImage("/im/s_number2.png");
            iconImage = Image.createImage("/im/s_icon.png");
            shadow1Image = Image.createImage("/im/yy_1.png");
            shadow2Image = Image.createImage("/im/yy_2.png");
            shadow3Image = Image.createImage("/im/yy_3.png");
            headImage = Image.createImage("/im/herotou.png");
            hudLeftImage = Image.createImage("/im/ui_1.png");
            hudRightImage = Image.createImage("/im/ui_2.png");
            toolbarImage = Image.createImage("/im/ui_icon.png");
            slotBackImage = Image.createImage("/im/ui_back.png");
            heroImage = Image.createImage("/im/ui_hero.png");
            lockedImage = Image.createImage("/im/u_s.png");
            form0Image = Image.createImage("/im/b_0.png");
            form1Image = Image.createImage("/im/b_1.png");
            form2Image = Image.createImage("/im/b_2.png");
            imgArrows = Image.createImage("/im/s_word1.png");
            arrowImage = Image.createImage("/im/s_jt.png");
            // This load also fills Globals.bulletImage, a shared field outside this class.
            Globals.bulletImage = Image.createImage("/im/bullet.png");
            logoImage = Image.createImage("/im/jj.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a framed panel out of nested bevel rects, edge lines and a corner image repeated in
     * all four corners. With showHeader it also draws the header area, the tab strip and, at depth
     * 0, the selection frame around the tab at phase.
     */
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
        graphics.drawImage(panelCornerImage, panelX, panelY, 0);
        // drawRegion gets transform codes 2, 1 and 3 with positions at the top-right, bottom-left
        // and bottom-right corners.
        Globals.drawRegion(panelCornerImage, graphics, 0, 0, panelCornerImage.getWidth(), panelCornerImage.getHeight(), 2, panelX + panelW - panelCornerImage.getWidth(), panelY, 0);
        Globals.drawRegion(panelCornerImage, graphics, 0, 0, panelCornerImage.getWidth(), panelCornerImage.getHeight(), 1, panelX, panelY + panelH - panelCornerImage.getHeight(), 0);
        Globals.drawRegion(panelCornerImage, graphics, 0, 0, panelCornerImage.getWidth(), panelCornerImage.getHeight(), 3, panelX + panelW - panelCornerImage.getWidth(), panelY + panelH - panelCornerImage.getHeight(), 0);
        if (showHeader) {
            // tabCount cells are drawn 20 pixels apart. Each cell is clipped to 17 pixels and
            // shows the k-th 17-pixel frame of the strip.
            for (int k = 0; k < tabCount; k++) {
                graphics.setClip(panelX + 17 + k * 20, panelY + 13, 17, 16);
                // Example: tab 2 is clipped at x + 57 and the strip is drawn at x + 23, shifted
                // left by 34, so its third frame shows.
                graphics.drawImage(tabImage, panelX + 17 + k * 20 - k * 17, panelY + 13, 0);
            }
            graphics.setClip(0, 0, Globals.screenWidth, Globals.screenHeight);
            if (menuDepth == 0) {
                // The selection frame is only drawn while menuDepth is 0. It is placed 2 pixels
                // outside the cell picked by phase.
                drawCorners(graphics, panelX + 17 - 2 + phase * 20, panelY + 13 - 2, 16, 16, 1);
            }
        }
    }
    /**
     * Second cursor whose meaning depends on the page: skills page entry 0..3, upgrade tree 0..1,
     * bag popup choice or slot, crafting choice 0..1.
     */
    private byte choice2 = 0;
    /**
     * Slot highlighted in the skill binding popup, from 0 to slotCount - 1.
     */
    private byte slotCursor = 0;
    /**
     * Set when a cursor moves or a page opens; the next paint rebuilds the dialogBox text and
     * clears it.
     */
    private boolean textDirty = true;
    /**
     * Set to 2 by shop entry 2; the shop refuses that entry once it holds 2.
     */
    public byte privilegeTwo = 1;
    public short defenceBonus = 0;
    /**
     * Number of shop entries; each has a reward case in paintStatusMenu and a check in onKey.
     */
    public byte optionCount = 18;
    /**
     * Scroll offset of the shop list, from 0 to optionCount - rowMax.
     */
    public byte optionScroll = 0;

    // Draws the page of the status screen selected by phase.
    public final void paintStatusMenu(Graphics graphics) {
        try {
            // The menu is a fixed 176 x 200 panel centred on the screen; every page position below
            // is relative to baseX and baseY.
            int baseX = (Globals.screenWidth - 176) / 2;
            int baseY = (Globals.screenHeight - 200) / 2;
            paintPanel(graphics, baseX, baseY, 176, 200, true);
            // phase picks the page. Inside each page, menuDepth picks the sub-state: 0 browse, 1
            // focus, 2 detail or confirm, 3 popup. menuRow and choice2 are cursors whose meaning
            // changes with the page.
            switch (phase) {
                // Skills page: portrait, energy and charges bars, attack and defence values, the
                // two tree counters, and both rows of skill icons with the key digit of each bound
                // skill.
                case 0: {
                    drawBevelRect(graphics, baseX + 7, baseY + 38, 44, 43, 8211000, 2, false);
                    drawBevelRect(graphics, baseX + 8, baseY + 39, 42, 41, 4860952, 1, true);
                    graphics.drawImage(heroImage, baseX + 7, baseY + 38, 0);
                    drawBevelRect(graphics, baseX + 56, baseY + 38, 113, 43, 9137226, 1, true);
                    drawBevelRect(graphics, baseX + 58, baseY + 40, 108, 38, 8211000, 2, false);
                    drawBevelRect(graphics, baseX + 59, baseY + 41, 107, 37, 14538429, 2, true);
                    drawBevelRect(graphics, baseX + 62, baseY + 43, 100, 15, 9137226, 0, true);
                    drawBevelRect(graphics, baseX + 62, baseY + 61, 100, 15, 9137226, 0, true);
                    Globals.drawTiles(graphics, labelImage, baseX + 64, baseY + 44, 26, 14, 0, 1);
                    Globals.drawTiles(graphics, labelImage, baseX + 64, baseY + 62, 26, 14, 1, 1);
                    drawProgressBar(graphics, baseX + 92, baseY + 46, 67, 9, 4852771, 7544121, 9832250, 14818910, maxEnergy + bonuses[2], energy, 0);
                    drawProgressBar(graphics, baseX + 92, baseY + 64, 67, 9, 2379293, 4548911, 3709223, 8112454, levelCap, charges, 3);
                    drawBevelRect(graphics, baseX + 7, baseY + 84, 162, 15, 9137226, 0, true);
                    Globals.drawTiles(graphics, labelImage, baseX + 9, baseY + 85, 26, 14, 2, 1);
                    Globals.drawTiles(graphics, labelImage, baseX + 90, baseY + 85, 26, 14, 3, 1);
                    int attackValue = attackPoints + bonuses[0];
                    if (form == 1 && effectPoints[0][2] > 0) {
                        // Example: base 40 plus bonus 10 with a 20 % buff shows 50 + 50 * 20 / 100
                        // = 60.
                        attackValue = attackValue + (attackValue * DataTable.getValue(22 + skillLevels[0][0]) / 100);
                    } else if (form == 2) {
                        // Form 2 ignores attackPoints and builds the value from a flat 15 plus
                        // bonus. Form 0 always shows 1, whatever the bonuses are.
                        attackValue = 15 + attackBonus + bonuses[0];
                    } else if (form == 0) {
                        attackValue = 1;
                    }
                    if (attackValue > limit) {
                        attackValue = limit;
                    }
                    drawProgressBar(graphics, baseX + 37, baseY + 87, 47, 9, 3088926, 7954984, 5913138, 15382323, attackValue, attackValue, 2);
                    int defenceValue = defencePoints + bonuses[1];
                    if (defenceValue > limit) {
                        defenceValue = limit;
                    }
                    drawProgressBar(graphics, baseX + 118, baseY + 87, 47, 9, 2895925, 4741740, 4614293, 7588847, defenceValue, defenceValue, 2);
                    Globals.drawTiles(graphics, iconImage, baseX + 7, baseY + 104, 16, 16, 4, 1);
                    Globals.drawTiles(graphics, iconImage, baseX + 7, baseY + 128, 16, 16, 5, 1);
                    // Points are drawn as one digit below 10 and otherwise as the last two digits.
                    if (counters[0][3] > 0) {
                        if (counters[0][3] < 10) {
                            Globals.drawTiles(graphics, imgDigits, baseX + 18, baseY + 113, 5, 7, counters[0][3], 1);
                        } else {
                            Globals.drawTiles(graphics, imgDigits, baseX + 14, baseY + 113, 5, 7, (counters[0][3] % 100) / 10, 1);
                            Globals.drawTiles(graphics, imgDigits, baseX + 18, baseY + 113, 5, 7, counters[0][3] % 10, 1);
                        }
                    }
                    if (counters[1][3] > 0) {
                        if (counters[1][3] < 10) {
                            Globals.drawTiles(graphics, imgDigits, baseX + 18, baseY + 133, 5, 7, counters[1][3], 1);
                        } else {
                            Globals.drawTiles(graphics, imgDigits, baseX + 14, baseY + 133, 5, 7, (counters[1][3] % 100) / 10, 1);
                            Globals.drawTiles(graphics, imgDigits, baseX + 18, baseY + 133, 5, 7, counters[1][3] % 10, 1);
                        }
                    }
                    drawBevelRect(graphics, baseX + 23, baseY + 104, 35, 16, 7688761, 0, true);
                    drawBevelRect(graphics, baseX + 23, baseY + 128, 35, 16, 7688761, 0, true);
                    // Tree progress bars: counters column 1 out of column 2, padded to three
                    // digits.
                    drawProgressBar(graphics, baseX + 23, baseY + 108, 35, 9, 2379293, 4548911, 3709223, 8112454, counters[0][2], counters[0][1], 3);
                    drawProgressBar(graphics, baseX + 23, baseY + 132, 35, 9, 2379293, 4548911, 3709223, 8112454, counters[1][2], counters[1][1], 3);
                    drawBevelRect(graphics, baseX + 62, baseY + 103, 107, 22, 7688761, 0, true);
                    drawBevelRect(graphics, baseX + 62, baseY + 127, 107, 22, 7688761, 0, true);
                    for (int slot = 0; slot < 5; slot++) {
                        drawBevelRect(graphics, baseX + 66 + slot * 20, baseY + 106, 16, 16, 11376491, 1, true);
                        drawBevelRect(graphics, baseX + 66 + slot * 20, baseY + 130, 16, 16, 11376491, 1, true);
                    }
                    Globals.drawTiles(graphics, iconImage, baseX + 66, baseY + 130, 16, 16, DataTable.iconOf(18), 1);
                    Globals.drawTiles(graphics, iconImage, baseX + 66 + 20, baseY + 130, 16, 16, DataTable.iconOf(19), 1);
                    Globals.drawTiles(graphics, iconImage, baseX + 66 + 40, baseY + 130, 16, 16, DataTable.iconOf(20), 1);
                    // Slots 4 and 5 of each row stay locked, and show lockedImage instead of the skill
                    // icon, until their skill level is above zero.
                    if (skillLevels[1][3] > 0) {
                        Globals.drawTiles(graphics, iconImage, baseX + 66 + 60, baseY + 130, 16, 16, DataTable.iconOf(21), 1);
                    } else {
                        graphics.drawImage(lockedImage, baseX + 66 + 60, baseY + 130, 0);
                    }
                    if (skillLevels[1][4] > 0) {
                        Globals.drawTiles(graphics, iconImage, baseX + 66 + 80, baseY + 130, 16, 16, DataTable.iconOf(22), 1);
                    } else {
                        graphics.drawImage(lockedImage, baseX + 66 + 80, baseY + 130, 0);
                    }
                    Globals.drawTiles(graphics, iconImage, baseX + 66, baseY + 106, 16, 16, DataTable.iconOf(13), 1);
                    Globals.drawTiles(graphics, iconImage, baseX + 66 + 20, baseY + 106, 16, 16, DataTable.iconOf(14), 1);
                    Globals.drawTiles(graphics, iconImage, baseX + 66 + 40, baseY + 106, 16, 16, DataTable.iconOf(15), 1);
                    if (skillLevels[0][3] > 0) {
                        Globals.drawTiles(graphics, iconImage, baseX + 66 + 60, baseY + 106, 16, 16, DataTable.iconOf(16), 1);
                    } else {
                        graphics.drawImage(lockedImage, baseX + 66 + 60, baseY + 106, 0);
                    }
                    if (skillLevels[0][4] > 0) {
                        Globals.drawTiles(graphics, iconImage, baseX + 66 + 80, baseY + 106, 16, 16, DataTable.iconOf(17), 1);
                    } else {
                        graphics.drawImage(lockedImage, baseX + 66 + 80, baseY + 106, 0);
                    }
                    // For each slot, a bound skill puts that slot's key digit under its skill's
                    // icon. onKey clears duplicate bindings, so one skill shows one digit per
                    // form.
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
                        // Form 1 skill ids 23..42 come in groups of four per icon; ids outside
                        // 23..62 are items and draw no digit here.
                        if (actionTable[1][slot] != -1 && actionTable[1][slot] > 22 && actionTable[1][slot] < 63) {
                            short action = actionTable[1][slot];
                            if (action >= 23 && action < 27) {
                                Globals.drawTiles(graphics, imgDigitsSmall, baseX + 77, baseY + 115, 5, 7, digit, 1);
                            } else if (action > 26 && action < 31) {
                                Globals.drawTiles(graphics, imgDigitsSmall, baseX + 77 + 20, baseY + 115, 5, 7, digit, 1);
                            } else if (action > 30 && action < 35) {
                                Globals.drawTiles(graphics, imgDigitsSmall, baseX + 77 + 40, baseY + 115, 5, 7, digit, 1);
                            } else if (action > 34 && action < 39) {
                                Globals.drawTiles(graphics, imgDigitsSmall, baseX + 77 + 60, baseY + 115, 5, 7, digit, 1);
                            } else if (action > 38 && action < 43) {
                                Globals.drawTiles(graphics, imgDigitsSmall, baseX + 77 + 80, baseY + 115, 5, 7, digit, 1);
                            }
                        }
                        if (actionTable[2][slot] != -1 && actionTable[2][slot] > 22 && actionTable[2][slot] < 63) {
                            short action = actionTable[2][slot];
                            if (action >= 43 && action < 47) {
                                Globals.drawTiles(graphics, imgDigitsSmall, baseX + 77, baseY + 139, 5, 7, digit, 1);
                            } else if (action >= 47 && action < 51) {
                                Globals.drawTiles(graphics, imgDigitsSmall, baseX + 77 + 20, baseY + 139, 5, 7, digit, 1);
                            } else if (action >= 51 && action < 55) {
                                Globals.drawTiles(graphics, imgDigitsSmall, baseX + 77 + 40, baseY + 139, 5, 7, digit, 1);
                            } else if (action >= 55 && action < 59) {
                                Globals.drawTiles(graphics, imgDigitsSmall, baseX + 77 + 60, baseY + 139, 5, 7, digit, 1);
                            } else if (action >= 59 && action < 63) {
                                Globals.drawTiles(graphics, imgDigitsSmall, baseX + 77 + 80, baseY + 139, 5, 7, digit, 1);
                            }
                        }
                    }
                    drawBorder(graphics, baseX + 7, baseY + 151, 162, 40);
                    // textDirty is a one-shot flag. The dialog text is built and
                    // laid out only on the first frame after textDirty is set, and later frames just
                    // repaint it.
                    if (menuDepth == 1) {
                        if (textDirty) {
                            String text = null;
                            if (choice2 == 0) {
                                text = Globals.texts[4] + Globals.texts[6] + Globals.texts[4] + Globals.texts[7];
                            } else if (choice2 == 1) {
                                text = Globals.texts[5] + Globals.texts[6] + Globals.texts[5] + Globals.texts[7];
                            } else if (choice2 == 2) {
                                text = Globals.texts[16];
                            } else if (choice2 == 3) {
                                text = Globals.texts[17];
                            }
                            game.dialogBox.clear();
                            game.dialogBox.setText(text, 142, 30, false, 0, 0);
                            textDirty = false;
                        }
                        game.dialogBox.paintScrolling(graphics, baseX + 17, baseY + 156, -1, 45, true);
                        if (choice2 == 0) {
                            drawCorners(graphics, baseX + 7, baseY + 104, 51, 16, 0);
                        } else if (choice2 == 1) {
                            drawCorners(graphics, baseX + 7, baseY + 128, 51, 16, 0);
                        } else if (choice2 == 2) {
                            drawCorners(graphics, baseX + 62, baseY + 102, 107, 22, 0);
                        } else if (choice2 == 3) {
                            drawCorners(graphics, baseX + 62, baseY + 126, 107, 22, 0);
                        }
                    } else if (menuDepth == 2) {
                        try {
                            if (choice2 == 2) {
                                // menuRow picks the icon; the description comes from entry 13 +
                                // menuRow for entry 2 or 18 + menuRow for entry 3.
                                drawCorners(graphics, baseX + 66 + menuRow * 20, baseY + 106, 16, 16, 0);
                            } else if (choice2 == 3) {
                                drawCorners(graphics, baseX + 66 + menuRow * 20, baseY + 130, 16, 16, 0);
                            }
                            if (textDirty) {
                                textDirty = false;
                                int entryIndex;
                                if (choice2 == 2) {
                                    entryIndex = 13 + menuRow;
                                } else {
                                    entryIndex = 18 + menuRow;
                                }
                                String text = DataTable.nameOf(entryIndex) + "," + DataTable.descOf(entryIndex);
                                game.dialogBox.clear();
                                game.dialogBox.setText(text, 142, 30, false, 0, 0);
                            }
                            game.dialogBox.paintScrolling(graphics, baseX + 17, baseY + 156, -1, 45, true);
                        } catch (Exception e) {
                            System.out.println("DrawMove=" + e.toString());
                        }
                    } else if (menuDepth == 3) {
                        // Key-binding popup: it shows the five bound actions of the selected row
                        // with their key labels. slotCursor is the highlighted slot.
                        paintPanel(graphics, baseX + 30, baseY + 80, 123, 36, false);
                        drawBevelRect(graphics, baseX + 38, baseY + 87, 107, 22, 7688761, 0, true);
                        for (int slot = 0; slot < 5; slot++) {
                            drawBevelRect(graphics, baseX + 42 + slot * 20, baseY + 90, 16, 16, 11376491, 1, true);
                            if (choice2 == 2) {
                                if (actionTable[1][slot] != -1) {
                                    Globals.drawTiles(graphics, iconImage, baseX + 42 + slot * 20, baseY + 90, 16, 16, DataTable.iconOf(actionTable[1][slot]), 1);
                                }
                            } else if (choice2 == 3 && actionTable[2][slot] != -1) {
                                Globals.drawTiles(graphics, iconImage, baseX + 42 + slot * 20, baseY + 90, 16, 16, DataTable.iconOf(actionTable[2][slot]), 1);
                            }
                            if (slot == 0) {
                                Globals.drawTiles(graphics, imgDigitsSmall, baseX + 53 + slot * 20, baseY + 99, 5, 7, 0, 1);
                            } else if (slot == 1) {
                                Globals.drawTiles(graphics, imgDigitsSmall, baseX + 53 + slot * 20, baseY + 99, 5, 7, 1, 1);
                            } else if (slot == 2) {
                                Globals.drawTiles(graphics, imgDigitsSmall, baseX + 53 + slot * 20, baseY + 99, 5, 7, 3, 1);
                            } else if (slot == 3) {
                                Globals.drawTiles(graphics, imgDigitsSmall, baseX + 53 + slot * 20, baseY + 99, 5, 7, 7, 1);
                            } else if (slot == 4) {
                                Globals.drawTiles(graphics, imgDigitsSmall, baseX + 53 + slot * 20, baseY + 99, 5, 7, 9, 1);
                            }
                        }
                        drawCorners(graphics, baseX + 42 + slotCursor * 20, baseY + 90, 16, 16, 0);
                    }
                    break;
                }
                // Bag page: the item grid with counts, a description box below it, and at depth 2
                // an action popup or at depth 3 a confirm or binding popup.
                case 1: {
                    drawBevelRect(graphics, baseX + 7, baseY + 39, 162, 63, 7688761, 1, true);
                    drawBevelRect(graphics, baseX + 176 - 19, baseY + 51, 5, 38, 12430971, 0, true);
                    drawBevelRect(graphics, baseX + 176 - 20, baseY + 51, 7, 2, 9137226, 0, true);
                    graphics.drawImage(scrollArrowImage, baseX + 176 - 21, baseY + 42, 0);
                    Globals.drawRegion(scrollArrowImage, graphics, 0, 0, scrollArrowImage.getWidth(), scrollArrowImage.getHeight(), 3, baseX + 176 - 21, baseY + 89, 0);
                    // The bag is drawn as a grid of bagRows rows by bagColumns columns, 3x7 =
                    // 21 cells by default. Cell (row, col) reads bag slot row*bagColumns + col, so
                    // row 2, col 3 is slot 17.
                    for (int row = 0; row < bagRows; row++) {
                        for (int col = 0; col < bagColumns; col++) {
                            graphics.drawImage(goodsBackImage, baseX + 12 + col * 20, baseY + 42 + row * 20, 0);
                            int slotItem;
                            int itemId;
                            if ((slotItem = Inventory.bag.itemAt(row * bagColumns + col)) >= 0 && (itemId = Inventory.bag.itemId(slotItem)) >= 0) {
                                Globals.drawTiles(graphics, iconImage, baseX + 12 + col * 20, baseY + 42 + row * 20, 16, 16, DataTable.iconOf(itemId), 1);
                                // Counts above 99 show only their last two digits, e.g. 123 shows
                                // as 23.
                                int count = Inventory.bag.countOf(slotItem);
                                Globals.drawTiles(graphics, imgDigits, baseX + 12 + col * 20 + 11, baseY + 42 + row * 20 + 9, 5, 7, count % 10, 1);
                                if (count > 9) {
                                    Globals.drawTiles(graphics, imgDigits, baseX + 12 + col * 20 + 6, baseY + 42 + row * 20 + 9, 5, 7, count / 10 % 10, 1);
                                }
                            }
                        }
                    }
                    if (menuDepth == 1) {
                        // The cursor cell is column cursor % bagColumns and row cursor /
                        // bagColumns; cursor 10 is row 1, column 3.
                        drawCorners(graphics, baseX + 12 + (Inventory.bag.cursor() % bagColumns) * 20, baseY + 42 + (Inventory.bag.cursor() / bagColumns) * 20, 16, 16, 0);
                    }
                    int selectedItem = -1;
                    if (menuDepth > 0 && Inventory.bag.itemAt(Inventory.bag.cursor()) > -1) {
                        selectedItem = Inventory.bag.itemId(Inventory.bag.itemAt(Inventory.bag.cursor()));
                    }
                    drawBorder(graphics, baseX + 7, baseY + 106, 162, 84);
                    if (menuDepth > 0 && selectedItem != -1) {
                        // describedCursor caches the last cursor whose description was laid out. Text
                        // is rebuilt only when the cursor moves, not on every frame.
                        if (describedCursor != Inventory.bag.cursor()) {
                            String text = DataTable.nameOf(selectedItem) + "," + DataTable.descOf(selectedItem);
                            game.dialogBox.clear();
                            game.dialogBox.setText(text, 152, 74, false, 1, 0);
                            describedCursor = (byte) Inventory.bag.cursor();
                        }
                        game.dialogBox.paintScrolling(graphics, baseX + 12, baseY + 111, -1, 45, true);
                    }
                    if (menuDepth == 2) {
                        graphics.setClip(0, 0, Globals.screenWidth, Globals.screenHeight);
                        paintPanel(graphics, baseX + 30, baseY + 80, 123, 70, false);
                        int slotItem = Inventory.bag.itemAt(Inventory.bag.selectedSlot());
                        int itemId = Inventory.bag.itemId(slotItem);
                        Globals.drawText(graphics, DataTable.nameOf(itemId), baseX + 40, baseY + 90, 0, false);
                        graphics.setColor(11376491);
                        graphics.drawLine(baseX + 40, baseY + 115, baseX + 143, baseY + 115);
                        Globals.drawTiles(graphics, imgArrows, baseX + 40, baseY + 120 + 2, 12, 12, 0, 2);
                        Globals.drawTiles(graphics, imgArrows, baseX + 120, baseY + 120 + 2, 12, 12, 4, 2);
                        // Items 5..63 get two choices, left and right. Every other id gets a
                        // third, middle arrow, so menuRow runs 0..2 for those and 0..1 for the
                        // rest.
                        if (itemId < 5 || itemId > 63) {
                            Globals.drawTiles(graphics, imgArrows, baseX + 88 - 12, baseY + 120 + 2, 12, 12, 2, 2);
                        }
                        if (itemId >= 5 && itemId <= 63) {
                            if (menuRow == 0) {
                                drawCorners(graphics, baseX + 38, baseY + 120, 28, 15, 0);
                            } else {
                                drawCorners(graphics, baseX + 118, baseY + 120, 28, 15, 0);
                            }
                        } else if (menuRow == 0) {
                            drawCorners(graphics, baseX + 38, baseY + 120, 28, 15, 0);
                        } else if (menuRow == 1) {
                            drawCorners(graphics, baseX + 88 - 14, baseY + 120, 28, 15, 0);
                        } else {
                            drawCorners(graphics, baseX + 118, baseY + 120, 28, 15, 0);
                        }
                        drawScrollArrows(graphics, baseX, baseY);
                    } else if (menuDepth == 3) {
                        int slotItem = Inventory.bag.itemAt(Inventory.bag.selectedSlot());
                        int itemId = Inventory.bag.itemId(slotItem);
                        // A confirmation text is shown unless menuRow is 1 on an item outside
                        // 5..63 and 72 up, in which case the key-binding row for the current form
                        // is shown. This covers ids below 5 and ids 64..71.
                        if (itemId >= 5 && (itemId <= 63 || itemId >= 72) || menuRow != 1) {
                            graphics.setClip(0, 0, Globals.screenWidth, Globals.screenHeight);
                            paintPanel(graphics, baseX + 30, baseY + 80, 123, 36, false);
                            if (menuRow == 0) {
                                Globals.drawText(graphics, Globals.replaceTag(Globals.texts[22], "@Name", Globals.texts[18]), baseX + (176 - (Globals.charWidth + 1) * 5) / 2, baseY + 85, 0, false);
                            } else {
                                Globals.drawText(graphics, Globals.replaceTag(Globals.texts[22], "@Name", Globals.texts[20]), baseX + (176 - (Globals.charWidth + 1) * 5) / 2, baseY + 85, 0, false);
                            }
                        } else {
                            graphics.setClip(0, 0, Globals.screenWidth, Globals.screenHeight);
                            paintPanel(graphics, baseX + 30, baseY + 80, 123, 36, false);
                            drawBevelRect(graphics, baseX + 38, baseY + 87, 107, 22, 7688761, 0, true);
                            for (int slot = 0; slot < 5; slot++) {
                                drawBevelRect(graphics, baseX + 42 + slot * 20, baseY + 90, 16, 16, 11376491, 1, true);
                                if (actionTable[form][slot] != -1) {
                                    Globals.drawTiles(graphics, iconImage, baseX + 42 + slot * 20, baseY + 90, 16, 16, DataTable.iconOf(actionTable[form][slot]), 1);
                                }
                                if (slot == 0) {
                                    Globals.drawTiles(graphics, imgDigitsSmall, baseX + 53 + slot * 20, baseY + 99, 5, 7, 0, 1);
                                } else if (slot == 1) {
                                    Globals.drawTiles(graphics, imgDigitsSmall, baseX + 53 + slot * 20, baseY + 99, 5, 7, 1, 1);
                                } else if (slot == 2) {
                                    Globals.drawTiles(graphics, imgDigitsSmall, baseX + 53 + slot * 20, baseY + 99, 5, 7, 3, 1);
                                } else if (slot == 3) {
                                    Globals.drawTiles(graphics, imgDigitsSmall, baseX + 53 + slot * 20, baseY + 99, 5, 7, 7, 1);
                                } else if (slot == 4) {
                                    Globals.drawTiles(graphics, imgDigitsSmall, baseX + 53 + slot * 20, baseY + 99, 5, 7, 9, 1);
                                }
                            }
                            drawCorners(graphics, baseX + 42 + choice2 * 20, baseY + 90, 16, 16, 0);
                        }
                        drawScrollArrows(graphics, baseX, baseY);
                    }
                    break;
                }
                // Hint page: the title and the body that onKey laid out when the tab was chosen.
                case 2: {
                    drawBevelRect(graphics, baseX + 7, baseY + 39, 162, 63, 7688761, 1, true);
                    drawBevelRect(graphics, baseX + 17, baseY + 42, 132, 25, 4860952, 1, true);
                    drawBevelRect(graphics, baseX + 17, baseY + 73, 132, 25, 4860952, 1, true);
                    drawBevelRect(graphics, baseX + 176 - 19, baseY + 51, 5, 38, 12430971, 1, true);
                    drawBevelRect(graphics, baseX + 176 - 20, baseY + 51, 7, 2, 9137226, 1, true);
                    graphics.drawImage(scrollArrowImage, baseX + 176 - 21, baseY + 42, 0);
                    Globals.drawRegion(scrollArrowImage, graphics, 0, 0, scrollArrowImage.getWidth(), scrollArrowImage.getHeight(), 3, baseX + 176 - 21, baseY + 89, 0);
                    drawBorder(graphics, baseX + 7, baseY + 106, 162, 84);
                    Globals.drawText(graphics, hintText, baseX + 24, baseY + 42, 0, false);
                    game.dialogBox.paint(graphics, baseX + 15, baseY + 113);
                    break;
                }
                // Upgrade page, drawn from skillDraft so unconfirmed points already show: two
                // trees of five skills, each with its point counter.
                case 3: {
                    drawIcon(graphics, baseX + 10, baseY + 38);
                    Globals.drawTiles(graphics, iconImage, baseX + 11, baseY + 39, 16, 16, 4, 1);
                    if (counters[0][3] < 10) {
                        Globals.drawTiles(graphics, imgDigits, baseX + 11 + 11, baseY + 39 + 9, 5, 7, counters[0][3], 1);
                    } else {
                        Globals.drawTiles(graphics, imgDigits, baseX + 11 + 7, baseY + 39 + 9, 5, 7, (counters[0][3] % 100) / 10, 1);
                        Globals.drawTiles(graphics, imgDigits, baseX + 11 + 11, baseY + 39 + 9, 5, 7, counters[0][3] % 10, 1);
                    }
                    Globals.drawTiles(graphics, iconImage, baseX + 31, baseY + 46, 16, 16, DataTable.iconOf(13), 1);
                    Globals.drawTiles(graphics, imgDigits, baseX + 31 + 11, baseY + 46 + 9, 5, 7, skillDraft[0][0], 1);
                    Globals.drawTiles(graphics, iconImage, baseX + 31, baseY + 77, 16, 16, DataTable.iconOf(14), 1);
                    Globals.drawTiles(graphics, imgDigits, baseX + 31 + 11, baseY + 77 + 9, 5, 7, skillDraft[0][1], 1);
                    Globals.drawTiles(graphics, iconImage, baseX + 63, baseY + 77, 16, 16, DataTable.iconOf(15), 1);
                    Globals.drawTiles(graphics, imgDigits, baseX + 63 + 11, baseY + 77 + 9, 5, 7, skillDraft[0][2], 1);
                    // A tier-two skill shows as locked (lockedImage) while its level is 0, unless the
                    // skill above it has reached maxSkillLevel (4), the maximum. That lets a skill
                    // unlock once its prerequisite is maxed.
                    if (skillDraft[0][3] == 0 && skillDraft[0][1] != maxSkillLevel) {
                        graphics.drawImage(lockedImage, baseX + 31, baseY + 108, 0);
                    } else {
                        Globals.drawTiles(graphics, iconImage, baseX + 31, baseY + 108, 16, 16, DataTable.iconOf(16), 1);
                        Globals.drawTiles(graphics, imgDigits, baseX + 31 + 11, baseY + 108 + 9, 5, 7, skillDraft[0][3], 1);
                    }
                    if (skillDraft[0][4] == 0 && skillDraft[0][2] != maxSkillLevel) {
                        graphics.drawImage(lockedImage, baseX + 63, baseY + 108, 0);
                    } else {
                        Globals.drawTiles(graphics, iconImage, baseX + 63, baseY + 108, 16, 16, DataTable.iconOf(17), 1);
                        Globals.drawTiles(graphics, imgDigits, baseX + 63 + 11, baseY + 108 + 9, 5, 7, skillDraft[0][4], 1);
                    }
                    drawIcon(graphics, baseX + 91, baseY + 38);
                    Globals.drawTiles(graphics, iconImage, baseX + 92, baseY + 39, 16, 16, 5, 1);
                    if (counters[1][3] < 10) {
                        Globals.drawTiles(graphics, imgDigits, baseX + 92 + 11, baseY + 39 + 9, 5, 7, counters[1][3], 1);
                    } else {
                        Globals.drawTiles(graphics, imgDigits, baseX + 92 + 7, baseY + 39 + 9, 5, 7, (counters[1][3] % 100) / 10, 1);
                        Globals.drawTiles(graphics, imgDigits, baseX + 92 + 11, baseY + 39 + 9, 5, 7, counters[1][3] % 10, 1);
                    }
                    Globals.drawTiles(graphics, iconImage, baseX + 112, baseY + 46, 16, 16, DataTable.iconOf(18), 1);
                    Globals.drawTiles(graphics, imgDigits, baseX + 112 + 11, baseY + 46 + 9, 5, 7, skillDraft[1][0], 1);
                    Globals.drawTiles(graphics, iconImage, baseX + 112, baseY + 77, 16, 16, DataTable.iconOf(19), 1);
                    Globals.drawTiles(graphics, imgDigits, baseX + 112 + 11, baseY + 77 + 9, 5, 7, skillDraft[1][1], 1);
                    Globals.drawTiles(graphics, iconImage, baseX + 144, baseY + 77, 16, 16, DataTable.iconOf(20), 1);
                    Globals.drawTiles(graphics, imgDigits, baseX + 144 + 11, baseY + 77 + 9, 5, 7, skillDraft[1][2], 1);
                    if (skillDraft[1][3] == 0 && skillDraft[1][1] != maxSkillLevel) {
                        graphics.drawImage(lockedImage, baseX + 112, baseY + 108, 0);
                    } else {
                        Globals.drawTiles(graphics, iconImage, baseX + 112, baseY + 108, 16, 16, DataTable.iconOf(21), 1);
                        Globals.drawTiles(graphics, imgDigits, baseX + 112 + 11, baseY + 108 + 9, 5, 7, skillDraft[1][3], 1);
                    }
                    if (skillDraft[1][4] == 0 && skillDraft[1][2] != maxSkillLevel) {
                        graphics.drawImage(lockedImage, baseX + 144, baseY + 108, 0);
                    } else {
                        Globals.drawTiles(graphics, iconImage, baseX + 144, baseY + 108, 16, 16, DataTable.iconOf(22), 1);
                        Globals.drawTiles(graphics, imgDigits, baseX + 144 + 11, baseY + 108 + 9, 5, 7, skillDraft[1][4], 1);
                    }
                    drawBorder(graphics, baseX + 7, baseY + 134, 162, 57);
                    if (menuDepth == 1) {
                        if (choice2 == 0) {
                            drawCorners(graphics, baseX + 9, baseY + 38, 16, 16, 1);
                        } else {
                            drawCorners(graphics, baseX + 91, baseY + 38, 16, 16, 1);
                        }
                        if (textDirty) {
                            textDirty = false;
                            String text;
                            if (choice2 == 0) {
                                text = DataTable.nameOf(11) + "," + DataTable.descOf(11);
                            } else {
                                text = DataTable.nameOf(12) + "," + DataTable.descOf(12);
                            }
                            game.dialogBox.clear();
                            game.dialogBox.setText(text, 146, 45, false, 0, 0);
                        }
                        game.dialogBox.paintScrolling(graphics, baseX + 15, baseY + 141, -1, 45, true);
                    } else if (menuDepth == 2) {
                        if (choice2 == 0) {
                            if (menuRow == 0) {
                                drawCorners(graphics, baseX + 29, baseY + 44, 16, 16, 1);
                            } else if (menuRow == 1) {
                                drawCorners(graphics, baseX + 29, baseY + 75, 16, 16, 1);
                            } else if (menuRow == 2) {
                                drawCorners(graphics, baseX + 61, baseY + 75, 16, 16, 1);
                            } else if (menuRow == 3) {
                                drawCorners(graphics, baseX + 29, baseY + 106, 16, 16, 1);
                            } else if (menuRow == 4) {
                                drawCorners(graphics, baseX + 61, baseY + 106, 16, 16, 1);
                            }
                        } else if (menuRow == 0) {
                            drawCorners(graphics, baseX + 110, baseY + 44, 16, 16, 1);
                        } else if (menuRow == 1) {
                            drawCorners(graphics, baseX + 110, baseY + 75, 16, 16, 1);
                        } else if (menuRow == 2) {
                            drawCorners(graphics, baseX + 142, baseY + 75, 16, 16, 1);
                        } else if (menuRow == 3) {
                            drawCorners(graphics, baseX + 110, baseY + 106, 16, 16, 1);
                        } else if (menuRow == 4) {
                            drawCorners(graphics, baseX + 142, baseY + 106, 16, 16, 1);
                        }
                        if (textDirty) {
                            textDirty = false;
                            String text;
                            if (choice2 == 0) {
                                text = DataTable.nameOf(13 + menuRow) + "," + DataTable.descOf(13 + menuRow);
                                if (skillLevels[choice2][menuRow] > 0) {
                                    // The level text is entry 22 + row * 4 + level for tree 0; row
                                    // 2 at level 3 reads entry 33.
                                    int levelEntry = 22 + menuRow * maxSkillLevel + skillLevels[choice2][menuRow];
                                    text = text + "," + DataTable.descOf(levelEntry);
                                }
                            } else {
                                text = DataTable.nameOf(18 + menuRow) + "," + DataTable.descOf(18 + menuRow);
                                if (skillLevels[choice2][menuRow] > 0) {
                                    int levelEntry = 42 + menuRow * maxSkillLevel + skillLevels[choice2][menuRow];
                                    text = text + "," + DataTable.descOf(levelEntry);
                                }
                            }
                            game.dialogBox.clear();
                            game.dialogBox.setText(text, 146, 45, false, 0, 0);
                        }
                        game.dialogBox.paintScrolling(graphics, baseX + 15, baseY + 141, -1, 45, true);
                    } else if (menuDepth == 3) {
                        // Confirm popup for spending points, with arrow marks at both sides.
                        paintPanel(graphics, baseX, baseY + 53, 176, 40, false);
                        Globals.drawText(graphics, "\u786e\u5b9a\u52a0\u70b9\uff1f", baseX + (176 - Globals.charWidth * 5) / 2, baseY + 53 + 5, 0, false);
                        graphics.setClip(baseX + 10, baseY + 76, 13, 15);
                        graphics.drawImage(arrowImage, baseX + 10, baseY + 76, 0);
                        graphics.setClip(baseX + 153, baseY + 76, 13, 15);
                        graphics.drawImage(arrowImage, baseX + 153 - 13, baseY + 76, 0);
                        graphics.setClip(0, 0, Globals.screenWidth, Globals.screenHeight);
                    }
                    break;
                }
                // System page: four rows from texts 0..3 at depths 0 and 1, the dialog pages at
                // depth 2, and a confirm popup at depth 3.
                case 4: {
                    int left = baseX + 7;
                    int top = baseY + 40;
                    if (menuDepth != 0 && menuDepth != 1 && menuDepth != 3) {
                        if (menuDepth == 2) {
                            game.dialogBox.paint(graphics, left + 15, top);
                            graphics.setColor(0);
                            if (game.dialogBox.hasPrevPage()) {
                                graphics.drawString("<", left + 3, top + 55, 0);
                            }
                            if (game.dialogBox.hasNextPage()) {
                                graphics.drawString(">", left + 155, top + 55, 0);
                            }
                        }
                    } else {
                        if (menuDepth == 1) {
                            // Four rows, 35 pixels apart, from top. menuRow picks the highlighted
                            // row, so it must stay within 0..3.
                            drawBorder(graphics, baseX + 7, baseY + 40 + menuRow * 35, 162, 32);
                        }
                        for (int line = 0; line < 4; line++) {
                            graphics.setColor(4860952);
                            if (line == 1) {
                                if (Globals.wideFont) {
                                    // Row 1 is cut to four characters: characters 0..3 with a wide
                                    // font, or characters 0, 1, 2 and 4 otherwise.
                                    graphics.drawString(Globals.texts[line].substring(0, 4), left + (162 - 4 * Globals.charWidth) / 2, top + (25 - Globals.fontHeight) / 2 + line * 35, 0);
                                } else {
                                    graphics.drawString(Globals.texts[line].substring(0, 3) + Globals.texts[line].substring(4, 5), left + (162 - 4 * Globals.charWidth) / 2, top + (25 - Globals.fontHeight) / 2 + line * 35, 0);
                                }
                            } else {
                                graphics.drawString(Globals.texts[line], left + (162 - Globals.texts[line].length() * Globals.charWidth) / 2, top + (25 - Globals.fontHeight) / 2 + line * 35, 0);
                            }
                        }
                    }
                    if (menuDepth == 3) {
                        paintPanel(graphics, baseX + 30, baseY + 80, 123, 70, false);
                        Globals.drawText(graphics, Globals.texts[74], baseX + (176 - (Globals.charWidth + 1) * 5) / 2, baseY + 85, 0, false);
                        drawScrollArrows(graphics, baseX, baseY);
                    }
                    break;
                }
                // Crafting page: the list of craftable items, a scroll thumb, a description with
                // its ingredients, and a two-way choice at depth 2.
                case 5: {
                    drawBevelRect(graphics, baseX + 7, baseY + 39, 162, 90, 7688761, 1, true);
                    drawBevelRect(graphics, baseX + 176 - 19, baseY + 51, 5, 67, 12430971, 0, true);
                    byte lastIndex = (byte) (craftList.size() - 1);
                    // The thumb position is the entry under the cursor over the last index, in
                    // thousandths of 65 px: entry 2 with last index 3 sits 65 * 666 / 1000 = 43 px
                    // down.
                    drawBevelRect(graphics, baseX + 176 - 20, baseY + 51 + 65 * ((byte) craftList.itemAt(craftList.cursor()) * 1000 / lastIndex) / 1000, 7, 2, 9137226, 0, true);
                    drawBorder(graphics, baseX + 7, baseY + 134, 162, 57);
                    graphics.drawImage(scrollArrowImage, baseX + 176 - 21, baseY + 42, 0);
                    int textOffset = (28 - Globals.fontHeight) / 2;
                    Globals.drawRegion(scrollArrowImage, graphics, 0, 0, scrollArrowImage.getWidth(), scrollArrowImage.getHeight(), 3, baseX + 176 - 21, baseY + 117, 0);
                    if (menuDepth > 0) {
                        drawBorder(graphics, baseX + 7, baseY + 42 + craftList.cursor() * 28, 140, 28);
                    }
                    // The list shows listRows rows of 28 pixels each, one icon column wide by
                    // default. Rows read craftList entries 0..listRows-1 directly, while the
                    // highlight uses craftList.cursor().
                    for (int row = 0; row < listRows; row++) {
                        for (int col = 0; col < listCols; col++) {
                            graphics.drawImage(goodsBackImage, baseX + 12 + col * 20, baseY + 42 + row * 28 + 6, 0);
                            int entry;
                            int itemId;
                            if ((entry = craftList.itemAt(row)) >= 0 && (itemId = craftList.itemId(entry)) >= 0) {
                                Globals.drawTiles(graphics, iconImage, baseX + 12 + col * 20, baseY + 42 + row * 28 + 6, 16, 16, DataTable.iconOf(itemId), 1);
                                Globals.drawText(graphics, DataTable.nameOf(itemId), baseX + 36, baseY + 42 + row * 28 + textOffset, 0, true);
                            }
                        }
                    }
                    if (menuDepth == 1 && textDirty) {
                        textDirty = false;
                        int entry = craftList.itemAt(craftList.cursor());
                        int itemId = craftList.itemId(entry);
                        String text = DataTable.nameOf(itemId) + "," + DataTable.descOf(itemId) + ",\u9700\u8981";
                        // Append every required ingredient with its amount
                        for (int part = 0; part < craftList.countOf(craftList.itemAt(craftList.cursor())); part++) {
                            text = text + craftList.ingredientName(craftList.itemAt(craftList.cursor()), part) + craftList.ingredientAmount(craftList.itemAt(craftList.cursor()), part);
                            if (part < craftList.countOf(craftList.itemAt(craftList.cursor())) - 1) {
                                text = text + ",";
                            }
                        }
                        game.dialogBox.clear();
                        game.dialogBox.setText(text, 146, 48, false, 0, 0);
                    }
                    if (menuDepth != 0) {
                        game.dialogBox.paintScrolling(graphics, baseX + 15, baseY + 141, -1, 30, true);
                    }
                    if (menuDepth == 2) {
                        graphics.setClip(0, 0, Globals.screenWidth, Globals.screenHeight);
                        paintPanel(graphics, baseX + 30, baseY + 80, 123, 70, false);
                        int entry = craftList.itemAt(craftList.cursor());
                        Globals.drawText(graphics, DataTable.nameOf(craftList.itemId(entry)), baseX + 40, baseY + 90, 0, false);
                        graphics.setColor(11376491);
                        graphics.drawLine(baseX + 40, baseY + 115, baseX + 143, baseY + 115);
                        Globals.drawTiles(graphics, imgArrows, baseX + 40, baseY + 120 + 2, 12, 12, 6, 2);
                        Globals.drawTiles(graphics, imgArrows, baseX + 123, baseY + 120 + 2, 12, 12, 4, 2);
                        if (choice2 == 0) {
                            drawCorners(graphics, baseX + 38, baseY + 118, 28, 20, 0);
                        } else {
                            drawCorners(graphics, baseX + 120, baseY + 118, 28, 20, 0);
                        }
                    }
                    break;
                }
                // Shop page: a scrollable list of option labels, the description pages, and at
                // depth 3 the purchase drawn by loadScreen, which applies the reward once its
                // cursor reaches its target.
                case 6: {
                    drawBevelRect(graphics, baseX + 7, baseY + 39, 162, 150, 7688761, 1, true);
                    if (menuDepth < 2) {
                        drawBevelRect(graphics, baseX + 176 - 19, baseY + 51, 5, 130, 12430971, 0, true);
                        // The thumb scale is optionCount (18) entries over a 130-pixel track. Entry
                        // 9 gives 9*1000/18 = 500, and 130*500/1000 = 65 pixels.
                        byte pageCount = optionCount;
                        drawBevelRect(graphics, baseX + 176 - 20, baseY + 51 + 130 * ((byte) craftList.itemAt(craftList.cursor()) * 1000 / pageCount) / 1000, 7, 2, 9137226, 0, true);
                        graphics.drawImage(scrollArrowImage, baseX + 176 - 21, baseY + 42, 0);
                        int textOffset = (28 - Globals.fontHeight) / 2;
                        Globals.drawRegion(scrollArrowImage, graphics, 0, 0, scrollArrowImage.getWidth(), scrollArrowImage.getHeight(), 3, baseX + 176 - 21, baseY + 179, 0);
                        if (menuDepth > 0) {
                            drawBorder(graphics, baseX + 7, baseY + 42 + cursorInPage * 28, 140, 28);
                        }
                        // optionScroll is the scroll offset into the list of option labels starting at
                        // texts[49]. Row r shows texts[49 + r + optionScroll], so texts must reach
                        // index 49 + rowMax - 1 + optionScroll.
                        for (int row = 0; row < rowMax; row++) {
                            Globals.drawText(graphics, Globals.texts[49 + row + optionScroll], baseX + 20, baseY + 42 + row * 28 + textOffset, 0, true);
                        }
                        if (menuDepth == 1) {
                            drawScrollArrows(graphics, baseX, baseY);
                        }
                    } else if (menuDepth == 2) {
                        game.dialogBox.paint(graphics, baseX + 12, baseY + 44);
                        drawScrollArrows(graphics, baseX, baseY);
                    } else if (menuDepth == 3) {
                        paintPanel(graphics, 0, 0, Globals.screenWidth, Globals.screenHeight, false);
                        game.loadScreen.paint(graphics);
                        // The cursor is moved to cursorReset before the reward is applied, and
                        // loadScreen.state goes to stateDone after it.
                        if (game.loadScreen.cursor == game.loadScreen.cursorTarget) {
                            game.loadScreen.cursor = game.loadScreen.cursorReset;
                            // Apply the reward of the chosen entry
                            switch (cursorInPage + optionScroll) {
                                case 0:
                                    // Entry 0 unlocks the last two skills of both trees at level 1
                                    // and keeps any higher level they already have.
                                    if (skillLevels[0][3] == 0) {
                                        skillLevels[0][3] = 1;
                                    }
                                    if (skillLevels[0][4] == 0) {
                                        skillLevels[0][4] = 1;
                                    }
                                    if (skillLevels[1][3] == 0) {
                                        skillLevels[1][3] = 1;
                                    }
                                    if (skillLevels[1][4] == 0) {
                                        skillLevels[1][4] = 1;
                                    }
                                    skillsUnlocked = 1;
                                    break;
                                case 1:
                                    privilegeOne = 4;
                                    break;
                                case 2:
                                    privilegeTwo = 2;
                                    break;
                                case 3:
                                    freeSkills = 1;
                                    attackCharge = maxAttackCharge;
                                    break;
                                case 4:
                                    // Entry 4 also refills energy to the new cap.
                                    energyBonus += 240;
                                    maxEnergy += 240;
                                    energy = (short) (maxEnergy + bonuses[2]);
                                    break;
                                case 5:
                                    attackBonus += 60;
                                    attackPoints += 60;
                                    break;
                                case 6:
                                    defenceBonus += 60;
                                    defencePoints += 60;
                                    break;
                                case 7:
                                    // Entry 7 gives three points to each tree.
                                    counters[0][3] += 3;
                                    counters[1][3] += 3;
                                    break;
                                case 8:
                                    // Entries 8..17 add items; onKey refuses them when
                                    // Inventory.bag.reachesLimit holds for the same id and amount.
                                    Inventory.add(63, 200);
                                    break;
                                case 9:
                                    Inventory.add(4, 10);
                                    break;
                                case 10:
                                    Inventory.add(1, 20);
                                    break;
                                case 11:
                                    Inventory.add(70, 20);
                                    break;
                                case 12:
                                    Inventory.add(67, 20);
                                    break;
                                case 13:
                                    Inventory.add(64, 20);
                                    break;
                                case 14:
                                    Inventory.add(2, 5);
                                    break;
                                case 15:
                                    Inventory.add(71, 5);
                                    break;
                                case 16:
                                    Inventory.add(68, 5);
                                    break;
                                case 17:
                                    Inventory.add(65, 5);
                                    break;
                                default:
                                    break;
                            }
                            game.loadScreen.state = game.loadScreen.stateDone;
                            // Entries 0..6 return to the menu, entry 7 closes it, and entries 8
                            // and up pass Globals.payload to Inventory.use.
                            if (cursorInPage + optionScroll < 7) {
                                Globals.openMenu(game);
                            } else if (cursorInPage + optionScroll == 7) {
                                Globals.closeMenu(game);
                            } else {
                                Inventory.use(Globals.payload);
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            graphics.setClip(0, 0, Globals.screenWidth, Globals.screenHeight);
        } catch (Exception e) {
            System.out.println("PaintShopData=" + e.toString());
        }
    }

    /**
     * 绘制滚动箭头区域。
     **/
    public final void drawScrollArrows(Graphics g, int x, int y)
    {
        // Draws the two arrow marks in 13 x 15 clips at the panel's bottom corners. arrowMode 1
        // shifts the image 13 px in each clip, so the other half of arrowImage shows on each side.
        if (Globals.arrowMode != 1)
        {
            g.setClip(5 + x, 184 + y, 13, 15);
            g.drawImage(arrowImage, 5 + x, 184 + y, 0);
            g.setClip(159 + x, 184 + y, 13, 15);
            g.drawImage(arrowImage, 159 + x - 13, 184 + y, 0);
            g.setClip(0, 0, Globals.screenWidth, Globals.screenHeight);
        }
        else
        {
            g.setClip(5 + x, 184 + y, 13, 15);
            g.drawImage(arrowImage, 5 + x - 13, 184 + y, 0);
            g.setClip(159 + x, 184 + y, 13, 15);
            g.drawImage(arrowImage, 159 + x, 184 + y, 0);
            g.setClip(0, 0, Globals.screenWidth, Globals.screenHeight);
        }
    }

    /**
     * 绘制边框。
     **/
    public final void drawBorder(Graphics g, int x, int y, int width, int height)
    {
        // Three nested rounded rects, inset by 2 and then 1 px, leave a 2-px band and a 1-px band
        // around the inner fill.
        this.drawBevelRect(g, x, y, width, height, 9137226, 2, true);
        this.drawBevelRect(g, x + 2, y + 2, width - 4, height - 4, 8211000, 2, true);
        this.drawBevelRect(g, x + 3, y + 3, width - 6, height - 6, 14538429, 2, true);
    }

    /**
     * 绘制页面边角。
     * corner 为 1 或 0 时分别使用不同的边角图，其余值不绘制。
     **/
    public final void drawCorners(Graphics g, int x, int y, int width, int height, int corner)
    {
        g.setClip(0, 0, Globals.screenWidth, Globals.screenHeight);
        if (corner == 1)
        {
            // corner 1 draws selectFrameImage plus three copies with codes 3, 4 and 5, offset by
            // the image width less 3; width and height are not used for it.
            g.drawImage(this.selectFrameImage, x, y, 0);
            Globals.drawRegion(this.selectFrameImage, g, 0, 0, this.selectFrameImage.getWidth(), this.selectFrameImage.getHeight(), 3, x, y
                                 + this.selectFrameImage.getWidth() - 3, 0);
            Globals.drawRegion(this.selectFrameImage, g, 0, 0, this.selectFrameImage.getWidth(), this.selectFrameImage.getHeight(), 4, x, y, 0);
            Globals.drawRegion(this.selectFrameImage, g, 0, 0, this.selectFrameImage.getWidth(), this.selectFrameImage.getHeight(), 5, x
                                 + this.selectFrameImage.getWidth() - 3, y, 0);
        }
        else if (corner == 0)
        {
            // corner 0 puts goodsSelectImage copies at all four corners of the given box, each 6
            // px in from the far edges.
            g.drawImage(this.goodsSelectImage, x, y, 0);
            Globals.drawRegion(this.goodsSelectImage, g, 0, 0, this.goodsSelectImage.getWidth(),
                                 this.goodsSelectImage.getHeight(), 1, x, height + y - 6, 0);
            Globals.drawRegion(this.goodsSelectImage, g, 0, 0, this.goodsSelectImage.getWidth(),
                                 this.goodsSelectImage.getHeight(), 5, width + x - 6, y, 0);
            Globals.drawRegion(this.goodsSelectImage, g, 0, 0, this.goodsSelectImage.getWidth(),
                                 this.goodsSelectImage.getHeight(), 3, x + width - 6, y + height - 6, 0);
        }
    }

    public final void drawIcon(Graphics g, int x, int y)
    {
        // Draws one skill tree's backdrop on the upgrade page. Its five 16-px slots at (x + 21, y
        // + 8), (x + 21, y + 39), (x + 53, y + 39), (x + 21, y + 70) and (x + 53, y + 70) are
        // exactly where paintStatusMenu case 3 draws the icons.
        this.drawBevelRect(g, x, y, 18, 17, 7688761, 0, false);
        this.drawBevelRect(g, x + 17, y, 58, 88, 7688761, 0, true);
        g.drawImage(this.skillFrameImage, x + 24, y + 27, 0);
        g.drawImage(this.skillFrameImage, x + 56, y + 27, 0);
        g.drawImage(this.skillFrameImage, x + 24, y + 58, 0);
        g.drawImage(this.skillFrameImage, x + 56, y + 58, 0);
        this.drawBevelRect(g, x + 21, y + 8, 16, 16, 11376491, 1, true);
        this.drawBevelRect(g, x + 21, y + 39, 16, 16, 11376491, 1, true);
        this.drawBevelRect(g, x + 53, y + 39, 16, 16, 11376491, 1, true);
        this.drawBevelRect(g, x + 21, y + 70, 16, 16, 11376491, 1, true);
        this.drawBevelRect(g, x + 53, y + 70, 16, 16, 11376491, 1, true);
        this.drawBevelRect(g, x + 44, y + 14, 20, 6, 3742472, 0, true);
        this.drawBevelRect(g, x + 59, y + 20, 5, 7, 3742472, 0, true);
        g.setColor(8873796);
        g.drawLine(x + 44, y + 19, x + 58, y + 19);
        g.drawLine(x + 58, y + 20, x + 58, y + 29);
    }

    /**
     * 绘制矩形。
     * 
     * int x
     * int y
     * int width
     * int height
     * int color
     * int shape
     *          0 直角
     *          1 切去 1 像素的圆角
     *          2 切去 2 像素的圆角
     * boolean fill 是否填充
     **/
    public final void drawBevelRect(Graphics g, int x, int y, int width, int height, int color, int shape, boolean fill)
    {
        // 条件成立时不绘制
        if (GameScreen.entrySixMismatch())
        {
            return;
        }
        g.setColor(color);
        if (shape == 0)
        {
            if (!fill)
            {
                g.drawRect(x, y, width, height);
            }
            else
            {
                g.fillRect(x, y, width, height);
            }
        }
        else if (shape == 1)
        {
            if (!fill)
            {
                // Shape 1 overlaps two rects, one 1 px shorter at top and bottom and one 1 px
                // narrower at each side, so the four corner pixels stay empty.
                g.drawRect(x, y + 1, width, height - 2);
                g.drawRect(x + 1, y, width - 2, height);
            }
            else
            {
                g.fillRect(x, y + 1, width, height - 2);
                g.fillRect(x + 1, y, width - 2, height);
            }
        }
        else if (shape == 2)
        {
            if (!fill)
            {
                // Shape 2 adds a middle rect, so the corners step in by 2 px.
                g.drawRect(x, y + 2, width, height - 4);
                g.drawRect(x + 1, y + 1, width - 2, height - 2);
                g.drawRect(x + 2, y, width - 4, height);
            }
            else
            {
                g.fillRect(x, y + 2, width, height - 4);
                g.fillRect(x + 1, y + 1, width - 2, height - 2);
                g.fillRect(x + 2, y, width - 4, height);
            }
        }
    }

    /**
     * 进度条。
     * x, y, width, height
     * mode == 0, 3: 显示 "当前值/最大值"（mode 3 补零到 3 位，其余 4 位）
     * mode == 2: 只显示当前值
     * mode == 1: 显示 "当前值/最大值"，无外框
     * max, value, 进度条最大值,进度条当前值
     **/
    public final void drawProgressBar(Graphics g, int x, int y, int width, int height, int borderColor, int bgColor,
                                      int nameColor, int valueColor, int max, int value, int mode)
    {
        // colMax is a shared field, so each call sets the digit width again.
        if (mode == 3)
        {
            this.colMax = 3;
        }
        else
        {
            this.colMax = 4;
        }
        // Modes 0, 2 and 3 draw a border and a background; mode 1 draws a flat fill in nameColor.
        if (mode == 0 || mode == 3 || mode == 2)
        {
            this.drawBevelRect(g, x, y, width, height, borderColor, 1, true);
            this.drawBevelRect(g, x + 1, y + 1, width - 2, height - 2, bgColor, 0, true);
        }
        else if (mode == 1)
        {
            this.drawBevelRect(g, x, y, width, height, nameColor, 0, true);
        }
        // 做坐标运算（千分比计算）
        g.setClip(x, y, width * (value * 1000 / max) / 1000, height);
        if (mode == 0 || mode == 2)
        {
            this.drawBevelRect(g, x, y, width, height, nameColor, 1, true);
            this.drawBevelRect(g, x + 1, y + 1, width - 2, height - 2, valueColor, 0, true);
        }
        else
        {
            this.drawBevelRect(g, x, y, width, height, valueColor, 0, true);
        }
        // The text is the padded value, a slash and the padded max: 150 of 200 at colMax 4 gives
        // 0150/0200, nine characters with the slash at the middle index 4. At colMax 3 it is
        // 150/200 with the slash at index 3.
        String valueText = String.valueOf(value);
        String maxText = String.valueOf(max);
        if (mode != 2)
        {
            // 当前值
            int length = valueText.length();
            for (int i = 0; i < this.colMax - length; i++)
            {
                valueText = "0" + valueText;
            }
            // 最大值
            length = maxText.length();
            for (int i = 0; i < this.colMax - length; i++)
            {
                maxText = "0" + maxText;
            }
            // 拼起来
            valueText = valueText + "/" + maxText;
            // 整个区域，除去具体内容，剩余的空白，把空白分配给左右两边
            int startX = x + (width - 5 * (this.colMax * 2 + 1)) / 2;
            // Each character gets a clip 3 px wide, 5 px apart, so the text spans 5 * (2 * colMax
            // + 1) px, 45 px for colMax 4.
            for (int index = 0; index < valueText.length(); index++)
            {
                g.setClip(startX + index * 5, y + 1, 3, 7);
                // The slash is the frame 30 px into digitFont; mode 0 draws every glyph 1 px lower
                // than the other modes.
                if (index == valueText.length() / 2)
                {
                    if (mode == 0)
                    {
                        // 画斜线
                        g.drawImage(this.digitFont, startX + index * 5 - 30, y + 2, 0);
                    }
                    else
                    {
                        g.drawImage(this.digitFont, startX + index * 5 - 30, y + 1, 0);
                    }
                }
                else if (mode == 0)
                {
                    // 画数字（图片上每个数字依次出现）
                    g.drawImage(this.digitFont, startX + index * 5 - Integer.parseInt(valueText.substring(index, index + 1)) * 3, y + 2, 0);
                }
                else
                {
                    g.drawImage(this.digitFont, startX + index * 5 - Integer.parseInt(valueText.substring(index, index + 1)) * 3, y + 1, 0);
                }
            }
        }
        else
        {
            // Mode 2 draws only the padded value, centred by its own length.
            int length = valueText.length();
            for (int i = 0; i < this.colMax - length; i++)
            {
                valueText = "0" + valueText;
            }
            int startX = x + (width - 5 * valueText.length()) / 2;
            for (int index = 0; index < valueText.length(); index++)
            {
                g.setClip(startX + index * 5, y + 1, 3, 7);
                g.drawImage(this.digitFont, startX + index * 5 - Integer.parseInt(valueText.substring(index, index + 1)) * 3, y + 2, 0);
            }
        }
        g.setClip(0, 0, Globals.screenWidth, Globals.screenHeight);
    }
	public byte stance = 0;
	/**
	 * Row cursor inside a page; its range depends on the page: 0..4 for skills, 0..2 for bag
	 * actions, 0..3 for system rows.
	 */
	private byte menuRow = 0;
	/**
	 * Number of quick slots the binding popup moves across.
	 */
	private byte slotCount = 5;

	/**
	 * 处理按键输入
	 */
	public final void onKey(int key) {
		// At depth 0, skillLevels (the committed levels) is copied into skillDraft, the working copy
		// edited on the upgrade page. Any unconfirmed upgrade edits are therefore dropped when
		// returning to the tab bar.
		if (this.menuDepth == 0) {
			// 初始化动画帧
			for (int row = 0; row < this.skillDraft.length; ++row) {
				for (int col = 0; col < this.skillDraft[0].length; ++col) {
					this.skillDraft[row][col] = this.skillLevels[row][col];
				}
			}

			// 方向键左
			if (key == Globals.keyNum4) {
				// Left and right move between tabs 0 and tabCount - 1 without wrapping.
				if (this.phase > 0) {

					--this.phase;

				}
			} else if (key == Globals.keyNum6) {

				// 方向键右
				if (this.phase < this.tabCount - 1) {

					++this.phase;

				}
			} else if (key == Globals.keyNum5 || key == Globals.keyConfirm || key == Canvas.FIRE) {
				// 确认键
				if (this.phase != 2) {
					// The hint tab (phase 2) stays at depth 0; every other tab goes to depth 1.
					this.menuDepth = 1;
				}
				// Per-tab setup: the skills page gets 4 entries, the upgrade page clears
				// pointsSpent, the bag forces a new description and crafting marks its text dirty.
				this.choice2 = 0;
				if (this.phase == 0) {
					this.choice2Count = 4;
				} else if (this.phase == 3) {
					this.pointsSpent = 0;
				} else if (this.phase == 1) {
					this.describedCursor = -1;
				} else if (this.phase == 5) {
					this.textDirty = true;
				}
			} else if (key == Globals.keyCancel) {

				// 返回键：取消
				this.menuState = -1;

				resetKeys();
			}

			// Cursors are reset after every key at depth 0, tab moves included.
			this.choice2 = 0;
			this.menuRow = 0;
			this.slotCursor = 0;

			// 任务页显示提示文字
			if (this.phase == 2) {

				// The hint body is laid out again on every key while the hint tab is selected.
				game.dialogBox.clear();
				game.dialogBox.setText(this.hintText2, 148, 70, false, 0, 0);

			}
		} else if (this.menuDepth == 1) {
			// 选择模式 — 主菜单选项
			if (this.phase == 0) {
				// Skills page entries form a 2 x 2 grid, 0 and 1 on the left and 2 and 3 on the
				// right: up and down step through 0..3 in order, and left and right jump between
				// the columns.
				if (key == Globals.keyNum2 && this.choice2 > 0) {

					--this.choice2;
					this.textDirty = true;

				} else if (key == Globals.keyNum8 && this.choice2 < this.choice2Count - 1) {

					++this.choice2;
					this.textDirty = true;

				} else if (key == Globals.keyNum4) {
					if (this.choice2 == 2) {

						this.choice2 = 0;
						this.textDirty = true;

					} else if (this.choice2 == 3) {

						this.choice2 = 1;
						this.textDirty = true;

					}
				} else if (key == Globals.keyNum6) {
					if (this.choice2 == 0) {

						this.choice2 = 2;
						this.textDirty = true;

					} else if (this.choice2 == 1) {

						this.choice2 = 3;
						this.textDirty = true;

					}
				} else if (key == Globals.keyNum5 || key == Globals.keyConfirm || key == Canvas.FIRE) {
					if (this.choice2 < 2) {
						// Entries 0 and 1 spend one charge on that tree's progress; reaching the
						// threshold gains a point, announced by message 11 or 12. With no charges
						// the key does nothing. Example: progress 99 of 100 plus one charge goes
						// back to 0 and adds a point.
						if (this.charges > 0) {

							--this.charges;
							int[] counter = this.counters[this.choice2];
							++counter[1];

							if (this.counters[this.choice2][1] >= this.counters[this.choice2][2]) {
								this.counters[this.choice2][1] = 0;
								counter = this.counters[this.choice2];
								++counter[3];

								if (this.choice2 == 0) {
									this.showMessage(11);
								} else {
									this.showMessage(12);
								}

								resetKeys();

								// On lv1jx2 in script mode 5, gaining a point marks the script
								// step as done.
								if (Globals.mapName.equals("lv1jx2") && game.scriptPlayer.mode == 5) {
									game.scriptPlayer.stepDone = true;
								}
							}
						}
						// This return skips the shared cancel handling and the resetKeys at the
						// end of onKey.
						return;
					} else {
						// 进入下一级
						this.textDirty = true;
						// Entries 2 and 3 open the slot submenu, and later code indexes
						// skillLevels[choice2 - 2]. choice2 must therefore be 2 or 3 whenever phase
						// 0 reaches depth 2 or 3.
						this.menuDepth = 2;
						this.menuRow = 0;
					}
				}
			} else if (this.phase == 1) {
				// 选择模式 — 物品栏
				if (key == Globals.keyNum2) {

					Inventory.bag.moveUp();

				} else if (key == Globals.keyNum4) {

					Inventory.bag.moveLeft();

				} else if (key == Globals.keyNum6) {

					Inventory.bag.moveRight();

				} else if (key == Globals.keyNum8) {

					Inventory.bag.moveDown();

				} else if (key == Globals.keyNum5 || key == Globals.keyConfirm || key == Canvas.FIRE) {
					// Item 63 cannot be opened from the bag.
					int slot = Inventory.bag.itemAt(Inventory.bag.cursor());
					if (Inventory.bag.itemId(slot) != 63) {

						this.menuDepth = 2;
						this.menuRow = 0;

					}
				}
			} else if (this.phase == 3) {
				// 选择模式 — 技能选择
				if (key == Globals.keyNum4 && this.choice2 > 0) {

					--this.choice2;
					this.textDirty = true;

				} else if (key == Globals.keyNum6 && this.choice2 < 1) {

					++this.choice2;
					this.textDirty = true;

				} else if (key == Globals.keyNum5 || key == Globals.keyConfirm || key == Canvas.FIRE) {

					this.menuDepth = 2;
					this.textDirty = true;

				}
			} else if (this.phase == 4) {
				// 选择模式 — 菜单选择
				if (key == Globals.keyNum2 && this.menuRow > 0) {

					--this.menuRow;
					this.textDirty = true;

				} else if (key == Globals.keyNum8 && this.menuRow < 3) {

					++this.menuRow;
					this.textDirty = true;

				} else if (key == Globals.keyNum5 || key == Globals.keyConfirm || key == Canvas.FIRE) {
					// System rows: 0 closes the menu, 1 toggles Globals.soundOn, 2 shows texts[75]
					// as pages, and 3 opens the confirm that sets the game and menu states to 0.
					if (this.menuRow == 0) {

						this.menuState = -1;

						resetKeys();

					} else if (this.menuRow == 1) {

						Globals.soundOn = !Globals.soundOn;

					} else if (this.menuRow == 2) {

						this.menuDepth = 2;
						game.dialogBox.clear();
						game.dialogBox.setText(Globals.texts[75], 142, 145, false, 0, 0);

					} else if (this.menuRow == 3) {

						this.menuDepth = 3;

					}
				}
			} else if (this.phase == 5) {
				// 选择模式 — 合成
				if (key == Globals.keyNum2) {

					// Crafting moves mark the text dirty so the description and ingredients are
					// rebuilt on the next paint.
					this.craftList.moveUp();
					this.textDirty = true;

				} else if (key == Globals.keyNum8) {

					this.craftList.moveDown();
					this.textDirty = true;

				} else if (key == Globals.keyNum5 || key == Globals.keyConfirm || key == Canvas.FIRE) {

					this.menuDepth = 2;
					this.choice2 = 0;
					this.textDirty = true;

				}
			} else if (this.phase == 6) {
				// 选择模式 — 商店
				if (key == Globals.keyNum2) {
					// In the shop list, cursorInPage is the row within the visible page and
					// optionScroll is the scroll offset. The entry is their sum.
					if (this.cursorInPage == 0 && this.optionScroll > 0) {

						--this.optionScroll;

					} else if (this.cursorInPage > 0) {

						--this.cursorInPage;

					}
				} else if (key == Globals.keyNum8) {
					// Down moves within the page first and then scrolls, stopping at optionCount -
					// rowMax, so with the defaults the last entry reached is 17.
					if (this.cursorInPage < this.rowMax - 1) {

						++this.cursorInPage;

					} else if (this.cursorInPage >= this.rowMax - 1 && this.optionScroll < this.optionCount - this.rowMax) {

						++this.optionScroll;

					}
				} else if (key == Globals.keyNum5 || key == Globals.keyConfirm || key == Canvas.FIRE) {

					++this.menuDepth;
					game.dialogBox.clear();
					// Each shop entry is checked for being owned already or maxed out. A refusal
					// shows a text and sets canUse false; otherwise the entry's description is
					// shown and loadScreen.select starts the purchase.
					if (this.cursorInPage + this.optionScroll == 0 && this.skillLevels[0][3] > 0 && this.skillLevels[0][4] > 0
							&& this.skillLevels[1][3] > 0 && this.skillLevels[1][4] > 0) {

						game.dialogBox.setText(Globals.texts[67], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.optionScroll == 0 && this.skillsUnlocked == 1) {

						game.dialogBox.setText(Globals.texts[68], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.optionScroll == 1 && this.privilegeOne == 4) {

						game.dialogBox.setText(Globals.texts[68], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.optionScroll == 2 && this.privilegeTwo == 2) {

						game.dialogBox.setText(Globals.texts[68], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.optionScroll == 3 && this.freeSkills == 1) {

						game.dialogBox.setText(Globals.texts[68], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.optionScroll == 4 && this.maxEnergy + this.bonuses[2]
							+ this.energyBonus >= 9999) {

						game.dialogBox.setText(Globals.texts[69], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.optionScroll == 5
							&& this.attackPoints + this.bonuses[0] + this.attackBonus >= 9999) {

						game.dialogBox.setText(Globals.texts[69], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.optionScroll == 6
							&& this.defencePoints + this.bonuses[1] + this.defenceBonus >= 9999) {

						game.dialogBox.setText(Globals.texts[69], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.optionScroll == 7
							&& (this.skillLevels[0][0] + this.skillLevels[0][1] + this.skillLevels[0][2] + this.skillLevels[0][3]
									+ this.skillLevels[0][4] + this.skillLevels[1][0] + this.skillLevels[1][1]
									+ this.skillLevels[1][2] + this.skillLevels[1][3] + this.skillLevels[1][4] >= 40
									|| this.counters[0][3] + this.skillLevels[0][0] + this.skillLevels[0][1]
											+ this.skillLevels[0][2] + this.skillLevels[0][3] + this.skillLevels[0][4] >= 20
											&& this.counters[1][3] + this.skillLevels[1][0] + this.skillLevels[1][1]
													+ this.skillLevels[1][2] + this.skillLevels[1][3]
													+ this.skillLevels[1][4] >= 20)) {

						// Entry 7 is refused when all ten levels total 40, or when each tree's
						// points plus levels reach 20.
						game.dialogBox.setText(Globals.texts[67], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.optionScroll == 8 && Inventory.bag.reachesLimit(63, 200)) {

						// Entries 8..17 are refused when the bag reaches its limit for that item
						// and amount.
						game.dialogBox.setText(Globals.texts[14], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.optionScroll == 9 && Inventory.bag.reachesLimit(4, 10)) {

						game.dialogBox.setText(Globals.texts[14], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.optionScroll == 10 && Inventory.bag.reachesLimit(1, 20)) {

						game.dialogBox.setText(Globals.texts[14], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.optionScroll == 11 && Inventory.bag.reachesLimit(70, 20)) {

						game.dialogBox.setText(Globals.texts[14], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.optionScroll == 12 && Inventory.bag.reachesLimit(67, 20)) {

						game.dialogBox.setText(Globals.texts[14], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.optionScroll == 13 && Inventory.bag.reachesLimit(64, 20)) {

						game.dialogBox.setText(Globals.texts[14], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.optionScroll == 14 && Inventory.bag.reachesLimit(2, 5)) {

						game.dialogBox.setText(Globals.texts[14], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.optionScroll == 15 && Inventory.bag.reachesLimit(71, 5)) {

						game.dialogBox.setText(Globals.texts[14], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.optionScroll == 16 && Inventory.bag.reachesLimit(68, 5)) {

						game.dialogBox.setText(Globals.texts[14], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.optionScroll == 17 && Inventory.bag.reachesLimit(65, 5)) {

						game.dialogBox.setText(Globals.texts[14], 152, 140, false, 0, 0);
						this.canUse = false;
					} else {

						game.dialogBox.setText(game.loadScreen.getDescription(this.cursorInPage + this.optionScroll), 152, 140, false, 0, 0);
						this.canUse = true;
					}

					if (this.canUse) {

						game.loadScreen.select(this.cursorInPage + this.optionScroll, 0);

					}
				}
			}
		} else if (this.menuDepth == 2) {
			// Moving along the five skills of the chosen tree; locked skills (level 0) are either
			// jumped over or block the move.
			if (this.phase == 0) {
				// 技能选择子菜单
				if (key == Globals.keyNum4 && this.menuRow > 0) {
					// Slots 3 and 4 are only reachable once their level in skillLevels is above 0.
					// Moving left from 4 skips an empty 3 by going straight to 2.
					if (this.menuRow <= 3) {

						--this.menuRow;
						this.textDirty = true;

					} else if (this.menuRow == 4 && this.skillLevels[this.choice2 - 2][this.menuRow - 1] <= 0) {

						this.menuRow -= 2;
						this.textDirty = true;

					} else if (this.menuRow == 4 && this.skillLevels[this.choice2 - 2][this.menuRow - 1] > 0) {

						--this.menuRow;
						this.textDirty = true;

					}
				} else if (key == Globals.keyNum6 && this.menuRow < this.menuRowCount - 1) {
					// Right from 2 goes to 3 when it is unlocked, else straight to 4 when 4 is
					// unlocked; from 3 it goes only to an unlocked 4.
					if (this.menuRow < 2) {

						++this.menuRow;
						this.textDirty = true;

					} else if (this.menuRow == 2 && this.skillLevels[this.choice2 - 2][this.menuRow + 1] > 0) {

						++this.menuRow;
						this.textDirty = true;

					} else if (this.menuRow == 3 && this.skillLevels[this.choice2 - 2][this.menuRow + 1] > 0) {

						++this.menuRow;
						this.textDirty = true;

					} else if (this.menuRow == 2 && this.skillLevels[this.choice2 - 2][this.menuRow + 1] <= 0
							&& this.skillLevels[this.choice2 - 2][this.menuRow + 2] > 0) {

						this.menuRow += 2;
						this.textDirty = true;

					}
				} else if (key == Globals.keyNum5 || key == Globals.keyConfirm || key == Canvas.FIRE) {
					// Only an unlocked skill can be bound; message 4 refuses a locked one.
					if (this.skillLevels[this.choice2 - 2][this.menuRow] <= 0) {

						this.showMessage(4);

					} else {

						this.menuDepth = 3;
						this.slotCursor = 0;

					}
				}
			} else if (this.phase == 1) {
				// 物品详情子菜单
				int slot = Inventory.bag.itemAt(Inventory.bag.cursor());
				// Action menu for the item under the cursor: right moves menuRow up to 1 for ids
				// 5..63 and up to 2 for every other id.
				int itemId = Inventory.bag.itemId(slot);
				if (key == Globals.keyNum4 && this.menuRow > 0) {

					--this.menuRow;

				} else if (key == Globals.keyNum6) {
					if (itemId >= 5 && itemId <= 63 || this.menuRow >= 2) {
						if (this.menuRow < 1) {
							this.menuRow = 1;
						}
					} else {

						++this.menuRow;

					}
				} else if (key == Globals.keyNum5 || key == Globals.keyConfirm || key == Canvas.FIRE) {
					// Choice 0 repeats refusal checks like those in useSlot before opening the
					// confirm; here a full attack charge shows message 3.
					if (this.menuRow == 0) {
						if (itemId < 3 && this.energy >= this.maxEnergy + this.bonuses[2]) {

							this.showMessage(1);

						} else if ((itemId == 3 || itemId == 64 || itemId == 65) && this.form == 0) {

							this.showMessage(3);

						} else if ((itemId == 3 || itemId == 64 || itemId == 65) && this.attackCharge >= this.maxAttackCharge) {

							this.showMessage(3);

						} else if (itemId >= 66 && itemId <= 68 && this.buffTable[1][1] > 0 && this.buffTable[1][0] >= itemId) {

							this.showMessage(7);

						} else if (itemId >= 69 && itemId <= 71 && this.buffTable[0][1] > 0 && this.buffTable[0][0] >= itemId) {

							this.showMessage(7);

						} else if (itemId == 4 && this.buffTable[2][0] > 0) {

							this.showMessage(3);

						} else if ((itemId == 5 || itemId == 8) && this.maxEnergy + this.bonuses[2] >= this.limit) {

							this.showMessage(13);

						} else if ((itemId == 6 || itemId == 9) && this.attackPoints + this.bonuses[0] >= this.limit) {

							this.showMessage(13);

						} else if ((itemId == 7 || itemId == 10) && this.defencePoints + this.bonuses[1] >= this.limit) {

							this.showMessage(13);

						} else {

							this.menuDepth = 3;
							this.choice2 = 0;

						}
					} else {

						this.menuDepth = 3;
						this.choice2 = 0;

					}
				}
			} else if (this.phase == 3) {
				// Tree navigation: up from 1 or 2 goes to 0 and from 3 or 4 to the skill above;
				// right and left move within the pairs 1/2 and 3/4.
				if (key == Globals.keyNum2) {
					if (this.menuRow > 0) {
						if (this.menuRow < 3) {

							this.menuRow = 0;
							this.textDirty = true;

						} else {

							this.menuRow -= 2;
							this.textDirty = true;

						}
					}
				} else if (key == Globals.keyNum6) {
					if (this.menuRow == 1 || this.menuRow == 3) {

						++this.menuRow;
						this.textDirty = true;

					}
				} else if (key == Globals.keyNum4) {
					if (this.menuRow == 2 || this.menuRow == 4) {

						--this.menuRow;
						this.textDirty = true;

					}
				} else if (key == Globals.keyNum8) {
					if (this.menuRow == 0) {

						this.menuRow = 1;
						this.textDirty = true;

					} else if (this.menuRow < 3) {
						// The upgrade tree is laid out with row 0 on top, 1 and 2 under it, 3
						// under 1 and 4 under 2. Moving down is allowed when the child already has
						// a level or the parent is at maxSkillLevel, the maximum level.
						if (this.menuRow == 1 && (this.skillDraft[this.choice2][this.menuRow + 2] != 0
								|| this.skillDraft[this.choice2][this.menuRow] == this.maxSkillLevel)
								|| this.menuRow == 2 && (this.skillDraft[this.choice2][this.menuRow + 2] != 0
										|| this.skillDraft[this.choice2][this.menuRow] == this.maxSkillLevel)) {

							this.menuRow += 2;
							this.textDirty = true;

						}
					}
				} else if (key == Globals.keyNum5 || key == Globals.keyConfirm || key == Canvas.FIRE) {
					// Points are spent on the working copy skillDraft. pointsSpent counts them so
					// that cancelling can refund them.
					if (this.counters[this.choice2][3] > 0) {
						if (this.skillDraft[this.choice2][this.menuRow] < this.maxSkillLevel) {
							// Row 0 always accepts a point; rows 1 and 2 need row 0 at the
							// maximum, row 3 needs row 1 and row 4 needs row 2. Message 16 refuses
							// an unmet prerequisite, 17 a maxed skill and 15 the lack of points.
							if (this.menuRow == 0) {

								++this.pointsSpent;
								this.skillDraft[this.choice2][this.menuRow]++;
								this.counters[this.choice2][3]--;

							} else if (this.menuRow <= 2 && this.skillDraft[this.choice2][0] == this.maxSkillLevel) {

								++this.pointsSpent;
								this.skillDraft[this.choice2][this.menuRow]++;
								this.counters[this.choice2][3]--;

							} else if (this.menuRow == 3 && this.skillDraft[this.choice2][1] == this.maxSkillLevel) {

								++this.pointsSpent;
								this.skillDraft[this.choice2][this.menuRow]++;
								this.counters[this.choice2][3]--;

							} else if (this.menuRow == 4 && this.skillDraft[this.choice2][2] == this.maxSkillLevel) {

								++this.pointsSpent;
								this.skillDraft[this.choice2][this.menuRow]++;
								this.counters[this.choice2][3]--;

							} else {

								this.showMessage(16);

							}
						} else {
							this.showMessage(17);
						}
					} else {

						this.showMessage(15);

					}
				}
			} else if (this.phase == 5) {
				// Left sets choice 0 and right choice 1; confirm crafts only on choice 0 and
				// returns to the list either way.
				if (key == Globals.keyNum4) {
					if (this.choice2 > 0) {

						this.choice2 = 0;

					}
				} else if (key == Globals.keyNum6) {

					this.choice2 = 1;

				} else if (key == Globals.keyConfirm || key == Globals.keyNum5 || key == Canvas.FIRE) {
					if (this.choice2 == 0) {
						byte result;
						// Crafting is refused with message 5 when the bag is at its limit for the
						// result; apply returning 0 shows message 8 and 2 shows message 0.
						if (Inventory.bag.reachesLimit(this.craftList.getSelectedItem(), 1)) {

							this.showMessage(5);

						} else if ((result = this.craftList.apply()) == 0) {

							this.showMessage(8);

						} else if (result == 2) {

							this.showMessage(0);

						}
					}

					this.menuDepth = 1;

				}
			} else if (this.phase == 4) {
				// Left and right page the system text in dialogBox.
				if (key == Globals.keyNum4) {

					if (game.dialogBox.hasPrevPage()) {

						game.dialogBox.prevPage();

					}
				} else if (key == Globals.keyNum6 && game.dialogBox.hasNextPage()) {

					game.dialogBox.nextPage();

				}
			} else if (this.phase == 6) {
				// In the shop description, left or up pages back and right or down pages forward.
				if (key == Globals.keyNum4 || key == Globals.keyNum2) {
					if (game.dialogBox.hasPrevPage()) {

						game.dialogBox.prevPage();

					}
				} else if ((key == Globals.keyNum6 || key == Globals.keyNum8) && game.dialogBox.hasNextPage()) {

					game.dialogBox.nextPage();

				}

				if (key == Globals.keyConfirm || key == Globals.keyNum5 || key == Canvas.FIRE) {
					// Confirm goes on to the purchase only when canUse is true; a refused entry
					// returns to the list.
					if (this.canUse) {

						++this.menuDepth;

					} else {

						this.menuDepth = 1;

					}
				}
			}
		} else if (this.menuDepth == 3) {
			// Binding popup: left and right pick a slot, and confirm binds the chosen skill at its
			// current level to that slot.
			if (this.phase == 0) {
				// 技能选择确认阶段
				if (key == Globals.keyNum4 && this.slotCursor > 0) {

					--this.slotCursor;

				} else if (key == Globals.keyNum6 && this.slotCursor < this.slotCount - 1) {

					++this.slotCursor;

				} else if (key == Globals.keyNum5 || key == Globals.keyConfirm || key == Canvas.FIRE) {
					// choice2 of 2 or 3 gives a group of 1 or 2. The bound row uses group, and the
					// level is read from skillLevels[group - 1].
					byte group = (byte) (this.choice2 - 1);
					// 将技能绑定到行动表
					byte actionId = group == 1 ? (byte) (23 + this.menuRow * 4 + (this.skillLevels[group - 1][this.menuRow] - 1))
							: (byte) (43 + this.menuRow * 4 + (this.skillLevels[group - 1][this.menuRow] - 1));

					// Example: choice2 2, menuRow 1 and level 2 give group 1 and id 23 + 4 + 1 =
					// 28 in actionTable[1][slotCursor].
					this.actionTable[group][this.slotCursor] = (short) actionId;
					// 去除重复绑定
					for (int slotIndex = 0; slotIndex < this.actionTable[group].length; ++slotIndex) {
						// Any other slot of the same form holding this id is cleared, so each
						// skill id is bound at most once per form.
						if (this.slotCursor != slotIndex && this.actionTable[group][slotIndex] == actionId) {
							this.actionTable[group][slotIndex] = -1;
						}
					}
					this.menuDepth = 2;
				}
			} else if (this.phase == 1) {
				// 物品选择确认
				int slot = Inventory.bag.itemAt(Inventory.bag.cursor());
				// Confirm popup for the bag: the item is looked up again from the current cursor.
				int itemId = Inventory.bag.itemId(slot);
				if (key == Globals.keyNum4 && this.choice2 > 0) {

					--this.choice2;

				} else if (key == Globals.keyNum6) {
					// Right: in the confirm popups choice2 goes at most to 1; in the binding row
					// it goes up to 4, one per slot.
					if (itemId >= 5 && itemId <= 63 || this.menuRow != 1 || this.choice2 >= 4) {
						if (this.choice2 == 0) {

							++this.choice2;

						}
					} else {

						++this.choice2;

					}
				} else if (key == Globals.keyNum5 || key == Globals.keyConfirm || key == Canvas.FIRE) {
					// menuRow holds the action picked at depth 2. 0 uses the item. For ids outside
					// 5..63, 1 binds it to slot choice2 and 2 discards it; for ids 5..9, 1
					// discards; for ids 10..63, 1 does nothing.
					if (itemId >= 5 && itemId <= 63 || this.menuRow != 1) {
						if (this.menuRow == 0) {
							// 使用物品效果
							Inventory.use(itemId);
							// Menu use applies the item without repeating the depth 2 checks;
							// amounts for items 0, 1 and 3 come from DataTable columns 8 and 9.
							switch (itemId) {
							case 0:
								this.energy += DataTable.get(0, 8);
								if (this.energy > this.maxEnergy + this.bonuses[2]) {
									this.energy = (short) (this.maxEnergy + this.bonuses[2]);
								}
								Inventory.consume(1);
								break;
							case 1:
								this.energy += DataTable.get(1, 8);
								if (this.energy > this.maxEnergy + this.bonuses[2]) {
									this.energy = (short) (this.maxEnergy + this.bonuses[2]);
								}
								Inventory.consume(1);
								break;
							case 2:
								this.energy = (short) (this.maxEnergy + this.bonuses[2]);
								Inventory.consume(1);
								break;
							case 3:
								if (this.form == 1) {
									this.attackCharge += DataTable.get(3, 8);
								} else if (this.form == 2) {
									this.attackCharge += DataTable.get(3, 9);
								}
								if (this.attackCharge > this.maxAttackCharge) {
									this.attackCharge = this.maxAttackCharge;
								}
								Inventory.consume(1);
								break;
							case 4:
								this.buffTable[2][0] = (short) (DataTable.get(4, 8) * 15);
								Inventory.consume(1);
								break;
							case 5:
								this.bonuses[2] += DataTable.get(5, 8);
								Inventory.consume(1);
								break;
							case 6:
								this.bonuses[0] += DataTable.get(6, 8);
								Inventory.consume(1);
								break;
							case 7:
								this.bonuses[1] += DataTable.get(7, 8);
								Inventory.consume(1);
								break;
							case 8:
								this.bonuses[2] += DataTable.get(8, 8);
								Inventory.consume(1);
								break;
							case 9:
								this.bonuses[0] += DataTable.get(9, 8);
								Inventory.consume(1);
								break;
							case 10:
								this.bonuses[1] += DataTable.get(10, 8);
								Inventory.consume(1);
								break;
							case 64:
								if (this.form == 1) {
									this.attackCharge += DataTable.get(64, 8);
								} else if (this.form == 2) {
									this.attackCharge += DataTable.get(64, 9);
								}
								if (this.attackCharge > this.maxAttackCharge) {
									this.attackCharge = this.maxAttackCharge;
								}
								Inventory.consume(1);
								break;
							case 65:
								if (this.form == 1) {
									this.attackCharge += DataTable.get(65, 8);
								} else if (this.form == 2) {
									this.attackCharge += DataTable.get(65, 9);
								}
								if (this.attackCharge > this.maxAttackCharge) {
									this.attackCharge = this.maxAttackCharge;
								}
								Inventory.consume(1);
								break;
							case 66:
								this.buffTable[1][1] = (short) (DataTable.get(66, 9) * 15);
								this.buffTable[1][0] = 66;
								this.bonuses[1] += DataTable.get(66, 8);
								Inventory.consume(1);
								break;
							case 67:
								this.buffTable[1][1] = (short) (DataTable.get(67, 9) * 15);
								this.buffTable[1][0] = 67;
								this.bonuses[1] += DataTable.get(67, 8);
								Inventory.consume(1);
								break;
							case 68:
								this.buffTable[1][1] = (short) (DataTable.get(68, 9) * 15);
								this.buffTable[1][0] = 68;
								this.bonuses[1] += DataTable.get(68, 8);
								Inventory.consume(1);
								break;
							case 69:
								this.buffTable[0][1] = (short) (DataTable.get(69, 9) * 15);
								this.buffTable[0][0] = 69;
								this.bonuses[0] += DataTable.get(69, 8);
								Inventory.consume(1);
								break;
							case 70:
								this.buffTable[0][1] = (short) (DataTable.get(70, 9) * 15);
								this.buffTable[0][0] = 70;
								this.bonuses[0] += DataTable.get(70, 8);
								Inventory.consume(1);
								break;
							case 71:
								this.buffTable[0][1] = (short) (DataTable.get(71, 9) * 15);
								this.buffTable[0][0] = 71;
								this.bonuses[0] += DataTable.get(71, 8);
								Inventory.consume(1);
								break;
							default:
								break;
							}
						} else if ((itemId < 5 || itemId > 63) && this.menuRow == 2
								|| itemId > 4 && itemId < 10 && this.menuRow == 1) {
							// Inventory.discard runs with no further argument.
							Inventory.discard();
						}
					} else {
						// 装备物品到技能栏
						byte formIndex = this.form;
						// The item is bound to slot choice2 of the current form and cleared from
						// every other slot of that form.
						this.actionTable[formIndex][this.choice2] = (short) itemId;
						for (int slotIndex = 0; slotIndex < this.actionTable[formIndex].length; ++slotIndex) {
							if (slotIndex != this.choice2 && this.actionTable[formIndex][slotIndex] == itemId) {
								this.actionTable[formIndex][slotIndex] = -1;
							}
						}
					}

					// Every confirm returns to the bag grid.
					this.menuDepth = 1;

				}
			} else if (this.phase == 3) {
				// 技能升级确认
				if (key == Globals.keyNum5 || key == Globals.keyConfirm || key == Canvas.FIRE) {
					// Confirming commits the working levels back to skillLevels.
					for (int row = 0; row < this.skillDraft.length; ++row) {
						for (int col = 0; col < this.skillDraft[0].length; ++col) {
							this.skillLevels[row][col] = this.skillDraft[row][col];
						}
					}

					// After committing, the page goes back to the tree at row 0 with nothing left
					// to refund.
					this.pointsSpent = 0;
					this.menuDepth = 2;
					this.menuRow = 0;
				}
			} else if (this.phase == 4) {
				if (key == Globals.keyNum5 || key == Globals.keyConfirm || key == Canvas.FIRE) {

					// Confirming the system popup sets the game and menu states to 0 and pauses
					// the game.
					GameScreen.gameState = 0;
					MenuScreen.state = 0;
					GameScreen.paused = true;

				}
			} else if (this.phase == 6) {
				// The purchase steps through loadScreen states: at 1 confirm checks availability,
				// at 3 confirm calls confirm and cancel calls cancel, and at 5 confirm returns to
				// the list.
				this.canUse = true;
				switch (game.loadScreen.state) {
				case 1:
					if (key == Globals.keyConfirm) {
						if (game.loadScreen.isAvailable()) {
							game.loadScreen.state = game.loadScreen.stateAvailable;
						} else {
							game.loadScreen.state = game.loadScreen.stateUnavailable;
						}
					} else if (key == Globals.keyCancel) {

						this.menuDepth = 1;
						resetKeys();
						return;

					}
					break;
				case 3:
					if (key == Globals.keyConfirm) {
						game.loadScreen.confirm();
					} else if (key == Globals.keyCancel) {
						game.loadScreen.cancel();
						this.menuDepth = 1;
						resetKeys();
						return;
					}
					break;
				case 5:
					if (key == Globals.keyConfirm) {
						this.menuDepth = 1;
						resetKeys();
						return;
					}
					break;
				default:
					break;
				}
			}
		}

		// Shared cancel at depth 1 and above: it steps back one level, except in the shop while
		// loadScreen is busy (state 100) or showing state 5 at depth 3, and on the upgrade page,
		// which asks for confirmation when points were spent.
		if (this.menuDepth > 0 && key == Globals.keyCancel) {
			if (this.phase == 6 && (game.loadScreen.state == 100 || this.menuDepth == 3 && game.loadScreen.state == 5)) {
				return;
			}

			if (this.phase == 3 && this.menuDepth == 2 && this.pointsSpent > 0) {

				// Cancel at depth 2 with points spent opens the confirm instead of leaving;
				// cancelling that confirm refunds them.
				this.menuDepth = 3;

			} else if (this.phase == 4 && this.menuDepth == 3) {

				// Cancel on the system confirm goes back to its row list.
				this.menuDepth = 1;

			} else if (this.phase == 3 && this.menuDepth == 3) {

				// Cancelling a confirm refunds pointsSpent points to the counter and restores the
				// working copy from the committed levels.
				this.menuDepth = 2;
				int[] counter = this.counters[this.choice2];
				counter[3] += this.pointsSpent;
				this.pointsSpent = 0;

				for (int row = 0; row < this.skillDraft.length; ++row) {
					for (int col = 0; col < this.skillDraft[0].length; ++col) {
						this.skillDraft[row][col] = this.skillLevels[row][col];
					}
				}

			} else {

				--this.menuDepth;

			}

			this.textDirty = true;
		}

		// Keys are cleared after each handled key, so a held key acts once.
		this.resetKeys();
	}
    public short messageBoxX = 0;
    public short messageBoxY = 0;

    /**
     * Shows a toast: the id picks a text index in Globals.texts, the subtitle box is refilled with
     * it, and messageTicks restarts so paintMessage draws it for 30 paints.
     */
    public final void showMessage(int id) {
        this.messageId = (byte)id;
        this.messageText = null;
        this.messageTicks = 1;
        switch (id) {
            case 0:
                this.messageText = Globals.texts[10];
                break;
            case 1:
                this.messageText = Globals.texts[11];
                break;
            case 2:
                this.messageText = Globals.texts[12];
                break;
            case 3:
                this.messageText = Globals.texts[13];
                break;
            case 4:
                this.messageText = Globals.texts[15];
                break;
            case 5:
                this.messageText = Globals.texts[14];
                break;
            case 6:
                this.messageText = Globals.texts[23];
                break;
            case 7:
                this.messageText = Globals.texts[24];
                break;
            case 8:
                this.messageText = Globals.texts[25];
                break;
            case 9:
                this.messageText = Globals.texts[27];
                break;
            case 10:
                this.messageText = Globals.texts[28];
                break;
            case 11:
                this.messageText = Globals.texts[30];
                break;
            case 12:
                this.messageText = Globals.texts[31];
                break;
            case 13:
                this.messageText = Globals.texts[48];
                break;
            case 14:
                this.messageText = Globals.texts[72];
                break;
            case 15:
                this.messageText = Globals.texts[76];
                break;
            case 16:
                this.messageText = Globals.texts[77];
                break;
            case 17:
                this.messageText = Globals.texts[78];
                break;
            default:
                break;
        }
        game.subtitleBox.clear();
        game.subtitleBox.setText(this.messageText, 156, 60, false, 0, 0);
        // Positioning applies only to codes below 50; larger codes keep the previous messageBoxX and
        // messageBoxY. Codes 18 to 49 leave messageText null, and the length check below would then
        // throw.
        if(id < 50) {
            // Short messages that fit on one line are centered horizontally
            if(this.messageText.length() <= 156 / (Globals.charWidth + 1)) {
                // Example: on a 240 px screen a 6-character text with charWidth 12 gives x = 32 +
                // 10 + (156 - 78) / 2 = 81.
                messageBoxX = (short)((Globals.screenWidth - 176) / 2 + 10 + (156 - this.messageText.length() * (Globals.charWidth + 1)) / 2);
                messageBoxY = (short)(Globals.screenHeight / 2 - 30);
            } else {
                messageBoxX = (short)((Globals.screenWidth - 176) / 2 + 10);
                messageBoxY = (short)(Globals.screenHeight / 2 - 30);
            }
        }
    }

    public final void paintMessage(Graphics g) {
        // messageTicks counts painted frames from the 1 set in showMessage; past 30 the message is
        // dismissed by clearing messageId.
        messageTicks++;
        if(messageTicks > 30) {
            messageId = -1;
        }
        g.setClip(0, 0, Globals.screenWidth, Globals.screenHeight);
        // The panel grows with the subtitle: 26 px per line plus 15.
        paintPanel(g, (Globals.screenWidth - 176) / 2, Globals.screenHeight / 2 - 40, 176, game.subtitleBox.lineCount() * 26 + 15, false);
        game.subtitleBox.paint(g, messageBoxX, messageBoxY);
    }

    /**
     * Puts a line in the first free chat slot for 40 paints. When all three slots are busy, the
     * lines shift up, the line in slot 0 is dropped and the new line takes the last slot.
     * Exceptions are printed.
     */
    public final void queueChat(String line) {
        try {
            byte slot = -1;
            for(int i = 0; i < chatLines.length; i++) {
                if(chatTimers[i] <= 0) {
                    slot = (byte)i;
                    break;
                }
            }
            // No free slot: every entry moves up one, freeing the last slot.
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
            chatLines[slot] = line;
        } catch(Exception e) {
            System.out.println("ShowSQ:" + e.toString());
        }
    }

    /**
     * Draws live chat lines in yellow and ticks each timer down once per call; nothing is drawn or
     * ticked when entrySixMismatch returns true.
     */
    public final void paintChat(Graphics g) {
        if(GameScreen.entrySixMismatch()) {
            return;
        }
        try {
            int i = 0;
            for(int slot = 0; slot < chatLines.length; slot++) {
                // A slot is visited while it or the next slot is live, so an empty slot can be
                // filled from below.
                if(chatTimers[slot] > 0 || slot < chatLines.length - 1 && chatTimers[slot + 1] > 0) {
                    if(chatTimers[slot] > 0) {
                        chatTimers[slot]--;
                    }
                    // When a line expires, or its slot is empty, the line below moves up into it so
                    // the visible list stays packed from the top. Each slot shifts one step a frame.
                    if(chatTimers[slot] <= 0 && slot < chatLines.length - 1) {
                        chatTimers[slot] = chatTimers[slot + 1];
                        chatLines[slot] = chatLines[slot + 1];
                        chatTimers[slot + 1] = 0;
                    }
                    if(chatTimers[slot] > 0) {
                        g.setColor(255, 255, 0);
                        g.drawString(chatLines[slot], 5, 25 + slot * Globals.fontHeight + slot, 0);
                    }
                }
            }
        } catch(Exception e) {
            System.out.println("PaintSQ:" + e.toString());
        }
    }

    public final void handleHintKey(int key) {
        // hintSlide 0 means the hint panel is open or sliding in; FIRE is accepted alongside
        // select and confirm.
        if((key == Globals.keyNum5 || key == Globals.keyConfirm || key == Canvas.FIRE) && hintSlide == 0) {
            // Confirm pages through hintBox and, on the last page, starts sliding the panel out.
            if(game.hintBox.hasNextPage()) {
                game.hintBox.nextPage();
            } else {
                hintSlide = 1;
            }
            resetKeys();
        }
    }

    public final void paintHint(Graphics g) {
        // hintSlide is the slide state. 0 slides in by 15 pixels a frame up to 60, 1 slides out
        // back to 0, and -1 is hidden.
        if(hintSlide == 0 && hintOffset < 60) {
            hintOffset += 15;
        } else if(hintSlide == 1) {
            if(hintOffset > 0) {
                hintOffset -= 15;
            } else {
                hintSlide = -1;
            }
        }
        // hintPortrait picks the portrait frame and its side: 0 enters from the left, positive values
        // enter from the right, and negative values draw no portrait.
        if(hintPortrait == 0) {
            // Portrait frames are 69 x 67 tiles of portraitSheet, drawn above the 60-px panel and
            // moved in with hintOffset.
            Globals.drawTiles(g, portraitSheet, -60 + hintOffset, Globals.screenHeight - 60 - portraitSheet.getHeight(), 69, 67, hintPortrait, 1);
        } else if(hintPortrait > 0) {
            Globals.drawTiles(g, portraitSheet, Globals.screenWidth - hintOffset, Globals.screenHeight - 60 - portraitSheet.getHeight(), 69, 67, hintPortrait, 1);
        }
        // The panel rises from the bottom by hintOffset, so it is fully shown at 60.
        paintPanel(g, 0, Globals.screenHeight - hintOffset, Globals.screenWidth, 60, false);
        game.hintBox.paint(g, 10, Globals.screenHeight - hintOffset + 5);
    }

    /**
     * Codes 18 to 20 show a loadScreen description. Code 100 shows a text that embeds revives.
     * Any other code leaves the dialog empty.
     */
    public final void showOffer(int id) {
        offerId = (byte)id;
        // Every offer opens at step 0 with a fresh dialog laid out at screen size less 20 x 40.
        offerStep = 0;
        game.dialogBox.clear();
        if(id == 18 || id == 19 || id == 20) {
            game.dialogBox.setText(game.loadScreen.getDescription(id), Globals.screenWidth - 20, Globals.screenHeight - 40, false, 0, 0);
        } else if(id == 100) {
            game.dialogBox.setText(Globals.texts[70] + revives + Globals.texts[71], Globals.screenWidth - 20, Globals.screenHeight - 40, false, 0, 0);
        }
    }

    /**
     * offerStep 0 shows the dialog text; offerStep 1 hands drawing to loadScreen until it reports
     * success.
     */
    public final void paintOffer(Graphics g) {
        if(offerId == -1) {
            return;
        }
        paintPanel(g, 0, 0, Globals.screenWidth, Globals.screenHeight, false);
        if(offerStep == 0) {
            game.dialogBox.paint(g, 10, 10);
            Globals.paintSoftKeys(g, 0);
        } else if(offerStep == 1) {
            game.loadScreen.paint(g);
            // On success the reward is applied once, as the state moves to stateDone, and the game
            // is saved.
            if(game.loadScreen.state == game.loadScreen.stateSuccess) {
                game.loadScreen.state = game.loadScreen.stateDone;
                switch (offerId) {
                    case 18:
                        // Offer 18 sets revives to 3 instead of adding to them.
                        revives = 3;
                        break;
                    case 19:
                        choice = 1;
                        // Code 19 adds three revives and five of items 2, 5 and 6, and raises
                        // counters[0][3] and counters[1][3] by two.
                        revives += 3;
                        Inventory.add(2, 5);
                        Inventory.add(5, 5);
                        Inventory.add(6, 5);
                        counters[0][3] += 2;
                        counters[1][3] += 2;
                        break;
                    case 20:
                        choice = 2;
                        break;
                    default:
                        break;
                }
                Globals.saveGame(game);
            }
        }
    }

    /**
     * Keys for the offer dialog: at step 0 confirm accepts and cancel declines; at step 1 keys
     * drive loadScreen through its states 1, 3 and 5.
     */
    public final void handleOfferKey(int i) {
        if(offerStep == 0) {
            if(i == Globals.keyConfirm) {
                // Codes below 100 open the loadScreen flow. Code 100 and above spend one revive
                // instead, reviving the hero with full energy plus bonuses[2] and a full attack
                // charge.
                if(offerId < 100) {
                    offerStep = 1;
                    game.loadScreen.open(offerId, 0);
                } else {
                    setHeroAct(0);
                    energy = (short)(maxEnergy + bonuses[2]);
                    attackCharge = maxAttackCharge;
                    // revives is a byte and is not checked here, so the decrement can go below
                    // zero.
                    revives--;
                    offerId = -1;
                    deathTimer = 0;
                }
            } else if(i == Globals.keyCancel) {
                // Declining 18 or 20 pauses the game: with no save (first byte -1) it goes to menu
                // state 1, otherwise it sets game.newGame.
                if(offerId == 18 || offerId == 20) {
                    if(SaveStore.read(Globals.saveSlot, 1)[0] == -1) {
                        GameScreen.paused = true;
                        GameScreen.gameState = 0;
                        MenuScreen.state = 1;
                    } else {
                        GameScreen.paused = true;
                        game.newGame = true;
                    }
                } else if(offerId == 19) {
                    setPosition(heroIndex, getX(heroIndex), (byte)(getY(heroIndex) + 20));
                } else if(offerId >= 100) {
                    if(SaveStore.read(Globals.saveSlot, 1)[0] == -1) {
                        GameScreen.paused = true;
                        GameScreen.gameState = 0;
                        MenuScreen.state = 1;
                    } else {
                        GameScreen.paused = true;
                        game.newGame = true;
                    }
                }
                // Every cancel at step 0 closes the dialog.
                offerId = -1;
            }
        } else if(offerStep == 1) {
            switch (game.loadScreen.state) {
                case 1:
                    if(i == Globals.keyConfirm) {
                        // Confirm at state 1 goes to stateSuccess when loadScreen reports it
                        // confirmed, else to its confirm state.
                        if(game.loadScreen.isConfirmed()) {
                            game.loadScreen.state = game.loadScreen.stateSuccess;
                        } else {
                            game.loadScreen.state = game.loadScreen.stateConfirm;
                        }
                    } else if(i == Globals.keyCancel) {
                        // Going back rebuilds the step 0 dialog text exactly as showOffer does.
                        offerStep = 0;
                        game.dialogBox.clear();
                        if(offerId == 18 || offerId == 19 || offerId == 20) {
                            game.dialogBox.setText(game.loadScreen.getDescription(offerId), Globals.screenWidth - 20, Globals.screenHeight - 40, false, 0, 0);
                        } else if(offerId == 100) {
                            game.dialogBox.setText(Globals.texts[70] + revives + Globals.texts[71], Globals.screenWidth - 20, Globals.screenHeight - 40, false, 0, 0);
                        }
                    }
                    break;
                case 3:
                    if(i == Globals.keyConfirm) {
                        game.loadScreen.confirm();
                    } else if(i == Globals.keyCancel) {
                        game.loadScreen.cancel();
                        offerStep = 0;
                        game.dialogBox.clear();
                        if(offerId == 18 || offerId == 19 || offerId == 20) {
                            game.dialogBox.setText(game.loadScreen.getDescription(offerId), Globals.screenWidth - 20, Globals.screenHeight - 40, false, 0, 0);
                        } else if(offerId == 100) {
                            game.dialogBox.setText(Globals.texts[70] + revives + Globals.texts[71], Globals.screenWidth - 20, Globals.screenHeight - 40, false, 0, 0);
                        }
                    }
                    break;
                case 5:
                    // At state 5, confirm closes the dialog.
                    if(i == Globals.keyConfirm) {
                        offerId = -1;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /** Starts the form picture's flash sequence at a step; it runs while the hero shows act 5. */
    public final void startFlash(int step) {
        actionLock = (byte) step;
    }
}
