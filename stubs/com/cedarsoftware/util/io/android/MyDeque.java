/*
 * Stand-in for com.cedarsoftware.util.io.android.MyDeque (json-io's Android build, not served
 * under this package), the double-ended queue type of backend.SerialExecutor and
 * AndroidServerSyncManager: java.util.Deque under this name.
 */
package com.cedarsoftware.util.io.android;

import java.util.Deque;

public interface MyDeque<E> extends Deque<E> {
}
