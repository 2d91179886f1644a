package com.draviria.animaltown.social;

import com.draviria.animaltown.ui.social.UserTeamInvite;

/**
 * The team invite part of the server's notification diff ("userTeamInvites" item), read with
 * json-io.
 */
public class UserTeamInviteData {
	public UserTeamInvite[] userTeamInvites;
}
