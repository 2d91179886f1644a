/*
 * Wraps one Gson instance set up with SuperclassExclusionStrategy for both serializing and
 * deserializing, and offers it through a lazily created shared instance. The String overloads pass
 * straight to Gson. The Reader overload unwraps I/O failures that Gson reports as syntax errors,
 * so callers reading a network stream see the underlying IOException.
 */
package com.draviria.xpromo;

import com.draviria.json.SuperclassExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class JsonWrapper {
  private Gson gson = null;

  /**
   * Created on the first getInstance call; the public constructor still allows separate instances
   * with the same setup.
   */
  private static JsonWrapper parser = null;
  
  public static JsonWrapper getInstance() {
    if (parser == null) {
      parser = new JsonWrapper();
    }
    return parser;
  }
  public JsonWrapper() {
    GsonBuilder gson = new GsonBuilder();
    gson.addDeserializationExclusionStrategy(new SuperclassExclusionStrategy());
    gson.addSerializationExclusionStrategy(new SuperclassExclusionStrategy());
    this.gson = gson.create();
  }
  
  private Gson get() {
    return gson;
  }
  
  public <T> T fromJson(String json, Class<T> classOfT) {
    return get().fromJson(json, classOfT);
  }
  
  public <T> T fromJson(Reader json, Type typeOfT) throws IOException {
    // Each cause check rethrows the same cause object, so any IOException cause leaves as itself;
    // any other cause, or none, rethrows the original JsonSyntaxException.
    try {
    	return get().fromJson(json, typeOfT);
    }catch (JsonSyntaxException jse) {
    	Throwable t = jse.getCause();
    	if (t != null && t instanceof IOException) {  // IO exception causes JsonSyntax exception
    		if (t instanceof SocketTimeoutException) {
    			throw (SocketTimeoutException)t;
    		}
    		if (t instanceof UnknownHostException) {
    			throw (UnknownHostException)t;
    		}
    		if (t instanceof SocketException) {
    			throw (SocketException)t;
    		}
    		if (t instanceof IOException) {
    			throw (IOException)t;
    		}
    	}
    	throw jse;
    }
  }
  
  public <T> T fromJson(String json, Type type) {
    return get().fromJson(json, type);
  }
  
  public String toJson(Object src) {
    return get().toJson(src);
  }

}
