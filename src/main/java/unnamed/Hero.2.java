package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Hero input, placement and form switching; the shown code always addresses the drawn sprite
 * through heroIndex, which switchStance keeps equal to form (0 normal, 1 and 2 the two alternate
 * forms).
 */
public final class Hero extends engine.graphics.GameCanvas {
   private World game;
   public byte form = 0;
   private short pressedKey = 0;
   private byte pendingUp = -1;
   private byte pendingDown = -1;
   private byte pendingLeft = -1;
   private byte pendingRight = -1;
   private byte pendingAction = -1;
   public short energy = 200;
   public short maxEnergy = 200;
   public byte actState = 0;
   public byte actionLock = -1;
   public byte action = -1;
   public byte extraState = 0;
   public short[][] effectRects = new short[5][4];
   public short[][] effectPoints = new short[5][4];
   private Image heroImage;
   private Image shadowImage;
   private Image effectImage;
   private Image weaponImage;
   private Image hudImage;
   private Image barImage;
   public byte pendingSkill = -1;
   public byte phase = 0;
   private byte attackStep = 6;
   private byte cooldownB = 0;
   public boolean hasPower = false;
   public String heroName = "";
   public byte[] hitBoxY = new byte[21];
   public byte[] hitBoxW = new byte[20];
   public short[][] monsterTable = new short[15][6];
   public byte carriedItem = -1;
   public Image portraitImage;
   public Image itemImage;
   public Image menuImage;
   public String hintText = "\u5bfb\u627e\u51fa\u8def";
   public String hintText2 = "\u8ddf\u8e2a\u4e0d\u77e5\u540d\u7684\u535a\u58eb\u627e\u5bfb\u53e4\u5893\u7684\u51fa\u53e3";
   public short[] bonuses = new short[3];
   public byte energyScale = 60;
   public short energyA = 900;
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
   private short deathTimer = 0;
   public short attackBonus = 0;
   public byte cursorIndex = -1;
   public byte lastItem = -1;
   public byte fixedIndex = -1;

   public final void placeHero(int x, int y, int state) {
      // The offsets put the hero at a fixed screen spot for each known screen size; any other size
      // keeps the defaults of 114 and 150. Example: on a 176 by 208 screen, a hero at (300, 400)
      // gives a camera at (202, 286) before clamping.
      int cameraX = x - 114;
      int cameraY = y - 150;
      if(Globals.screenHeight == 208) cameraY = y - 114;
      else if(Globals.screenHeight == 240) cameraY = y - 122;
      if(Globals.screenWidth == 176) cameraX = x - 98;
      else if(Globals.screenWidth == 320) cameraX = x - 150;
      else if(Globals.screenWidth == 208) cameraX = x - 110;

      // keep the camera inside the map
      if(cameraX < 0) cameraX = 0;
      else if(cameraX + engine.graphics.Camera.viewWidth() > engine.graphics.Camera.mapWidth()) cameraX = engine.graphics.Camera.mapWidth() - engine.graphics.Camera.viewWidth();
      // Each axis clamps the low edge first, so on a map narrower than the view the high-edge
      // check never runs and the camera stays at 0.
      if(cameraY < 0) cameraY = 0;
      else if(cameraY + engine.graphics.Camera.viewHeight() > engine.graphics.Camera.mapHeight()) cameraY = engine.graphics.Camera.mapHeight() - engine.graphics.Camera.viewHeight();

      // The camera moves only after the sprite is placed and actState is set; setHeroAct(0) then
      // starts the standing act facing actState.
      this.setPosition(this.heroIndex, x, y);
      this.actState = (byte)state;
      engine.graphics.Camera.moveTo(cameraX, cameraY);
      this.setHeroAct(0);
   }

   public final void setTexts(String hint, String hint2) {
      // Both hints are cleared before the new pair is assigned.
      this.hintText = null;
      this.hintText2 = null;
      this.hintText = hint;
      this.hintText2 = hint2;
   }

   public final void beginHero() {
      try {
         this.actionLock = -1;
         // A pending reset restores saved state only when Globals.mode is 1; the flag is cleared
         // in every mode so the restore runs at most once per request.
         if(this.pendingReset) {
            if(Globals.mode == 1) {
               this.attackStep = 7;
               Globals.restoreState(this.game);
            }

            this.pendingReset = false;
         }

         this.lastKey = -1;
         this.action = -1;

         // Column 2 of each effect row is zeroed here and in switchStance before anything new is
         // drawn.
         for(int i = 0; i < this.effectPoints.length; ++i) {
            this.effectPoints[i][2] = 0;
            this.effectRects[i][2] = 0;
         }

         // A pending position is used only when both coordinates are nonzero, so a target lying on
         // the x or y axis falls through to the per-map defaults below.
         if(this.pendingX != 0 && this.pendingY != 0) {
            this.placeHero(this.pendingX, this.pendingY, 0);
            this.pendingX = 0;
            this.pendingY = 0;
         } else if(Globals.mapName.equals("lv1jx1")) {
            this.placeHero(198, 708, 0);
            this.game.scriptPlayer.dialog.play("jq1");
         } else if(Globals.mapName.equals("lv1jx2")) {
            this.game.scriptPlayer.dialog.play("jx");
         } else if(Globals.mapName.equals("lv3gm1")) {
            if(this.heroName.equals("lv3gm2")) {
               this.placeHero(558, 127, 1);
            } else {
               this.placeHero(320, 580, 0);
               if(this.form != 0) {
                  this.switchStance((byte)0);
               }
            }

            // Entries in hitBoxY and hitBoxW act as one-time flags; a script plays only while its
            // entry is 0 and the entry is then set to 1, so it does not play again on a later
            // visit.
            if(this.hitBoxY[0] != 1) {
               this.game.scriptPlayer.dialog.play(Globals.mapName);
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
            if(this.hitBoxW[9] == 0) {
               this.game.scriptPlayer.dialog.play("ts9");
               this.hitBoxW[9] = 1;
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
            if(this.hitBoxW[15] == 0) {
               this.game.scriptPlayer.dialog.play("ts15");
               this.hitBoxW[15] = 1;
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
            if(this.hitBoxW[16] == 0) {
               this.game.scriptPlayer.dialog.play("ts16");
               this.hitBoxW[16] = 1;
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
            if(this.hitBoxW[17] == 0) {
               this.game.scriptPlayer.dialog.play("ts17");
               this.hitBoxW[17] = 1;
            }
         }

         // The nested checks pick one pair of hint texts per map group, and maps outside every
         // group get entries 89 and 90.
         if(!Globals.mapName.equals("lv3gm1") && !Globals.mapName.equals("lv3gm2") && !Globals.mapName.equals("lv3gm3") && !Globals.mapName.equals("lv3gm4")) {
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

         this.pendingSkill = -1;
         this.deathTimer = 0;
         this.game.newGame = false;
         this.resetKeys();

         // Column 0 is set to -1 in every monster row when a map begins.
         for(int i = 0; i < this.monsterTable.length; ++i) {
            this.monsterTable[i][0] = -1;
         }

         this.endingTimer = 0;
      } catch (Exception ex) {
         ex.printStackTrace();
         System.out.println("beginHero:" + ex.toString());
      }
   }

   public final void setClipArea(Graphics g, int isLeft) {
      g.setClip(0, 0, Globals.screenWidth, Globals.screenHeight);
   }

   public final void setPressedKey(int keyCode) {
      this.pressedKey = (short)keyCode;
      // Up and Down set pendingLeft and pendingRight, and Left and Right set pendingUp and
      // pendingDown; handleKeyPress reads pendingUp as actState 0, pendingDown as 1, pendingLeft
      // as 2 and pendingRight as 3, so renaming one side alone changes which direction a key
      // walks.
      if(this.pressedKey == Globals.keyUp) this.pendingLeft = 1;
      if(this.pressedKey == Globals.keyDown) this.pendingRight = 1;
      if(this.pressedKey == Globals.keyLeft) this.pendingUp = 1;
      if(this.pressedKey == Globals.keyRight) this.pendingDown = 1;
      if(this.pressedKey == 8 || this.pressedKey == Globals.keyFire) this.pendingAction = 1;
      // Codes 10 to 13 clear one held direction each and codes 14 and 15 clear the action key;
      // pressedKey is zeroed afterwards so a release never counts as a fresh press in
      // handleKeyPress.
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

   public final void resetKeys() {
      this.pendingUp = -1;
      this.pendingDown = -1;
      this.pendingLeft = -1;
      this.pendingRight = -1;
      this.pendingAction = -1;
      this.pressedKey = 0;
   }

   public final void handleKeyPress() {
      try {
         // On this map the key set allowed depends on the script stage, and a key outside it is
         // dropped before later handling; keyMenu leaves for lv3gm1 both before and after the
         // stage checks.
         if(Globals.mapName.equals("lv1jx2")) {
            if(this.pressedKey == Globals.keyMenu) {
               Globals.mapName = "lv3gm1";
               World.paused = true;
               this.lastItem = -1;
               return;
            }

            if(this.lastItem != -1) {
               this.handleKey(this.pressedKey);
               if(this.getDirection() != 0) {
                  this.setHeroAct(0);
               }

               this.resetKeys();
               return;
            }

            if(this.game.scriptPlayer.stage == 0 && (this.pressedKey == Globals.key1 || this.pressedKey == Globals.key2 || this.pressedKey == Globals.key3 || this.pressedKey == Globals.key6 || this.pressedKey == Globals.key7 || this.pressedKey == Globals.key4 || this.pressedKey == Globals.key5 || this.pressedKey == Globals.keyOk)) {
               this.resetKeys();
            } else if(this.game.scriptPlayer.stage == 1 && (this.pressedKey == Globals.key1 || this.pressedKey == Globals.key2 || this.pressedKey == Globals.key3 || this.pressedKey == Globals.key6 || this.pressedKey == Globals.key4 || this.pressedKey == Globals.key5 || this.pressedKey == Globals.keyOk)) {
               this.resetKeys();
            } else if(this.game.scriptPlayer.stage == 2 && (this.pressedKey == Globals.key1 || this.pressedKey == Globals.key2 || this.pressedKey == Globals.key3 || this.pressedKey == Globals.key6 || this.pressedKey == Globals.key7 || this.pressedKey == Globals.key4 || this.pressedKey == Globals.key5 || this.pressedKey == Globals.keyOk)) {
               this.resetKeys();
            } else if(this.game.scriptPlayer.stage == 3 && (this.pressedKey == Globals.key1 || this.pressedKey == Globals.key2 || this.pressedKey == Globals.key6 || this.pressedKey == Globals.key7 || this.pressedKey == Globals.key4 || this.pressedKey == Globals.key5 || this.pressedKey == Globals.keyOk)) {
               this.resetKeys();
            }

            if(this.game.scriptPlayer.stage == 4 && (this.pressedKey == Globals.key1 || this.pressedKey == Globals.key2 || this.pressedKey == Globals.key3 || this.pressedKey == Globals.key7 || this.pressedKey == Globals.key4 || this.pressedKey == Globals.key5 || this.pressedKey == Globals.keyOk)) {
               this.resetKeys();
            }

            if(this.game.scriptPlayer.stage == 5 && (this.pressedKey == Globals.key1 || this.pressedKey == Globals.key2 || this.pressedKey == Globals.key3 || this.pressedKey == Globals.key6 || this.pressedKey == Globals.key7 || this.pressedKey == Globals.key4 || this.pressedKey == Globals.key5 || this.pressedKey == Globals.keyOk)) {
               this.resetKeys();
            }

            if(this.game.scriptPlayer.stage == 6 && (this.pressedKey == Globals.key1 || this.pressedKey == Globals.key3 || this.pressedKey == Globals.key6 || this.pressedKey == Globals.key7 || this.pressedKey == Globals.key4 || this.pressedKey == Globals.key5 || this.pressedKey == Globals.keyOk)) {
               this.resetKeys();
            }

            if(this.pressedKey == Globals.keyMenu) {
               Globals.mapName = "lv3gm1";
               World.paused = true;
               this.lastItem = -1;
               return;
            }
         }

         // While the ending runs, every key is swallowed; keyOk returns to the menu only after 20
         // ticks of the timer.
         if(this.endingTimer > 0) {
            if(this.endingTimer >= 20 && this.pressedKey == Globals.keyOk) {
               World.gameState = 0;
               Menu.nextState = 0;
               World.paused = true;
            }

            return;
         }

         if(this.fixedIndex != -1) {
            this.handleInput(this.pressedKey);
            this.resetKeys();
            return;
         }

         // The death screen takes input once deathTimer reaches half the screen height. Example:
         // at height 208 that is 104. Confirm restarts from the save, or opens the menu when the
         // first saved byte is -1.
         if(this.deathTimer >= Globals.screenHeight / 2) {
            if(this.pressedKey == Globals.keyFire || this.pressedKey == Globals.keyOk || this.pressedKey == 8) {
               if(engine.data.storage.DataStore.read(Globals.saveBuffer, 1)[0] == -1) {
                  World.paused = true;
                  World.gameState = 0;
                  Menu.nextState = 1;
                  return;
               }

               World.paused = true;
               this.game.newGame = true;
            }

            else if(this.pressedKey == Globals.keyMenu) {
               World.paused = true;
               World.gameState = 0;
               Menu.nextState = 1;
            }

            return;
         }

         // The order of these guards sets priority: an open item, then the script filter, then a
         // busy script, then the cursor and the pending skill, before movement is handled.
         if(this.lastItem != -1) {
            this.handleKey(this.pressedKey);
            this.resetKeys();
            return;
         }

         if(this.pressedKey != 0 && Globals.mapName.equals("lv1jx2") && !this.game.scriptPlayer.accepts(this.pressedKey)) {
            this.resetKeys();
            return;
         }

         if(this.game.scriptPlayer.busy) {
            this.resetKeys();
            return;
         }

         if(this.cursorIndex != -1) {
            if(this.pressedKey == Globals.keyFire || this.pressedKey == Globals.keyOk || this.pressedKey == 8) {
               this.cursorIndex = -1;
            }

            if(this.pendingSkill != -1) {
               if(this.getDirection() != 0) {
                  this.setHeroAct(0);
               }

               this.resetKeys();
               return;
            }
         }

         if(this.pendingSkill != -1) {
            this.onKey(this.pressedKey);
            if(this.getDirection() != 0) {
               this.setHeroAct(0);
            }

            return;
         }

         // Confirm in quest phase 1 writes the save once and moves to phase 2, so a repeat press
         // does not save again.
         if(this.questPhase == 1 && (this.pressedKey == Globals.keyFire || this.pressedKey == Globals.keyOk || this.pressedKey == 8)) {
            engine.data.storage.DataStore.write(Globals.captureState(this.game), Globals.saveBuffer);
            this.showMessage(10);
            this.questPhase = 2;
            this.resetKeys();
         }

         // Directions 0 and 1 are read as standing and walking; a held key starts a walk or turns
         // one, and a walk stops only when its own facing's key is released.
         if(this.pendingUp != -1) {
            if(this.getDirection() == 0) {
               this.actState = 0;
               this.setHeroAct(1);
            } else if(this.getDirection() == 1 && this.actState != 0) {
               this.actState = 0;
               this.setHeroAct(1);
            }
         } else if(this.pendingUp == -1 && this.getDirection() == 1 && this.actState == 0) {
            this.setHeroAct(0);
         }

         if(this.pendingDown != -1) {
            if(this.getDirection() == 0) {
               this.actState = 1;
               this.setHeroAct(1);
            } else if(this.getDirection() == 1 && this.actState != 1) {
               this.actState = 1;
               this.setHeroAct(1);
            }
         } else if(this.pendingDown == -1 && this.getDirection() == 1 && this.actState == 1) {
            this.setHeroAct(0);
         }

         if(this.pendingLeft != -1) {
            if(this.getDirection() == 0) {
               this.actState = 2;
               this.setHeroAct(1);
            } else if(this.getDirection() == 1 && this.actState != 2) {
               this.actState = 2;
               this.setHeroAct(1);
            }
         } else if(this.pendingLeft == -1 && this.getDirection() == 1 && this.actState == 2) {
            this.setHeroAct(0);
         }

         if(this.pendingRight != -1) {
            if(this.getDirection() == 0) {
               this.actState = 3;
               this.setHeroAct(1);
            } else if(this.getDirection() == 1 && this.actState != 3) {
               this.actState = 3;
               this.setHeroAct(1);
            }
         } else if(this.pendingRight == -1 && this.getDirection() == 1 && this.actState == 3) {
            this.setHeroAct(0);
         }

         // The action counter wraps from 101 to 20, so it stays inside a byte.
         if(this.pendingAction != -1) {
            ++this.pendingAction;
            if(this.pendingAction > 100) {
               this.pendingAction = 20;
            }

            if(this.getDirection() == 0 || this.getDirection() == 1) {
               this.setHeroAct(4);
               if(this.form == 2) {
                  this.fired = true;
               }

               if(this.form == 1) {
                  this.action = -1;
               }

               // A carried item is handed over on the action key: its count goes up by one, its
               // script plays, its one-time flag is set, and then it is dropped.
               if(this.carriedItem != -1) {
                  this.game.npcLayer.setCount(this.carriedItem, this.game.npcLayer.countOf(this.carriedItem) + 1, 0);
                  this.game.scriptPlayer.dialog.play(this.game.npcLayer.nameOf((int)this.carriedItem));
                  this.hitBoxY[this.game.npcLayer.indexOf(this.carriedItem)] = 1;
                  this.carriedItem = -1;
               }
            } else if(this.form == 1) {
               if(this.form == 1) {
                  this.action = -1;
               }

               if(this.getDirection() == 4) {
                  this.setHeroNextAct(6);
               } else if(this.getDirection() == 6 && this.hasPower) {
                  this.setHeroNextAct(7);
               }
            }
         }

         // Keys 6 and 7 toggle the two forms, except on the three maps named here, where only a
         // message appears, and only with no item open.
         if(this.pressedKey == Globals.key6) {
            if(Globals.mapName.equals("lv3gm4") || Globals.mapName.equals("lv2yz4") || Globals.mapName.equals("lv7zz")) {
               if(this.lastItem == -1) {
                  this.game.scriptPlayer.showText(-1, "此区域有股神秘的力量,无法变身");
               }
            } else if(this.form != 1) {
               this.switchStance((byte)1);
            } else {
               this.switchStance((byte)0);
            }
         } else if(this.pressedKey == Globals.key7) {
            if(Globals.mapName.equals("lv3gm4") || Globals.mapName.equals("lv2yz4") || Globals.mapName.equals("lv7zz")) {
               if(this.lastItem == -1) {
                  this.game.scriptPlayer.showText(-1, "此区域有股神秘的力量,无法变身");
               }
            } else if(this.form != 2) {
               this.switchStance((byte)2);
            } else {
               this.switchStance((byte)0);
            }
         }

         if(this.pressedKey == Globals.key1) {
            if((this.getDirection() == 0 || this.getDirection() == 1) && this.actionLock == -1) {
               this.performAction((byte)0);
            }
         } else if(this.pressedKey == Globals.key2) {
            if((this.getDirection() == 0 || this.getDirection() == 1) && this.actionLock == -1) {
               this.performAction((byte)1);
            }
         } else if(this.pressedKey == Globals.key3) {
            if((this.getDirection() == 0 || this.getDirection() == 1) && this.actionLock == -1) {
               this.performAction((byte)2);
            }
         } else if(this.pressedKey == Globals.key4) {
            if((this.getDirection() == 0 || this.getDirection() == 1) && this.actionLock == -1) {
               this.performAction((byte)3);
            }
         } else if(this.pressedKey == Globals.key5) {
            if((this.getDirection() == 0 || this.getDirection() == 1) && this.actionLock == -1) {
               this.performAction((byte)4);
            }
         }

         // tutorialMode 2 swaps the roles of keyOk and keyMenu in these two checks.
         if(Globals.tutorialMode != 2 && this.pressedKey == Globals.keyOk || Globals.tutorialMode == 2 && this.pressedKey == Globals.keyMenu) {
            this.pendingSkill = 0;
            this.cooldownB = 1;
            this.phase = 4;
            this.resetKeys();
         }

         if(Globals.tutorialMode != 2 && this.pressedKey == Globals.keyMenu || Globals.tutorialMode == 2 && this.pressedKey == Globals.keyOk) {
            this.pendingSkill = 0;
            this.phase = 0;
            this.cooldownB = 0;
            this.resetKeys();
         }
      } catch (Exception ex) {
         System.out.println("HeroKeyPress=" + ex.toString());
      }

   }

   /**
    * Forms switch only while standing or walking with no action lock. Form 1 needs energyA at
    * least energyScale * 15 (60 * 15 = 900 by default), and form 2 needs curTimeTicks at least
    * curTime * 15; the counter used is then reset to 0.
    */
   public final void switchStance(byte target) {
      if((this.getDirection() == 0 || this.getDirection() == 1) && this.actionLock == -1) {
         // The position is saved before the switch and given to the new sprite, so the hero keeps
         // the same spot when heroIndex changes.
         int canSwitch = 0;
         this.posX = (short)this.getX(this.heroIndex);
         this.posY = (short)this.getY(this.heroIndex);
         switch(target) {
         case 0: // 普通形态
            canSwitch = 1;
            this.form = 0;
            this.maxEnergy = (short)(200 + this.bonuses[2]);
            if(Globals.mode == 1) {
               this.maxEnergy += this.attackBonus;
            }
            break;
         case 1: // 变身形态（消耗energyA）
            if(this.energyA >= this.energyScale * 15) {
               canSwitch = 1;
               this.form = 1;
               this.energyA = 0;
               this.maxEnergy = (short)(260 + this.bonuses[2]);
               if(Globals.mode == 1) {
                  this.maxEnergy += this.attackBonus;
               }
            }
            break;
         case 2: // 第三形态（消耗curTimeTicks）
            if(this.curTimeTicks >= this.curTime * 15) {
               canSwitch = 1;
               this.form = 2;
               this.curTimeTicks = 0;
               this.maxEnergy = (short)(140 + this.bonuses[2]);
               if(Globals.mode == 1) {
                  this.maxEnergy += this.attackBonus;
               }
            }
         }

         if(canSwitch == 1) {
            for(int i = 0; i < this.effectPoints.length; ++i) {
               this.effectPoints[i][2] = 0;
               this.effectRects[i][2] = 0;
            }

            this.setHeroAct(5);
            // The spawn effect is placed just below the current sprite's feet, 10 pixels past its
            // height and foot offset.
            this.game.monsterLayer.spawn(this.getX(this.heroIndex), this.getY(this.heroIndex) + this.getHeight(this.heroIndex) + this.getFootOffset(this.heroIndex) + 10, (short)1, (byte)0, (byte)0, false, "", (byte)0, (byte)0, (byte)0);
         }

         // This runs even when the switch fails, so heroIndex is reset to the current form either
         // way.
         this.heroIndex = this.form;
         this.setPosition(this.heroIndex, (int)this.posX, (int)this.posY);
         // energy is capped at maxEnergy plus bonuses[2], and maxEnergy already includes
         // bonuses[2]. Example: with bonuses[2] = 10, form 0 caps energy at 220.
         if(this.energy > this.maxEnergy + this.bonuses[2]) {
            this.energy = (short)(this.maxEnergy + this.bonuses[2]);
         }

      }
   }
}
