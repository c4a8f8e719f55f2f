/*
 * Sets the stats of a weapon named Rifle: damage 6, range 1000, bullet speed 12, with recoil and
 * knockback of 3.
 */
package net.po.spaceship.weapon2;

import net.po.spaceship.entity.CollisionListener;

public class PocketRifle extends ShipWeapon {
    public PocketRifle(int tex) {
        super(tex);
		name = "Rifle";
		fireMode = 0;
		range = 1000;
		critChance = 0;
		damage = 6;
		baseCost = 3;
		burstCount = 1;
		cooldown = 1;
		splashRadius = 1;
		bulletSpeed = 12;
		recoil = 3;
		knockback = 3;
    }

    /**
     * Applies the same stats, then stores the listener in ship.
     */
    public PocketRifle(int tex, CollisionListener ship) {
        this(tex);
        this.ship = ship;
    }
}
