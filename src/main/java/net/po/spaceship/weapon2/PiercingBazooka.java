/*
 * Sets the stats of a weapon named Bazooka: damage 44, burstCount 6, range 30, reloadTime 15,
 * magazineSize 1 and bullet speed 12.
 */
package net.po.spaceship.weapon2;

import net.po.spaceship.entity.CollisionListener;

public class PiercingBazooka extends ShipWeapon {

    public PiercingBazooka(int tex) {
        super(tex);
		name = "Bazooka";
		fireMode = 0;
		range = 30;
		critChance = 0;
		damage = 44;
		baseCost = 2;
		burstCount = 6;
		cooldown = 1;
		splashRadius = 1;
        reloadTime = 15;
        magazineSize = 1;
		bulletSpeed = 12;
		recoil = 3;
		knockback = 3;
    }

    /**
     * Applies the same stats, then stores the listener in ship.
     */
    public PiercingBazooka(int tex, CollisionListener ship) {
        this(tex);
        this.ship = ship;
    }
}
