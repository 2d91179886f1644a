package com.draviria.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * The e-mail address of the device's Google account.
 */
public class PrimaryEmailAccount {

	/** The first Google account name that looks like an e-mail address, or null. */
	public static String getPrimaryEmailAccount(Context context) {
		try {
			Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
			for (Account account : accounts) {
				if (account.name != null && android.util.Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
					return account.name;
				}
			}
		} catch (SecurityException e) {
			// the app may not read accounts
		}
		return null;
	}
}
