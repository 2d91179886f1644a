package com.draviria.crashreport;

import com.draviria.events.EventManager;

/**
 * Reports exceptions to the events server as app_exceptions events: uncaught ones through the
 * default handler it installs (which then hands on to the handler that was there before), others
 * when asked.
 */
public class ErrorReporterWrapper {

	/** The level sent with every reported exception. */
	private static final int EXCEPTION_LEVEL = 1;

	private static ErrorReporterWrapper instance;

	public static synchronized ErrorReporterWrapper getInstance() {
		if (instance == null) {
			instance = new ErrorReporterWrapper();
		}
		return instance;
	}

	/**
	 * Installs the reporting handler once; the handler found in place keeps getting the uncaught
	 * exceptions afterwards.
	 */
	public synchronized void setDefaultUncaughtExceptionHandler() {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		if (previous instanceof ReportingHandler) {
			return;
		}
		Thread.setDefaultUncaughtExceptionHandler(new ReportingHandler(previous));
	}

	/** Reports a handled exception; a null one (a log requested by the server) is not sent. */
	public void handleException(Throwable throwable) {
		if (throwable == null) {
			return;
		}
		EventManager.logExceptionEvent(throwable, false, EXCEPTION_LEVEL);
	}

	private static class ReportingHandler implements Thread.UncaughtExceptionHandler {
		private final Thread.UncaughtExceptionHandler previous;

		ReportingHandler(Thread.UncaughtExceptionHandler previous) {
			this.previous = previous;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable throwable) {
			try {
				EventManager.logExceptionEvent(throwable, true, EXCEPTION_LEVEL);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			if (previous != null) {
				previous.uncaughtException(thread, throwable);
			}
		}
	}
}
