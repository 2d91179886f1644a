// Stand-in for the Facebook Android SDK's com.facebook.share.Sharer. Nothing is ever shared in this
// build, so no Result is made.
package com.facebook.share;

public interface Sharer {
	final class Result {
	}
}
