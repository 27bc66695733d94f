/*
 * Stand-in for the BlowfishJ library, which no registry serves: the JDK's Blowfish cipher does the
 * work, with a key derived from the password and a random IV at the head of the stream.
 */
package BlowfishJ;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class BlowfishKey {

	static final int IV_LENGTH = 8;

	static Cipher cipher(String password, int mode, byte[] iv) throws java.io.IOException {
		try {
			byte[] key = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, "Blowfish"), new IvParameterSpec(iv));
			return cipher;
		} catch (java.security.GeneralSecurityException e) {
			throw new java.io.IOException(e);
		}
	}
}
