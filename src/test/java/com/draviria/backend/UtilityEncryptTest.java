package com.draviria.backend;

import static org.junit.Assert.assertNull;

import com.draviria.util.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilityEncryptTest {

	/** Without the public key asset the data can't be encrypted, and it is not handed back as if it had been. */
	@Test
	public void failedEncryptionDoesNotReturnThePlainData() {
		assertNull(Utility.encryptUsingPublicKey(RuntimeEnvironment.getApplication(), "uid=42&email=a@b.example", Config.PUBLIC_KEY_FILE));
	}
}
