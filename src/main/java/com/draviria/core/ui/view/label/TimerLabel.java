/*
 * Shows a countdown to an end time, measured against the game's server epoch clock in seconds. act
 * runs every frame but calls updateTimer only once the server time passes mTimeToUpdateTimer.
 * updateTimer picks a format from the time left: days and hours, hours and minutes, or minutes and
 * seconds. It then schedules the next refresh an hour later, a minute later, or on the next clock
 * tick, may swap to the alternate style, and notifies the listener. At zero it stops polling and
 * calls the listener's endTimer. The format helpers choose translation keys from mSmallFormat and
 * truncateSpace.
 */
package com.draviria.core.ui.view.label;

import com.draviria.core.utility.Utility;

public class TimerLabel extends ShadowLabel {
    /**
     * Cleared when the countdown reaches zero so act stops refreshing; setEndTime sets it again.
     */
    private boolean mUpdateTimer = true;
    private boolean mSmallFormat = false;
    private String mPrefixText;
    /**
     * Server time after which act next calls updateTimer; 0 forces a refresh on the next frame.
     */
    private long mTimeToUpdateTimer = 0;
    private long mEndTime = 0;
    private boolean truncateSpace = false;
    private TimerListener mListener;
    private boolean showMinutes = true;
    private boolean showSecs = true;
    private LabelStyle alternateStyle;
    private boolean useAlternateStyle = false;
    /**
     * Threshold for switching to alternateStyle. updateTimer declares a local with the same name,
     * so it must reach this field as this.remainingTime.
     */
    private long remainingTime;

    public TimerLabel(long _endTime, String _prefixText, boolean _smallFormat, LabelStyle style, TimerListener _listener, boolean useKeyForText) {
        super("", style, useKeyForText);
        mEndTime = _endTime;
        mPrefixText = _prefixText;
        mSmallFormat = _smallFormat;
        mListener = _listener;
    }

    public TimerLabel(long _endTime, String _endsPrefixText, LabelStyle style) {
        this(_endTime, _endsPrefixText, false, style);
    }

    public TimerLabel(long _endTime, String _prefixText, boolean _smallFormat, LabelStyle style) {
        this(_endTime, _prefixText, _smallFormat, style, null);
    }

    public TimerLabel(long _endTime, LabelStyle style, TimerListener _listener) {
        this(_endTime, "", true, style, _listener);
    }

    public TimerLabel(long _endTime, String _prefixText, boolean _smallFormat, LabelStyle style, TimerListener _listener) {
        this(_endTime, _prefixText, _smallFormat, style, _listener, false);
    }

    public TimerLabel(long _endTime, String _prefixText, boolean _smallFormat, LabelStyle style, boolean useAlternateStyle, LabelStyle alternateStyle, long timeleft, TimerListener _listener) {
        this(_endTime, _prefixText, _smallFormat, style, _listener, false);
        // The alternate style is only turned on when it was requested and a style was actually
        // given.
        this.useAlternateStyle = useAlternateStyle && alternateStyle != null;
        this.alternateStyle = alternateStyle;
        this.remainingTime = timeleft;
    }

    public void setUpdateTimer(boolean _value) {
        mUpdateTimer = _value;
    }

    public void setEndTime(long _endTime) {
        mEndTime = _endTime;
        // Zeroing the refresh time and re-arming the flag makes the next act redraw at once, even
        // after the previous countdown ended.
        mTimeToUpdateTimer = 0;
        mUpdateTimer = true;
    }

    /**
     * Redraws right away but does not set mUpdateTimer, so a timer that has already ended stays
     * stopped unless setEndTime is used instead.
     */
    public void resetTimer(long _newEndtime){
        mEndTime = _newEndtime;
        updateTimer();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The comparison is strict: in the under-an-hour branch the refresh time equals the
        // current time, so the label updates once the server clock moves past that value.
        if (mUpdateTimer && mTimeToUpdateTimer < Utility.getMainGame().getCurrentEpochTimeOnServer())
        {
            updateTimer();
        }
    }

    private void updateTimer() {
        long currentTime = Utility.getMainGame().getCurrentEpochTimeOnServer();
        long remainingTime = mEndTime - currentTime;
        if (remainingTime > 0) {
            String text = "";
            // Example: 90061 seconds left gives days = 1, secs = 90061 - 86400 = 3661, hours = 1.
            // The text is 1 day plus 1 hour, and the next refresh is an hour away, so minutes are
            // never shown here.
            if(remainingTime >= 86400L) {
                int days = (int) (remainingTime / 86400L);
                text += days + getDayFormat();
                long secs = remainingTime - days * 24 * 3600;
                int hours = (int) (secs / 3600);
                text += Utility.timeValues[hours] + getHourFormat();
                mTimeToUpdateTimer = Utility.getMainGame().getCurrentEpochTimeOnServer() + 3600L;
            } else if (remainingTime >= 3600L)
            {
                int hours = (int) (remainingTime / 3600L);
                text += Utility.timeValues[hours] + getHourFormat();
                long secs = remainingTime - hours * 3600;
                int mins = (int) (secs / 60);
                text += Utility.timeValues[mins] + getMinFormat();
                mTimeToUpdateTimer = Utility.getMainGame().getCurrentEpochTimeOnServer() + 60L;
            } else
            {
                // Under an hour, minutes and seconds can each be hidden. The seconds remainder is
                // still computed from the full minute count.
                int mins = (int) (remainingTime / 60L);
                if(showMinutes){
                    text += Utility.timeValues[mins] + getMinFormat();
                }
                if(showSecs) {
                    int secs = (int) (remainingTime - (mins * 60));
                    text += Utility.timeValues[secs] + getSecondsFormat();
                }
                mTimeToUpdateTimer = Utility.getMainGame().getCurrentEpochTimeOnServer();
            }
            // Compares the freshly computed local seconds with the constructor's threshold. Once
            // applied, the style is never switched back here.
            if(useAlternateStyle && remainingTime < this.remainingTime){
                setStyle(alternateStyle);
            }
            // The separator space is always added, so an empty prefix yields a leading space.
            setText(mPrefixText + " " + text);
            if(mListener != null){
                mListener.notifyTimerUpdate();
            }
        } 
        else {
            // Clearing the flag keeps act from calling here again, so endTimer fires once per
            // expiry unless the end time is reset.
            mUpdateTimer = false;
            mTimeToUpdateTimer = 0;
            if (mListener != null) {
                mListener.endTimer();
            }
        }
    }

    private String getSecondsFormat(){
        return mSmallFormat ? Utility.getMainGame().getTranslation("s") : " " + Utility.getMainGame().getTranslation("secs");
    }

    private String getMinFormat(){
        // In small format the short key is appended directly; otherwise a space goes before the
        // word. truncateSpace drops the trailing space that would separate this unit from the
        // next.
        return mSmallFormat ? Utility.getMainGame().getTranslation("m") + (truncateSpace ? "" : " ") : " " + Utility.getMainGame().getTranslation("min") + (truncateSpace ? "" : " ");
    }

    private String getHourFormat(){
        return mSmallFormat ? Utility.getMainGame().getTranslation("h") + (truncateSpace ? "" : " ") : " " + Utility.getMainGame().getTranslation("hours") + (truncateSpace ? "" : " ");
    }

    private String getDayFormat(){
        return mSmallFormat ? Utility.getMainGame().getTranslation("d") + (truncateSpace ? "" : " ") : " " + Utility.getMainGame().getTranslation("days") + (truncateSpace ? "" : " ");
    }

    public void setShowMinutes(boolean _value){
        showMinutes = _value;
    }

    public void setShowSecs(boolean _value){
        showSecs = _value;
    }

    public void setTruncateSpace(boolean _val){
        truncateSpace = _val;
    }
}
