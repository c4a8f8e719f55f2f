/*
 * Sets the stats of a weapon named Bazooka: damage 20, burstCount 1, baseCost 1.5, splashRadius 2,
 * reloadTime 13, with recoil and knockback of 6.
 */
package net.po.spaceship.weapon2;

import net.po.spaceship.entity.CollisionListener;

public class HomingBazooka extends ShipWeapon {

    public HomingBazooka(int tex) {
        super(tex);
		name = "Bazooka";
		fireMode = 0;
		range = 1000;
		critChance = 0;
		damage = 20;
		baseCost = 1.5f;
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
    public HomingBazooka(int tex, CollisionListener ship) {
        this(tex);
        this.ship = ship;
    }
}
