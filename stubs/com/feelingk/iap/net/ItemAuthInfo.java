// Stand-in for the T store (SK Planet) in-app purchase library's com.feelingk.iap.net.ItemAuthInfo: a product's auth token.
package com.feelingk.iap.net;

public class ItemAuthInfo {
	public String pToken;
}
