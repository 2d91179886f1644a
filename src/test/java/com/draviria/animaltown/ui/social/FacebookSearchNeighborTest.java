package com.draviria.animaltown.ui.social;

import static org.junit.Assert.assertEquals;

import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.social.data.SocialFriend;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * The Facebook friend search finds a friend by the name the player types, first and last name
 * alike.
 */
public class FacebookSearchNeighborTest {

	@Test
	public void aFriendIsFoundByTheirFullName() {
		SocialFriend john = new SocialFriend("1", "John Smith", SocialNetworkName.FACEBOOK.getName(), "", false);
		SocialFriend mary = new SocialFriend("2", "Mary Jones", SocialNetworkName.FACEBOOK.getName(), "", false);
		List<SocialFriend> found = FacebookSearchNeighborPopup.getMatchingFriends(Arrays.asList(john, mary), "John Smith");
		assertEquals(Arrays.asList(john), found);
	}
}
