/*
 * Defines a spread shotgun with a one-round magazine; reloadTime stays at the base 15. upgrade,
 * called by levelUp, trades range for sharply rising damage.
 */
package net.po.spaceship.weapon;

import net.po.spaceship.entity.CollisionListener;

public class ShotgunSpread extends Weapon {
    public ShotgunSpread(int slot) {
        super(slot);
        applyDefaults();
    }
    public ShotgunSpread(int slot, CollisionListener ship) {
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
        damage = 20;
        baseCost = 5f;
        this.burstCount = 1;
        cooldown = 1;
        splashRadius = 0;
        magazineSize = 1;
        piercing = true;
        pierceFactor = 1.005f;
        bulletSpeed = 15;
        recoil = 2f;
        knockback = 2f;
    }

    @Override
    public void upgrade(){
        if (level <= 4) {
            if (level <=2) {
                burstCount = (level*2) + 1;
            }
            // At level 4, range drops to 10.
            range = 18 -(level*2);
            // Each level adds 20 damage: level 1 gives 40, level 4 gives 100. The int cast
            // truncates, though every level 1 to 4 yields a whole number.
            damage = (int)(20f + (40f*(0.5f*level)));
        }
    }
}
