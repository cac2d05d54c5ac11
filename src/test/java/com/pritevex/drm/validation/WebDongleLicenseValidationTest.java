/*
 * Runs the Online provider against a dongle whose licences come from an activation key in Equinox
 * secure storage, so the framework must be running. startProduct gives the class a fresh home
 * directory, names the product and starts the framework once; shutdown stops it. The test walks
 * from no device, through an unregistered vendor, to an activated dongle.
 */
package com.pritevex.drm.validation;

import static com.pritevex.drm.validation.LicenseValidationTest.assertVerdict;
import static com.pritevex.drm.validation.LicenseValidationTest.attachDevice;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class WebDongleLicenseValidationTest {

	@BeforeClass
	public static void startProduct() throws Exception {

		// Secure storage lives under the user's home by default, so a fresh directory keeps out
		// keys from earlier runs.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		System.setProperty("eclipse.product", "com.pritevex.compilation.gerstel.ui.product");
		System.setProperty("auth.provider", "Online");
		Example.startup();
	}

	@AfterClass
	public static void shutdown() throws Exception {

		EclipseStarter.shutdown();
	}

	private static void activate(String json) throws Exception {

		Cipher cipher = Cipher.getInstance("AES");
		// The key is the bytes of SERIAL_NUMBER, which is the device serial without its -42
		// suffix.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(LicenseValidationTest.SERIAL_NUMBER.getBytes(), "AES"));
		String activationKey = Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
		// The node name matches the one PreferenceSupplier returns. Passing false stores the value
		// without secure-storage encryption.
		SecurePreferencesFactory.getDefault().node("com.pritevex.dongle.marx.web").put("activationKey", activationKey, false);
	}

	@Test
	public void productChecksTheActivatedDongle() throws Exception {

		assertVerdict(false, "No MARX CRYPTO-BOX® detected.", 41);
		attachDevice("0x12345");
		assertVerdict(false, "Unregistered dongle vendor.", 41);
		// This is the same developer ID that the MarxDongle provider refuses in
		// LicenseValidationTest. Here it is accepted, but it licenses nothing until activation.
		attachDevice("0x1005d");
		assertVerdict(false, "Plugin has not been licensed.", 41);
		activate("{\"plugins\":[{\"id\":41},{\"id\":13,\"expiration\":\"2999-12-31\"},{\"id\":43,\"expiration\":\"2000-01-01\"}]}");
		assertVerdict(true, "", 41);
		assertVerdict(true, "", 13);
		assertVerdict(false, "License has expired.", 43);
		assertVerdict(false, "Plugin has not been licensed.", 42);
	}
}
