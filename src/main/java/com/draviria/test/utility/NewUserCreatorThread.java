/*
 * Creates test accounts on the game server in parallel. Each thread reads a request template, then
 * for each of its NUM_USERS/NUM_THREADS users swaps in a unique device id and a random email. It
 * calls GAME_BASE_URL plus that template and stores the itemId from the JSON reply in
 * LoadGeneratorUtility.testUserIds. setBaseUrl must have run first, because every URL starts with
 * GAME_BASE_URL. Once a thread is done, it rewrites the user id file with every id collected so
 * far by all threads.
 */
package com.draviria.test.utility;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NewUserCreatorThread extends Thread{
	
	/**
	 * Picks this thread's block of device ids.
	 */
	private int threadId = -1;
	/**
	 * Static, so one instance is shared by all threads.
	 */
	private static RandomString randomString=new RandomString(10);
	/**
	 * Shared by all threads, so it is only touched inside synchronized blocks.
	 */
	private static LoadGeneratorUtility.StringBuilderPool stringBuilderPool = new LoadGeneratorUtility.StringBuilderPool();

	public NewUserCreatorThread(int i) {
		threadId = i;
	}
	
	public void run(){
		 try{
			 FileInputStream fstream = new FileInputStream(LoadGeneratorUtility.FILE_PATH);
			 DataInputStream in = new DataInputStream(fstream);
             BufferedReader br = new BufferedReader(new InputStreamReader(in));
             // Only the first line is used as the request template; the rest of the file is
             // ignored.
             String strLine = br.readLine();
             in.close();
             
             // The division happens before the multiply: 1000/20 = 50, so thread 2 starts at
             // 3000000+100 = 3000100 and uses 3000100 to 3000149.
             int deviceId=LoadGeneratorUtility.INITIAL_DEVICE_ID+LoadGeneratorUtility.NUM_USERS/LoadGeneratorUtility.NUM_THREADS*threadId;
             
             for(int i=0;i < (LoadGeneratorUtility.NUM_USERS/LoadGeneratorUtility.NUM_THREADS);i++){
                 // Thread 0, user 5 gets device id 3000005. The email lookup passes "email=",
                 // which getIdValue matches as a substring.
                 String url=LoadGeneratorUtility.GAME_BASE_URL+strLine.replace("device_id="+ 
                        LoadGeneratorUtility.getIdValue(strLine,"device_id"),"device_id"+"="+(deviceId+i))
                         .replace("email="+LoadGeneratorUtility.getIdValue(strLine,"email="),"email="+
                                 randomString.nextString()+"@loadtest.example");
                 
                 // retry the same user until the server answers with HTTP 200
                 for(boolean success=false; !success;){
                     // Opens a new connection on each attempt; a reply other than 200 loops back
                     // without reading its body.
                     HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                     connection.setConnectTimeout(LoadGeneratorUtility.TIMEOUT_TIME);
                     connection.setReadTimeout(LoadGeneratorUtility.TIMEOUT_TIME);
                     
                     if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                         // Wrapping makes reads after end of stream keep returning -1.
                         LoadGeneratorUtility.DoneHandlerInputStream stream = new LoadGeneratorUtility.DoneHandlerInputStream(connection.getInputStream());
                         
                         br = new BufferedReader(new InputStreamReader(stream));
                         StringBuilder result;
                              
                         // The pool is static and shared by all threads, so obtain runs under its
                         // lock.
                         synchronized (stringBuilderPool) {
                             result = stringBuilderPool.obtain();
                         }
                             
                         // A pooled builder may still hold the previous reply, so its length is
                         // reset before reuse.
                         result.setLength(0);
                                  
                         for (String line; (line = br.readLine()) != null;) {
                             result.append(line);
                         }
                         br.close();
                         JSONObject obj=new JSONObject(result.toString());
                         // A reply without itemId throws JSONException, which ends this thread's
                         // loop and is logged.
                         String userId=obj.getString("itemId").trim();
                         LoadGeneratorUtility.testUserIds.add(userId);
                         success = true;
                     }
                 }
             }
             // Runs once per thread, after all its users are created.
             LoadGeneratorUtility.logTestUserIds();
		 }catch(FileNotFoundException e){
			 LoadGeneratorUtility.logInFile(LoadGeneratorUtility.TEST_LOG_ERROR_FILE_PATH, "LoadGenerator : "+e.toString());
		 }catch(IOException e){
			 LoadGeneratorUtility.logInFile(LoadGeneratorUtility.TEST_LOG_ERROR_FILE_PATH, "LoadGenerator : "+e.toString());
		 }catch(JSONException e){
			 LoadGeneratorUtility.logInFile(LoadGeneratorUtility.TEST_LOG_ERROR_FILE_PATH, "LoadGenerator : "+e.toString());
		 }
	}
	

}
