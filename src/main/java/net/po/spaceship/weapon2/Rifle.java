/*
 * Sets the stats of a weapon named Rifle: damage 8, range 30, splashRadius 3, with recoil and
 * knockback of 2.5.
 */
package net.po.spaceship.weapon2;

import net.po.spaceship.entity.CollisionListener;

public class Rifle extends ShipWeapon {
    public Rifle(int tex) {
        super(tex);
        name = "Rifle";
        fireMode = 0;
        range = 30;
        critChance = 0;
        damage = 8;
        // With settings null and selectedShip 1, getCost gives (3 + 0.5) × frameScale.
        baseCost = 3;
        burstCount = 1;
        cooldown = 1;
        splashRadius = 3;
        bulletSpeed = 12;
        recoil = 2.5f;
        knockback = 2.5f;
    }

    public Rifle(int tex, CollisionListener ship) {
        this(tex);
        this.ship = ship;
    }
}
