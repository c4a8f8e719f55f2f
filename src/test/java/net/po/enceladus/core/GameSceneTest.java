/*
 * Robolectric tests of how a scene routes pointers. Region claiming and release are driven through
 * onPointerEvent, while button taps, slides and cancelled gestures go through the engine's
 * onTouchEvent. Each test starts a RecordingGame and checks the recorded calls, a listener's count
 * or TouchTracker's flags.
 */
package net.po.enceladus.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.po.enceladus.widget.Button;
import net.po.enceladus.widget.Listener;
import net.po.enceladus.widget.Widget;

@RunWith(RobolectricTestRunner.class)
public class GameSceneTest {

	/**
	 * Builds a single-pointer event with the down time and event time both set to now and no meta
	 * state.
	 */
	static MotionEvent touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	@Test
	public void aPointerLeavingItsRegionReleasesItAndTheNextMoveClaimsTheOther() throws Exception {
		RecordingGame game = RecordingGame.started();
		RecordingGame.RecordingScene scene = game.first;
		// Two regions side by side over the same y band; the first pair of each row bounds x, so
		// 50,50 falls in the first region and 150,50 in the second.
		scene.setRegions(2, new int[][] { { 0, 100, 0, 100 }, { 100, 200, 0, 100 } });
		// Clears the calls made while starting, so only the pointer events are compared.
		game.calls.clear();

		scene.onPointerEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
		scene.onPointerEvent(touch(MotionEvent.ACTION_MOVE, 150, 50));
		scene.onPointerEvent(touch(MotionEvent.ACTION_MOVE, 160, 50));
		scene.onPointerEvent(touch(MotionEvent.ACTION_UP, 160, 50));
		// 250 lies outside both regions, so this down adds nothing to the list.
		scene.onPointerEvent(touch(MotionEvent.ACTION_DOWN, 250, 50));

		assertEquals(Arrays.asList("first.down0", "first.up0", "first.down1", "first.up1"), game.calls);
	}

	@Test
	public void updatedRegionsTakeNewBoundsAndReleaseHeldPointers() throws Exception {
		RecordingGame game = RecordingGame.started();
		RecordingGame.RecordingScene scene = game.first;
		scene.setRegions(1, new int[][] { { 0, 100, 0, 100 } });
		scene.onPointerEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));

		// Moves the only region away from the held pointer; the calls list is cleared after this,
		// so any release it records is left out of the comparison.
		scene.updateRegions(new int[][] { { 200, 300, 0, 100 } });
		game.calls.clear();
		// Neither the up nor the down at 50,50 records anything: the pointer was already released,
		// and 50 is outside the new bounds.
		scene.onPointerEvent(touch(MotionEvent.ACTION_UP, 50, 50));
		scene.onPointerEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
		scene.onPointerEvent(touch(MotionEvent.ACTION_DOWN, 250, 50));

		assertEquals(Arrays.asList("first.down0"), game.calls);
	}

	static class Counter implements Listener {
		int activations;
		public void onActivate(Widget widget) { activations++; }
		public void onKey(Widget widget, KeyEvent keyEvent) { }
		public void onMotion(Widget widget, MotionEvent motionEvent) { }
		public void onDeactivate(Widget widget) { }
	}

	private static Counter buttonOn(RecordingGame game) {
		// The touch at 50,30 falls on this button, and 300,300 falls off it.
		Button button = new Button("Go", 10, 10, 100, 50);
		button.setVisible(true);
		Counter counter = new Counter();
		button.addListener(counter);
		game.first.stage.addActor(button);
		return counter;
	}

	@Test
	public void aTapOnAButtonFiresItOnce() throws Exception {
		RecordingGame game = RecordingGame.started();
		Counter counter = buttonOn(game);

		game.engine.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 30));
		game.engine.onTouchEvent(touch(MotionEvent.ACTION_UP, 50, 30));

		assertEquals(1, counter.activations);
	}

	@Test
	public void aSlideAcrossAButtonDoesNotFireIt() throws Exception {
		RecordingGame game = RecordingGame.started();
		Counter counter = buttonOn(game);

		game.engine.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 300));
		game.engine.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 30));
		// The finger lifts off the button, so no activation follows even though the move passed
		// over it.
		game.engine.onTouchEvent(touch(MotionEvent.ACTION_UP, 300, 300));

		assertEquals(0, counter.activations);
	}

	@Test
	public void aCancelledGestureEndsTheTouch() throws Exception {
		RecordingGame game = RecordingGame.started();

		game.engine.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 30));
		game.engine.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 30));
		game.engine.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 80, 30));

		assertFalse(TouchTracker.touching);
		assertFalse(TouchTracker.dragging);
	}
}
