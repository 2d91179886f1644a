package com.draviria.backend;

/**
 * The rewards of one type within a {@link SourceTypeRewardArray}.
 */
public class TypeReward {
	public String type;
	public NewReward[] value;
}
