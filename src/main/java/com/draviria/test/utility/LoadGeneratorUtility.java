/*
 * Supports a multithreaded HTTP load test. Static settings name the input and output files under
 * /opt/loadtest, the user and thread counts and the server address. setBaseUrl must turn these
 * into GAME_BASE_URL before any request URL is formed. NewUserCreatorThread workers add created
 * user ids to the shared testUserIds list, logTestUserIds writes that list to one file, and
 * getNewUserId later reads an id back by line number. An instance collects server URLs with
 * addRequestToBatch and joins them into one query string with MD5 verifiers through
 * getBatchUrlData; removeAllInBatchRequestMap starts a new batch.
 */
package com.draviria.test.utility;

import com.badlogic.gdx.utils.Pool;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadGeneratorUtility {
	    
		public static final String TEST_LOG_FILE_PATH = "/opt/loadtest/outputLog";
		public static final String TEST_LOG_ERROR_FILE_PATH = "/opt/loadtest/errorLog";
		public static final String FILE_PATH = "/opt/loadtest/gameUrls";
		public static final String TEST_USERIDS_FILE_PATH = "/opt/loadtest/userIds";
		/**
		 * Each thread handles NUM_USERS/NUM_THREADS users by integer division, which is 50 with
		 * these values; any remainder users get no slot.
		 */
		public static int NUM_USERS=1000;
		public static int NUM_THREADS=20;
		/**
		 * Batch keys are u_0, u_1 and so on, and getBatchUrlData looks them up by counting from
		 * zero, so they must have no gaps.
		 */
		private static final String REQ_KEY_PREFIX = "u_";
		/**
		 * Percent-encoded forms of & and =.
		 */
		public static String URL_SPLITTER = "%26";
		public static String URL_VALUE_SPLITTER = "%3D";
		public static String TEST_ENV = "prod";
		public static String GAME_ID = "19";
		public static String QA_ID = "3";
		/**
		 * Server address templates ('#' becomes the game or QA id); the system properties
		 * loadtest.prod.base.url and loadtest.qa.base.url replace them, e.g. to aim at a server on
		 * loopback.
		 */
		public static String PROD_BASE_URL = System.getProperty("loadtest.prod.base.url", "http://g#-live.gamehost.example");
		public static String QA_BASE_URL = System.getProperty("loadtest.qa.base.url", "http://qa#.gamehost.example");
		public static String BASE_URL_DELIMITER = "#";
		/**
		 * Empty until setBaseUrl runs.
		 */
		public static String GAME_BASE_URL = "";
		public static int INITIAL_DEVICE_ID = 3000000;
		public static String URL_SUFFIX = "=========";
		public static String TEST_LOG_TIME_DELIMITER = "::::";
		public static int TIMEOUT_TIME = 2*60*1000; // 120sec
		/**
		 * Appended to every batch by string concatenation, so the text null is sent if these are
		 * never assigned.
		 */
		public static String USER_SOCIAL_SHARD;
		public static String USER_SHARD;
		/**
		 * Filled by several NewUserCreatorThread instances at once, so the list is synchronized.
		 */
		public static List<String> testUserIds=Collections.synchronizedList(new ArrayList<String>());
		
	    /**
	     * Maps u_<n> to a raw URL. It holds no lock, so concurrent use of one instance needs
	     * outside locking.
	     */
	    private Map<String, String> serverRequests = new HashMap<>();

	    public enum ProcessingStates {
	        IDLE,
	        PROCESSING
	    }
	    
	    public enum TestEnvironments{
	    	QA, CMS, DEV, PROD
	    }

	    /**
	     * Pool calls newObject only when it has no free builder, so obtain can hand back a used
	     * builder that callers must reset themselves.
	     */
	    public static class StringBuilderPool extends Pool<StringBuilder> {
	        @Override
	        protected StringBuilder newObject() {
	            return new StringBuilder();
	        }
	    }

	    /**
	     * Remembers end of stream: once the delegate's array read returns -1, later array reads
	     * return -1 without calling the delegate again. Only the three-argument read is
	     * overridden.
	     */
	    public static final class DoneHandlerInputStream extends FilterInputStream {

	        private boolean done;

	        public DoneHandlerInputStream(final InputStream delegate) {
	            super(delegate);
	        }

	        @Override
	        public int read(final byte[] buffer, final int byteOffset, final int byteCount) throws IOException {
	            if (!done) {
	                int bytesRead = super.read(buffer, byteOffset, byteCount);

	                if (bytesRead != -1) {
	                    return bytesRead;
	                }
	            }

	            done = true;
	            return -1;
	        }
	    }
	    
	    public static void setBaseUrl(){
	    	if(TEST_ENV.equalsIgnoreCase(TestEnvironments.PROD.toString())){
	    		GAME_BASE_URL = LoadGeneratorUtility.PROD_BASE_URL.replace(LoadGeneratorUtility.BASE_URL_DELIMITER,LoadGeneratorUtility.GAME_ID)+
	    				"/g"+LoadGeneratorUtility.GAME_ID;
	    	}else{
	    		GAME_BASE_URL = LoadGeneratorUtility.QA_BASE_URL.replace(LoadGeneratorUtility.BASE_URL_DELIMITER,LoadGeneratorUtility.QA_ID)+
	    				"/g"+LoadGeneratorUtility.GAME_ID+(TEST_ENV.equalsIgnoreCase(TestEnvironments.QA.toString())?"":("-"+TEST_ENV));
	    	}
	    }
	    
	    public static String getNewUserId(int i,int j){
	    	int index = (i-1)*(NUM_USERS/NUM_THREADS)+1, k=0;
	    	String userId = null;
	    	try {
	    		FileReader fileReader = new FileReader(TEST_USERIDS_FILE_PATH);
	    		BufferedReader reader = new BufferedReader(fileReader);
	    		for(String line; (line = reader.readLine()) != null;){
	    			k++;
	    			if(k == index+j) userId = line;
	    		}
	    		reader.close();	
	    		return userId;
	    	} catch (FileNotFoundException e) {
	    		e.printStackTrace();
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
	    	return userId;
	    }
	    
	    /**
	     * Splits on & and returns the text after the first = of the first segment that contains
	     * idName as a substring. For example, "a=1&device_id=42" with "device_id" gives "42", but
	     * a short name such as "id" would also match device_id.
	     */
	    public static String getIdValue(String url, String idName){
			String[] urls = url.split("&");
			for(int i = 0; i < urls.length; i++){
				if(urls[i].contains(idName)){
					return urls[i].split("=")[1];
				}
			}
			// uid falls back to user_id; any other name that is not found gives an empty string.
			if(idName.equalsIgnoreCase("uid")){
				return getIdValue(url, "user_id");
			}
			return "";
		}
	    
	    public static void logTestUserIds(){
	    	 try {
	 	        File file = new File(TEST_USERIDS_FILE_PATH);
	 	        // if file doesnt exists, then create it
	 	        if (!file.exists()) {
	 	            file.createNewFile();
	 	        }
	 	 
	 	        // No append flag, so every call rewrites the file with the whole list, one id per
	 	        // line.
	 	        FileWriter fw = new FileWriter(file.getAbsoluteFile());
	 	        BufferedWriter bw = new BufferedWriter(fw);
	 	        // Iterating a synchronized list needs its lock held; otherwise another thread
	 	        // adding an id could break the loop.
	 	        synchronized (testUserIds) {
	 	        for(String list:testUserIds)
	 	        bw.append(list+"\n");
	 	        }
	 	        bw.close();	 	        
	 	    } catch (IOException e) {
	 	        System.out.println("jordan! : Exception in trying to write log in file");
	 	        e.printStackTrace();
	 	    }
	    }
	    
	    /**
	     * The parameter FILE_PATH shadows the static field. Each call opens the file, appends one
	     * line and closes it.
	     */
	    public static void logInFile(String FILE_PATH, String message){
	    	try {
	 	        File file = new File(FILE_PATH);
	 	        FileWriter fw;
	 	        // if file doesnt exists, then create it
	 	        if (!file.exists()) {
	 	            file.createNewFile();
	 	            fw = new FileWriter(file.getAbsoluteFile());
	 	        }else{
	 	        	 fw = new FileWriter(file.getAbsoluteFile(),true);
	 	        }	 	        
	 	        BufferedWriter bw = new BufferedWriter(fw);
	 	        bw.append(message+"\n");
	 	        bw.close();	 	        
	 	    } catch (IOException e) {
	 	        System.out.println("jordan! : Exception in trying to write log in file");
	 	        e.printStackTrace();
	 	    }
	    }

	    /**
	     * Returns an empty string when nothing is batched; otherwise the result starts with & so
	     * it can be appended to an existing query.
	     */
	    public String getBatchUrlData(String userId) {
	        StringBuilder urlBuilder = new StringBuilder();

	        try {
	            if (!serverRequests.isEmpty()) {
	                StringBuilder hashBuilder = new StringBuilder();

	                // Walks keys in index order, so requests appear, and are hashed, in the order
	                // they were added.
	                for (int i = 0; i < serverRequests.size(); i++) {
	                    String key = REQ_KEY_PREFIX + i;
	                    String url = serverRequests.get(key);
	                    String encodedUrl = URLEncoder.encode(url, "UTF-8");
	                    // The batch hash uses the raw URL, while the query carries the URL-encoded
	                    // one.
	                    hashBuilder.append("##" + url);
	                    urlBuilder.append("&" + key + "=" + encodedUrl);
	                    try {
							// Each request's verifier is the MD5 of its raw URL; if MD5 is
							// unavailable the field is left out.
							urlBuilder.append("&" + "verifier_request_url_" + key + "=" + getMD5(url));
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						}
	                }

	                urlBuilder.append("&" + "num_requests" + "=" + serverRequests.size());
	                // nanoTime differs on every call, so two otherwise identical batches still
	                // produce different strings.
	                urlBuilder.append("&" + "batch_timestamp" + "=" + System.nanoTime());
	                
	                String batch_verifier = hashBuilder.toString();
	                
	                final String hashString = batch_verifier;
	                
	                urlBuilder.append("&" + "user_id" + "=" + userId);
	                urlBuilder.append("&" + "user_shard" + "=" + USER_SHARD);
	                urlBuilder.append("&" + "user_social_shard" + "=" + USER_SOCIAL_SHARD);

	                try {
						// For two URLs a and b, this is the MD5 of "##a##b".
						urlBuilder.append("&verifier=" + getMD5(hashString));
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					}

	            }
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        }

	        return urlBuilder.toString();
	    }

	    public boolean addRequestToBatch(String serverUrl) {
	        // The key comes from the current size, so the first add is u_0 and the second is u_1.
	        // Always returns true.
	        serverRequests.put(REQ_KEY_PREFIX + serverRequests.size(), serverUrl);
	        return true;
	    }

	    public void removeAllInBatchRequestMap() {
	        // Clearing resets the size to zero, so the next add starts again at u_0.
	        serverRequests.clear();
	    }
	    
	    public static String getMD5(String str) throws NoSuchAlgorithmException {
	    	MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input can hash differently
			// on other machines.
			byte[] hash = md.digest(str.getBytes());
	    	return toHex(hash);
	    }
	    
	    private static String toHex(byte[] bytes) {
	        BigInteger bi = new BigInteger(1, bytes);
	        // Signum 1 keeps the number positive, and the width is twice the byte count, so 16 MD5
	        // bytes use %032x and leading zero bytes survive as 00.
	        return String.format("%0" + (bytes.length << 1) + "x", bi);
	    }
}
