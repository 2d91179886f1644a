/*
 * Fetches a server response from a URL and parses it into a GameResponse or GameBatchResponse,
 * retrying on I/O or JSON syntax failures. Both parse methods run the same loop: read, parse,
 * treat a null result as an IOException, and on failure sleep Config.RETRY_INTERVAL before trying
 * again, for at most three attempts. After the third failure parseResponse either pauses the
 * shared SerialExecutor, when its gameExiting flag is set, or reports a connection error through
 * Utility.networkMonitor. parseBatchResponse reports the error and also pauses when the game is
 * exiting, and both then return null. notifySuccess and notifyFailure pass results on to a
 * GameServerNotifier.
 */
package com.draviria.backend;

import com.google.gson.JsonSyntaxException;
import com.draviria.Log.Log;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.json.JsonWrapper;
import com.draviria.util.Config;
import com.draviria.util.Utilities;

import java.io.IOException;

public class GameServer {
    private static String DIFF_REQ_TAG = "diff";
    /**
     * Returns the raw body read from url with a null payload, or null when the read throws
     * IOException; synchronized on the class, so only one such read runs at a time.
     */
    public static synchronized String generateUserId(String url)
    {
        try {
            return Utility.readFromUrl(url, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static GameResponse parseResponse(String url, GameServerNotifier notifier)
    {
        String jsonResponse = "";
        boolean retry = true;
        // Counts failed attempts. Retries happen only while it is below 2: attempts one and two
        // fail and sleep, and the failure of attempt three ends the loop.
        int trialCount = 0;

        while (true) {
            try {
                jsonResponse = Utility.readFromUrl(url);
                Log.d("KIWI_BACKEND", "response for batche request::  " + jsonResponse);
                final GameResponse gameResponse = JsonWrapper.getInstance().fromJson(jsonResponse,GameResponse.class) ;

                // A null result from fromJson is turned into an IOException, so it takes the same
                // retry path as a failed read.
                if(gameResponse == null)
                    throw new IOException("The response from server could not be parsed");

                retry = false;
                return gameResponse;
            } catch (Exception ex) {

                // Only I/O and JSON syntax errors are retried; any other exception leaves the
                // method wrapped in a RuntimeException.
                if(ex instanceof IOException || ex instanceof JsonSyntaxException)
                {
                    Log.d("GAME_SERVER", "Could not get proper response from server for batch - " + url);

                    // A JsonSyntaxException can only follow a successful read, so jsonResponse
                    // here is the body that failed to parse.
                    if(ex instanceof JsonSyntaxException){
                        AndroidCustomLogger.getInstance().log("Failed Url batch data : "+url);
                        AndroidCustomLogger.getInstance().log("jsonResponse : "+jsonResponse);
                    }
                    if(trialCount < 2) {
                        trialCount++;
                        Log.e("GAME_SERVER" ,"Notifier is not able to handle the server exception - Will Retry");
                        try { Thread.sleep(Config.RETRY_INTERVAL); } catch (InterruptedException e2) {}
                        retry = true;
                    }
                    else {
                        // When the game is exiting, the calling thread blocks in pause() until
                        // resume() is called, and the flag is then cleared; the request is not
                        // retried and null is returned.
                        if(SerialExecutor.getExecutor().gameExiting)
                		{
                            SerialExecutor.getExecutor().pause();
                            SerialExecutor.getExecutor().gameExiting = false;
                		}
                		else
                		{
                            if(!(Utility.networkMonitor == null)) {
                                Utility.networkMonitor.blockOnConnectionError(ConnectionErrorType.SERVER_IMPROPER_RESPONSE);
                            }
                		}
                        trialCount++;
                        retry = false;
                    }
                }
                else
                    throw new RuntimeException(ex);
            }

            // retry is false only after the final failure, so leaving the loop here leads to the
            // null return.
            if (!retry)
                break;
        }

        return null;
    }

    public static GameBatchResponse parseBatchResponse(String url, GameServerNotifier notifier, String batchedUrlsData){
        String jsonResponse = "";
        boolean retry = true;
        int trialCount = 0;

        while (true) {
            try {
                GameBatchResponse gameBatchResponse = null;
                // For URLs containing "diff", the body is read as a stream and deserialized
                // directly with Utilities.userDataWrapperType, with batchedUrlsData sent as the
                // payload; other URLs are read as text and parsed with JsonWrapper.
                if(url.contains(DIFF_REQ_TAG)){
                    gameBatchResponse = (GameBatchResponse) Utility.readFromUrlStream(url, batchedUrlsData, Utilities.userDataWrapperType);
                }else{
                    jsonResponse = Utility.readFromUrl(url, batchedUrlsData);
                    Log.d("KIWI_BACKEND", Thread.currentThread().getName()+" :: response for batch request::  " + jsonResponse);
                    // Rewrites that fully qualified class name in the text to
                    // com.draviria.backend.GameResponse before parsing. replaceAll reads its first
                    // argument as a regex, so each dot matches any character.
                    jsonResponse = jsonResponse.replaceAll("com.draviria.animaltown.backend.GameResponse", "com.draviria.backend.GameResponse");
                    gameBatchResponse = JsonWrapper.getInstance().fromJson(jsonResponse,GameBatchResponse.class) ;
                }

                // For diff requests, a response whose gameResponses list is null also counts as
                // unparsable and is retried.
                if(gameBatchResponse == null || (url.contains("diff") && gameBatchResponse.gameResponses==null)){
                   throw new IOException("The response from server could not be parsed");
                }

                retry = false;
                return gameBatchResponse;
            } catch (Exception e) {
                if(e instanceof IOException || e instanceof JsonSyntaxException) {

                    Log.d("GAME_SERVER", "Could not get proper response from server for batch - " + batchedUrlsData);
                    if(e instanceof JsonSyntaxException){
                        if(Config.DEBUG)
                        e.printStackTrace();
                        AndroidCustomLogger.getInstance().log("Failed Url batch data : "+batchedUrlsData);
                        AndroidCustomLogger.getInstance().log("jsonResponse : "+jsonResponse);
                    }

                    if (trialCount < 2) {
                        trialCount++;
                        Log.e("GAME_SERVER","Notifier is not able to handle the server exception - Will Retry");
                        try {
                            Thread.sleep(Config.RETRY_INTERVAL);
                        } catch (InterruptedException e1) {
                        }
                        retry = true;
                	}
                    else {
                        // Unlike parseResponse, the connection error is reported first, and the
                        // thread then also pauses if the game is exiting.
                        if(!(Utility.networkMonitor==null)) {
                            Utility.networkMonitor.blockOnConnectionError(ConnectionErrorType.SERVER_IMPROPER_RESPONSE);
                        }
                		if(SerialExecutor.getExecutor().gameExiting)
                		{
                			Log.e("KIWI_BACKEND", Thread.currentThread().getName()+" :: Got improper response - pausing the thread ");
                			SerialExecutor.getExecutor().pause();
                			Log.d("GAME_SERVER", "game resumed after an improper response for " + batchedUrlsData);
                			Log.e("GAME_SERVER", "But the previous URL will not be retried");
                			SerialExecutor.getExecutor().gameExiting = false;
                		}
		        		trialCount++;
		                retry = false;
                    }
                } else
                    throw new RuntimeException(e);
            }

            if (!retry)
                break;
        }

        return null;
    }

    /**
     * Throws GameServerException when notifier is null, so the caller has to handle that case;
     * notifySuccess only logs it.
     */
    public  static void notifyFailure(GameServerNotifier notifier) throws GameServerException
    {
        if(notifier == null)
        {
            Log.d("KIWI_PROFILER", "not able to notify the notifier about server response FAILURE - notifier is null");
            throw new GameServerException("Notifier is null");
        }

        notifier.onGameServerRequestFailure();
	}

    /**
     * When notifier is null, the log line calls gameResponse.toString(), so gameResponse must not
     * be null in that case.
     */
    public static void notifySuccess(GameServerNotifier notifier, GameResponse gameResponse) {
        if(notifier!=null)
            notifier.onGameServerResponse(gameResponse);
        else
            Log.d("KIWI_PROFILER", "not able to notify the notifier about server response SUCCESS - notifier is null - response - " + gameResponse.toString());

	}
}
