package com.draviria.events;

/**
 * Where the user came from (install referrer) and the user's country.
 */
public class UserDetail {
	public String utmSource;
	public String utmCampaign;
	public String utmMedium;
	public String utmContent;
	public String country;
}
