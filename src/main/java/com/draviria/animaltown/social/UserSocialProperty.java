package com.draviria.animaltown.social;

/**
 * One key/value a team member publishes for a challenge (the key is the challenge id; pie baker
 * stores "pies:pps:time" as the value).
 */
public class UserSocialProperty {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
