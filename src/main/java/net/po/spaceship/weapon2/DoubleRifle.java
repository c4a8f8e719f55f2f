/*
 * Sets the stats of a weapon named Rifle: damage 50, burstCount 2, range 30, bullet speed 12, with
 * recoil and knockback of 3.
 */
package net.po.spaceship.weapon2;

import net.po.spaceship.entity.CollisionListener;

public class DoubleRifle extends ShipWeapon {
    public DoubleRifle(int tex) {
        super(tex);
		name = "Rifle";
		fireMode = 0;
		range = 30;
		critChance = 0;
		damage = 50;
		baseCost = 3;
		burstCount = 2;
		cooldown = 1;
		splashRadius = 1;
		bulletSpeed = 12;
		recoil = 3;
		knockback = 3;
    }

    /**
     * Applies the same stats, then stores the listener in ship.
     */
    public DoubleRifle(int tex, CollisionListener ship) {
        this(tex);
        this.ship = ship;
    }
}
