/*
 * Defines a three-round rifle whose baseline comes from applyDefaults. Its stats are recomputed
 * from level in upgrade, which levelUp calls after incrementing level.
 */
package net.po.spaceship.weapon;

import net.po.spaceship.entity.CollisionListener;

public class RifleBasic extends Weapon {
    public RifleBasic(int slot) {
        super(slot);
        applyDefaults();
    }
    public RifleBasic(int slot, CollisionListener ship) {
        super(slot);
        applyDefaults();
        this.ship = ship;
    }
    @Override
    public void applyDefaults() {
        level = 0;
        name = "Rifle";
        fireMode = 0;
        range = 14f;
        critChance = 0f;
        damage = 40;
        baseCost = 8f;
        this.burstCount = 3;
        cooldown = 1;
        splashRadius = 0.6f;
        bulletSpeed = 19;
        recoil = 5f;
        knockback = 4f;
    }
    @Override
    public void upgrade(){
        // Only levels 1 to 4 take effect. At level 2, damage is 36, splashRadius about 0.93 and
        // range 14.6. Levels above 4 keep the level-4 values.
        if (this.level <= 4) {
            damage = 40 - (this.level*2);
            splashRadius = 0.6f + (this.level/6f);
            range =14 + (this.level*0.3f);
        }
    }
}
