/*
 * Runs the given engine's game loop on whatever thread starts it.
 */
package net.po.enceladus.core;

class EngineRunnable implements Runnable {
	
	final GameEngine engine;

	EngineRunnable(GameEngine engine) {
		this.engine = engine;
	}
	
	@Override
	public void run() {
		engine.runGameLoop();
	}
}
