/*
 * Wraps a queued Message with a process-wide arrival number taken from an AtomicLong, so queue
 * entries can be ordered by arg2 priority and then by arrival. A higher arg2 sorts first. Ties at
 * 0 run oldest first, ties at 100 run newest first, and ties at any other value compare as equal.
 */
package com.draviria.services;

import android.os.Message;

import java.util.concurrent.atomic.AtomicLong;

public class FifoEntry implements Comparable<FifoEntry>{

	private static final AtomicLong seq = new AtomicLong(0);
	private long seqNum = 0;
	private Message entry;
	
	public FifoEntry(Message entry) {
		this.entry = entry;
		seqNum = seq.getAndIncrement();
	}
	
	public Message getEntry(){
		return entry;
	}
	
	public long getSeqNum() {
		return seqNum;
	}

	@Override
	public int compareTo(FifoEntry another) {
		final int mine = this.entry.arg2;
		final int other = another.getEntry().arg2;
		
		// For example, mine 0 and other 100 gives 100, so this entry sorts after the other one.
		int result = other - mine;
		if(result == 0)
		{
			switch (mine) {
			case 0: //Normal priority
				if(this.seqNum < another.seqNum){
					result = -1;
				}else{
					result = 1;
				}
				break;

			case 100: //High priority
				if(this.seqNum < another.seqNum){
					result = 1;
				}else{
					result = -1;
				}
				break;
			// For equal priorities other than 0 and 100, the result stays 0 and arrival order is
			// ignored.
			default:
				break;
			}
		}
		
		return result;		
	}
}
