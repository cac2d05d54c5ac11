/*
 * Checks the verdicts LicenseValidation gives for each sign-in provider, driving the stubs only
 * through system properties. auth.provider picks the signed-in account's provider, and
 * cryptobox.device names a properties file that describes the attached dongle. signOut clears both
 * before every test, so nothing leaks between tests. The other test classes share assertVerdict
 * and attachDevice.
 */
package com.pritevex.drm.validation;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.Version;

public class LicenseValidationTest {

	/**
	 * These are 32 ASCII characters. The device serial is this value plus -42, and the web test
	 * uses these bytes as an AES key.
	 */
	static final String SERIAL_NUMBER = "0123456789ABCDEF0123456789ABCDEF";

	@Before
	public void signOut() {

		System.clearProperty("auth.provider");
		System.clearProperty("cryptobox.device");
	}

	public static void assertVerdict(boolean valid, String message, int pluginId) {

		// Each call starts validation afresh at version 1.0.0. The message is compared before the
		// flag, so a failing assertion shows the reason.
		LicenseValidation.startUsing(pluginId, new Version("1.0.0"));
		assertEquals(message, LicenseValidation.errorMessage);
		assertEquals(valid, LicenseValidation.isValidLicense.get());
	}

	static void attachDevice(String developerID, String... lines) throws Exception {

		File device = File.createTempFile("cryptobox", ".properties");
		device.deleteOnExit();
		Files.writeString(device.toPath(), "developerID=" + developerID + "\nserialNumber=" + SERIAL_NUMBER + "-42\n" + String.join("\n", lines));
		// Every attach writes a new file and points the property at it, so it replaces the
		// previous device rather than adding one.
		System.setProperty("cryptobox.device", device.getPath());
	}

	@Test
	public void nobodySignedInIsRefused() {

		assertVerdict(false, "Please sign in with your user account first.", LicenseValidation.PLUGIN_ID_CHROMINSPECTOR);
	}

	@Test
	public void offlineAccountIsValid() {

		System.setProperty("auth.provider", "Offline");
		assertVerdict(true, "", LicenseValidation.PLUGIN_ID_CHROMINSPECTOR);
	}

	@Test
	public void marxDongleAccountChecksThePartitions() throws Exception {

		System.setProperty("auth.provider", "MarxDongle");
		assertVerdict(false, "No MARX CRYPTO-BOX® detected.", 41);
		attachDevice("0x1005d", "partitions=10041");
		assertVerdict(false, "Not an Acme Labs issued dongle.", 41);
		// Expected verdicts: plug-ins 13 and 41 pass, 43 fails on its past expiration, and 42,
		// with no matching partition, is unlicensed.
		attachDevice("0x104df", "partitions=10013,10041,10043", "expiration.10043=2000-01-01", "expiration.10041=2999-12-31");
		assertVerdict(true, "", 13);
		assertVerdict(true, "", 41);
		assertVerdict(false, "License has expired.", 43);
		assertVerdict(false, "Plugin has not been licensed.", 42);
	}
}
