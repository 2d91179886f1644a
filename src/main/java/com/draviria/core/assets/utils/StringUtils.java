package com.draviria.core.assets.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class StringUtils {

    public static String toUpperCase(String str) {
        // Lowercases first, then uppercases, both in the English locale, so the result does not
        // depend on the device's default locale.
        return str == null ? null : toLowerCase(str).toUpperCase(Locale.ENGLISH);
    }

    public static String toLowerCase(String str) {
        return str == null ? null : str.toLowerCase(Locale.ENGLISH);
    }

    public static String toCamelCase(String str) {
        // An empty string throws here, because substring(0, 1) needs at least one character.
        return str == null ? null : toUpperCase(str.substring(0, 1)) + toLowerCase(str.substring(1));
    }

    public static String getTrimmedString(String steamID, int maxLength) {

        // Throws on a null ID or a negative maxLength. A string of exactly maxLength comes back as
        // an equal string.
        return steamID.length() >= maxLength ? steamID.substring(0, maxLength) : steamID;
    }

    public static String removeLastChar(String str) {
        if (str != null && str.length() != 0)
            str = str.substring(0, str.length() - 1);

        return str;
    }

    public static String getMD5(String inputString) {
        try {

            /* MessageDigest instance for MD5. */
            MessageDigest m = MessageDigest.getInstance("MD5");

            /* Add the input bytes to the digest. */
            byte[] value = inputString.getBytes();
            m.update(value);

            /* Convert the hash value into bytes */
            byte[] bytes = m.digest();

            /* The bytes array has bytes in decimal form. Converting it into hexadecimal format. */
            String hex = toHex(bytes);

            /* Complete hash in hexadecimal format */

            return hex;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable; callers then get null.
        return null;
    }

    private static String toHex(byte[] bytes) {
        // Signum 1 reads the bytes as unsigned, so the number is never negative.
        BigInteger bi = new BigInteger(1, bytes);
        // Pads to two hex digits per byte: a 16-byte digest becomes "%032x", which keeps leading
        // zeros.
        return String.format("%0" + (bytes.length << 1) + "x", bi);
    }
}
