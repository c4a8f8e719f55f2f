/*
 * Pooled projectile that fire() reuses: it copies the shooter's weapon, takes lifetime from
 * weapon.range, and centres the shot on the spawn point. Each update() call then moves it along
 * angle by weapon.getCost(), lowers lifetime by weapon.critChance, grows piercing shots, and hides
 * it once it is off screen or its lifetime has run out. The alive flag controls whether update()
 * does anything, and visible controls drawing. fire() must come before the first update, and the
 * shooter's weapon must be non-null.
 */
package net.po.spaceship.entity;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.render2.TrigTable;
import net.po.enceladus.scene.Color2;
import net.po.enceladus.scene.SceneObject2;
import net.po.spaceship.weapon.Weapon;

/**
 * Projectile state container on the screen. A single instance used as a basic
 * enemy and player projectile. Holds information about current motion and
 * what causes the projectile to be destroyed.
 */
public class Bullet extends SceneObject2 {

    /** Desctroyed. */
    public static int STATE_IDLE = 0;

    /** Cruising. */
    public static int STATE_FIRED = 1;

    /** Hit. */
    public static int STATE_HIT = 2;

    /** Half width for collision checks. */
    public float halfWidth;

    /** Half height for collision checks. */
    public float halfHeight;

    /** Time to live timer. */
    public float lifetime;

    /** Who fired this projectile. */
    public Enemy shooter;

    /** Current shooter state. */
    public int state = STATE_IDLE;

    /** Active marker. */
    public boolean alive = false;

    /** The weapon that fired it. */
    private Weapon weapon;

    /** Projectile color. */
    private Color2 tint = Color2.YELLOW;

    /**
     * Instantiate empty projectile.
     */
    public Bullet() {
        // Starts with no renderer and hidden; fire() later assigns the weapon's shotTexture.
        super(null, 0, 0);
        visible = false;
    }

    /**
     * Update positions and expire by limit.
     */
    public void update() {
        // Idle bullets do nothing here, which also keeps the null weapon of a never-fired bullet
        // from being read.
        if (alive) {
            final float cost = weapon.getCost();

            // The step length is weapon.getCost() per update; for example, angle 0 with a cost of
            // 5 moves the bullet 5 along x each update.
            posX += TrigTable.cos(angle) * cost;
            posY += TrigTable.sin(angle) * cost;

            // Starting from weapon.range, a range of 30 with critChance 1.5 expires after 20
            // updates.
            lifetime -= weapon.critChance;

            // The growth compounds each update; a factor of 1.1 gives 1.331 times the size after
            // three updates. halfWidth and halfHeight keep their values from fire().
            if (weapon.piercing) {
                width *= weapon.pierceFactor;
                height *= weapon.pierceFactor;
            }

            // posX and posY mark the top-left corner, so comparing against the current size culls
            // the bullet only once it has fully left the surface.
            if (posX > EngineSettings.surfaceWidth + width || posX < -width
                    || posY > EngineSettings.surfaceHeight + height || posY < -height) {
                alive = false;
                visible = false;
            }

            // This test and the bounds test above can both trigger in the same update, and either
            // one leaves the bullet idle.
            if (lifetime <= 0) {
                visible = false;
                alive = false;
            }
        }
    }

    /**
     * Get out of the gun barrel.
     * 
     * @param angle facy to face
     * @param xPosition spawn x
     * @param yPosition spawn y
     * @param w width
     * @param h height
     * @param ship host
     */
    public void fire(final float angle, final float xPosition,
            final float yPosition, final float w, final float h,
            final Enemy ship) {
        /** Rendering parameters. */
        this.angle = angle;
        alpha = 1;
        alive = true;
        visible = true;
        shooter = ship;

        /** Currently selected ship weapon. */
        weapon = shooter.weapon;

        /** Behavior parameters. */
        lifetime = weapon.range;

        width = w;
        height = h;

        halfWidth = width * 0.5f;
        halfHeight = h * 0.5f;

        renderer = shooter.weapon.shotTexture;

        // Places the corner so the shot is centred on the given point; for example, x 100 with w 8
        // gives posX 96.
        posX = xPosition - halfWidth;
        posY = yPosition - halfHeight;
    }

    /**
     * Give back to the pool.
     */
    public void deactivate() {
        // shooter, weapon and lifetime are kept; the next fire() overwrites them.
        alive = false;

        visible = false;
    }
}
