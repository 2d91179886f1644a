/*
 * Runs server sync in-process by passing every call to the shared SerialExecutor obtained at
 * construction. Tasks go straight to the executor, so there is no bind step, and
 * checkAndFirePendingTasks has nothing to drain. Boolean mode setters map to enable and disable
 * calls, and onDestroy only forces a sync.
 */
package com.draviria.backend;

public class DesktopServerSyncManager implements ServerSyncManager
{
	
	private SerialExecutor executor = null;
	
	public DesktopServerSyncManager()
	{
		executor = SerialExecutor.getExecutor();
	}

	@Override
	public void syncActionWithURL(ServerAction action,
			GameServerNotifier notifier, String url, String requestData)
	{
		ServerTask.takeActionWithURL(action, notifier, url, requestData);
	}

	@Override
	public void execute(ServerTask task)
	{
		executor.execute(task);
	}

	@Override
	public void forceSync()
	{
		executor.startForceSync();
	}

	@Override
	public void pause()
	{
		executor.pause();
	}

	@Override
	public void resume(boolean forcedComm)
	{
		executor.resume(forcedComm);
	}

	@Override
	public int pendingActions()
	{
		return executor.getPendingActions();
	}

	@Override
	public void flushPendingActions()
	{
		flushPendingActions(false);
	}

	@Override
	public void notifyGameExit()
	{
		executor.notifyGameExit();
	}

	@Override
	public void onDestroy()
	{
		forceSync();
	}

	@Override
	public void setForcedBatchMode(boolean mode)
	{
		if(mode)
			executor.enableForcedBatchMode();
		else
			executor.disableForcedBatchMode();
	}

	@Override
	public void checkAndFirePendingTasks()
	{
		//No need to do anything.
	}

	@Override
	public void flushPendingActions(boolean onCrash)
	{
		executor.flushPendingActions(onCrash);
	}

	@Override
	public void setSingleURLMode(boolean mode)
	{
		if(mode)
			executor.enableSingleUrlBatchMode();
		else
			executor.disableSingleUrlBatchMode();
	}
	

	@Override
	public String getCurrentServerTaskData()
	{
		// With no executor this returns null, whereas the Android manager returns an empty string.
		if(executor != null) return executor.getCurrentTaskData();
		return null;
	}
	
}
