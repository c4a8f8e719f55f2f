/*
 * Keeps one static summary of a single-finger gesture from unmasked actions: down records the
 * start, move sets dragging and computes offsets, and up or cancel clears the flags and deltas.
 */
package net.po.enceladus.core;

import android.view.MotionEvent;

public class TouchTracker {
	
	public static boolean touching = false;
	public static boolean dragging = false;
	public static float touchX,touchY;
	public static float startX, startY;
	public static float prevX, prevY;
	public static float deltaX, deltaY;
	public static float dragDeltaX, dragDeltaY;
	
	
	public static void onTouch (MotionEvent event) {
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touching = true;
				touchX = event.getX();
				touchY = event.getY();
				startX = touchX;
				startY = touchY;
			break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touching = false;
				dragging = false;
				dragDeltaX = 0f;
				dragDeltaY = 0f;
				deltaX = 0f;
				deltaY = 0f;
				
			break;
			case MotionEvent.ACTION_MOVE:
				dragging = true;
				touchX = event.getX();
				touchY = event.getY();
				// deltaX/Y measure from the start and dragDeltaX/Y from the previous event: a down
				// at (10,10) and a move to (15,12) give 5,2 for both, and a further move to
				// (18,12) gives delta 8,2 and drag delta 3,0.
				deltaX = touchX - startX;
				deltaY = touchY - startY;
				dragDeltaX = touchX - prevX;
				dragDeltaY = touchY - prevY;
			break;
		}
		
		// prev is updated after every event, including actions that match no case.
		prevX = touchX;
		prevY = touchY;
		
	}
		
}
