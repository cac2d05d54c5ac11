/*
 * Checks a plugin license against a USB crypto dongle through the native CryptoBox API and stores
 * the result in instance fields that the getters read afterwards. startUsing runs its checks in a
 * fixed order: driver load, device presence, developer ID, then a matching partition and its
 * expiry. It stops at the first failure and records a message.
 */
package com.pritevex.drm.validation;

import com.pritevex.dongle.marx.api.CryptoBox;

import java.util.Date;

import org.eclipse.chemclipse.logging.core.Logger;
import org.osgi.framework.Version;

public class DongleLicenseValidation implements ILicenseValidationStrategy {

	private final static Logger logger = Logger.getLogger(DongleLicenseValidation.class);

	/**
	 * These keep their defaults (false and empty) until startUsing runs, so callers must invoke it
	 * before reading either getter.
	 */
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
		if (CryptoBox.getDeveloperID() != 0x104df) {
			errorMessage = "Not an Acme Labs issued dongle.";
			isValidLicense = false;
			return;
		}
		// Partitions are fetched by 1-based index, and a plugin matches partition number pluginId
		// + 10000. For example, plugin 13 matches partition 10013.
		for (int i = 0; i < CryptoBox.getNumberPartitions(); i++) {
			var partitionNumber = CryptoBox.getPartitionNumber(i + 1);
			if (partitionNumber - 10000 == pluginId) {
				Date expiration = getExpirationDate(partitionNumber);
				if (expiration != null) {
					if (expiration.before(new Date())) {
						errorMessage = "License has expired.";
						isValidLicense = false;
						return;
					}
				}
				isValidLicense = true;
				return;
			}
		}
		errorMessage = "Plugin has not been licensed.";
		isValidLicense = false;
	}

	@Override
	public String getErrorMessage() {

		return errorMessage;
	}

	@Override
	public boolean isValidLicense() {

		return isValidLicense;
	}

	/**
	 * Opens the partition, logs in, reads the expiration, then logs out and closes on both return
	 * paths. A null date is returned as-is and means no expiry.
	 */
	private Date getExpirationDate(int partition) {

		CryptoBox.open(partition);
		CryptoBox.userLogin("USER_PASSWORD_PLACEHOLDER");
		Date date = CryptoBox.getExpirationDate(partition, 2, 0);
		if (date == null) {
			CryptoBox.logout();
			CryptoBox.close();
			return null;
		}
		CryptoBox.logout();
		CryptoBox.close();
		return date;
	}
}
