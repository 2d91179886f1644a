package com.draviria.backend;

/**
 * A key-value pair of a {@link GameResponse}.
 */
public class Parameter {
	public String key;
	public String value;
}
