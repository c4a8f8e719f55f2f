/*
 * Holds scene actors in insertion order and draws them each frame. render publishes camera, fog
 * and matrices on the RenderState and then draws actors through either the GL20 shader path or the
 * GL10 fixed-function path. In 2D mode the projection is a screen-space ortho over the viewport;
 * in 3D mode it comes from the camera. When a framebuffer is in use, actors draw into it and its
 * sprite is then drawn onto the viewport. addActor, removeActor and render all lock sprites, so
 * the list cannot change in the middle of a frame.
 */
package net.po.enceladus.widget;

import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLU;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGL20;

import java.util.ArrayList;
import java.util.HashSet;

import javax.microedition.khronos.opengles.GL10;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.core.GameEngine;
import net.po.enceladus.core.shaders.Matrix;
import net.po.enceladus.render.ImageSprite;
import net.po.enceladus.render.Renderer;
import net.po.enceladus.scene.Camera;
import net.po.enceladus.scene.Color2;
import net.po.enceladus.scene.RenderState;
import net.po.enceladus.scene.SceneObject;
import net.po.enceladus.scene.SceneObject2;
import net.po.enceladus.scene.TextureFrame;
import net.po.enceladus.scene.FogSettings;
import net.po.enceladus.model.Marker;

public class Stage extends Group {
	// Used to convert the clip space [-1,1] to texture space [0,1]
	static float[] biasMatrix = { 0.5f, 0.0f, 0.0f, 0.0f, 0.0f, 0.5f, 0.0f, 0.0f, 0.0f, 0.0f, 0.5f, 0.0f, 0.5f, 0.5f, 0.5f, 1.0f };
	static float[] zeroMatrix = { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };
	static float[] spareMatrix = { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };

	public Matrix projectionMatrix = new Matrix();
	/**
	 * The 2D GL20 path rebuilds its projection only while this is true; setOrtho and resetViewport
	 * set it again.
	 */
	public boolean projectionDirty = true;
	float[] clipVector = new float[4];
	float[] tmpMatrixA = new float[16];
	float[] tmpMatrixB = new float[16];

	protected Camera backupCamera = new Camera(0, 0, 0, true);

	protected Matrix modelMatrix = new Matrix();
	public Matrix viewMatrix = new Matrix();

	protected int stageId;
	/**
	 * render walks only sprites. visibleSprites takes actors that were ready when added, and
	 * drawables takes clipped ones.
	 */
	protected ArrayList sprites = new ArrayList(71);
	protected ArrayList drawables = new ArrayList(71);
	protected HashSet spriteSet = new HashSet();
	protected HashSet drawableSet = new HashSet();
	private ArrayList visibleSprites = new ArrayList(71);
	private ArrayList layerSprites = new ArrayList(71);
	private ArrayList layerDrawables = new ArrayList(71);
	private Rect clipRect = new Rect(0, 0, 0, 0);
	private ArrayList pendingSprites = new ArrayList();
	private int whiteArgb = Color2.WHITE.toArgb();
	private int blackArgb = Color2.BLACK.toArgb();
	/**
	 * True draws in screen-space 2D; the constructor sets it from mode.
	 */
	private boolean orthoMode = true;

	public static int MODE_2D = 0;
	public static int MODE_3D = 1;
	private boolean debug = false;
	private boolean orthoRequested = false;
	public float orthoBottom = -4.8f;
	public float orthoTop = 4.8f;
	public float orthoLeft = -8.5f;
	public float orthoRight = 8.5f;

	protected Camera camera = new Camera(0f, 0f, 10f);
	protected Camera projectionCamera = new Camera(0f, 0f, 10f);
	protected final FogSettings fog = new FogSettings(false);

	private boolean initialized = false;
	private int maxMarkers = 3;
	public float fieldOfView = 45f;
	private Marker[] markers = new Marker[this.maxMarkers];

	int[] fboAttachments = { GLES20.GL_COLOR_ATTACHMENT0 };
	/**
	 * Set by resetViewport when useFbo is true; render then creates a 512 by 512 framebuffer once
	 * a GL20 context is available.
	 */
	private boolean needFboInit = false;
	private boolean useFbo = false;
	private TextureFrame fboFrame = null;
	public ImageSprite bufferSprite;

	int scratchX = 0;
	int scratchY = 0;

	private int viewportX = 0;
	private int viewportY = 0;
	/**
	 * Read from EngineSettings at construction and cut to int; resetViewport reads them again.
	 */
	private int viewportWidth = (int) EngineSettings.surfaceWidth;
	private int viewportHeight = (int) EngineSettings.surfaceHeight;

	public Stage(int id, int mode) {
		super(null, 0, 0, 0, EngineSettings.surfaceWidth, EngineSettings.surfaceHeight);
		this.stageId = id;
		// Only MODE_2D (0) selects ortho; any other value selects 3D.
		orthoMode = mode == MODE_2D;
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
	}

	public void onPause() {

	}

	public void onResume() {

	}

	public void stop() {

	}

	/**
	 * A stage draws only while visible: GameScene.pauseComponents sets it once the screen has
	 * built its stages.
	 */
	public void setPaused(boolean paused) {
		// The stage's visibility follows the argument: true makes render draw, and false makes it
		// return at once.
		setVisible(paused);
	}

	/**
	 * A drag moves no widget; the scene's own hook gets it.
	 */
	public boolean onTouchDrag(MotionEvent motionEvent) {
		return false;
	}

	/**
	 * The actor is always appended to sprites; adding it twice draws it twice. A Widget actor also
	 * becomes a child, so it takes part in touch routing and focus.
	 */
	public void addActor(SceneObject2 actor) {
		synchronized (sprites) {
			sprites.add(actor);
			if (actor.getReady()) {
				visibleSprites.add(actor);
			}
			if (actor.getClipped()) {
				drawables.add((SceneObject) actor);
			}
			if (actor instanceof Widget) {
				addChild((Widget) actor);
			}
		}
	}

	/**
	 * Draws the framebuffer's sprite onto the screen viewport with a 2D ortho. Depth testing and
	 * depth writes are off during the draw and are turned back on afterward.
	 */
	private void restoreViewport(AndroidGL20 gl, RenderState renderState) {
		gl.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
		gl.glFrontFace(GLES20.GL_CCW);
		gl.glDisable(GLES20.GL_CULL_FACE);
		gl.glDisable(GLES20.GL_DEPTH_TEST);
		renderState.projectionMatrix.setIdentity();
		renderState.projectionMatrix.setOrtho2D(viewportX, viewportWidth, viewportHeight, viewportY);
		gl.glDepthMask(false);
		renderState.framebuffer.texture.useSecondTexture = false;
		renderState.framebuffer.texture.renderShader(renderState.framebuffer.sprite, renderState);
		gl.glEnable(GLES20.GL_DEPTH_TEST);
		gl.glDepthMask(true);
	}

	public void render(RenderState renderState) {
		// A stage that is not visible draws nothing.
		if (!visible) {
			return;
		}
		int rdrMode = EngineSettings.renderMode;
		int sz = 0;
		int i = 0;
		SceneObject2 member = null;
		Renderer renderer = null;

		synchronized (sprites) {
			// Renderers read the camera and projection camera from the RenderState.
			renderState.camera = camera;
			renderState.projection = projectionCamera;
			renderState.lighting = fog.enabled;

			if (renderState != null) {
				GL10 gl10 = renderState.gl10;
				// fog settings are pushed to GL once after they change
				if (fog.changed) {
					if (fog.enabled) {
						gl10.glFogfv(GL10.GL_FOG_COLOR, fog.color, 0);
						gl10.glFogf(GL10.GL_FOG_MODE, fog.mode);
						gl10.glFogf(GL10.GL_FOG_DENSITY, fog.density);
						gl10.glFogf(GL10.GL_FOG_START, fog.start);
						gl10.glFogf(GL10.GL_FOG_END, fog.end);
						gl10.glHint(GL10.GL_FOG_HINT, fog.hint);
						gl10.glEnable(GL10.GL_FOG);
					}
					// Cleared whether or not fog is enabled, so the GL fog calls run once per
					// change rather than every frame.
					fog.changed = false;
				}
				if (needFboInit) {
					if (renderState.gl20 != null) {
						// Created here because it needs a live GL20 context; needFboInit stays
						// true until one exists.
						fboFrame = GameEngine.createFramebuffer(renderState.gl20, 512, 512);
						needFboInit = false;
					}
				}
			}
			if (renderState != null) {
				renderState.projectionMatrix = projectionMatrix;
				if (renderState.gl20 != null) {
					AndroidGL20 gl20 = renderState.gl20;
					gl20.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
					gl20.glFrontFace(GLES20.GL_CCW);
					if (orthoMode) {
						gl20.glDisable(GLES20.GL_CULL_FACE);
						gl20.glDisable(GLES20.GL_DEPTH_TEST);
						// In 2D the projection matrix persists between frames and is rebuilt only
						// while it is marked dirty.
						if (projectionDirty) {
							renderState.projectionMatrix.setIdentity();
							renderState.projectionMatrix.setOrtho2D(viewportX, viewportWidth, viewportY, viewportHeight);
							projectionMatrix.set(renderState.projectionMatrix);
							projectionDirty = false;
						}
					} else {
						// In 3D the projection is rebuilt every frame: perspective from camera.fov
						// and EngineSettings.aspectRatio with near 0.1 and far 1000, or otherwise
						// the ortho bounds with near 1 and far 1000.
						if (camera.perspective) {
							renderState.projectionMatrix.setIdentity();
							renderState.projectionMatrix.setPerspective(camera.fov, EngineSettings.aspectRatio, 0.1f, 1000f);
							projectionDirty = false;
						} else {
							renderState.projectionMatrix.setIdentity();
							renderState.projectionMatrix.setOrtho(orthoLeft, orthoRight, orthoBottom, orthoTop, 1f, 1000f);
							projectionDirty = false;
						}
						projectionMatrix.set(renderState.projectionMatrix);

						renderState.lookAtMatrix.setIdentity();

						if (camera != null) {
							// The view matrix is built from the camera's position, target and up
							// vector between beginUpdate and endUpdate. The camera target is then
							// copied to the RenderState for shaders.
							camera.beginUpdate();
							renderState.lookAtMatrix.setLookAt(camera.posX, camera.posY, camera.posZ, camera.getTargetX(), camera.getTargetY(),
									camera.getTargetZ(), camera.upX, camera.upY, camera.upZ);
							camera.endUpdate();
							// viewProjectionMatrix gets the product of the look-at matrix and the
							// projection.
							renderState.viewProjectionMatrix.multiply(renderState.lookAtMatrix.values, renderState.projectionMatrix.values);
							renderState.viewMatrix.load(renderState.lookAtMatrix.values);
							renderState.viewMatrix.refresh();
							renderState.cameraTarget[0] = camera.getTargetX();
							renderState.cameraTarget[1] = camera.getTargetY();
							renderState.cameraTarget[2] = camera.getTargetZ();
							if (bufferSprite != null) {
								renderState.bufferIndex = bufferSprite.textureHandle;
							}

						}
						gl20.glEnable(GLES20.GL_CULL_FACE);
						gl20.glEnable(GLES20.GL_DEPTH_TEST);
					}
				} else {
					GL10 gl = renderState.gl10;
					// The size passed is width minus x and height minus y; with the origin at 0,
					// 0, as resetViewport sets it, this matches the GL20 viewport.
					gl.glViewport(viewportX, viewportY, viewportWidth - viewportX, viewportHeight - viewportY);
					if (orthoMode) {
						gl.glMatrixMode(GL10.GL_PROJECTION);
						gl.glLoadIdentity();
						GLU.gluOrtho2D(gl, viewportX, viewportWidth, viewportY, viewportHeight);
						gl.glMatrixMode(GL10.GL_MODELVIEW);
						gl.glLoadIdentity();
						gl.glDisable(GL10.GL_CULL_FACE);
						gl.glDisable(GL10.GL_DEPTH_TEST);
					} else {
						gl.glMatrixMode(GL10.GL_PROJECTION);
						gl.glLoadIdentity();
						if (camera.perspective) {
							GLU.gluPerspective(gl, camera.fov, EngineSettings.aspectRatio, 0.1f, 1000f);
						} else {
							gl.glOrthof(orthoLeft, orthoRight, orthoBottom, orthoTop, 1e-5f, 200);
						}
						gl.glMatrixMode(GL10.GL_MODELVIEW);
						gl.glLoadIdentity();

						if (camera != null) {
							camera.beginUpdate();
							GLU.gluLookAt(gl, camera.posX, camera.posY, camera.posZ, camera.getTargetX(), camera.getTargetY(), camera.getTargetZ(),
									camera.upX, camera.upY, camera.upZ);
						}
						gl.glEnable(GL10.GL_CULL_FACE);
						gl.glEnable(GL10.GL_DEPTH_TEST);
					}
					// The debug flag affects fixed-function lighting only; the GL20 path ignores
					// it.
					if (debug) {
						gl.glEnable(GL10.GL_LIGHTING);
					} else {
						gl.glDisable(GL10.GL_LIGHTING);
					}
				}
			}
			// Blending and the active texture are reset each frame before any actor draws.
			renderState.blending = false;
			renderState.activeTexture = 0;
			renderState.camera = camera;
			// Non-null only while useFbo is true and the framebuffer has been created.
			renderState.framebuffer = (useFbo ? fboFrame : null);

			// draw into the offscreen framebuffer when one is in use
			if (renderState.framebuffer != null) {
				if (renderState.gl20 != null) {
					AndroidGL20 gl20 = renderState.gl20;
					int w = renderState.framebuffer.width;
					int h = renderState.framebuffer.height;
					// Draws into the framebuffer at its own size, after clearing its color and
					// depth.
					gl20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, renderState.framebuffer.framebuffer);
					gl20.glViewport(0, 0, w, h);
					gl20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
				}
			}
			sz = sprites.size();
			// Actors draw in insertion order, skipping null, invisible, alpha-0 and above-layer
			// ones. On GL20 only renderers with useShader set draw; on GL10 every renderer draws.
			for (i = 0; i < sz; i++) {
				member = (SceneObject2) sprites.get(i);
				if (member == null) {
					continue;
				}
				if (!member.visible) {
					continue;
				}
				if (member.alpha == 0) {
					continue;
				}
				// Actors on a layer above EngineSettings.renderMode are skipped; a render mode of
				// 1 draws layers 0 and 1 but not layer 2.
				if (member.layer > rdrMode) {
					continue;
				}
				if (member != null && member.renderer != null) {
					renderer = member.renderer;
					if (renderer != null) {
						if (renderState.gl20 != null) {
							if (renderer.useShader) {
								renderer.renderShader(member, renderState);
							}
						} else {
							renderer.render(member, renderState);
						}
					}
				}
			}
			if (renderState.framebuffer != null) {
				if (renderState.gl20 != null) {
					AndroidGL20 gl20 = renderState.gl20;
					// Binding framebuffer 0 returns drawing to the default surface before the
					// offscreen image is drawn onto it.
					gl20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
					restoreViewport(gl20, renderState);
				}
			}
		}
	}

	/**
	 * Removes one occurrence from each list; a Widget actor also leaves children, which re-applies
	 * focus.
	 */
	public void removeActor(SceneObject2 actor) {
		synchronized (sprites) {
			sprites.remove(actor);
			visibleSprites.remove(actor);
			drawables.remove(actor);
			if (actor instanceof Widget) {
				removeChild((Widget) actor);
			}
		}
		return;
	}

	/**
	 * Turns lighting on or off for the GL10 path.
	 */
	public void setDebug(boolean newDebug) {
		debug = newDebug;
	}

	public void setOrtho(boolean isOrtho) {
		this.orthoRequested = isOrtho;
		this.orthoMode = !isOrtho;
		// The projection is rebuilt on the next render.
		projectionDirty = true;
	}

	/**
	 * Shows every actor whose getKeepHidden() is false. The others keep their visible flag.
	 */
	public void refreshSprites() {
		int sz = 0;
		int i = 0;
		SceneObject2 sprite;

		synchronized (sprites) {
			sz = sprites.size();
			for (i = 0; i < sz; i++) {
				sprite = (SceneObject2) sprites.get(i);
				if (sprite == null) {
					continue;
				}
				if (!sprite.getKeepHidden()) {
					sprite.setVisible(true);
				}
			}
		}
	}

	public Camera getCamera() {
		return camera;
	}

	public final void resetViewport() {
		// Puts the viewport back at 0, 0 with the current surface size, cut to int, and marks the
		// projection, and the framebuffer when useFbo is true, for rebuilding on the next render.
		projectionDirty = true;
		if (useFbo) {
			needFboInit = true;
		}
		viewportX = 0;
		viewportY = 0;
		viewportWidth = (int) EngineSettings.surfaceWidth;
		viewportHeight = (int) EngineSettings.surfaceHeight;
	}

}
