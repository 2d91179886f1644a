/*
 * Replays a recorded request file in repeated passes, sending each line once per user in this
 * thread's share of users. Each pass skips the first line and ends at the first blank line. The
 * other lines hold a timestamp followed by request paths; the paths are batched, the id of the
 * recorded user is taken from the last path, and the batch is serialized. Before a line's requests
 * are sent, the thread sleeps so that the gaps between recorded timestamps are roughly kept. For
 * each user offset, every occurrence of the recorded user id is rewritten to the new user's id,
 * and the request is handed over through the SynchronousQueue once the paired consumer reports
 * IDLE.
 */
package com.draviria.test.loadgenerator;

import com.draviria.test.utility.LoadGeneratorUtility;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;

/**
 * Reads the URLs from the file containing the URLs.
 * Compares the timestamps of consecutive entries to introduce delays.
 * Adds the URL and its corresponding user id to the processing queue.
 * 
 *
 */
public class URLReaderThread extends Thread {	

	/**
	 * Picks which user ids this thread uses, and finds the paired consumer under the same key in
	 * LoadGenerator.processingThreadsMap.
	 */
	private int threadNumber = 1;
	/**
	 * Index of the current user within this thread's share; it runs from 0 to
	 * NUM_USERS/NUM_THREADS - 1 for each line.
	 */
	private int offset = 0;
	private final BlockingQueue<String> processingQueue;
	/**
	 * True at the start of every pass, so the file's first line is skipped each time.
	 */
	boolean initialLine = true;
	/**
	 * These four timing values belong to getSleepDuration. They are zeroed after each pass, so the
	 * first line of a new pass does not sleep.
	 */
	private long oldTimestamp =0;
	private long newTimestamp =0;
	private long entryTime =0;
	private long exitTime = 0;

	/**
	 * This instance holds the batch being built for the current line, and each reader has its own.
	 */
	private LoadGeneratorUtility loadGeneratorUtility;
	/**
	 * Counts data lines already processed in this pass and is sent as server_request_count on
	 * non-diff requests.
	 */
	private int serverRequestCount = 0;
	private boolean isDiffRequest=false;

	public URLReaderThread(BlockingQueue<String> processingQueue) {
		this.processingQueue = processingQueue;
		loadGeneratorUtility = new LoadGeneratorUtility();
	}

	@Override
	public void run() {
		
		try {
			
			while(true) {
				// A random delay of 0 to 999 ms before each pass, so threads do not all start in
				// step.
				Thread.sleep((long)(Math.random()*1000));				
				FileInputStream fstream = null;
				DataInputStream in = null;
				BufferedReader br = null;

			
					fstream = new FileInputStream("/opt/loadtest/gameUrls");
					in = new DataInputStream(fstream);
					br = new BufferedReader(new InputStreamReader(in));
					String strLine = null;
					serverRequestCount=0;
					while ((strLine = br.readLine()) != null) {

						// A blank line ends the pass, and any lines after it are ignored.
						if(strLine.trim().isEmpty()) break;						
						offset=0;	
						// the first line of the file is skipped
						if(initialLine) {
							initialLine = false;
							continue;
						}
						else {		
							
							// Token 0 is the timestamp and tokens 1 onward are request paths; for
							// "1000" + delimiter + "/a" + delimiter + "/b" both paths are batched.
							String[] tokenizedString = strLine.split(LoadGeneratorUtility.TEST_LOG_TIME_DELIMITER);
							String url  = "";
							int counter = 1;
							while ( counter<tokenizedString.length ){
								// url keeps the last token, so the recorded user id and the diff
								// flag both come from the final path. A line with only a timestamp
								// leaves the flag as the previous line set it.
								url = tokenizedString[counter];
								if(url != null && !url.isEmpty())
									loadGeneratorUtility.addRequestToBatch(LoadGeneratorUtility.GAME_BASE_URL+url);
								if(url.contains("diff"))
									isDiffRequest = true;
								else
									isDiffRequest = false;
								counter++;										
							}
							String originalUserId = LoadGeneratorUtility.getIdValue(url, "user_id");
							String batchRequestUrl = loadGeneratorUtility.getBatchUrlData(originalUserId);
							// Cleared right after serializing, so the next line starts with an
							// empty batch.
							loadGeneratorUtility.removeAllInBatchRequestMap();

							// A non-numeric timestamp throws NumberFormatException, which none of
							// the catches below handle, so the thread ends.
							long timestamp = Long.parseLong(tokenizedString[0]);
							
							// The thread sleeps once per line, before the line goes to any user.
							long sleepDuration = getSleepDuration(timestamp);
							Thread.sleep(sleepDuration);
		
							// With NUM_USERS 10 and NUM_THREADS 3, integer division gives 3, so
							// offsets 0, 1 and 2 are sent. With fewer users than threads the
							// quotient is 0 and nothing is sent.
							while(offset != (LoadGeneratorUtility.NUM_USERS/LoadGeneratorUtility.NUM_THREADS)) {
							
								//populate complete url with new user id
								
								String newUserId = LoadGeneratorUtility.getNewUserId(threadNumber,offset);


								// Diff requests carry diff=true; the others carry the device id
								// and the running request count.
								String mainRequest = LoadGeneratorUtility.GAME_BASE_URL+"/batch/process?&locale_code=en&uid="+newUserId+(isDiffRequest? "&diff=true": "&device_id="+LoadGeneratorUtility.INITIAL_DEVICE_ID+"&server_request_count="+serverRequestCount);

								if(!originalUserId.isEmpty()) mainRequest = mainRequest.replace("uid="+originalUserId, "uid="+newUserId);
								if(!originalUserId.isEmpty()) mainRequest = mainRequest.replace("user_id="+originalUserId, "user_id="+newUserId);

								// The serialized batch holds encoded pairs such as user_id%3D
								// followed by the id, so those are swapped before the plain form
								// is.
								String userBatchRequestUrl = originalUserId.isEmpty() ? batchRequestUrl : batchRequestUrl.replace("user_id%3D"+originalUserId, "user_id%3D"+newUserId);
								if(!originalUserId.isEmpty()) userBatchRequestUrl = userBatchRequestUrl.replace("user_id="+originalUserId, "user_id="+newUserId);

								String completeRequest = mainRequest + LoadGeneratorUtility.URL_SUFFIX + userBatchRequestUrl;

								// Each pair whose key contains "_id" has the recorded id swapped
								// for the new one inside its encoded value.
								String[] splittedCompleteRequest = completeRequest.split(LoadGeneratorUtility.URL_SPLITTER);
								
								for(String splittedPair : splittedCompleteRequest){
									
									String[] splittedKVPair = splittedPair.split(LoadGeneratorUtility.URL_VALUE_SPLITTER);
									if (!originalUserId.isEmpty() && splittedKVPair.length>1 && splittedKVPair[0].contains("_id")){
										completeRequest = completeRequest.replace(splittedKVPair[0]+"%3D"+splittedKVPair[1], splittedKVPair[0]+"%3D"+ splittedKVPair[1].replace(originalUserId, newUserId));						
									}
									
								}
								
								// Last, every remaining occurrence of the recorded id anywhere in
								// the string is replaced.
								if(!originalUserId.isEmpty()) completeRequest = completeRequest.replace(originalUserId, newUserId);
								while(LoadGenerator.processingThreadsMap.get(threadNumber).getProcessingState() != LoadGeneratorUtility.ProcessingStates.IDLE) Thread.sleep(100);

								// The loop above polls every 100 ms until the consumer is IDLE.
								// put then blocks until the consumer takes the request.
								processingQueue.put(completeRequest);
								
								offset++;
							}
						}
						// Runs only for data lines, because the skipped first line continues
						// before reaching here.
						serverRequestCount++;
					}
					in.close();

					// This reset makes the next pass skip its first line again and start without a
					// recorded gap.
					initialLine = true;
					offset = 0;
					newTimestamp= oldTimestamp= exitTime= entryTime = 0;

			}
		} catch (FileNotFoundException e) {
			// Any exception caught here ends the read loop, so this thread stops producing.
			// reInitializeUTLReaderThread can start a replacement on the same queue.
			LoadGeneratorUtility.logInFile("/opt/loadtest/errorLog", "URLReaderThread : " + e.toString());
		} catch (IOException e) {
			
			LoadGeneratorUtility.logInFile("/opt/loadtest/errorLog", "URLReaderThread : " + e.toString());
		}catch (InterruptedException e) {
			LoadGeneratorUtility.logInFile("/opt/loadtest/errorLog", "URLReaderThread : " + e.toString());
			// Restores the interrupt flag before run returns.
			Thread.currentThread().interrupt();
		} 
	}
	

	/**
	 * Returns how long to wait so requests follow the recorded gaps between timestamps, minus time
	 * already spent since the previous wait ended. For example, timestamps 1000 and 1500 with 200 ms
	 * elapsed give 300. The first call returns 0, and the result is never negative.
	 */
	private long getSleepDuration(long timestamp) {

		// The previous entryTime already includes the previous sleep, so exitTime marks when that
		// sleep ended.
		exitTime = entryTime;
			
		entryTime = System.currentTimeMillis();

		long timeToExcludeDueToProcessing=0;

		// On the first call exitTime is 0, so no processing time is subtracted.
		if(exitTime != 0){
			timeToExcludeDueToProcessing = entryTime - exitTime; 
		}

		oldTimestamp = newTimestamp;
		newTimestamp = timestamp;

		long sleepTime =
				(oldTimestamp==0)
				?0
				:newTimestamp - oldTimestamp - timeToExcludeDueToProcessing;

		// Negative gaps are clamped. Timestamps 1000 and 1100 with 250 ms elapsed give -150, so
		// the result is 0.
		long sleepDuration = (sleepTime > 0 ? sleepTime : 0);
		// Moves entryTime to the moment this sleep ends, so the next call measures only the work
		// done after it.
		entryTime += sleepDuration;
		return sleepDuration;
	}

	public int getThreadNumber() {
		return threadNumber;
	}

	/**
	 * Must be called before start, since run uses the number to pick user ids and to find its
	 * consumer.
	 */
	public void setThreadNumber(int threadNumber) {
		this.threadNumber = threadNumber;
	}
		
}
