/*
 * Sets the stats of a weapon named Rifle: damage 55, splashRadius 3, range 30, with recoil and
 * knockback of 2.5.
 */
package net.po.spaceship.weapon2;

import net.po.spaceship.entity.CollisionListener;

public class LongRifle extends ShipWeapon {
    public LongRifle(int tex) {
        super(tex);
		name = "Rifle";
		fireMode = 0;
		range = 30;
		critChance = 0;
		damage = 55;
		baseCost = 3;
		burstCount = 1;
		cooldown = 1;
		splashRadius = 3;
		bulletSpeed = 12;
		recoil = 2.5f;
		knockback = 2.5f;
    }

    /**
     * Applies the same stats, then stores the listener in ship.
     */
    public LongRifle(int tex, CollisionListener ship) {
        this(tex);
        this.ship = ship;
    }
}
