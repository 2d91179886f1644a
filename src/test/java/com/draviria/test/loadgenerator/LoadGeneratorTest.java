/*
 * Drives LoadGenerator's option parsing and LoadGeneratorUtility's batch encoding. Options go
 * through a SimpleCommandLineParser into LoadGenerator's static parser field. initializeVariables
 * then sets LoadGeneratorUtility's static settings, which the test reads back. A batch of two URLs
 * is checked against its encoded form.
 */
package com.draviria.test.loadgenerator;

import static org.junit.Assert.assertEquals;

import com.draviria.test.utility.LoadGeneratorUtility;
import com.draviria.test.utility.SimpleCommandLineParser;

import org.junit.Test;

public class LoadGeneratorTest {

	/**
	 * Replaces the parser and reruns initializeVariables; results are read from static fields, so
	 * each call's settings meet the previous call's.
	 */
	private static void run(String... args) {
		LoadGenerator.parser = new SimpleCommandLineParser(args);
		LoadGenerator.initializeVariables();
	}

	/** -u -t -e -g -q set users, threads and the server the load goes to. */
	@Test
	public void optionsSetTheLoadAndTheServer() {
		// With -e cms, -q 7 fills the '#' of the QA base URL, and -g 21 with cms gives the path
		// /g21-cms.
		run("-u", "40", "-t", "4", "-e", "cms", "-g", "21", "-q", "7");
		assertEquals(40, LoadGeneratorUtility.NUM_USERS);
		assertEquals(4, LoadGeneratorUtility.NUM_THREADS);
		assertEquals(LoadGeneratorUtility.QA_BASE_URL.replace("#", "7") + "/g21-cms", LoadGeneratorUtility.GAME_BASE_URL);

		// Environment qa uses the same base without the -cms suffix; -g is not passed again, yet
		// the path still reads g21.
		run("-e", "qa", "-q", "2");
		assertEquals(LoadGeneratorUtility.QA_BASE_URL.replace("#", "2") + "/g21", LoadGeneratorUtility.GAME_BASE_URL);

		// For prod, the game number 21, not a -q value, fills the '#' of the production base.
		run("-e", "prod");
		assertEquals(LoadGeneratorUtility.PROD_BASE_URL.replace("#", "21") + "/g21", LoadGeneratorUtility.GAME_BASE_URL);
	}

	/** A batch posts each call with its MD5, the count, and a verifier over all calls in order. */
	@Test
	public void batchDataCarriesEachCallAndTheVerifier() throws Exception {
		LoadGeneratorUtility batch = new LoadGeneratorUtility();
		batch.addRequestToBatch("http://h/a?user_id=5");
		batch.addRequestToBatch("http://h/b");
		// The string is checked in two parts, so the stretch from &batch_timestamp= up to
		// &verifier= is left unchecked.
		String data = batch.getBatchUrlData("5");
		assertEquals("&u_0=http%3A%2F%2Fh%2Fa%3Fuser_id%3D5&verifier_request_url_u_0=" + LoadGeneratorUtility.getMD5("http://h/a?user_id=5")
				+ "&u_1=http%3A%2F%2Fh%2Fb&verifier_request_url_u_1=" + LoadGeneratorUtility.getMD5("http://h/b") + "&num_requests=2",
				data.substring(0, data.indexOf("&batch_timestamp=")));
		// The verifier is the MD5 of all URLs, each prefixed by ##, joined in the order they were
		// added.
		assertEquals("&verifier=" + LoadGeneratorUtility.getMD5("##http://h/a?user_id=5##http://h/b"), data.substring(data.indexOf("&verifier=")));
	}
}
