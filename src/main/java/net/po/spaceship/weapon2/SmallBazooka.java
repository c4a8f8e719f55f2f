/*
 * Sets the stats of a weapon named Bazooka: damage 5, range 30, bullet speed 12, with recoil and
 * knockback of 3.
 */
package net.po.spaceship.weapon2;

import net.po.spaceship.entity.CollisionListener;

public class SmallBazooka extends ShipWeapon {


    public SmallBazooka(int tex) {
        super(tex);
		name = "Bazooka";
		fireMode = 0;
		range = 30;
		critChance = 0;
		damage = 5;
		baseCost = 2;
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
    public SmallBazooka(int tex, CollisionListener ship) {
        this(tex);
        this.ship = ship;
    }
}
