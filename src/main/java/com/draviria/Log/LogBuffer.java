/*
 * Fixed ring of 512 slots shared by the writeLog producers and the file consumer, with both
 * methods synchronized on the buffer.
 */
package com.draviria.Log;

class LogBuffer {

	private LogBufferElement buffer[];
	private int bufferLength = 512;
	private int currentProducerIndex = 0;
	private int currentConsumerIndex = 0;

	public LogBuffer() {
		this.buffer = new LogBufferElement[bufferLength];
	}

	public synchronized void putLog(String log) {

		// A slot still waiting for the consumer holds the producer back, rechecking every second;
		// wait releases the monitor so getLog can drain it. An interrupt drops this entry.
		if (this.buffer[currentProducerIndex] != null) {
			while (this.buffer[currentProducerIndex].isConsumerPending()) {
				try {
					// Release the monitor so the consumer can drain the slot
					this.wait(1000);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		buffer[currentProducerIndex] = null;

		LogBufferElement element = new LogBufferElement(log);
		element.setConsumerPending();
		element.setProducerPending();
		buffer[currentProducerIndex] = element;

		// Increment producer index
		currentProducerIndex = ++currentProducerIndex % bufferLength;
		element.unsetProducerPending();

	}

	public synchronized String getLog() {

		LogBufferElement element;
		element = buffer[currentConsumerIndex];

		// An empty slot, or one already consumed, means the consumer has caught up, so null is
		// returned without advancing.
		if (element == null || !element.isConsumerPending())
			return null;

		while (element.isProducerPending() || (!element.isConsumerPending())) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return null;
			}
		}

		String s = buffer[currentConsumerIndex].getLogString();
		element.unsetConsumerPending();

		// Wraps like the producer index, so 511 advances to 0.
		currentConsumerIndex = ++currentConsumerIndex % bufferLength;
		return s;
	}

}
