package com.draviria.events;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.draviria.backend.LoopbackServer;
import com.draviria.util.Config;

import java.net.URLDecoder;

import org.junit.After;
import org.junit.Test;

public class EventManagerTest {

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
		Config.EVENTS_SERVER_URL = server.url("/clientevents?x=1");
		EventManager.init();

		Config.INIT_COMPLETE = false;
		EventManager.logExceptionEvent(new IllegalStateException("too early"), false, 2);
		Config.INIT_COMPLETE = true;
		Config.USER_ID = "u42";
		EventManager.logExceptionEvent(new IllegalStateException("boom"), false, 3);

		LoopbackServer.Request request = server.next(5);
		assertNotNull(request);
		String body = URLDecoder.decode(request.body, "UTF-8");
		assertTrue(body, body.contains("user_id=u42&event=app_exceptions&level=3&exception_name=java.lang.IllegalStateException"));
		assertTrue(body, body.contains("message=boom"));
		assertTrue(server.next(0) == null);
	}
}
