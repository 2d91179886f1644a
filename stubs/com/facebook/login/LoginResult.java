// Stand-in for the Facebook Android SDK's com.facebook.login.LoginResult. No log-in ever succeeds
// in this build, so none is made.
package com.facebook.login;

public class LoginResult {
}
