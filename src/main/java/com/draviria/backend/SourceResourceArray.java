package com.draviria.backend;

/**
 * The rewards of a {@link GameResponse} from one source.
 */
public class SourceResourceArray {
	public String key;
	public Reward[] value;
}
