package com.draviria.animaltown;

import com.draviria.Log.Log;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * This class tracks the session time of the user in the form of multiple buckets.
 * The number of buckets and the length of each bucket are given to the constructor.
 * Buckets older than the tracked range are dropped.
 */
public class SessionTracker {
	
	private int bucketCount; //number of buckets for each type
	private int bucketLength; //in minutes
	private float lastActCalledTimestamp;
	private static SessionTracker instance;
	/**
	 * Buckets are stored under this key as "bucket:count" pairs joined by commas.
	 */
	private static String SESSION_STRING = "session_string"; //key for storing session data in user pref
	
	SessionData sessionData;
	
	/**
	 * @param bucketCount
	 * @param bucketLength in minutes
	 */
	private SessionTracker( int bucketCount, int bucketLength )
	{
		this.bucketCount = bucketCount;
		this.bucketLength = bucketLength;
		// An empty stored string gives an empty deque, since the single empty token fails the
		// two-part check.
		sessionData = SessionData.getInstance(User.getUserPreferences().getString(SESSION_STRING,""), bucketCount);
	}
	
	public static SessionTracker getInstance( int bucketCount, int bucketLength )
	{
		if(instance == null)
		{
			instance = new SessionTracker(bucketCount, bucketLength);
		}
		return instance;
	}
	
	public static SessionTracker getInstance()
	{
		if(instance == null)
		{
			String adrPar = GameParameter.adrParams;
			// adrParams is read as "bucketCount,bucketLength"; fewer parts or non-numbers throw
			// here.
			int bucketCount = Integer.parseInt(adrPar.split(",")[0]);
 			int bucketLength = Integer.parseInt(adrPar.split(",")[1]);
			instance = new SessionTracker(bucketCount, bucketLength);
		}
		return instance;
	}
	
	/**
	 * Controller. This is the only place where calling of actPerMin is made.
	 * Responsible for calling actPerMin every 1min.
	 * @param seconds 
	 */
	private void checkAndCallActPerMin( float seconds )
	{
		// The accumulator is zero both at start and after each reset, so one minute is counted per
		// 60 seconds of act time.
		if(lastActCalledTimestamp == 0) //0.0 is used to make sure act is always called for first time
		{
			actPerMin();
		}
		lastActCalledTimestamp += seconds;
		if(lastActCalledTimestamp >= 60 )
		{
			lastActCalledTimestamp = 0;
		}
	}
	
	/**
	 * Calculates the number of bucket periods passed since a fixed reference time. Bucketlength for each bucket.
	 * @return
	 */
	private int getCurrentBucket()
	{
		int currentTimestamp = (int) Utility.getCurrentEpochTimeOnServer();
		// Integer divisions: with bucketLength 60, a time of 7200 s gives bucket 2 before the
		// offset. The cast to int truncates the epoch time.
		int bucketNumberSinceReference = currentTimestamp/(this.bucketLength * 60) - 24918540/bucketLength;
		return bucketNumberSinceReference;
	}
	
	/**
	 * Increments the time count of current bucket.
	 * Starts a new bucket if not present in current session data.
	 * @param currentBucket
	 */
	private void incCurrentVal( int currentBucket )
	{
		// Only the newest bucket is compared, so buckets must be appended in increasing order.
		BucketVal currentBucketVal = sessionData.list.peekLast();
		if(currentBucketVal != null && currentBucketVal.bucket == currentBucket)
		{
			sessionData.list.peekLast().count++;
			User.getUserPreferences().put(SESSION_STRING, sessionData.toString());
		}
		else
		{
			//start a new bucket
			currentBucketVal = new BucketVal(currentBucket, 1);
			sessionData.list.addLast(currentBucketVal);
			cleanUp(sessionData, currentBucket);
			User.getUserPreferences().put(SESSION_STRING, sessionData.toString());
		}
		Log.d("adr : ", SESSION_STRING+" = "+sessionData.toString());
	}
	
	/**
	 * Removes old buckets from the queue.
	 * @param sessionData
	 * @param currentBucket
	 */
	private void cleanUp( SessionData sessionData, int currentBucket )
	{
		// Drops buckets at least bucketCount periods old; the just-added bucket always stops the
		// loop, so peek never returns null here.
		BucketVal currentBucketVal = sessionData.list.peek();
		while(currentBucketVal.bucket + bucketCount <= currentBucket)
		{
			sessionData.list.poll();
			currentBucketVal = sessionData.list.peek();			
		}
	}
	
	/**
	 * Returns in minutes the total session time including the current session.
	 * @return
	 */
	public int getTotalSessionTime()
	{
		int currentBucket = getCurrentBucket();
		int totalSessionTime = 0;
		Iterator<BucketVal> itr = sessionData.list.iterator();
		BucketVal bucketVal;
		while(itr.hasNext())
		{
			bucketVal = itr.next();
			// Allows one bucket more than cleanUp keeps, so a bucket just past the cutoff still
			// counts if not yet removed.
			if(bucketVal.bucket + bucketCount + 1 > currentBucket)
			{
				totalSessionTime+=bucketVal.count;
			}
		}
		return totalSessionTime;
	}
	
	/**
	 * Increments the current time counts
	 */
	private void actPerMin()
	{
		int currentBucket = getCurrentBucket();
		incCurrentVal(currentBucket);
	}
	
	/**
	 * Controller
	 * @param seconds
	 */
	public void act( float seconds )
	{
		// A bucket count of zero or less disables tracking.
		if(bucketCount > 0)
		{
			checkAndCallActPerMin(seconds);
		}
	}
	
	public static void disposeOnFinish() {
		instance = null;
	}
	
	private static class BucketVal {
		public int bucket;
		public int count;
		
		public BucketVal(int bucket, int count) {
			this.bucket = bucket;
			this.count = count;
		}
		
		/**
		 * Format => 'bucket:count'
		 * @param data
		 * @return
		 */
		public static BucketVal getInstance( String data )
		{
			// Entries not split into exactly two parts return null and are skipped by the caller.
			String[] newData = data.split(":");
			if(newData.length == 2)
			{
				return new BucketVal(Integer.parseInt(newData[0]), Integer.parseInt(newData[1]));
			}
			else
			{
				return null;
			}
		}
		
		@Override
		public String toString()
		{
			return bucket+":"+count;
		}
	}
	
	/**
	 * Format => 'bucketVal'...
	 *
	 */
	private static class SessionData {
		public Deque<BucketVal> list;
		
		public static SessionData getInstance( String data, int bucketCount )
		{
			SessionData sessionData = new SessionData();
			sessionData.list = new LinkedList<BucketVal>();
			String[] newData = data.split(",");
			if(newData.length>0)
			{
				for (String string : newData) {
					BucketVal bucket = BucketVal.getInstance( string );
					if(bucket != null)
					{
						sessionData.list.add(bucket);
					}
				}
			}
			return sessionData;
		}
		
		@Override
		public String toString()
		{
			Iterator<BucketVal> itr = list.iterator();
			String string = "";
			BucketVal bucketVal;
			while(itr.hasNext())
			{
				bucketVal = itr.next();
				string += bucketVal.toString();
				if(itr.hasNext())
				{
					string += ",";	
				}
			}
			return string;
		}
	}
}
