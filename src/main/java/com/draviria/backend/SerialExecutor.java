/*
 * Queues server tasks and runs them one at a time on a single background thread. execute() adds
 * each request to the tasks deque or, with batching enabled, merges it into the last
 * BatchServerTask when that batch accepts it. The request that arrives while nothing is active
 * schedules a run after a delay. The worker waits while forced batch mode is on, may sleep, and
 * then drains the queue in executeAll(). The tasks and active fields are guarded by synchronizing
 * on tasks, pause() and resume() coordinate through pauseLock, and forced batch mode through
 * forcedBatchModeLock.
 */
package com.draviria.backend;

import com.cedarsoftware.util.io.android.MyDeque;
import com.cedarsoftware.util.io.android.MyLinkedList;
import com.draviria.Log.Log;
import com.draviria.util.CircularBuffer;
import com.draviria.util.Config;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SerialExecutor
{
	/**
	 * Lazily created singleton; getExecutor is synchronized, so only one instance is built.
	 */
	private static SerialExecutor executor;
	private static String TAG = "SERIAL_EXECUTOR";
	/**
	 * Number of queued entries. It rises when a new entry is pushed and falls when executeAll
	 * takes one; a request that joins an existing batch does not change it.
	 */
	private int queueLength = 0;
	private boolean forcedBatchMode = false;
	private boolean singleURLMode = false;
	private Object forcedBatchModeLock = new Object();
	private boolean isPaused = false;
	private Object pauseLock = new Object();
	
	/**
	 * Set by notifyGameExit; GameServer checks it after its retries run out, pauses, and then
	 * clears it.
	 */
	public boolean gameExiting = false;
	private ExecutorService executorService = null;
	private SerialExecutor()
	{
		// With a single worker thread, runs submitted by startExecution never overlap.
		executorService = Executors.newSingleThreadExecutor();
    }

	public synchronized static SerialExecutor getExecutor()
	{
		if(executor == null)
			executor = new SerialExecutor();
		
		return executor;
	}

    /**
     * Blocks the caller until resume() clears isPaused; the while loop waits again after a
     * spurious wakeup. A call made while already paused returns at once.
     */
    public void pause()
    {
        if(isPaused == false)
        {
            isPaused = true;
            synchronized (pauseLock)
            {
                try
                {
                    Log.e("QUILLAN", "Before wait");
                    while(isPaused)
                        pauseLock.wait();
                    Log.e("QUILLAN", "After wait");
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Wakes one paused thread; when shouldRetry is true, the static shouldRetry flag is set as
     * well.
     */
    public void resume(boolean shouldRetry)
    {
        if(isPaused)
        {
            synchronized (pauseLock)
            {
                try {
                    if(shouldRetry)
                        SerialExecutor.shouldRetry = true;
                    pauseLock.notify();
                } catch (NullPointerException e) {
                }
                isPaused = false;
            }
        }
    }

    /**
     * In single URL mode every later request becomes its own batch; forced batch mode is turned
     * off too, which wakes a waiting worker.
     */
    public void enableSingleUrlBatchMode(){
    	this.singleURLMode = true;
    	disableForcedBatchMode();
    }
    
    public void disableSingleUrlBatchMode(){
    	this.singleURLMode = false;
    }
    
    public void enableForcedBatchMode() 
    {
        this.forcedBatchMode = true;
        this.singleURLMode = false;
    }
    
    /**
     * Wakes a thread waiting on the forced batch mode lock
     */
    public void disableForcedBatchMode()
    {
        this.forcedBatchMode = false;
        synchronized (tasks)
        {
        	// The last entry is taken out, cleared of forced batch mode, and pushed back, so
        	// executeAll no longer stops at it.
        	if(!tasks.isEmpty())
        	{
        		BaseServerTask task = tasks.removeLast();
        		task.setForcedBatchMode(false);
        		tasks.push(task);
        	}
        }
        synchronized (forcedBatchModeLock)
        {
            // Wakes the worker blocked in the wait loop of createWrapper, which then rechecks
            // forcedBatchMode and finds it false.
            forcedBatchModeLock.notify();
        }
    }
	
	/**
	 * Empty here; execute() calls it before queuing each request.
	 */
	protected  void removeRedundantTasks(final BaseServerTask serverTask){}

    public void execute(final ServerTask request)
    {
        // Each request is recorded with its timestamp in the 100-entry history before it is
        // queued.
        executedHistory.add(System.currentTimeMillis()+" "+request.serverRequest.url);
        boolean startTaskNow = false;

        // Remove redundant task
        removeRedundantTasks(request);

        synchronized(tasks)
        {
            // Only the request that finds nothing active starts a run. Later requests just join
            // the queue and are picked up by the executeAll loop that is already running.
            if(active == null)
            {
                active = request;
                startTaskNow = true;
            }
            if(Config.BATCHING_ENABLED)
            {
                if (!tasks.isEmpty()) {
                    BaseServerTask lastTask = tasks.removeLast();
                    // With batching on, every entry queued through batchUpTask is a
                    // BatchServerTask, which this cast depends on.
                    batchUpTask((BatchServerTask) lastTask, request);
                } else {
                    batchUpTask(null, request);
                }
            }
            else
            {
                tasks.push(request);
                alterQueueSize(1);
            }
        }

        if(startTaskNow)
            startExecution(Config.WAIT_TIME_TO_SEND_FIRST_BATCH_REQUEST);
    }
    
    private void batchUpTask(BatchServerTask lastTask, ServerTask task)
    {
    	// A new batch is started when single URL mode is on, the queue was empty, or the last
    	// batch refuses the request; the removed last batch is pushed back first. Otherwise the
    	// request joins the last batch.
    	if(singleURLMode || lastTask == null || !lastTask.canAddRequestToBatch(task.serverRequest))
    	{
			if(lastTask != null)
				tasks.push(lastTask);
    		lastTask = new BatchServerTask(task.serverRequest);
    		// A new batch takes on the current forced batch and single URL modes.
    		lastTask.setForcedBatchMode(forcedBatchMode);
    		lastTask.setSingleURLMode(singleURLMode);
    		tasks.push(lastTask);
			alterQueueSize(1);
    	}
    	else
    	{
    		lastTask.setForcedBatchMode(forcedBatchMode);
    		lastTask.addRequestToBatch(task.serverRequest);
        	tasks.push(lastTask);
    	}
    }
    
    private Runnable createWrapper(final long sleepTime)
    {
    	return new Runnable()
    	{
            public void run() 
        	{
            	long sleepTimeToSend = 0;
            	long timeSpentBeforeStartOfExecution = System.currentTimeMillis();
    			// While forced batch mode is on, the worker waits here until
    			// disableForcedBatchMode notifies it.
    			if(forcedBatchMode)
        		{
    				synchronized (forcedBatchModeLock)
    				{
    					try 
		        		{
    						while(forcedBatchMode)
    							forcedBatchModeLock.wait();
		        		} 
		        		catch (InterruptedException e) 
		        		{
		        		}
        			}
                }
    			long timeSpentAfterStartOfExecution = System.currentTimeMillis();
            	try 
            	{
            		// Example: with sleepTime 500 and 200 ms spent waiting, the worker sleeps 300
            		// ms; the sleep is skipped when two or more tasks are queued.
            		sleepTimeToSend = sleepTime - (timeSpentAfterStartOfExecution - timeSpentBeforeStartOfExecution);
            		if(sleepTimeToSend > 0 && tasks.size() < 2)
            		Thread.sleep(sleepTimeToSend);
				} 
            	catch (Exception e) 
            	{
				Log.e(TAG, " exection while sleeping", e);
				}
            	// Runs on the worker thread after any waiting and sleeping, so queued requests are
            	// sent together in one drain.
            	executeAll();
			}
        };
    }

    protected void startExecution(final long sleepTime)
	{
        Runnable runnable = createWrapper(sleepTime);
        executorService.execute(runnable);
	}

    public void startForceSync()
    {
        startExecution(0);
    }

    /**
     * Synchronized so that a flush on the caller's thread and a run on the worker never drain at
     * the same time. Each entry is taken under the tasks lock but run outside it, so execute() can
     * keep queuing meanwhile. The loop stops on an empty queue, or at a head entry in forced batch
     * mode, which is left in place with active set to null so the next execute() starts a new run.
     */
    protected synchronized void executeAll()
    {
        BaseServerTask task;
        while(true) {
            synchronized(tasks)
            {
                task = null;
                if(tasks.isEmpty())
                    active = null;
                else {
                    active = tasks.removeFirst();
                    if (active.isForcedBatchMode()) {
                        tasks.addFirst(active);
                        active = null; //reset the state as at the start
                        break;
                    }
                    task = active;
                    alterQueueSize(-1);
                }
            }
            if(task != null)
                task.executeTask();
            else
                break;
        }
    }

    /**
     * Has no lock of its own; each caller holds the tasks lock.
     */
    private void alterQueueSize(int val)
    {
        queueLength = queueLength + val;
    }

    public int getPendingActions() {
        return queueLength;
    }

    /**
     * Returns up to the last count entries: with 100 stored and count 10, index is 90 and entries
     * 90 to 99 come back. A count above the size gives every entry.
     */
    public List<String> getExecutedHistory(int count)
    {
        int index = executedHistory.size() - count;
        if(index < 0)
            index = 0;
        return executedHistory.toList().subList(index, executedHistory.size());
    }

    public static boolean shouldRetry = false;

    /**
     * Sets the flag on the singleton, so the next time GameServer runs out of retries it pauses
     * the calling thread.
     */
    public void notifyGameExit()
    {
        if(executor!=null)
            executor.gameExiting = true;
    }

    public void flushPendingActions()
    {
        flushPendingActions(false);
    }

    public void flushPendingActions(boolean saveData)
    {
        // Without saveData, the pending tasks are dropped and the count is reset. With saveData,
        // the remaining tasks run on the calling thread, once a run on the worker has finished.
        if(!saveData)
        {
            synchronized (tasks)
            {
                tasks.clear();
                queueLength = 0;
            }
        }
        else
        {
            executeAll();
        }
    }

    public String getCurrentTaskData()
    {
        // Copies the field into a local, so the type checks and the read that follows all see the
        // same task; returns "" when nothing is active.
        BaseServerTask active = this.active;
        if(active!=null)
        {
            if(active instanceof BatchServerTask)
            {
                return ((BatchServerTask) active).getBatchUrlData();
            }
            if(active instanceof ServerTask)
            {
                return ((ServerTask) active).serverRequest.url;
            }
        }
        return "";
    }

    /**
     * Also serves as the lock for itself, active and queueLength.
     */
    final MyDeque<BaseServerTask> tasks = new MyLinkedList<BaseServerTask>();
    BaseServerTask active;
    /**
     * Keeps only the latest 100 entries.
     */
    private CircularBuffer<String> executedHistory = new CircularBuffer<String>(100);
}
