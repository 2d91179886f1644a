package com.draviria.animaltown.ui.common;

import com.draviria.core.ui.basic.Container;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Pool of reusable items kept in a FIFO queue, so the oldest freed item is handed out first.
 */
public abstract class ItemPool<T> {
	private final Queue<T> freeObjects;
	public final int max;

	public interface IPoolItem {
		public PoolItemWrapper getPoolItemWrapperObject();
		public void refreshLayout();
		public void setParentContainer(Container container);
	}
	
	/** Creates a pool with no maximum. */
	public ItemPool () {
		this(16, Integer.MAX_VALUE);
	}

	/** Creates a pool with no maximum; the initial capacity is not used. */
	public ItemPool (int initialCapacity) {
		this(initialCapacity, Integer.MAX_VALUE);
	}

	/**
	 * @param initialCapacity Not used.
	 * @param max The maximum number of free objects to store in the pool.
	 */
	public ItemPool (int initialCapacity, int max) {
		freeObjects = new LinkedList<T>();
		this.max = max;
	}

	protected abstract T newObject ();

	/** Returns an object from this pool. The object may be new (from {@link #newObject()}) or reused (previously
	 * {@link #free(Object) freed}). */
	public T obtain () {
		// Hands out a new object only when no freed one is waiting.
		return freeObjects.size() == 0 ? newObject() : freeObjects.poll();
	}

	/** Puts the specified object in the pool, making it eligible to be returned by {@link #obtain()}. If the pool already contains
	 * {@link #max} free objects, the oldest free object is dropped. */
	public void free (T object) {
		if (object == null) throw new IllegalArgumentException("object cannot be null.");
		// Removing the object first means freeing it twice keeps a single entry, moved to the
		// newest position.
		freeObjects.remove(object);
		// When the pool is full, the oldest entry, at the head of the queue, is dropped to make
		// room.
		if (freeObjects.size() == max) {
			freeObjects.remove();
		}
		freeObjects.add(object);		
	}

	/** Removes all free objects from this pool. */
	public void clear () {
		freeObjects.clear();
	}
	
	public void releaseFromFreeObjects(T obj) {
		freeObjects.remove(obj);
	}
}
