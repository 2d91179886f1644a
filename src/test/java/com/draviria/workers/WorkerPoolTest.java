/*
 * Checks that WorkerPool's shared instance keeps running queued tasks after one throws: a second
 * task counts down a latch, and the test waits up to ten seconds for it.
 */
package com.draviria.workers;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class WorkerPoolTest {

	/** A task that throws leaves the worker running the tasks queued after it. */
	@Test
	public void aFailingTaskDoesNotStopTheNextOnes() throws Exception {
		final CountDownLatch ran = new CountDownLatch(1);
		WorkerPool.getInstance().setRunnable(new CustomRunnable() {
			public void run() {
				throw new IllegalStateException("task failed");
			}
		});
		WorkerPool.getInstance().setRunnable(new CustomRunnable() {
			public void run() {
				ran.countDown();
			}
		});
		assertTrue(ran.await(10, TimeUnit.SECONDS));
	}
}
