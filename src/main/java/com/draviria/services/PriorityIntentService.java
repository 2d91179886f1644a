package com.draviria.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.receiver.NetworkStatus;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

/**
 *  
 * Service class which queues up the download intents and downloads in serial based on priority of download requests.
 * 
 * The priority of a download intent is read from the KEY_PRIORITY extra; it defaults to 0 when missing.
 * 
 * ObjectMap<String, FifoEntry> urlMessageMap is used to confirm uniqueness of download requests and reshuffle queue in case requestor changes priority.
 */
public abstract class PriorityIntentService extends Service {
	/** Highest priority used to demand high priority of download requests. */
	public static final int PRIORITY_ON_DEMAND = 100;
		
	/** Used for low priority messages. */
	public static final int PRIORITY_NORMAL = 0;
		
	public static String DOWNLOAD_TASK_TYPE = "downloadTaskType";
	/** Key used to give priority to the download task. */
	public static final String KEY_PRIORITY = "kiwi_intent_priority";
	
	private final int DEFAULT_DOWNLOAD_PAUSE_TIME = 600;
	
	/** State variable */
	protected static ServiceState state = ServiceState.RUNNING;
	
	/** Variable to pause between each download */
	protected static int pauseTimeInMillis = 600;
	
	/** PriorityQueue variable to store messages based on the priority order Higher the Priority message has highest order */
	protected static PriorityBlockingQueue<FifoEntry> priorityMsgQueue = null;
	
	/** Map variable used to reshuffle the queue based on request priority. key : url tail , value:message*/
	protected ObjectMap<String, FifoEntry> urlMessageMap;
	
	protected boolean networkAvailable;
	protected IntentFilter networkStateChangedFilter;
	protected BroadcastReceiver networkChangeListener; 
	
	protected enum ServiceState{
		EXIT(11), PAUSE(12), RUNNING(13);
		
		private int val;
		
		ServiceState(int val) {
			this.val = val;
		}
		
		private int getValue(){
			return val;
		}
	};
	
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	private String mName;
    protected volatile Looper mServiceLooper;
    protected volatile ServiceHandler mServiceHandler;
    private boolean mRedelivery;


    private final class ServiceHandler extends Handler{
    	
    	public ServiceHandler(Looper looper){
    		super(looper);
    	}


		@Override
		public void handleMessage(Message msg) {
			// Runs once per RUNNING message sent by onStart, so each message handles at most one
			// queued intent; messages beyond the queue size return early.
			Log.d("DOWNLOADDEBUG", "handleMessage called intentsInQueue: " + priorityMsgQueue.size() + "state: " + state.name());
			switch(state){
				case PAUSE:
					try {
						// A message taken while paused is consumed after blocking the worker
						// thread for five seconds; the intent stays queued and runs again only
						// when a resume sends new RUNNING messages.
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return;
				case EXIT:
					return;
			}
			
			if(priorityMsgQueue.size() == 0){
				return;
			}
			
			// When the network is down the service switches itself to EXIT, so later messages are
			// dropped until a resume intent sets RUNNING again.
			if (!isNetworkAvailable()) {
			  state = ServiceState.EXIT;
			  Log.d("DOWNLOADDEBUG", "Network not available intentsInQueue: " + priorityMsgQueue.size() + "state: " + state.name());
			  return;
			}
			Message message =null;
            String fileName = null;
			try{
			    // take() cannot block here because the size was checked above, and only this
			    // handler thread removes entries apart from a reshuffle in onStart.
			    message = priorityMsgQueue.take().getEntry();
                Intent intent = ((Intent) message.obj); 
                fileName = intent.getStringExtra(DownloadTask.LOCAL_FINAL_FILE_NAME); 
                // This null check comes after the getStringExtra call above, so a null intent has
                // already thrown and been swallowed by the catch below.
                if(intent != null){
                    Log.d("DOWNLOADDEBUG", "dequeued: " + intent.getStringExtra(DownloadTask.LOCAL_FINAL_FILE_NAME));
                }

                final String urlTail = intent.getStringExtra(DownloadTask.URL_TAIL);  
                // Removing the url tail before handling lets a repeat request for the same url be
                // enqueued again while this download runs.
                synchronized (urlMessageMap) {
                    urlMessageMap.remove(urlTail);
                }
			} catch(Exception e){
			    // Any failure while dequeuing drops the entry silently; the message is not
			    // recycled and the intent is never handled.
			    return;
			}
            
            onHandleIntent((Intent)message.obj);
            Log.d("DOWNLOADDEBUG","handle intent called for fileName: " + fileName + " time: "+System.currentTimeMillis());
            // Recycled only after onHandleIntent returns, because message.obj still holds the
            // intent until then.
            message.recycle();
            // pause between downloads, then restore the default pause time
            try {
                Thread.sleep(pauseTimeInMillis);
            } catch(InterruptedException e){
                e.printStackTrace();
            }
            // A caller may raise pauseTimeInMillis for one gap; it is reset so the next download
            // uses the 600 ms default again.
            pauseTimeInMillis = DEFAULT_DOWNLOAD_PAUSE_TIME;
			
		}
    }
    
	
    /**
     * Creates an IntentService.  Invoked by your subclass's constructor.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public PriorityIntentService(String name) {
        super();
        mName = name;
    }

    /** 
     * Sets intent redelivery preferences.  Usually called from the constructor
     * with your preferred semantics.
     *
     * <p>If enabled is true,
     * {@link #onStartCommand(Intent, int, int)} will return
     * {@link Service#START_REDELIVER_INTENT}, so if this process dies before
     * {@link #onHandleIntent(Intent)} returns, the process will be restarted
     * and the intent redelivered.  If multiple Intents have been sent, only
     * the most recent one is guaranteed to be redelivered.
     * 
     * <p>If enabled is false (the default),
     * {@link #onStartCommand(Intent, int, int)} will return
     * {@link Service#START_NOT_STICKY}, and if the process dies, the Intent
     * dies along with it.
     */
    public void setIntentRedelivery(boolean enabled) {
        mRedelivery = enabled;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One worker thread serializes every download, so priority decides only which queued
        // intent runs next, never concurrency.
        HandlerThread thread = new HandlerThread("IntentService[" + mName + "]");
        thread.start();
        state = ServiceState.RUNNING;

        // The queue is static and survives a destroy and re-create, so it is built only once; 100
        // is its initial capacity, not a limit.
        if(priorityMsgQueue == null){
        	priorityMsgQueue = new PriorityBlockingQueue<FifoEntry>(100);
        } 
        
        // The map is per instance while the queue is static, so after a re-create the map starts
        // empty even if the queue was not.
        urlMessageMap = new ObjectMap<String, FifoEntry>();
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
        
        networkStateChangedFilter = new IntentFilter();
        networkStateChangedFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeListener = new NetworkStatus();
        registerReceiver(networkChangeListener, networkStateChangedFilter);
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        // onStart can be reached before onCreate has built the queue, so it is created here as
        // well.
        if(priorityMsgQueue  == null)
        {
        	priorityMsgQueue = new PriorityBlockingQueue<FifoEntry>(100);
        }
    	
    	if(isIntentType(intent, DownloadTask.DownloadTaskType.EXIT)){
    		Log.d("DOWNLOADDEBUG", "Service exit called ..... ");
    		Message msg = mServiceHandler.obtainMessage();
            msg.what = ServiceState.EXIT.getValue();
            // State is set before the message is posted so that RUNNING messages already queued
            // return at once instead of dequeuing.
            state = ServiceState.EXIT;
            mServiceHandler.sendMessageAtFrontOfQueue(msg);
    		return;
    	} else if(isIntentType(intent, DownloadTask.DownloadTaskType.PAUSE)){
    		Log.d("DOWNLOADDEBUG", "Service pause called ..... ");
    		state = ServiceState.PAUSE;
    		return;
    	} else if(isIntentType(intent, DownloadTask.DownloadTaskType.RESUME)){
    		Log.d("DOWNLOADDEBUG", "Service resume called ..... ");

    		state = ServiceState.RUNNING;
    		
    		// Pending control messages are dropped, then one RUNNING message is posted per queued
    		// intent so each paused or skipped entry gets a handler pass.
    		mServiceHandler.removeMessages(ServiceState.EXIT.getValue());
    		mServiceHandler.removeMessages(ServiceState.PAUSE.getValue());
    		for(int i=0; i<priorityMsgQueue.size(); i++){
    			mServiceHandler.sendEmptyMessage(ServiceState.RUNNING.getValue());
    		}
    		return;
    	}
    	
    	Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        
        try {
            // getExtras() is null when the intent has no extras; the catch then falls back to
            // priority 0. A missing key also yields 0.
            int priority = intent.getExtras().getInt(KEY_PRIORITY);
            msg.arg2 = priority;
        } catch (Exception e) {
            msg.arg2 = 0;//default priority
        }
        
        String fileName = intent.getStringExtra(DownloadTask.LOCAL_FINAL_FILE_NAME);
        final String urlTail = intent.getStringExtra(DownloadTask.URL_TAIL);
         
       Log.d("DOWNLOADDEBUG", "New intent for urlTail " + urlTail + " priority" + msg.arg2);
 
       FifoEntry newEntry = new FifoEntry(msg);
       // Deduplicates by url tail: a repeat with equal or lower priority is ignored, a higher one
       // replaces the queued entry.
       synchronized (urlMessageMap) {
       FifoEntry entry = urlMessageMap.get(urlTail);
        if (entry == null){
            Log.d("DOWNLOADDEBUG", "enqueued urlTail " + urlTail);
            priorityMsgQueue.put(newEntry);
            urlMessageMap.put(urlTail, newEntry);
            mServiceHandler.sendEmptyMessage(ServiceState.RUNNING.getValue());
            return;
        }
        Log.d("DOWNLOADDEBUG", "Already present " + urlTail+" urltail.");
        if (entry.getEntry().arg2 < msg.arg2) {
            Log.d("DOWNLOADDEBUG", "Reshuffling the queue as priority is more");
            // A PriorityBlockingQueue cannot re-sort an element in place, so the old entry is
            // removed and the new one inserted.
            priorityMsgQueue.remove(entry);
            urlMessageMap.remove(urlTail);
            priorityMsgQueue.put(newEntry);
            urlMessageMap.put(urlTail, newEntry);
            mServiceHandler.sendEmptyMessage(ServiceState.RUNNING.getValue());
            return;
        }  
       }
    }
    
    public static void printMsgQueue()
    {
        Log.d("DOWNLOADDEBUG", "Size of queue : " + priorityMsgQueue.size());
        for(FifoEntry fifoObj : priorityMsgQueue)
        {
          Message msg = fifoObj.getEntry();
          Log.d("DOWNLOADDEBUG", "urlTail: " +  ((Intent) msg.obj).getStringExtra(DownloadTask.URL_TAIL) + " priority: " +  msg.arg2); 
        }
    }
    
    private static final class MsgComparator implements Comparator<Message>{
        @Override
        public int compare(Message msg1, Message msg2) {
            // Larger arg2 sorts first. Subtraction stays correct for the 0 to 100 range used here
            // but can overflow for extreme ints.
            return msg2.arg2-msg1.arg2;
        }
    }

    /**
     * Checks for the type of download event, which initiated download request Download RESUME, PAUSE, EXIT.
     * 
     * @param intent
     * @param eventType
     * @return boolean
     */
    protected boolean isIntentType(Intent intent, DownloadTask.DownloadTaskType eventType) {
        // Throws if the intent has no extras or no task type, so every intent sent to this service
        // must carry DOWNLOAD_TASK_TYPE.
        String taskType = intent.getExtras().getString(DOWNLOAD_TASK_TYPE);
        if (taskType.equals(eventType.toString())) {
            return true;
        }
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // With START_REDELIVER_INTENT only the last intent is redelivered; the rest of the
        // in-memory queue is lost if the process dies.
        return mRedelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }
    
    protected abstract void onHandleIntent(Intent intent);

    @Override
    public void onDestroy() {
        Log.d("DOWNLOADDEBUG", "destroy called for intentservice");
        // Reset so that a later onCreate starts processing rather than staying in EXIT or PAUSE.
        state = ServiceState.RUNNING;
        
        // Messages are recycled before clear() because the queue is static and would otherwise
        // keep them for the next instance.
        for(FifoEntry entry : priorityMsgQueue){
        	entry.getEntry().recycle();
        }
        priorityMsgQueue.clear();
        mServiceLooper.quit();
        unregisterReceiver(networkChangeListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    public static void resumeDownloadmanager(Context ctx){
		DownloadTask resumeIntent = new DownloadTask(ctx, DownloadTask.DownloadTaskType.RESUME);
    	try{
    		ctx.startService(resumeIntent);
    	} catch(Exception e){
    	}
    }
    
    /**
     * Call made to stop the download manager if user alters the settings.
     */
    public static void exitDownloadManager(){
        // Only the flag changes; no message is posted, so the worker stops at its next handled
        // message.
        state = ServiceState.EXIT;
    }
}
