// Stand-in for the T store (SK Planet) in-app purchase library's com.feelingk.iap.net.ItemAuth: a product the user holds.
package com.feelingk.iap.net;

public class ItemAuth {
	public String pId;
	public String pName;
}
