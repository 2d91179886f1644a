/*
 * Clears static state across a fixed list of classes by calling, through reflection, a static
 * method named disposeOnFinish on each one in array order. disposeOnFinish is the entry point, and
 * disposeClasses tries the no-argument variant first, then falls back to a variant that takes the
 * caller's flag.
 */
package com.draviria.util;

import java.lang.reflect.Method;

import com.draviria.services.DownloadManager;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.facebook.FacebookLoginHandler;
import com.draviria.social.facebook.FacebookNetworkSocialHandler;
import com.draviria.social.facebook.FacebookPublishHandler;

/**
 * Flush the static objects.
 */
public class CommonDisposeHandler {
	private static String DISPOSE_METHOD_NAME = "disposeOnFinish";
	/**
	 * Array order is call order; a class with neither variant only gets a printed stack trace, and
	 * the loop moves on to the next class.
	 */
	private static Class[] classesToDisposeOnDestroy = {
		SocialNeighbor.class,
		PendingSocialNeighbor.class,
		PendingSocialGift.class,
		FacebookNetworkSocialHandler.class,
		GameActions.class,
		DownloadManager.class,
		ExchangePriceFactory.class,
		FacebookPublishHandler.class,
		FacebookLoginHandler.class
	};
	
	public static void disposeOnFinish(boolean fromLocationNotification) {
		disposeClasses(classesToDisposeOnDestroy, fromLocationNotification);
	}
	
	// Tries the no-arg dispose method first, then the one taking a Boolean
	private static void disposeClasses(Class[] classesToDisposeOnDestroy, boolean fromLocationNotification) {
		for(Class classToDispose: classesToDisposeOnDestroy) {
			try
			{
				Method method = classToDispose.getDeclaredMethod(DISPOSE_METHOD_NAME);
				// Passing null as the receiver works only for static methods. Any exception here,
				// including one thrown inside the method, sends control to the fallback.
				method.invoke(null);
			} catch(Exception e) {
				try
				{
					// The lookup asks for the boxed Boolean type, so a method declared with a
					// primitive boolean parameter isn't found.
					Method method = classToDispose.getDeclaredMethod(DISPOSE_METHOD_NAME, Boolean.class);
					method.invoke(null, fromLocationNotification);
				} catch(Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}
}
