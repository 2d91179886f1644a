/*
 * Checks the order FifoEntry gives a PriorityBlockingQueue of Messages, with each priority carried
 * in the message's arg2.
 */
package com.draviria.services;

import static org.junit.Assert.assertSame;

import android.os.Message;

import java.util.concurrent.PriorityBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FifoEntryTest {

	/**
	 * Wraps a fresh pooled Message whose arg2 holds the priority; here 100 stands for high and 0
	 * for normal.
	 */
	private static FifoEntry entry(int priority) {
		Message m = Message.obtain();
		m.arg2 = priority;
		return new FifoEntry(m);
	}

	/** The download queue takes high priority first, newest of them first; normal ones in the order they came. */
	@Test
	public void downloadQueueOrder() {
		// The entries are put in interleaved. The expected polls show the high ones come out
		// last-in first and the normal ones first-in first.
		FifoEntry normal1 = entry(0), high1 = entry(100), normal2 = entry(0), high2 = entry(100);
		PriorityBlockingQueue<FifoEntry> queue = new PriorityBlockingQueue<FifoEntry>();
		queue.put(normal1);
		queue.put(high1);
		queue.put(normal2);
		queue.put(high2);
		assertSame(high2, queue.poll());
		assertSame(high1, queue.poll());
		assertSame(normal1, queue.poll());
		assertSame(normal2, queue.poll());
	}
}
