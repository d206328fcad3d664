package unnamed;
import core.data.item.store.Inventory;
import core.data.item.store.ItemTable;
import javax.microedition.lcdui.Image;

/**
 * Hero state for one player form: energy, attack charge, stat bonuses, timed buffs and the
 * per-form quick-slot table that useSlot dispatches on.
 */
public final class Hero extends core.view.GameCanvas
{
  private GameScreen game;
  public byte form = 0;
  public short energy = 200;
  public short maxEnergy = 200;
  public short attackCharge = 0;
  public short maxAttackCharge = 100;
  public short attackRange = 40;
  public short baseDamage = 1;
  public byte action = -1;
  public byte actionFrames = 0;
  public short[][] effectRects = new short[5][4];
  public short[][] effectPoints = new short[5][4];
  /**
   * Rows are indexed by form (0..2), columns by slot (0..4); -1 marks an empty slot, other values
   * are item or skill ids.
   */
  public short[][] actionTable = new short[3][5];
  public byte phase = 0;
  public byte[][] animIndex = new byte[2][5];
  public Image backImage;
  /**
   * Row 0 tracks the range buff (ids 69..71), row 1 the damage buff (ids 66..68), row 2 the item 4
   * timer; column 0 holds the active id or timer, column 1 the remaining time.
   */
  public short[][] buffTable = new short[3][2];
  /**
   * Index 0 adds to attackRange, 1 to baseDamage, 2 to maxEnergy; every cap check compares base
   * plus bonus, never the base alone.
   */
  public short[] bonuses = new short[3];
  public short limit = 9999;
  public byte extraFlag = 0;
  /**
   * Checks run before the switch so a blocked use shows a message and consumes nothing; resetKeys
   * runs on every path except the early return in the default branch.
   */
  public final void useSlot(byte index) {
    if (actionTable[form][index] != -1) {
      if ((actionTable[form][index] < 3) && (energy >= maxEnergy + bonuses[2])) {
        showMessage(1);
      } else if ((((actionTable[form][index] == 3) || (actionTable[form][index] == 64) || (actionTable[form][index] == 65)) && (form == 0))) {
        showMessage(3);
      } else if (((actionTable[form][index] != 3) && (actionTable[form][index] != 64) && (actionTable[form][index] != 65)) || (attackCharge < maxAttackCharge)) {
        // A lower or equal tier of a running damage buff is refused; a higher id is allowed and
        // replaces it in the switch.
        if ((actionTable[form][index] >= 66) && (actionTable[form][index] <= 68) && (buffTable[1][1] > 0) && (buffTable[1][0] >= actionTable[form][index])) {
          showMessage(7);
        } else if ((actionTable[form][index] >= 69) && (actionTable[form][index] <= 71) && (buffTable[0][1] > 0) && (buffTable[0][0] >= actionTable[form][index])) {
          showMessage(7);
        } else if ((actionTable[form][index] == 4) && (buffTable[2][0] > 0)) {
          showMessage(3);
        } else if ((((actionTable[form][index] == 5) || (actionTable[form][index] == 8))) && (maxEnergy + bonuses[2] >= limit)) {
          showMessage(13);
        } else if ((((actionTable[form][index] == 6) || (actionTable[form][index] == 9))) && (attackRange + bonuses[0] >= limit)) {
          showMessage(13);
        } else if ((((actionTable[form][index] == 7) || (actionTable[form][index] == 10))) && (baseDamage + bonuses[1] >= limit)) {
          showMessage(13);
        } else {
          switch (actionTable[form][index])
          {
          case 0:
            if (energy < maxEnergy + bonuses[2]) {
              // Example: energy 150 of cap 200 gains 100, giving 250, then is clamped back to 200.
              energy = (short)(energy + 100);
              if (energy > maxEnergy + bonuses[2]) {
                energy = (short)(maxEnergy + bonuses[2]);
              }
              // The item is consumed only after the effect applies; the slot is cleared once the
              // stock of this id reaches zero, so the slot never points at an item the inventory
              // no longer holds.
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
            if (buffTable[2][0] == 0) {
              // The timer is the item's column-8 value times 15, so a value of 4 gives 60.
              buffTable[2][0] = (short)(ItemTable.get(4, 8) * 15);
              Inventory.consume(1);
              if (Inventory.count(4) == 0) {
                actionTable[form][index] = -1;
              }
            } else {
              showMessage(3);
            }
            break;
          case 5:
            bonuses[2] = (short)(bonuses[2] + ItemTable.get(5, 8));
            Inventory.consume(1);
            if (Inventory.count(5) == 0) {
              actionTable[form][index] = -1;
            }
            break;
          case 6:
            bonuses[0] = (short)(bonuses[0] + ItemTable.get(6, 8));
            Inventory.consume(1);
            if (Inventory.count(6) == 0) {
              actionTable[form][index] = -1;
            }
            break;
          case 7:
            bonuses[1] = (short)(bonuses[1] + ItemTable.get(7, 8));
            Inventory.consume(1);
            if (Inventory.count(7) == 0) {
              actionTable[form][index] = -1;
            }
            break;
          case 8:
            bonuses[2] = (short)(bonuses[2] + ItemTable.get(8, 8));
            Inventory.consume(1);
            if (Inventory.count(8) == 0) {
              actionTable[form][index] = -1;
            }
            break;
          case 9:
            bonuses[0] = (short)(bonuses[0] + ItemTable.get(9, 8));
            Inventory.consume(1);
            if (Inventory.count(9) == 0) {
              actionTable[form][index] = -1;
            }
            break;
          case 10:
            bonuses[1] = (short)(bonuses[1] + ItemTable.get(10, 8));
            Inventory.consume(1);
            if (Inventory.count(10) == 0) {
              actionTable[form][index] = -1;
            }
            break;
          case 64:
            // Column 8 is read in form 1 and column 9 in form 2; any other form adds nothing but
            // still consumes the item.
            if (form == 1)
              attackCharge = (short)(attackCharge + ItemTable.get(64, 8));
            else if (form == 2) {
              attackCharge = (short)(attackCharge + ItemTable.get(64, 9));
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
              attackCharge = (short)(attackCharge + ItemTable.get(65, 8));
            else if (form == 2) {
              attackCharge = (short)(attackCharge + ItemTable.get(65, 9));
            }
            if (attackCharge > maxAttackCharge) {
              attackCharge = maxAttackCharge;
            }
            Inventory.consume(1);
            if (Inventory.count(65) == 0) {
              actionTable[form][index] = -1;
            }
            break;
          case 66:
            // Column 9 holds the duration (times 15) and column 8 the damage bonus; a fresh 66
            // does not remove an older bonus, which is safe only because line 36 blocks 66 while
            // any damage buff runs.
            buffTable[1][1] = (short)(ItemTable.get(66, 9) * 15);
            buffTable[1][0] = 66;
            bonuses[1] = (short)(bonuses[1] + ItemTable.get(66, 8));
            Inventory.consume(1);
            if (Inventory.count(66) == 0) {
              actionTable[form][index] = -1;
            }
            break;
          case 67:
            // Before a higher tier replaces a running lower one, the lower tier's bonus is removed
            // so bonuses do not stack.
            if ((buffTable[1][1] > 0) && (buffTable[1][0] == 66)) {
              bonuses[1] = (short)(bonuses[1] - ItemTable.get(66, 8));
            }
            buffTable[1][1] = (short)(ItemTable.get(67, 9) * 15);
            buffTable[1][0] = 67;
            bonuses[1] = (short)(bonuses[1] + ItemTable.get(67, 8));
            Inventory.consume(1);
            if (Inventory.count(67) == 0) {
              actionTable[form][index] = -1;
            }
            break;
          case 68:
            if ((buffTable[1][1] > 0) && ((buffTable[1][0] == 66) || (buffTable[1][0] == 67))) {
              // The bonus removed is looked up by whichever tier is active, 66 or 67.
              bonuses[1] = (short)(bonuses[1] - ItemTable.get(buffTable[1][0], 8));
            }
            buffTable[1][1] = (short)(ItemTable.get(68, 9) * 15);
            buffTable[1][0] = 68;
            bonuses[1] = (short)(bonuses[1] + ItemTable.get(68, 8));
            Inventory.consume(1);
            if (Inventory.count(68) == 0) {
              actionTable[form][index] = -1;
            }
            break;
          case 69:
            // Range buffs mirror the damage buffs in row 0 and bonuses[0].
            buffTable[0][1] = (short)(ItemTable.get(69, 9) * 15);
            buffTable[0][0] = 69;
            bonuses[0] = (short)(bonuses[0] + ItemTable.get(69, 8));
            Inventory.consume(1);
            if (Inventory.count(69) == 0) {
              actionTable[form][index] = -1;
            }
            break;
          case 70:
            if ((buffTable[0][1] > 0) && (buffTable[0][0] == 69)) {
              bonuses[0] = (short)(bonuses[0] - ItemTable.get(69, 8));
            }
            buffTable[0][1] = (short)(ItemTable.get(70, 9) * 15);
            buffTable[0][0] = 70;
            bonuses[0] = (short)(bonuses[0] + ItemTable.get(70, 8));
            Inventory.consume(1);
            if (Inventory.count(70) == 0) {
              actionTable[form][index] = -1;
            }
            break;
          case 71:
            if ((buffTable[0][1] > 0) && ((buffTable[0][0] == 69) || (buffTable[0][0] == 70))) {
              bonuses[0] = (short)(bonuses[0] - ItemTable.get(buffTable[0][0], 8));
            }
            buffTable[0][1] = (short)(ItemTable.get(71, 9) * 15);
            buffTable[0][0] = 71;
            bonuses[0] = (short)(bonuses[0] + ItemTable.get(71, 8));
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
            // Under this key and with seedB clear, skill slots do nothing at all, not even
            // resetKeys.
            if ((!game.scriptPlayer.seedB) && (GameState.key.equals("lv1jx2")))
              return;
            // Skills cost attack charge only in mode 0, or in mode 1 while extraFlag is clear.
            if ((actionTable[form][index] >= 23) && (actionTable[form][index] <= 26)) {
              // Example: slot id 23 with animIndex[0][0] of 2 reads the cost from ItemTable id 24;
              // each group of four ids uses its own base offset and animIndex entry.
              if (((GameState.mode == 0) || ((GameState.mode == 1) && (extraFlag == 0))) && (attackCharge < ItemTable.get(22 + animIndex[0][0], 9)))
                showMessage(9);
              else if (effectPoints[0][2] <= 0) {
                setHeroAct(5);
                action = 6;
                if ((GameState.mode == 0) || ((GameState.mode == 1) && (extraFlag == 0))) {
                  // The cost is deducted only after the animation starts and under the same mode
                  // rule as the check, so a free cast never lowers the charge.
                  attackCharge = (short)(attackCharge - ItemTable.get(22 + animIndex[0][0], 9));
                }
              } else {
                showMessage(6);
              }
            }
            else if ((actionTable[form][index] >= 27) && (actionTable[form][index] <= 30)) {
              if (((GameState.mode == 0) || ((GameState.mode == 1) && (extraFlag == 0))) && (attackCharge < ItemTable.get(26 + animIndex[0][1], 9)))
                showMessage(9);
              else if (effectPoints[1][2] <= 0) {
                setHeroAct(10);
                startShake();
                action = 7;
                if ((GameState.mode == 0) || ((GameState.mode == 1) && (extraFlag == 0))) {
                  attackCharge = (short)(attackCharge - ItemTable.get(26 + animIndex[0][1], 9));
                }
              } else {
                showMessage(6);
              }
            }
            else if ((actionTable[form][index] >= 31) && (actionTable[form][index] <= 34)) {
              if (((GameState.mode == 0) || ((GameState.mode == 1) && (extraFlag == 0))) && (attackCharge < ItemTable.get(30 + animIndex[0][2], 9)))
                showMessage(9);
              else if (effectPoints[2][2] <= 0) {
                setHeroAct(9);
                action = 8;
                if ((GameState.mode == 0) || ((GameState.mode == 1) && (extraFlag == 0))) {
                  attackCharge = (short)(attackCharge - ItemTable.get(30 + animIndex[0][2], 9));
                }
              } else {
                showMessage(6);
              }
            }
            else if ((actionTable[form][index] >= 35) && (actionTable[form][index] <= 38)) {
              if (((GameState.mode == 0) || ((GameState.mode == 1) && (extraFlag == 0))) && (attackCharge < ItemTable.get(34 + animIndex[0][3], 9)))
                showMessage(9);
              else if (effectPoints[3][2] <= 0) {
                setHeroAct(9);
                startShake();
                action = 9;
                if ((GameState.mode == 0) || ((GameState.mode == 1) && (extraFlag == 0))) {
                  attackCharge = (short)(attackCharge - ItemTable.get(34 + animIndex[0][3], 9));
                }
              } else {
                showMessage(6);
              }
            }
            else if ((actionTable[form][index] >= 39) && (actionTable[form][index] <= 42)) {
              if (((GameState.mode == 0) || ((GameState.mode == 1) && (extraFlag == 0))) && (attackCharge < ItemTable.get(38 + animIndex[0][4], 9)))
                showMessage(9);
              else if (effectPoints[4][2] <= 0) {
                setHeroAct(8);
                startShake();
                action = 10;
                if ((GameState.mode == 0) || ((GameState.mode == 1) && (extraFlag == 0))) {
                  attackCharge = (short)(attackCharge - ItemTable.get(38 + animIndex[0][4], 9));
                }
              } else {
                showMessage(6);
              }
            }
            else if ((actionTable[form][index] >= 43) && (actionTable[form][index] <= 46)) {
              // Ids 43..62 use the effectRects slots and spawn an effect; ids 23..42 use
              // effectPoints and set the hero animation directly.
              if (((GameState.mode == 0) || ((GameState.mode == 1) && (extraFlag == 0))) && (attackCharge < ItemTable.get(42 + animIndex[1][0], 9)))
                showMessage(9);
              else if (effectRects[0][2] <= 0) {
                // action is set before setHeroAct and spawnEffect here, unlike the earlier groups,
                // where it is set after setHeroAct.
                action = 5;
                setHeroAct(4);
                spawnEffect();
                if ((GameState.mode == 0) || ((GameState.mode == 1) && (extraFlag == 0))) {
                  attackCharge = (short)(attackCharge - ItemTable.get(42 + animIndex[1][0], 9));
                }
              } else {
                showMessage(6);
              }
            }
            else if ((actionTable[form][index] >= 47) && (actionTable[form][index] <= 50)) {
              if (((GameState.mode == 0) || ((GameState.mode == 1) && (extraFlag == 0))) && (attackCharge < ItemTable.get(46 + animIndex[1][1], 9)))
                showMessage(9);
              else if (effectRects[1][2] <= 0) {
                action = 0;
                setHeroAct(4);
                spawnEffect();
                if ((GameState.mode == 0) || ((GameState.mode == 1) && (extraFlag == 0))) {
                  attackCharge = (short)(attackCharge - ItemTable.get(46 + animIndex[1][1], 9));
                }
              } else {
                showMessage(6);
              }
            }
            else if ((actionTable[form][index] >= 51) && (actionTable[form][index] <= 54)) {
              if (((GameState.mode == 0) || ((GameState.mode == 1) && (extraFlag == 0))) && (attackCharge < ItemTable.get(50 + animIndex[1][2], 9)))
                showMessage(9);
              else if (effectRects[2][2] <= 0) {
                action = 2;
                setHeroAct(4);
                spawnEffect();
                if ((GameState.mode == 0) || ((GameState.mode == 1) && (extraFlag == 0))) {
                  attackCharge = (short)(attackCharge - ItemTable.get(50 + animIndex[1][2], 9));
                }
              } else {
                showMessage(6);
              }
            }
            else if ((actionTable[form][index] >= 55) && (actionTable[form][index] <= 58)) {
              if (((GameState.mode == 0) || ((GameState.mode == 1) && (extraFlag == 0))) && (attackCharge < ItemTable.get(54 + animIndex[1][3], 9)))
                showMessage(9);
              else if (effectRects[3][2] <= 0) {
                action = 4;
                setHeroAct(4);
                spawnEffect();
                if ((GameState.mode == 0) || ((GameState.mode == 1) && (extraFlag == 0))) {
                  attackCharge = (short)(attackCharge - ItemTable.get(54 + animIndex[1][3], 9));
                }
              } else {
                showMessage(6);
              }
            }
            else if ((actionTable[form][index] >= 59) && (actionTable[form][index] <= 62)) {
              if (((GameState.mode == 0) || ((GameState.mode == 1) && (extraFlag == 0))) && (attackCharge < ItemTable.get(58 + animIndex[1][4], 9)))
                showMessage(9);
              else if (effectRects[4][2] <= 0) {
                action = 1;
                setHeroAct(4);
                spawnEffect();
                if ((GameState.mode == 0) || ((GameState.mode == 1) && (extraFlag == 0))) {
                  attackCharge = (short)(attackCharge - ItemTable.get(58 + animIndex[1][4], 9));
                }
              } else {
                showMessage(6);
              }
            }
            break;
          }
        }
      } else {
        // Reached when a charge item is used at full charge.
        showMessage(2);
      }
    }
    resetKeys();
  }
}
