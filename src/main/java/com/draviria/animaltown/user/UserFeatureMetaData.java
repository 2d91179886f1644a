package com.draviria.animaltown.user;

/**
 * The player's own state of one part (sub type) of a feature, kept on the server as text in the
 * feature's own format.
 */
public class UserFeatureMetaData {
	private String featureType;
	private String featureSubType;
	private String value;

	public UserFeatureMetaData() {
	}

	public String getFeatureType() {
		return featureType;
	}

	public void setFeatureType(String featureType) {
		this.featureType = featureType;
	}

	public String getFeatureSubType() {
		return featureSubType;
	}

	public void setFeatureSubType(String featureSubType) {
		this.featureSubType = featureSubType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
