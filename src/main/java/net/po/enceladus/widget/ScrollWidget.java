/*
 * A horizontal selector over the menu's entries. Keys, taps on either half of the area, and drags
 * all go through advance, which moves currentIndex by one step, wraps it at both ends and skips
 * entries of type 1. Advance is rate-limited by scrollDelay against GameEngine.deltaTime, and each
 * step notifies listeners. SelectItem sets the index directly, without notifying.
 */
package net.po.enceladus.widget;

import android.view.KeyEvent;
import android.view.MotionEvent;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.core.GameEngine;
import net.po.enceladus.core.ResourceCache;
import net.po.enceladus.model.Font;
import net.po.enceladus.render.ImageSprite;
import net.po.enceladus.render.group.LabelRenderer;

public class ScrollWidget extends Menu{
	public Button leftIcon = null;
	public Button rightIcon = null;
	public long lastScrollTime;
	
	public float downX = -1;
	public float downY = -1;
	public Font font = null;
	public float swipeThreshold = 40;
	public int scrollDelay = 10;
	public int currentIndex = 0;
	public int lastIndex = 0;
	/** Height of the item text; touches and icons cover it where it is taller than the widget. */
	public float itemHeight = 0;

	public ScrollWidget(int titles, int px, int py, float width, float height) {
		super(titles, width,height);
		this.setFocusable(true);
		this.posX = px;
		this.posY = py;
		this.renderer = LabelRenderer.INSTANCE;
		this.width = width;
		this.font = ResourceCache.getActive();
	}
	
	private void advance(int step){
		// A step is taken only when now is at least lastScrollTime + scrollDelay; with delay 10
		// and last 5, now must reach 15.
		long now = (long)GameEngine.deltaTime;
		if(this.lastScrollTime <= now-scrollDelay){
			this.lastScrollTime = now;
			this.lastIndex = currentIndex;
			this.currentIndex +=step;
			// Wraps −1 to the last entry and length to 0; at least one entry must have a type
			// other than 1, or the skipping loop cannot stop.
			if(this.currentIndex<0) this.currentIndex = this.buttons.length-1;
			if(this.currentIndex>=this.buttons.length) this.currentIndex = 0;
			while(this.buttonTypes[this.currentIndex]==1){
				this.currentIndex +=step;
				if(this.currentIndex<0) this.currentIndex = this.buttons.length-1;
				if(this.currentIndex>=this.buttons.length) this.currentIndex = 0;
			}
			this.notifyListeners(this);
		}
	}
	
	/**
	 * The match ignores case, and the last matching entry wins; lastIndex is set equal so no
	 * change is recorded, and no match leaves the index as it was.
	 */
	public void selectItem(String name){
		for(int i = 0; i < buttons.length; i++){
			if(name.toLowerCase().equals(buttons[i].getText().toLowerCase())){
				this.currentIndex = i;
				this.lastIndex = currentIndex;
			}
		}
	}
	
	/**
	 * Replaces any earlier left icon with a new button that has empty text.
	 */
	public void setLeftIcon(ImageSprite left){
		this.leftIcon = new Button("");
		this.leftIcon.addAllActions(left);
	}
	
	@Override
	public boolean onKeyDown(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
			advance(-1);
			// Listeners are notified here whether or not advance moved, and a second time when it
			// did.
			this.notifyListeners(this);
			return true;
		}
		else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
			advance(1);
			this.notifyListeners(this);
			return true;
		}		
		return false;
	}	

	@Override
	public boolean onTouchDown(MotionEvent touch) {
		// Clearing downX means a drag is only measured from the first move after this press.
		this.downX = -1;
		this.downY = -1;
		float hh = this.height;
		if(this.itemHeight>this.height) hh = this.itemHeight;
		// The left half of the area steps back and the right half steps forward. The height used
		// is itemHeight when that is larger.
		if(touch.getX()>= this.posX && touch.getX()<=this.posX+this.width*0.5f && touch.getY()>=this.posY && touch.getY()<=this.posY+hh){
			// A tap exactly on the midpoint meets both tests; the second advance is throttled
			// unless scrollDelay is 0 or less.
			advance(-1);
		}
		if(touch.getX()>=this.posX+this.width*0.5f && touch.getX()<=this.posX+this.width && touch.getY()>=this.posY && touch.getY()<=hh+this.posY){
			advance(1);
		}
		
		return true;
	}
	
	public void addItem(int index, String name){
		setLabel(index, name);
	}

	public void setFontSize(float size){
		this.itemHeight = size;
	}

	public void setSwipeThreshold(float threshold){
		this.swipeThreshold = threshold;	
	}

	public void setRightIcon(ImageSprite right){
		this.rightIcon = new Button("");
		this.rightIcon.addAllActions(right);
	}

	@Override
	public boolean onKeyUp(KeyEvent key) {
		return false;
	}

	@Override
	public boolean onTouchMove(MotionEvent touch) {
		if(this.state == 1 && this.downX>=0){
			// Each move is compared with the previous move, not with the press; on a 1080-wide
			// surface the finger must travel more than 108 pixels between events.
			if(touch.getX()>this.downX+EngineSettings.surfaceWidth*0.10f) advance(1);
			else if (touch.getX()<this.downX-EngineSettings.surfaceWidth*0.10f) advance(-1);
		}
		this.downX = touch.getX();
		this.downY = touch.getY();
		return true;
	}

	@Override
	public boolean onTouchUp(MotionEvent touch) {
		this.downX = touch.getX();
		this.downY = touch.getY();
		return true;
	}

	@Override
	public boolean onTouchCancel(MotionEvent touch) {
		return false;
	}
	
	public String getCurrentName(){
		// currentIndex must lie inside buttons; it is kept there by advance and selectItem.
		return buttons[this.currentIndex].getText();
	}

}
