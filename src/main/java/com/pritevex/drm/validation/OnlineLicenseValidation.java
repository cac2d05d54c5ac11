/*
 * Validates a plugin license against the online marketplace. It then registers the session with a
 * simultaneous-client service that reports the same account in use on other hardware. Results live
 * in static fields shared by all instances, so the getters report the latest call's outcome.
 */
package com.pritevex.drm.validation;

import com.pritevex.marketplace.SimultaneousClient;

import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.util.concurrent.atomic.AtomicBoolean;

import net.openchrom.auth.Activator;
import net.openchrom.auth.IUserAccount;
import net.openchrom.auth.id.OperatingSystemHardwareInformation;

import org.eclipse.chemclipse.logging.core.Logger;
import org.json.JSONException;
import org.json.JSONObject;
import org.osgi.framework.Version;

public class OnlineLicenseValidation implements ILicenseValidationStrategy {

	private final static Logger logger = Logger.getLogger(OnlineLicenseValidation.class);

	/**
	 * Static, so separate instances overwrite one another's result.
	 */
	static AtomicBoolean isValidLicense = new AtomicBoolean(false);
	static String errorMessage = "";

	@Override
	public void startUsing(int pluginId, Version version) {

		var authenticationService = Activator.getAuthenticationService();
		var userAccount = authenticationService.getCurrentUser();
		if (userAccount == null || !userAccount.isLoggedIn()) {
			errorMessage = "Please sign in with your user account first.";
			isValidLicense.set(false);
			return;
		}

		// Login is attempted on every call, and isLoggedIn alone decides whether validation
		// continues.
		var marketplace = com.pritevex.marketplace.Activator.getMarketplace();
		marketplace.login(userAccount);
		if (!marketplace.isLoggedIn()) {
			errorMessage = "Failed to connect to marketplace.";
			isValidLicense.set(false);
			return;
		}

		// AccessDeniedException is caught before its parent IOException, so a refused check
		// reports "No valid license" instead of the generic failure message.
		try {
			if (!marketplace.verifyPayment(pluginId, version)) {
				errorMessage = "Invalid license for this version.";
				isValidLicense.set(false);
				return;
			} else {
				errorMessage = "";
				isValidLicense.set(true);
			}
		} catch (AccessDeniedException e) {
			errorMessage = "No valid license.";
			isValidLicense.set(false);
			return;
		} catch (IOException e) {
			errorMessage = "Failed to verify license.";
			logger.error(e);
			isValidLicense.set(false);
			return;
		}

		// Reached only after the payment check succeeds.
		checkSimultaneousClient(userAccount, pluginId);
	}

	/**
	 * Compares each session event's OSHI value with this machine's hardware hash. A differing
	 * value invalidates the license in LicenseValidation's fields, not this class's. The listener
	 * is registered before connect and startUsingPlugin are called.
	 */
	static void checkSimultaneousClient(IUserAccount userAccount, int pluginId) {

		var OSHI = OperatingSystemHardwareInformation.getHash();
		var simultaneousClient = SimultaneousClient.getInstance(userAccount);
		simultaneousClient.start();
		simultaneousClient.registerEvent((args) -> {
			var session = (JSONObject)args[0];
			try {
				var sessionOSHI = session.getString("OSHI");
				if (!sessionOSHI.equals(OSHI)) {
					// The shared flag is cleared on a new thread. A session without a readable
					// OSHI only logs a warning and leaves the license valid.
					var thread = new Thread(new Runnable() {

						@Override
						public void run() {

							LicenseValidation.errorMessage = "Simultanous usage detected.";
							LicenseValidation.isValidLicense.set(false);
						}
					});
					thread.start();
				}
			} catch (JSONException e) {
				logger.warn(e);
			}
		});
		simultaneousClient.connect();
		simultaneousClient.startUsingPlugin(pluginId);
	}

	@Override
	public String getErrorMessage() {

		return errorMessage;
	}

	@Override
	public boolean isValidLicense() {

		return isValidLicense.get();
	}
}
