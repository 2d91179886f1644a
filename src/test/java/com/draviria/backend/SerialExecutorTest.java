/*
 * Tests drive the shared SerialExecutor singleton with ServerTask subclasses whose executeTask
 * records what ran, and use latches to hold the first call on the worker thread while more calls
 * are queued or a flush is started. The static Config batching fields are set at the start of each
 * test and put back in tearDown, because every test in the run shares them and the executor and
 * batch tasks read them. Thread states such as WAITING and BLOCKED are polled to reach one exact
 * interleaving before the next step is taken.
 */
package com.draviria.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draviria.util.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;

public class SerialExecutorTest {

	@After
	public void tearDown() {
		// The Config fields are static, so they are put back to fixed values after each test and
		// one test's settings do not carry into the next.
		Config.BATCHING_ENABLED = false;
		Config.WAIT_TIME_TO_SEND_FIRST_BATCH_REQUEST = 1000;
	}

	/** Calls queued while one runs are sent afterwards in the order they were made. */
	@Test
	public void queuedServerCallsRunOneAtATimeInTheOrderGiven() throws Exception {
		Config.BATCHING_ENABLED = false;
		// Sets the first-batch wait to zero so that the five-second latch waits below are not
		// spent on it.
		Config.WAIT_TIME_TO_SEND_FIRST_BATCH_REQUEST = 0;
		// A synchronized list, because the worker thread adds names while the test thread reads
		// the list.
		final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
		final CountDownLatch firstStarted = new CountDownLatch(1);
		final CountDownLatch releaseFirst = new CountDownLatch(1);
		// Counts the four calls; the await below passes only once each of them has reached the end
		// of executeTask.
		final CountDownLatch allDone = new CountDownLatch(4);
		SerialExecutor executor = SerialExecutor.getExecutor();
		for (final String name : new String[] { "a", "b", "c", "d" }) {
			// The url ends in the name only so that the four calls differ; each executeTask
			// records its name in place of any request.
			executor.execute(new ServerTask(new ServerRequestParam(ServerAction.QUEST_TASK_UPDATE, "http://127.0.0.1/" + name, (String) null)) {
				@Override
				public void executeTask() {
					ran.add(name);
					// Call a signals that it has started, then holds the worker for up to five
					// seconds, so b, c and d are queued while a call is running.
					if (name.equals("a")) {
						firstStarted.countDown();
						try {
							releaseFirst.await(5, TimeUnit.SECONDS);
						} catch (InterruptedException e) {
							// Keeps the interrupt flag set for the worker thread's own code after
							// the wait ends early.
							Thread.currentThread().interrupt();
						}
					}
					allDone.countDown();
				}
			});
			// Waiting here for a to start means b, c and d are queued only while a holds the
			// worker; without it they could be queued before a begins.
			if (name.equals("a")) {
				assertTrue(firstStarted.await(5, TimeUnit.SECONDS));
			}
		}
		// Releasing a lets the worker go on to the queued calls.
		releaseFirst.countDown();
		assertTrue(allDone.await(5, TimeUnit.SECONDS));
		assertEquals(Arrays.asList("a", "b", "c", "d"), ran);
		// Once every call has run, no action may be left pending.
		assertEquals(0, executor.getPendingActions());
	}

	/** A batch takes up to six calls; single url mode takes none and forced batch mode takes any number. */
	@Test
	public void batchTakesAtMostSixCallsUnlessModeSaysOtherwise() {
		// Batching has to be on, or canAddRequestToBatch refuses any call, as the last assertion
		// shows.
		Config.BATCHING_ENABLED = true;
		ServerRequestParam call = new ServerRequestParam(ServerAction.QUEST_TASK_UPDATE, "http://127.0.0.1/x?user_id=1", (String) null);
		BatchServerTask batch = new BatchServerTask(call);
		// The batch already holds the call given to its constructor, so i running from 1 to 5
		// brings it to six calls.
		for (int i = 1; i < 6; i++) {
			assertTrue(batch.canAddRequestToBatch(call));
			batch.addRequestToBatch(call);
		}
		// A seventh call is refused.
		assertFalse(batch.canAddRequestToBatch(call));
		batch.setForcedBatchMode(true);
		// Forced batch mode lifts the cap, so the seventh call is taken.
		assertTrue(batch.canAddRequestToBatch(call));
		batch.setSingleURLMode(true);
		// Single url mode refuses the call even while forced batch mode is still on.
		assertFalse(batch.canAddRequestToBatch(call));
		Config.BATCHING_ENABLED = false;
		// With batching off, a new batch of one call refuses a second.
		assertFalse(new BatchServerTask(call).canAddRequestToBatch(call));
	}

	/** A sync started in forced batch mode runs once the mode is turned off, even if it is turned off before the worker waits. */
	@Test
	public void forcedBatchModeTurnedOffJustBeforeTheWorkerWaitsStillLetsTheCallRun() throws Exception {
		Config.BATCHING_ENABLED = false;
		Config.WAIT_TIME_TO_SEND_FIRST_BATCH_REQUEST = 0;
		final SerialExecutor executor = SerialExecutor.getExecutor();
		// A one-element array lets the anonymous task hand its thread back to the test.
		final Thread[] worker = new Thread[1];
		final CountDownLatch ran = new CountDownLatch(2);
		ServerRequestParam call = new ServerRequestParam(ServerAction.QUEST_TASK_UPDATE, "http://127.0.0.1/x", (String) null);
		executor.execute(new ServerTask(call) {
			@Override
			public void executeTask() {
				worker[0] = Thread.currentThread();
				ran.countDown();
			}
		});
		// Waits until the worker has run the first call and is parked in WAITING, so the second
		// call is handed to a waiting worker rather than a busy one.
		while (worker[0] == null || worker[0].getState() != Thread.State.WAITING)
			Thread.sleep(10);
		// The private forcedBatchModeLock field is read by reflection; renaming it in
		// SerialExecutor breaks this test with NoSuchFieldException.
		Field field = SerialExecutor.class.getDeclaredField("forcedBatchModeLock");
		field.setAccessible(true);
		// Holding the executor's own lock stops the worker at it, so the mode can be turned on and
		// back off while the worker cannot react.
		synchronized (field.get(executor)) {
			executor.enableForcedBatchMode();
			executor.execute(new ServerTask(call) {
				@Override
				public void executeTask() {
					ran.countDown();
				}
			});
			// the worker has seen the mode on and waits for the lock
			while (worker[0].getState() != Thread.State.BLOCKED)
				Thread.sleep(10);
			// The mode is turned off while the lock is still held, so the worker gets the lock
			// only after the change; the test passes only if it then runs the call.
			executor.disableForcedBatchMode();
		}
		assertTrue(ran.await(5, TimeUnit.SECONDS));
	}

	/** A flush that saves, made while the worker runs a call, waits for it and runs no call beside it. */
	@Test
	public void flushWhileTheWorkerRunsACallRunsNoSecondCallBesideIt() throws Exception {
		Config.BATCHING_ENABLED = false;
		Config.WAIT_TIME_TO_SEND_FIRST_BATCH_REQUEST = 0;
		final SerialExecutor executor = SerialExecutor.getExecutor();
		final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
		// running counts calls inside executeTask at the same moment, and mostAtOnce keeps the
		// highest count seen.
		final AtomicInteger running = new AtomicInteger();
		final AtomicInteger mostAtOnce = new AtomicInteger();
		final CountDownLatch firstStarted = new CountDownLatch(1);
		final CountDownLatch releaseFirst = new CountDownLatch(1);
		for (final String name : new String[] { "a", "b" }) {
			executor.execute(new ServerTask(new ServerRequestParam(ServerAction.QUEST_TASK_UPDATE, "http://127.0.0.1/" + name, (String) null)) {
				@Override
				public void executeTask() {
					// If b ran beside a, running would reach 2 and mostAtOnce would keep 2,
					// failing the assertion of 1 below.
					mostAtOnce.accumulateAndGet(running.incrementAndGet(), Math::max);
					ran.add(name);
					if (name.equals("a")) {
						firstStarted.countDown();
						try {
							releaseFirst.await(5, TimeUnit.SECONDS);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
					}
					running.decrementAndGet();
				}
			});
			if (name.equals("a")) {
				assertTrue(firstStarted.await(5, TimeUnit.SECONDS));
			}
		}
		// The flush runs on its own thread because it may block while a holds the worker, and the
		// test thread must stay free to release a.
		Thread flush = new Thread(new Runnable() {
			@Override
			public void run() {
				executor.flushPendingActions(true);
			}
		});
		flush.start();
		// the flush either waits for the worker's call or has run "b" beside it
		while (flush.getState() != Thread.State.BLOCKED && flush.getState() != Thread.State.TERMINATED)
			Thread.sleep(10);
		// a is released only after the flush has blocked or finished, so both outcomes are checked
		// against the counter.
		releaseFirst.countDown();
		flush.join(5000);
		// A flush still alive after the five-second join did not return once a finished.
		assertFalse(flush.isAlive());
		assertEquals(1, mostAtOnce.get());
		assertEquals(Arrays.asList("a", "b"), ran);
		assertEquals(0, executor.getPendingActions());
	}
}
