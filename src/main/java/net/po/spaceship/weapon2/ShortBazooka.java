/*
 * Sets the stats of a weapon named Bazooka: damage 20, range 1000, splashRadius 2, magazineSize 1,
 * reloadTime 13, with recoil and knockback of 6.
 */
package net.po.spaceship.weapon2;

import net.po.spaceship.entity.CollisionListener;

public class ShortBazooka extends ShipWeapon {

    public ShortBazooka(int tex) {
        super(tex);
		name = "Bazooka";
		fireMode = 0;
		range = 1000;
		critChance = 0;
		damage = 20;
		baseCost = 2;
		burstCount = 1;
		cooldown = 1;
		splashRadius = 2;
        magazineSize = 1;
        reloadTime = 13;
		bulletSpeed = 8;
		recoil = 6;
		knockback = 6;
    }

    /**
     * Applies the same stats, then stores the listener in ship.
     */
    public ShortBazooka(int tex, CollisionListener ship) {
        this(tex);
        this.ship = ship;
    }
}
