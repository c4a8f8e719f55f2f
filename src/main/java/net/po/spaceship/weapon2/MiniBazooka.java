/*
 * Sets the stats of a weapon named Bazooka: damage 50, range 1000, splashRadius 2, magazineSize 1,
 * reloadTime 13, with recoil and knockback of 6.
 */
package net.po.spaceship.weapon2;

import net.po.spaceship.entity.CollisionListener;

public class MiniBazooka extends ShipWeapon {
    public MiniBazooka(int tex) {
        super(tex);
        name = "Bazooka";
        fireMode = 0;
        range = 1000;
        critChance = 0;
        damage = 50;
        baseCost = 2;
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
     * Applies the same stats first, then stores the given listener in ship.
     */
    public MiniBazooka(int tex, CollisionListener ship) {
        this(tex);
        this.ship = ship;
    }
}
