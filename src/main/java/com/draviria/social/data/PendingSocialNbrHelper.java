package com.draviria.social.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A pending helper request from a neighbor, implementing PendingSocialRequest.
 */
public class PendingSocialNbrHelper implements PendingSocialRequest {
    /**
     * Shared static list. Its fields are public, so code can bypass both the synchronized helpers
     * and getStatus caching.
     */
    public static List<PendingSocialNbrHelper> all = new ArrayList<PendingSocialNbrHelper>();
    public PendingSocialNbrHelperStatus status;
    public int statusVal = 0;
    public int socialNbrHelperReqId;
    public long fromUserId;
    public String name;
    public String type;
    public String expiry_date;
    public boolean canSendGiftBack = true;
    public int quantity;
    public String asset_id;

    /**
     * Caches the enum that matches statusVal on first call. It stays null if no constant has that
     * value, such as 4.
     */
    public PendingSocialNbrHelperStatus getStatus() {
        if (this.status == null) {
            for (PendingSocialNbrHelperStatus status : PendingSocialNbrHelperStatus.values()) {
                if (this.statusVal == status.value) {
                    this.status = status;
                    break;
                }
            }
        }
        return this.status;
    }

    /**
     * This enum provides data transaction constants to denote a pending helper status from neighbor.
     * <br/>
     * <br/>
     * It contains of 9 status constants whose values range from (0) to 9.
     * <br/>1.
     * <i>INITIATED(0)</i>
     * <br/>2.
     * <i>ACCEPTED(1)</i>
     * <br/>3.
     * <i>REJECTED(2)</i>
     * <br/>4.
     * <i>REINITIATED(3)</i>
     * <br/>5.
     * <i>HELPERREQUEST(5)</i>
     * <br/>6.
     * <i>HELPERREQUESTACCEPTED(6)</i>
     * <br/>7.
     * <i>HELPERSEND(7)</i>
     * <br/>8.
     * <i>HELPERSENDACCEPTED(8)</i>
     * <br/>9.
     * <i>HELPERSENTFROMREQUEST(9)</i>
     */
    public enum PendingSocialNbrHelperStatus {
		/* The status value is 0 */
        INITIATED(0),
        /* The status value is 1 */
        ACCEPTED(1),
        /* The status value is 2 */
        REJECTED(2),
        /* The status value is 3 */
        REINITIATED(3),
        /* The status value is 5 */
        HELPERREQUEST(5),
        /* The status value is 6 */
        HELPERREQUESTACCEPTED(6),
        /* The status value is 7 */
        HELPERSEND(7),
        /* The status value is 8 */
        HELPERSENDACCEPTED(8),
        /* The status value is 9 */
        HELPERSENTFROMREQUEST(9);

        public int value = 0;

        private PendingSocialNbrHelperStatus(int val) {
            this.value = val;
        }
    }

    ;

    public PendingSocialNbrHelper() {
    }

    /**
     * Only a true shallAdd removes the request from the shared list.
     */
    public void complete(boolean shallAdd) {
        if (shallAdd) {
            PendingSocialNbrHelper.removeItem(this);
        }
    }

    public void completeExtra(boolean shallAdd) {
        // do nothing for now
    }

    public SocialNeighbor getRequestingNeighbor() {
        return SocialNeighbor.get(this.fromUserId);
    }

    /**
     * Rebuilds the list, keeping only requests whose sender's user id appears among all current
     * neighbors. This is a linear scan for each request. A null array leaves the list empty.
     */
    public synchronized static void init(PendingSocialNbrHelper[] pendingSocialNbrHelpers) {
        all.clear();
        if (pendingSocialNbrHelpers != null) {
            for (int i = 0; i < pendingSocialNbrHelpers.length; i++) {
                boolean neighborAdd = false;
                for (Iterator<SocialNeighbor> iterator = SocialNeighbor.getAllNeighbors().iterator(); iterator.hasNext(); ) {
                    SocialNeighbor tempNeighbor = iterator.next();
                    if (pendingSocialNbrHelpers[i].fromUserId == tempNeighbor.userId) {
                        neighborAdd = true;
                        break;
                    }
                }
                if (neighborAdd) {
                    all.add(pendingSocialNbrHelpers[i]);
                }
            }
        }
    }

    public static void disposeOnFinish() {
        PendingSocialNbrHelper.clearList();
    }

    public synchronized static void removeItem(PendingSocialNbrHelper item) {
        all.remove(item);
    }

    public synchronized static void addItem(PendingSocialNbrHelper item) {
        all.add(item);
    }

    public synchronized static void clearList() {
        all.clear();
    }

    /**
     * Removes every pending request from any of the given neighbors, using the iterator's remove
     * to stay safe while iterating.
     */
    public synchronized static void remove(List<SocialNeighbor> socialNeighbor) {
        if (socialNeighbor != null) {
            int neighborCount = socialNeighbor.size();
            for (int i = 0; i < neighborCount; i++) {
                Iterator<PendingSocialNbrHelper> iterator = PendingSocialNbrHelper.all.iterator();
                while (iterator.hasNext()) {
                    PendingSocialNbrHelper pendingSocialNbrHelper = iterator.next();
                    long id = pendingSocialNbrHelper.fromUserId;
                    if (id == socialNeighbor.get(i).userId) {
                        iterator.remove();
                    }
                }
            }
        }
    }
}
