/*
 * Base ship that holds a weapon, health, movement and a set of turn sprites. move() is the
 * per-step driver: it picks a sprite from the horizontal input, counts down the red hit tint,
 * applies the previous step's motion, and then either fades the ship out when dying or derives a
 * new velocity from the input and cools the weapon. hit() lowers health and tints the ship for two
 * moves, die() starts the fade, and respawn() restores health, position and alpha. setWeapon must
 * run before fire() or setWeaponHost, because both dereference weapon.
 */
package net.po.spaceship.entity;

import java.util.Date;
import java.util.Random;

import net.po.enceladus.render.ImageSprite;
import net.po.enceladus.render.Renderer;
import net.po.enceladus.scene.Color2;
import net.po.enceladus.scene.SceneObject2;
import net.po.spaceship.weapon.Weapon;

/**
 * Game character.
 */
public class Enemy extends SceneObject2 {

	/**
	 * Shared by all instances, so each new Enemy gets the next id, starting at 0; this always
	 * replaces the field's initial value of 1.
	 */
	private static int iterator = 0;

	/** RNG. */
	protected static Random random = new Random(new Date().getTime());

	/** Movement over time. */
	public float speed;

	/** Borrowed for approach. */
	public double moveX, moveY, phase;

	/** Type and health. */
	protected int soldierId = 1, hits = 0;

	/** The weapon it fires. */
	public Weapon weapon = null;

	/** Bonus dropped when destroyed. */
	public int dropBonus = 0, recoverTimer = 0;

	/** Base damage and hp. */
	public float health;

	/** Current target angle. */
	public float facing;

	/** Agility. */
	protected float maxTurn = 3f;

	/** Activity marker. */
	public boolean alive = false, dying = false, invulnerable = false;

	/** Steps until the next shot. */
	public float fireDelay = 0;

	/** Current skin angle. */
	protected int aimAngle = 0;

	protected String soldierName;

	/** Skin list. */
	protected ImageSprite[] frames = null;

	/** Skn steps. */
	protected int turnStep = 4, returnStep = 5;

	/** Fading timer. */
	protected float deathProgress;

	/** Default skin tint. */
	public Color2 normalColor = Color2.WHITE;

    /**
     * Add default behavior to sub classes.
     * 
     * @param renderer
     *            graphics context
     * @param initialX
     *            position
     * @param initialY
     *            position
     */
    public Enemy(final Renderer renderer, final float initialX, final float initialY) {
        super(renderer, initialX, initialY);
        deathProgress = 0;

        soldierId = iterator++;

        soldierName = "Soldier " + soldierId;

        width = 18;
        height = 18;

        health = 100;

        facing = -90;
        angle = facing;
    }

    public void coolDown() {
        // move() calls this once per non-dying step; for example, a fireDelay of 10 becomes 0.04
        // after six calls and drops below zero on the seventh.
        fireDelay -= 1.66f;
    }

    public void setSpeed(final float speed) {
        this.speed = speed;
    }

    /**
     * Attack target are added for collision.
     */
    public void setWeaponHost(final CollisionListener controller) {
        weapon.setShip(controller);
    }

    /**
     * Direction strategy. When duplicated add power.
     */
    public void setWeapon(final Weapon bt, final CollisionListener controller) {
        // Passing the same instance again levels it up before upgrade(); a different weapon simply
        // replaces the old one.
        if (this.weapon == bt) {
            bt.levelUp();
        }

        this.weapon = bt;

        fireDelay = bt.damage;

        bt.setShip(controller);
        bt.upgrade();
    }

    /**
     * Assign units skin.
     */
    public void setFrames(final ImageSprite[] f) {
        frames = f;
    }

    /**
     * Begin attack.
     */
    public void fire() {
        weapon.fire(this);
    }

    protected void updateFacing(final float hvel) {
        if (frames != null) {
            // Input inside ±0.2 counts as none. Holding right resets any positive angle, then
            // subtracts turnStep (4): 0, -4, and so on, reaching -32 and frames[6] after eight
            // steps. After release, returnStep 5 brings it back to -2, then it alternates between
            // 3 and -2, both of which stay on frames[3].
            if (hvel > 0.2f) {
                if (aimAngle > 0) {
					aimAngle = 0;
				}

                aimAngle -= turnStep;
            } else if (hvel < -0.2f) {
                if (aimAngle < 0) {
					aimAngle = 0;
				}

                aimAngle += turnStep;
            } else if (aimAngle > 0) {
                aimAngle -= returnStep;
            } else if (aimAngle < 0) {
                aimAngle += returnStep;
            }

            // Needs at least seven frames: frames[3] is centred, frames[0] is fully positive and
            // frames[6] is fully negative.
            if (aimAngle <= -30) {
                renderer = frames[6];
            } else if (aimAngle > -30 && aimAngle <= -20) {
                renderer = frames[5];
            } else if (aimAngle > -20 && aimAngle <= -10) {
                renderer = frames[4];
            } else if (aimAngle > -10 && aimAngle < 10) {
                renderer = frames[3];
            } else if (aimAngle >= 10 && aimAngle < 20) {
                renderer = frames[2];
            } else if (aimAngle >= 20 && aimAngle < 30) {
                renderer = frames[1];
            } else if (aimAngle >= 30) {
                renderer = frames[0];
            }

            // Clamping after frame selection does not change the choice, because every value at or
            // beyond ±30 already maps to the end frames.
            if (aimAngle > 40) {
				aimAngle = 40;
			}

            if (aimAngle < -40) {
				aimAngle = -40;
			}
        }
    }

    /**
     * Destroy unit.
     */
    public void die() {
        dying = true;

        // alive stays true; move() fades the ship out and clears alive later.
        deathProgress = 0.0f;
    }

    /**
     * Control behavior under particular circumstances.
     * 
     * @param direction horizontal
     * @param vertical flight position
     */
    public void move(final float direction, final float vertical) {
        if (frames != null) {
            updateFacing(direction);
        }

        // With the 2 set by hit(), normalColor returns on the second move after the hit.
        if (recoverTimer > 0) {
            recoverTimer--;
            if (recoverTimer == 0) {
                color = normalColor;
            }
        }

        // Applies the motion computed on the previous step, so new input moves the ship one step
        // later; while dying, the ship keeps drifting at its last velocity.
        posX += moveX;
        posY += moveY;

        if (dying) {
            // From alpha 1, eight steps leave 0.04 and the ninth goes negative, hiding the ship.
            alpha -= 0.12f;
            if (alpha <= 0 && dying) {
                alpha = 0;
                alive = false;
                visible = false;
            }
        } else {
            // With no input, velocity shrinks to a fifth each step (5, 1, 0.2); with input it is
            // set directly, so direction 0.5 at speed 6 gives 3.
            if (direction == 0) {
				velocityX *= 0.2f;
            } else {
				velocityX = direction * speed;
			}

            if (vertical == 0) {
				velocityY *= 0.2f;
            } else {
				velocityY = vertical * speed;
			}

            moveX = velocityX;
            moveY = velocityY;

            coolDown();
        }
    }

    public void hit(final float damage) {
        // Health can drop below zero; this method never calls die(), so the caller decides when
        // the ship is destroyed.
        color = Color2.RED;
        recoverTimer = 2;

        health -= damage;
    }

    public void respawn(final float spawnX, final float spawnY) {
        // alive, visible, velocity and the tint timer are left unchanged here.
        health = 100;
        alpha = 1;
        posX = spawnX;
        posY = spawnY;
        dying = false;
        hits = 0;
    }
}
