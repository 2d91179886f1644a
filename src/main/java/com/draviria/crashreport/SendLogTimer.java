/*
 * Delays an exception report: each constructor starts its own Timer, schedules a Task after
 * duration milliseconds and records REQUEST_FROM_SERVER as the event type. The Task hands its
 * throwable, which is null for the one-argument constructor, to ErrorReporterWrapper and then
 * cancels the timer.
 */
package com.draviria.crashreport;

import com.draviria.util.Config;

import java.util.Timer;
import java.util.TimerTask;

public class SendLogTimer
{
	Timer timer;
	
	public SendLogTimer(int duration)
	{
    	timer = new Timer();
    	// duration is also the repeat period, and Timer rejects a period of zero or less. The
    	// cancel in run stops any repeat after the first run.
    	timer.schedule(new Task(), duration, duration);
    	AndroidCustomLogger.getInstance().setEventType(LogEventType.REQUEST_FROM_SERVER);
	}
	
	public SendLogTimer(Throwable throwable, int duration)
	{
    	timer = new Timer();
    	timer.schedule(new Task(throwable), duration, duration);
    	AndroidCustomLogger.getInstance().setEventType(LogEventType.REQUEST_FROM_SERVER);
	}
    
    private class Task extends TimerTask 
    {
    	Throwable throwable = null;
    	
    	public Task() {}
    	
    	public Task(Throwable throwable)
    	{
    		this.throwable = throwable;
    	}
    	
        public void run() 
        {
        	ErrorReporterWrapper.getInstance().handleException(throwable);

        	if(Config.RunningMode.ANDROID.equals(Config.MODE)) {
		    }
        	
        	// Cancelling ends the timer's thread once the report has been passed on.
        	timer.cancel();
        }
    }
}
