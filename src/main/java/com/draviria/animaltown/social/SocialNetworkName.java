/*
 * Lists the social networks the game supports, each with a display title and description and tied
 * to the SocialNetworkSource constant of the same name. The lowercase constant name serves as the
 * network id, as the lookup key in get, and as the key for the icon. Icons are looked up lazily,
 * cached on the constant, and cleared by disposeOnFinish.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.SocialNetworkSource;

public enum SocialNetworkName
{
    FACEBOOK("Facebook", "Friends"),
    KIWI("KIWI", "Community");

    public String title;
    public String description;

    private UiAsset iconAsset;
    private SocialNetworkSource source;
    private SocialNetworkName(String title, String description)
    {
        this.title = title;
        this.description = description;
        // valueOf throws IllegalArgumentException if SocialNetworkSource has no constant of the
        // same name, which would stop this enum from loading.
        source = SocialNetworkSource.valueOf(name());
    }

    public String getName()
    {
        return Utility.toLowerCase(name());
    }

    /**
     * Lookup ignores case, e.g. "facebook" gives FACEBOOK, and unknown names give null.
     */
    public static SocialNetworkName get(String name)
    {
        try 
        {
            return valueOf(Utility.toUpperCase(name));
        }
        catch(IllegalArgumentException e)
        {
            return null;
        }
    }

    /**
     * The name must match a constant, because get returns null for any other name.
     */
    public static UiAsset getIconAsset(String name)
    {
        return get(name).getIconAsset();
    }

    public UiAsset getIconAsset()
    {
        if(iconAsset == null)
        {
            iconAsset = UiAsset.getSocialIconAsset(Utility.toLowerCase(name()));
        }
        return iconAsset;
    }

    public ISocialNetwork getSocialNetwork()
    {
        return source.getSocialNetwork();
    }
    
    public SocialNetworkSource getSocialNetworkSource()
    {
    	return source;
    }
    
    /**
     * Clears every cached icon so the next getIconAsset call looks it up again.
     */
    public static void disposeOnFinish()
    {
        for (SocialNetworkName socialNetwork : values())
        {
            socialNetwork.iconAsset = null;
        }
    }
}
