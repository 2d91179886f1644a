/*
 * Keeps a bound ServerSyncService and routes game server calls to it. The constructor binds
 * through the application context. execute queues each task in tempTasks under that deque's lock,
 * and checkAndFirePendingTasks hands the whole queue over once onServiceConnected has stored the
 * service. While unbound, most calls do nothing or return defaults. Calls that go through
 * getServerSyncService() retry the bind and throw after 15000 ms without a connection, timed by
 * serviceStartRequestTime.
 */
package com.draviria.backend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cedarsoftware.util.io.android.MyDeque;
import com.cedarsoftware.util.io.android.MyLinkedList;
import com.draviria.Log.Log;
import com.draviria.db.IGame;
import com.draviria.util.Config;

public class AndroidServerSyncManager implements ServerSyncManager
{
	static private String TAG = "AndroidServerSyncManager";
	/**
	 * Milliseconds that ensureServiceRunning allows after its first unanswered rebind before it
	 * throws a RuntimeException.
	 */
	private static int SERVICE_CONNECT_TIMEOUT = 15000;
	private ServerSyncService serverSyncService = null;
	private Context context;
	
	/**
	 * Holds tasks waiting for the service; every access is synchronized on this deque, so execute
	 * and the connect callback do not interleave.
	 */
	private final MyDeque<ServerTask> tempTasks = new MyLinkedList<ServerTask>();

	/**
	 * Zero means no rebind wait is in progress; any other value is the time of the first
	 * unanswered rebind.
	 */
	private long serviceStartRequestTime;
	/** Defines callbacks for service binding, passed to bindService() */
	private ServiceConnection mConnection = new ServiceConnection()
	{

		@Override
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			// We've bound to ServerSyncService, cast the IBinder and get
			// the ServerSyncService instance
			ServerSyncService.ServiceBinder binder = (ServerSyncService.ServiceBinder) service;
			serverSyncService = binder.getService();	
			
			Log.w(TAG, "Service is UP ... Firing/Executing Pending tasks initiated while Service was Down");
			// Drains the tasks queued while unbound, then clears the timer so a later disconnect
			// starts a fresh 15000 ms window.
			checkAndFirePendingTasks();
			serviceStartRequestTime = 0;
		}

		@Override
		public void onServiceDisconnected(ComponentName className)
		{
			serverSyncService = null;
		}
	};
	
	public AndroidServerSyncManager(Context activity)
	{
		this.context = activity;
		doBindService();
	}

	public AndroidServerSyncManager(Context activity, IGame listner_)
	{
		this.context = activity;
		// The listener is stored in a static on Config, so each construction replaces the one held
		// there.
		Config.listener = listner_;
		doBindService();
	}

	
	void doBindService()
	{
		if(serverSyncService == null)
		{
			Intent cIntent = new Intent(context.getApplicationContext(), ServerSyncService.class);
			context.getApplicationContext().bindService(cIntent, mConnection, Context.BIND_AUTO_CREATE);
		}
	}

	void doUnbindService()
	{
		// Pending work is pushed out before unbinding; both steps are skipped while the service is
		// not bound.
		forceSync();
		if(serverSyncService != null)
		{
			// Detach our existing connection.
			context.getApplicationContext().unbindService(mConnection);
		}
	}
	
	@Override
	public void forceSync()
	{
		if(serverSyncService != null) 
		{
			serverSyncService.setForcedBatchMode(false);
			serverSyncService.forceSync();
		}
	}

	@Override
	public void onDestroy()	
	{
		doUnbindService();
	}
	
	@Override
	public void syncActionWithURL(final ServerAction action, final GameServerNotifier notifier, String url, String requestData)
	{
		ServerTask.takeActionWithURL(action, notifier, url, requestData);
	}
	

	/**
	 * The task is always queued first and then sent through checkAndFirePendingTasks, so one path
	 * serves both the bound and unbound states; that call can throw once the connect timeout has
	 * passed.
	 */
	@Override
	public void execute(ServerTask task)
	{
		// wait for service to be up and then execute from here.....
		// collect all task till then
		
		synchronized (tempTasks) 
		{
			Log.d(TAG,task.serverRequest.url +" Pushed to TempTasks");
			tempTasks.push(task);
		}
		
		checkAndFirePendingTasks();
		
	}

	@Override
	public void pause()
	{
		if(serverSyncService != null)
		{
			serverSyncService.pause();
		}
	}
	
	@Override
	public void resume(boolean forComm)
	{
		// Unlike pause, this goes through getServerSyncService(), which retries the bind and may
		// throw after the timeout.
		ServerSyncService s = getServerSyncService();
		if(s != null)
			s.resume(forComm);
	}

	@Override
	public void flushPendingActions()
	{
		flushPendingActions(false);
	}

	@Override
	public void notifyGameExit()
	{
		if(serverSyncService != null)
		{
			serverSyncService.notifyExit();
		}
	}

	@Override
	public int pendingActions()
	{
		// Reports zero while unbound, even if tasks are waiting in tempTasks.
		return serverSyncService == null ? 0: serverSyncService.pendingActions();
	}
	
	@Override
	public void setSingleURLMode(boolean mode)
	{
		ServerSyncService s = getServerSyncService();
		if(s != null)
			s.setSingleUrlBatchMode(mode);
	}

	@Override
	public void setForcedBatchMode(boolean mode)
	{
		ServerSyncService s = getServerSyncService();
		if(s != null)
			s.setForcedBatchMode(mode);
	}
	
	private ServerSyncService getServerSyncService(boolean waitForRestart)
	{
		if(waitForRestart) ensureServiceRunning();
		return serverSyncService;
	}
	
	private ServerSyncService getServerSyncService()
	{
		return getServerSyncService(true);
	}

	/**
	 * Example: the first unbound call at t=1000 stores 1000. Calls up to t=16000 only rebind and
	 * return. A call at t=16001 sees 15001 > 15000, resets the timer to 0 and throws.
	 */
	private void ensureServiceRunning()
	{
		if(serverSyncService == null)
		{
			doBindService();
			
			if(serviceStartRequestTime == 0) serviceStartRequestTime = System.currentTimeMillis();
			
			if(System.currentTimeMillis() - serviceStartRequestTime > SERVICE_CONNECT_TIMEOUT)
			{
				serviceStartRequestTime = 0;
				throw new RuntimeException("Could not start the server sync service");
				
			}
		}
	}
	
	@Override
	public void flushPendingActions(boolean onCrash)
	{
		// Passing false skips the rebind, so a flush while unbound, on crash or not, does nothing
		// and cannot throw the timeout.
		ServerSyncService s = getServerSyncService(false);
		if(s != null) 
			s.flush(onCrash);
	}

	@Override
	public void checkAndFirePendingTasks()
	{
		synchronized (tempTasks) 
		{
			ServerSyncService s = getServerSyncService();
			
			if(s != null)
			{
				for (ServerTask serverTask : (MyLinkedList<ServerTask>) tempTasks)
				{
					Log.d(TAG,"Firing/Executing Pending tasks");
					s.executeTask(serverTask);
				}
				// The queue is cleared only after every task has been handed to the service; when
				// unbound, the tasks stay for the next connect.
				tempTasks.clear();
			}	
			else
			{
				Log.w(TAG,"ServerSyncService is DOWN ... Request will be Processed Once Service is Connected");
			}
		}

		
	}
	
	@Override
	public String getCurrentServerTaskData()
	{
		// Reads the executor statically from ServerSyncService, so no binding is needed; with no
		// executor it returns an empty string.
		SerialExecutor executor = ServerSyncService.getExecutor();
		if(executor != null) return executor.getCurrentTaskData();
		return "";
	}

}
