/*
 * Stand-in for the BlowfishJ library, which no registry serves: decrypts what
 * BlowfishOutputStream wrote with the same password.
 */
package BlowfishJ;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

public class BlowfishInputStream extends FilterInputStream {

	public BlowfishInputStream(String password, InputStream in) throws IOException {
		super(null);
		byte[] iv = new byte[BlowfishKey.IV_LENGTH];
		new DataInputStream(in).readFully(iv);
		this.in = new CipherInputStream(in, BlowfishKey.cipher(password, Cipher.DECRYPT_MODE, iv));
	}
}
