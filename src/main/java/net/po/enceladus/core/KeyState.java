/*
 * Static key flags indexed directly by Android key code: press marks a key held, release clears
 * held and marks it released, and reset clears only the held flags.
 */
package net.po.enceladus.core;

import android.view.KeyEvent;

import java.util.ArrayList;

public class KeyState  {
	
	/**
	 * Key codes of 1024 or more throw ArrayIndexOutOfBoundsException.
	 */
	private static boolean[] pressed = new boolean[1024];
	private static boolean[] released = new boolean[1024];
	
	private static ArrayList listeners = new ArrayList();

	
	private static KeyState instance = new KeyState();
	
	private KeyState () {
		
		
	}
	
	
	public static void reset () {
		for (int i = 0; i < pressed.length; i++) {	
			pressed[i] = false;
		}
	}
	public static void press (KeyEvent event) {
		pressed[event.getKeyCode()] = true;	
	}
	
	public static void release (KeyEvent event) {
		pressed[event.getKeyCode()] = false;	
		released[event.getKeyCode()] = true;
	}
	
	
	

	
}
