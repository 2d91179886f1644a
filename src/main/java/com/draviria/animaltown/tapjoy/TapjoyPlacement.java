/*
 * Maps each rewarded-video placement to the name string returned by getName.
 */
package com.draviria.animaltown.tapjoy;

public enum TapjoyPlacement {
	AXE("Watch Video Advertisement To Earn Free"),
	GOLD("goldvideo"),
	SILVER("silvervideo"),
	CHEER("cheervideo");
	
	private String name;

	private TapjoyPlacement(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
