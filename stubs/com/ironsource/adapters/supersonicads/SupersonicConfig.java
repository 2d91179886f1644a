// Stand-in for the ironSource SDK's com.ironsource.adapters.supersonicads.SupersonicConfig.
package com.ironsource.adapters.supersonicads;

public class SupersonicConfig {
	private static final SupersonicConfig config = new SupersonicConfig();
	private boolean clientSideCallbacks;

	public static SupersonicConfig getConfigObj() {
		return config;
	}

	/**
	 * The flag is only stored here and nothing reads it, whereas the SDK applies it to its reward
	 * callbacks.
	 */
	public void setClientSideCallbacks(boolean status) {
		clientSideCallbacks = status;
	}
}
