/*
 * Sets the stats of a weapon named Bazooka: damage 160, burstCount 2, magazineSize 1, reloadTime 5
 * and splashRadius 0.
 */
package net.po.spaceship.weapon2;

import net.po.spaceship.entity.CollisionListener;

public class ClusterBazooka extends ShipWeapon {

    public ClusterBazooka(int tex) {
        super(tex);
		name = "Bazooka";
		fireMode = 0;
		range = 1000;
		critChance = 0;
		damage = 160;
		baseCost = 2;
		burstCount = 2;
        magazineSize = 1;
        reloadTime = 5;
		cooldown = 1;
		splashRadius = 0;
		bulletSpeed = 8;
		recoil = 2.5f;
		knockback = 2.5f;
    }

    /**
     * Applies the same stats, then stores the given listener in ship.
     */
    public ClusterBazooka(int tex, CollisionListener ship) {
        this(tex);
        this.ship = ship;
    }
}
