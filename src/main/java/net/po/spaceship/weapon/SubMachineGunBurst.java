/*
 * Defines a submachine gun with a two-round magazine and cooldown 0, so each accepted fire call
 * writes damage into the target's fireDelay. upgrade adds burst, then range.
 */
package net.po.spaceship.weapon;

import net.po.spaceship.entity.CollisionListener;

public class SubMachineGunBurst extends Weapon {
    public SubMachineGunBurst(int slot) {
        super(slot);
        applyDefaults();
    }
    public SubMachineGunBurst(int slot, CollisionListener ship) {
        super(slot);
        applyDefaults();
        this.ship = ship;
    }

    @Override
    public void applyDefaults() {
        level = 0;
        name = "SubMachineGun";
        fireMode = 1;
        range = 20f;
        critChance = 0f;
        damage = 12;
        baseCost = 7f;
        this.burstCount = 1;
        magazineSize = 2;
        cooldown = 0;
        reloadTime = 10;
        splashRadius = 0.5f;
        bulletSpeed = 32;
        recoil = 8f;
        knockback = 4f;
    }

    @Override
    public void upgrade(){
        if (level <= 4) {
            if (level <= 2) {
                burstCount = level*2+1;
            } else {
                // Level 3 gives range 22.2 and level 4 gives 24.4.
                range = 20f + ((level-2)*2.2f);
            }
            // Damage is incremented, not recomputed, so each levelUp through level 3 adds 3 (12
            // becomes 21). A second upgrade call at the same level adds again.
            if (level < 4) {
                damage = damage + 3;
            }
        }
    }
}
