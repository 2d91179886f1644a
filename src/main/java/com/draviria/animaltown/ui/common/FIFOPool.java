package com.draviria.animaltown.ui.common;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Pool that hands out the oldest freed object first and caps the stored free objects at max.
 */
public abstract class FIFOPool<T> {
	private final Queue<T> freeObjects;

	public final int max;

	/** Creates a pool with no maximum. */
	public FIFOPool () {
		this(16, Integer.MAX_VALUE);
	}

	/** Creates a pool with no maximum.
	 * 
	 * @see #FIFOPool(int, int) */
	public FIFOPool (int initialCapacity) {
		this(initialCapacity, Integer.MAX_VALUE);
	}

	/** @param initialCapacity Not used by this pool.
	 * @param max The maximum number of free objects to store in the pool. */
	public FIFOPool (int initialCapacity, int max) {
		freeObjects = new LinkedList<>();
		this.max = max;
	}

	protected abstract T newObject ();

	/** Returns an object from this pool. The object may be new (from {@link #newObject()}) or reused (previously
	 * {@link #free(Object) freed}). */
	public T obtain () {
		// An empty pool creates a new object; freed objects come back in the order they were
		// freed.
		return freeObjects.size() == 0 ? newObject() : freeObjects.poll();
	}

	/** Puts the specified object in the pool, making it eligible to be returned by {@link #obtain()}. If the object is already
	 * in the pool it is moved to the end. If the pool already contains {@link #max} free objects, the oldest one is discarded. */
	public void free (T object) {
		if (object == null) throw new IllegalArgumentException("object cannot be null.");
		// Removing first keeps one entry per object and moves a re-freed object to the back; this
		// scans the whole list.
		freeObjects.remove(object);
		
		// At max, the head, which is the oldest entry, is discarded to make room.
		if (freeObjects.size() == max) {
			freeObjects.remove();
		}	
		freeObjects.add(object);		
	}

	/** Removes all free objects from this pool. */
	public void clear () {
		freeObjects.clear();
	}
	
	/**
	 * Lets a caller take a specific object out of the pool so obtain cannot return it.
	 */
	public void releaseFromFreeObjects(T object) {
		freeObjects.remove(object);
	}
}
