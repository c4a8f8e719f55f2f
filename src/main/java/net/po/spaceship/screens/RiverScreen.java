/*
 * SpaceshipScreen with the base class's behaviour unchanged; it only passes the game to the base
 * constructor.
 */
package net.po.spaceship.screens;

import net.po.enceladus.core.Game;

/**
 * The raid scene ("river"): the free-mode game. GameController registers it, though no control
 * leads to it yet.
 */
public class RiverScreen extends SpaceshipScreen {

	public RiverScreen(Game game) {
		super(game);
	}
}
