/*
 * Stand-in for the BlowfishJ library, which no registry serves: encrypts with the password, a
 * random IV first; close() writes the padded last block.
 */
package BlowfishJ;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

public class BlowfishOutputStream extends FilterOutputStream {

	public BlowfishOutputStream(String password, OutputStream out) throws IOException {
		super(null);
		byte[] iv = new byte[BlowfishKey.IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		out.write(iv);
		this.out = new CipherOutputStream(out, BlowfishKey.cipher(password, Cipher.ENCRYPT_MODE, iv));
	}

	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}
}
