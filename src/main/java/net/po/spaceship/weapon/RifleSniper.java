/*
 * Defines a three-round rifle whose stats come from applyDefaults. upgrade, run by levelUp after
 * the increment, rebuilds them from level.
 */
package net.po.spaceship.weapon;

import net.po.spaceship.entity.CollisionListener;

public class RifleSniper extends Weapon {
    public RifleSniper(int slot) {
        super(slot);
        applyDefaults();
    }
    public RifleSniper(int slot, CollisionListener ship) {
        super(slot);
        applyDefaults();
        this.ship = ship;
    }
    @Override
    public void applyDefaults() {
        level = 0;
        name = "Rifle";
        fireMode = 0;
        range = 7f;
        critChance = 0f;
        damage = 13;
        baseCost = 8f;
        this.burstCount = 3;
        cooldown = 1;
        splashRadius = 0.5f;
        bulletSpeed = 19;
        recoil = 6f;
        knockback = 2f;
    }
    @Override
    public void upgrade(){
        // At level 1, damage is 12, splashRadius 0.7 and range 7.2. Because values derive from
        // level, not from the previous stats, levelUp past 4 changes nothing.
        if (level <= 4) {
            damage = 13 - (level);
            splashRadius = 0.5f + (level/5f);
            range =7 + (level*0.2f);
        }
    }

}
