/*
 * Accepts every plugin unconditionally: startUsing does nothing, and the license is always valid
 * with an empty error message.
 */
package com.pritevex.drm.validation;

import org.osgi.framework.Version;

public class OfflineLicenseValidation implements ILicenseValidationStrategy {

	@Override
	public void startUsing(int pluginId, Version version) {
		// nothing to do here
	}

	@Override
	public String getErrorMessage() {

		return "";
	}

	@Override
	public boolean isValidLicense() {

		return true;
	}
}
