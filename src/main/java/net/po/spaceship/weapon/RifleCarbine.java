/*
 * Defines a short-range three-round rifle. upgrade, run by levelUp after level rises, rebuilds
 * damage, splash and range from level alone.
 */
package net.po.spaceship.weapon;

import net.po.spaceship.entity.CollisionListener;

public class RifleCarbine extends Weapon {
    public RifleCarbine(int slot) {
        super(slot);
        applyDefaults();
    }
    public RifleCarbine(int slot, CollisionListener ship) {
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
        // Stats are set from level, not added to. At level 3, damage is 10, splashRadius 1.1 and
        // range 7.6. Past level 4 nothing changes.
        if (level <= 4) {
            damage = 13 - (level);
            splashRadius = 0.5f + (level/5f);
            range =7 + (level*0.2f);
        }
    }
}
