/*
 * Validates a plugin license with a dongle-bound activation key. The key is read from Eclipse
 * secure preferences, Base64-decoded and decrypted with an AES key taken from the dongle serial
 * number. The decrypted validation lists the licensed plugins with their expiry dates. Checks run
 * in order and stop at the first failure with a message, and two developer IDs are accepted here
 * instead of the local dongle check's one.
 */
package com.pritevex.drm.validation;

import com.pritevex.dongle.marx.api.CryptoBox;
import com.pritevex.dongle.marx.web.Response;
import com.pritevex.dongle.marx.web.model.Plugin;
import com.pritevex.dongle.marx.web.model.Validation;
import com.pritevex.dongle.marx.web.preferences.PreferenceSupplier;

import java.util.Base64;
import java.util.Date;
import java.util.Optional;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.eclipse.chemclipse.logging.core.Logger;
import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.equinox.security.storage.StorageException;
import org.osgi.framework.Version;

public class WebDongleLicenseValidation implements ILicenseValidationStrategy {

	private final static Logger logger = Logger.getLogger(WebDongleLicenseValidation.class);

	private boolean isValidLicense = false;
	private String errorMessage = "";

	@Override
	public void startUsing(int pluginId, Version version) {

		try {
			CryptoBox.startup();
		} catch (UnsatisfiedLinkError e) {
			errorMessage = "Failed to initialize MARX drivers.";
			isValidLicense = false;
			logger.error(e);
			return;
		}
		if (CryptoBox.getNumberDevices() == 0) {
			errorMessage = "No MARX CRYPTO-BOX® detected.";
			isValidLicense = false;
			return;
		}
		if (CryptoBox.getDeveloperID() != 0x1005d && CryptoBox.getDeveloperID() != 0x104df) {
			errorMessage = "Unregistered dongle vendor.";
			isValidLicense = false;
			return;
		}
		// If secure storage throws, only a warning is logged, the key stays empty, and the check
		// continues.
		String activationKey = "";
		try {
			ISecurePreferences securePreferences = SecurePreferencesFactory.getDefault();
			ISecurePreferences secureNode = securePreferences.node(PreferenceSupplier.INSTANCE().getPreferenceNode());
			activationKey = secureNode.get("activationKey", "");
		} catch (StorageException e) {
			logger.warn(e);
		}
		byte[] encryptedData = Base64.getDecoder().decode(activationKey);
		// Uses the first 32 characters of the serial number as raw key bytes. A serial shorter
		// than 32 characters makes substring throw.
		SecretKey secretKey = new SecretKeySpec(CryptoBox.getSerialNumber().substring(0, 32).getBytes(), "AES");
		Validation validation = Response.GetValidation(encryptedData, secretKey);
		// Plugins match by ID equality. If several entries share the ID, findAny may return any of
		// them.
		Optional<Plugin> plugin = validation.getPlugins().stream().filter(p -> p.getId() == pluginId).findAny();
		if (!plugin.isPresent()) {
			errorMessage = "Plugin has not been licensed.";
			isValidLicense = false;
			return;
		}
		// A null expiration means the license never expires.
		Date expiration = plugin.get().getExpiration();
		if (expiration != null) {
			if (expiration.before(new Date())) {
				errorMessage = "License has expired.";
				isValidLicense = false;
				return;
			}
		}
		isValidLicense = true;
	}

	@Override
	public String getErrorMessage() {

		return errorMessage;
	}

	@Override
	public boolean isValidLicense() {

		return isValidLicense;
	}
}
