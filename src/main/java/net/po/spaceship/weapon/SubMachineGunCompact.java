/*
 * Defines a compact submachine gun with a three-round magazine and cooldown 0. upgrade, run by
 * levelUp after the increment, grows burst while shrinking range, then cuts damage.
 */
package net.po.spaceship.weapon;

import net.po.spaceship.entity.CollisionListener;

public class SubMachineGunCompact extends Weapon {
    public SubMachineGunCompact(int slot) {
        super(slot);
        applyDefaults();
    }
    public SubMachineGunCompact(int slot, CollisionListener ship) {
        super(slot);
        applyDefaults();
        this.ship = ship;
    }
    @Override
    public void applyDefaults() {
        level = 0;
        name = "SubMachineGun";
        fireMode = 1;
        range = 15f;
        critChance = 0f;
        damage = 12;
        baseCost = 7f;
        this.burstCount = 1;
        magazineSize = 3;
        cooldown = 0;
        reloadTime = 10;
        splashRadius = 0.5f;
        bulletSpeed = 32;
        recoil = 5f;
        knockback = 4f;
    }

    @Override
    public void upgrade(){
        if (level <= 4) {
            if (level <= 2) {
                burstCount = level*2+1;
                // Level 1 drops range from 15 to 10; level 2 drops it to 7.
                range = 13 - level*3;
            }
            if (level > 2) {
                // Subtracts from the current damage at levels 3 and 4, taking 12 to 9, then 6.
                damage = damage - 3;
            }
        }
    }
}
