/*
 * Wraps one string-to-integer HashMap; the constructor and the setter keep the map passed in by
 * reference, so changes through the getter reach the caller's map.
 */
package com.draviria.animaltown.util;

import java.util.HashMap;

public class MapWrapper {
	public HashMap<String, Integer> mapWrapped;

	public HashMap<String, Integer> getMapWrapped() {
		return mapWrapped;
	}

	public void setMapWrapped(HashMap<String, Integer> mapWrapped) {
		this.mapWrapped = mapWrapped;
	}
	
	public MapWrapper(HashMap<String, Integer> outputPairs){
		this.mapWrapped = outputPairs;
	}
	
	
}
