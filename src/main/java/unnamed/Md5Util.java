/*
 * Reads the stream to its end in 1024-byte chunks, closes it, and returns its MD5 digest as 32
 * lowercase hex characters.
 */
package unnamed;

import java.io.InputStream;
import java.security.MessageDigest;

public final class Md5Util {

	public static String computeMd5(final InputStream stream) throws Exception {
		final byte[] buffer = new byte[1024];
		final MessageDigest digest = MessageDigest.getInstance("MD5");

		int numRead;
		do {
			numRead = stream.read(buffer);
			if (numRead > 0) {
				digest.update(buffer, 0, numRead);
			}
		} while (numRead != -1);
		stream.close();
		final byte[] mdbytes = digest.digest();

		// hex encode, two digits per byte
		String out = "";
		for (int i = 0; i < mdbytes.length; i++) {
			// Adding 0x100 forces a leading digit that substring then drops: byte 0x0a becomes
			// "10a", then "0a".
			out += Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1);
		}

		return out;
	}
}
