package com.draviria.test.utility;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads options of the form "-key value" (or "--key value"); an option not followed by a value
 * is kept with the value "". Keys are stored without their dashes, so "-u 10" gives u=10.
 */
public class SimpleCommandLineParser {

	private final Map<String, String> options = new HashMap<String, String>();

	public SimpleCommandLineParser(String[] args) {
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if (!arg.startsWith("-") || arg.replace("-", "").isEmpty()) {
				throw new IllegalArgumentException("Unexpected argument: " + arg);
			}
			String key = arg.replaceFirst("^-+", "");
			String value = "";
			if (i + 1 < args.length && !args[i + 1].startsWith("-")) {
				value = args[++i];
			}
			options.put(key, value);
		}
	}

	public boolean containsKey(String key) {
		return options.containsKey(key);
	}

	/** The value of the option, or null when it was not given. */
	public String getValue(String key) {
		return options.get(key);
	}
}
