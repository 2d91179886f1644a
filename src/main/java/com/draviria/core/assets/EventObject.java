/*
 * Base event that holds a name, optional key/value data and a handler that is asked whether debug
 * mode is on. The data comes from a comma-separated string of "key:value" pairs. Most execute
 * overloads and lifecycle hooks do nothing here. The Actor and Actor-plus-Point overloads pass the
 * event's text to debug when the handler reports debug mode.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.core.assets.utils.Point;

public class EventObject implements SkeletalAsset.IEventObject {

    private static int debugPrintCount = 0; 
	protected String name = null;
    ObjectMap<String, String> dataMap;
    protected SkeletalAsset.IEventHandler handler = null;
    
    private int debugYOffset[] = new int[]{-75, -60, -45, -30, -15, 0, 15, 30, 45, 60, 75};
    
    /**
     * Parsing "a:1,b:2" stores a→1 and b→2. A piece without a colon is skipped, and text after a
     * second colon is dropped, so "a:1:2" stores a→1.
     */
    public EventObject(String name, String data) {
    	this.name = name;
    	// With null or empty data the map is never created, and getData then returns null for any
    	// key.
    	if(data != null && !data.equals("")) {
	    	String dataArr[] = data.split(","); 
	    	for(int i = 0;i < dataArr.length; i++) {
	    		String keyValue[] = dataArr[i].split(":");
	    		if(keyValue.length > 1) {
	    			addData(keyValue[0], keyValue[1]);
	    		}
	    	}
    	}
    }
    
    public String toString() {
    	return "event:" + getName();
    }

    public String getName() {
		return this.name;
	}
    
    protected void addData(String key, String value) {
    	// The map is created lazily, so events without data allocate none.
    	if(dataMap == null) {
    		dataMap = new ObjectMap<String, String>(4);
    	}
    	dataMap.put(key, value);
    }
    
    protected String getData(String key) {
    	if(dataMap == null) {
    		return null;
    	}
    	return dataMap.get(key);
    }

    public void execute() {
    	
    }

    public void execute(Actor actor, float animationTimeInSec, float speed, float speedShift) {
    	
    }
    
    public void execute(Actor actor) {
    	// The handler must be set through setHandler before this overload runs, since it is called
    	// without a null check.
    	if(handler.isDebugModeEnabled()) {
        	debug(actor, toString());
    	}
    }
    
    public void execute(Actor actor, Point point, float animationTimeInSec) {
    	
    }
    
    public void execute(Actor actor, Point point) {
        if(handler.isDebugModeEnabled()) {
        	debug(actor, toString());
    	}
    }

    /**
     * Looping is the default, returning true.
     */
    public boolean isLooping() {
        return true;
    }

    public void markComplete() {
    	
    }

    public void reset() {
    	
    }

    public void setHandler(SkeletalAsset.IEventHandler handler) {
        this.handler = handler;
    }

    public SkeletalAsset.IEventHandler getHandler() {
		return this.handler;
	}

    protected void debug(Actor actor, String text) {
        
    }
}
