package com.draviria.social.data;

/**
 * One neighbor relation of the user as the server sends it with the user data: the other user,
 * the request's status and side, the gift times, and the other user's profiles on each network.
 */
public class AllNeighborsDetail {

	/**
	 * Status of a neighbor request. A request is pending until answered; a "new" request is one
	 * sent again after an earlier one.
	 */
	public enum NeighborRequestStatus {
		REQUESTPENDING(0),
		REQUESTACCEPTED(1),
		REQUESTREJECTED(2),
		REQUESTNEWPENDING(3),
		REQUESTNEWACCEPTED(4);

		public int value;

		private NeighborRequestStatus(int value) {
			this.value = value;
		}
	}

	public long userId;
	public String gameId;
	public String networkSource;
	public String networkUserId;
	public String networkUserName;
	public long lastGiftSendTime;
	public long lastGiftRequestSendTime;
	public int status;
	public String neighborPicture;
	public long neighborRequestSendTime;
	public int userRating;
	/**
	 * 1 when this user sent the request, 0 when the other user did.
	 */
	public int isFromUserSide;
	public SocialNeighbor.SocialNeighborNetworkProfile[] neighborProfiles;

	public long getUserId() {
		return userId;
	}

	public String getGameId() {
		return gameId;
	}

	public String getNetworkSource() {
		return networkSource;
	}

	public String getNetworkUserId() {
		return networkUserId;
	}

	public String getNetworkUserName() {
		return networkUserName;
	}

	public long getLastGiftSendTime() {
		return lastGiftSendTime;
	}

	public long getLastGiftRequestSendTime() {
		return lastGiftRequestSendTime;
	}

	public int getStatus() {
		return status;
	}

	public String getNeighborPicture() {
		return neighborPicture;
	}

	public long getNeighborRequestSendTime() {
		return neighborRequestSendTime;
	}

	public int getUserRating() {
		return userRating;
	}

	public int getIsFromUserSide() {
		return isFromUserSide;
	}
}
