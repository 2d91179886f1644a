package com.draviria.events;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.draviria.util.Config;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class EventManagerTest {

	private HttpServer server;

	@After
	public void tearDown() {
		if (server != null) {
			server.stop(0);
		}
		Config.INIT_COMPLETE = false;
		Config.EVENTS_SERVER_URL = null;
	}

	/** A handled exception reaches the events server as an app_exceptions event once the library is set up, and not before. */
	@Test
	public void handledExceptionIsPostedToTheEventsServerOnlyAfterInit() throws Exception {
		final BlockingQueue<String> bodies = new LinkedBlockingQueue<String>();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			bodies.add(URLDecoder.decode(out.toString("UTF-8"), "UTF-8"));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		Config.EVENTS_SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/clientevents?x=1";
		EventManager.init();

		Config.INIT_COMPLETE = false;
		EventManager.logExceptionEvent(new IllegalStateException("too early"), false, 2);
		Config.INIT_COMPLETE = true;
		Config.USER_ID = "u42";
		EventManager.logExceptionEvent(new IllegalStateException("boom"), false, 3);

		String body = bodies.poll(5, TimeUnit.SECONDS);
		assertNotNull(body);
		assertTrue(body, body.contains("user_id=u42&event=app_exceptions&level=3&exception_name=java.lang.IllegalStateException"));
		assertTrue(body, body.contains("message=boom"));
		assertTrue(bodies.poll(300, TimeUnit.MILLISECONDS) == null);
	}
}
