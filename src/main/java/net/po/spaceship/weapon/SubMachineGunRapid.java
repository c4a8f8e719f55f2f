/*
 * Defines a submachine gun with alternateFire on, so Weapon.fire writes 50 and 15 in turn into the
 * target's fireDelay. A cooldown of 0 completes on every accepted call.
 */
package net.po.spaceship.weapon;

import net.po.spaceship.entity.CollisionListener;

public class SubMachineGunRapid extends Weapon {
    public SubMachineGunRapid(int slot) {
        super(slot);
        applyDefaults();
    }
    public SubMachineGunRapid(int slot, CollisionListener ship) {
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
        damage = 50;
        baseCost = 7f;
        this.burstCount = 1;
        magazineSize = 2;
        altDamage = 15;
        alternateIndex = 0;
        alternateFire = true;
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
                // Levels 1 and 2 set burstCount to 3, then 5. Levels 3 and 4 set range to 23, then
                // 24, without changing burst.
                burstCount = level*2+1;
            } else {
                range = level + 20;
            }
        }
    }
}
