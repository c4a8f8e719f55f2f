/*
 * Defines a submachine gun with alternateFire on. Weapon.fire therefore writes damage 50 and
 * altDamage 15 into the target's fireDelay in turn. A cooldown of 0 makes every accepted fire call
 * complete the cooldown.
 */
package net.po.spaceship.weapon;

import net.po.spaceship.entity.CollisionListener;

public class SubMachineGunAlpha extends Weapon {

    public SubMachineGunAlpha(int slot) {
        super(slot);
        applyDefaults();
    }
    public SubMachineGunAlpha(int slot, CollisionListener ship) {
        super(slot);
        applyDefaults();
        this.ship = ship;
    }
    @Override
    public void applyDefaults() {
        level = 0;
        name = "SubMachineGun";
        fireMode = 1;
        range = 16f;
        critChance = 0f;
        damage = 50;
        baseCost = 7f;
        this.burstCount = 1;
        magazineSize = 3;
        altDamage = 15;
        alternateIndex = 0;
        alternateFire = true;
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
            // Levels 1 and 2 widen the burst to 3, then 5, and cut range to 12, then 8. Levels 3
            // and 4 instead lower damage to 47, then 44, leaving range at 8.
            if (level <= 2) {
                burstCount = level*2+1;
                range = 16 - level*4;
            } else {
                damage = 50-(level-2)*3;
            }
        }
    }
}
