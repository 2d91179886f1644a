/*
 * Caches epoch-second values for named date strings held in public fields of a parent object. Keys
 * are registered up front with null values. getValue parses a field on first request and stores
 * the result, so later calls skip reflection.
 */
package com.draviria.animaltown.util;

import java.util.Date;
import java.util.HashMap;

public class StringToEpochMap extends HashMap<String, Long> {

	Object parent;
	
	public StringToEpochMap(Object parent, String...initialKeys) {
		this.parent = parent;
		for(String key : initialKeys) {
			this.put(key, null);
		}
	}

	public long getValue(String key) {
		// Unregistered keys give -1. A null value means the key is registered but not parsed yet.
		if(!this.containsKey(key)) return -1;
		if(this.get(key) != null) return this.get(key);
		
		try {
			// The key must name a public String field of the parent, or the call fails into the
			// catch below.
			String dateString = (String) this.parent.getClass().getField(key).get(this.parent);
			if(dateString == null) {
				this.put(key, 0L);
				return this.get(key);
			}
			// Date.parse returns milliseconds; dividing by 1000 stores seconds.
			long timeInMillis = Date.parse(dateString);
			timeInMillis /= 1000;
			
			this.put(key, timeInMillis);
			return this.get(key);
		} catch (Exception e) {
			e.printStackTrace();	
			// A failure caches 0, so the field is never read again for that key.
			this.put(key, 0L);			
			return this.get(key);			
		}
	}
}
