package com.draviria.animaltown.util;

/**
 * Settings of the screens built with the UI tool.
 */
public class UiToolConfig {

	/**
	 * Asset folders that change with the running challenge: the challenge sets the folder of its
	 * sub type as the value and the folder of the challenge type as the default, which holds the
	 * images every sub type shares.
	 */
	public enum DirPathMacro {
		TOWER_TYPE_ASSETS("ui/tower_type/"),
		PIE_BAKER_ASSETS("ui/pie_baker/");

		private String value;
		private String defaultValue;

		DirPathMacro(String defaultValue) {
			this.value = defaultValue;
			this.defaultValue = defaultValue;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getDefaultValue() {
			return defaultValue;
		}

		public void setDefaultValue(String defaultValue) {
			this.defaultValue = defaultValue;
		}
	}
}
