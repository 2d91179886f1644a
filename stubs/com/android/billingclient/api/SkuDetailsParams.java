// Stand-in for Google Play Billing Library's com.android.billingclient.api.SkuDetailsParams: which products to look up.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
	private List<String> skusList = new ArrayList<String>();
	private String skuType;

	public List<String> getSkusList() {
		return skusList;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private final SkuDetailsParams params = new SkuDetailsParams();

		public Builder setSkusList(List<String> skusList) {
			params.skusList = new ArrayList<String>(skusList);
			return this;
		}

		public Builder setType(String type) {
			params.skuType = type;
			return this;
		}

		/**
		 * Unlike the library, build checks neither the SKU list nor the type.
		 */
		public SkuDetailsParams build() {
			return params;
		}
	}
}
