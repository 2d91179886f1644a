/*
 * Stand-in for com.cedarsoftware.util.io.android.JsonReader (json-io's Android build, not served
 * under this package): hands the work on to com.cedarsoftware:json-io's JsonReader, which reads
 * the "@type" JSON the callers give it.
 */
package com.cedarsoftware.util.io.android;

import java.io.IOException;

public class JsonReader {

	private JsonReader() {
	}

	/**
	 * Builds the object graph the JSON describes.
	 *
	 * @param debug print the JSON that could not be read
	 * @throws IllegalArgumentException when the JSON can't be read
	 */
	public static Object toJava(String json, boolean debug) {
		try {
			return com.cedarsoftware.util.io.JsonReader.jsonToJava(json);
		} catch (IOException e) {
			if (debug) {
				System.err.println("JsonReader: could not read " + json);
			}
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
}
