package com.pritevex.drm.validation;

import org.osgi.framework.Version;

/**
 * Strategy contract: call startUsing first, then read its outcome through the two getters.
 */
public interface ILicenseValidationStrategy {

	void startUsing(int pluginId, Version version);

	String getErrorMessage();

	boolean isValidLicense();
}
