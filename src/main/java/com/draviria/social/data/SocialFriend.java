/*
 * Describes a friend from a social network. It adds install, device and game-count fields to
 * SocialUser, plus an equality test that also accepts any SocialUser with the same network source
 * and user id.
 */
package com.draviria.social.data;

public class SocialFriend extends SocialUser {

    public boolean installed = false;
    public boolean androidDevice = false;
    public int gameCount = 0;

    public SocialFriend() {
    }

    /**
     * The facebook-named parameters fill the network-neutral fields, and the name goes through
     * setNetworkUserName rather than a direct write.
     */
    public SocialFriend(String facebookUserId, String facebookUserName, String networkSource, String picture, boolean installed) {
        this.networkUserId = facebookUserId;
        setNetworkUserName(facebookUserName);
        this.networkSource = networkSource;
        this.picture = picture;
        this.installed = installed;
    }

    public SocialFriend(String facebookUserId, String facebookUserName, String networkSource, String picture, boolean installed, boolean messageBlocked) {
        this.networkUserId = facebookUserId;
        setNetworkUserName(facebookUserName);
        this.networkSource = networkSource;
        this.picture = picture;
        this.installed = installed;
        this.messageBlocked = messageBlocked;
    }

    /**
     * A null networkSource throws NullPointerException before installed is read.
     */
    public boolean getInstalled() {
        // users of the kiwi network always count as installed
        if (networkSource.equalsIgnoreCase("kiwi")) {
            return true;
        }
        return installed;
    }

    @Override
    public boolean equals(final Object obj) {
        // Keeps the parent's result when it is true; otherwise two users match when both network
        // source and network user id are equal, even across different subclasses.
        boolean value = super.equals(obj);
        if (!value) {
            if (obj instanceof SocialUser) {
                SocialUser nbg = (SocialUser) obj;
                if (nbg.networkSource.equals(this.networkSource) && nbg.networkUserId.equals(this.networkUserId)) {
                    value = true;
                }
            }
        }
        return value;
    }

    public String getPictureName() {
        // Keeps the picture's extension from its last dot onward, so "a/b.png" with id 42 gives
        // "42.png". A picture whose last path segment has no dot gives the id alone.
        int dot = picture.lastIndexOf(".");
        // A dot at index 0 with no slash, as in ".png", passes because 0 is greater than -1, and
        // gives the id followed by ".png".
        if (dot <= picture.lastIndexOf("/")) {
            return networkUserId;
        }
        return networkUserId + picture.substring(dot);
    }
}
