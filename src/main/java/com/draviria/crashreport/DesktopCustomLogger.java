/*
 * Logger whose methods all ignore their arguments and return nothing, apart from getBulkLog, which
 * returns null; one instance is created lazily and then shared.
 */
package com.draviria.crashreport;

public class DesktopCustomLogger implements ICustomLogger{
	private static DesktopCustomLogger customLogger = null;
	
	/**
	 * Created on the first call. There is no locking around the null check.
	 */
	public static DesktopCustomLogger getInstance(){
		if(customLogger == null){
			customLogger = new DesktopCustomLogger();
		}
		return customLogger;
	}
	
	@Override
	public void log(String tag, String logString) {
		//do nothing
	}

	@Override
	public void log(String logString) {
		//do nothing
	}

	/**
	 * Callers get null here, where AndroidCustomLogger returns the empty string before init, so
	 * they must handle both values.
	 */
	@Override
	public String getBulkLog() {
		return null;
	}

	@Override
	public void setServerUrl(String url) {
		//do nothing
	}

	@Override
	public void initCustomData(String userId, String level, String payerFlag) {
		//do nothing
	}
	
	@Override
	public void setUserId(String userId) {
		//do nothing
	}

	@Override
	public void setEventType(LogEventType event) {
		//do nothing
	}

	@Override
	public void setCustomExceptionHandler(ICustomExceptionHandler customExceptionHandler) {
		//do nothing
	}

	@Override
	public void logKeyValuePair(String key, String value) {
		//do nothing
	}

	@Override
	public void handleException(Throwable throwable) {
		//do nothing
	}

	@Override
	public void handleException(Throwable throwable, int delay) {
		//do nothing
	}
	
	@Override
	public void handleException(Throwable throwable, LogEventType logEvent){
		//do nothing
	}

}
