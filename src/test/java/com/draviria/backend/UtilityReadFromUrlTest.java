package com.draviria.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.draviria.util.Config;
import com.draviria.util.MapUserPreference;
import com.draviria.util.Utilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UtilityReadFromUrlTest {

	private LoopbackServer server;
	private final List<ConnectionErrorType> blocked = new ArrayList<ConnectionErrorType>();
	private String base;

	@Before
	public void setUp() throws IOException {
		server = new LoopbackServer();
		// Both paths answer the same body; any other path gets a 404 from the server.
		server.answer("/g/batch", "{\"itemId\":\"ok\"}");
		server.answer("/g/user", "{\"itemId\":\"ok\"}");
		base = server.url("/g/");
		// With one retry allowed, a failing call is sent twice in all, which the 421 test counts.
		Config.MAX_SYNC_RETRIES = 1;
		Config.RETRY_INTERVAL = 1;
		Utility.networkMonitor = new NetworkMonitor() {
			public void blockOnConnectionError(ConnectionErrorType type) {
				blocked.add(type);
			}
			public void hideConnectionErrorPopup() {
			}
			public boolean isConnectionError() {
				return false;
			}
			public boolean isNetworkConnected() {
				return true;
			}
		};
	}

	@After
	public void tearDown() {
		server.stop();
		Utility.networkMonitor = null;
		Utilities.setUserPreferences(null);
		Config.MAX_SYNC_RETRIES = 5;
		Config.RETRY_INTERVAL = 300;
	}

	/** Each posted call carries the next value of the stored request counter, in place of one the url already had. */
	@Test
	public void postedCallCarriesTheNextStoredRequestCount() throws Exception {
		Map<String, Object> prefs = new HashMap<String, Object>();
		// The counter is stored as the string "7"; the two calls below raise it to 8 and then 9.
		prefs.put("server_request_count", "7");
		Utilities.setUserPreferences(MapUserPreference.create(prefs));

		// The url already carries server_request_count=3, and the server must see 8 in its place,
		// not the 3.
		assertEquals("{\"itemId\":\"ok\"}", Utility.readFromUrl(base + "batch?uid=1&server_request_count=3", "u_0=x"));
		Utility.readFromUrl(base + "batch?uid=1", "u_0=y");

		// next(0) does not wait: readFromUrl has returned, so both requests are already queued in
		// the server.
		assertEquals("uid=1&server_request_count=8", server.next(0).query);
		assertEquals("uid=1&server_request_count=9", server.next(0).query);
		assertEquals("9", prefs.get("server_request_count"));
	}

	/** A 421 answer (the user is playing on another device) is retried, then blocks the game with that error. */
	@Test
	public void answer421BlocksTheGameAsMultiDeviceConnectionAfterTheRetries() throws InterruptedException {
		// Every path the server knows now answers 421 with its body.
		server.status = 421;
		try {
			Utility.readFromUrl(base + "user?uid=1");
			fail("expected IOException");
		} catch (IOException expected) {
		}
		// One first try and one retry reach the server, and no third request follows.
		assertNotNull(server.next(0));
		assertNotNull(server.next(0));
		assertNull(server.next(0));
		assertEquals(1, blocked.size());
		assertEquals(ConnectionErrorType.MULTI_DEVICE_CONNECTION, blocked.get(0));
	}
}
