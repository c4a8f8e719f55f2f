/*
 * Defines a guided bazooka whose stats are all set in applyDefaults, which both constructors call
 * after the base constructor; that call replaces the base bulletSpeed of 3 with 8.
 */
package net.po.spaceship.weapon;

import net.po.spaceship.entity.CollisionListener;

public class BazookaGuided extends Weapon{

    public BazookaGuided(int slot) {
        super(slot);
        applyDefaults();
    }
    public BazookaGuided(int slot, CollisionListener ship) {
        super(slot);
        applyDefaults();
        this.ship = ship;
    }
    @Override
    public void applyDefaults() {
        level =0;
        name = "Bazooka";
        fireMode = 0;
        range = 20f;
        critChance = 0.15f;
        damage = 4;
        baseCost = 1.5f;
        this.burstCount = 1;
        cooldown = 1;
        splashRadius = 20f;
        bulletSpeed = 8;
        piercing = true;
        // Turns on piercing with a pierceFactor of 5. The base value is 1. With no upgrade
        // override, levelUp only raises level.
        pierceFactor = 5f;
        recoil = 1;
        knockback = 1;
    }
}
