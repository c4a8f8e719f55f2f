/*
 * Defines a long-range three-round rifle whose baseline comes from applyDefaults. upgrade
 * recomputes its stats from level each time levelUp calls it.
 */
package net.po.spaceship.weapon;

import net.po.spaceship.entity.CollisionListener;

public class RifleLongRange extends Weapon {

    public RifleLongRange(int slot) {
        super(slot);
        applyDefaults();
    }
    public RifleLongRange(int slot, CollisionListener ship) {
        super(slot);
        applyDefaults();
        this.ship = ship;
    }
    @Override
    public void applyDefaults() {
        level = 0;
        name = "Rifle";
        fireMode = 0;
        range = 16f;
        critChance = 0f;
        damage = 40;
        baseCost = 6f;
        this.burstCount = 3;
        cooldown = 1;
        splashRadius = 0.6f;
        bulletSpeed = 19;
        recoil = 5f;
        knockback = 4f;
    }
    @Override
    public void upgrade(){
        // At level 4, damage is 32, splashRadius about 1.27 and range 17.2. Levels beyond 4 leave
        // those values in place.
        if (this.level <= 4) {
            damage = 40 - (this.level*2);
            splashRadius = 0.6f + (this.level/6f);
            range =16 + (this.level*0.3f);
        }

    }
}
