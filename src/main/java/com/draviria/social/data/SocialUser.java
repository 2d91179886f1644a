/*
 * Holds a user's social-network identity: equals compares the source and network user id, and a
 * game user id sits alongside them. The name is cleaned when stored and rebuilt for display when
 * read. A colon-separated demo string is split on demand into age and gender parts.
 */
package com.draviria.social.data;

import com.draviria.util.Config;

public class SocialUser
{
    public String networkSource;
    public String networkUserId;
    public String gameId;
    public long userId = -1;
    private String networkUserName = "";
    public boolean messageBlocked;
    public String demo = "";
    public String picture;


    public SocialUser()
    {

    }

    public SocialUser(long userId, String networkSource, String networkUserId, String networkUserName)
    {
        this.userId = userId;
        this.networkSource = networkSource;
        this.networkUserId = networkUserId;
        setNetworkUserName(networkUserName);
    }


    /**
     * Joins with an underscore, so id "42" and source "fb" give "42_fb"; ids containing "_" can
     * collide, as "a_b" with "c" and "a" with "b_c" both give "a_b_c".
     */
    public static String formHashKey(String networkUserId , String networkSource)
    {
        return networkUserId + "_" + networkSource;
    }

    @Override
    public String toString()
    {
        return "User ID : " + userId + ", Source : " + networkSource + ", Network UID : " + networkUserId + ", Name : " + getNetworkUserName();
    }

    public String getProfilePicUrl()
    {
        return String.format(Config.FACEBOOK_IMAGE_URL_FORMAT , networkUserId);
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when it is the same object, or another SocialUser with equal networkSource and
        // networkUserId, whatever its userId or name.
        boolean eq = super.equals(obj);
        if(!eq && obj instanceof SocialUser)
        {
            SocialUser su = (SocialUser)obj;
            if(su.networkSource.equals(networkSource))
            {
                if(su.networkUserId.equals(networkUserId))
                {
                    return true;
                }
            }
        }
        return eq;
    }

    public String getNetworkUserName() {
        if (networkUserName.length() < 1)
        {
            return "";
        }

        // Splitting the stored name on "_" and capitalising each non-empty piece turns "john__doe"
        // into "John Doe".
        String[] split = networkUserName.split("_");
        String str = "";
        for (int i = 0; i < split.length; i++)
        {
            if (!split[i].equals(""))
            {
                str += Character.toUpperCase(split[i].charAt(0)) + split[i].substring(1);
                str += " ";
            }

        }
        // This is done to remove the last space

        return str.length() >= 1 ? str.substring(0, str.length() - 1) : str;
    }

    public String getNetworkUserNameForServer()
    {
        if (networkUserName == null || networkUserName.length() <= 0)
        {
            return "";
        }

        // Remove " from name
        // Convert multiple spaces to single space
        // Convert single spaces to _
        // Remove everything except a-zA-Z0-9 and _
        String nickName = networkUserName.replaceAll("\"", "") .replaceAll("\\s+", " ") .replaceAll("\\s", "_") .replaceAll("[^a-zA-Z0-9_]", "");

        // setNetworkUserName already cleaned the stored name the same way, so this returns it
        // unchanged.
        return nickName;
    }

    public void setNetworkUserName(String name) {
        // "Ann  Lee-Roy" is stored as "Ann_LeeRoy", letters outside a-z and A-Z are dropped so
        // "José" becomes "Jos", and null becomes the empty string.
        if(name != null)
        {
            // Remove " from name
            // Convert multiple spaces to single space
            // Convert single spaces to _
            // Remove everything except a-zA-Z0-9 and _
            networkUserName = name.replaceAll("\"", "") .replaceAll("\\s+", " ") .replaceAll("\\s", "_") .replaceAll("[^a-zA-Z0-9_]", "");
        }
        else
        {
            networkUserName = "";
        }
    }

    public String userNameDislayString()
    {
        // Keeps the first word and cuts it to 12 characters plus "..", so "Christopherson Smith"
        // gives "Christophers..".
        String uname = getNetworkUserName();
        if(uname.length() > 0)
        {
            uname = uname.split("\\s")[0];
        }
        if(uname.length() > 12)
        {
            uname = uname.substring(0, 12) + "..";
        }

        return uname;
    }

    public String getAge()
    {
        if(demo == null)
            return null;
        // split drops trailing empty strings, so "30:x" gives age "30", "30:" leaves gender null,
        // and an empty demo gives age "".
        String [] str = demo.split(":");

        if(str.length < 1)
        {
            return null;
        }
        else if(str[0] == null)
        {
            return "";
        }
        else
        {
            return str[0];
        }
    }

    public String getGender()
    {
        if(demo == null)
            return null;
        String [] str = demo.split(":");

        if(str.length < 2)
        {
            return null;
        }
        else if(str[1] == null)
        {
            return "";
        }
        else
        {
            return str[1];
        }
    }

}
