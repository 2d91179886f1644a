package com.draviria.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.draviria.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		Constants.REFERRER_KEY = "referrer";
	}

	private SharedPreferences receive(String referrer) {
		Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer);
		new InstallReceiver().processAndModifyIntent(context, intent);
		return context.getSharedPreferences(context.getPackageName() + ".app_data", Context.MODE_PRIVATE);
	}

	/** The install referrer's utm fields are stored for the start of the game; a Facebook ad group stands in for the campaign. */
	@Test
	public void referrerUtmFieldsAreStoredAndFacebookAdGroupReplacesCampaign() {
		SharedPreferences prefs = receive("utm_source=apps.facebook.com&utm_campaign=spring&utm_medium=cpi&adgroup_id=77");
		assertEquals("apps.facebook.com", prefs.getString("utm_source", null));
		assertEquals("77", prefs.getString("utm_campaign", null));
		assertEquals("cpi", prefs.getString("utm_medium", null));
		assertNull(prefs.getString("intent_exception", null));
	}

	/** A pair without a value is noted as an unknown parameter while the rest is still stored. */
	@Test
	public void pairWithoutValueIsReportedAndTheRestKept() {
		SharedPreferences prefs = receive("utm_source=google&utm_campaign=c1&gclid");
		assertEquals("google", prefs.getString("utm_source", null));
		assertEquals("c1", prefs.getString("utm_campaign", null));
		assertNotNull(prefs.getString("intent_exception", null));
	}
}
