/*
 * Stand-in for com.cedarsoftware.util.io.android.MyLinkedList (json-io's Android build, not served
 * under this package): the MyDeque of its callers over a java.util.LinkedList, iterated from
 * head (oldest) to tail.
 */
package com.cedarsoftware.util.io.android;

import java.util.Iterator;
import java.util.LinkedList;

public class MyLinkedList<E> implements MyDeque<E> {

	private final LinkedList<E> list = new LinkedList<E>();

	@Override
	public void push(E e) {
		list.addLast(e);
	}

	@Override
	public void addFirst(E e) {
		list.addFirst(e);
	}

	@Override
	public E removeFirst() {
		return list.removeFirst();
	}

	@Override
	public E removeLast() {
		return list.removeLast();
	}

	@Override
	public boolean isEmpty() {
		return list.isEmpty();
	}

	@Override
	public int size() {
		return list.size();
	}

	@Override
	public void clear() {
		list.clear();
	}

	@Override
	public Iterator<E> iterator() {
		return list.iterator();
	}
}
