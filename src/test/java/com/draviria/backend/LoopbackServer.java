package com.draviria.backend;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * An HTTP server of the JDK on 127.0.0.1 for the tests: each path answers what the test gave it
 * (status 404 for a path given none), and every request is kept in the order it came.
 */
public final class LoopbackServer {

	/** One request as the server got it. */
	public static final class Request {
		public final String method;
		public final String path;
		public final String query;
		public final String body;

		Request(String method, String path, String query, String body) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.body = body;
		}
	}

	private final HttpServer server;
	private final Map<String, byte[]> answers = new ConcurrentHashMap<String, byte[]>();
	private final BlockingQueue<Request> requests = new LinkedBlockingQueue<Request>();
	/** The status of every answer to a known path. */
	public volatile int status = 200;

	public LoopbackServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				body.write(buf, 0, n);
			}
			String path = exchange.getRequestURI().getPath();
			requests.add(new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
					body.toString("UTF-8")));
			byte[] answer = answers.get(path);
			exchange.sendResponseHeaders(answer == null ? 404 : status, answer == null || answer.length == 0 ? -1 : answer.length);
			OutputStream out = exchange.getResponseBody();
			if (answer != null) {
				out.write(answer);
			}
			out.close();
		});
		server.start();
	}

	/** http://127.0.0.1:port followed by path. */
	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void answer(String path, byte[] body) {
		answers.put(path, body);
	}

	public void answer(String path, String body) {
		answer(path, body.getBytes(StandardCharsets.UTF_8));
	}

	/** The next request, waiting up to seconds for it; null if none came. */
	public Request next(int seconds) throws InterruptedException {
		return requests.poll(seconds, TimeUnit.SECONDS);
	}

	public void stop() {
		server.stop(0);
	}
}
