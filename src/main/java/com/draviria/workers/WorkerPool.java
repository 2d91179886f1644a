/*
 * Keeps one lazily created pool that runs CustomRunnable tasks one at a time on a single
 * background thread. setRunnable appends a task and wakes that thread, which waits on the queue's
 * monitor while the queue is empty. It runs the head task, passes the output to the listener, and
 * only then removes the task, so tasks finish in submission order. isDone stays false while a task
 * runs, and disposeOnFinish clears the queue and interrupts the thread.
 */
package com.draviria.workers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkerPool
{	
	public static WorkerPool worker = null;

	public static boolean isGameExited = false;
	
	private ExecutorService workerService = null;
	
	private List<CustomRunnable> runnableQ = new ArrayList<CustomRunnable>();
			
	public WorkerPool()
	{
		this.workerService = Executors.newSingleThreadExecutor();
		// The executor's only thread is taken by this endless loop, so tasks reach it only through
		// runnableQ.
		this.workerService.execute(createWrapper());
	}
	
	public static synchronized WorkerPool getInstance()
	{
		if(worker == null)
			worker = new WorkerPool();
		
		return worker;
	}
	
	private Runnable createWrapper()
	{
		Runnable run = new Runnable() 
		{
			public void run() 
			{
				while(true)
				{
					CustomRunnable runner = null;
					
					synchronized (runnableQ) 
					{
						if(runnableQ.size() > 0)
						{
							runner = runnableQ.get(0);
						}
						
						if(runner==null)
						{
							try {
								// wait releases the monitor; after a wakeup or an interrupt the
								// loop reads the head again rather than assuming a task arrived.
								runnableQ.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					
					if(runner==null)
					{
						continue;
					}
					try {
						// The task runs outside the monitor, so setRunnable can keep enqueuing
						// meanwhile.
						runner.run();
					}
					
					catch(Throwable e)
					{				
						if(isGameExited)
						{
							
						}else
							e.printStackTrace();

					}finally {
						// The listener is called even when run throws, with whatever output was
						// set before the failure, possibly null.
						if (runner.getListener() != null) {
							runner.getListener().finish(runner.getOutput());
						}

						// the task stays at the head of the queue until it has finished
						synchronized (runnableQ) {
							// The check matters because clear or disposeOnFinish may have emptied
							// the queue during the run.
							if (runnableQ.size() > 0) {
								runnableQ.remove(0);
							}
						}
					}
				}				
			}
		};
	
		return run;
	}
	
	public void setRunnable(final CustomRunnable run)
	{

		synchronized (runnableQ) 
		{
			runnableQ.add(run);

			// notify is enough because only the one pool thread ever waits on this monitor.
			runnableQ.notify();
			System.out.println("WORKERPOOL: runnableQ notified");
		}				
	}
	
	public boolean isDone()
	{
		return runnableQ.size() == 0;
	}
	
	public void clear() {
		synchronized (runnableQ) {
			runnableQ.clear();
		}		
	}
		
	public static void disposeOnFinish()
	{
		isGameExited = true;
		if(worker!=null)
		{
			
			worker.runnableQ.clear();
			
			worker.workerService.shutdownNow();
		}
	}
}
