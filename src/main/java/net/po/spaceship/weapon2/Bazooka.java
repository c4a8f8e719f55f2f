/*
 * Sets the ShipWeapon stats for a weapon named Bazooka: damage 140, burstCount 1, range 1000 and
 * bullet speed 8.
 */
package net.po.spaceship.weapon2;

import net.po.spaceship.entity.CollisionListener;

public class Bazooka extends ShipWeapon {

    public Bazooka(int tex) {
        super(tex);
		name = "Bazooka";
		fireMode = 0;
		range = 1000;
		critChance = 0;
		damage = 140;
		baseCost = 2;
		burstCount = 1;
		cooldown = 1;
		splashRadius = 1;
		bulletSpeed = 8;
		recoil = 2.5f;
		knockback = 2.5f;
    }

    /**
     * Applies the same stats first, then stores the given listener in ship.
     */
    public Bazooka(int tex, CollisionListener ship) {
        this(tex);
        this.ship = ship;
    }
}
