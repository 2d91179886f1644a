/*
 * A bounded map that evicts the least recently put key when it is full. A linked list holds the
 * keys from newest at the head to oldest at the tail, beside an ObjectMap of the values. Only put
 * changes that order; get and containsKey read the map alone.
 */
package com.draviria.core.particles;

import com.badlogic.gdx.utils.ObjectMap;

import java.util.LinkedList;

/**
 * Provide least recently used behavior to cache.
 * 
 * @param <Key>        type of cache key.
 * @param <Value>      type of value.
 *
 */
public class LRUCache<Key, Value> {

	private final static int DEFAULT_SIZE = 10;
	
	private ObjectMap<Key, Value> cacheMap;
	private LinkedList<Key> cacheQueue;
	private int maxSize;
	
	public LRUCache() {
		this(DEFAULT_SIZE);
	}
	
	public LRUCache(int size) {
		if (size <= 0) {
			throw new IllegalArgumentException("pool size should be greater than 0");
		}
		cacheMap = new ObjectMap<Key, Value>(size);
		maxSize = size;
		cacheQueue = new LinkedList<Key>();
	}
	
	public void put(Key key, Value value) {
		if (key == null) {
			throw new IllegalArgumentException("pool key can not be null");
		}
		
		// A key that is put again is taken out of the queue first, so it moves to the head instead
		// of appearing twice.
		if (cacheMap.containsKey(key)) {
			cacheQueue.remove(key);
		}
		
		// Keys are evicted from the tail until there is room. With maxSize 2 and queue [B, A],
		// putting C drops A and leaves [C, B].
		while (!(cacheQueue.size() < maxSize)) {
			Key obsoleteKey = cacheQueue.pollLast();
			if (obsoleteKey != null) {
				cacheMap.remove(obsoleteKey);
			}
		}
		
		cacheQueue.add(0, key);
		cacheMap.put(key, value);
	}
	
	public Value get(Key key) {
		return cacheMap.get(key);
	}
	
	public boolean containsKey(Key key) {
		return cacheMap.containsKey(key);
	}
	
	public ObjectMap.Values<Value> values() {
		return cacheMap.values();
	}
	
	public void clear() {
		cacheMap.clear();
		cacheQueue.clear();
	}
}
