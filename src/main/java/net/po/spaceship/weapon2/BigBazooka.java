/*
 * Sets the stats of a weapon named Bazooka: damage 140, burstCount 6, magazineSize 1, reloadTime
 * 13, with recoil and knockback of 5.
 */
package net.po.spaceship.weapon2;

import net.po.spaceship.entity.CollisionListener;

public class BigBazooka extends ShipWeapon {

    public BigBazooka(int tex) {
        super(tex);
		name = "Bazooka";
		fireMode = 0;
		range = 1000;
		critChance = 0;
		damage = 140;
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
     * Runs the stat setup, then attaches the listener as ship.
     */
    public BigBazooka(int tex, CollisionListener ship) {
        this(tex);
        this.ship = ship;
    }
}
