/*
 * Names the supported social networks and builds each constant's network lazily, caching it in the
 * enum so later lookups return the same object.
 */
package com.draviria.social;

import com.draviria.social.facebook.FacebookNetwork;
import com.draviria.social.kiwi.KiwiNetwork;
import com.draviria.util.Utilities;

public enum SocialNetworkSource 
{
	KIWI,      FACEBOOK,      KAKAO;
    
    private ISocialNetwork socialNetwork;
    
    public String getName() {
        // The constant's lower-case name, e.g. FACEBOOK gives "facebook".
        return Utilities.toLowerCase(this.name());
    }
    

    public ISocialNetwork getSocialNetwork() {
        if (this.socialNetwork == null) {
            switch (this) {
                case KIWI:
                    this.socialNetwork = new KiwiNetwork();
                    break;
                case FACEBOOK:
                    this.socialNetwork = new FacebookNetwork();
                    break;
                // KAKAO has no case body, so its network stays null and null is returned.
                case KAKAO:
            }
        }

        return this.socialNetwork;
    }
    
    public static SocialNetworkSource get(String _name) {
        try {
            // Matching ignores case by upper-casing the name; an unknown name returns null rather
            // than throwing.
            return SocialNetworkSource.valueOf(Utilities.toUpperCase(_name));
        } catch(IllegalArgumentException e) {
            return null;
        }
    }
    
}
