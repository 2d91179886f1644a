package com.draviria.events;

import com.draviria.backend.Utility;

import java.util.List;

/**
 * One event for the events server: its parameters and its priority (a higher number ranks above
 * a lower one, see Constants).
 */
public class EventData {

	private final int priority;
	private final List<Utility.StringPair> payLoad;

	public EventData(int priority, List<Utility.StringPair> payLoad) {
		this.priority = priority;
		this.payLoad = payLoad;
	}

	public int getPriority() {
		return priority;
	}

	public List<Utility.StringPair> getPayLoad() {
		return payLoad;
	}
}
