/*
 * Stand-in for com.cedarsoftware.util.io.android.MyLinkedList (json-io's Android build, not served
 * under this package): java.util.LinkedList as a MyDeque.
 */
package com.cedarsoftware.util.io.android;

import java.util.LinkedList;

public class MyLinkedList<E> extends LinkedList<E> implements MyDeque<E> {

	private static final long serialVersionUID = 1L;
}
