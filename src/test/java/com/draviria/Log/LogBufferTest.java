package com.draviria.Log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LogBufferTest {

	/** After the ring has wrapped, a consumer that has caught up finds the slot empty instead of blocking the writers. */
	@Test(timeout = 5000)
	public void consumerThatCaughtUpAfterAWrapGetsNullAndLaterEntriesStillFlow() {
		LogBuffer buffer = new LogBuffer();
		for (int i = 0; i < 512; i++) {
			buffer.putLog("line" + i);
			assertEquals("line" + i, buffer.getLog());
		}
		assertNull(buffer.getLog());
		buffer.putLog("after wrap");
		assertEquals("after wrap", buffer.getLog());
		assertNull(buffer.getLog());
	}
}
