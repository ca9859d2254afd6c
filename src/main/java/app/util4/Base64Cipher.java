/*
 * Converts between bytes or strings and single-line Base64 text, optionally passing the bytes
 * through AesCipher with the key held in this class. Encrypt methods run AesCipher and then
 * Base64; decrypt methods undo the two in reverse order. The String-taking variants other than
 * decodeBase64 and decryptBytes return null or empty input unchanged, and text is converted with
 * the platform default charset.
 */
package app.util4;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

import sg.bigo.sdk.push.util.AesCipher;

public class Base64Cipher {

	private static final String CIPHER_KEY = "PLACEHOLDER_KEY0";

	public static String encodeBase64(byte[] input) {
		// NO_WRAP keeps the output on one line, and decodeBase64 decodes with the same flag.
		return input == null ? null : Base64.encodeToString(input, Base64.NO_WRAP);
	}

	public static String encryptToBase64(byte[] input) {
		byte[] enBytes = AesCipher.encryptBytes(CIPHER_KEY.getBytes(), input);
		return encodeBase64(enBytes);
	}

	public static String encodeStringBase64(String input) {
		return TextUtils.isEmpty(input) ? input : Base64.encodeToString(input.getBytes(), Base64.NO_WRAP);
	}

	public static String encryptStringToBase64(String input) {

		if (TextUtils.isEmpty(input)) {
			return input;
		}
		return encryptToBase64(input.getBytes());
	}

	public static byte[] decodeBase64(String input) {

		return input == null ? null : Base64.decode(input, Base64.NO_WRAP);
	}

	public static byte[] decryptBytes(String input) {
		byte[] bytes = decodeBase64(input);
		return AesCipher.decryptBytes(CIPHER_KEY.getBytes(), bytes);
	}

	public static String decodeBase64ToString(String input) {

		if (TextUtils.isEmpty(input)) {
			return input;
		}

		byte[] bytes = decodeBase64(input);
		return bytes == null ? null : new String(bytes, Charset.defaultCharset());
	}

	public static String decryptToString(String input) {
		if (TextUtils.isEmpty(input)) {
			return input;
		}
		byte[] bytes = AesCipher.decryptBytes(CIPHER_KEY.getBytes(), decodeBase64(input));
		return bytes == null ? null : new String(bytes, Charset.defaultCharset());
	}
}
