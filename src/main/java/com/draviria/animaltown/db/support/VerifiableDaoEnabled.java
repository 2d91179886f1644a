package com.draviria.animaltown.db.support;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.draviria.animaltown.db.GameParameter;

/**
 * A table row that carries, in its hash_verifier column, the MD5 of the string its class builds
 * from the values that matter (getMD5HashString). A row whose values were changed outside the game
 * no longer matches its hash and fails isVerified.
 */
public abstract class VerifiableDaoEnabled<T, ID> extends BaseDaoEnabled<T, ID> implements IVerifiable {

	public static final String HASH_VERIFIER_COLUMN = "hash_verifier";

	@DatabaseField(columnName = HASH_VERIFIER_COLUMN)
	protected String hashVerifier;

	/** The values of the row that the hash covers, joined into one string. */
	public abstract String getMD5HashString();

	/** Stores the hash of the row's current values (the caller saves the row). */
	public void createOrUpdateVerifier() {
		hashVerifier = md5(getMD5HashString());
	}

	/**
	 * True when the stored hash matches the row's values, or when the game parameters have turned
	 * the check off. A row without a hash does not pass.
	 */
	@Override
	public boolean isVerified() {
		if (!GameParameter.dbSecurityEnabled) {
			return true;
		}
		return hashVerifier != null && hashVerifier.equals(md5(getMD5HashString()));
	}

	/** The MD5 of the UTF-8 bytes of the text, as 32 lower-case hex digits. */
	public static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(String.valueOf(text).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
