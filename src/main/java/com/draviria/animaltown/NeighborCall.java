/*
 * Pairs a user-scope server call name with its neighbor-scope counterpart and rewrites request
 * URLs for the neighbor currently being visited.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.user.User;
import com.draviria.social.SocialNetworkSource;

public enum NeighborCall {
	EXPANSION("user_expansion", "neighbor_expansion"),
	INDIVIDUAL_CHALLENGE_UPDATE("update_user_feature_meta_data", "update_neighbor_feature_meta_data");
	NeighborCall(String userToServer, String neighborToServer) {
		this.userCall = userToServer;
		this.neighborCall = neighborToServer;
	}
	String userCall, neighborCall;
	public String updateUrl(String url) {
		String userName = null;
		if (User.socialProfiles != null && User.socialProfiles.get(SocialNetworkSource.KIWI) != null) {
			userName = User.socialProfiles.get(SocialNetworkSource.KIWI).getNetworkUserName();
		}
		// Replaces every occurrence of the user call; e.g. ".../user_expansion?a=1" becomes
		// ".../neighbor_expansion?a=1&neighbor_id=<id>&neighbor_name=Guest" when no KIWI profile
		// name exists. Needs KiwiGame.visitingNeighbor to be set.
		return url.replace(userCall, neighborCall)+"&neighbor_id="+KiwiGame.visitingNeighbor.userId+"&neighbor_name="+((userName == null) ? "Guest" : userName);
	}
}
