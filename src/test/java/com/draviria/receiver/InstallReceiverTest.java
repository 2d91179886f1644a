package com.draviria.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.draviria.backend.LoopbackServer;
import com.draviria.services.InstallTrackingService;
import com.draviria.util.Constants;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		Constants.REFERRER_KEY = "referrer";
	}

	private SharedPreferences receive(String referrer) {
		Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer);
		new InstallReceiver().processAndModifyIntent(context, intent);
		return context.getSharedPreferences(context.getPackageName() + ".app_data", Context.MODE_PRIVATE);
	}

	/** The install referrer's utm fields are stored for the start of the game; a Facebook ad group stands in for the campaign. */
	@Test
	public void referrerUtmFieldsAreStoredAndFacebookAdGroupReplacesCampaign() {
		SharedPreferences prefs = receive("utm_source=apps.facebook.com&utm_campaign=spring&utm_medium=cpi&adgroup_id=77");
		assertEquals("apps.facebook.com", prefs.getString("utm_source", null));
		assertEquals("77", prefs.getString("utm_campaign", null));
		assertEquals("cpi", prefs.getString("utm_medium", null));
		assertNull(prefs.getString("intent_exception", null));
	}

	/** A pair without a value is noted as an unknown parameter while the rest is still stored. */
	@Test
	public void pairWithoutValueIsReportedAndTheRestKept() {
		SharedPreferences prefs = receive("utm_source=google&utm_campaign=c1&gclid");
		assertEquals("google", prefs.getString("utm_source", null));
		assertEquals("c1", prefs.getString("utm_campaign", null));
		assertNotNull(prefs.getString("intent_exception", null));
	}

	/** A referrer not in utm form keeps the raw extras stored. */
	@Test
	public void rawExtrasOfANonUtmReferrerAreStored() {
		assertEquals("referrer:gclid=abc__", receive("gclid=abc").getString("utm_other", null));
	}

	/**
	 * The Play Store's install referrer broadcast reaches the game server's clientevents as the
	 * app_install and fb_app_install events that carry the referrer's utm fields, sent once.
	 */
	@Test
	public void installReferrerBroadcastReachesClientEventsAsAppInstall() throws Exception {
		final LoopbackServer server = new LoopbackServer();
		server.answer("/g18/index.php//clientevents", "");
		// buildenv.properties points the receivers at 127.0.0.1:8080: this test's server answers for it.
		ProxySelector saved = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(uri.getPort() != 8080 ? Proxy.NO_PROXY
						: new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port())));
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName())
					.putExtra("referrer", "utm_source=google-play&utm_medium=cpc&utm_campaign=spring"));
			shadowOf(Looper.getMainLooper()).idle();
			Intent tracking = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertEquals(InstallTrackingService.class.getName(), tracking.getComponent().getClassName());
			// Once: the install events are sent once for one broadcast.
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
			Robolectric.buildService(InstallTrackingService.class, tracking).create().startCommand(0, 1);

			// each event is sent on a thread of its own, so they may come in either order
			String events = server.next(10).query + " " + server.next(10).query;
			assertTrue(events, events.contains("&event=app_install&utm_source=google-play&utm_campaign=spring&utm_medium=cpc&"));
			assertTrue(events, events.contains("&event=fb_app_install&utm_source=google-play&"));
		} finally {
			ProxySelector.setDefault(saved);
			server.stop();
		}
	}
}
