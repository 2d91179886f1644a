/*
 * Fixed-capacity FIFO buffer over an ArrayBlockingQueue that, once full, drops its oldest element
 * to admit a new one. main shows the eviction with a 40-slot buffer.
 */
package com.draviria.util;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public class CircularBuffer<T> {
	
	private ArrayBlockingQueue<T> blockingQueue;
	private int capacity;
	
	public CircularBuffer(int capacity) {
		super();
		this.blockingQueue = new ArrayBlockingQueue<T>(capacity);
		this.capacity = capacity;
	}
		
	/**
	 * Returns the evicted head, or null when there was room. For example, with capacity 2 holding
	 * [a, b], add(c) removes a, puts c and returns a.
	 */
	public T add(T t) {
		T removed = null;
		if(blockingQueue.size() >= capacity) {
			removed = blockingQueue.remove();
		}
		try {
			blockingQueue.put(t);
		} catch(InterruptedException e) {
			throw new NullPointerException(e.getMessage() + " while putting element in the blocking queue");
		}
		return removed;
	}
	
	public T remove() {
		return blockingQueue.size() > 0 ? blockingQueue.remove() : null;
	}

	public int size() {
		return blockingQueue.size();
	}
	
	public int capacity() {
		return capacity;
	}
	
	public List<T> toList() {
		// toArray gives a new Object[] in head-to-tail order, so the list is a fixed-size snapshot
		// that later adds don't change.
		return Arrays.asList((T[])blockingQueue.toArray());
	}
	
	public static void main(String[] args) {
		CircularBuffer<String> circularBuffer = new CircularBuffer<String>(40);
		for(int i = 0; i < 25; i++) {
			circularBuffer.add("Hello " + i + ", ");
		}
		System.out.println(circularBuffer.toList().toString());
		// 25 + 25 = 50 exceeds 40, so this loop evicts the first 10 strings; the second print
		// shows the last 15 of the first batch, then all 25 new ones.
		for(int i = 0; i < 25; i++) {
			circularBuffer.add("Hello " + i + ", ");
		}
		System.out.println(circularBuffer.toList().toString());
	}
}
