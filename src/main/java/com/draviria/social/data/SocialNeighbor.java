/*
 * Keeps a process-wide registry of accepted neighbors, loaded from server detail records or a
 * ready array, and answers lookups against it. Each registered neighbor sits in three static
 * collections that add() and remove() keep in step: the all list, neighborMap keyed by formHashKey
 * of each network id and source, and neighborUserIdMap keyed by the game user id as a string. init
 * and initFromAll clear all three before loading, and disposeOnFinish clears them. A neighbor's
 * extra network profiles must be attached before add(), because only then are their keys put into
 * neighborMap.
 */
package com.draviria.social.data;

import com.draviria.social.SocialNetworkSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SocialNeighbor extends SocialUser
{
    /**
     * One network identity of a neighbor. Two profiles are equal when nid and ns match, whatever
     * nm and pic hold, so an identity appears at most once in a neighbor's profile list.
     */
    public static class SocialNeighborNetworkProfile
    {
        public String ns;
        public String nid;
        public String nm;
        public String pic;
        public SocialNeighborNetworkProfile (String nsd, String nsid, String nm, String picUrl)
        {
            this.ns = nsd;
            this.nid = nsid;
            this.nm = nm;
            this.pic = picUrl;
        }

        @Override
        public int hashCode() {
            // Halving each hash before adding keeps the sum within int range, and equal profiles
            // get equal hashes because equals compares the same two fields.
            return nid.hashCode()/2 + ns.hashCode()/2;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            // Comparing exact classes means an instance of a subclass never equals a plain
            // profile.
            if (getClass() != obj.getClass()) {
                return false;
            }
            final SocialNeighborNetworkProfile other = (SocialNeighborNetworkProfile) obj;
            if(nid.equals(other.nid) && ns.equals(other.ns))
                return true;
            return false;
        }
    }

    private static List<SocialNeighbor> all = new ArrayList<SocialNeighbor>();
    private static HashMap<String, SocialNeighbor> neighborMap = new HashMap<String, SocialNeighbor>();
    private static HashMap<String, SocialNeighbor> neighborUserIdMap = new HashMap<String, SocialNeighbor>();
    public long lastGiftTime = 0;
    public long lastGiftRequestedTime = 0;
    public long lastHelpTime = 0;
    public long lastHelpRequestedTime = 0;
    public long neighborRequestSendTime;
    /**
     * Stays -1 until set from a server status value, which isPendingRequest and
     * requestAcceptStatus compare against NeighborRequestStatus values.
     */
    public int status = -1;
    public boolean isDefaultNeighbor = false;
    public boolean messageBlocked = false;
    public int userRating;
    /**
     * Extra network identities; they are read only when add() or remove() updates neighborMap.
     */
    private List<SocialNeighborNetworkProfile> allNetworkProfiles = new ArrayList<SocialNeighborNetworkProfile>();
    public SocialNeighbor()
    {
        super();
        this.userRating = 0;
    }
    public SocialNeighbor(long userId, String networkSource, String networkUserId, String networkUserName)
    {
        super(userId, networkSource, networkUserId, networkUserName);
    }

    public SocialNeighbor(long userId,  String networkSource, String networkUserId, String networkUserName, String neighborPic)
    {
        super(userId, networkSource, networkUserId, networkUserName);
        this.picture=neighborPic;
    }
    public SocialNeighbor(long userId, String networkSource, String networkUserId, String networkUserName, long lastGiftTime, long lastGiftRequestedTime, int status, String pic)
    {
        super(userId, networkSource, networkUserId, networkUserName);

        this.lastGiftTime = lastGiftTime;
        this.lastGiftRequestedTime = lastGiftRequestedTime;
        this.status = status;
        this.picture = pic;
    }
    public SocialNeighbor(long userId, String networkSource, String networkUserId, String networkUserName, long lastGiftTime, long lastGiftRequestedTime, int status, String pic ,long requestSendTime)
    {
        super(userId, networkSource, networkUserId, networkUserName);

        this.lastGiftTime = lastGiftTime;
        this.lastGiftRequestedTime = lastGiftRequestedTime;
        this.status = status;
        this.picture = pic;
        this.neighborRequestSendTime = requestSendTime;
    }
    /**
     * Chains to the nine-argument constructor, then sets gameId, which that chain leaves unset.
     */
    public SocialNeighbor(long userId, String gameId, String networkSource, String networkUserId, String networkUserName, long lastGiftTime, long lastGiftRequestedTime, int status, String pic, long requestSendTime)
    {
        this(userId, networkSource, networkUserId, networkUserName, lastGiftTime, lastGiftRequestedTime, status, pic, requestSendTime);
        this.gameId = gameId;
    }

    /**
     * @param rating User rating for the neighbor
     */
    public void setUserRating(int rating)
    {
        this.userRating = rating;
    }

    public int getUserRating()
    {
        return this.userRating;
    }

    public static SocialNeighbor get(long userId)
    {

        // Scans all in order rather than using neighborUserIdMap, returning the first match or
        // null when no neighbor has that userId.
        for(SocialNeighbor nei : all)
        {
            if(nei.userId == userId)
                return nei;
        }

        return null;
    }

    public static List<SocialNeighbor> getAllNeighbors() {
        // Returns the backing list itself, so changes made through it bypass neighborMap and
        // neighborUserIdMap.
        return all;
    }

    public static int getNeighborSize()
    {
        return all.size();
    }

    public static void addToAllNetworkProfiles(SocialNeighbor snbr, SocialNeighborNetworkProfile profile)
    {
        // contains goes by the profile's equals, so a second profile with the same nid and ns is
        // dropped along with its name and picture.
        if(!snbr.allNetworkProfiles.contains(profile))
        {
            snbr.allNetworkProfiles.add(profile);
        }
    }

    /**
     * Removes the keys from the neighbor's profile list and the key for the neighbor's own
     * network id and source.
     */
    private static void removeFromProfileNeighborMap(SocialNeighbor snbr)
    {
        for(SocialNeighborNetworkProfile p : snbr.allNetworkProfiles)
        {
            neighborMap.remove(formHashKey(p.nid, p.ns));
        }
        // Each key is removed whatever neighbor it now maps to, so a key shared with another
        // registered neighbor is lost for that neighbor too.
        neighborMap.remove(formHashKey(snbr.networkUserId, snbr.networkSource));
    }

    private void addProfileNeighborMap(SocialNeighbor snbr) {
        boolean networkUserInList = false;
        for(SocialNeighborNetworkProfile p : snbr.allNetworkProfiles)
        {
            if (p.nid == snbr.networkUserId && p.ns == snbr.networkSource)
                networkUserInList = true;
            // A later neighbor with the same key overwrites the earlier one in neighborMap.
            neighborMap.put(formHashKey(p.nid, p.ns),snbr);
        }
        if( networkUserInList == false)
        {
            neighborMap.put(formHashKey(snbr.networkUserId, snbr.networkSource),snbr);
        }
    }

    /**
     * Calling this twice puts the neighbor in all twice, while the two maps just overwrite their
     * entries.
     */
    protected void add()
    {
        all.add(this);
        addProfileNeighborMap(this);
        neighborUserIdMap.put(userId+ "", this);
    }

    protected void remove()
    {
        // ArrayList.remove goes by SocialUser.equals, so it takes out the first entry with the
        // same networkSource and networkUserId, which need not be this object.
        all.remove(this);
        removeFromProfileNeighborMap(this);
        neighborUserIdMap.remove(userId+"");
    }
    /**
     * Same three steps as remove(), for callers that cannot reach the protected remove().
     */
    public static void removeNeighborItem(SocialNeighbor socialNeighbor)
    {
        all.remove(socialNeighbor);
        removeFromProfileNeighborMap(socialNeighbor);
        neighborUserIdMap.remove(socialNeighbor.userId + "");
    }
    public static void init(SocialNeighbor[] socialNeighbors)
    {
        all.clear();
        neighborMap.clear();
        neighborUserIdMap.clear();

        // The clears run first, so a null array leaves the registry empty.
        if(socialNeighbors == null)
            return;

        for(int i = 0; i < socialNeighbors.length; i++)
        {
            socialNeighbors[i].add();
        }
    }

    /**
     * Rebuilds the registry from server details, keeping only entries whose status is
     * REQUESTACCEPTED or REQUESTNEWACCEPTED. The regToFB flag is not read here.
     */
    public static void initFromAll(AllNeighborsDetail[] allNeighborDetails, boolean regToFB)
    {
        all.clear();
        neighborMap.clear();
        neighborUserIdMap.clear();
        if(allNeighborDetails == null)
            return;

        int allDetailCount = allNeighborDetails.length;
        for(int i = 0; i < allDetailCount; i++)
        {
            // Any status other than the two accepted values, pending or rejected included, is
            // skipped.
            if(allNeighborDetails[i].getStatus() != AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value
                    && allNeighborDetails[i].getStatus() != AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWACCEPTED.value)
                continue;
            SocialNeighbor snbr = new SocialNeighbor(allNeighborDetails[i].getUserId(), allNeighborDetails[i].getGameId(),allNeighborDetails[i].getNetworkSource(), allNeighborDetails[i].getNetworkUserId(), allNeighborDetails[i].getNetworkUserName(),
                    allNeighborDetails[i].getLastGiftSendTime(), allNeighborDetails[i].getLastGiftRequestSendTime(),
                    allNeighborDetails[i].getStatus(), allNeighborDetails[i].getNeighborPicture(), allNeighborDetails[i].getNeighborRequestSendTime());

            snbr.setUserRating(allNeighborDetails[i].getUserRating());

            if(allNeighborDetails[i].neighborProfiles != null)
            {
                for(int j = 0; j < allNeighborDetails[i].neighborProfiles.length; j++)
                {
                    // The picture is replaced only when both this profile and the neighbor's own
                    // source are Facebook, compared ignoring case; with several such profiles the
                    // last one wins.
                    if(allNeighborDetails[i].neighborProfiles[j].ns.equalsIgnoreCase(SocialNetworkSource.FACEBOOK.getName()) && snbr.networkSource.equalsIgnoreCase(SocialNetworkSource.FACEBOOK.getName())){
                        snbr.picture = allNeighborDetails[i].neighborProfiles[j].pic;
                    }
                    addToAllNetworkProfiles(snbr, new SocialNeighborNetworkProfile(allNeighborDetails[i].neighborProfiles[j].ns,
                            allNeighborDetails[i].neighborProfiles[j].nid, allNeighborDetails[i].neighborProfiles[j].nm, allNeighborDetails[i].neighborProfiles[j].pic));
                }
            }
            // Registered after the profile loop so that every attached profile key reaches
            // neighborMap.
            snbr.add();
        }
    }

    /**
     * Add default neighbor to the neighbor list
     * 
     * @param defaultNeighbor The default neighbor to add
     */
    public static void addDefaultNeighbor(SocialNeighbor defaultNeighbor)
    {
        // The flag is set before add(), and the neighbor joins whatever is already registered
        // rather than replacing it.
        defaultNeighbor.isDefaultNeighbor = true;
        defaultNeighbor.add();
    }

    /**
     * Does clean up. Use disposeOnFinish(Boolean) instead.
     * @deprecated 
     */
    @Deprecated
    public static void disposeOnFinish()
    {
        disposeOnFinish(false);
    }

    public static void disposeOnFinish(Boolean isLocationSwitch)
    {
        // Empties the same three collections that init clears, whatever isLocationSwitch holds.
        all.clear();
        neighborMap.clear();
        neighborUserIdMap.clear();
    }

    public void addNetworkProfileInfo(String netSource, String netUserId, String netUserName, String pic)
    {
        // On a neighbor already registered, the new profile's key is not put into neighborMap
        // until the neighbor is added again.
        addToAllNetworkProfiles(this, new SocialNeighborNetworkProfile(netSource, netUserId, netUserName,pic));
    }

    public static boolean isNeighbor(SocialUser friend)
    {
        // Tries the network key first, e.g. networkUserId "42" with source "fb" looks up "42_fb";
        // failing that, the game user id is tried unless it is the default -1.
        if(neighborMap.get(formHashKey(friend.networkUserId, friend.networkSource)) != null)
        {
            return true;
        }

        if(friend.userId != -1 && neighborUserIdMap.get(friend.userId + "") != null)
            return true;

        return false;
    }

    public boolean isPendingRequest(){
        return status == AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value || status == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWPENDING.value;
    }

    /**
     * Gives the status that accepting this request would produce: REQUESTPENDING maps to
     * REQUESTACCEPTED, REQUESTNEWPENDING to REQUESTNEWACCEPTED, and any other status, an accepted
     * one included, to REQUESTREJECTED; the initial -1 is always overwritten.
     */
    public int requestAcceptStatus(){
        int requestAcceptStatus = -1;
            if(status == AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value)
                requestAcceptStatus = AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value;
            else if(status == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWPENDING.value)
                requestAcceptStatus = AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWACCEPTED.value;
            else
                requestAcceptStatus = AllNeighborsDetail.NeighborRequestStatus.REQUESTREJECTED.value;
          return requestAcceptStatus;
    }
}
