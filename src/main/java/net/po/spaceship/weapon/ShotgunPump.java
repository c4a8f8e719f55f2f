/*
 * Defines a shotgun with a four-round magazine. It leaves reloadTime at the base value of 15.
 * upgrade, run by levelUp after level rises, scales burst, range and damage.
 */
package net.po.spaceship.weapon;

import net.po.spaceship.entity.CollisionListener;

public class ShotgunPump extends Weapon {

    public ShotgunPump(int slot) {
        super(slot);
        applyDefaults();
    }

    public ShotgunPump(int slot, CollisionListener ship) {
        super(slot);
        applyDefaults();
        this.ship = ship;
    }
    @Override
    public void applyDefaults() {
        level = 0;
        name = "Shotgun";
        fireMode = 1;
        range = 18f;
        critChance = 0f;
        damage = 30;
        baseCost = 5f;
        this.burstCount = 1;
        cooldown = 1;
        splashRadius = 0;
        magazineSize = 4;
        piercing = true;
        pierceFactor = 1.007f;
        bulletSpeed = 15;
        recoil = 2f;
        knockback = 2f;
    }

    @Override
    public void upgrade(){
        if (level <= 4) {
            // Level 2 gives burstCount 5, range 20.4 and damage 34. At levels 3 and 4 burstCount
            // stays at 5 while range and damage keep climbing.
            if (level <=2) {
                burstCount = (level*2) + 1;
            }
            range = 18f + (level*1.2f);
            damage = (level*2) + 30;
        }
    }
}
