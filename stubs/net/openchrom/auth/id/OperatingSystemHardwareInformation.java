// Stand-in for the sign-in service's machine fingerprint: SHA-256 of the operating system and hardware as the JDK reports them.
package net.openchrom.auth.id;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public class OperatingSystemHardwareInformation {

	public static String getHash() {

		String description = System.getProperty("os.name") + "|" + System.getProperty("os.version") + "|" + System.getProperty("os.arch") + "|" + Runtime.getRuntime().availableProcessors();
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(description.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
