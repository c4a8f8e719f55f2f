/*
 * Controls one enemy ship that moves across the play area and fires its weapon, steering toward a
 * target ship or along waypoint lists. spawn or spawnOnPath resets the ship for a new life. update
 * is then called once per step: it applies the last velocity, retires the ship when it leaves the
 * bounds or its lifetime runs out, and hands the step to one behaviour chosen from type, moveMode
 * and pathType. The behaviours share state fields: reached, engaged and retreating mark phases,
 * stepCount counts holding or firing steps, waypointIndex and pendingX/pendingY track waypoint
 * progress, and deathProgress serves as the current speed. spawn always reads saveData, so
 * saveData must be set before it is called.
 */
package net.po.spaceship.enemy;

import java.util.Date;
import java.util.Random;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.render2.TrigTable;
import net.po.enceladus.scene.Color2;
import net.po.spaceship.SaveData;
import net.po.spaceship.entity.CollisionListener;
import net.po.spaceship.entity.Enemy;
import net.po.spaceship.entity.Formations;
import net.po.spaceship.screens.SpaceshipScreen;
import net.po.spaceship.weapon.Weapon;

public class EnemyShip extends Enemy {
	/**
	 * Shared by every instance, so each ship constructed gets the next soldierId in sequence.
	 */
	protected static int nextId = 0;
	/**
	 * Seeded from the clock, so rotation differs between runs.
	 */
	protected static Random rotationRandom = new Random(new Date().getTime());
	
	/**
	 * Values below 100 follow a waypoint behaviour chosen by pathType when waypoints is set;
	 * otherwise update picks a behaviour from this value when moveMode is 0.
	 */
	public int type;
	
	/**
	 * Phase flags. Each spawn method clears them, and each behaviour gives them its own meaning.
	 */
	protected boolean reached;
	protected boolean engaged;
	protected boolean retreating;
	/**
	 * True when the spawn x is above 50. The formation behaviours then mirror waypoint X across
	 * the surface width.
	 */
	protected boolean rightSide;
	/**
	 * Counts update calls left. update decrements it once per step and retires the ship when it
	 * reaches zero.
	 */
	public float lifetime;
	/**
	 * Its selectedShip value raises speed and health at spawn, and it sets the coolDown rate when
	 * formation is null.
	 */
	public SaveData saveData;
	/**
	 * Holds angle as of the previous update, not an X position; update compares against it to get
	 * turnDirection.
	 */
	public float prevX;
	public float turnDirection;
	
	/**
	 * Slot offsets. They are scaled by formation.scaleX/scaleY and added to formation.x/y to give
	 * the resting point.
	 */
	private float originX;
	private float originY;
	/**
	 * Set only by spawnOnPath, and it survives later spawn calls. Every behaviour that reads a
	 * slot needs it non-null.
	 */
	private ShipSettings formation;
	/**
	 * Rows of [x, y] in unscaled units; each use multiplies them by
	 * SpaceshipScreen.pixelScaleX/pixelScaleY.
	 */
	private int[][] waypoints;
		
	/**
	 * Spawn position. Several behaviours use it as an anchor for their targets.
	 */
	private float spawnX;
	private float spawnY;
	
	/**
	 * 0 picks a behaviour by type. 100 drifts straight down at driftSpeed.
	 */
	public int moveMode = 0;
	/**
	 * Read only by moveMode 100, as a fixed vertical step per update.
	 */
	public float driftSpeed = 0;
	public float[][] hitBoxes = null;

	/**
	 * Hit boxes for types 10/110 and 12/112. Other types leave hitBoxes as they were, which is
	 * null on a new ship.
	 */
	private float[][][] hitBoxTable = {
			{{40, 20, 88, 120},{0, 20, 128, 85}},
			{{50, 20, 78, 120},{0, 20, 128, 65}},
	};
		
	/**
	 * Both are false when the ship spawns exactly at mid-width, and then diveAndCurl never curls.
	 */
	protected boolean facingRight = false;
	protected boolean facingLeft = false;
	/**
	 * Counts steps spent holding or firing. Several behaviours change phase when it passes a
	 * threshold.
	 */
	protected int stepCount = 0;
	/**
	 * Either +5 or -5. swoop sets it once, by screen side, as its per-step turn.
	 */
	protected float drift = 0;
	/**
	 * The larger-magnitude axis offset to the current waypoint, taken on the first step toward it.
	 * A sign flip on that axis counts as passing the waypoint. Zero in both means no waypoint has
	 * been sampled yet.
	 */
	protected float pendingX = 0;
	protected float pendingY = 0;
	protected float extraOffset = 0;
		
	public long scoreValue = 100;
	/**
	 * Index into waypoints. When it equals waypoints.length, the path behaviours switch to their
	 * final target.
	 */
	private int waypointIndex = 0;
	/**
	 * The direction argument of the last spawn. update uses it to pick the path behaviour.
	 */
	private int pathType = 0;
	/**
	 * Used both as the per-step fraction of deathProgress and as the damping factor in the
	 * velocity blends.
	 */
	private float turnRate = 1f/15f;
	
	protected CollisionListener world;
	/**
	 * surfaceWidth / 9.6, so a 960-wide surface gives 100. Each behaviour scales it into
	 * deathProgress.
	 */
	protected float baseSpeed;
	/**
	 * A ship is retired once it passes these limits. There is no top limit, so ships can start
	 * above the screen.
	 */
	private float boundsRight;
	private float boundsLeft;
	private float boundsBottom;
	/**
	 * The ship that aiming behaviours turn toward. diveAndTrack also checks whether it is dying.
	 */
	protected Enemy target;

	public EnemyShip(float x, float velocity, Enemy targetShip, CollisionListener listener) {
		super(null,x,velocity);
		this.world = listener;
		// Default speed for a ship spawned without formation settings.
		this.baseSpeed = EngineSettings.surfaceWidth / 9.6f;
		
		// These margins are 15% of the surface size. A 960x540 surface gives right 1104, left -144
		// and bottom 621.
		boundsRight = EngineSettings.surfaceWidth + EngineSettings.surfaceWidth * 0.15f;
		boundsLeft = -EngineSettings.surfaceWidth * 0.15f;
		boundsBottom = EngineSettings.surfaceHeight + EngineSettings.surfaceHeight * 0.15f;
		
		soldierId = nextId++;
		soldierName = "Soldier";
		
		this.turnStep = 2;
		this.returnStep = 1;
		width = 18;
		height = 18;
		this.target = targetShip;
		// A random start in [0, 360), drawn from the clock-seeded generator.
		rotation = rotationRandom.nextFloat() * 360;
		health = 10;
		
	}
	
	/**
	 * Resets the ship for a new life without a ShipSettings slot. saveData and settings must be
	 * non-null.
	 */
	public void spawn(int type, int mode, int shots, float lifetime, float playerX, float playerY, float width, float height, float healthMultiplier, float originX, float originY, int direction, Weapon settings) {
		super.respawn(playerX, playerY);
		spawnX = playerX;
		spawnY = playerY;
		
		// Mode 0 starts at 90 degrees. With TrigTable taking degrees this gives cos 0 and sin 1,
		// so the first blended velocity points along +posY. Larger posY is further down, as
		// boundsBottom shows.
		if(mode == 0) this.angle = 90;
		else this.angle = 0;
		
		// healthMultiplier 400 gives 100 + 200 = 300. Anything above 1800 is capped at 1000.
		this.scoreValue = (int)(100 + (0.5f * healthMultiplier));
		if(this.scoreValue > 1000) this.scoreValue = 1000;
				
		this.reached = false;
		this.engaged = false;
		this.retreating = false;
		this.stepCount = 0;
		// Direction 0 leaves waypoints null, so update routes the ship by moveMode. Direction n
		// selects allFormations[n - 1].
		this.waypoints = direction > 0 ? Formations.allFormations[direction - 1] : null;
		this.pathType = direction;
		this.waypointIndex = 0;
		pendingX=0;
		pendingY=0;
		// Compares the raw spawn x with 50, not with mid-width.
		this.rightSide  = playerX > 50;

		if(type == 110 || type == 10) {
			this.hitBoxes = hitBoxTable[0];
		}
		if(type == 112 || type == 12) {
			this.hitBoxes = hitBoxTable[1];
		}
		// spawn never assigns formation, so this reads whatever the last spawnOnPath call left on this
		// ship. Example: frameIndex 20 and selectedShip 3 give a multiplier of 1 + 0.2 + 0.3 =
		// 1.5.
		if(formation != null) this.baseSpeed = ((EngineSettings.surfaceWidth / 9.6f) * ((formation.frameIndex / 100f) + (this.saveData.selectedShip * 0.1f) + 1));
		else this.baseSpeed = EngineSettings.surfaceWidth / 9.6f;
		// The speed for the first behaviour step: baseSpeed 100 gives about 6.67. Behaviours that
		// build velocity before reassigning deathProgress use this value on their first step.
		this.deathProgress = baseSpeed / 15f;
		
		// Spawning exactly at mid-width sets neither flag.
		facingRight = playerX > EngineSettings.surfaceWidth * 0.5f;
		facingLeft = playerX < EngineSettings.surfaceWidth * 0.5f;
		
		this.type = type;
		this.weapon = settings;
		// phase is in [0, 1), so fireDelay is in [0, 2 * damage); damage 30 and phase 0.25 give
		// 15. Ships with the same weapon therefore start with different delays, and phase also
		// sets driftDown speed.
		this.phase = Math.random();
		this.fireDelay = (float)(settings.damage * (this.phase * 2));
		// Converts the lifetime argument into update calls: lifetime 5 with updateFps 60 gives 300
		// steps.
		this.lifetime = EngineSettings.updateFps * lifetime;
		this.moveMode  = mode;
		this.dropBonus = shots;
		// saveData must already be set. selectedShip 3 scales healthMultiplier by 1 + 3/15 = 1.2.
		this.health =  (1 + ((float)this.saveData.selectedShip / 15f)) * healthMultiplier;
		this.width = width;
		this.height = height;
		// Mode 0 uses half the width as radius; other modes use 55%.
		if(mode == 0) this.radius = this.width * 0.5f;
		else this.radius = this.width * 0.55f;
		// The stored origin is shifted back by radius, the same offset subtracted from waypoint
		// targets. spawnOnPath stores the origin unshifted.
		this.originX = originX - radius;
		this.originY = originY - radius;
		
		this.alive = true;
		this.visible = true;
		this.hits = 0;
	}
	
	/**
	 * Resets the ship for a new life with a ShipSettings slot. formation keeps that slot, and later
	 * spawn calls also read it.
	 */
	public void spawnOnPath(int type, int mode, int shots, float lifetime, float playerX, float playerY, float width, float height, float healthMultiplier, ShipSettings settings, int originX, int originY, int direction, Weapon weapon) {
		super.respawn(playerX, playerY);
		spawnX = playerX;
		spawnY = playerY;
		
		if(mode == 0) this.angle = 90;
		else this.angle = 0;
		
		this.scoreValue = (int)(100 + (0.5f * healthMultiplier));
		if(this.scoreValue > 1000) this.scoreValue = 1000;
		

		// Reads the settings argument directly, because formation is only assigned further down. A
		// non-null settings needs saveData set.
		if(settings != null) this.baseSpeed = ((EngineSettings.surfaceWidth / 9.6f) * ((settings.frameIndex / 100f) + (this.saveData.selectedShip * 0.1f) + 1));
		else this.baseSpeed = EngineSettings.surfaceWidth / 9.6f;
		// Same value as spawn uses, baseSpeed / 15, written through turnRate.
		this.deathProgress = baseSpeed * turnRate;
		
		this.reached = false;
		this.engaged = false;
		this.retreating = false;
		// Same threshold as spawn: raw spawn x above 50.
		this.rightSide  = playerX > 50;
		this.stepCount = 0;
				
		if(type == 110 || type == 10) {
			this.hitBoxes = hitBoxTable[0];
		}
		if(type == 112 || type == 12) {
			this.hitBoxes = hitBoxTable[1];
		}
		
		this.originX = originX;
		this.originY = originY;
		
		facingRight = playerX > EngineSettings.surfaceWidth * 0.5f;
		facingLeft = playerX < EngineSettings.surfaceWidth * 0.5f;
		
		this.type = type;
		this.weapon = weapon;
		// Links the weapon to the same slot settings, so weapon must be non-null here.
		this.weapon.settings = settings;
		this.phase = Math.random();
		this.fireDelay = (float)(weapon.damage * (this.phase * 2));
		this.lifetime = EngineSettings.updateFps * lifetime;
		this.moveMode  = mode;
		this.dropBonus = shots;
		this.width = width;
		this.height = height;
		// Unlike spawn, health is not scaled by selectedShip here.
		this.health = healthMultiplier;
		this.formation  = settings;
		this.waypointIndex = 0;
		pendingX=0;
		pendingY=0;
		this.pathType = direction;
		// Indexes without the -1 that spawn applies, so direction 0 selects the first formation.
		// waypoints is set unless that entry is null.
		this.waypoints = Formations.allFormations[direction];
		if(mode == 0) this.radius = this.width * 0.5f;
		else this.radius = this.width * 0.55f;
		this.alive = true;
		this.visible = true;
		this.hits = 0;
	}
	
	/**
	 * normalColor is the value color returns to when recoverTimer reaches zero in update.
	 */
	public void setTint(Color2 tint) {
		this.normalColor = tint;
		this.color = tint;
	}
	
	@Override
	public void coolDown() {
		// Every behaviour calls this once per step, so fireDelay keeps falling. A weight of
		// 0.2 takes 0.83 off per step. Without formation, saveData must be set, and selectedShip 2 takes
		// (0.4 + 0.5) * 1.66, about 1.49.
		if(this.formation != null) this.fireDelay -= (0.3f + this.formation.altitude) * 1.66f;
		else this.fireDelay -= (0.4f + this.saveData.selectedShip / 4f) * 1.66f;
	}
	
	/**
	 * Applies the velocity the previous behaviour step left, before any new velocity is chosen.
	 * Behaviours that move posX/posY themselves zero moveX/moveY first when they must not be
	 * applied twice.
	 */
	public void update() {
		this.posX = (float)(this.posX + this.moveX);
		this.posY = (float)(this.posY + this.moveY);
		
		
		// turnDirection is the sign of the heading change since the last step, or 0 when unchanged.
		if(this.angle > this.prevX) this.turnDirection = 1;
		else if(this.angle < this.prevX) this.turnDirection = -1;
		else this.turnDirection = 0;
		
		this.prevX = this.angle;
		
		// Runs only when animation frames are set, passing the turn sign just computed.
		if(frames != null) this.updateFacing(this.turnDirection);
	
		// Counts down once per step; the colour goes back to normalColor on the step it hits zero.
		if(this.recoverTimer > 0) {
			this.recoverTimer --;
			if(this.recoverTimer == 0) {
				this.color = this.normalColor;
			}
		}
		// Leaving the bounds retires the ship without setting dying, and zeroes deathProgress.
		if(this.posX > boundsRight || this.posX < boundsLeft || this.posY > boundsBottom) {
			this.alive = false;
			this.visible = false;
			this.deathProgress = 0;
		} else {		
			// Expiry sets dying with alive false. While lifetime stays at or below zero, later
			// calls land here again, so the fade code in the behaviours only runs when dying was
			// set with lifetime still positive.
			if(this.lifetime <= 0) {
				this.alive = false;
				this.visible = false;
				this.dying = true;
			} else {
				lifetime--;
				// formation paths take precedence over the per-type movement
				if(this.waypoints != null && this.type < 100) {
					// pathType ranges: 0-29 followFormation, 30-39 holdAndFire, 40-44
					// followFormationOffsetY, 45 and above followFormationOffsetX.
					if(this.pathType < 30) {
						this.followFormation();
					} else if(this.pathType < 40) {
						this.holdAndFire();
					} else if(this.pathType < 45) {
						this.followFormationOffsetY();
					} else this.followFormationOffsetX();
				} else {
					// Types 100 and above, and ships without waypoints, move by moveMode. An
					// unlisted moveMode or type runs no behaviour, so the ship keeps moving by its
					// last moveX/moveY.
					switch(moveMode) {
						case 0:
							switch(this.type) {
								case 0: this.diveAndCurl(); break;
								case 1: this.diveAndTrack(); break;
								case 2: this.approachAndFire(); break;
								case 3: this.diveAndTrack(); break;
								case 4: this.driftDown(); break;
								case 5: this.diveAndTrack(); break;
								case 10: this.sweep(); break;
								case 11: this.zigzag(); break;
								case 12: this.weave(); break;
								// followWaypoints indexes waypoints, so these types need a spawn
								// that left waypoints non-null.
								case 100: this.followWaypoints(); break;
								case 101: this.followWaypoints(); break;
								case 102: this.divePursuit(); break;
								case 103: this.swoop(); break;
								case 104: this.driftDown(); break;
								// With pathType 0 the ship hovers and fires via chase instead of
								// following a list.
								case 105: if(this.pathType == 0) this.chase(); else this.followWaypoints(); break;
								case 110: this.strafe(); break;
								case 111: this.hover(); break;
								case 112: this.orbit(); break;
							}
							break;
						// Straight fall at driftSpeed with one degree of spin per step. There is
						// no coolDown and no firing.
						case 100:
							this.moveX = 0f;
							this.moveY = driftSpeed;
							this.angle += 1f;
							break;
					}
				}
			}
		}
	}
	
	/**
	 * Falls straight down at a speed set by phase while spinning. It never calls coolDown or
	 * fires.
	 */
	private void driftDown() {
		// Fades the dying ship by 0.12 alpha per step; from alpha 1 it takes 9 steps to hide it.
		// The same block opens every behaviour below.
		if(this.dying) {
			this.alpha -= 0.12f;
			if (this.alpha <= 0 && this.dying) {
				this.alpha = 0;
				this.alive = false;
				this.visible = false;
			}
		} else {
			// baseSpeed 100 and phase 0.5 give deathProgress 100, so moveY is about 6.67 per step.
			this.deathProgress = (float)(this.baseSpeed * (0.5+this.phase));
			this.moveX = 0;
			this.moveY = this.deathProgress * turnRate;
			
			this.angle += 1;
		}
	}
	
	/**
	 * Flies through the waypoint list, then parks in the formation slot. From there it may restart
	 * along loopFormation at random.
	 */
	private void followWaypoints() {
		if(this.dying) {
			this.alpha -= 0.12f;
			if (this.alpha <= 0 && this.dying) {
				this.alpha = 0;
				this.alive = false;
				this.visible = false;
			}
		} else {
			
			// Angle to the target ship. The parked ship steers by it once the list is finished.
			this.facing = TrigTable.atan2Degrees(this.target.posX - this.posX, this.target.posY - this.posY);
			
			float usX;
			float usY;
											
			if(this.waypointIndex < this.waypoints.length) {
				float nTx = (this.waypoints[this.waypointIndex][0] * SpaceshipScreen.pixelScaleX);
				usY = (this.waypoints[this.waypointIndex][1] * SpaceshipScreen.pixelScaleY) - this.radius;
				// Mirrors X for ships spawned on the right, except on loopFormation, which is
				// never mirrored.
				usX = (rightSide && this.waypoints != Formations.loopFormation) ? EngineSettings.surfaceWidth - nTx : nTx;
				
				usX = usX - this.radius;
			} else {
				// After the last waypoint the target is this ship's slot in formation, so formation must
				// be set.
				usX = this.formation.x + this.originX * this.formation.scaleX;
				usY =  + this.formation.y + this.originY * this.formation.scaleY ;
			}
			
			float uX = usX - this.posX;
			float uY = usY - this.posY;
			
			// Samples the dominant axis only once per waypoint, because the reset below clears
			// both values on each advance.
			if(this.pendingX == 0 && this.pendingY == 0) {
				if(Math.abs(uX) > Math.abs(uY)) this.pendingX = uX;
				else this.pendingY = uY;
			}
			
			// Advances when inside a 5-pixel box, or when the sampled axis offset has changed
			// sign, meaning the ship passed the waypoint.
			if((uX < 5 && uX > -5 && uY < 5 && uY > -5) || 
					(pendingX < 0 && uX > 0 && pendingX < 0 && uX > 0) || (pendingX > 0 && uX < 0) || 
					(pendingY < 0 && uY > 0) || (pendingY > 0 && uY < 0)) {
				this.waypointIndex++;
				this.pendingX = 0;
				this.pendingY = 0;
			}
			if(this.waypointIndex < this.waypoints.length) {
				// Blends the old velocity with the heading: v = (v + c) / 15 settles at c / 14, so
				// deathProgress 100 at angle 0 gives about 7.14. The new step is added to posX
				// here, and update adds moveX again on the next call.
				this.moveX = (this.moveX + TrigTable.cos(this.angle % 360) * this.deathProgress) / 15.0;
				this.moveY = (this.moveY + TrigTable.sin(this.angle % 360) * this.deathProgress) / 15.0;
				
				this.posX = (float)(this.posX + this.moveX);
				this.posY = (float)(this.posY + this.moveY);

			} else {

				// Once parked it moves directly toward the slot, capped per axis at 6% of
				// deathProgress (6 pixels for 100). moveX/moveY are zeroed so update adds nothing
				// more.
				float maxX = this.deathProgress * 0.06f;
				float maxY = this.deathProgress * 0.06f;

				if(uX > maxX) uX = maxX;
				else if(uX < -maxX) uX = -maxX;
				if(uY > maxY) uY = maxY;
				else if(uY < -maxY) uY = -maxY;
				
				this.moveX = 0;
				this.moveY = 0;
				
				this.posX += uX;
				this.posY += uY;
			}

			// Steers toward the waypoint while on the list, and toward the target ship once
			// parked.
			float uA = 0;
			if(this.waypointIndex < this.waypoints.length) {
				uA = TrigTable.atan2Degrees(usX - this.posX, usY - this.posY);		
				
				if(uA > 180) uA -= 180;
				if(uA < -180) uA += 180;
				uA = TrigTable.angleDifference(this.angle, uA);
				
				if(uA > 180 || uA < -180) uA = 0;
			} else {
				uA = TrigTable.angleDifference(this.angle, this.facing);
				
				// occasionally break off into the loop formation
				if(Math.random() > 0.999) {
					// About one parked step in a thousand switches to loopFormation and restarts
					// at its first waypoint.
					this.waypoints = Formations.loopFormation;
					this.waypointIndex = 0;
				}
			}
			
			
			// A positive difference lowers angle and a negative one raises it, at most 6 degrees
			// per step. Smaller differences are removed in full: 10 turns 6, 2 turns 2, -10 turns
			// back 6.
			if(uA > 0) {
				if(uA > 6) this.angle -= 6;
				else this.angle -= uA;
			}
			if(uA < 0) {
				if(uA < -6) this.angle += 6;
				else this.angle -= uA;
			}
			
			
			// Resets speed every step, so the only per-step speed change is the blend above.
			this.deathProgress = this.baseSpeed;
			this.coolDown();
			// Fires only once posY is positive, not while the ship is still above the top edge.
			if(this.posY > 0) {
				this.weapon.fire(this);
			}
		}
	}
	
	/**
	 * Spins while closing on the origin point, then holds there and fires for 201 steps, slowing
	 * as it does. After that it climbs away at triple speed.
	 */
	private void approachAndFire() {
		if(this.dying) {
			this.alpha -= 0.12f;
			if (this.alpha <= 0 && this.dying) {
				this.alpha = 0;
				this.alive = false;
				this.visible = false;
			}
		} else {
			// The per-axis step comes from the current deathProgress: baseSpeed 100 at triple
			// speed gives 20 pixels.
			this.moveX = (this.deathProgress * turnRate);
			this.moveY = (this.deathProgress * turnRate);

			this.facing = this.angle;
			this.angle += 5;
			
			float uX = this.originX - this.posX;
			
			// Before engagement, a ship left of origin moves right by at most the remaining gap so
			// it does not overshoot. Otherwise it moves left by at most a full step.
			if(!this.engaged && this.posX < this.originX) this.moveX = (uX > this.moveX) ? this.moveX : uX;
			else this.moveX = (uX < -this.moveX) ? -this.moveX : uX;
			
			// Moves down until it reaches originY before engagement, then moves up for every later
			// step.
			if(!this.engaged && this.posY < this.originY) this.moveY = this.moveY;
			else this.moveY = -this.moveY;
			
			float checkX = this.posX - this.originX;
			float checkY = this.posY - this.originY;
			
			// Arrival means within 15 pixels of the origin on both axes.
			if(checkX > -15 && checkX < 15 && checkY > -15 && checkY < 15) {
				this.reached = true;
			}
			
			if(this.stepCount > 200) {
				this.engaged = true;
			}
			
			this.coolDown();
			// Each holding step cuts speed by 20%, so after 10 steps about 11% remains. The next
			// non-holding step restores triple baseSpeed.
			if(this.reached && !this.engaged) {
				this.stepCount++;
				this.deathProgress *= 0.8;
				this.weapon.fire(this);
			} else this.deathProgress =  this.baseSpeed * 3f;
		}
	}
	
	/**
	 * Flies to half the playfield height in its spawn column and fires there for 90 steps while
	 * turning toward the target ship. It then moves to its formation slot, so formation must be set.
	 */
	private void chase() {
		if(this.dying) {
			this.alpha -= 0.12f;
			if (this.alpha <= 0 && this.dying) {
				this.alpha = 0;
				this.alive = false;
				this.visible = false;
			}
		} else {
			// The target ship's bearing is kept in targetAngle; facing is overwritten with angle
			// further down.
			float targetAngle = this.facing = TrigTable.atan2Degrees(this.target.posX - this.posX, this.target.posY - this.posY);
			
			float uX;
			float uY;
			
			// Before engagement it goes to its spawn column at half the playfield height, offset
			// by the slot's Y. After engagement it goes to the formation slot.
			if(this.engaged) {
				uX = this.formation.x + this.originX * this.formation.scaleX;
				uY = this.formation.y + this.originY * this.formation.scaleY;
			} else {
				uX = this.spawnX;
				uY = SpaceshipScreen.playfieldBottom * 0.5f + this.originY * this.formation.scaleY;			
			}
			
			// Set before moving, so the 0.8 factor applied when firing does not carry into the
			// next step's step size.
			this.deathProgress = this.baseSpeed * 1.5f;
			
			float uX2 = uX - this.posX;
			float uY2 = uY - this.posY;
			
			// Per-axis step cap: baseSpeed 100 gives 150 / 15 = 10 pixels.
			float maxSpeed = this.deathProgress * turnRate;
			
			if(uX2 > maxSpeed) uX2 = maxSpeed;
			if(uX2 < -maxSpeed) uX2 = -maxSpeed;
			if(uY2 > maxSpeed) uY2 = maxSpeed;
			if(uY2 < -maxSpeed) uY2 = -maxSpeed;
			
			this.moveX = 0;
			this.moveY = 0;
			this.posX += uX2;
			this.posY += uY2;
			
			this.facing = this.angle;
			
			float uA;
			// At the hold point it turns toward the target ship; before that it turns toward the
			// hold point.
			if(this.reached) {
				uA = TrigTable.angleDifference(this.angle, targetAngle);
				if(this.stepCount >= 90) this.waypointIndex = 1;
			} else {
				uA = TrigTable.atan2Degrees(uX - this.posX, uY - this.posY);
				uA = TrigTable.angleDifference(this.angle, uA);
			}
			
			// Turns at most 4 degrees per step, in the same sign convention as the other
			// behaviours.
			if(uA > 0) {
				if(uA > 4) this.angle -= 4;
				else this.angle -= uA;
			}
			
			if(uA < 0) {
				if(uA < -4) this.angle += 4;
				else this.angle -= uA;
			}
			
			float checkX = this.posX - uX;
			float checkY = this.posY - uY;
			
			if(checkX > -15 && checkX < 15 && checkY > -15 && checkY < 15) {
				this.reached = true;
			}
			
			// After 91 firing steps it heads for the slot. reached is cleared so the arrival test
			// can fire again there.
			if(this.stepCount > 90 && !this.engaged) {
				this.engaged = true;
				this.reached = false;
			}
			this.coolDown();
			// Firing requires not engaged, so the ship stops firing once it leaves for its slot.
			if(this.reached && !this.engaged) {
				this.stepCount++;
				this.deathProgress *= 0.8;
				this.weapon.fire(this);
			}
		}
	}
	
	/**
	 * Moves to a point beside the centre set by originX and formation.altitude and fires there for 200
	 * steps, then takes its formation slot. reached is set again on arrival at the slot, so it fires
	 * there too.
	 */
	private void divePursuit() {
		if(this.dying) {
			this.alpha -= 0.12f;
			if (this.alpha <= 0 && this.dying) {
				this.alpha = 0;
				this.alive = false;
				this.visible = false;
			}
		} else {
			this.facing = TrigTable.atan2Degrees(this.target.posX - this.posX, this.target.posY - this.posY);
	
			float usX = 0;
			float usY = 0;
			
			if(this.engaged) {
				usX = this.formation.x + this.originX * this.formation.scaleX;;
				usY =  this.formation.y + this.originY * this.formation.scaleY;
			} else {
				// Example: surfaceWidth 960, originX 40, altitude 20 and scaleX 2 give 480 + (40 -
				// 10) * 2 = 540.
				usX = EngineSettings.surfaceWidth * 0.5f + (this.originX - this.formation.altitude * 0.5f) * this.formation.scaleX;
				usY = SpaceshipScreen.playfieldBottom * 0.5f + this.originY * this.formation.scaleY;
			}
			this.deathProgress =  this.baseSpeed;
			
			float uX = usX - this.posX;
			float uY = usY - this.posY;
			
			// Per-axis step cap of baseSpeed / 15 toward the chosen point.
			float maxSpeed = this.deathProgress * turnRate;
			
			if(uX > maxSpeed) uX = maxSpeed;
			if(uX < -maxSpeed) uX = -maxSpeed;
			if(uY > maxSpeed) uY = maxSpeed;
			if(uY < -maxSpeed) uY = -maxSpeed;
			
			this.moveX = 0;
			this.moveY = 0;
			this.posX += uX;
			this.posY += uY;
			
			this.facing = this.angle;
			// facing takes the pre-spin angle, then the ship spins 5 degrees per step throughout.
			this.angle += 5;
			
			float checkX = this.posX - usX;
			float checkY = this.posY - usY;
			
			if(checkX > -15 && checkX < 15 && checkY > -15 && checkY < 15) {
				this.reached = true;
			}
			
			// After 201 firing steps it moves to its slot; the arrival test then sets reached
			// again.
			if(this.stepCount > 200 && !engaged) {
				this.engaged = true;
				this.reached = false;
			}
			
			this.coolDown();
			// Fires whenever reached, both at the side point and at the slot. stepCount keeps
			// rising after engagement.
			if(this.reached) {
				this.stepCount++;
				this.deathProgress *= 0.8;
				this.weapon.fire(this);
			}
		}
	}
	
	/**
	 * Dives at 2.5 times baseSpeed until past playfieldBottom, then curls back up. Once above its
	 * formation slot it moves there directly.
	 */
	private void swoop() {
		if(this.dying) {
			this.alpha -= 0.12f;
			if (this.alpha <= 0 && this.dying) {
				this.alpha = 0;
				this.alive = false;
				this.visible = false;
			}
		} else {
			this.facing = TrigTable.atan2Degrees(this.target.posX - this.posX, this.target.posY - this.posY);

			// The slot is computed every step but only used once engaged.
			float usX = this.formation.x + this.originX * this.formation.scaleX;;
			float usY = this.formation.y + this.originY * this.formation.scaleY;
			
			// Same damped blend as the path behaviours, settling at deathProgress / 14 along the
			// current angle.
			if(!this.engaged) {
				double aS = TrigTable.cos(this.angle) * this.deathProgress;
				double bS = TrigTable.sin(this.angle) * this.deathProgress;
				
				this.moveX = (this.moveX + aS) * turnRate;
				this.moveY = (this.moveY + bS) * turnRate;
			} else  {
				// Once engaged it moves straight to the slot, at most deathProgress / 15 per axis.
				float uX = usX - this.posX;
				float uY = usY - this.posY;
				
				float maxSpeed = this.deathProgress * turnRate;
				
				if(uX > maxSpeed) uX = maxSpeed;
				if(uX < -maxSpeed) uX = -maxSpeed;
				if(uY > maxSpeed) uY = maxSpeed;
				if(uY < -maxSpeed) uY = -maxSpeed;
				
				this.moveX = 0;
				this.moveY = 0;
				this.posX += uX;
				this.posY += uY;
			}
			// Holds 2.5 times baseSpeed on the way down until posY passes playfieldBottom.
			if(!this.reached && this.posY < SpaceshipScreen.playfieldBottom) {
			
				this.deathProgress = this.baseSpeed * 2.5f;
			} else {
				if(!this.engaged) {
					if(!this.reached) {
						// drift is set only on the first step past the bottom: +5 on the right
						// half, -5 on the left half.
						if(this.posX > EngineSettings.surfaceWidth * 0.5f) this.drift = 5;
						if(this.posX <= EngineSettings.surfaceWidth * 0.5f) this.drift = -5;
					}
	
					this.reached = true;
					
					// Engages once it climbs back above the slot's Y.
					if(this.posY < usY) this.engaged = true;
					float rA = TrigTable.atan2Degrees(usX - this.posX, usY - this.posY);
					float dA = TrigTable.angleDifference(this.angle, rA);
	
					// Turns by drift only while drift and the angle difference to the slot have
					// opposite signs.
					if((this.drift < 0 && dA > 0) || (this.drift > 0 && dA < 0)) this.angle += this.drift;
					
					// Slows 2% per step while above 1.5 times baseSpeed. From 2.5 times baseSpeed
					// this takes 26 steps, since 0.98^26 is about 0.59.
					if(this.deathProgress > this.baseSpeed * 1.5f) this.deathProgress *= 0.98f;
				} else {
					// Once engaged, angle is brought into the 80-100 degree band in 10-degree
					// steps.
					if(this.angle > 100) this.angle -= 10;
					else if(this.angle < 80) this.angle += 10;
				}
	
			}
			
			this.coolDown();
			if(this.posY > 0) {
				this.weapon.fire(this);
			}
		}
	}
	
	/**
	 * Starts at the top centre, then moves between the right and left edges at a fixed height,
	 * firing every step once it has arrived.
	 */
	private void strafe() {
		if(this.dying) {
			this.alpha -= 0.12f;
			if (this.alpha <= 0 && this.dying) {
				this.alpha = 0;
				this.alive = false;
				this.visible = false;
			}
		} else {
			// Horizontal step is half the vertical one: baseSpeed 100 gives about 3.33 pixels
			// across and 6.67 down.
			this.moveX = 0.5f * this.deathProgress * turnRate;
			this.moveY = this.deathProgress * turnRate;

			this.facing = this.angle;
			// Heading is fixed at 90 degrees; facing keeps the previous step's angle.
			this.angle = 90;
			

			float usX = 0;
			float usY = 0;

			// All three targets share a height of 5% of surfaceWidth, so a 960-wide surface gives
			// 48.
			if(!this.reached) {
				usX = (EngineSettings.surfaceWidth * 0.5f) - this.radius;
				usY = EngineSettings.surfaceWidth * 0.05f;
			} else if(this.engaged){
				usX = EngineSettings.surfaceWidth - this.width;
				usY = EngineSettings.surfaceWidth * 0.05f;
			} else if(this.retreating){
				usX = 0;
				usY = EngineSettings.surfaceWidth * 0.05f;
			}
			
			if(this.posX < usX) this.moveX = this.moveX;
			else this.moveX = -this.moveX;
			
			// Vertical movement stops once the first target is reached. After that only X changes.
			if(this.posY < usY) this.moveY = (this.reached) ? 0 : this.moveY;
			else this.moveY = (this.reached) ? 0 : -this.moveY;
			
			float checkX = this.posX - usX;
			float checkY = this.posY - usY;
			
			// First arrival sets reached and engaged. Later arrivals flip between engaged (heading
			// right) and retreating (heading left), so exactly one of the two stays true.
			if(checkX > -15 && checkX < 15 && checkY > -15 && checkY < 15) {
				if(!reached) {this.reached = true; this.engaged = true;}
				else if(this.engaged) {
					
					this.engaged = false;
					this.retreating = true;
				} else if(this.retreating) {
					
					this.retreating = false;
					this.engaged = true;
				}
			}
			
			// Set after moving, so the first step after spawn uses the small deathProgress the
			// spawn method left.
			this.deathProgress =  this.baseSpeed;
			
			this.coolDown();
			
			if(this.engaged || this.retreating) {
				this.stepCount++;
				this.weapon.fire(this);
			}
		}
	}
	
	/**
	 * Turns very slowly toward the target ship while swinging between its spawn x and half a
	 * screen to the right of it.
	 */
	private void hover() {
		if(this.dying) {
			this.alpha -= 0.12f;
			if (this.alpha <= 0 && this.dying) {
				this.alpha = 0;
				this.alive = false;
				this.visible = false;
			}
		} else {
			// Horizontal step is a tenth of the vertical one: baseSpeed 100 gives about 0.67
			// pixels. A 440-pixel swing then takes about 660 steps.
			this.moveX = 0.1f * this.deathProgress * turnRate;
			this.moveY = this.deathProgress * turnRate;

			this.facing = this.angle;
			

			this.facing = TrigTable.atan2Degrees(this.target.posX - this.posX, this.target.posY - this.posY);

			// Turns at most 0.1 degrees per step toward the target ship.
			float rA = TrigTable.angleDifference(this.angle, this.facing);
			if(rA > 0) {
				if(rA > 0.1f) this.angle -= 0.1f;
				else this.angle -= rA;
			} if(rA < 0) {
				if(rA < -0.1f) this.angle += 0.1f;
				else this.angle -= rA;
			}
			
			float usX = 0;
			float usY = 0;

			// Targets are anchored to spawnX. Example: spawnX 100, surface 960 and ship width 40
			// give an engaged point of 540 and a retreating point of 100.
			if(!this.reached) {
				usX = this.spawnX + (EngineSettings.surfaceWidth * 0.25f) - this.radius;
				usY = EngineSettings.surfaceWidth * 0.1f;
			} else if(this.engaged){
				usX = this.spawnX + (EngineSettings.surfaceWidth * 0.5f) - this.width;
				usY = EngineSettings.surfaceWidth * 0.1f;
			} else if(this.retreating){
				usX = this.spawnX;
				usY = EngineSettings.surfaceWidth * 0.1f;
			}
			
			if(this.posX < usX) this.moveX = this.moveX;
			else this.moveX = -this.moveX;
			
			if(this.posY < usY) this.moveY = (this.reached) ? 0 : this.moveY;
			else this.moveY = (this.reached) ? 0 : -this.moveY;
			
			float checkX = this.posX - usX;
			float checkY = this.posY - usY;
			
			if(checkX > -15 && checkX < 15 && checkY > -15 && checkY < 15) {
				if(!reached) {this.reached = true; this.engaged = true;}
				else if(this.engaged) {
					
					this.engaged = false;
					this.retreating = true;
				} else if(this.retreating) {
					
					this.retreating = false;
					this.engaged = true;
				}
			}
			
			this.deathProgress =  this.baseSpeed;
			
			this.coolDown();
			
			if(this.engaged || this.retreating) {
				this.stepCount++;
				
				// Ships spawned at x 50 or more fire in steps 250-499 of each 500. Ships spawned
				// further left fire in steps 0-249, so the two groups alternate.
				if(this.spawnX >= 50 && this.stepCount % 500 >= 250) {
					this.weapon.fire(this);
				}
				if(this.spawnX < 50 && this.stepCount % 500 < 250) {
					this.weapon.fire(this);
				}
			}
		}		
	}
		
	/**
	 * Like strafe, but 15% of surfaceWidth down, at double speed. It also turns 0.1 degrees per
	 * step toward the target ship and fires half the time.
	 */
	private void orbit() {
		if(this.dying) {
			this.alpha -= 0.12f;
			if (this.alpha <= 0 && this.dying) {
				this.alpha = 0;
				this.alive = false;
				this.visible = false;
			}
		} else {
			// With deathProgress at twice baseSpeed, baseSpeed 100 gives a horizontal step of
			// about 6.67 pixels.
			this.moveX = 0.5f * this.deathProgress * turnRate;
			this.moveY = this.deathProgress * turnRate;

			this.facing = TrigTable.atan2Degrees(this.target.posX - this.posX, this.target.posY - this.posY);

			float rA = TrigTable.angleDifference(this.angle, this.facing);
			if(rA > 0) {
				if(rA > 0.1f) this.angle -= 0.1f;
				else this.angle -= rA;
			} if(rA < 0) {
				if(rA < -0.1f) this.angle += 0.1f;
				else this.angle -= rA;
			}
			
			float usX = 0;
			float usY = 0;

			if(!this.reached) {
				usX = (EngineSettings.surfaceWidth * 0.5f) - this.radius;
				usY = EngineSettings.surfaceWidth * 0.15f;
			} else if(this.engaged){
				usX = EngineSettings.surfaceWidth - this.width;
				usY = EngineSettings.surfaceWidth * 0.15f;
			} else if(this.retreating){
				usX = 0;
				usY = EngineSettings.surfaceWidth * 0.15f;
			}
			
			if(this.posX < usX) this.moveX = this.moveX;
			else this.moveX = -this.moveX;
			
			if(this.posY < usY) this.moveY = (this.reached) ? 0 : this.moveY;
			else this.moveY = (this.reached) ? 0 : -this.moveY;
			
			float checkX = this.posX - usX;
			float checkY = this.posY - usY;
			
			if(checkX > -15 && checkX < 15 && checkY > -15 && checkY < 15) {
				if(!reached) {this.reached = true; this.engaged = true;}
				else if(this.engaged) {
					
					this.engaged = false;
					this.retreating = true;
				} else if(this.retreating) {
					
					this.retreating = false;
					this.engaged = true;
				}
			}
			
			this.deathProgress =  this.baseSpeed * 2f;
			
			this.coolDown();
			
			if(this.engaged || this.retreating) {
				this.stepCount++;
				// Fires only in steps 250-499 of each 500, counted from the first arrival.
				if(this.stepCount % 500 >= 250) {
					this.weapon.fire(this);
				}
			}
		}		
	}
	
	/**
	 * Follows the waypoint list, mirrored for right-side spawns, then moves to a fixed point
	 * rather than a formation slot. It keeps turning toward the target ship there.
	 */
	private void followFormation() {
		if(this.dying) {
			this.alpha -= 0.12f;
			if (this.alpha <= 0 && this.dying) {
				this.alpha = 0;
				this.alive = false;
				this.visible = false;
			}
		} else {
			
			this.facing = TrigTable.atan2Degrees(this.target.posX - this.posX, this.target.posY - this.posY);
			
			float usX;
			float usY;

			
											
			if(this.waypointIndex < this.waypoints.length) {
				float nTx = (this.waypoints[this.waypointIndex][0] * SpaceshipScreen.pixelScaleX);
				usY = (this.waypoints[this.waypointIndex][1] * SpaceshipScreen.pixelScaleY) - this.radius;
				// Always mirrors right-side spawns. Unlike followWaypoints, this method makes no
				// exception for loopFormation.
				usX = (rightSide) ? EngineSettings.surfaceWidth - nTx : nTx;
				
				usX = usX - this.radius;
			} else {
				// Fixed end point (50, 200) in unscaled units, used once the list is finished.
				usX = 50 * SpaceshipScreen.pixelScaleX;
				usY = 200 * SpaceshipScreen.pixelScaleY;
				
			}
			
			
			float uX = usX - this.posX;
			float uY = usY - this.posY;
			
			if(this.pendingX == 0 && this.pendingY == 0) {
				if(Math.abs(uX) > Math.abs(uY)) this.pendingX = uX;
				else this.pendingY = uY;
			}
			
			if((uX < 5 && uX > -5 && uY < 5 && uY > -5) || 
					(pendingX < 0 && uX > 0 && pendingX < 0 && uX > 0) || (pendingX > 0 && uX < 0) || 
					(pendingY < 0 && uY > 0) || (pendingY > 0 && uY < 0)) {
				this.waypointIndex++;
				this.pendingX = 0;
				this.pendingY = 0;
			}
			// Damped blend settling at deathProgress / 14. As in followWaypoints, the step is
			// applied here and again by the next update.
			if(this.waypointIndex < this.waypoints.length) {
				double aS = TrigTable.cos(this.angle) * this.deathProgress;
				double bS = TrigTable.sin(this.angle) * this.deathProgress;
								
				this.moveX = (this.moveX + aS) * turnRate;
				this.moveY = (this.moveY + bS) * turnRate;
				
				this.posX = (float)(this.posX + this.moveX);
				this.posY = (float)(this.posY + this.moveY);

			} else {

				// After the list, moves straight to the end point at most deathProgress / 15 per
				// axis, with velocity zeroed.
				float maxX = this.deathProgress * turnRate;
				float maxY = this.deathProgress * turnRate;

				if(uX > maxX) uX = maxX;
				if(uX < -maxX) uX = -maxX;
				if(uY > maxY) uY = maxY;
				if(uY < -maxY) uY = -maxY;
				
				this.moveX = 0;
				this.moveY = 0;
				
				this.posX += uX;
				this.posY += uY;
			}

			float uA = 0;
			if(this.waypointIndex < this.waypoints.length) {
				uA = TrigTable.atan2Degrees(usX - this.posX, usY - this.posY);		
				
				if(uA > 180) uA -= 180;
				if(uA < -180) uA += 180;
				uA = TrigTable.angleDifference(this.angle, uA);
				
				if(uA > 180 || uA < -180) uA = 0;
			} else {
				uA = TrigTable.angleDifference(this.angle, this.facing);
			}
			
			// Turn cap here is 4 degrees per step.
			if(uA > 0) {
				if(uA > 4) this.angle -= 4;
				else this.angle -= uA;
			}
			if(uA < 0) {
				if(uA < -4) this.angle += 4;
				else this.angle -= uA;
			}
			
			this.deathProgress = this.baseSpeed;
			this.coolDown();
			if(this.posY > 0) {
				this.weapon.fire(this);
			}
		}
	}
	
	/**
	 * Flies to the first waypoint, holds there firing at the target ship for 120 steps, then flies
	 * to the second waypoint. The list needs at least two rows.
	 */
	private void holdAndFire() {
		if(this.dying) {
			this.alpha -= 0.12f;
			if (this.alpha <= 0 && this.dying) {
				this.alpha = 0;
				this.alive = false;
				this.visible = false;
			}
		} else {
			
			float nTx;
			float usX;
			float usY;
											
			if(this.waypointIndex == 0) {
				nTx = (this.waypoints[this.waypointIndex][0]);
				usX = nTx * SpaceshipScreen.pixelScaleX;
				
				usX = usX - this.radius;
				usY = this.waypoints[this.waypointIndex][1] * SpaceshipScreen.pixelScaleY - this.radius;
			} else {
				// The second waypoint's X is not reduced by radius, unlike its Y and the first
				// waypoint.
				nTx = (this.waypoints[1][0]);
				usX = nTx * SpaceshipScreen.pixelScaleX;
				
				usY = this.waypoints[1][1] * SpaceshipScreen.pixelScaleY - this.radius;
			}
			
			
			float uX = usX - this.posX;
			float uY = usY - this.posY;
			
			float uA;

			// hold at the first waypoint and fire for 120 steps, then move on
			if(uX < 5 && uX > -5 && uY < 5 && uY > -5 && this.stepCount < 120) {
				this.stepCount++;
				this.facing = this.angle;
				this.weapon.fire(this);

				uA = TrigTable.atan2Degrees(this.target.posX - this.posX, this.target.posY - this.posY);
				uA = TrigTable.angleDifference(this.angle, uA);
				
				// The 120th hold step switches to the second waypoint, and the hold test fails
				// from then on.
				if(this.stepCount >= 120) this.waypointIndex = 1;
			} else {
				
				uA = TrigTable.atan2Degrees(usX - this.posX, usY - this.posY);		
				uA = TrigTable.angleDifference(this.angle, uA);
			}
			
			if(uA > 0) {
				if(uA > 4) this.angle -= 4;
				else this.angle -= uA;
			}
			if(uA < 0) {
				if(uA < -4) this.angle += 4;
				else this.angle -= uA;
			}
			
			// Moves only while approaching the first waypoint before any hold step, or after
			// switching. Whenever stepCount is between 1 and 119 at index 0, velocity is zero.
			if(this.waypointIndex == 0 && this.stepCount == 0 || this.waypointIndex == 1) {
				double aS = TrigTable.cos(this.angle) * this.deathProgress;
				double bS = TrigTable.sin(this.angle) * this.deathProgress;
				
				// Dividing by 7 settles velocity at deathProgress / 6, so deathProgress 100 gives
				// about 16.7 per step. update applies it on the next call.
				this.moveX = (this.moveX + aS) / 7f;
				this.moveY = (this.moveY + bS) / 7f;
			} else {
				this.moveX = 0;
				this.moveY = 0;
			}
			
			this.deathProgress = this.baseSpeed;
			this.coolDown();
		}
	}
	
	/**
	 * Same as followFormation, but every waypoint Y is offset by the spawn Y, so the path shape is
	 * placed relative to where the ship appeared.
	 */
	private void followFormationOffsetY() {
		if(this.dying) {
			this.alpha -= 0.12f;
			if (this.alpha <= 0 && this.dying) {
				this.alpha = 0;
				this.alive = false;
				this.visible = false;
			}
		} else {
			
			this.facing = TrigTable.atan2Degrees(this.target.posX - this.posX, this.target.posY - this.posY);
			
			float usX;
			float usY;

								
			if(this.waypointIndex < this.waypoints.length) {
				float nTx = (this.waypoints[this.waypointIndex][0] * SpaceshipScreen.pixelScaleX);
				// spawnY is added after scaling, so it is in surface pixels rather than waypoint
				// units.
				usY = (this.waypoints[this.waypointIndex][1] * SpaceshipScreen.pixelScaleY) + this.spawnY - this.radius;
				usX = (rightSide) ? EngineSettings.surfaceWidth - nTx : nTx;
				
				usX = usX - this.radius;
			} else {
				usX = 50 * SpaceshipScreen.pixelScaleX;
				usY = 200 * SpaceshipScreen.pixelScaleY; 
			}
			
			
			float uX = usX - this.posX;
			float uY = usY - this.posY;
			
			if(this.pendingX == 0 && this.pendingY == 0) {
				if(Math.abs(uX) > Math.abs(uY)) this.pendingX = uX;
				else this.pendingY = uY;
			}
			
			if((uX < 5 && uX > -5 && uY < 5 && uY > -5) || 
					(pendingX < 0 && uX > 0 && pendingX < 0 && uX > 0) || (pendingX > 0 && uX < 0) || 
					(pendingY < 0 && uY > 0) || (pendingY > 0 && uY < 0)) {
				this.waypointIndex++;
				this.pendingX = 0;
				this.pendingY = 0;
			}
			if(this.waypointIndex < this.waypoints.length) {
				double aS = TrigTable.cos(this.angle) * this.deathProgress;
				double bS = TrigTable.sin(this.angle) * this.deathProgress;
				
				this.moveX = (this.moveX + aS) * turnRate;
				this.moveY = (this.moveY + bS) * turnRate;
				
				this.posX = (float)(this.posX + this.moveX);
				this.posY = (float)(this.posY + this.moveY);

			} else {

				float maxX = this.deathProgress * turnRate;
				float maxY = this.deathProgress * turnRate;

				if(uX > maxX) uX = maxX;
				if(uX < -maxX) uX = -maxX;
				if(uY > maxY) uY = maxY;
				if(uY < -maxY) uY = -maxY;
				
				this.moveX = 0;
				this.moveY = 0;
				
				this.posX += uX;
				this.posY += uY;
			}

			float uA = 0;
			if(this.waypointIndex < this.waypoints.length) {
				uA = TrigTable.atan2Degrees(usX - this.posX, usY - this.posY);		
				
				if(uA > 180) uA -= 180;
				if(uA < -180) uA += 180;
				uA = TrigTable.angleDifference(this.angle, uA);
				
				if(uA > 180 || uA < -180) uA = 0;
			} else {
				uA = TrigTable.angleDifference(this.angle, this.facing);
			}
			
			if(uA > 0) {
				if(uA > 4) this.angle -= 4;
				else this.angle -= uA;
			}
			if(uA < 0) {
				if(uA < -4) this.angle += 4;
				else this.angle -= uA;
			}
			
			this.deathProgress = this.baseSpeed;
			this.coolDown();
			if(this.posY > 0) {
				this.weapon.fire(this);
			}
		}
	}
	
	/**
	 * Same as followFormation, but waypoint X is offset by the spawn X before mirroring, and the
	 * turn cap is 8 degrees.
	 */
	private void followFormationOffsetX() {
		if(this.dying) {
			this.alpha -= 0.12f;
			if (this.alpha <= 0 && this.dying) {
				this.alpha = 0;
				this.alive = false;
				this.visible = false;
			}
		} else {
			
			this.facing = TrigTable.atan2Degrees(this.target.posX - this.posX, this.target.posY - this.posY);
			
			float usX;
			float usY;

								
			if(this.waypointIndex < this.waypoints.length) {
				// Example: waypoint x 100, pixelScaleX 2 and spawnX 30 give 230. On a 960-wide
				// surface a right-side spawn mirrors this to 730, then radius is subtracted.
				float nTx = (this.waypoints[this.waypointIndex][0] * SpaceshipScreen.pixelScaleX) + this.spawnX;
				usY = (this.waypoints[this.waypointIndex][1] * SpaceshipScreen.pixelScaleY) - this.radius;
				usX = (rightSide) ? EngineSettings.surfaceWidth - nTx : nTx;
				
				usX = usX - this.radius;
			} else {
				usX = 50 * SpaceshipScreen.pixelScaleX;
				usY = 200 * SpaceshipScreen.pixelScaleY; 
			}
			
			
			float uX = usX - this.posX;
			float uY = usY - this.posY;
			
			if(this.pendingX == 0 && this.pendingY == 0) {
				if(Math.abs(uX) > Math.abs(uY)) this.pendingX = uX;
				else this.pendingY = uY;
			}
			
			if((uX < 5 && uX > -5 && uY < 5 && uY > -5) || 
					(pendingX < 0 && uX > 0 && pendingX < 0 && uX > 0) || (pendingX > 0 && uX < 0) || 
					(pendingY < 0 && uY > 0) || (pendingY > 0 && uY < 0)) {
				this.waypointIndex++;
				this.pendingX = 0;
				this.pendingY = 0;
			}
			if(this.waypointIndex < this.waypoints.length) {
				double aS = TrigTable.cos(this.angle) * this.deathProgress;
				double bS = TrigTable.sin(this.angle) * this.deathProgress;
				
				this.moveX = (this.moveX + aS) * turnRate;
				this.moveY = (this.moveY + bS) * turnRate;
				
				this.posX = (float)(this.posX + this.moveX);
				this.posY = (float)(this.posY + this.moveY);

			} else {

				float maxX = this.deathProgress * turnRate;
				float maxY = this.deathProgress * turnRate;

				if(uX > maxX) uX = maxX;
				if(uX < -maxX) uX = -maxX;
				if(uY > maxY) uY = maxY;
				if(uY < -maxY) uY = -maxY;
				
				this.moveX = 0;
				this.moveY = 0;
				
				this.posX += uX;
				this.posY += uY;
			}

			float uA = 0;
			if(this.waypointIndex < this.waypoints.length) {
				uA = TrigTable.atan2Degrees(usX - this.posX, usY - this.posY);		
				
				if(uA > 180) uA -= 180;
				if(uA < -180) uA += 180;
				uA = TrigTable.angleDifference(this.angle, uA);
				
				if(uA > 180 || uA < -180) uA = 0;
			} else {
				uA = TrigTable.angleDifference(this.angle, this.facing);
			}
			
			// Turns up to 8 degrees per step, twice the cap of the other formation behaviours.
			if(uA > 0) {
				if(uA > 8) this.angle -= 8;
				else this.angle -= uA;
			}
			if(uA < 0) {
				if(uA < -8) this.angle += 8;
				else this.angle -= uA;
			}
			
			this.deathProgress = this.baseSpeed;
			this.coolDown();
			if(this.posY > 0) {
				this.weapon.fire(this);
			}
		}
	}
	
	/**
	 * Dives at triple speed until past 10% of the surface height, then slows and curls away from
	 * its spawn side while firing.
	 */
	private void diveAndCurl() {
		if(this.dying) {
			this.alpha -= 0.12f;
			if (this.alpha <= 0 && this.dying) {
				this.alpha = 0;
				this.alive = false;
				this.visible = false;
			}
		} else {
			this.facing = TrigTable.atan2Degrees(this.target.posX - this.posX, this.target.posY - this.posY);
			
			// Damped blend along the current angle, settling at deathProgress / 14.
			double aS = TrigTable.cos(this.angle) * this.deathProgress;
			double bS = TrigTable.sin(this.angle) * this.deathProgress;
			
			this.moveX = (this.moveX + aS) * turnRate;
			this.moveY = (this.moveY + bS) * turnRate;
			
			// The dive ends the first time posY reaches 10% of surfaceHeight. reached then keeps
			// it in the curl branch.
			if(!this.reached && this.posY < EngineSettings.surfaceHeight * 0.1f) {
			
				this.deathProgress = this.baseSpeed * 3f;
			} else {
				this.reached = true;
				
				// Slows 2% per step while above twice baseSpeed. From triple speed this takes 21
				// steps, since 0.98^21 is about 0.65.
				if(this.deathProgress > this.baseSpeed * 2f) this.deathProgress *= 0.98f;
				// From the 90-degree start, 3-degree steps reach exactly -180 or 360 after 90
				// steps, where the curl stops. A start not on a multiple of 3 from -180 would step
				// past -180 and keep turning.
				if(this.facingLeft && this.angle != -180) this.angle -= 3;
				else if(this.facingRight && this.angle < 360) this.angle += 3;
			}
			
			this.coolDown();
			if(this.posY > 0) {
				this.weapon.fire(this);
			}
		}
	}
	
	/**
	 * Same motion as strafe: top centre first, then back and forth between the right and left
	 * edges at 5% of surfaceWidth, firing every step once arrived.
	 */
	private void sweep() {
		if(this.dying) {
			this.alpha -= 0.12f;
			if (this.alpha <= 0 && this.dying) {
				this.alpha = 0;
				this.alive = false;
				this.visible = false;
			}
		} else {
			this.moveX = 0.5f * this.deathProgress * turnRate;
			this.moveY = this.deathProgress * turnRate;

			this.facing = this.angle;
			this.angle = 90;
			

			float usX = 0;
			float usY = 0;

			if(!this.reached) {
				usX = (EngineSettings.surfaceWidth * 0.5f) - this.radius;
				usY = EngineSettings.surfaceWidth * 0.05f;
			} else if(this.engaged){
				usX = EngineSettings.surfaceWidth - this.width;
				usY = EngineSettings.surfaceWidth * 0.05f;
			} else if(this.retreating){
				usX = 0;
				usY = EngineSettings.surfaceWidth * 0.05f;
			}
			
			if(this.posX < usX) this.moveX = this.moveX;
			else this.moveX = -this.moveX;
			
			if(this.posY < usY) this.moveY = (this.reached) ? 0 : this.moveY;
			else this.moveY = (this.reached) ? 0 : -this.moveY;
			
			float checkX = this.posX - usX;
			float checkY = this.posY - usY;
			
			if(checkX > -15 && checkX < 15 && checkY > -15 && checkY < 15) {
				if(!reached) {this.reached = true; this.engaged = true;}
				else if(this.engaged) {
					
					this.engaged = false;
					this.retreating = true;
				} else if(this.retreating) {
					
					this.retreating = false;
					this.engaged = true;
				}
			}
			
			this.deathProgress =  this.baseSpeed;
			
			this.coolDown();
			
			if(this.engaged || this.retreating) {
				this.stepCount++;
				this.weapon.fire(this);
			}
		}
	}
		
	/**
	 * Moves diagonally between points anchored to spawnX and turns 0.3 degrees per step toward the
	 * target ship. It fires in alternating halves of a 400-step cycle and stops vertical motion
	 * while firing.
	 */
	private void zigzag() {
		if(this.dying) {
			this.alpha -= 0.12f;
			if (this.alpha <= 0 && this.dying) {
				this.alpha = 0;
				this.alive = false;
				this.visible = false;
			}
		} else {
			// Equal steps on both axes: baseSpeed 100 gives about 2.67 pixels each.
			this.moveX = 0.4f * this.deathProgress * turnRate;
			this.moveY = 0.4f * this.deathProgress * turnRate;

			this.facing = this.angle;
			

			this.facing = TrigTable.atan2Degrees(this.target.posX - this.posX, this.target.posY - this.posY);

			float rA = TrigTable.angleDifference(this.angle, this.facing);
			if(rA > 0) {
				if(rA > 0.3f) this.angle -= 0.3f;
				else this.angle -= rA;
			} if(rA < 0) {
				if(rA < -0.3f) this.angle += 0.3f;
				else this.angle -= rA;
			}
			
			float usX = 0;
			float usY = 0;

			// The engaged point sits at half of surfaceWidth down; the other two points are near
			// the top.
			if(!this.reached) {
				usX = this.spawnX + (EngineSettings.surfaceWidth * 0.25f) - this.radius;
				usY = EngineSettings.surfaceWidth * 0.1f;
			} else if(this.engaged){
				usX = this.spawnX + (EngineSettings.surfaceWidth * 0.5f) - this.width;
				usY = EngineSettings.surfaceWidth * 0.5f;
			} else if(this.retreating){
				usX = this.spawnX;
				usY = EngineSettings.surfaceWidth * 0.05f;
			}
			
			if(this.posX < usX) this.moveX = this.moveX;
			else this.moveX = -this.moveX;
			
			// Unlike sweep, Y keeps moving after arrival, so the ship travels up and down between
			// the points.
			if(this.posY < usY) this.moveY = this.moveY;
			else this.moveY = -this.moveY;
			
			float checkX = this.posX - usX;
			float checkY = this.posY - usY;
			
			if(checkX > -15 && checkX < 15 && checkY > -15 && checkY < 15) {
				if(!reached) {this.reached = true; this.engaged = true;}
				else if(this.engaged) {
					
					this.engaged = false;
					this.retreating = true;
				} else if(this.retreating) {
					
					this.retreating = false;
					this.engaged = true;
				}
			}
			
			this.deathProgress =  this.baseSpeed;
			
			this.coolDown();
			
			if(this.engaged || this.retreating) {
				this.stepCount++;
				
				// Spawns at x 50 or more fire in steps 200-399 of each 400, the others in steps
				// 0-199. Firing steps also zero moveY.
				if(this.spawnX >= 50 && this.stepCount % 400 >= 200) {
					this.weapon.fire(this);
					this.moveY = 0;
				}
				if(this.spawnX < 50 && this.stepCount % 400 < 200) {
					this.weapon.fire(this);
					this.moveY = 0;
				}
			}
		}		
	}
		
	/**
	 * Like zigzag but anchored to the screen centre and edges, with a larger step. It fires for
	 * 300 of every 400 steps.
	 */
	private void weave() {
		if(this.dying) {
			this.alpha -= 0.12f;
			if (this.alpha <= 0 && this.dying) {
				this.alpha = 0;
				this.alive = false;
				this.visible = false;
			}
		} else {
			// baseSpeed 100 gives about 4 pixels per axis per step.
			this.moveX = 0.6f * this.deathProgress * turnRate;
			this.moveY = 0.6f * this.deathProgress * turnRate;

			this.facing = this.angle;
			

			this.facing = TrigTable.atan2Degrees(this.target.posX - this.posX, this.target.posY - this.posY);

			float rA = TrigTable.angleDifference(this.angle, this.facing);
			if(rA > 0) {
				if(rA > 0.3f) this.angle -= 0.3f;
				else this.angle -= rA;
			} if(rA < 0) {
				if(rA < -0.3f) this.angle += 0.3f;
				else this.angle -= rA;
			}
			
			float usX = 0;
			float usY = 0;

			if(!this.reached) {
				usX = (EngineSettings.surfaceWidth * 0.5f) - this.radius;
				usY = EngineSettings.surfaceWidth * 0.1f;
			} else if(this.engaged){
				usX = EngineSettings.surfaceWidth - this.width;
				usY = EngineSettings.surfaceWidth * 0.5f;
			} else if(this.retreating){
				usX = 0;
				usY = EngineSettings.surfaceWidth * 0.07f;
			}
			
			if(this.posX < usX) this.moveX = this.moveX;
			else this.moveX = -this.moveX;
			
			if(this.posY < usY) this.moveY = this.moveY;
			else this.moveY = -this.moveY;
			
			float checkX = this.posX - usX;
			float checkY = this.posY - usY;
			
			if(checkX > -15 && checkX < 15 && checkY > -15 && checkY < 15) {
				if(!reached) {this.reached = true; this.engaged = true;}
				else if(this.engaged) {
					
					this.engaged = false;
					this.retreating = true;
				} else if(this.retreating) {
					
					this.retreating = false;
					this.engaged = true;
				}
			}
			
			this.deathProgress =  this.baseSpeed;
			
			this.coolDown();
			
			if(this.engaged || this.retreating) {
				this.stepCount++;
				
				// Fires in steps 100-399 of each 400-step cycle, counted from the first arrival.
				if(this.stepCount % 400 >= 100) {
					this.weapon.fire(this);
				}
			}
		}		
	}
	
	/**
	 * Falls at baseSpeed to 15% of the surface height, then doubles speed and bends toward the
	 * target ship's side while firing.
	 */
	private void diveAndTrack() {
		if(this.dying) {
			this.alpha -= 0.12f;
			if (this.alpha <= 0 && this.dying) {
				this.alpha = 0;
				this.alive = false;
				this.visible = false;
			}
		} else {
			float uA = TrigTable.atan2Degrees(this.target.posX - this.posX, this.target.posY - this.posY);
			
			double aS = TrigTable.cos(this.angle) * this.deathProgress;
			double bS = TrigTable.sin(this.angle) * this.deathProgress;
			
			this.moveX = (this.moveX + aS) * turnRate;
			this.moveY = (this.moveY + bS) * turnRate;
			
			this.facing = uA;
			// The slow phase ends the first time posY reaches 15% of surfaceHeight. reached keeps
			// it in the fast branch afterwards.
			if(!this.reached && this.posY < EngineSettings.surfaceHeight * 0.15f) {
			
				this.deathProgress = this.baseSpeed;
			} else {
				this.reached = true;
				
				this.deathProgress = this.baseSpeed * 2f;
				// Turns 0.6 degrees per step toward the target's side and stops near 45 or 135
				// degrees. From 90 that is about 75 steps. A dying target stops the turning.
				if(!this.target.dying && this.target.posX > this.posX && this.angle > 45) this.angle -= 0.6f;
				if(!this.target.dying && this.target.posX < this.posX && this.angle < 135) this.angle += 0.6f;
			}
			
			this.coolDown();
			if(this.posY > 0) {
				this.weapon.fire(this);
			}
		}
	}
}
