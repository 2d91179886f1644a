/*
 * Abstract base for server tasks: subclasses supply execution and a wrapper Runnable, while batch
 * and mode hooks default to off or no-op.
 */
package com.draviria.backend;

public abstract class BaseServerTask {
	public abstract void executeTask();
	
	public boolean isBatchTask() {
		return false;
	};
	
	public abstract Runnable getWrapperTask();
	public abstract void setWrapperTask(Runnable task);
	
	public  boolean isForcedBatchMode() {
		return false;
	}

	
	public void setForcedBatchMode(boolean mode) {
	}

	

	public void setSingleURLMode(boolean b) {
		
	}
}
