/*
 * Stand-in for com.cedarsoftware.util.io.android.MyDeque (json-io's Android build, not served
 * under this package), written from its callers backend.SerialExecutor and
 * AndroidServerSyncManager, which use it as a queue: push appends at the tail (unlike
 * java.util.Deque.push) and removeFirst takes the oldest, so tasks run in the order given.
 */
package com.cedarsoftware.util.io.android;

public interface MyDeque<E> extends Iterable<E> {

	/** Appends at the tail. */
	void push(E e);

	void addFirst(E e);

	/** @throws java.util.NoSuchElementException when empty */
	E removeFirst();

	/** @throws java.util.NoSuchElementException when empty */
	E removeLast();

	boolean isEmpty();

	int size();

	void clear();
}
