/*
 * Defines a heavy single-shot bazooka whose stats come from applyDefaults, run by both
 * constructors after the base one. It has no upgrade override, so levelUp raises level and leaves
 * every stat unchanged.
 */
package net.po.spaceship.weapon;

import net.po.spaceship.entity.CollisionListener;

public class BazookaHeavy extends Weapon{

    public BazookaHeavy(int slot) {
        super(slot);
        applyDefaults();
    }
    public BazookaHeavy(int slot, CollisionListener ship) {
        super(slot);
        applyDefaults();
        this.ship = ship;
    }
    @Override
    public void applyDefaults() {
        level =0;
        name = "Bazooka";
        fireMode = 0;
        range = 60f;
        critChance = 0f;
        damage = 300;
        baseCost = 3f;
        this.burstCount = 1;
        cooldown = 1;
        splashRadius = 20f;
        bulletSpeed = 8;
        recoil = 1;
        knockback = 1;
    }
}
