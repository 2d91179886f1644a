// Stand-in for the Facebook Android SDK's com.facebook.login.LoginResult. No log-in ever succeeds
// in this build, so none is made.
package com.facebook.login;

import java.util.Set;

public class LoginResult {
	private final Set<String> grantedPermissions;

	public LoginResult(Set<String> grantedPermissions) {
		this.grantedPermissions = grantedPermissions;
	}

	public Set<String> getRecentlyGrantedPermissions() {
		return grantedPermissions;
	}
}
