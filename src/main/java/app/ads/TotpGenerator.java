package app.ads;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * One-time codes by RFC 6238: HMAC-SHA1 over the key's UTF-8 bytes, 30-second steps from the Unix
 * epoch, 6 digits.
 */
public class TotpGenerator {

	public static String generate(String key) {
		return generate(key, System.currentTimeMillis() / 1000);
	}

	static String generate(String key, long seconds) {
		byte[] hash;
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			hash = mac.doFinal(ByteBuffer.allocate(8).putLong(seconds / 30).array());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		// Dynamic truncation (RFC 4226): four bytes from the offset in the last nibble, sign bit cleared.
		int offset = hash[hash.length - 1] & 0x0f;
		int binary = ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7fffffff;
		return String.format(Locale.ROOT, "%06d", binary % 1000000);
	}
}
