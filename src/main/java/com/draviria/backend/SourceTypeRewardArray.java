package com.draviria.backend;

/**
 * The rewards of a {@link GameResponse} from one source, grouped by type.
 */
public class SourceTypeRewardArray {
	public String source;
	public TypeReward[] value;
}
