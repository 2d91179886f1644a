package com.draviria.Log;

/**
 * One slot of {@link LogBuffer}: a log line and the flags telling whether the producer is still
 * writing it and whether the consumer has yet to read it.
 */
class LogBufferElement {

	private final String logString;
	private volatile boolean producerPending;
	private volatile boolean consumerPending;

	LogBufferElement(String logString) {
		this.logString = logString;
	}

	String getLogString() {
		return logString;
	}

	boolean isProducerPending() {
		return producerPending;
	}

	void setProducerPending() {
		producerPending = true;
	}

	void unsetProducerPending() {
		producerPending = false;
	}

	boolean isConsumerPending() {
		return consumerPending;
	}

	void setConsumerPending() {
		consumerPending = true;
	}

	void unsetConsumerPending() {
		consumerPending = false;
	}
}
