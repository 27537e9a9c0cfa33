/*
 * One static call turns a password string into fixed-width digest text.
 */
package common;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码编码：UTF-8 字节的 MD5，32 位小写十六进制
 */
public class PasswordEncoder {

	public static String encode(String password) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		// BigInteger with signum 1 reads the digest as non-negative, and %032x pads with leading
		// zeros so the result always has 32 characters.
		return String.format("%032x", new BigInteger(1, digest));
	}
}
