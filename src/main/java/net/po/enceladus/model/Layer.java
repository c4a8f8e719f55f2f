/*
 * Holds a named group's visibility and input flags, option prefixes, a map from event name to a
 * list of meshes, and bounds set to extremes so that any real value replaces them.
 */
package net.po.enceladus.model;

import java.util.ArrayList;
import java.util.HashMap;

public class Layer{
	public boolean visible = false;
	public boolean selected = false;
	public boolean pressed = false;
	public boolean focused = false;
	public boolean hovered = false;
	
	private HashMap listeners = new HashMap();
	public float minX = Float.MAX_VALUE; 
	public float minY = Float.MAX_VALUE;
	public float minZ = Float.MAX_VALUE;
	public float maxX = -Float.MAX_VALUE;
	public float maxY = -Float.MAX_VALUE;
	public float maxZ = -Float.MAX_VALUE;

	public static int instanceCount = 0;
	public String name;
	public String[] options;
	
	public Layer(String name, String option, boolean visible){
		this.name = name;
		this.options = new String[]{option};
		this.visible = visible;
	}
	
	/**
	 * Returns the first option that is a prefix of input, or null if none matches; indexOfOption
	 * uses the same test and returns the position instead.
	 */
	public String findOption(String input){	
		for(int i = 0; i < options.length; i++){
			if(input.startsWith(options[i])) return options[i];
		}
		
		return null;
	}
	
	/**
	 * The list for an event is created on first use; adding the same mesh twice stores it twice.
	 */
	public void addListener(String eventName,Mesh mesh){
		ArrayList list = (ArrayList) listeners.get(eventName);
		if(list == null){
			list = new ArrayList();
			listeners.put(eventName,list);
		}
		list.add(mesh);
	}
	
	public boolean isVisible(){
		return visible;
	}
	
	public int indexOfOption(String input){
		for(int i = 0; i < options.length; i++){
			if(input.startsWith(options[i])) return i;
		}
		return -1;
	}

	public HashMap getListeners() {
		return listeners;
	}

	public boolean isSelected() {
		return selected;
	}
	
	public boolean isPressed(){
		return pressed;
	}	

}
