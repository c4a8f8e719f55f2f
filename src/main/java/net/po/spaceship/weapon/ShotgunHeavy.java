/*
 * Defines a shotgun with fireMode 1, a four-round magazine and a reload time of 5. upgrade, called
 * by levelUp after incrementing level, grows burst size and range.
 */
package net.po.spaceship.weapon;

import net.po.spaceship.entity.CollisionListener;

public class ShotgunHeavy extends Weapon {
    public ShotgunHeavy(int slot) {
        super(slot);
        applyDefaults();
    }
    public ShotgunHeavy(int slot, CollisionListener ship) {
        super(slot);
        applyDefaults();
        this.ship = ship;
    }

    @Override
    public void applyDefaults() {
        level = 0;
        name = "Shotgun";
        fireMode = 1;
        range = 25f;
        critChance = 0f;
        damage = 25;
        baseCost = 4f;
        this.burstCount = 1;
        cooldown = 1;
        splashRadius = 1;
        magazineSize = 4;
        reloadTime = 5;
        piercing = true;
        pierceFactor = 1.005f;
        bulletSpeed = 35;
        recoil = 2f;
        knockback = 2f;
    }

    @Override
    public void upgrade(){
        if (level <= 4) {
            // burstCount grows only through level 2: 3 at level 1, then 5. Range keeps rising,
            // reaching 29.8 at level 4.
            if (level <=2) {
                burstCount = (level*2) + 1;
            }
            range = 25f + (level*1.2f);
        }
    }
}
