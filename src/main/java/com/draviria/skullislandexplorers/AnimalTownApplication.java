/*
 * Process-wide application object: on creation it registers itself as a listener on the default
 * shared preferences, turns notification sending on, and creates one partial wake lock. The
 * acquire and release methods then share that lock, so they must not run before onCreate has set
 * it.
 */
package com.draviria.skullislandexplorers;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.draviria.Log.Log;

public class AnimalTownApplication extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {
	private final static String TAG =  AnimalTownApplication.class.getSimpleName();
	public static final boolean DEBUG = true;
	
	private boolean sendNotifications;
    private SharedPreferences  prefs;
    private PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate(){
        super.onCreate();

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(this);

        // Starts true on every process start and is not read from preferences; only
        // setSendNotifications changes it afterwards.
        sendNotifications = true;
        
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);

        Log.i(TAG, "onCreate'd");
    }

    public boolean isSendNotifications() {
        return sendNotifications;
    }

    public void setSendNotifications(boolean sendFlag) {
        sendNotifications = sendFlag;
    }


    @Override
    public synchronized void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    }

    public boolean acquireWakeLock() {
        // Locking on the wake lock makes the held check and the acquire one step, so two threads
        // cannot both see it free. A true result means this call did the acquiring.
        synchronized (wakeLock) {
            if (wakeLock.isHeld()) {
                Log.d(TAG, "Wake lock already in use. Nothing to acquire.");
                return false;
            } else {
                Log.d(TAG, "Acquiring the wake lock");
                wakeLock.acquire();
                return true;
            }
        }
    }

    public boolean releaseWakeLock() {
        // Release runs only while held, and acquire runs only while not held, so this
        // reference-counted lock never counts past one and a single release frees it; a second
        // release just returns false.
        synchronized (wakeLock) {
            if (wakeLock.isHeld()) {
                Log.d(TAG, "Releasing the wake lock");
                wakeLock.release();
                return true;
            } else {
                Log.d(TAG, "Wake lock in not held. Nothing to release.");
                return false;
            }
        }
    }


	public boolean isPushEnabled() {
		return true;
	}


	public void disablePush() {
	}
}
