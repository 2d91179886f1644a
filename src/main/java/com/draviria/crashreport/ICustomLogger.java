package com.draviria.crashreport;

/**
 * Keeps a trail of log lines and key-value pairs to go with crash reports, and reports
 * exceptions.
 */
public interface ICustomLogger {

	void log(String tag, String logString);

	void log(String logString);

	/** All kept log lines in one string. */
	String getBulkLog();

	void setServerUrl(String url);

	void initCustomData(String userId, String level, String payerFlag);

	void setUserId(String userId);

	void setEventType(LogEventType event);

	void setCustomExceptionHandler(ICustomExceptionHandler customExceptionHandler);

	void logKeyValuePair(String key, String value);

	void handleException(Throwable throwable);

	/** Reports the exception after delay milliseconds. */
	void handleException(Throwable throwable, int delay);

	void handleException(Throwable throwable, LogEventType logEvent);
}
