/*
 * Keeps user preferences as name/value strings in one static map that initialize fills from the
 * loaded user data. setValue and deleteVal change the map first and then send a matching save or
 * delete request to the server, while getValue reads only the local map. UserValueType selects
 * entries by key prefix.
 */
package com.draviria.animaltown.data;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This Class represents User specific preference.
 * Any preference/booleans/flags should be associated with a key
 * that starts off with a prefix inorder to avoid key conflicts with server stored or local key
 */
public class UserValue {
	public String name;
	public String val;
	/**
	 * Shared by every instance; getValue returns null for names that are not in it.
	 */
	public static Map<String, String> userValues = new HashMap<String, String>();
	public UserValue(){}
	public UserValue(String name, String value){
		this.name = name;
		this.val = value;
	}
	public String getName() {
		return name;
	}
	public void setVal(String val) {
		this.val = val;
	}
	public String getVal() {
		return val;
	}
	
	public static String getValue(String name){
		return userValues.get(name);
	}

	/**
	 * An existing name is overwritten locally, and the save request is sent in either case.
	 */
	public static void setValue(String name, String val){
		userValues.put(name,val);
		addUserValueOnServer(name, val);
	}

	/**
	 * Adds entries on top of whatever the map already holds, so a second run keeps earlier
	 * entries, and among duplicate names the last one in the list wins.
	 */
	public static void initialize(){
		if(User.userDataWrapper.userValues != null)
			for(UserValue userValue : User.userDataWrapper.userValues ){
				userValues.put(userValue.name, userValue.val);
			}
	}
	
	public static void addUserValueOnServer(String name, String val){
    	// The name and value are joined into the query string as given.
    	final String url = ServerConfig.USER_VALUE_SAVE_URL +  "user_id=" + User.getUserId()+ "&"+ "name=" + name +
    			"&"+ "val=" +val;
    	ServerApi.makeCallToServer(ServerAction.USER_PREFERENCE_ADD, url,null,null,true);
    }
	
    public static void deleteVal(String name){
    	userValues.remove(name);
    	removeUserValueOnServer(name);
    }
    
    private static void removeUserValueOnServer(String name) {
    	final String url = ServerConfig.USER_VALUE_DELETE_URL + "user_id=" + User.getUserId() + "&" + "name=" +  name;
    	ServerApi.makeCallToServer(ServerAction.USER_PREFERENCE_DELETE, url, null, null, true);

	}

	public void delete() {
    	deleteVal(this.getName());
    }
    
    public static enum UserValueType {
    	CLAIM("claim_"), MESSAGE("msg_");
    	String prefix = "";
    	UserValueType(String prefix){
    		this.prefix = prefix;
    	}
    	/**
    	 * Builds new UserValue copies of every key that starts with this prefix, such as "claim_"
    	 * for CLAIM; calling setVal on them does not touch the map. The order follows HashMap
    	 * iteration, which is unspecified.
    	 */
    	public List<UserValue> getAll(){
    		List<UserValue> list = new ArrayList<UserValue>();
    		for(Map.Entry<String, String> userValue: userValues.entrySet()){
    			if(userValue.getKey().startsWith(prefix)){
    				list.add(new UserValue(userValue.getKey(), userValue.getValue()));
    			}
    		}
    		return list;
    	};
    }
}
