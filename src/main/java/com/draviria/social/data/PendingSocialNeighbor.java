/*
 * Keeps two static lists of neighbor requests that are not yet accepted: all for requests
 * received, and neighborRequestsSent for requests this side sent, which are marked by
 * isFromUserSide. The init methods rebuild one list each, either from ready-made entries or by
 * filtering AllNeighborsDetail records on direction and status. Accepting a request takes two
 * calls in order: completeExtra(true) moves a pending status to its accepted form, then
 * complete(true, status) calls the inherited add() only if the status is accepted and drops the
 * entry from the lists.
 */
package com.draviria.social.data;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides the functionality to neighbor's detail of status, names, user ids, item ids etc.,
 */
public class PendingSocialNeighbor extends SocialNeighbor implements PendingSocialRequest {

    public static List<PendingSocialNeighbor> all = new ArrayList<PendingSocialNeighbor>();
    public static List<PendingSocialNeighbor> neighborRequestsSent = new ArrayList<PendingSocialNeighbor>();
    /**
     * True for entries built for neighborRequestsSent; complete and completeExtra use it to also
     * clear that list.
     */
    public boolean isFromUserSide = false;

    public PendingSocialNeighbor(long user_id, String networkSource, String facebook_user_id,
                                 String facebook_user_name, long last_gift_given_time,
                                 long last_gift_req_sent, int status, String profile_pic,
                                 boolean isFromUserSide) {
        super(user_id, networkSource, facebook_user_id, facebook_user_name, last_gift_given_time, last_gift_req_sent, status, profile_pic);
        this.isFromUserSide = isFromUserSide;
    }

    public PendingSocialNeighbor(long user_id, String networkSource, String facebook_user_id,
                                 String facebook_user_name, long last_gift_given_time,
                                 long last_gift_req_sent, int status, String profile_pic,
                                 boolean isFromUserSide, long neighborRequestSendTime) {
        super(user_id, networkSource, facebook_user_id, facebook_user_name,
                last_gift_given_time, last_gift_req_sent, status, profile_pic, neighborRequestSendTime);
        this.isFromUserSide = isFromUserSide;
    }

    public PendingSocialNeighbor(long user_id, String gameId, String networkSource, String facebook_user_id,
                                 String facebook_user_name, long last_gift_given_time,
                                 long last_gift_req_sent, int status, String profile_pic,
                                 boolean isFromUserSide, long neighborRequestSendTime) {
        super(user_id, gameId, networkSource, facebook_user_id, facebook_user_name,
                last_gift_given_time, last_gift_req_sent, status, profile_pic, neighborRequestSendTime);
        this.isFromUserSide = isFromUserSide;
    }

    /**
     * Calls add() whenever shallAdd is true, whatever the status, then removes the entry from all;
     * neighborRequestsSent is left as it is.
     */
    public void complete(boolean shallAdd) {
        if (shallAdd) {
            PendingSocialNeighbor.this.add();
        }
        PendingSocialNeighbor.removeItem(this);
    }

    /**
     * The int argument is not read; the accept check uses this object's own status field. With
     * status REQUESTPENDING and shallAdd true, nothing is added unless completeExtra(true) ran
     * first and promoted the status to REQUESTACCEPTED. removeItem runs regardless of shallAdd,
     * and the sent list is cleared too when isFromUserSide is set.
     */
    public void complete(boolean shallAdd, int status) {
        if (shallAdd &&
                (this.status == AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value ||
                        this.status == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWACCEPTED.value)) {
            PendingSocialNeighbor.this.add();
        }
        removeItem(this);
        if (isFromUserSide) {
            removeSentItem(this);
        }
    }

    /**
     * With true, REQUESTPENDING becomes REQUESTACCEPTED and REQUESTNEWPENDING becomes
     * REQUESTNEWACCEPTED, and any other status is kept. With false, only a sent request is
     * removed, and only from neighborRequestsSent, not from all.
     */
    public void completeExtra(boolean shallAdd) {
        if (shallAdd) {
            if (this.status == AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value) {
                this.status = AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value;
            } else if (this.status == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWPENDING.value) {
                this.status = AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWACCEPTED.value;
            }
        } else if (isFromUserSide) {
            removeSentItem(this);
        }
    }

    public SocialNeighbor getRequestingNeighbor() {
        return this;
    }

    /**
     * Clears all and adds every element with no filtering, including null elements; a null array
     * leaves the list empty.
     */
    public static void init(PendingSocialNeighbor[] pendingSocialNeighbors) {
        clearList();
        if (pendingSocialNeighbors != null) {
            for (int i = 0; i < pendingSocialNeighbors.length; i++) {
                PendingSocialNeighbor.addItem(pendingSocialNeighbors[i]);
            }
        }
    }

    /**
     * Rebuilds all from records received by this side (getIsFromUserSide() of 0) whose status is
     * neither accepted kind. Example: a record with direction 0 and status REQUESTPENDING becomes
     * a PendingSocialNeighbor with isFromUserSide false, while the same record with
     * REQUESTACCEPTED is skipped. A candidate that SocialNeighbor.isNeighbor already reports as a
     * neighbor is also skipped, and only kept entries get their network profiles copied.
     */
    static public void initFromAll(AllNeighborsDetail[] allNeighbors) {
        clearList();
        if (allNeighbors != null) {
            for (int i = 0, len = allNeighbors.length; i < len; i++) {
                if (0 == allNeighbors[i].getIsFromUserSide()
                        && AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value != allNeighbors[i].getStatus()
                        && AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWACCEPTED.value != allNeighbors[i].getStatus()) {
                    PendingSocialNeighbor tempPendingSocialNeighbor = new PendingSocialNeighbor(allNeighbors[i].getUserId(),
                            allNeighbors[i].getGameId(),
                            allNeighbors[i].getNetworkSource(),
                            allNeighbors[i].getNetworkUserId(),
                            allNeighbors[i].getNetworkUserName(),
                            allNeighbors[i].getLastGiftSendTime(),
                            allNeighbors[i].getLastGiftRequestSendTime(),
                            allNeighbors[i].getStatus(),
                            allNeighbors[i].getNeighborPicture(),
                            false, allNeighbors[i].getNeighborRequestSendTime());
                    // Rating is not among the constructor arguments, so it is copied separately.
                    tempPendingSocialNeighbor.setUserRating(allNeighbors[i].getUserRating());
                    if (!SocialNeighbor.isNeighbor(tempPendingSocialNeighbor)) {
                        if (allNeighbors[i].neighborProfiles != null) {
                            for (int k = 0; k < allNeighbors[i].neighborProfiles.length; k++) {
                                PendingSocialNeighbor.addToAllNetworkProfiles(tempPendingSocialNeighbor, new SocialNeighborNetworkProfile(
                                        allNeighbors[i].neighborProfiles[k].ns, allNeighbors[i].neighborProfiles[k].nid, allNeighbors[i].neighborProfiles[k].nm, allNeighbors[i].neighborProfiles[k].pic));
                            }
                        }
                        PendingSocialNeighbor.addItem(tempPendingSocialNeighbor);
                    }
                }
            }
        }
    }

    /**
     * Does the same as initFromAll for records this side sent (direction 1) and builds them with
     * isFromUserSide true. Unlike initFromAll, it does no isNeighbor check and copies no network
     * profiles. A record whose direction is neither 0 nor 1 goes into neither list.
     */
    static public void initRequestsSentFromAll(AllNeighborsDetail[] allNeighbors) {
        clearRequestSentList();
        if (allNeighbors != null) {
            for (int i = 0, len = allNeighbors.length; i < len; i++) {
                if (1 == allNeighbors[i].getIsFromUserSide()
                        && AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value != allNeighbors[i].getStatus()
                        && AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWACCEPTED.value != allNeighbors[i].getStatus()) {
                    PendingSocialNeighbor tempPendingSocialNeighbor = new PendingSocialNeighbor(allNeighbors[i].getUserId(),
                            allNeighbors[i].getGameId(),
                            allNeighbors[i].getNetworkSource(),
                            allNeighbors[i].getNetworkUserId(),
                            allNeighbors[i].getNetworkUserName(),
                            allNeighbors[i].getLastGiftSendTime(),
                            allNeighbors[i].getLastGiftRequestSendTime(),
                            allNeighbors[i].getStatus(),
                            allNeighbors[i].getNeighborPicture(),
                            true, allNeighbors[i].getNeighborRequestSendTime());
                    tempPendingSocialNeighbor.setUserRating(allNeighbors[i].getUserRating());
                    // Writes under the same class lock the synchronized static methods hold, one
                    // entry at a time.
                    synchronized (PendingSocialNeighbor.class) {
                        neighborRequestsSent.add(tempPendingSocialNeighbor);
                    }
                }
            }
        }
    }

    /**
     * Clears neighborRequestsSent and appends every element as given, with no direction or status
     * filter.
     */
    static public void initRequestsSent(PendingSocialNeighbor[] pendingRequestsSent) {
        clearRequestSentList();
        if (pendingRequestsSent != null) {
            for (int i = 0, len = pendingRequestsSent.length; i < len; i++) {
                synchronized (PendingSocialNeighbor.class) {
                    neighborRequestsSent.add(pendingRequestsSent[i]);
                }
            }
        }
    }

    @Deprecated
    public static void disposeOnFinish() {
        PendingSocialNeighbor.disposeOnFinish(false);
    }

    /**
     * isLocationSwitch is not read; both lists are emptied.
     */
    public static void disposeOnFinish(Boolean isLocationSwitch) {
        clearList();
        clearRequestSentList();
    }

    /**
     * Appends with no duplicate check, so adding the same request twice leaves two entries.
     */
    public synchronized static void addPendingRequests(PendingSocialNeighbor neighbor) {
        if (neighborRequestsSent != null) {
            PendingSocialNeighbor.neighborRequestsSent.add(neighbor);
        }
    }

    /**
     * Removes the first element that equals item; if none matches, the list is unchanged.
     */
    public synchronized static void removeSentItem(PendingSocialNeighbor item) {
        PendingSocialNeighbor.neighborRequestsSent.remove(item);
    }

    public synchronized static void removeItem(PendingSocialNeighbor item) {
        all.remove(item);
    }

    public synchronized static void addItem(PendingSocialNeighbor item) {
        all.add(item);
    }

    public synchronized static void clearList() {
        all.clear();
    }

    public synchronized static void clearRequestSentList() {
        neighborRequestsSent.clear();
    }
}
