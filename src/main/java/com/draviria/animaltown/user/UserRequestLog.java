/*
 * Holds diagnostic switches that come with the user data. afterDiffRequest acts on them: it sends
 * diff data, copies the database to the SD card, logs an exception carrying the duration, and sets
 * Config.USE_USER_EXPANSION. The no-arg constructor sets the defaults: duration 0, both copy and
 * send switches off, user expansion on.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.util.Utility;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.DiffDataSender;

public class UserRequestLog {
    private int duration;
    private boolean sendDiffDataToServer;
    private boolean copyDatabaseToSdcard;
    private boolean useUserExpansion;

    public UserRequestLog() {
        duration = 0;
        sendDiffDataToServer  = false;
        copyDatabaseToSdcard = false;
        useUserExpansion = true;
    }


    public int getDuration() {
        return duration;
    }

    public boolean sendDiffDataToServer() {
        return sendDiffDataToServer;
    }

    public boolean copyDatabaseToSdcard() {
        return copyDatabaseToSdcard;
    }

    public boolean useUserExpansion() {
        return useUserExpansion;
    }


    public static void afterDiffRequest() {
        // Without loaded user data nothing runs, so Config.USE_USER_EXPANSION keeps its current
        // value.
        if(User.userDataWrapper == null)
            return;
        if (User.userDataWrapper.userRequestLog.sendDiffDataToServer()) {
            DiffDataSender.sendDiffDataToServer(ServerConfig.DIFF_LOGGER_URL);
        }
        if(User.userDataWrapper.userRequestLog.copyDatabaseToSdcard()){
            Utility.copyDataBaseDBToSDCard(true);
        }
        // Only a positive duration is reported; 0 or negative values are ignored.
        if(User.userDataWrapper.userRequestLog.getDuration() > 0){
            AndroidCustomLogger.getInstance().handleException(new Exception("userDataWrapper userRequestLog duration is " + User.userDataWrapper.userRequestLog.getDuration()), User.userDataWrapper.userRequestLog.getDuration());
        }
        // Overwritten on every call, so the latest user data always decides the flag.
        Config.USE_USER_EXPANSION = User.userDataWrapper.userRequestLog.useUserExpansion();
    }
}
