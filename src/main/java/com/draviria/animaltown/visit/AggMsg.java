/*
 * Groups neighbor help messages by helper into titled bundles. getMsgs keys each UserValue by the
 * segment of its name after the first underscore. It skips values already present under that key
 * by equals and builds one AggMsg per key with the title "<helper> helped you in". Equality and
 * hashing use the title and the list contents, and the result follows HashMap key order.
 */
package com.draviria.animaltown.visit;

import com.draviria.animaltown.data.UserValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AggMsg {
	public String title;
	public List<UserValue> msgs;
	
	public AggMsg(String t, List<UserValue> vals) {
		title = t;
		msgs = vals;
	}
	
	@Override
	public int hashCode() {
		int hash = 17;
		hash = hash * 31 + title.hashCode();
		hash = hash * 31 + msgs.hashCode();
		return hash;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj instanceof AggMsg == false) return false;
		
		AggMsg bmobj = (AggMsg)obj;
		boolean tt = bmobj.title.equals(title);
		boolean mm = bmobj.msgs.equals(msgs);
		return tt && mm;
	}
	
	/**
	 * Returns the second underscore-separated segment, so "x_bob_y" gives "bob". A name with no
	 * underscore throws ArrayIndexOutOfBoundsException.
	 */
	private static String trim(String x) {
		String[] a = x.split("_");
		return a[1];
	}
	
	public static List<AggMsg> getMsgs(List<UserValue> neiVals) {
		Map<String, List<UserValue>> m = new HashMap<String, List<UserValue>>();
		for (UserValue uv : neiVals) {
			String helperName = trim(uv.name);
			if (m.containsKey(helperName) == false) {
				m.put(helperName, new ArrayList<UserValue>());
			}
			List<UserValue> ls = m.get(helperName);
			checkAndAdd(ls, uv);
		}

		List<AggMsg> msgs = new ArrayList<AggMsg>();
		for (String x : m.keySet()) {
			msgs.add(new AggMsg(x + " helped you in", m.get(x)));
		}
		return msgs;
	}

	private static void checkAndAdd(List<UserValue>ls, UserValue nuv) {
		// indexOf compares with equals, so duplicates are dropped in a linear scan.
		int i = ls.indexOf(nuv);
		if (i == -1) ls.add(nuv);
	}
	public void delete() {
		for (UserValue uv : msgs) {
			uv.delete();
		}
	}
	
	public String getBackDesc() {
		// Joins the val of each message with newlines and no trailing newline, so an empty list
		// gives "".
		String s = "";
		for (Iterator<UserValue> it = msgs.iterator(); it.hasNext();) {
			UserValue uv = it.next();
			s += uv.val;
			if (it.hasNext()) s += "\n";
		}
		return s;
	}
}
