/*
 * Static entry point that sends social-network work to the handler of each network: login, logout,
 * friend lists, feed posts, app requests, gifts and replies to pending requests. Most request
 * methods take a handler from BaseSocialNetwork for the network's source, attach the caller's
 * listener, and pass it to KiwiGame.deviceApp's social handler for that network, which reports
 * results through the listener. Shared state lives in static data held elsewhere:
 * User.socialProfiles, PendingSocialNeighbor.neighborRequestsSent and the gift timestamps on each
 * SocialNeighbor. The class also holds eligibility checks for gifts, requests and invites, and
 * lookups for profile pictures.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.social.SocialNetworkRequestWaitingPopup;
import com.draviria.animaltown.ui.social.SocialWidget;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.events.EventManager;
import com.draviria.social.AppRequestHandler;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.FriendHandler;
import com.draviria.social.LoginHandler;
import com.draviria.social.PublishHandler;
import com.draviria.social.SocialNetworkEmptyRequestHandler;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.SocialNetworkRequestHandler;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialGift.PendingSocialGiftStatus;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.PendingSocialRequest;
import com.draviria.social.data.PublishData;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class SocialNetwork
{
	/**
	 * Event names passed to EventManager.logBIEvent by login and logout.
	 */
	public static String LOGIN = "login";
	public static String LOGOUT = "logout";
	
	/**
	 * Gives the waiting popup to BaseSocialNetwork, then installs ATKiwiNetworkSocialHandler as
	 * the native handler of the KIWI network.
	 */
	public static void initialize(SocialNetworkRequestWaitingPopup waitingPopup, SocialNetworkSource source)
	{
		BaseSocialNetwork.initialize(waitingPopup);
		SocialNetworkSource.KIWI.getSocialNetwork().setNativeSocialHandler(new ATKiwiNetworkSocialHandler());
	}
	
	/**
	 * Calls BaseSocialNetwork.onRequestStart before handing the request to the device handler; the
	 * overload below that also takes a user does not.
	 */
	private static void request(SocialNetworkRequestHandler req, SocialNetworkName name)
	{
		BaseSocialNetwork.onRequestStart();
        KiwiGame.deviceApp.getSocialHandler(name.getSocialNetwork()).request(req);
	}

    private static void request(SocialNetworkRequestHandler req, SocialNetworkName name, SocialUser user)
    {
        KiwiGame.deviceApp.getSocialHandler(name.getSocialNetwork()).request(req, user);
    }

	/**
	 * Overwrites the link title, link URL and icon URL in the caller's publishData with the
	 * defaults, so caller values for those three fields are replaced; the post is always sent as
	 * POST.
	 */
	public static void publish(SocialNetworkName name, SocialNetworkResponseListener listener, PublishData publishData)
	{
	    publishData.linkTitle = UiText.NEWS_FEED_DEFAULT_LINK_TITLE.getText();
	    publishData.linkURL = SocialConfig.NEWS_FEED_DEFAULT_LINK_URL;
	    publishData.iconURL = SocialConfig.NEWS_FEED_DEFAULT_ICON_URL;
	    PublishHandler publishHandler = BaseSocialNetwork.getNetwork(name.getSocialNetworkSource()).getPublishHandler(publishData);
	    publishHandler.resListener = listener;
	    publishHandler.requestMethod = SocialNetworkRequestHandler.RequestMethod.POST;
	    request(publishHandler, name);
	}
	
	public static void requestSocialFriends(SocialNetworkName name, SocialNetworkResponseListener<List<SocialFriend>> listener)
	{
		FriendHandler friendsHandler = BaseSocialNetwork.getNetwork(name.getSocialNetworkSource()).getSocialFriendsHandler();
		friendsHandler.resListener = listener;
		request(friendsHandler, name);
	}
	
	/**
	 * The invitee is passed both to the handler lookup and to the device request, and this path
	 * skips onRequestStart.
	 */
	public static void requestSocialFriends(SocialNetworkName name, SocialUser userTobeInvitedFor, SocialNetworkResponseListener<List<SocialFriend>> listener)
	{
		FriendHandler friendsHandler = BaseSocialNetwork.getNetwork(name.getSocialNetworkSource()).getSocialFriendsHandler(userTobeInvitedFor);
		friendsHandler.resListener = listener;
		request(friendsHandler, name, userTobeInvitedFor);
	}

	public static boolean isLoggedIn(SocialNetworkName name)
	{
		return KiwiGame.deviceApp.getSocialHandler(name.getSocialNetwork()).isLoggedIn();
	}
	
	/**
	 * The BI login event is logged as soon as the request is dispatched, whatever result later
	 * reaches the listener.
	 */
	public static void login(SocialNetworkName name, SocialNetworkResponseListener<SocialUser> listener)
	{
		LoginHandler handler = BaseSocialNetwork.getNetwork(name.getSocialNetworkSource()).getLoginHandler();
		handler.resListener = listener;
		request(handler, name);
		EventManager.logBIEvent(LOGIN, User.getLevel(Resource.XP), getExtraParams(name));
	}
	
	/**
	 * Logout carries no payload, so an empty handler wraps the network; it calls the device
	 * handler directly, which is why it calls onRequestStart itself.
	 */
	public static void logout(SocialNetworkName name, SocialNetworkEmptyResponseListener listener)
	{
		BaseSocialNetwork.onRequestStart();
		SocialNetworkEmptyRequestHandler handler = new SocialNetworkEmptyRequestHandler(BaseSocialNetwork.getNetwork(name.getSocialNetworkSource()));
		handler.resListener = listener;
		KiwiGame.deviceApp.getSocialHandler(name.getSocialNetwork()).logout(handler);
		EventManager.logBIEvent(LOGOUT, User.getLevel(Resource.XP), getExtraParams(name));
	}
	
	public static void inviteFriends(SocialNetworkName name, Set<SocialFriend> invitees, SocialNetworkResponseListener listener)
	{
        // An empty set returns at once and the listener is never called.
        if (invitees.isEmpty())
        {
            return;
        }

        // Copies the friends into a Set of SocialUser so they fit sendAppRequests, which sends
        // them in invite mode with the default invite message.
        Set<SocialUser> users = new HashSet<SocialUser>();
        for (SocialFriend friend : invitees)
        {
            users.add(friend);
        }
        sendAppRequests(name, true, users, listener);
	}
	
	/**
	 * Returns false for default neighbors and for neighbors on the iOS game id; while a challenge
	 * quest is active it also returns false if the neighbor is already in that challenge's team or
	 * already invited; any other case returns true.
	 */
	public static boolean canInvitetoTeam(SocialNeighbor network)
	{
	    if (network.isDefaultNeighbor)
        {
            return false;
        }
	    
	    if(network.gameId.equals(Config.IOS_GAME_ID))
	    {
	       return false;
	    }
	    
	    if(SocialWidget.challengeQuest != null)
	    {
	        TeamChallenge teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(SocialWidget.challengeQuest.id);
	        if(teamChallenge != null && teamChallenge.isInTeam(network.userId))
	        {
	            return false;
	        }
	        if(UserTeamInvite.isAlreadyInvited(SocialWidget.challengeQuest.id,network.userId))
	        {
	            return false;
	        }
	    }
        return true;
	}
	
    /**
     * A lastGiftTime of 0 means no gift was ever sent, so gifting is allowed; otherwise the gap
     * must be strictly greater than the send window, e.g. window 100, last 1000: at 1100 the gap
     * is 100 and the result is false, at 1101 it is true.
     */
    public static boolean canGift(SocialNeighbor neighbour)
    {
        if (neighbour.lastGiftTime == 0)
        {
            return true;
        }

        long currentTime = Utility.getCurrentEpochTimeOnServer();
        if (currentTime - neighbour.lastGiftTime > AssetHelper.SocialHelper.getGiftSendTimeWindow())
        {
            return true;
        }
        return false;
    }

    /**
     * Same rule as canGift, using lastGiftRequestedTime and the request window; the time at the
     * window's edge still returns false.
     */
    public static boolean canRequest(SocialNeighbor neighbour)
    {
        if (neighbour.lastGiftRequestedTime == 0)
        {
            return true;
        }

        long currentTime = Utility.getCurrentEpochTimeOnServer();
        if (currentTime - neighbour.lastGiftRequestedTime > AssetHelper.SocialHelper.getGiftRequestTimeWindow())
        {
            return true;
        }
        return false;
	}

    public static boolean canInvite(SocialUser user)
    {
        // Locks on PendingSocialNeighbor.class while walking neighborRequestsSent, and returns
        // false as soon as user.equals matches a neighbor request already sent.
        synchronized (PendingSocialNeighbor.class)
        {
            for (PendingSocialNeighbor socialNeighbor : PendingSocialNeighbor.neighborRequestsSent)
            {
                if (user.equals(socialNeighbor))
                {
                    return false;
                }
            }
        }
        return true;
    }

    public static void invite(SocialNetworkName name, Set<SocialFriend> invitees, SocialNetworkEmptyResponseListener listener)
    {
    	
    }

    public static void requestNeighborsForCollectables(Set<SocialNeighbor> neighborsToRequest, Collectable collectable)
    {
    	
    }
    
    /**
     * If a profile for this source is already stored with the same networkUserId, nothing is sent.
     * If the stored id differs, only that id is updated on the stored object, and the new
     * socialUser is not stored. If no profile exists, socialUser is stored. In the last two cases
     * socialUser gets the lowercase network name as its source and is registered with the server.
     */
    public static void registerUser(SocialNetworkName networkName, SocialUser socialUser)
    {
        SocialUser userProf = null;
        if(User.socialProfiles.containsKey(networkName.getSocialNetworkSource()))
        {
            userProf = User.socialProfiles.get(networkName.getSocialNetworkSource());
            if(userProf.networkUserId.equals(socialUser.networkUserId))
            {
                return;
            }
            else
            {
                userProf.networkUserId = socialUser.networkUserId;
            }
        }
        else
        {
            User.socialProfiles.put(networkName.getSocialNetworkSource(), socialUser);
        }
        socialUser.networkSource = networkName.getName();
        ServerApi.SocialServerApi.registerUser(socialUser);
    }
	
    public static void sendAppRequests(SocialNetworkName networkName, boolean inviteMode, Set<SocialUser> users, SocialNetworkResponseListener listener)
    {
        sendAppRequests(networkName, inviteMode, users, listener, SocialConfig.NEWS_FEED_MESSAGE_INVITE_FRIENDS);
    }

    /**
     * Builds the app request from the network with the invite flag and users, adds the message,
     * and for Facebook also adds frictionless=1; it is sent with the device context object and
     * does not call onRequestStart.
     */
    public static void sendAppRequests(SocialNetworkName networkName, boolean inviteMode, Set<SocialUser> users, SocialNetworkResponseListener listener, String message)
    {
	    AppRequestHandler requestHandler = networkName.getSocialNetwork().getAppRequestHandler(inviteMode, users);
	    requestHandler.requestParams.put("message", message);
	    if (networkName == SocialNetworkName.FACEBOOK)
	    {
	        requestHandler.requestParams.put("frictionless", "1");
	    }

	    requestHandler.resListener = listener;
	    KiwiGame.deviceApp.getSocialHandler(networkName.getSocialNetwork()).sendAppRequest(KiwiGame.deviceApp.getContextObject(), requestHandler);
    }

	public static void giftNeighbors(Set<SocialNeighbor> destinations, SocialGift gift, SocialNetworkEmptyResponseListener listener, int giftStatus)
	{
	    // An empty destination set returns before any server call, timestamp update or listener
	    // call.
	    if (destinations.isEmpty())
	    {
	        return;
	    }
	    
	    // The server is told about the gift first, with no listener, before any timestamp changes
	    // or app request.
	    ServerApi.SocialServerApi.giftNeighbors(destinations, gift, null, giftStatus);
	    long time = Utility.getCurrentEpochTimeOnServer();
	    Set<SocialUser> users = new HashSet<SocialUser>();
	    // Defaults to KIWI but switches to FACEBOOK if any destination's source contains
	    // "facebook" in any case, so a mixed set sends every app request through Facebook.
	    SocialNetworkName name = SocialNetworkName.KIWI;
	    for (SocialNeighbor neighbour : destinations)
	    {
	    	users.add(neighbour);
	    	if(neighbour.networkSource.toLowerCase().contains("facebook"))
	    	{
	    	    name = SocialNetworkName.FACEBOOK;
	    	}
	    }
	    String userName = "";
	    // Needs a stored profile in User.socialProfiles for the chosen network. The sender name is
	    // the first non-empty part after splitting on "_", e.g. "_Anna_Lee" splits to "", "Anna",
	    // "Lee" and gives "Anna".
	    String[] names = User.socialProfiles.get(SocialNetworkSource.get(name.getName())).getNetworkUserName().split("_");
	    for (int i = 0; i < names.length; i++)
        {
            if(names[i] != null && !names[i].isEmpty())
            {
                userName = names[i];
                break;
            }
        }
	    // For any status other than GIFTREQUEST or GIFTSEND, the message is just the sender name.
	    String customMessage = userName;
	    if(giftStatus == PendingSocialGiftStatus.GIFTREQUEST.getValue())
	    {
	        customMessage = userName + " asked you for a "+ gift.name +" in Brightwood Adventures! Please help!"; 
	    }
	    else if(giftStatus == PendingSocialGiftStatus.GIFTSEND.getValue())
	    {
	        customMessage = userName + " sent you a "+ gift.name +" in Brightwood Adventures! Return the favor!"; 
	    }
	    // Timestamps are set to one shared time for every destination, so canGift and canRequest
	    // will block them again for the whole window.
	    for (SocialNeighbor neighbour : destinations)
	    {
	        if (giftStatus == PendingSocialGiftStatus.GIFTREQUEST.getValue())
	        {
	            neighbour.lastGiftRequestedTime = time;
	        }
	        else if (giftStatus == PendingSocialGiftStatus.GIFTSEND.getValue())
	        {
	            neighbour.lastGiftTime = time;
	        }
	    }
	    // The app request goes out only if the user is logged in on the chosen network; otherwise
	    // the listener is never called, though the server call and timestamp updates have already
	    // happened.
	    if(isLoggedIn(name))
        {
            sendAppRequests(name, true, users, listener, customMessage);
        }
	    
	}

    /**
     * Skips default neighbors; a collectable whose id starts with "fb_" may only be asked of
     * Facebook neighbors, while any other id admits every non-default neighbor, e.g. "fb_hat"
     * keeps only Facebook ones.
     */
    public static List<SocialNeighbor> getEligibleNeighborsForRequest(Collectable collectable)
    {
        String id = collectable.id;
        List<SocialNeighbor> list = new ArrayList<SocialNeighbor>();
        List<SocialNeighbor> neighbors = SocialNeighbor.getAllNeighbors();
        for (SocialNeighbor socialNeighbor : neighbors)
        {
            if (!socialNeighbor.isDefaultNeighbor)
            {
                if (!id.startsWith("fb_"))
                {
                    list.add(socialNeighbor);
                }
                else
                {
                    if (socialNeighbor.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName()))
                    {
                        list.add(socialNeighbor);
                    }
                }
            }
        }
        return list;
    }
    
    public static List<SocialGift> getSocialGifts()
    {
        return AssetHelper.SocialHelper.getSocialGifts();
    }

    /**
     * SocialNetworkName.get returns null for an unknown source string, so such neighbors never
     * match a non-null networkName.
     */
    public static List<SocialNeighbor> getNeighbors(SocialNetworkName networkName)
    {
        List<SocialNeighbor> list = new ArrayList<SocialNeighbor>();
        List<SocialNeighbor> neighbors = SocialNeighbor.getAllNeighbors();
        for (SocialNeighbor neighbor : neighbors)
        {
            if (networkName == SocialNetworkName.get(neighbor.networkSource))
            {
                list.add(neighbor);
            }
        }
        return list;
    }

    /**
     * Same filter as getEligibleNeighborsForRequest, applied to the gift type string.
     */
    public static List<SocialNeighbor> getEligibleNeighborsForGift(String giftType)
    {
        String id = giftType;
        List<SocialNeighbor> list = new ArrayList<SocialNeighbor>();
        List<SocialNeighbor> neighbors = SocialNeighbor.getAllNeighbors();
        for (SocialNeighbor socialNeighbor : neighbors)
        {
            if (!socialNeighbor.isDefaultNeighbor)
            {
                if (!id.startsWith("fb_"))
                {
                    list.add(socialNeighbor);
                }
                else
                {
                    if (socialNeighbor.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName()))
                    {
                        list.add(socialNeighbor);
                    }
                }
            }
        }
        return list;
    }
	
	/**
	 * Picks the branch by the request's runtime type: neighbor request, gift or team invite; any
	 * other type does nothing.
	 */
	public static void respondToRequest(PendingSocialRequest request, SocialNetworkResponseListener listener, boolean acccept, int newStatus, boolean complete)
	{
	    if (request instanceof PendingSocialNeighbor)
        {
            PendingSocialNeighbor pendingRequest = (PendingSocialNeighbor)request;
            // The neighbor reply goes to the server before the local status is set and complete is
            // called with the new status.
            ServerApi.SocialServerApi.respondToNeighborRequest(pendingRequest, null, newStatus);
            pendingRequest.status = newStatus;
            pendingRequest.complete(complete, pendingRequest.status);
        }
        else if (request instanceof PendingSocialGift)
        {
            PendingSocialGift pendingRequest = (PendingSocialGift)request;
            SocialGift gift = new SocialGift(pendingRequest.getName(), pendingRequest.getQuantity(), pendingRequest.getType());
            // This value is taken before credit runs, so the server gets the value from before the
            // gift changed anything.
            Map<Resource, Integer> before = gift.getResourceDiff();
            if (acccept)
            {
                // A gift request becomes GIFTREQUESTACCEPTED with a send expiry, and a sent gift
                // becomes GIFTSENDACCEPTED; any other status stays as it is but is still credited
                // with that status.
                if (pendingRequest.getStatus() == PendingSocialGiftStatus.GIFTREQUEST)
                {
                    pendingRequest.setStatus(PendingSocialGiftStatus.GIFTREQUESTACCEPTED);
                    gift.expiryTime = AssetHelper.SocialHelper.getGiftSendExpiryTime();
                }
                else if (pendingRequest.getStatus() == PendingSocialGiftStatus.GIFTSEND || pendingRequest.getStatus() == PendingSocialGiftStatus.GIFTSENTFROMREQUEST)
                {
                    pendingRequest.setStatus(PendingSocialGiftStatus.GIFTSENDACCEPTED);
                }
                gift.credit(pendingRequest.getStatus());
            }
            else
            {
                // A rejected gift gets REJECTED and no credit, yet still reaches the server below
                // with an expiry time that is never set here.
                pendingRequest.setStatus(PendingSocialGiftStatus.REJECTED);
            }

            // The local request is completed before the server reply is sent.
            pendingRequest.complete(true);
            ServerApi.SocialServerApi.respondToGiftRequest(pendingRequest, null, gift, gift.expiryTime, before);
        }
	    else if(request instanceof UserTeamInvite)
	    {
	        UserTeamInvite tInvite = (UserTeamInvite) request;
	        tInvite.status = newStatus;
	        // status 1 marks an accepted team invite
	        if(tInvite.status == 1)
	        {
	            tInvite.inviteAccepted();
	        }
	        else
	        {
	            // Any status other than 1 is sent to the server as a rejection.
	            ServerApi.takeAction(ServerAction.SOCIAL_TEAM_INVITE_REJECT, null, null, tInvite, null, true, true);
	        }
	        tInvite.complete(true);
	    }
	}
	
	/**
	 * Calls complete and then completeExtra, both with the same reward flag.
	 */
	public static void afterRequestSuccess(PendingSocialRequest request, boolean reward)
    {
	    request.complete(reward);
	    request.completeExtra(reward);
    }

	
	/**
	 * Facebook users get null, so no background is drawn. Kiwi users whose picture is neither null
	 * nor the string "null" and names a known ProfilePic get that picture's background. Everyone
	 * else gets PROFILE_PIC_BACKGROUND_M.
	 */
	public static UiAsset getProfileBackgroundAsset(SocialUser socialUser)
	{
	    if (socialUser.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName()))
        {
            return null;
        }
	    
	    UiAsset backgroundAsset = UiAsset.PROFILE_PIC_BACKGROUND_M;    
        if (socialUser.networkSource.equalsIgnoreCase(SocialNetworkName.KIWI.getName()))
        {
            if (socialUser.picture != null &&  !socialUser.picture.equalsIgnoreCase("null"))
            {
                ProfilePic profilePic = AssetHelper.getProfilePic(socialUser.picture);
                if (profilePic  != null)
                {
                    backgroundAsset = profilePic.getBackgroundAsset();
                }
            }
        }
		return backgroundAsset;
	}	
	/**
	 * For Kiwi users the picture id names an asset whose market texture is used; for Facebook
	 * users the texture is taken from the SD-card path plus the picture, with the profile URL
	 * passed in. Errors are printed and swallowed, and any miss falls back to
	 * PROFILE_PIC_BACKGROUND.
	 */
	public static TextureAsset getProfilePicAsset(SocialUser socialUser)
	{
		TextureAsset profileAsset = null;
		if (socialUser.networkSource.equalsIgnoreCase(SocialNetworkName.KIWI.getName()))
		{
		    if (socialUser.picture != null && !socialUser.picture.equalsIgnoreCase("null"))
			{
				Asset asset = AssetHelper.getAsset(socialUser.picture);
				if (asset != null)
				{
				    profileAsset = asset.getMarketTextureAsset();
				}
			}
		}
		else if (socialUser.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName()))
		{
			if (socialUser.picture != null)
			{
				try
				{
                    profileAsset = TextureAsset.get(Config.FACEBOOK_SDCARD_IMAGE_PATH + socialUser.picture, false, socialUser.getProfilePicUrl());
				}
				catch (Exception e)
				{
				    e.printStackTrace();
				}
			}
		}
		if (profileAsset == null)
		{
			profileAsset = UiAsset.PROFILE_PIC_BACKGROUND.getAsset();
		}

		return profileAsset;
	}
	
	/**
	 * A Kiwi user whose picture names no asset gets the default picture on the default background.
	 * A Facebook image is drawn at 50 by 50. A Kiwi user with a null picture or a failed Facebook
	 * load falls back to a plain PROFILE_PIC_BACKGROUND image.
	 */
	public static TextureAssetImage getProfilePicImage(SocialUser socialUser)
    {
        TextureAssetImage newsFeedFriendImage = null;
        if (socialUser.networkSource.equalsIgnoreCase(SocialNetworkName.KIWI.getName()))
        {
            if (socialUser.picture != null)
            {
                Asset asset = AssetHelper.getAsset(socialUser.picture);
                if (asset == null)
                {
                    newsFeedFriendImage = new TextureAssetImage(UiAsset.PROFILE_PIC_DEFAULT.getAsset(), UiAsset.PROFILE_PIC_BACKGROUND_DEFAULT.getAsset(), true);
                }
                else
                {
                    newsFeedFriendImage = new TextureAssetImage(asset.getMarketTextureAsset(), UiAsset.PROFILE_PIC_BACKGROUND_DEFAULT.getAsset(), true);
                }
            }
        }
        else if (socialUser.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName()))
        {
            if (socialUser.picture != null &&  !socialUser.picture.equalsIgnoreCase("null"))
            {
                try
                {
                    TextureAsset asset = TextureAsset.get(Config.FACEBOOK_SDCARD_IMAGE_PATH + socialUser.picture, false, socialUser.getProfilePicUrl());
                    newsFeedFriendImage = new TextureAssetImage(asset, UiAsset.PROFILE_PIC_BACKGROUND_DEFAULT_FB.getAsset(), true);
                    newsFeedFriendImage.setWidth(50);
                    newsFeedFriendImage.setHeight(50);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        if (newsFeedFriendImage == null)
        {
            newsFeedFriendImage = new TextureAssetImage(UiAsset.PROFILE_PIC_BACKGROUND);
        }
        return newsFeedFriendImage;
    }

    /**
     * Extra BI fields sent with login and logout: the lowercase network name, the neighbor count,
     * and four utm referrer values from User.
     */
    public static Map<String, String> getExtraParams(SocialNetworkName name)
    {
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("network_id",""+name.getName());
    	params.put("nbr_count",""+SocialNeighbor.getNeighborSize());
    	params.put("utm_source",User.getReferrerPreference("utm_source"));
        params.put("utm_campaign",User.getReferrerPreference("utm_campaign"));
        params.put("utm_medium",User.getReferrerPreference("utm_medium"));
        params.put("utm_content",User.getReferrerPreference("utm_content"));
    	return params;
    }
}
