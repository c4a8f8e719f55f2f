/*
 * Defines a slug shotgun with a one-round magazine and a reload time of 5. upgrade, called by
 * levelUp after the increment, raises burst and damage but shortens range.
 */
package net.po.spaceship.weapon;

import net.po.spaceship.entity.CollisionListener;

public class ShotgunSlug extends Weapon {

    public ShotgunSlug(int slot) {
        super(slot);
        applyDefaults();
    }

    public ShotgunSlug(int slot, CollisionListener ship) {
        super(slot);
        applyDefaults();
        this.ship = ship;
    }

    @Override
    public void applyDefaults() {
        level = 0;
        name = "Shotgun";
        fireMode = 1;
        range = 20f;
        critChance = 0f;
        damage = 20;
        baseCost = 5f;
        this.burstCount = 1;
        cooldown = 1;
        splashRadius = 0;
        magazineSize = 1;
        reloadTime = 5;
        piercing = true;
        pierceFactor = 1.005f;
        bulletSpeed = 35;
        recoil = 2f;
        knockback = 2f;
    }

    @Override
    public void upgrade(){
        if (level <= 4) {
            if (level <=2) {
                burstCount = (level*2) + 1;
            }
            damage = (level*2) + 20;
            // Range shrinks as level rises, from 20 down to 14 at level 4, while damage climbs to
            // 28.
            range = 20f - (level*1.5f);
        }
    }
}
