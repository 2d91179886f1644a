/*
 * Consumes request strings from its queue forever and sends each one as an HTTP request. Each
 * string is split on URL_SUFFIX. The first part is the URL, and a non-empty second part becomes a
 * form-encoded POST body; otherwise the request is a GET. The wait on getResponseCode is timed and
 * logged to outputLog. A non-200 code is also logged to errorLog. Failures are logged and the loop
 * moves on to the next request. processingState is PROCESSING while a request is handled and IDLE
 * between requests, and the paired URLReaderThread polls it before it hands over more work.
 */
package com.draviria.test.loadgenerator;

import com.draviria.test.utility.LoadGeneratorUtility;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.concurrent.BlockingQueue;

/**
 * Processes the URLs fetched from the URLReader Thread.
 * Accepts a 'processingQueue' from which it fetches the URL to process
 * 
 */

public class LoadGeneratorThread extends Thread {

	
	/**
	 * Overwritten by each response; reaching a non-200 value sends that request down the error
	 * path.
	 */
	private int requestResponseCode = 200;
	/**
	 * Reset to IDLE after every attempt, failed ones included, because the reset follows the try
	 * block.
	 */
	private LoadGeneratorUtility.ProcessingStates processingState = LoadGeneratorUtility.ProcessingStates.IDLE;
	private URLReaderThread urlReaderThread = null;
	
	private final BlockingQueue<String> processingQueue;

	public LoadGeneratorThread(BlockingQueue<String> processingQueue, URLReaderThread urlReaderThread) {
		this.processingQueue = processingQueue;
		this.urlReaderThread = urlReaderThread;

	}
	
	@Override
	public void run() {
		
		// Never exits. An interruption while waiting on take is logged like any other failure, and
		// the loop goes on.
		while(true) {
			HttpURLConnection httpConn = null;
			
			try {
				
				// Blocks until the reader thread puts a request into the queue.
				String processingUrl = getProcessingQueue().take();
				processingState =  LoadGeneratorUtility.ProcessingStates.PROCESSING;
				

				// split treats URL_SUFFIX as a regular expression and drops trailing empty
				// strings. A string with nothing after the suffix yields one token, which sends a
				// GET.
				String[] tokenizedURL = processingUrl.split(LoadGeneratorUtility.URL_SUFFIX);

				URL url = new URL(tokenizedURL[0]);
				httpConn = (HttpURLConnection)url.openConnection();
				httpConn.setConnectTimeout(LoadGeneratorUtility.TIMEOUT_TIME);
				httpConn.setReadTimeout(LoadGeneratorUtility.TIMEOUT_TIME);

				if ((tokenizedURL.length > 1) && (processingUrl.split(LoadGeneratorUtility.URL_SUFFIX)[1] != null) && (!processingUrl.split(LoadGeneratorUtility.URL_SUFFIX)[1].trim().isEmpty())) {
					// if There are POST parameters, setup the connection for POST method
					httpConn.setRequestMethod("POST");
					httpConn.setDoOutput(true);
					httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					httpConn.setRequestProperty("Content-Length", "" + processingUrl.split(LoadGeneratorUtility.URL_SUFFIX)[1].length());
					OutputStreamWriter wr= new OutputStreamWriter(httpConn.getOutputStream());
					wr.write(processingUrl.split(LoadGeneratorUtility.URL_SUFFIX)[1]);
					wr.flush();
					wr.close();
				}


				// For GET, the connection is opened inside getResponseCode, so the time includes
				// connecting. For POST, getOutputStream has already connected, so the time covers
				// the wait after the body was written.
				long startTime = System.currentTimeMillis();
				this.requestResponseCode = httpConn.getResponseCode();
				long endTime = System.currentTimeMillis();

				// The logged user id is read from the "uid" parameter of the full request string.
				String timeLog = "Thread[" + urlReaderThread.getThreadNumber() + "] UserId[" + LoadGeneratorUtility.getIdValue(processingUrl, "uid") + "] URL[" + tokenizedURL[0] + "] ProcessingTime[" + (endTime - startTime) + "]";
				LoadGeneratorUtility.logInFile("/opt/loadtest/outputLog",timeLog);

				if ((this.requestResponseCode != 200)) {
					LoadGeneratorUtility.logInFile("/opt/loadtest/outputLog", "Exception : ERROR[" + requestResponseCode + "]" + timeLog);
					LoadGeneratorUtility.logInFile("/opt/loadtest/errorLog", "Exception : ERROR[" + requestResponseCode + "]" + timeLog);
					// Thrown so the shared IOException catch handles it, which writes one more
					// entry to errorLog.
					throw new IOException("Error : " + requestResponseCode);
				}

			} catch (MalformedURLException e)  {
				LoadGeneratorUtility.logInFile("/opt/loadtest/errorLog", "LoadGeneratorThread : " + e.toString());
			} catch (ProtocolException e)  {                
				LoadGeneratorUtility.logInFile("/opt/loadtest/errorLog", "LoadGeneratorThread : " +e.toString());
	        } catch (IOException e1)  {                
	        	LoadGeneratorUtility.logInFile("/opt/loadtest/errorLog", "LoadGeneratorThread : " +e1.toString());
			} catch (InterruptedException e) {
				LoadGeneratorUtility.logInFile("/opt/loadtest/errorLog", "LoadGeneratorThread : " +e.toString());
			} finally {
				if (httpConn != null) {
					// Runs on every path once a connection was opened, including failed requests.
					httpConn.disconnect();
				}
			}

			processingState =  LoadGeneratorUtility.ProcessingStates.IDLE;
		}
	}

	public BlockingQueue<String> getProcessingQueue() {
		return this.processingQueue;
	}
	
	public LoadGeneratorUtility.ProcessingStates getProcessingState() {
		
		return this.processingState;
	}
	
	public URLReaderThread getUrlReaderThread() {
		return urlReaderThread;
	}

	/**
	 * Starts a new reader on the same queue under the given thread number. The old reader is not
	 * stopped here.
	 */
	public void reInitializeUTLReaderThread(int threadNumber){
		
		this.urlReaderThread = new URLReaderThread(this.processingQueue);
		urlReaderThread.setThreadNumber(threadNumber);
		urlReaderThread.start();
	}

}
