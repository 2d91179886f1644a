/*
 * Stand-in for androidx.localbroadcastmanager.content.LocalBroadcastManager (AAR
 * androidx.localbroadcastmanager, not on Maven Central), written from this project's callers:
 * broadcasts that never leave the process, delivered on the main thread to the receivers
 * registered here whose filter matches.
 */
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocalBroadcastManager {

	private static LocalBroadcastManager instance;

	private final Context appContext;
	private final Handler mainHandler;
	private final List<Registration> registrations = new ArrayList<Registration>();

	private static final class Registration {
		final BroadcastReceiver receiver;
		final IntentFilter filter;

		Registration(BroadcastReceiver receiver, IntentFilter filter) {
			this.receiver = receiver;
			this.filter = filter;
		}
	}

	private LocalBroadcastManager(Context context) {
		appContext = context;
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public static synchronized LocalBroadcastManager getInstance(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			instance = new LocalBroadcastManager(app != null ? app : context);
		}
		return instance;
	}

	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		synchronized (registrations) {
			registrations.add(new Registration(receiver, filter));
		}
	}

	public void unregisterReceiver(BroadcastReceiver receiver) {
		synchronized (registrations) {
			for (int i = registrations.size() - 1; i >= 0; i--) {
				if (registrations.get(i).receiver == receiver) {
					registrations.remove(i);
				}
			}
		}
	}

	/**
	 * Queues the intent for every receiver whose filter matches it.
	 *
	 * @return whether any receiver matched
	 */
	public boolean sendBroadcast(final Intent intent) {
		final List<BroadcastReceiver> targets = new ArrayList<BroadcastReceiver>();
		synchronized (registrations) {
			for (Registration r : registrations) {
				if (r.filter.match(intent.getAction(), intent.resolveTypeIfNeeded(appContext.getContentResolver()),
						intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastManager") >= 0) {
					targets.add(r.receiver);
				}
			}
		}
		if (targets.isEmpty()) {
			return false;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Unlike the library, which skips a receiver unregistered after the send, this
				// stub still delivers to every receiver matched at send time.
				for (BroadcastReceiver receiver : targets) {
					receiver.onReceive(appContext, intent);
				}
			}
		});
		return true;
	}
}
