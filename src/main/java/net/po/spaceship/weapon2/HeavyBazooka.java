/*
 * Sets the stats of a weapon named Bazooka: damage 200, burstCount 6, splashRadius 2, magazineSize
 * 1, reloadTime 13, with recoil and knockback of 5.
 */
package net.po.spaceship.weapon2;

import net.po.spaceship.entity.CollisionListener;

public class HeavyBazooka extends ShipWeapon {

    public HeavyBazooka(int tex) {
        super(tex);
		name = "Bazooka";
		fireMode = 0;
		range = 1000;
		critChance = 0;
		damage = 200;
		baseCost = 1.5f;
		burstCount = 6;
		cooldown = 1;
		splashRadius = 2;
        magazineSize = 1;
        reloadTime = 13;
		bulletSpeed = 8;
		recoil = 5;
		knockback = 5;
    }

    /**
     * Applies the same stats, then stores the listener in ship.
     */
    public HeavyBazooka(int tex, CollisionListener ship) {
        this(tex);
        this.ship = ship;
    }
}
