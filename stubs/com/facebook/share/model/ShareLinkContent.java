// Stand-in for the Facebook Android SDK's com.facebook.share.model.ShareLinkContent: a link post.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Only the title can be read back; the SDK's class, a ShareContent, also returns the content URL.
 */
public final class ShareLinkContent {
	private final Uri contentUrl;
	private final Uri imageUrl;
	private final String contentTitle;
	private final String contentDescription;

	private ShareLinkContent(Builder builder) {
		this.contentUrl = builder.contentUrl;
		this.imageUrl = builder.imageUrl;
		this.contentTitle = builder.contentTitle;
		this.contentDescription = builder.contentDescription;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public static final class Builder {
		private Uri contentUrl;
		private Uri imageUrl;
		private String contentTitle;
		private String contentDescription;

		public Builder setContentUrl(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		public Builder setImageUrl(Uri imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}

		public Builder setContentTitle(String contentTitle) {
			this.contentTitle = contentTitle;
			return this;
		}

		public Builder setContentDescription(String contentDescription) {
			this.contentDescription = contentDescription;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
