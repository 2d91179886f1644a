/*
 * Routes tagged log messages to the Android log or standard output, and optionally to a file
 * through a background queue. Each level method first filters on currentLogLevel. It then prints
 * to the console when loggingEnabled is set, and hands tag and message to writeLog when file
 * logging is on. writeLog runs on the shared pool and pushes a line into a LogBuffer. A consumer
 * task, started by enableFileLogging on that same pool, drains the buffer into a RandomAccessFile
 * that wraps back to offset 0 at the size limit. All state is static and shared by every caller.
 */
package com.draviria.Log;

import com.draviria.util.Config;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Log {
	/**
	 * Gates console output only; file output is controlled separately by fileLoggingEnabled.
	 */
	private static boolean loggingEnabled = true;
	private static boolean fileLoggingEnabled;

	/**
	 * Shared by the per-message write tasks and the consumer task, which occupies one of the three
	 * threads for as long as its loop runs.
	 */
	private static ExecutorService logWriter = Executors.newFixedThreadPool(3);
	private static LogBuffer logBuffer;
	private static String logFileName;
	private static File logFD;
	private static RandomAccessFile logFile;
	private static boolean logFileCreated = false;
	/**
	 * Compared against the file pointer after multiplying by 1024, so the default 512 means 524288
	 * bytes.
	 */
	private static int maxLogFileSize = 512;
	/**
	 * LVL1 lets every level through, LVL2 lets i, w and e through, and LVL3 lets only e through;
	 * any other value blocks every method here.
	 */
	private static LOG_LEVEL currentLogLevel = LOG_LEVEL.LOG_LVL2;
	
	/**
	 * Set the max log file size in KB
	 * @param size
	 * 	Size in KB
	 */
	public static void setLogFileSize(int size) {
		Log.maxLogFileSize = size;
	}
	
	/**
	 * Get the max log file size in KB
	 * @return
	 * 	Log file size in KB
	 */
	public static int getLogFileSize() {
		return Log.maxLogFileSize;
	}

	public static void enableLogging() {
		Log.loggingEnabled = true;
	}

	public static void disableLogging() {
		Log.loggingEnabled = false;
	}

	public static void setLogLevel(LOG_LEVEL lvl) {
		Log.currentLogLevel = lvl;
	}

	/**
	 * Deletes any existing file at the path so each session starts empty, and opens it in "rwd"
	 * mode so each write's content reaches the device synchronously. It then creates a fresh
	 * buffer and starts the consumer. On any exception the stack trace is printed and the flags
	 * set so far stay as they are.
	 */
	public static void enableFileLogging(String logFilePath) {

		Log.logFileName = logFilePath;

		try {
			logFD = new File(Log.logFileName);
			if (logFD.exists()) {
				logFD.delete();
			}

			logFD.createNewFile();

			Log.logFile = new RandomAccessFile(logFD, "rwd");
			Log.logFile.seek(0);
			Log.logFileCreated = true;
			Log.fileLoggingEnabled = true;
			Log.logBuffer = new LogBuffer();

			Log.bootLogConsumerThread();

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	public static void disableFileLogging() {
		if (!Log.fileLoggingEnabled)
			return;
		Log.fileLoggingEnabled = false;
		// Closing the file makes the consumer's next write throw IOException, which ends its loop.
		Log.close();
	}

	public static String getLogFileName() {
		return Log.logFileName;
	}

	/**
	 * Exceptions from closing are ignored, and logFileCreated is not reset, so a later call closes
	 * again.
	 */
	public static void close() {
		if (Log.logFileCreated) {
			try {
				Log.logFile.close();
			} catch (Exception e) {

			}
		}
	}

	public static boolean isFileLoggingEnabled() {
		return Log.fileLoggingEnabled;
	}

	/**
	 * Builds "millis,TAG,message" plus a newline and queues it on the pool, so the caller never
	 * blocks while putLog waits for a free slot. The pool has several threads, so lines can reach
	 * the buffer in a different order than the calls. Any exception drops the line silently.
	 */
	private static void writeLog(final String TAG, final String logString) {

		Runnable writeTask = new Runnable() {

			@Override
			public void run() {

				try {

					String s = Calendar.getInstance().getTimeInMillis() + ","
							+ TAG + "," + logString + "\n";
					Log.logBuffer.putLog(s);

				} catch (Exception e) {
				}

			}

		};

		Log.logWriter.execute(writeTask);

	}

	private static void bootLogConsumerThread() {

		Runnable consumerTask = new Runnable() {

			@Override
			public void run() {
				String log;
				// Runs until a write fails; a null from getLog means nothing new is queued, so it
				// polls again after three seconds.
				while (true) {
					log = logBuffer.getLog();

					if (log == null) {
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
						}
						continue;
					}

					// Once the write position reaches the size limit, the pointer returns to 0 so
					// later bytes overwrite from the start; the file length never shrinks.
					try {
						// File size check
						if (Log.logFile.getFilePointer() >= (Log.maxLogFileSize * 1024))
							Log.logFile.seek(0);
						// The check runs before the write, so the file can pass the limit by one
						// line. With the 512 KB default, a pointer at 524280 lets a 40-byte line
						// end at 524320, and the next line starts at 0.
						Log.logFile.writeBytes(log);
					} catch (IOException e) {
						// Ends the consumer, as happens after close(); only another
						// enableFileLogging call starts a new one.
						break;
					}

				}

			}
		};
		Log.logWriter.execute(consumerTask);
	}

	/**
	 * Passes at LVL1 or LVL2; console and file output are decided independently, so either can
	 * happen without the other.
	 */
	public static void i(String tag, String message) {
		if (Log.currentLogLevel != LOG_LEVEL.LOG_LVL1
				&& Log.currentLogLevel != LOG_LEVEL.LOG_LVL2)
			return;
		if (Log.loggingEnabled) {
			if (Config.MODE == Config.RunningMode.ANDROID) {
				android.util.Log.i(tag, message);
			} else {
				System.out.println("I/" + tag + " : " + message);
			}
		}
		if (Log.fileLoggingEnabled) {
			Log.writeLog(tag, message);
		}

	}

	/**
	 * The exception reaches the console only, as the Android throwable or as its message; the file
	 * line holds just tag and message. On the non-Android path e must be non-null.
	 */
	public static void i(String tag, String message, Exception e) {
		if (Log.currentLogLevel != LOG_LEVEL.LOG_LVL1
				&& Log.currentLogLevel != LOG_LEVEL.LOG_LVL2)
			return;
		if (Log.loggingEnabled) {
			if (Config.MODE == Config.RunningMode.ANDROID) {
				android.util.Log.i(tag, message, e);
			} else {
				System.out.println("I/" + tag + " : " + message + ", "
						+ e.getMessage());
			}
		}
		if (Log.fileLoggingEnabled) {
			Log.writeLog(tag, message);
		}

	}

	/**
	 * The widest filter here: passes at LVL1, LVL2 or LVL3.
	 */
	public static void e(String tag, String message) {
		if (Log.currentLogLevel != LOG_LEVEL.LOG_LVL1
				&& Log.currentLogLevel != LOG_LEVEL.LOG_LVL2
				&& Log.currentLogLevel != LOG_LEVEL.LOG_LVL3)
			return;
		if (Log.loggingEnabled) {
			if (Config.MODE == Config.RunningMode.ANDROID) {
				android.util.Log.e(tag, message);
			} else {
				System.out.println("E/" + tag + " : " + message);
			}
		}
		if (Log.fileLoggingEnabled) {
			Log.writeLog(tag, message);
		}

	}

	public static void e(String tag, String message, Exception e) {
		if (Log.currentLogLevel != LOG_LEVEL.LOG_LVL1
				&& Log.currentLogLevel != LOG_LEVEL.LOG_LVL2
				&& Log.currentLogLevel != LOG_LEVEL.LOG_LVL3)
			return;
		if (Log.loggingEnabled) {
			if (Config.MODE == Config.RunningMode.ANDROID) {
				android.util.Log.e(tag, message, e);
			} else {
				System.out.println("E/" + tag + " : " + message + ", "
						+ e.getMessage());
			}
		}
		if (Log.fileLoggingEnabled) {
			Log.writeLog(tag, message);
		}

	}

	/**
	 * Passes only at LVL1, as v does.
	 */
	public static void d(String tag, String message) {
		if (Log.currentLogLevel != LOG_LEVEL.LOG_LVL1)
			return;
		if (Log.loggingEnabled) {
			if (Config.MODE == Config.RunningMode.ANDROID) {
				android.util.Log.d(tag, message);
			} else {
				System.out.println("D/" + tag + " : " + message);
			}
		}
		if (Log.fileLoggingEnabled) {
			Log.writeLog(tag, message);
		}

	}

	public static void d(String tag, String message, Exception e) {
		if (Log.currentLogLevel != LOG_LEVEL.LOG_LVL1)
			return;
		if (Log.loggingEnabled) {
			if (Config.MODE == Config.RunningMode.ANDROID) {
				android.util.Log.d(tag, message, e);
			} else {
				System.out.println("D/" + tag + " : " + message + ", "
						+ e.getMessage());
			}
		}
		if (Log.fileLoggingEnabled) {
			Log.writeLog(tag, message);
		}

	}

	public static void v(String tag, String message) {
		if (Log.currentLogLevel != LOG_LEVEL.LOG_LVL1)
			return;
		if (Log.loggingEnabled) {
			if (Config.MODE == Config.RunningMode.ANDROID) {
				android.util.Log.v(tag, message);
			} else {
				System.out.println("V/" + tag + " : " + message);
			}
		}
		if (Log.fileLoggingEnabled) {
			Log.writeLog(tag, message);
		}

	}

	public static void v(String tag, String message, Exception e) {
		if (Log.currentLogLevel != LOG_LEVEL.LOG_LVL1)
			return;
		if (Log.loggingEnabled) {
			if (Config.MODE == Config.RunningMode.ANDROID) {
				android.util.Log.v(tag, message, e);
			} else {
				System.out.println("V/" + tag + " : " + message + ", "
						+ e.getMessage());
			}
		}
		if (Log.fileLoggingEnabled) {
			Log.writeLog(tag, message);
		}

	}

	/**
	 * Same filter as i: LVL1 or LVL2.
	 */
	public static void w(String tag, String message) {
		if (Log.currentLogLevel != LOG_LEVEL.LOG_LVL1
				&& Log.currentLogLevel != LOG_LEVEL.LOG_LVL2)
			return;
		if (Log.loggingEnabled) {
			if (Config.MODE == Config.RunningMode.ANDROID) {
				android.util.Log.w(tag, message);
			} else {
				System.out.println("W/" + tag + " : " + message);
			}
		}
		if (Log.fileLoggingEnabled) {
			Log.writeLog(tag, message);
		}

	}

	public static void w(String tag, String message, Exception e) {
		if (Log.currentLogLevel != LOG_LEVEL.LOG_LVL1
				&& Log.currentLogLevel != LOG_LEVEL.LOG_LVL2)
			return;
		if (Log.loggingEnabled) {
			if (Config.MODE == Config.RunningMode.ANDROID) {
				android.util.Log.w(tag, message, e);
			} else {
				System.out.println("W/" + tag + " : " + message + ", "
						+ e.getMessage());
			}
		}
		if (Log.fileLoggingEnabled) {
			Log.writeLog(tag, message);
		}

	}

}
