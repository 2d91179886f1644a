/*
 * Runs a replay load test. Command-line options override settings held in LoadGeneratorUtility.
 * Test user ids are then read from a file or created. For each thread number, one SynchronousQueue
 * links a URLReaderThread producer to a LoadGeneratorThread consumer. The steps must run in main's
 * order. Settings come first because the thread and user counts drive every loop. Consumers are
 * registered in processingThreadsMap and started before any reader starts, because a reader looks
 * up its consumer in that map by its thread number.
 */
package com.draviria.test.loadgenerator;

import com.draviria.test.utility.LoadGeneratorUtility;
import com.draviria.test.utility.NewUserCreatorThread;
import com.draviria.test.utility.SimpleCommandLineParser;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;

/**
 * Main class. 
 * Parses command line parameters.
 * Intializes testable users
 * Starts processing threads
 * 
 */
public class LoadGenerator {

	//a map containing the processing threads that process the URLs, keyed by thread number
	public static Map<Integer, LoadGeneratorThread> processingThreadsMap = new HashMap<Integer, LoadGeneratorThread>();
	public static Map<Integer, List<String>> processingThreadsUserIdsMap = new HashMap<Integer, List<String>>();

	/**
	 * Set only by main; initializeVariables reads it, so it must run after main has assigned it.
	 */
	static SimpleCommandLineParser parser = null;

	public static void main(String[] args) {

		parser = new SimpleCommandLineParser(args);
		initializeVariables();
		initializeTestUsers();
		initializeProcessingThreads();
		startLoad();

	}

	public static void initializeVariables() {
		// An absent option falls back to the current value as a string and is parsed back
		// unchanged; a non-numeric value throws NumberFormatException.
		LoadGeneratorUtility.NUM_USERS = Integer.parseInt(parser.containsKey("u") ? parser.getValue("u") : ""+LoadGeneratorUtility.NUM_USERS);
		LoadGeneratorUtility.NUM_THREADS = Integer.parseInt(parser.containsKey("t") ? parser.getValue("t") : ""+LoadGeneratorUtility.NUM_THREADS);
		LoadGeneratorUtility.TEST_ENV = parser.containsKey("e") ? parser.getValue("e") : LoadGeneratorUtility.TEST_ENV;
		LoadGeneratorUtility.GAME_ID = parser.containsKey("g") ? parser.getValue("g") : LoadGeneratorUtility.GAME_ID;
		LoadGeneratorUtility.QA_ID = parser.containsKey("q") ? parser.getValue("q") : LoadGeneratorUtility.QA_ID;
		// Called after every override, so it runs with the final settings.
		LoadGeneratorUtility.setBaseUrl();
	}

	public static void initializeTestUsers() {
		
		if ( ! new File("/opt/loadtest/userIds").exists()) 
			 createTestUsers();
		 
		else {
			// The count is rebuilt from the file, so an existing id file takes precedence over the
			// "u" option.
			LoadGeneratorUtility.NUM_USERS = 0;
			FileInputStream fstream = null;
			try {
				fstream = new FileInputStream("/opt/loadtest/userIds");
				DataInputStream in = new DataInputStream(fstream);
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				String strLine = null;
				while ((strLine = br.readLine()) != null) {
					// Reading stops at the first blank line. For lines "a", "b", "", "c" only two
					// ids load and NUM_USERS becomes 2.
					if (!strLine.trim().isEmpty()) {
						LoadGeneratorUtility.testUserIds.add(strLine.trim());
						LoadGeneratorUtility.NUM_USERS++;
					}
					else break;
				}
				in.close();
			} catch (FileNotFoundException e) {
				LoadGeneratorUtility.logInFile("/opt/loadtest/errorLog", "LoadGenerator : " + e.toString());
			} catch (IOException e) {
				LoadGeneratorUtility.logInFile("/opt/loadtest/errorLog", "LoadGenerator : " + e.toString());
			}
		}

		
	}

	/**
	 * Starts one creator per thread, indexed from 0, and waits for all of them to finish before
	 * returning.
	 */
	public static void createTestUsers() {
		List<Thread> creators = new ArrayList<Thread>();
		for(int i=0; i< LoadGeneratorUtility.NUM_THREADS; i++) {
			Thread creator = new NewUserCreatorThread(i);
			creator.start();
			creators.add(creator);
		}
		// the readers take the ids the creators write: the load starts once every user is made
		for (Thread creator : creators) {
			try {
				creator.join();
			} catch (InterruptedException e) {
				// Restores the interrupt flag and returns at once, without waiting for the
				// remaining creators.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/**
	 * Initialized processing threads and adds it to the processing threads map
	 * The threads keeps looking into the processing queue of the URLs and fetches the URL along with the user id to process
	 */
	public static void initializeProcessingThreads() {

		// Thread numbers start at 1, matching the keys startLoad and URLReaderThread use for
		// processingThreadsMap.
		for (int i=1; i<=LoadGeneratorUtility.NUM_THREADS; i++) {
			// A SynchronousQueue has no capacity, so the reader's put waits until this consumer
			// takes the request.
			SynchronousQueue<String> processingQueue = new SynchronousQueue<String>();
			URLReaderThread urlReaderThread = new URLReaderThread(processingQueue);
			urlReaderThread.setThreadNumber(i);
			LoadGeneratorThread loadGeneratorProcessingThread = new LoadGeneratorThread(processingQueue,urlReaderThread);
			// The consumer is started first so it is already blocked on take when its reader
			// begins producing.
			loadGeneratorProcessingThread.start();
			processingThreadsMap.put(i, loadGeneratorProcessingThread);
		}

	}

	public static void startLoad() {

		for(int i=1; i<=LoadGeneratorUtility.NUM_THREADS; i++) {
			// Readers start only here, after every map entry exists, since each one looks up its
			// consumer in the map.
			processingThreadsMap.get(i).getUrlReaderThread().start();
		}

	}


}
