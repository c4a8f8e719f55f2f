package net.po.spaceship.weapon;

import net.po.spaceship.entity.Enemy;
import net.po.spaceship.SaveData;
import net.po.spaceship.entity.CollisionListener;
import net.po.spaceship.enemy.ShipSettings;
import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.render.Renderer;

/**
 * Subclasses set their stats in applyDefaults and change them per level in upgrade; the base
 * versions of both do nothing.
 */
public abstract class Weapon {
    //general
    protected String name;
    public int fireMode;
    //attributes
    public int slot = -1;
    public int level = 0;
    public float range;
    public float spread;
    public float accuracy;
    public float recoil;
    public float knockback;
    public float critChance;
    /**Written to the target's fireDelay each time the cooldown completes*/
    public int damage;
    /**Used in place of damage on every other completed cooldown when alternateFire is set*/
    public int altDamage;
    public int burstCount = 1;
    public float splashRadius = 5f;
    public int magazineSize = 0;
    public int reloadTime = 15;
    //alternate fire switches between damage and altDamage
    public boolean alternateFire = false;
    public int alternateIndex = 0;
    //counts fire calls until the cooldown is reached
    private float timer = 0f;
    protected int cooldown;
    protected float baseCost;
    public boolean piercing = false;
    public float pierceFactor = 1f;
    public float frameScale = 1f;
    //formation settings and save data
    public ShipSettings settings;
    public SaveData saveData;
    //shot texture
    public Renderer shotTexture;
    //ship reference
    protected CollisionListener ship;
    public float bulletSpeed;
    //size of one shot on screen, set by the game screen's layout
    public float shotWidth, shotHeight, halfShotWidth;
    //speed of the last target fired at
    protected float lastDistance;

    /**
     * bulletSpeed 3 is only a fallback; subclasses call applyDefaults after this and overwrite it.
     */
    protected Weapon(int slot) {
        this.slot = slot;
        this.bulletSpeed = 3f;
    }
    public void applyDefaults(){}
    public void setShip(CollisionListener ship) {
        this.ship = ship;
    }

    /**
     * ship must be set first, by setShip or a two-argument constructor, because ship.fire runs
     * on every pass.
     */
    public void fire(Enemy target) {
        // only acts once the target's fireDelay has run out
        if (target.fireDelay <= 0) {
            ship.fire(target, this);
            lastDistance = target.speed;
            timer = timer + 1;
            // With cooldown 0 or 1 the first counted call already passes, so every such call
            // writes damage.
            if (timer >= cooldown) {
                if (!alternateFire) {
                    target.fireDelay = this.damage;
                }else {
                    // Starts with damage, then altDamage, then damage again.
                    target.fireDelay = (alternateIndex == 0) ? this.damage : this.altDamage;
                    alternateIndex = (alternateIndex == 0) ? 1:0;
                }
                timer = 0;
            }
        }
    }

    public void upgrade(){}
    public void updateFrameScale() {
        // scale relative to a surface width of 290
        this.frameScale = EngineSettings.surfaceWidth/290f;
    }
    public float getCost() {
        // frameScale is 1 until updateFrameScale runs. With baseCost 7 and frameScale 2 the cost
        // is 14.
        return baseCost*frameScale;
    }
    public void levelUp() {
        // Incremented first so upgrade sees the new level.
        level = level + 1;
        upgrade();
    }
}
