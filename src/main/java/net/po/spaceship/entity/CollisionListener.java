/*
 * Callback type that Enemy hands to its weapon through setShip; implementers receive fire(enemy,
 * weapon) and return a boolean.
 */
package net.po.spaceship.entity;

import net.po.spaceship.weapon.Weapon;

public interface CollisionListener {

	boolean fire(Enemy enemy, Weapon weapon);

}
