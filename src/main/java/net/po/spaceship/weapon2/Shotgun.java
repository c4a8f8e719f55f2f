/*
 * Sets the stats of a weapon named Shotgun using fireMode 1, unlike the others here: damage 5,
 * range 30, bullet speed 12.
 */
package net.po.spaceship.weapon2;

import net.po.spaceship.entity.CollisionListener;

public class Shotgun extends ShipWeapon {

    public Shotgun(int tex) {
        super(tex);
		name = "Shotgun";
		fireMode = 1;
		range = 30;
		critChance = 0;
		damage = 5;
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
    public Shotgun(int tex, CollisionListener ship) {
        this(tex);
        this.ship = ship;
    }
}
