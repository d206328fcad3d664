package unnamed;

import engine.res.data.tables.DataTable;
import engine.world.Camera;
import engine.world.GameCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Player-controlled character. form picks the behaviour set (1 and 2 have actions, 0 only draws a
 * marker), and actState is the facing used to place spawns: 0 above, 1 below, 2 left, 3 right.
 */
public final class Hero extends GameCanvas {

    private Game game;
    public byte form = 0;
    public short attackCharge = 0;
    public short maxAttackCharge = 100;
    public short attackRange = 40;
    public byte charges = 0;
    public byte levelCap = 100;
    public byte actState = 0;
    public byte action = -1;
    public byte actionFrames = 0;
    public short effectRects[][] = new short[5][4];
    public short effectPoints[][] = new short[5][4];
    public short hitSparks[] = new short[8];
    public short projectileIds[] = new short[3];
    private Image cornerImage;
    public byte phase = 0;
    public byte animIndex[][] = new byte[2][5];
    public short drawQueue[][] = new short[20][3];
    public byte drawQueueSize = 0;
    public byte carriedItem = -1;
    public Image idleImage;
    public Image imgIcon2;
    public Image hitImage;
    public short buffTable[][] = new short[3][2];
    public short bonuses[] = new short[3];
    public byte energyScale = 60;
    public short energyA = 900;
    public byte curTime = 60;
    public short curTimeTicks = 900;
    public boolean fired = false;
    public byte heroIndex = 0;
    public short bonus = 0;

    /**
     * Handles a pending action for the given player. Form 1 needs player_id to match heroIndex;
     * the form 2 shot ignores player_id.
     */
    public final void handleAction(int player_id) {

        if (form == 1 && player_id == heroIndex) {
            // Runs only while the direction reads 5 and an action other than 0 is pending.
            if (action != 0 && getDirection() == 5) {
                switch (action) {
                    case 6:
                        game.npcLayer.spawn(getPosX(heroIndex), getPosY(heroIndex) + 16, (short) 204, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
                        // Both effect sizes come from the same table entry times 15, e.g. a base
                        // value of 4 gives 60.
                        effectPoints[0][2] = (short) (DataTable.baseValue(22 + animIndex[0][0]) * 15);
                        effectPoints[0][3] = (short) (DataTable.baseValue(22 + animIndex[0][0]) * 15);
                        action = 0;
                        break;
                }
                // Cleared after the switch in every case, so any value set inside a case (such as
                // 0) never survives.
                action = -1;
            }

            if (getDirection() == 9) {
                startShake();
            }
        }

        if (form == 2) {
            if (getDirection() == 4) {
                // fired is cleared before a free slot is looked for, so the shot is spent even
                // when every slot is taken.
                if (fired) {
                    fired = false;
                    // Damage is 15 plus both bonuses, e.g. bonus 5 and bonuses[0] 10 give 25; it
                    // is passed to spawn as text.
                    short dmg = (short) (15 + bonus + bonuses[0]);
                    // fill the first free projectile slot
                    for (int i = 0; i < projectileIds.length; i++)
                    {
                        // -1 marks a free projectile slot; only the first free one is filled, then
                        // the loop stops.
                        if (projectileIds[i] == -1) {
                            if (actState == 0) {
                                projectileIds[i] = (short) game.topLayer.spawn(getPosX(heroIndex), getPosY(heroIndex) + getOffsetY(heroIndex) - 10, (short) 301, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) 0, (byte) 0, (byte) 0);
                            } else if (actState == 1) {
                                projectileIds[i] = (short) game.topLayer.spawn(getPosX(heroIndex), getPosY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) + 10, (short) 301, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) 1, (byte) 0, (byte) 1);
                            } else if (actState == 2) {
                                // Only the left-facing shot passes true for the flag argument, the
                                // same pattern as the other left-facing spawns.
                                projectileIds[i] = (short) game.topLayer.spawn(getPosX(heroIndex) + getOffsetX(heroIndex) - 10, getPosY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) / 2, (short) 301, (byte) 0, (byte) 0, true, String.valueOf(dmg), (byte) 2, (byte) 0, (byte) 2);
                            } else if (actState == 3) {
                                projectileIds[i] = (short) game.topLayer.spawn(getPosX(heroIndex) + getOffsetX(heroIndex) + getWidth(heroIndex) + 10, getPosY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) / 2, (short) 301, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) 3, (byte) 0, (byte) 2);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Spawns effect 203 just outside the hero on the facing side: 10 px above or below, or 20 px
     * left or right and 20 px down.
     */
    public final void spawnEffect() {
        if (actState == 0)
        {
            game.fxLayer.spawn(getPosX(heroIndex), getPosY(heroIndex) + getOffsetY(heroIndex) - 10, (short) 203, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
        } else if (actState == 1)
        {
            game.fxLayer.spawn(getPosX(heroIndex), getPosY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) + 10, (short) 203, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
        } else if (actState == 2)
        {
            game.fxLayer.spawn(getPosX(heroIndex) + getOffsetX(heroIndex) - 20, getPosY(heroIndex) + getOffsetY(heroIndex) + 20, (short) 203, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
        } else if (actState == 3)
        {
            game.fxLayer.spawn(getPosX(heroIndex) + getOffsetX(heroIndex) + getWidth(heroIndex) + 20, getPosY(heroIndex) + getOffsetY(heroIndex) + 20, (short) 203, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
        }
    }

    /**
     * Per-tick update. Dead players are skipped, and any exception is printed and ends this tick
     * early, so later steps such as movement and refills are missed for that tick.
     */
    public final void update(int playerID) {
        if (isDead(playerID)) {
            return;
        }

        try {
            // An out-of-range count, negative included, is reset to the cap, not to 0.
            if (charges > levelCap || charges < 0) {
                charges = levelCap;
            }
            // Each form 2 case first checks its effect width. Zero means idle, so an area is armed
            // only once until something brings the width back to 0.
            if (action != -1 && form == 2) {
                switch (action) {
                    case 2:
                        if (effectRects[2][2] == 0) {
                            byte att = animIndex[1][2];
                            effectRects[2][0] = (short) (getPosX(heroIndex) + getOffsetX(heroIndex) + getWidth(heroIndex) / 2);
                            effectRects[2][1] = (short) (getPosY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) / 2);
                            // Size is the scaled table value times 15, e.g. 5 becomes 75. Rows 0
                            // and 1 hold the centre of the hero's box.
                            effectRects[2][2] = (short) (DataTable.scaledValue(50 + att, 5) * 15);
                            effectRects[2][3] = (short) (DataTable.scaledValue(50 + att, 5) * 15);
                            startShake();
                        }
                        break;
                    case 4:
                        if (effectRects[3][2] == 0) {
                            byte att = animIndex[1][3];
                            effectRects[3][0] = (short) (getPosX(heroIndex) + getOffsetX(heroIndex) + getWidth(heroIndex) / 2);
                            effectRects[3][1] = (short) (getPosY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) / 2);
                            effectRects[3][2] = (short) (DataTable.scaledValue(54 + att, 5) * 15);
                            effectRects[3][3] = (short) (DataTable.scaledValue(54 + att, 5) * 15);
                            startShake();
                        }
                        break;
                    case 0:
                        if (effectRects[1][2] == 0) {
                            byte att = animIndex[1][1];
                            // The damage for the sparks comes from baseValue, while the area size
                            // comes from scaledValue on the same index.
                            int dmg = DataTable.baseValue(46 + att);
                            effectRects[1][0] = (short) (getPosX(heroIndex) + getOffsetX(heroIndex) + getWidth(heroIndex) / 2);
                            effectRects[1][1] = (short) (getPosY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) / 2);
                            effectRects[1][2] = (short) (DataTable.scaledValue(46 + att, 8) * 15);
                            effectRects[1][3] = (short) (DataTable.scaledValue(46 + att, 8) * 15);
                            int xa = 0;
                            int ya = 0;
                            // Spawn point is 10 px past the facing edge. Left and right use the
                            // bottom of the box rather than its middle.
                            if (actState == 0) {
                                xa = getPosX(heroIndex);
                                ya = getPosY(heroIndex) + getOffsetY(heroIndex) - 10;
                            } else if (actState == 1) {
                                xa = getPosX(heroIndex);
                                ya = getPosY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) + 10;
                            } else if (actState == 2) {
                                xa = getPosX(heroIndex) + getOffsetX(heroIndex) - 10;
                                ya = getPosY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex);
                            } else if (actState == 3) {
                                xa = getPosX(heroIndex) + getOffsetX(heroIndex) + getWidth(heroIndex) + 10;
                                ya = getPosY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex);

                            }
                            // Higher levels add sparks: level 1 gives 2, level 2 gives 3, above 2
                            // gives 4. Level 0 or lower spawns none but still sets the area.
                            if (att == 1) {

                                hitSparks[0] = (short) game.topLayer.spawn(xa, ya, (short) 305, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) 0, (byte) 1, (byte) 0);
                                hitSparks[1] = (short) game.topLayer.spawn(xa, ya, (short) 305, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) 1, (byte) 1, (byte) 0);
                            } else if (att == 2) {
                                hitSparks[0] = (short) game.topLayer.spawn(xa, ya, (short) 305, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) 0, (byte) 2, (byte) 0);
                                hitSparks[1] = (short) game.topLayer.spawn(xa, ya, (short) 305, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) 1, (byte) 2, (byte) 0);
                                hitSparks[2] = (short) game.topLayer.spawn(xa, ya, (short) 305, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) 2, (byte) 2, (byte) 0);
                            } else if (att > 2) {
                                hitSparks[0] = (short) game.topLayer.spawn(xa, ya, (short) 305, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) 0, (byte) 3, (byte) 0);
                                hitSparks[1] = (short) game.topLayer.spawn(xa, ya, (short) 305, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) 1, (byte) 3, (byte) 0);
                                hitSparks[2] = (short) game.topLayer.spawn(xa, ya, (short) 305, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) 2, (byte) 3, (byte) 0);
                                hitSparks[3] = (short) game.topLayer.spawn(xa, ya, (short) 305, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) 3, (byte) 3, (byte) 0);
                            }
                        }
                        break;
                    case 5:

                        if (effectRects[0][2] == 0) {
                            // The scaled value is passed to spawn as a byte, so it must fit in
                            // -128..127.
                            byte mode = animIndex[1][0];
                            effectRects[0][2] = (short) (DataTable.scaledValue(42 + mode, 5) * 15);
                            effectRects[0][3] = (short) (DataTable.scaledValue(42 + mode, 5) * 15);


                            // Unlike the other cases, the spawn is placed 15 px right of the
                            // position without the box offset, and no area centre is stored.
                            game.topLayer.spawn(getPosX(heroIndex) + 15, getPosY(heroIndex), (short) 304, (byte) 0, (byte) 0, false, "", (byte) DataTable.scaledValue(42 + mode, 5), (byte) mode, (byte) 0);

                        }

                        break;
                    case 1:
                        if (effectRects[4][2] == 0) {
                            byte att = animIndex[1][4];
                            int dmg = DataTable.baseValue(58 + att);
                            effectRects[4][0] = (short) (getPosX(heroIndex) + getOffsetX(heroIndex) + getWidth(heroIndex) / 2);
                            effectRects[4][1] = (short) (getPosY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) / 2 + 10);
                            // Fixed area of 105 for every level instead of a table value.
                            effectRects[4][2] = 105;
                            effectRects[4][3] = 105;
                            // spread of projectiles around the hero, more for higher levels
                            if (att == 1) {
                                // The byte argument spreads the shots in even steps ending at 119:
                                // 19, 39 … 119 here. For 8 shots it is 14 … 119, for 10 it is 11 …
                                // 119, so every value fits in a byte.
                                for (int i = 0; i < 6; i++) {

                                    game.topLayer.spawn(getPosX(heroIndex) + getOffsetX(heroIndex) + getWidth(heroIndex) / 2, getPosY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) / 2 + 10, (short) 306, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) (19 + i * 20), (byte) att, (byte) 0);
                                }
                            } else if (att == 2) {
                                for (int i = 0; i < 8; i++) {

                                    game.topLayer.spawn(getPosX(heroIndex) + getOffsetX(heroIndex) + getWidth(heroIndex) / 2, getPosY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) / 2 + 10, (short) 306, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) (14 + i * 15), (byte) att, (byte) 0);
                                }
                            } else if (att >= 3) {
                                for (int i = 0; i < 10; i++) {

                                    game.topLayer.spawn(getPosX(heroIndex) + getOffsetX(heroIndex) + getWidth(heroIndex) / 2, getPosY(heroIndex) + getOffsetY(heroIndex) + getHeight(0) / 2 + 10, (short) 306, (byte) 0, (byte) 0, false, String.valueOf(dmg), (byte) (11 + i * 12), (byte) att, (byte) 0);
                                }
                            }
                            startShake();
                        }
                        break;
                }
            }
            if (form == 1) {
                // Only player 0 runs timed form 1 actions; actionFrames counts ticks spent in the
                // current direction.
                if (playerID == 0 && action != -1) {
                    if (getDirection() == 7) {
                        actionFrames++;
                        // Actions 7 and 9 fire on the second counted tick of direction 7. Any
                        // other action is dropped on that tick without a spawn.
                        if (actionFrames == 2) {
                            if (action == 7) {
                                if (actState == 0)
                                {
                                    game.npcLayer.spawn(getPosX(playerID), getPosY(playerID) + getOffsetY(playerID), (short) 205, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
                                } else if (actState == 1)
                                {
                                    game.npcLayer.spawn(getPosX(playerID), getPosY(playerID) + getOffsetY(playerID) + getHeight(playerID) + 10, (short) 205, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 1);
                                } else if (actState == 2)
                                {
                                    game.npcLayer.spawn(getPosX(playerID) + getOffsetX(playerID) - 20, getPosY(playerID) + getOffsetY(playerID) + getHeight(playerID) + 10, (short) 205, (byte) 0, (byte) 0, true, "", (byte) 0, (byte) 0, (byte) 2);
                                } else if (actState == 3)
                                {
                                    game.npcLayer.spawn(getPosX(playerID) + getOffsetX(playerID) + getWidth(playerID) + 20, getPosY(playerID) + getOffsetY(playerID) + getHeight(playerID) + 10, (short) 205, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 2);
                                }
                                startShake();
                            } else if (action == 9) {
                                if (actState == 0)
                                {
                                    game.npcLayer.spawn(getPosX(playerID), getPosY(playerID) + getOffsetY(playerID), (short) 206, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
                                } else if (actState == 1)
                                {
                                    game.npcLayer.spawn(getPosX(playerID), getPosY(playerID) + getOffsetY(playerID) + getHeight(playerID) + 10, (short) 206, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
                                } else if (actState == 2)
                                {
                                    game.npcLayer.spawn(getPosX(playerID) + getOffsetX(playerID) - 20, getPosY(playerID) + getOffsetY(playerID) + getHeight(playerID) + 10, (short) 206, (byte) 0, (byte) 0, true, "", (byte) 0, (byte) 0, (byte) 0);
                                } else if (actState == 3)
                                {
                                    game.npcLayer.spawn(getPosX(playerID) + getOffsetX(playerID) + getWidth(playerID) + 20, getPosY(playerID) + getOffsetY(playerID) + getHeight(playerID) + 10, (short) 206, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
                                }
                                startShake();
                            }
                            actionFrames = 0;
                            action = -1;
                        }
                    } else if (getDirection() == 10) {
                        actionFrames++;
                        // Direction 10 waits 10 ticks and always spawns 205, whatever the action.
                        if (actionFrames == 10) {
                            if (actState == 0)
                            {
                                game.npcLayer.spawn(getPosX(playerID), getPosY(playerID) + getOffsetY(playerID), (short) 205, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
                            } else if (actState == 1)
                            {
                                game.npcLayer.spawn(getPosX(playerID), getPosY(playerID) + getOffsetY(playerID) + getHeight(playerID) + 10, (short) 205, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 1);
                            } else if (actState == 2)
                            {
                                game.npcLayer.spawn(getPosX(playerID) + getOffsetX(playerID) - 20, getPosY(playerID) + getOffsetY(playerID) + getHeight(playerID) + 10, (short) 205, (byte) 0, (byte) 0, true, "", (byte) 0, (byte) 0, (byte) 2);

                            } else if (actState == 3)
                            {
                                game.npcLayer.spawn(getPosX(playerID) + getOffsetX(playerID) + getWidth(playerID) + 20, getPosY(playerID) + getOffsetY(playerID) + getHeight(playerID) + 10, (short) 205, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 2);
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
                    bonuses[0] -= DataTable.scaledValue(buffTable[0][0], 8);
                }
            }
            if (buffTable[1][1] > 0) {
                buffTable[1][1]--;
                if (buffTable[1][1] == 0) {
                    bonuses[1] -= DataTable.scaledValue(buffTable[1][0], 8);
                }
            }

            // Move first, then clamp the camera and the position, so the drawn position is already
            // bounded this tick.
            move(heroIndex);
            clampCamera();
            clampToMap();

            // Markers are queued only while phase is below 3. Form 1 and any unlisted form use
            // type 2, drawn 15 px above the box bottom.
            if (phase < 3) {
                if (form == 0) {
                    queueDraw(getPosX(heroIndex) + getOffsetX(heroIndex) - 3, getPosY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) - 5, 0);
                } else if (form == 2) {
                    queueDraw(getPosX(heroIndex) + getOffsetX(heroIndex) + 3, getPosY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex), 0);
                } else {
                    queueDraw(getPosX(heroIndex) + getOffsetX(heroIndex), getPosY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) - 15, 2);
                }

            }

            // Refills one per tick up to scale × 15. With the defaults that is 60 × 15 = 900,
            // equal to the start value, so both meters begin full.
            if (energyA < energyScale * 15) {
                energyA++;
            }
            if (curTimeTicks < curTime * 15) {
                curTimeTicks++;
            }
            if (form == 2) {
                if (attackCharge < maxAttackCharge) {
                    attackCharge++;
                }
            } else if (form == 1) {
                // In form 1 the area width set by handleAction shrinks by one per tick. Reaching 0
                // lets that action arm a new area again.
                if (effectPoints[0][2] > 0) {
                    effectPoints[0][2]--;
                }
            }


        } catch (Exception ex) {
            System.out.println("HeroMove=" + ex.toString());
        }
    }

    /**
     * Adds one marker for this frame. Nothing is queued when Game.verifyChecksumA() returns true.
     * The queue holds 20 entries and is emptied only by drawQueued.
     */
    public final void queueDraw(int x, int y, int type) {
        if (Game.verifyChecksumA()) {
            return;
        }
        drawQueue[drawQueueSize][0] = (short) x;
        drawQueue[drawQueueSize][1] = (short) y;
        drawQueue[drawQueueSize][2] = (short) type;
        drawQueueSize++;
    }

    public final void drawQueued(Graphics g) {
        for (int i = 0; i < drawQueueSize; i++) {
            // The clip is reset before every image so an earlier clip never cuts a marker.
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            if (drawQueue[i][2] == 0) {

                // Queued positions are in map space; subtracting the camera converts them to
                // screen space.
                g.drawImage(idleImage,
                        drawQueue[i][0] - Camera.getX(),
                        drawQueue[i][1] - Camera.getY(),
                        0);

            } else if (drawQueue[i][2] == 1) {

                g.drawImage(imgIcon2,
                        drawQueue[i][0] - Camera.getX(),
                        drawQueue[i][1] - Camera.getY(),
                        0);

            } else if (drawQueue[i][2] == 2) {

                g.drawImage(hitImage,
                        drawQueue[i][0] - Camera.getX(),
                        drawQueue[i][1] - Camera.getY(),
                        0);
            }
        }
        // Markers last one frame; the queue is emptied after drawing.
        drawQueueSize = 0;
    }

    //collisions (boolean)
    private boolean isBlockedBelow() {
        // Probes at the step-ahead x, 15 px above the box bottom, unlike the above-probe, which
        // uses the bottom itself.
        return isBlocked(getPosX(heroIndex) + getOffsetX(heroIndex) + getStepX(heroIndex), getPosY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) - 15, (byte) 0);
    }

    public final boolean isBlockedAbove() {
        return isBlocked(getPosX(heroIndex) + getOffsetX(heroIndex) + getStepX(heroIndex), getPosY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex), (byte) 2);
    }

    private boolean isBlockedAhead() {
        return isBlocked(getPosX(heroIndex) + getOffsetX(heroIndex) + getWidth(heroIndex) + getStepX(heroIndex), getPosY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex) - 15, (byte) 1);
    }

    public final boolean isBlockedBehind() {
        return isBlocked(getPosX(heroIndex) + getOffsetX(heroIndex) + getWidth(heroIndex) + getStepX(heroIndex), getPosY(heroIndex) + getOffsetY(heroIndex) + getHeight(heroIndex), (byte) 3);
    }

    /**
     * Returns true when the point is outside the map, past the right or bottom screen edge, or on
     * a type 1 tile. Exceptions are printed and read as not blocked.
     */
    private boolean isBlocked(int X, int Y, byte direction) {
        try {

            if (X < 0 || Y < 0 || X - Camera.getX() >= GameState.screenWidth || Y - Camera.getY() >= GameState.screenHeight) {
                return true;
            }
            if (X >= Camera.getMapWidth() || Y >= Camera.getMapHeight()) {
                return true;
            }
            // A point left of or above the visible area counts as not blocked. Negative map
            // coordinates were already treated as blocked.
            if (Camera.toScreenX(X) < 0 || Camera.toScreenX(X) > GameState.screenWidth) {
                return false;
            }
            if (Camera.toScreenY(Y) < 0 || Camera.toScreenY(Y) > GameState.screenHeight) {
                return false;
            }
            if (Camera.getTileAt(X, Y) == 1) {
                return true;
            }
            // Type 3 tiles are checked only while not moving upward (vertical velocity zero or
            // positive), and only for the listed direction codes.
            if (getVelocityY(heroIndex) > 0 || getVelocityY(heroIndex) == 0) {
            if (direction == 4 || direction == 5 || direction == 11 || direction == 2 || direction == 3 || direction == 7) {
                // a type 3 tile blocks unless a type 1 tile lies 10 or 20 px above it or a type 3 tile 10 px above it
                if (Camera.getTileAt(X, Y) == 3)
                {
                    if (Camera.getTileAt(X, Y - 10) != 1 && Camera.getTileAt(X, Y - 20) != 1) {
                        if (Camera.getTileAt(X, Y - 10) != 3) {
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
}
