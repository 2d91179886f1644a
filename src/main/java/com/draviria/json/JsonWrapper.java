/*
 * Wraps a Gson builder that applies SuperclassExclusionStrategy to both serialization and
 * deserialization, and parses JSON from a string or a Reader into a given class or type. Each
 * parse builds a fresh Gson from that builder. The Reader overload turns I/O failures that Gson
 * reports as syntax errors back into their IOException types.
 */
package com.draviria.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class JsonWrapper {
	private static JsonWrapper parser = null;

	private GsonBuilder gsonBuilder = null;

	public JsonWrapper() {
		gsonBuilder = new GsonBuilder();
		gsonBuilder.addDeserializationExclusionStrategy(new SuperclassExclusionStrategy());
		gsonBuilder.addSerializationExclusionStrategy(new SuperclassExclusionStrategy());
	}

	/**
	 * Lazily creates one shared instance on the first call. The constructor stays public, so
	 * separate instances can still be made.
	 */
	public static JsonWrapper getInstance() {
		if (parser == null) {
			parser = new JsonWrapper();
		}
		return parser;
	}

	private Gson get() {
		return gsonBuilder.create();
	}

	public <T> T fromJson(String json, Class<T> classOfT) {

		return get().fromJson(json, classOfT);
	}

	public <T> T fromJson(Reader json, Type typeOfT) throws IOException {

		try {
			return get().fromJson(json, typeOfT);
		}
		// gson can't differentiate IO exception & JSON Parsing exception
		// IO exception was always coming as JSON exception
		catch (JsonSyntaxException e) {
			// When Gson wraps a reader failure, the cause is rethrown by its most specific type:
			// socket timeout, then unknown host, then socket, then plain IOException. A missing or
			// non-I/O cause rethrows the original syntax error.
			Throwable cause = e.getCause();
			boolean isIoException = cause != null && cause instanceof IOException;
			if (isIoException) {
				if (cause instanceof SocketTimeoutException) {
					throw (SocketTimeoutException) cause;
				}

				else if (cause instanceof UnknownHostException) {
					throw (UnknownHostException) cause;
				} else if (cause instanceof SocketException) {
					throw (SocketException) cause;
				} else if (isIoException) {
					throw (IOException) cause;
				} else {

					// rethrow original exception
					throw e;
				}
			} else {

				// rethrow original exception
				throw e;
			}
		}

	}

	public <T> T fromJson(String json, Type typeOfT) {
		return get().fromJson(json, typeOfT);
	}
}
