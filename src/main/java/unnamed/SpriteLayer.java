package unnamed;

import javax.microedition.lcdui.Graphics;

import engine.map.Camera;
import engine.map.GameCanvas;

/**
 * A layer of the map's npcs, monsters or effects, with their behaviour. An actor's id (from its
 * map line) names it to the scripts, its text is its script label or, for an attack, its damage.
 * Monsters (types 101 to 149, 130 on the bosses) walk to the hero when it comes near and hit it;
 * the hero's attacks (its swing, and the effects and shots types 204 to 206 and 301 to 306) cost
 * them the attack that the status page shows. A dead monster of types 101 to 129 goes in the
 * hero's respawn list.
 */
public class SpriteLayer extends GameCanvas {
    /** The type of a save point: the hero standing on it may save once a visit. */
    public static final short SAVE_POINT = 190;
    /** How near the hero has to come before a monster walks to it, in pixels. */
    private static final int SIGHT = 120;
    /** Frames between two hits of a monster. */
    private static final int HIT_PAUSE = 20;
    /** How far a shot flies before it is gone. */
    private static final int SHOT_RANGE = 200;

    private final GameScreen game;
    private byte[] moving;
    private short[] hp;
    private short[] maxHp;
    private short[] pause;
    private long[] struck;
    /** The act of the hero's swing that last hit the monster, or 0. */
    private byte[] hitBySwing;

    public SpriteLayer(boolean animated, GameScreen game, int capacity, int range) {
        super(animated);
        this.game = game;
        load(capacity, (byte) 0);
    }

    public void load(int capacity, byte kind) {
        super.load(capacity, kind);
        moving = new byte[capacity];
        hp = new short[capacity];
        maxHp = new short[capacity];
        pause = new short[capacity];
        struck = new long[capacity];
        hitBySwing = new byte[capacity];
    }

    public int addObject(int x, int y, short type, byte id, byte action, boolean mirror, String text, byte a,
            byte b, byte c) {
        // A negative slot means the layer had no room; it is passed back unchanged.
        int i = super.addObject(x, y, type, id, action, mirror, text, a, b, c);
        if (i < 0) {
            return i;
        }
        moving[i] = 0;
        pause[i] = 0;
        struck[i] = 0;
        hitBySwing[i] = 0;
        // For example, type 101 gets 10 * 2 = 20, type 129 gets 300 and type 130 gets 40 * 2 = 80.
        // Anything that is not a monster gets 0.
        maxHp[i] = (short) (isMonster(type) ? (type >= 130 ? 40 * (type - 128) : 10 * (type - 99)) : 0);
        hp[i] = maxHp[i];
        if (type == 301 || type == 305 || type == 306) {
            // shots fly on their own: 301 and 305 toward their side, 306 along its angle
            moving[i] = 1;
            if (type == 301) {
                // A 301 shot takes its direction from c.
                this.action[i] = c;
            }
        }
        return i;
    }

    private static boolean isMonster(short type) {
        return type > 100 && type < 150;
    }

    private static boolean isAttack(short type) {
        // The attack types are 204 to 206 and 301 to 306, leaving out 303.
        return type >= 204 && type <= 206 || type >= 301 && type <= 306 && type != 303;
    }

    public void update(int i) {
        Hero hero = game.hero;
        if (hero == null) {
            return;
        }
        // value remembers whether the hero stood here last frame. The phase becomes 1 only on
        // stepping on while it is 0, and stepping off resets it to 0.
        if (type[i] == SAVE_POINT) {
            boolean on = touchesHero(i, 0);
            if (on && value[i] == 0 && hero.questPhase == 0) {
                hero.questPhase = 1;
            } else if (!on && value[i] != 0) {
                hero.questPhase = 0;
            }
            value[i] = on ? 1 : 0;
        } else if (isMonster(type[i])) {
            updateMonster(i, hero);
            return;
        } else if (isAttack(type[i])) {
            updateAttack(i, hero);
            return;
        } else if (this == game.npcLayer && text[i] != null && text[i].length() > 0) {
            // an npc with a script: the hero carries it while it stands on it, until the action
            // key hands it over
            if (!touchesHero(i, 4)) {
                if (hero.carriedItem == i) {
                    hero.carriedItem = -1;
                }
            } else if (hero.carriedItem == -1) {
                hero.carriedItem = (byte) i;
            }
        }
        // Only save points, npcs and other plain actors get here; monsters and attacks returned
        // above.
        if (moving[i] != 0) {
            step(i);
        }
    }

    /** Moves an actor by its action's step unless a wall stands where its feet would be. */
    private boolean step(int i) {
        // The wall test uses the bottom-centre point the actor would reach. A tile of 1 blocks the
        // step, and the actor stays put.
        int toX = x[i] + getStepX(i);
        int toY = y[i] + getVelocityY(i);
        int footX = toX + getOffsetX(i) + getWidth(i) / 2;
        int footY = toY + getOffsetY(i) + getHeight(i) - 1;
        if (Camera.getTileAt(footX, footY) == 1) {
            return false;
        }
        move(i);
        return true;
    }

    /** Whether the actor's box and the hero's, widened by margin, overlap. */
    private boolean touchesHero(int i, int margin) {
        Hero hero = game.hero;
        int h = hero.heroIndex;
        return overlaps(i, hero.getX(h) + hero.getOffsetX(h) - margin, hero.getY(h) + hero.getOffsetY(h) - margin,
                hero.getWidth(h) + 2 * margin, hero.getHeight(h) + 2 * margin);
    }

    private boolean overlaps(int i, int left, int top, int width, int height) {
        int l = x[i] + getOffsetX(i);
        int t = y[i] + getOffsetY(i);
        // The comparisons are strict, so boxes that only share an edge, or a box of zero width,
        // never overlap.
        return l < left + width && left < l + getWidth(i) && t < top + height && top < t + getHeight(i);
    }

    private void updateMonster(int i, Hero hero) {
        if (dead[i]) {
            return;
        }
        int h = hero.heroIndex;
        if (type[i] >= 130) {
            // A living boss claims bossIndex again on every frame.
            hero.bossIndex = (short) i;
        }
        if (pause[i] > 0) {
            pause[i]--;
        }
        // the hero's swing: forms 0 and 1 hit what stands in reach in front of the hero, once an act
        int act = hero.getHeroAct();
        // hitBySwing holds the act that already hit, so each act of a combo hits once. Clearing it
        // between swings lets the next swing hit again.
        boolean swinging = hero.form != 2 && (act == 4 || act >= 6 && act <= 10);
        if (!swinging) {
            hitBySwing[i] = 0;
        } else if (hitBySwing[i] != act && inReach(i, hero)) {
            hitBySwing[i] = (byte) act;
            if (hero.form == 1) {
                hero.comboHit = true;
            }
            hurt(i, heroAttack(hero));
            if (dead[i]) {
                return;
            }
        }
        // the earthquake: while it lasts, each second it hurts what stands in its square
        short[] quake = hero.effectRects[3];
        // quake[2] is the timer and quake[0], quake[1] the centre of a square of side quake[3].
        // The square hurts only when the timer is a multiple of 15.
        if (quake[2] > 0 && quake[2] % 15 == 0 && overlaps(i, quake[0] - quake[3] / 2, quake[1] - quake[3] / 2, quake[3], quake[3])) {
            hurt(i, engine.res.gfx.anim.DataTable.getValue(54 + hero.skillLevels[1][3]));
            if (dead[i]) {
                return;
            }
        }
        int dx = hero.getX(h) + hero.getOffsetX(h) + hero.getWidth(h) / 2 - (x[i] + getOffsetX(i) + getWidth(i) / 2);
        int dy = hero.getY(h) + hero.getOffsetY(h) + hero.getHeight(h) / 2 - (y[i] + getOffsetY(i) + getHeight(i) / 2);
        // The sight limit applies to each axis separately, so the area is a 240 by 240 square. A
        // hero with no energy is left alone.
        if (hero.energy <= 0 || Math.abs(dx) > SIGHT || Math.abs(dy) > SIGHT) {
            moving[i] = 0;
        } else if (touchesHero(i, 2)) {
            moving[i] = 0;
            if (pause[i] == 0) {
                pause[i] = HIT_PAUSE;
                // Type 101 hits for 4 + 2 = 6. The side code passed is the opposite of the facing
                // code set below.
                hero.takeDamage(4 + 2 * (type[i] - 100), Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? 2 : 3) : (dy > 0 ? 0 : 1));
            }
        } else {
            // face the hero along the longer way and walk
            action[i] = (byte) (Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? 3 : 2) : (dy > 0 ? 1 : 0));
            moving[i] = 1;
            step(i);
        }
    }

    /** Whether the monster stands within the hero's reach on the side the hero faces. */
    private boolean inReach(int i, Hero hero) {
        int h = hero.heroIndex;
        int left = hero.getX(h) + hero.getOffsetX(h);
        int top = hero.getY(h) + hero.getOffsetY(h);
        int w = hero.getWidth(h);
        int ht = hero.getHeight(h);
        // The box covers the near half of the hero plus 24 pixels on the side it faces.
        int reach = 24;
        switch (hero.facing) {
            case 0:
                return overlaps(i, left, top - reach, w, reach + ht / 2);
            case 1:
                return overlaps(i, left, top + ht / 2, w, ht / 2 + reach);
            case 2:
                return overlaps(i, left - reach, top, reach + w / 2, ht);
            default:
                return overlaps(i, left + w / 2, top, w / 2 + reach, ht);
        }
    }

    /** The attack of the hero's form as the status page shows it. */
    private static int heroAttack(Hero hero) {
        // Form 0 always hits for 1 and form 2 for 15 plus its bonuses. Form 1 gains a percentage
        // while effect 0 runs: an attack of 40 with 25 becomes 40 + 10 = 50.
        if (hero.form == 0) {
            return 1;
        }
        if (hero.form == 2) {
            return 15 + hero.attackBonus + hero.bonuses[0];
        }
        int attack = hero.attackPoints + hero.bonuses[0];
        if (hero.effectPoints[0][2] > 0) {
            attack += attack * engine.res.gfx.anim.DataTable.getValue(22 + hero.skillLevels[0][0]) / 100;
        }
        return attack;
    }

    /** Takes damage from a monster; at none left it dies, and the common ones wait to come back. */
    private void hurt(int i, int damage) {
        Hero hero = game.hero;
        hp[i] -= damage;
        Globals.showDamage(game, x[i], y[i] - 10, damage, false, 0);
        if (hp[i] > 0) {
            return;
        }
        // A dead monster is also removed, and its death effect 355 is spawned.
        dead[i] = true;
        removed[i] = true;
        moving[i] = 0;
        game.fxLayer.addObject(x[i], y[i], (short) 355, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
        // charges never rise above levelCap.
        if (hero.charges < hero.levelCap) {
            hero.charges++;
        }
        if (hero.bossIndex == i) {
            hero.bossIndex = -1;
        }
        // Only types below 130 come back, into the first row whose type is -1. If no row is free,
        // the monster is not queued.
        if (type[i] < 130) {
            for (int row = 0; row < hero.respawnQueue.length; row++) {
                if (hero.respawnQueue[row][0] == -1) {
                    hero.respawnQueue[row][0] = type[i];
                    hero.respawnQueue[row][1] = b[i];
                    hero.respawnQueue[row][2] = homeX[i];
                    hero.respawnQueue[row][3] = homeY[i];
                    hero.respawnQueue[row][4] = 0;
                    break;
                }
            }
        }
    }

    /** Moves a shot or effect of the hero's and hurts the monsters it meets, each once. */
    private void updateAttack(int i, Hero hero) {
        // The shield follows the hero 15 pixels to the right and returns before the damage loop,
        // so it hurts no monster itself.
        if (type[i] == 304) {
            // the shield stays on the hero while it lasts
            int h = hero.heroIndex;
            x[i] = hero.getX(h) + 15;
            y[i] = hero.getY(h);
            if (hero.effectRects[0][2] <= 0) {
                removed[i] = true;
            }
            return;
        }
        if (type[i] == 306) {
            // along angle a of the 120 steps of a circle
            x[i] += 4 * SpriteList.cosTable[a[i] % 120] / 1000;
            y[i] -= 4 * SpriteList.sinTable[a[i] % 120] / 1000;
        } else if (type[i] == 305) {
            // Side 0 is up, 1 down, 2 left and 3 right, at 5 pixels a frame.
            x[i] += a[i] == 2 ? -5 : a[i] == 3 ? 5 : 0;
            y[i] += a[i] == 0 ? -5 : a[i] == 1 ? 5 : 0;
        } else if (moving[i] != 0 && !step(i)) {
            removed[i] = true;
        }
        boolean shot = type[i] == 301;
        // The range is the x plus y distance from where the attack was placed.
        if (Math.abs(x[i] - homeX[i]) + Math.abs(y[i] - homeY[i]) > SHOT_RANGE) {
            removed[i] = true;
        }
        // The swing effects hit with the form's attack; the others with their text as a number.
        int damage = type[i] >= 204 && type[i] <= 206 ? heroAttack(hero) : parse(text[i]);
        SpriteLayer monsters = game.monsterLayer;
        for (int m = 0; m < monsters.size && !removed[i]; m++) {
            // The struck mask covers only monster slots below 64. A monster in a higher slot can
            // be hit again on every frame.
            if (monsters.removed[m] || monsters.dead[m] || !isMonster(monsters.type[m]) || m < 64 && (struck[i] & 1L << m) != 0) {
                continue;
            }
            int l = x[i] + getOffsetX(i);
            int t = y[i] + getOffsetY(i);
            // A size of at least 1 keeps an attack with an empty box able to hit.
            if (monsters.overlaps(m, l, t, Math.max(1, getWidth(i)), Math.max(1, getHeight(i)))) {
                if (m < 64) {
                    struck[i] |= 1L << m;
                }
                monsters.hurt(m, damage);
                // A 301 shot stops at the first monster it hits; other attacks go on through.
                if (shot) {
                    removed[i] = true;
                }
            }
        }
        // A spent shot gives its entry in the hero's projectile list back as -1.
        if (shot && removed[i]) {
            for (int k = 0; k < hero.projectileIds.length; k++) {
                if (hero.projectileIds[k] == i) {
                    hero.projectileIds[k] = -1;
                }
            }
        }
    }

    /**
     * A null text or one that is not a number deals 1.
     */
    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (RuntimeException e) {
            return 1;
        }
    }

    /** Damage numbers (types 401 to 404) show their text over their sprite. */
    public void paintFade(Graphics g, int i) {
        super.paintFade(g, i);
        if (type[i] >= 401 && type[i] <= 404 && text[i] != null) {
            g.setFont(GameScreen.smallFont);
            // 402 draws red, 404 yellow and the others white.
            g.setColor(type[i] == 402 ? 0xFF3030 : type[i] == 404 ? 0xFFFF00 : 0xFFFFFF);
            // The world position minus the camera gives the screen position.
            g.drawString(text[i], x[i] - Camera.getX(), y[i] - Camera.getY(), Graphics.LEFT | Graphics.TOP);
        }
    }

    /** The slot of the actor with this id, or -1. */
    public int indexOf(int actorId) {
        // The first actor with a matching id wins.
        for (int i = 0; i < size; i++) {
            if (id[i] == actorId) {
                return i;
            }
        }
        return -1;
    }

    /** The actor's script label. */
    public String nameOf(int i) {
        return text[i];
    }

    public int countOf(int i) {
        return value[i];
    }

    /**
     * The third argument is ignored.
     */
    public void setCount(int i, int count, int unused) {
        value[i] = count;
    }

    public void setMoving(int i, int on) {
        moving[i] = (byte) on;
    }

    public int getMoving(int i) {
        return moving[i];
    }

    /** Where the actor was placed. */
    public short getTileX(int i) {
        return homeX[i];
    }

    public short getTileY(int i) {
        return homeY[i];
    }

    public short getHp(int i) {
        return hp[i];
    }

    public short getMaxHp(int i) {
        return maxHp[i];
    }
}
