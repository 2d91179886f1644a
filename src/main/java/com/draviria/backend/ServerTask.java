/*
 * Wraps one ServerRequestParam as a unit of work for the executor. executeTask sends the request
 * URL through takeActionWithURL, where GameServer parses the response. A non-null response is
 * tagged with the action and passed to the notifier's success path. A set notifier may rewrite the
 * URL first, and the rewritten URL replaces the stored one. The time for the whole call is logged.
 */
package com.draviria.backend;

import com.draviria.Log.Log;

public class ServerTask extends BaseServerTask {

    public ServerRequestParam serverRequest;

    public ServerTask(ServerRequestParam serverRequest){
        this.serverRequest = serverRequest;
    }

    @Override
    public void executeTask() {
        long actionStartTime = System.nanoTime();
        Log.d("KIWI:BACKEND", "\n\n\n\n Communicating with server: Action: " + serverRequest.action.toString());
        // With a null URL nothing is sent; only the timing is logged.
        if(serverRequest.url != null){
            if(serverRequest.notifier == null){
                takeActionWithURL(serverRequest.action, serverRequest.notifier, serverRequest.url, null);
            }else{
                // The stored URL is overwritten, so toString and the profiler log show the
                // rewritten URL. If the notifier returns null, takeActionWithURL sends nothing.
                serverRequest.url = serverRequest.notifier.updateUserAssetIdInUrl(serverRequest.url);
                takeActionWithURL(serverRequest.action, serverRequest.notifier, serverRequest.url, null);
            }
        }

        long actionStopTime = System.nanoTime();
        Log.d("KIWI_PROFILER","Running action url: " + serverRequest.url + " took " + (actionStopTime - actionStartTime) + " nanoseconds (including retries)");
    }

    /**
     * Holds whatever Runnable setWrapperTask was last given; null until then.
     */
    private Runnable wrapperTask = null;

    @Override
    public Runnable getWrapperTask() {
        return wrapperTask;
    }

    @Override
    public void setWrapperTask(Runnable wrapperTask) {
        this.wrapperTask = wrapperTask;
    }

    public GameServerNotifier getNotifier(){
        return serverRequest.notifier;
    }

    @Override
    public String toString(){
        return " [ServerTask:: action: " + serverRequest.action + ", url: " + serverRequest.url + " ] ";
    }

    public static void takeActionWithURL(ServerAction action, GameServerNotifier notifier, final String url, String batchUrlData) {
        // A null notifier falls back to the shared GenericGameServerNotifier.notifier, so the
        // no-notifier branch in executeTask still gets its success callback.
        if(notifier==null)
            notifier=GenericGameServerNotifier.notifier;
        if (url != null) {
            GameResponse response = GameServer.parseResponse(url, notifier);
            // A null response produces no callback here; the failure callback is not called in
            // this method.
            if(response!=null){
                response.action = action;
                GameServer.notifySuccess(notifier, response);
            }
        }
    }

}
