// Stand-in for the T store (SK Planet) in-app purchase library's com.feelingk.iap.net.ItemUse: a product's use count.
package com.feelingk.iap.net;

public class ItemUse {
	public String pId;
	public String pName;
	public String pCount;
}
