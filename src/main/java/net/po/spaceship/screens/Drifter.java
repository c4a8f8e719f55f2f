package net.po.spaceship.screens;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.render2.TrigTable;
import net.po.enceladus.scene.SceneObject2;

class Drifter extends SceneObject2 {

	/**
	 * cycleFrame holds frames mod 200 as a float, so the comparisons below are exact.
	 */
	public void animate(int frames) {
		
		// 200-frame cycle: move towards the target, pick a heading, then drift and fade out
		float cycleFrame = frames % 200;
		
		if(cycleFrame == 0) {
			posX = (float) CreditsScreen.spawnX;
			posY = (float) CreditsScreen.spawnY;
		} else {
			if(cycleFrame < 100) {
				// Linear step of 1% per frame towards (targetX, targetY). Frame 50
				// lands halfway.
				posX = (float) (CreditsScreen.spawnX + (CreditsScreen.targetX - CreditsScreen.spawnX) * 0.01f * cycleFrame);
				posY = (float) (CreditsScreen.spawnY + (CreditsScreen.targetY - CreditsScreen.spawnY) * 0.01f * cycleFrame);
				alpha = 1;
			} else if(cycleFrame == 100) {
				// The heading is a whole number of degrees from 0 to 359.
				angle = (int) (Math.random() * 360);
			} else if(cycleFrame > 100) {
				
				// Turns the heading 1.1° per frame towards 180 or 0/360. Exactly 90 or 270 stays
				// put.
				if(angle > 90 && angle < 270) {
					angle -= 1.1f;
				}
				if(angle < 90 || angle > 270) {
					angle += 1.1f;
				}
				
				if(cycleFrame > 150) {
					// Alpha falls from 1 at frame 150 to 0.02 at frame 199.
					alpha = 1 - (cycleFrame - 150) * 0.02f;
				}
				
				// Speed is height/250 per frame, so 3.2 px on an 800 px surface.
				double xVel = TrigTable.cos(angle) * EngineSettings.surfaceHeight/250;
				double yVel = TrigTable.sin(angle) * EngineSettings.surfaceHeight/250;
				
				posX += xVel;
				posY += yVel;
			}
		}
	}
}
