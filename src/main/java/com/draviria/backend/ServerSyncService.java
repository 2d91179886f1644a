/*
 * A bound, sticky Android service that fronts one static SerialExecutor. Callers bind, get the
 * service through ServiceBinder and hand it ServerTask objects. Pause, resume, flush, exit notice
 * and the batch-mode switches pass straight to the executor. onCreate asks Config.listener for the
 * user-tables helper under this class, and onDestroy forces a sync and then releases that helper.
 */
package com.draviria.backend;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.draviria.util.Config;

public class ServerSyncService extends Service {

    /**
     * Static, so queued tasks and mode flags belong to the class and outlive any single service
     * instance.
     */
    private static SerialExecutor executor=SerialExecutor.getExecutor();
    public final static String USER_TABLES_DB_TYPE="USER_TABLES_DB";
    private final IBinder mBinder = new ServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate(){
        if(Config.listener!=null)
            Config.listener.getHelper(USER_TABLES_DB_TYPE,this.getClass());
    }

    public void forceSync(){
        executor.startForceSync();
    }

    @Override
    public void onDestroy()
    {
        // The sync is forced while the helper taken in onCreate is still held, and only then
        // released.
        forceSync();
        if(Config.listener!=null)
            Config.listener.releaseHelper(USER_TABLES_DB_TYPE,this.getClass());
    }

    public void executeTask(ServerTask task){
        executor.execute(task);
    }

    public void pause(){
        executor.pause();
    }

    public void resume(boolean flush){
        // Every resume clears gameExiting on the shared executor, whatever value flush has.
        executor.gameExiting=false;
        executor.resume(flush);
    }

    public int pendingActions(){
        return executor.getPendingActions();
    }

    /**
     * Plain flush is flush(false), so pending actions are flushed without pausing.
     */
    public void flush(){
        this.flush(false);
    }

    public void flush(boolean pause){
        executor.flushPendingActions(pause);
    }

    public void notifyExit(){
        executor.notifyGameExit();
    }

    public void setSingleUrlBatchMode(boolean isBatchEnabled){
        if(isBatchEnabled)
            executor.enableSingleUrlBatchMode();
        else
            executor.disableSingleUrlBatchMode();
    }

    public void setForcedBatchMode(boolean isForcedBatchEnabled){
        if(isForcedBatchEnabled)
            executor.enableForcedBatchMode();
        else
            executor.disableForcedBatchMode();
    }

    public static SerialExecutor getExecutor(){
        return executor;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        // START_STICKY asks the system to recreate the service if it is killed; the start intent
        // is ignored.
        return START_STICKY;
    }

    public class ServiceBinder extends Binder{
        /**
         * Package-private, so only code in this package can reach the service through the binder.
         */
        ServerSyncService getService(){
            return ServerSyncService.this;
        }
    }
}
