/*
 * Describes a task that carries an operation type, an optional input list, an output slot and a
 * listener, and also holds one static queue of plain Runnables shared by the whole process.
 * setRunnable adds to that queue under a lock, and each runQ call runs at most the head entry. run
 * is empty, so subclasses supply the work; WorkerPool calls run, then hands getOutput to the
 * listener.
 */
package com.draviria.workers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class CustomRunnable implements Runnable
{
    public enum OpType
    {
        GENERAL,
        POPUP_LOAD, 
        PLAYER_SEGMENT;	
    }
    
    
   
    /**
     * Entries leave in insertion order, one per runQ call.
     */
    private static volatile List<Runnable> runnableQ = new ArrayList<Runnable>();
    
    private static ReentrantLock qLock = new ReentrantLock();
 
    public static volatile boolean isGameExited = false;
		
	private OpType opType = null;
	private WorkerListener listener=null;
	private Object outputObj = null;
	public List<Object> intputObjList = null;
	
	public CustomRunnable()
	{
		
	}
	
	public CustomRunnable(OpType _opType,WorkerListener _listener)
	{
		this.opType = _opType;
		this.listener = _listener;
	}
	
	public CustomRunnable(OpType _opType,List<Object> input,WorkerListener _listener)
	{
		this.opType = _opType;
		this.intputObjList = input;
		this.listener = _listener;
	}

	public CustomRunnable(List<Object> input)
	{
		this(OpType.GENERAL, input, null);
	}

	public WorkerListener getListener()
	{
		return listener;
	}
	
	public OpType getOpType()
	{
		return this.opType;
	}
	
	public Object getOutput()
	{
		return outputObj;
	}
	
	public void setOutput(Object obj)
	{
		this.outputObj = obj;
	}
	
	public void run()
	{		
	}
	
	public static void setRunnable(final Runnable run)
	{    	
		// Enqueuing clears the exit flag, so a later failure in runQ is rethrown again.
		isGameExited=false;
		qLock.lock();
		try{
			if(runnableQ == null){
				runnableQ = new ArrayList<Runnable>();
			}
			
			runnableQ.add(run);
		}
		finally{
			qLock.unlock();
		}
	}
	
	public static void runQ()
	{
		if(runnableQ.size()>0) {
			// tryLock rather than lock: if setRunnable holds the lock, this call returns without
			// running anything, and the task waits for the next call.
			if (qLock.tryLock()) {
				try {
					// The task is removed before it runs, so a failing task is never retried; it
					// runs while the lock is held, so setRunnable on another thread blocks until
					// it returns.
					runnableQ.remove(0).run();
				} catch (Throwable e) {
					// failures are ignored once the game has exited
					if (isGameExited) {

					} else
						throw new RuntimeException(e);

				} finally {
					qLock.unlock();
				}
			}
		}
	}
	
	public static void disposeOnFinish()
	{
		runnableQ.clear();
	};

}
