/*
 * Android crash-report logger: a lazily created singleton that, once init has run, keeps recent
 * log lines in a static circular buffer and passes exceptions to ErrorReporterWrapper, either at
 * once or after a delay through SendLogTimer. init must come first: before it, the log,
 * custom-data and handleException methods return without effect, and any later init call is
 * ignored. The buffer, the init flag and the custom exception handler are static, so they are
 * shared by every caller.
 */
package com.draviria.crashreport;

import android.app.Application;

import com.draviria.util.CircularBuffer;
import com.draviria.util.Config;

import java.util.List;

public class AndroidCustomLogger implements ICustomLogger {

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static AndroidCustomLogger customLogger = null;
	/**
	 * Set once by init; a second init call returns early because of it.
	 */
	private static boolean acraInitialzed = false;
	
	/**
	 * Stays null until init creates it with room for DEFAULT_SIZE lines; log and getBulkLog both
	 * check for null.
	 */
	private static CircularBuffer<String> logBuffer = null;
	private static final int DEFAULT_SIZE = 200;
	
	public static final String DEFAULT_TAG = "Log";
	public static final String CUSTOM_LOG_TAG = "CUSTOM_LOG";
	public static final String USER_ID_TAG = "user_id";
	public static final String LOG_EVENT_TAG = "log_event";
	public static final String LEVEL_TAG = "level";
	public static final String PAYER_FLAG_TAG = "payer_flag";
	public static final String GAME_ID_TAG = "game_id";

	public static ICustomExceptionHandler customExceptionHandler;
	
	/**
	 * There is no locking around the null check, so the single instance relies on the first call
	 * not racing another thread.
	 */
	public static AndroidCustomLogger getInstance(){
		if(customLogger == null){
			customLogger = new AndroidCustomLogger();
		}
		return customLogger;
	}

	/**
	 * Installs ErrorReporterWrapper's default uncaught-exception handler and creates the buffer.
	 * The URL and the handler are applied only when they are non-null. The application argument is
	 * not read here.
	 */
	public static void init(Application application, String serverURL, ICustomExceptionHandler customExceptionHandler) {
		if(acraInitialzed){
			return;
		}
		logBuffer = new CircularBuffer<String>(DEFAULT_SIZE);
		getInstance().setEventType(LogEventType.UNCAUGHT_EXCEPTION);
		ErrorReporterWrapper.getInstance().setDefaultUncaughtExceptionHandler();
		acraInitialzed = true;
		if(serverURL != null){
			getInstance().setServerUrl(serverURL);
		}
		if(customExceptionHandler != null){
			getInstance().setCustomExceptionHandler(customExceptionHandler);
		}
	}
	
	/**
	 * These overloads pass null for the arguments they lack, so init skips those settings.
	 */
	public static void init(Application application, String serverURL) {
		init(application, serverURL, null);
	}
	
	public static void init(Application application) {
		init(application, null, null);
	}

	/**
	 * Any tag other than DEFAULT_TAG is put before the text, so tag "Net" with "timeout" is stored
	 * as "Net: timeout", while DEFAULT_TAG lines are stored unchanged.
	 */
	@Override
	public void log(String tag, String logString) {
		if(!acraInitialzed){
			return;
		}
		if(!DEFAULT_TAG.equals(tag)){
			logString = tag + ": " + logString;
		}
		if(logBuffer != null){
			logBuffer.add(logString);
		}
	}

	/**
	 * Goes through DEFAULT_TAG, so no prefix is added.
	 */
	@Override
	public void log(String logString) {
		if(acraInitialzed){
			getInstance().log(DEFAULT_TAG, logString);
		}
		leaveBreadCrumbs(logString);
	}

	/**
	 * Puts "\r" before each buffered line, so lines "a" and "b" give "\ra\rb". Before init it
	 * returns the empty string.
	 */
	@Override
	public String getBulkLog() {
		if(logBuffer == null){
			return "";
		}
		List<String> logs = logBuffer.toList();
		String logString = "";

		for (String log : logs) 
		{
			logString += "\r" + log;
		}
		return logString;
	}

	@Override
	public void setServerUrl(String url) {
	
	}

	@Override
	public void initCustomData(String userId, String level, String payerFlag) {
		if(!acraInitialzed){
			return;
		}
		getInstance().logKeyValuePair(USER_ID_TAG, userId);
		getInstance().logKeyValuePair(LEVEL_TAG, level);
		getInstance().logKeyValuePair(PAYER_FLAG_TAG, payerFlag);
	}
	
	@Override
	public void setUserId(String userId) {
		if(!acraInitialzed){
			return;
		}
		getInstance().logKeyValuePair(USER_ID_TAG, userId);
	}

	@Override
	public void setEventType(LogEventType event) {
		if(!acraInitialzed){
			return;
		}
		getInstance().logKeyValuePair(LOG_EVENT_TAG, event.name());
	}

	/**
	 * Stored in the shared static field. Unlike the other setters, it does not check the init
	 * flag.
	 */
	@Override
	public void setCustomExceptionHandler(ICustomExceptionHandler customExceptionHandler) {
		AndroidCustomLogger.customExceptionHandler = customExceptionHandler;

	}

	@Override
	public void logKeyValuePair(String key, String value) {
		return;
	}
	
	@Override
	public void handleException(Throwable throwable) {
		if(!acraInitialzed){
			return;
		}
		ErrorReporterWrapper.getInstance().handleException(throwable);
	}
	
	/**
	 * SendLogTimer reports the throwable through ErrorReporterWrapper once delay milliseconds have
	 * passed.
	 */
	@Override
	public void handleException(Throwable throwable, int delay) {
		if(!acraInitialzed){
			return;
		}
		new SendLogTimer(throwable, delay);
	}
	
	/**
	 * The event type is recorded first, so it is already set when the exception is reported.
	 */
	@Override
	public void handleException(Throwable throwable, LogEventType logEvent) {
		if(!acraInitialzed){
			return;
		}
		setEventType(logEvent);
		handleException(throwable);
	}
	
	private void leaveBreadCrumbs(String breadCrumb){
		if(Config.RunningMode.ANDROID.equals(Config.MODE)){
		}
	}
	
	public static void setAcraEnabled(boolean b) {
		return;
	}

}
