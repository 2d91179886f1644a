/*
 * Stand-in for androidx.core.app.NotificationCompat (AAR androidx.core:core, not on Maven
 * Central), with the members com.draviria.notifications.NotificationService calls. It builds a
 * real android.app.Notification through the platform Notification.Builder.
 */
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

public class NotificationCompat {

	public static final int PRIORITY_DEFAULT = 0;

	/** A rich layout of a notification, applied to the platform builder when built. */
	public abstract static class Style {
		protected abstract void apply(Notification.Builder builder);
	}

	public static class Builder {
		private final Notification.Builder builder;
		private Style style;

		/** Posts to the given channel on Android 8 and later. */
		public Builder(Context context, String channelId) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channelId != null) {
				builder = new Notification.Builder(context, channelId);
			} else {
				builder = newLegacyBuilder(context);
			}
		}

		public Builder(Context context) {
			builder = newLegacyBuilder(context);
		}

		@SuppressWarnings("deprecation")
		private static Notification.Builder newLegacyBuilder(Context context) {
			return new Notification.Builder(context);
		}

		public Builder setSmallIcon(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		@SuppressWarnings("deprecation")
		public Builder setPriority(int priority) {
			builder.setPriority(priority);
			return this;
		}

		public Builder setLargeIcon(Bitmap icon) {
			builder.setLargeIcon(icon);
			return this;
		}

		public Builder setStyle(Style style) {
			this.style = style;
			return this;
		}

		public Builder setTicker(CharSequence tickerText) {
			builder.setTicker(tickerText);
			return this;
		}

		public Notification build() {
			if (style != null) {
				style.apply(builder);
			}
			return builder.build();
		}
	}
}
