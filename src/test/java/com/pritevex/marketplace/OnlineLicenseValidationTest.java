/*
 * Exercises the Online provider against marketplace answers swapped into Activator.marketplace.
 * signIn restores the default stub before each test. payment substitutes a stub that reports paid
 * or unpaid, or that throws an IOException when given null. A paid plug-in stays valid until a
 * session for the same account arrives from a different machine fingerprint.
 */
package com.pritevex.marketplace;

import static com.pritevex.drm.validation.LicenseValidationTest.assertVerdict;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pritevex.drm.validation.LicenseValidation;

import java.io.IOException;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.Version;

public class OnlineLicenseValidationTest {

	@Before
	public void signIn() {

		System.setProperty("auth.provider", "Online");
		Activator.marketplace = new Marketplace();
	}

	private static void payment(Boolean paid) {

		Activator.marketplace = new Marketplace() {

			@Override
			public boolean verifyPayment(int pluginId, Version version) throws IOException {

				if (paid == null) {
					throw new IOException("Connection reset");
				}
				return paid;
			}
		};
	}

	@Test
	public void unpaidPluginIsRefused() {

		// The default stub throws AccessDeniedException. The check reports that as no valid
		// license, not as a failed verification.
		assertVerdict(false, "No valid license.", 42);
	}

	@Test
	public void paidPluginIsValidUntilAnotherMachineUsesIt() throws Exception {

		payment(true);
		assertVerdict(true, "", 42);
		var userAccount = net.openchrom.auth.Activator.getAuthenticationService().getCurrentUser();
		// deliver is package-private, which is why this test sits in the marketplace package. The
		// OSHI value differs from this machine's hash.
		SimultaneousClient.getInstance(userAccount).deliver(new JSONObject().put("OSHI", "another machine").put("pluginId", 42));
		// The verdict may change on another thread. The loop polls every 20 ms for at most 250
		// rounds, about 5 seconds, and stops as soon as the flag drops.
		for (int i = 0; i < 250 && LicenseValidation.isValidLicense.get(); i++) {
			Thread.sleep(20);
		}
		assertEquals("Simultanous usage detected.", LicenseValidation.errorMessage);
		assertFalse(LicenseValidation.isValidLicense.get());
	}

	@Test
	public void marketplaceFailuresAreRefused() {

		payment(false);
		assertVerdict(false, "Invalid license for this version.", 42);
		payment(null);
		assertVerdict(false, "Failed to verify license.", 42);
	}
}
