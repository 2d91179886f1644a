/*
 * Checks the requests EventManager sends to a LoopbackServer standing in for the events server.
 * One test shows that a handled exception is sent only once Config.INIT_COMPLETE is true. Two
 * others show that the install events keep a URL that has its own query, and a campaign containing
 * a space, each as a single parameter value. tearDown stops the server and resets the static
 * Config fields the tests change.
 */
package com.draviria.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.draviria.backend.LoopbackServer;
import com.draviria.util.Config;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {

	/**
	 * Its "&limit=1" would become a separate parameter if the value were not encoded.
	 */
	private static final String API_URL = "https://graph.example/act?fields=id&limit=1";

	private LoopbackServer server;

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
		Config.INIT_COMPLETE = false;
		Config.EVENTS_SERVER_URL = null;
	}

	/** A handled exception reaches the events server as an app_exceptions event once the library is set up, and not before. */
	@Test
	public void handledExceptionIsPostedToTheEventsServerOnlyAfterInit() throws Exception {
		server = new LoopbackServer();
		server.answer("/clientevents", "");
		// The events URL already has a query, "x=1", of its own.
		Config.EVENTS_SERVER_URL = server.url("/clientevents?x=1");
		EventManager.init();

		// With init marked incomplete, the "too early" exception is not sent.
		Config.INIT_COMPLETE = false;
		EventManager.logExceptionEvent(new IllegalStateException("too early"), false, 2);
		Config.INIT_COMPLETE = true;
		Config.USER_ID = "u42";
		EventManager.logExceptionEvent(new IllegalStateException("boom"), false, 3);

		LoopbackServer.Request request = server.next(5);
		assertNotNull(request);
		// The body is URL-decoded before the parameter text is searched.
		String body = URLDecoder.decode(request.body, "UTF-8");
		assertTrue(body, body.contains("user_id=u42&event=app_exceptions&level=3&exception_name=java.lang.IllegalStateException"));
		assertTrue(body, body.contains("message=boom"));
		// A request count of zero left over shows that the early exception was not sent later
		// either.
		assertTrue(server.next(0) == null);
	}

	/** The app_install event carries a Facebook API url with its own query and a campaign with spaces as one value each. */
	@Test
	public void installEventCarriesTheFacebookApiUrlAndCampaignAsOneValueEach() throws Exception {
		server = new LoopbackServer();
		server.answer("/clientevents", "");
		EventManager.init();
		EventManager.logAppInstallEvent(RuntimeEnvironment.getApplication(), server.url("/clientevents?x=1"), "google", "spring", "cpc", "", "",
				"", API_URL, "", "", "MOBILE_APP_INSTALL", true, "spring sale", "cpc", true, 200);
		assertFacebookApiUrlAndCampaignAreOneValueEach(server.next(5));
	}

	/** The fb_app_install event carries them as one value each too. */
	@Test
	public void facebookInstallDetailsEventCarriesTheFacebookApiUrlAndCampaignAsOneValueEach() throws Exception {
		server = new LoopbackServer();
		server.answer("/clientevents", "");
		EventManager.init();
		EventManager.logFBAppInstallDetailsEvent(RuntimeEnvironment.getApplication(), server.url("/clientevents?x=1"), "google", "spring", "cpc", "", "",
				"", API_URL, "", "", "MOBILE_APP_INSTALL", true, "spring sale", "cpc", true, 200, "{}");
		assertFacebookApiUrlAndCampaignAreOneValueEach(server.next(5));
	}

	/**
	 * Splits the query on "&" and each pair on its first "=", decoding the values. fb_api_url must
	 * then equal the whole API_URL and fb_campaign must read "spring sale". The absence of a
	 * "limit" key shows the URL was not broken apart.
	 */
	private static void assertFacebookApiUrlAndCampaignAreOneValueEach(LoopbackServer.Request request) throws Exception {
		assertNotNull(request);
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : request.query.split("&")) {
			String[] nameValue = pair.split("=", 2);
			params.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
		}
		assertEquals(request.query, API_URL, params.get("fb_api_url"));
		assertEquals(request.query, "spring sale", params.get("fb_campaign"));
		assertFalse(request.query, params.containsKey("limit"));
	}
}
