/*
 * Builds a UserPreference as a dynamic proxy whose handler picks its answer by method name alone,
 * so every overload named put or getString takes the same path, backed by the caller's map.
 */
package com.draviria.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/** Test helper: a UserPreference kept in a map (put, getString, getDeviceId); other calls answer null/0/false. */
public final class MapUserPreference {

	private MapUserPreference() {
	}

	public static UserPreference create(final Map<String, Object> values) {
		return (UserPreference) Proxy.newProxyInstance(UserPreference.class.getClassLoader(),
				new Class<?>[] { UserPreference.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method m, Object[] a) {
						String n = m.getName();
						if (n.equals("put")) {
							// Stores the second argument under the first, which is cast to String.
							values.put((String) a[0], a[1]);
							return null;
						}
						if (n.equals("getString")) {
							Object v = values.get(a[0]);
							// A stored value is returned through toString; a missing key returns
							// the second argument if one was passed, else null, so getString("k",
							// "d") gives "d" when k is absent.
							return v != null ? v.toString() : (a.length > 1 ? a[1] : null);
						}
						if (n.equals("getDeviceId")) {
							return "device-1";
						}
						// Every other method is answered by return type: false for boolean, 0 for
						// int, null for anything else.
						Class<?> r = m.getReturnType();
						if (r == boolean.class) {
							return false;
						}
						if (r == int.class) {
							return 0;
						}
						return null;
					}
				});
	}

	public static UserPreference create() {
		return create(new HashMap<String, Object>());
	}
}
