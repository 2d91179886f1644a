/*
 * Holds static Facebook settings: all permission names as one array and split into publish and
 * read lists (filled once by the static block), plus an app key and an SDK flag left at their
 * defaults.
 */
package com.draviria.social.facebook;

import java.util.ArrayList;
import java.util.List;

public class FacebookConfig {

    public static String[] PERMISSIONS = { "public_profile", "user_friends", "publish_actions" };

    public static List<String> PUBLISH_PERMISSIONS = new ArrayList<String>();
    public static List<String> READ_PERMISSIONS = new ArrayList<String>();
    
    public static String APP_KEY = null; 
	public static boolean USE_FACEBOOK_SDK3 = false;
    static  {
        PUBLISH_PERMISSIONS.add("publish_actions");
         READ_PERMISSIONS.add("public_profile");
         READ_PERMISSIONS.add("user_friends");
    }
}
