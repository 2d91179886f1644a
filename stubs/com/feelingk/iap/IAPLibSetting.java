// Stand-in for the T store (SK Planet) in-app purchase library's com.feelingk.iap.IAPLibSetting: the app id, billing server and listener.
package com.feelingk.iap;

public class IAPLibSetting {
	public String AppID;
	public String BP_IP;
	public int BP_Port;
	public IAPLib.OnClientListener ClientListener;
}
