package com.draviria.secure;

/**
 * Secrets of the build, taken from the environment it runs in rather than from the source: the
 * password of the client SSL keystore (asset kiwi_ssl_certificate.bks) comes from the system
 * property kiwi.ssl.keystore.pass or the variable KIWI_SSL_KEYSTORE_PASS; none is set by default.
 */
public class SecureConfig {

	public static final String SSL_CERTIFICATE_KEYSTORE_PASS = keystorePass();

	private static String keystorePass() {
		String pass = System.getProperty("kiwi.ssl.keystore.pass");
		if (pass == null) {
			pass = System.getenv("KIWI_SSL_KEYSTORE_PASS");
		}
		return pass == null ? "" : pass;
	}
}
