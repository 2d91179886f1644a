// Stand-in for the Facebook Android SDK 3's com.facebook.model.GraphObject: a JSON object of the
// Graph API.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
	JSONObject getInnerJSONObject();
}
