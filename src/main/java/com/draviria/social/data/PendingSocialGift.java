/*
 * Holds pending gifts from neighbors in one static list, all, shared by every caller. init
 * replaces that list, keeping only gifts whose sender SocialNeighbor.get resolves. Later changes
 * go through synchronized static methods that lock the class, while code that reads or edits the
 * public list directly does not take that lock. Each gift stores its status as an int, and
 * getStatus turns it into the enum the first time it is asked.
 */
package com.draviria.social.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A pending gift received from a neighbor, implementing PendingSocialRequest.
 */
public class PendingSocialGift implements PendingSocialRequest {

    public static List<PendingSocialGift> all = new ArrayList<PendingSocialGift>();
    private PendingSocialGiftStatus status;
    /**
     * Defaults to 0, which getStatus maps to INITIATED when nothing sets it.
     */
    private int statusVal = 0;
    private int socialGiftReqId;
    private long fromUserId;
    private String name;
    private String type;
    private String expiryDate;
    private boolean canSendGiftBack = true;
    private int quantity;

    /**
     * Resolves the enum lazily and caches it: once it is cached, a later setStatusVal no longer
     * changes what this returns unless setStatus is also called. A value that no constant carries,
     * such as 4, leaves status null, so this returns null and repeats the search on the next call.
     */
    public PendingSocialGiftStatus getStatus() {
        if (status == null) {
            for (PendingSocialGiftStatus status : PendingSocialGiftStatus.values()) {
                if (this.getStatusVal() == status.value) {
                    this.status = status;
                    break;
                }
            }
        }
        return this.status;
    }

    /**
     * This enum provides data transaction constants to denote a pending gift status from neighbor.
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
     * <i>GIFTREQUEST(5)</i>
     * <br/>6.
     * <i>GIFTREQUESTACCEPTED(6)</i>
     * <br/>7.
     * <i>GIFTSEND(7)</i>
     * <br/>8.
     * <i>GIFTSENDACCEPTED(8)</i>
     * <br/>9.
     * <i>GIFTSENTFROMREQUEST(9)</i>
     */

    public enum PendingSocialGiftStatus {

		/* The status value is 0 */
        INITIATED(0),
        /* The status value is 1 */
        ACCEPTED(1),
        /* The status value is 2 */
        REJECTED(2),
        /* The status value is 3 */
        REINITIATED(3),
        /* The status value is 5 */
        GIFTREQUEST(5),
        /* The status value is 6 */
        GIFTREQUESTACCEPTED(6),
        /* The status value is 7 */
        GIFTSEND(7),
        /* The status value is 8 */
        GIFTSENDACCEPTED(8),
        /* The status value is 9 */
        GIFTSENTFROMREQUEST(9);

        /**
         * getStatus in the outer class reads this directly as status.value; the constants skip 4.
         */
        private int value = 0;

        private PendingSocialGiftStatus(int val) {
            this.value = val;
        }

        /** Returns the value of this enum. */
        public int getValue() {
            return value;
        }
    };

    public PendingSocialGift() {
    }

    /**
     * Only true drops the gift from the shared list; false leaves it pending.
     */
    public void complete(boolean shallAdd) {
        if (shallAdd) {
            PendingSocialGift.removeItem(this);
        }
    }

    public void completeExtra(boolean shallAdd) {
        // do nothing for now
    }

    public SocialNeighbor getRequestingNeighbor() {
        return SocialNeighbor.get(getFromUserId());
    }

    /**
     * Clears first, so each call replaces the list rather than appending, and a null array leaves
     * it empty. A gift for whose sender SocialNeighbor.get returns null is dropped, and a null
     * element in the array throws NullPointerException.
     */
    public synchronized static void init(PendingSocialGift[] pendingSocialGifts) {
        all.clear();
        if (pendingSocialGifts != null) {
            for (int i = 0; i < pendingSocialGifts.length; i++) {
                SocialNeighbor nbg = SocialNeighbor.get(pendingSocialGifts[i].getFromUserId());
                if (nbg != null) {
                    all.add(pendingSocialGifts[i]);
                }
            }
        }
    }

    @Deprecated
    public static void disposeOnFinish() {
        PendingSocialGift.disposeOnFinish(false);
    }

    /**
     * The flag is not read; both overloads just empty the shared list.
     */
    public static void disposeOnFinish(Boolean isLocationSwitch) {
        PendingSocialGift.clearList();
    }

    public synchronized static void removeItem(PendingSocialGift item) {
        all.remove(item);
    }

    public synchronized static void addItem(PendingSocialGift item) {
        all.add(item);
    }

    public synchronized static void clearList() {
        all.clear();
    }

    /**
     * For each neighbor, walks the whole gift list and drops every gift whose sender id equals
     * that neighbor's userId, so the work grows as neighbors times gifts. Removal goes through the
     * iterator to avoid ConcurrentModificationException. A null list does nothing.
     */
    public synchronized static void remove(List<SocialNeighbor> socialNeighbor) {

        if (socialNeighbor != null) {
            int neighborCount = socialNeighbor.size();
            for (int i = 0; i < neighborCount; i++) {
                Iterator<PendingSocialGift> iterator = PendingSocialGift.all.iterator();
                while (iterator.hasNext()) {
                    PendingSocialGift pendingSocialGift = iterator.next();
                    long id = pendingSocialGift.getFromUserId();
                    if (id == socialNeighbor.get(i).userId) {
                        iterator.remove();
                    }
                }
            }
        }
    }

	/*
     * Setters and getters
	 */

    public void setStatus(PendingSocialGiftStatus status) {
        this.status = status;
    }

    public int getStatusVal() {
        return statusVal;
    }

    public void setStatusVal(int statusVal) {
        this.statusVal = statusVal;
    }

    public int getSocialGiftReqId() {
        return socialGiftReqId;
    }

    public void setSocialGiftReqId(int socialGiftReqId) {
        this.socialGiftReqId = socialGiftReqId;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isCanSendGiftBack() {
        return canSendGiftBack;
    }

    public void setCanSendGiftBack(boolean canSendGiftBack) {
        this.canSendGiftBack = canSendGiftBack;
    }

    /**
     * Exposes the expiryDate field under the expiry_date name; the text is stored as given, with
     * no parsing.
     */
    public String getExpiry_date() {
        return expiryDate;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiryDate = expiry_date;
    }

}
