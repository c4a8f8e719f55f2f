/*
 * Base for one screen of the game: subclasses supply load, draw, update and the other abstract
 * steps, while this class runs entry, exit, rendering and input dispatch around them. Stages added
 * as components are rendered in list order but get key and touch events in reverse order, so the
 * last one added sees input first and the scene's own hooks get what none consumes. Raw
 * multi-touch events are matched against rectangular regions given to setRegions, recording which
 * pointer holds each region. loadLock guards loading against the reload that render performs, and
 * drawLock keeps unload from running during a component render.
 */
package net.po.enceladus.core;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.graphics.GL20;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import net.po.enceladus.core.audio.SoundManager;
import net.po.enceladus.core.shaders.ShaderProgram;
import net.po.enceladus.scene.Color2;
import net.po.enceladus.scene.RenderState;
import net.po.enceladus.widget.Stage;

@SuppressWarnings({"rawtypes","unchecked","unused","unsafe"})
public abstract class GameScene
{

	//Must be implemented!!!
	public abstract void load ();
	public abstract void draw ();
	protected abstract void releaseResources ();
	public abstract void unload ();
	
		
	//--------------------------OPENGL shader---------------------------------//
		
	protected static ShaderProgram[] shaders;
	
	
	// loadLock serializes enter's load with the reload in render; drawLock is held around
	// component rendering and around unload in exit.
	private Object loadLock = new Object();
	private Object drawLock = new Object();
	// Set by enter and requestReload; the next render that has a GL context restores cached
	// resources and clears it.
	private boolean needsReload = false;
	
	
	//----------------------------- INPUT HANDLING - DISPATCH EVENTS ------------------//

	protected ArrayList components = new ArrayList();
	
	// place is a list index from 0 to the current size, and a larger one throws
	// IndexOutOfBoundsException; lower indices render first and receive input last.
	public void addComponent (int place, Stage componentStage) {
		components.add(place, componentStage);	
	}
	
	// Parallel arrays with one slot per region, sized by setRegions; pointerIds holds the pointer
	// id pressing each region, or -1 when free.
	protected int regionCount = 0;	
	protected int[] pointerIds = null;
	protected boolean[] pressedRegions = null;
	protected int[] lastPointerIds = null;
	// When true, a down or move claims at most one region, the first in index order that contains
	// the point.
	protected boolean stopOnFirstHit = true;

	protected int[] top;
	protected int[] bottom;
	protected int[] left;
	protected int[] right;
	
	public Color2 clearColor = Color2.BLACK;

	protected void setPortrait () {
		EngineSettings.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}
	
	protected boolean paused = false;
	protected boolean started = false;

	/** Creates this GameScene for the given manager.
	 */	
	
	protected Game manager;
	public GameScene (Game manager) {
		this.manager = manager;
		soundManager = SoundManager.getInstance();
	}
	
	private boolean loaded = false;
	private boolean created = false;
	public String name = null;
	
	
	public void onSensorAccuracy (Sensor sensor, int accuracy) {
		
	}
	public void onSensor (SensorEvent event) {
		
	}
		
	// Only replaces the bounds of existing regions and frees them, so setRegions must have run
	// first, and regions needs at least pointerIds.length rows.
	public void updateRegions (int[][] regions) {//0 = left, 1 = right, 2 = top, 3 = bottom
		
		for (int i = 0; i < pointerIds.length; i++) {
			lastPointerIds[i] = -1;
			pointerIds[i] = -1;
			left[i] = regions[i][0];
			right[i] = regions[i][1];
			top[i] = regions[i][2];
			bottom[i] = regions[i][3];
		}
		
	}
	
	protected ArrayList pendingComponents = new ArrayList();
	
	public void onKey (KeyEvent event) {
		
	}
	public void onKeyUp (KeyEvent event) { 
		
	}
	public void onTouch (MotionEvent event) {
		
	}
	public void onTouchDragged (MotionEvent event) {
	
	}
	public void onTouchDown (MotionEvent event) {
		
	}
	public void onTouchUp (MotionEvent event) {
	
	}
	
	public void onPointerDown (int index, int x, int y) {
		
	}
	
	public void onPointerUp (int touchIndex) {
		
	}
	
	// Each row of regions is left, right, top, bottom; pressedRegions starts all false and every
	// pointer slot starts at -1.
	public void setRegions (int regionCount, int[][] regions) {//0 = left, 1 = right, 2 = top, 3 = bottom
		
		this.regionCount = regionCount;
		pointerIds = new int[regionCount];
		pressedRegions = new boolean[regionCount];
		lastPointerIds = new int[regionCount];
		top = new int[regionCount];
		bottom = new int[regionCount];
		left = new int[regionCount];
		right = new int[regionCount];
		
		for (int i = 0; i < regionCount; i++) {
			lastPointerIds[i] = -1;
			pointerIds[i] = -1;
			left[i] = regions[i][0];
			right[i] = regions[i][1];
			top[i] = regions[i][2];
			bottom[i] = regions[i][3];
		}
		
	}

	protected SoundManager soundManager;
	
	// Splits the packed action into its type and pointer index: an action of 0x0105 gives
	// ACTION_POINTER_DOWN for pointer index 1, while a move carries no index bits, so only the
	// pointer at index 0 is followed.
	protected void onPointerEvent (MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		
		int index = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		
		int pid = event.getPointerId(index);
		
		int x = (int) event.getX(index);
		int y = (int) event.getY(index);
		
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
			
			for (int i = 0; i < regionCount; i++) {
				// Bounds are half-open here: with left 0 and right 100, x = 99 hits but x = 100
				// does not.
				if (y >= top[i] && y < bottom[i] && x >= left[i] && x < right[i]) {
					pointerIds[i] = pid;
					pressedRegions[i] = true;
					onPointerDown(i, x, y);
					
					if (stopOnFirstHit) break;
				}
			}
		} else if (action == MotionEvent.ACTION_UP ||
		action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_POINTER_UP) {
			//Release Pointer
			
			releasePointer (pid);
		
		} else if (action == MotionEvent.ACTION_MOVE) {
			onPointerMove (pid, x, y);
	
		}
		
	}
	
	// Frees every region held by this pointer id and calls onPointerUp for each one.
	protected void releasePointer (int pid) {
		for (int i = 0; i < regionCount; i++) {
			if (pid == pointerIds[i]) {
				pointerIds[i] = -1;
				pressedRegions[i] = false;
				onPointerUp(i);
			}
		}
	}
	
	// First releases regions this pointer has left, then claims any region it is now inside,
	// calling onPointerDown again even for a region it already held.
	protected void onPointerMove (int pid, int x, int y) {
		//when pointer exits, rls immediately	
		
		for (int i = 0; i < regionCount; i++) {
			if (pid != pointerIds[i]) continue;
			// Leaving is tested with inclusive bounds, so a pointer at x = 100 on a region with
			// right 100 stays pressed although a down there would not hit.
			if (y < top[i] || y > bottom[i] || x < left[i] || x > right[i]) {
				releasePointer (pid);
				// releasePointer frees every region of this pid, so with stopOnFirstHit the method
				// returns without claiming any region.
				if (stopOnFirstHit) {
					return;
				}
				
			}
		}
		
		for (int i = 0; i < regionCount; i++) {
			if (y >= top[i] && y < bottom[i] && x >= left[i] && x < right[i]) {
				pointerIds[i] = pid;
				pressedRegions[i] = true;
				onPointerDown(i, x, y);
				
				if (stopOnFirstHit) {
					break;
				}
			}
		}
		
	}
	
	
	public void pauseComponents () {
		for (Stage c : (ArrayList<Stage>)components) {
			c.setPaused(true);
			c.refreshSprites();
		}
	}
	
	// Components get onPause before the scene's own hook; resume, by contrast, notifies only the
	// components.
	public void pause () {
		
		for (Stage c : (ArrayList<Stage>)components) {
			c.onPause();
		}
		onPause();
	}
	
	protected void onPause () {
	}
	
	public void resume () {
		
		for (Stage c : (ArrayList<Stage>)components) {
			c.onResume();			
		}
		
	}
	
	public void onStop () {
		for (Stage c : (ArrayList<Stage>)components) {
			c.stop();
		}
	}
	
	public void tick () {
		
		update();
	}
	
	public void requestReload () {
		needsReload = true;
	}
	
	
	// Restores resources and clears the screen only when a GL10 or GL20 is present; components are
	// drawn only once loaded is true, which is set after such a reload.
	public final void render (RenderState state) {
		
		final GL10 gl10 = state.gl10;
		final AndroidGL20 gl20 = state.gl20;

		boolean hasGlContext = (gl10 != null || gl20 != null);
		
		if (hasGlContext) {
			if (needsReload) {
				//reload resources if needed
				synchronized(loadLock) {
					//Need to recheck becaues might be reloaded from a different thread
					if (needsReload) {
						//RELOAD TEXTURE CACHE
						if (gl10 != null) {
							ResourceCache.restoreAfterContextLoss(gl10, gl20);
						}
						if (gl20 != null && EngineSettings.gles2Mode) {
							ResourceCache.reloadBuffers(gl20);
						}
						
						
					}
					needsReload = false;
				}
				// loaded is set even when another thread cleared needsReload first, since the
				// resources were then already restored.
				loaded = true;
			}
			
			//clear the screen
			if (clearColor != null) {
				// GL20 is used when present, otherwise GL10; the clear alpha is fixed at 1.0.
				if (gl20 != null) {
					gl20.glClearColor(clearColor.red, clearColor.green, clearColor.blue, 1.0f); 
					gl20.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
				} else {
					gl10.glClearColor(clearColor.red, clearColor.green, clearColor.blue, 1.0f);
					gl10.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
				}
			}
		}
	
		//draw
		
		synchronized(drawLock) {

			int compSz = components.size();

			if (loaded) {
				for(int iter=0;iter<compSz;iter++) {
					((Stage) components.get(iter)).render(state);
				}
			}
		}

	}
	
	public void resetComponents () {
		
		// Resets from the last component to the first.
		for(int i=components.size() - 1; i >= 0;i--) {
		
			((Stage) components.get(i)).reset();
		}		
	}
	

	// Offers the key to components from last added to first; the first returning true consumes it,
	// otherwise the scene's onKey hook runs.
	public void dispatchKeyDown (KeyEvent event) {
		for(int iter=components.size()-1;iter>=0;iter--) {
			if ((((Stage) components.get(iter)).onKeyDown (event))) {
				return;
			}
		}
		onKey(event);
	}
	public void dispatchKeyUp (KeyEvent event) {
		for(int iter=components.size()-1;iter>=0;iter--) {
			if ((((Stage) components.get(iter)).onKeyUp (event))) {
				return;
			}
		}
		onKeyUp(event);
	}
	
	// Unconsumed events go to these hooks: down to onTouchDown, up to onTouchUp, move to onTouch,
	// drag to onTouchDragged. Always reports the event handled.
	public final boolean dispatchTouchDown (MotionEvent event) {
		
		for(int iter=components.size()-1;iter>=0;iter--) {
			if ((((Stage) components.get(iter)).onTouchDown (event))) {
				return true;
			} 
		}
		onTouchDown(event);
		return true;
	}
	
	public final boolean dispatchTouchUp (MotionEvent event) {

		for(int iter=components.size()-1;iter>=0;iter--) {
			if ((((Stage) components.get(iter)).onTouchUp (event))) {
				return true;
			} 
		}
		onTouchUp(event);
		return true;
	}
	
	public final boolean dispatchTouchMove (MotionEvent event) {

		for(int iter=components.size()-1;iter>=0;iter--) {
			if ((((Stage) components.get(iter)).onTouchMove (event))) {
				return true;
			} 
		}
		onTouch(event);
		return true;
	}
	
	public final boolean dispatchTouchDrag (MotionEvent event) {

		for(int iter=components.size()-1;iter>=0;iter--) {
			if ((((Stage) components.get(iter)).onTouchDrag (event))) {
				return true;
			} 
		}
		onTouchDragged(event);
		return true;
	}
	
	public abstract void update ();
	
	
	protected abstract void restart ();
	
	protected abstract void onCreate ();
	
	// loaded is cleared first so render stops drawing components, and unload takes drawLock so it
	// waits for any render in progress.
	protected final void exit () {
		loaded = false;
		if (manager != null) {
			manager.onSceneExit(this);
		}
		releaseResources();
		synchronized (drawLock) {
			unload();
		}
		System.gc();
	}
	// onCreate runs once per instance, load and then restart on every entry; needsReload makes the
	// next render with a GL context restore resources.
	protected final void enter () {
		
		// KeyState.reset clears every held key so keys from the previous scene do not carry over;
		// loaded is cleared so render skips components until the reload.
		resetComponents ();
		KeyState.reset();
		
		loaded = false;
		synchronized (loadLock) {
			if (!created) {
				onCreate();
				created = true;
			}
			load();
			needsReload = true;
		}
		
		restart();
		if (manager != null) {
			manager.onSceneChanged(this);
		}
		
		System.gc();

	}
	
	
}
