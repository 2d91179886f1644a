package com.draviria.backend;

/**
 * Queues the game's server calls and sends them in order (see SerialExecutor).
 */
public interface ServerSyncManager {

	void syncActionWithURL(ServerAction action, GameServerNotifier notifier, String url, String requestData);

	void execute(ServerTask task);

	void forceSync();

	void pause();

	void resume(boolean forcedComm);

	int pendingActions();

	void flushPendingActions();

	void flushPendingActions(boolean onCrash);

	void notifyGameExit();

	void onDestroy();

	void setForcedBatchMode(boolean mode);

	void setSingleURLMode(boolean mode);

	void checkAndFirePendingTasks();

	String getCurrentServerTaskData();
}
