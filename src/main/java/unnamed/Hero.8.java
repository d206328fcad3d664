package unnamed;
import engine.data.game.item.CraftMenu;
import engine.data.game.item.DataTable;
import engine.data.game.item.Inventory;
import engine.view.GameCanvas;
import javax.microedition.lcdui.Image;

/**
 * The hero's status menu. onKey drives it as a small state machine: phase picks the page (0
 * skills, 1 bag, 2 hint, 3 upgrade tree, 4 system, 5 crafting, 6 shop) and cooldownB is the depth
 * inside that page, from 0 (tab bar) to 3 (confirm).
 */
final public class Hero extends GameCanvas {
	// ======== 游戏核心引用 ========
	private GameScreen game;

	// ======== 角色基础属性 ========
	public byte form = 0;
	public short energy = 200;
	public short maxEnergy = 200;
	public short attackCharge = 0;
	public short maxAttackCharge = 100;
	public short attackRange = 40;
	public short baseDamage = 1;
	public byte charges = 0;
	public byte stance = 0;
	public byte pendingSkill = -1;

	// ======== 技能系统 ========
	public short[][] actionTable = new short[3][5];
	public int[][] counters = new int[2][4];
	public byte phase = 0;
	private byte attackStep = 6;
	private byte cooldownB = 0;
	private byte choice2 = 0;
	private byte hurtStep = 0;
	private byte menuRow = 0;
	private byte selectionCount = 5;
	private byte castStep = 0;
	private byte guardStep = 5;
	public byte[][] animIndex = new byte[2][5];
	public byte[][] animFrames = new byte[2][5];
	private byte animSpeed = 4;
	private byte animPhase = 0;
	private byte animTarget = -1;
	private boolean alive = true;
	public Image backImage;
	public String hintText2 = "跟踪不知名的博士找寻古墓的出口";

	// ======== 状态增益/加成系统 ========
	public short[][] buffTable = new short[3][2];
	public short[] bonuses = new short[3];
	private CraftMenu handler;
	public short limit = 9999;
	public byte menuIndex = 0;
	public byte menuMax = 1;
	public byte menuMin = 1;
	public byte extraFlag = 0;
	public short attackBonus = 0;
	public short bonus = 0;
	public short copper = 0;
	public boolean canUse = true;
	public byte lifeLimit = 18;
	public byte cursorInPage = 0;
	public byte colIndex = 0;
	public byte rowMax = 5;

	/**
	 * 处理按键输入
	 */
	public final void onKey(int key) {
		// At depth 0, animIndex (the committed levels) is copied into animFrames, the working copy
		// edited on the upgrade page. Any unconfirmed upgrade edits are therefore dropped when
		// returning to the tab bar.
		if (this.cooldownB == 0) {
			// 初始化动画帧
			for (int row = 0; row < this.animFrames.length; ++row) {
				for (int col = 0; col < this.animFrames[0].length; ++col) {
					this.animFrames[row][col] = this.animIndex[row][col];
				}
			}

			// 方向键左
			if (key == Display2.keyLeft) {
				if (this.phase > 0) {

					--this.phase;

				}
			} else if (key == Display2.keyRight) {

				// 方向键右
				if (this.phase < this.attackStep - 1) {

					++this.phase;

				}
			} else if (key == Display2.keyFire || key == Display2.keySoftLeft || key == 8) {
				// 确认键
				if (this.phase != 2) {
					this.cooldownB = 1;
				}
				this.choice2 = 0;
				if (this.phase == 0) {
					this.hurtStep = 4;
				} else if (this.phase == 3) {
					this.animPhase = 0;
				} else if (this.phase == 1) {
					this.animTarget = -1;
				} else if (this.phase == 5) {
					this.alive = true;
				}
			} else if (key == Display2.keySoftRight) {

				// 返回键：取消
				this.pendingSkill = -1;

				resetKeys();
			}

			this.choice2 = 0;
			this.menuRow = 0;
			this.castStep = 0;

			// 任务页显示提示文字
			if (this.phase == 2) {

				game.dialogBox.clear();
				game.dialogBox.show(this.hintText2, 148, 70, false, 0, 0);

			}
		} else if (this.cooldownB == 1) {
			// 选择模式 — 主菜单选项
			if (this.phase == 0) {
				if (key == Display2.keyUp && this.choice2 > 0) {

					--this.choice2;
					this.alive = true;

				} else if (key == Display2.keyDown && this.choice2 < this.hurtStep - 1) {

					++this.choice2;
					this.alive = true;

				} else if (key == Display2.keyLeft) {
					if (this.choice2 == 2) {

						this.choice2 = 0;
						this.alive = true;

					} else if (this.choice2 == 3) {

						this.choice2 = 1;
						this.alive = true;

					}
				} else if (key == Display2.keyRight) {
					if (this.choice2 == 0) {

						this.choice2 = 2;
						this.alive = true;

					} else if (this.choice2 == 1) {

						this.choice2 = 3;
						this.alive = true;

					}
				} else if (key == Display2.keyFire || key == Display2.keySoftLeft || key == 8) {
					// Entries 0 and 1 spend one charge to feed counters[choice2]. Index 1 is
					// progress, index 2 is the threshold and index 3 is the points earned. With a
					// threshold of 3, the third press resets progress to 0 and adds one point.
					if (this.choice2 < 2) {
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

								// Reaching a threshold here can complete a scripted tutorial step
								// in one scene only.
								if (Display2.sceneName.equals("lv1jx2") && game.scriptPlayer.step == 5) {
									game.scriptPlayer.stepDone = true;
								}
							}
						}
						// This returns early, so the soft-right handling and the trailing
						// resetKeys are skipped for this press.
						return;
					} else {
						// 进入下一级
						this.alive = true;
						// Entries 2 and 3 open the slot submenu, and later code indexes
						// animIndex[choice2 - 2]. choice2 must therefore be 2 or 3 whenever phase
						// 0 reaches depth 2 or 3.
						this.cooldownB = 2;
						this.menuRow = 0;
					}
				}
			} else if (this.phase == 1) {
				// 选择模式 — 物品栏
				if (key == Display2.keyUp) {

					Inventory.bag.moveUp();

				} else if (key == Display2.keyLeft) {

					Inventory.bag.moveLeft();

				} else if (key == Display2.keyRight) {

					Inventory.bag.moveRight();

				} else if (key == Display2.keyDown) {

					Inventory.bag.moveDown();

				} else if (key == Display2.keyFire || key == Display2.keySoftLeft || key == 8) {
					int slot = Inventory.bag.getSlot(Inventory.bag.getCursor());
					// An item with id 63 under the cursor does not open the item submenu.
					if (Inventory.bag.getItemId(slot) != 63) {

						this.cooldownB = 2;
						this.menuRow = 0;

					}
				}
			} else if (this.phase == 3) {
				// 选择模式 — 技能选择
				if (key == Display2.keyLeft && this.choice2 > 0) {

					--this.choice2;
					this.alive = true;

				} else if (key == Display2.keyRight && this.choice2 < 1) {

					++this.choice2;
					this.alive = true;

				} else if (key == Display2.keyFire || key == Display2.keySoftLeft || key == 8) {

					this.cooldownB = 2;
					this.alive = true;

				}
			} else if (this.phase == 4) {
				// 选择模式 — 菜单选择
				if (key == Display2.keyUp && this.menuRow > 0) {

					--this.menuRow;
					this.alive = true;

				} else if (key == Display2.keyDown && this.menuRow < 3) {

					++this.menuRow;
					this.alive = true;

				} else if (key == Display2.keyFire || key == Display2.keySoftLeft || key == 8) {
					if (this.menuRow == 0) {

						this.pendingSkill = -1;

						resetKeys();

					} else if (this.menuRow == 1) {

						Display2.soundEnabled = !Display2.soundEnabled;

					} else if (this.menuRow == 2) {

						this.cooldownB = 2;
						game.dialogBox.clear();
						game.dialogBox.show(Display2.texts[75], 142, 145, false, 0, 0);

					} else if (this.menuRow == 3) {

						this.cooldownB = 3;

					}
				}
			} else if (this.phase == 5) {
				// 选择模式 — 合成
				if (key == Display2.keyUp) {

					this.handler.moveUp();
					this.alive = true;

				} else if (key == Display2.keyDown) {

					this.handler.moveDown();
					this.alive = true;

				} else if (key == Display2.keyFire || key == Display2.keySoftLeft || key == 8) {

					this.cooldownB = 2;
					this.choice2 = 0;
					this.alive = true;

				}
			} else if (this.phase == 6) {
				// 选择模式 — 商店
				if (key == Display2.keyUp) {
					// In the shop list, cursorInPage is the row within the visible page and
					// colIndex is the scroll offset. The entry is their sum.
					if (this.cursorInPage == 0 && this.colIndex > 0) {

						--this.colIndex;

					} else if (this.cursorInPage > 0) {

						--this.cursorInPage;

					}
				} else if (key == Display2.keyDown) {
					if (this.cursorInPage < this.rowMax - 1) {

						++this.cursorInPage;

					} else if (this.cursorInPage >= this.rowMax - 1 && this.colIndex < this.lifeLimit - this.rowMax) {

						++this.colIndex;

					}
				} else if (key == Display2.keyFire || key == Display2.keySoftLeft || key == 8) {

					++this.cooldownB;
					game.dialogBox.clear();
					// Each branch refuses a purchase for one entry index, shows a reason and
					// clears canUse. Only the final else lets select run.
					if (this.cursorInPage + this.colIndex == 0 && this.animIndex[0][3] > 0 && this.animIndex[0][4] > 0
							&& this.animIndex[1][3] > 0 && this.animIndex[1][4] > 0) {

						game.dialogBox.show(Display2.texts[67], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.colIndex == 0 && this.menuIndex == 1) {

						game.dialogBox.show(Display2.texts[68], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.colIndex == 1 && this.menuMax == 4) {

						game.dialogBox.show(Display2.texts[68], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.colIndex == 2 && this.menuMin == 2) {

						game.dialogBox.show(Display2.texts[68], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.colIndex == 3 && this.extraFlag == 1) {

						game.dialogBox.show(Display2.texts[68], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.colIndex == 4 && this.maxEnergy + this.bonuses[2]
							+ this.attackBonus >= 9999) {

						game.dialogBox.show(Display2.texts[69], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.colIndex == 5
							&& this.attackRange + this.bonuses[0] + this.bonus >= 9999) {

						game.dialogBox.show(Display2.texts[69], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.colIndex == 6
							&& this.baseDamage + this.bonuses[1] + this.copper >= 9999) {

						game.dialogBox.show(Display2.texts[69], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.colIndex == 7
							&& (this.animIndex[0][0] + this.animIndex[0][1] + this.animIndex[0][2] + this.animIndex[0][3]
									+ this.animIndex[0][4] + this.animIndex[1][0] + this.animIndex[1][1]
									+ this.animIndex[1][2] + this.animIndex[1][3] + this.animIndex[1][4] >= 40
									|| this.counters[0][3] + this.animIndex[0][0] + this.animIndex[0][1]
											+ this.animIndex[0][2] + this.animIndex[0][3] + this.animIndex[0][4] >= 20
											&& this.counters[1][3] + this.animIndex[1][0] + this.animIndex[1][1]
													+ this.animIndex[1][2] + this.animIndex[1][3]
													+ this.animIndex[1][4] >= 20)) {

						game.dialogBox.show(Display2.texts[67], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.colIndex == 8 && Inventory.bag.reachesLimit(63, 200)) {

						game.dialogBox.show(Display2.texts[14], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.colIndex == 9 && Inventory.bag.reachesLimit(4, 10)) {

						game.dialogBox.show(Display2.texts[14], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.colIndex == 10 && Inventory.bag.reachesLimit(1, 20)) {

						game.dialogBox.show(Display2.texts[14], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.colIndex == 11 && Inventory.bag.reachesLimit(70, 20)) {

						game.dialogBox.show(Display2.texts[14], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.colIndex == 12 && Inventory.bag.reachesLimit(67, 20)) {

						game.dialogBox.show(Display2.texts[14], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.colIndex == 13 && Inventory.bag.reachesLimit(64, 20)) {

						game.dialogBox.show(Display2.texts[14], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.colIndex == 14 && Inventory.bag.reachesLimit(2, 5)) {

						game.dialogBox.show(Display2.texts[14], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.colIndex == 15 && Inventory.bag.reachesLimit(71, 5)) {

						game.dialogBox.show(Display2.texts[14], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.colIndex == 16 && Inventory.bag.reachesLimit(68, 5)) {

						game.dialogBox.show(Display2.texts[14], 152, 140, false, 0, 0);
						this.canUse = false;
					} else if (this.cursorInPage + this.colIndex == 17 && Inventory.bag.reachesLimit(65, 5)) {

						game.dialogBox.show(Display2.texts[14], 152, 140, false, 0, 0);
						this.canUse = false;
					} else {

						game.dialogBox.show(game.loadScreen.getDescription(this.cursorInPage + this.colIndex), 152, 140, false, 0, 0);
						this.canUse = true;
					}

					if (this.canUse) {

						game.loadScreen.select(this.cursorInPage + this.colIndex, 0);

					}
				}
			}
		} else if (this.cooldownB == 2) {
			if (this.phase == 0) {
				// 技能选择子菜单
				if (key == Display2.keyLeft && this.menuRow > 0) {
					// Slots 3 and 4 are only reachable once their level in animIndex is above 0.
					// Moving left from 4 skips an empty 3 by going straight to 2.
					if (this.menuRow <= 2) {

						--this.menuRow;
						this.alive = true;

					} else if (this.menuRow == 4 && this.animIndex[this.choice2 - 2][this.menuRow - 1] <= 0) {

						this.menuRow -= 2;
						this.alive = true;

					} else if (this.menuRow == 4 && this.animIndex[this.choice2 - 2][this.menuRow - 1] > 0) {

						--this.menuRow;
						this.alive = true;

					}
				} else if (key == Display2.keyRight && this.menuRow < this.selectionCount - 1) {
					// Moving right from 2 goes to 3 if it is unlocked, or jumps to 4 if only 4 is
					// unlocked. Otherwise the cursor does not move.
					if (this.menuRow < 2) {

						++this.menuRow;
						this.alive = true;

					} else if (this.menuRow == 2 && this.animIndex[this.choice2 - 2][this.menuRow + 1] > 0) {

						++this.menuRow;
						this.alive = true;

					} else if (this.menuRow == 3 && this.animIndex[this.choice2 - 2][this.menuRow + 1] > 0) {

						++this.menuRow;
						this.alive = true;

					} else if (this.menuRow == 2 && this.animIndex[this.choice2 - 2][this.menuRow + 1] <= 0
							&& this.animIndex[this.choice2 - 2][this.menuRow + 2] > 0) {

						this.menuRow += 2;
						this.alive = true;

					}
				} else if (key == Display2.keyFire || key == Display2.keySoftLeft || key == 8) {
					// A slot with level 0 or below cannot be bound, so a message is shown instead.
					if (this.animIndex[this.choice2 - 2][this.menuRow] <= 0) {

						this.showMessage(4);

					} else {

						this.cooldownB = 3;
						this.castStep = 0;

					}
				}
			} else if (this.phase == 1) {
				// 物品详情子菜单
				int slot = Inventory.bag.getSlot(Inventory.bag.getCursor());
				int itemId = Inventory.bag.getItemId(slot);
				if (key == Display2.keyLeft && this.menuRow > 0) {

					--this.menuRow;

				} else if (key == Display2.keyRight) {
					// Items 5..63 offer only options 0 and 1. Other items also reach option 2.
					if (itemId >= 5 && itemId <= 63 || this.menuRow >= 2) {
						if (this.menuRow < 1) {
							this.menuRow = 1;
						}
					} else {

						++this.menuRow;

					}
				} else if (key == Display2.keyFire || key == Display2.keySoftLeft || key == 8) {
					if (this.menuRow == 0) {
						// These checks refuse use when it would have no effect: full energy, the
						// wrong form, a full charge, or an equal or stronger buff already active.
						// The stat items are refused at limit.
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

						} else if ((itemId == 6 || itemId == 9) && this.attackRange + this.bonuses[0] >= this.limit) {

							this.showMessage(13);

						} else if ((itemId == 7 || itemId == 10) && this.baseDamage + this.bonuses[1] >= this.limit) {

							this.showMessage(13);

						} else {

							this.cooldownB = 3;
							this.choice2 = 0;

						}
					} else {

						this.cooldownB = 3;
						this.choice2 = 0;

					}
				}
			} else if (this.phase == 3) {
				if (key == Display2.keyUp) {
					if (this.menuRow > 0) {
						if (this.menuRow < 3) {

							this.menuRow = 0;
							this.alive = true;

						} else {

							this.menuRow -= 2;
							this.alive = true;

						}
					}
				} else if (key == Display2.keyRight) {
					if (this.menuRow == 1 || this.menuRow == 3) {

						++this.menuRow;
						this.alive = true;

					}
				} else if (key == Display2.keyLeft) {
					if (this.menuRow == 2 || this.menuRow == 4) {

						--this.menuRow;
						this.alive = true;

					}
				} else if (key == Display2.keyDown) {
					if (this.menuRow == 0) {

						this.menuRow = 1;
						this.alive = true;

					} else if (this.menuRow < 3) {
						// The upgrade tree is laid out with row 0 on top, 1 and 2 under it, 3
						// under 1 and 4 under 2. Moving down is allowed when the child already has
						// a level or the parent is at animSpeed, the maximum level.
						if (this.menuRow == 1 && (this.animFrames[this.choice2][this.menuRow + 2] != 0
								|| this.animFrames[this.choice2][this.menuRow] == this.animSpeed)
								|| this.menuRow == 2 && (this.animFrames[this.choice2][this.menuRow + 2] != 0
										|| this.animFrames[this.choice2][this.menuRow] == this.animSpeed)) {

							this.menuRow += 2;
							this.alive = true;

						}
					}
				} else if (key == Display2.keyFire || key == Display2.keySoftLeft || key == 8) {
					// Points are spent on the working copy animFrames. animPhase counts them so
					// that cancelling can refund them.
					if (this.counters[this.choice2][3] > 0) {
						if (this.animFrames[this.choice2][this.menuRow] < this.animSpeed) {
							if (this.menuRow == 0) {

								++this.animPhase;
								this.animFrames[this.choice2][this.menuRow]++;
								this.counters[this.choice2][3]--;

							} else if (this.menuRow <= 2 && this.animFrames[this.choice2][0] == this.animSpeed) {

								++this.animPhase;
								this.animFrames[this.choice2][this.menuRow]++;
								this.counters[this.choice2][3]--;

							} else if (this.menuRow == 3 && this.animFrames[this.choice2][1] == this.animSpeed) {

								++this.animPhase;
								this.animFrames[this.choice2][this.menuRow]++;
								this.counters[this.choice2][3]--;

							} else if (this.menuRow == 4 && this.animFrames[this.choice2][2] == this.animSpeed) {

								++this.animPhase;
								this.animFrames[this.choice2][this.menuRow]++;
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
				if (key == Display2.keyLeft) {
					if (this.choice2 > 0) {

						this.choice2 = 0;

					}
				} else if (key == Display2.keyRight) {

					this.choice2 = 1;

				} else if (key == Display2.keySoftLeft || key == Display2.keyFire || key == 8) {
					if (this.choice2 == 0) {
						byte result;
						// The crafted item is checked against the bag limit before apply runs. A
						// result of 0 or 2 shows a message, and any other result is silent.
						if (Inventory.bag.reachesLimit(this.handler.getSelectedItem(), 1)) {

							this.showMessage(5);

						} else if ((result = this.handler.apply()) == 0) {

							this.showMessage(8);

						} else if (result == 2) {

							this.showMessage(0);

						}
					}

					// The crafting submenu returns to depth 1 whether or not anything was made.
					this.cooldownB = 1;

				}
			} else if (this.phase == 4) {
				if (key == Display2.keyLeft) {

					if (game.dialogBox.canScrollUp()) {

						game.dialogBox.scrollUp();

					}
				} else if (key == Display2.keyRight && game.dialogBox.canScrollDown()) {

					game.dialogBox.scrollDown();

				}
			} else if (this.phase == 6) {
				if (key == Display2.keyLeft || key == Display2.keyUp) {
					if (game.dialogBox.canScrollUp()) {

						game.dialogBox.scrollUp();

					}
				} else if ((key == Display2.keyRight || key == Display2.keyDown) && game.dialogBox.canScrollDown()) {

					game.dialogBox.scrollDown();

				}

				if (key == Display2.keySoftLeft || key == Display2.keyFire || key == 8) {
					// A purchase blocked at depth 1 returns to the list. Otherwise it moves on to
					// the loadScreen flow at depth 3.
					if (this.canUse) {

						++this.cooldownB;

					} else {

						this.cooldownB = 1;

					}
				}
			}
		} else if (this.cooldownB == 3) {
			if (this.phase == 0) {
				// 技能选择确认阶段
				if (key == Display2.keyLeft && this.castStep > 0) {

					--this.castStep;

				} else if (key == Display2.keyRight && this.castStep < this.guardStep - 1) {

					++this.castStep;

				} else if (key == Display2.keyFire || key == Display2.keySoftLeft || key == 8) {
					// choice2 of 2 or 3 gives a group of 1 or 2. The bound row uses group, and the
					// level is read from animIndex[group - 1].
					byte group = (byte) (this.choice2 - 1);
					// 将技能绑定到行动表
					byte actionId = group == 1 ? (byte) (23 + this.menuRow * 4 + (this.animIndex[group - 1][this.menuRow] - 1))
							: (byte) (43 + this.menuRow * 4 + (this.animIndex[group - 1][this.menuRow] - 1));

					this.actionTable[group][this.castStep] = (short) actionId;
					// 去除重复绑定
					for (int slotIndex = 0; slotIndex < this.actionTable[group].length; ++slotIndex) {
						if (this.castStep != slotIndex && this.actionTable[group][slotIndex] == actionId) {
							this.actionTable[group][slotIndex] = -1;
						}
					}
					this.cooldownB = 2;
				}
			} else if (this.phase == 1) {
				// 物品选择确认
				int slot = Inventory.bag.getSlot(Inventory.bag.getCursor());
				int itemId = Inventory.bag.getItemId(slot);
				if (key == Display2.keyLeft && this.choice2 > 0) {

					--this.choice2;

				} else if (key == Display2.keyRight) {
					if (itemId >= 5 && itemId <= 63 || this.menuRow != 1 || this.choice2 >= 4) {
						if (this.choice2 == 0) {

							++this.choice2;

						}
					} else {

						++this.choice2;

					}
				} else if (key == Display2.keyFire || key == Display2.keySoftLeft || key == 8) {
					if (itemId >= 5 && itemId <= 63 || this.menuRow != 1) {
						if (this.menuRow == 0) {
							// 使用物品效果
							switch (itemId) {
							case 0:
								// The compound assignment narrows to short, then the value is
								// clamped to maxEnergy plus its bonus.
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
								// Buff durations are table values times 15.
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
									this.attackCharge += DataTable.get(63, 8);
								} else if (this.form == 2) {
									this.attackCharge += DataTable.get(63, 9);
								}
								if (this.attackCharge > this.maxAttackCharge) {
									this.attackCharge = this.maxAttackCharge;
								}
								Inventory.consume(1);
								break;
							case 65:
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
							Inventory.discard();
						}
					} else {
						// 装备物品到技能栏
						byte formIndex = this.form;
						// The item is bound in the row of the current form, and duplicates in that
						// row are cleared.
						this.actionTable[formIndex][this.choice2] = (short) itemId;
						for (int slotIndex = 0; slotIndex < this.actionTable[formIndex].length; ++slotIndex) {
							if (slotIndex != this.choice2 && this.actionTable[formIndex][slotIndex] == itemId) {
								this.actionTable[formIndex][slotIndex] = -1;
							}
						}
					}

					this.cooldownB = 1;

				}
			} else if (this.phase == 3) {
				// 技能升级确认
				if (key == Display2.keyFire || key == Display2.keySoftLeft || key == 8) {
					// Confirming commits the working levels back to animIndex.
					for (int row = 0; row < this.animFrames.length; ++row) {
						for (int col = 0; col < this.animFrames[0].length; ++col) {
							this.animIndex[row][col] = this.animFrames[row][col];
						}
					}

					this.animPhase = 0;
					this.cooldownB = 2;
					this.menuRow = 0;
				}
			} else if (this.phase == 4) {
				if (key == Display2.keyFire || key == Display2.keySoftLeft || key == 8) {

					// This leaves to the main menu and pauses the game.
					GameScreen.gameState = 0;
					MenuScreen.selectedIndex = 0;
					GameScreen.paused = true;

				}
			} else if (this.phase == 6) {
				// canUse is re-armed so the next shop selection starts from an allowed state.
				this.canUse = true;
				switch (game.loadScreen.state) {
				case 1:
					if (key == Display2.keySoftLeft) {
						if (game.loadScreen.isAvailable()) {
							game.loadScreen.state = game.loadScreen.stateAvailable;
						} else {
							game.loadScreen.state = game.loadScreen.stateUnavailable;
						}
					} else if (key == Display2.keySoftRight) {

						this.cooldownB = 1;
						resetKeys();
						return;

					}
					break;
				case 3:
					if (key == Display2.keySoftLeft) {
						game.loadScreen.confirm();
					} else if (key == Display2.keySoftRight) {
						game.loadScreen.cancel();
						this.cooldownB = 1;
						resetKeys();
						return;
					}
					break;
				case 5:
					if (key == Display2.keySoftLeft) {
						this.cooldownB = 1;
						resetKeys();
						return;
					}
					break;
				default:
					break;
				}
			}
		}

		// Soft-right backs out one depth level, with the exceptions below.
		if (this.cooldownB > 0 && key == Display2.keySoftRight) {
			// While loadScreen is in state 100, or in state 5 at depth 3, soft-right is ignored.
			if (this.phase == 6 && (game.loadScreen.state == 100 || this.cooldownB == 3 && game.loadScreen.state == 5)) {
				return;
			}

			// Backing out of the tree with points spent goes to the confirm step instead of
			// discarding them.
			if (this.phase == 3 && this.cooldownB == 2 && this.animPhase > 0) {

				this.cooldownB = 3;

			} else if (this.phase == 4 && this.cooldownB == 3) {

				this.cooldownB = 1;

			} else if (this.phase == 3 && this.cooldownB == 3) {

				// Cancelling a confirm refunds animPhase points to the counter and restores the
				// working copy from the committed levels.
				this.cooldownB = 2;
				int[] counter = this.counters[this.choice2];
				counter[3] += this.animPhase;
				this.animPhase = 0;

				for (int row = 0; row < this.animFrames.length; ++row) {
					for (int col = 0; col < this.animFrames[0].length; ++col) {
						this.animFrames[row][col] = this.animIndex[row][col];
					}
				}

			} else {

				--this.cooldownB;

			}

			this.alive = true;
		}

		this.resetKeys();
	}
}
