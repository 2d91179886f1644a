package com.draviria.social.data;

/**
 * What a post on a network carries: the message, the link's title and URL, and the picture URL.
 */
public class PublishData {

	public String messsage;
	public String linkTitle;
	public String linkURL;
	public String iconURL;
}
