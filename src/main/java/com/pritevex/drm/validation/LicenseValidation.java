/*
 * Static entry point that picks a license-check strategy on each call and copies its outcome into
 * shared static fields that other code reads. startUsing first requires a logged-in user. It then
 * chooses offline, web-dongle (by product ID), local-dongle or online marketplace validation, runs
 * it, and publishes the result. isValidLicense is an AtomicBoolean because the online strategy can
 * later clear it from another thread when it detects simultaneous usage.
 */
package com.pritevex.drm.validation;

import java.util.concurrent.atomic.AtomicBoolean;

import net.openchrom.auth.Activator;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Version;

public class LicenseValidation {

	private LicenseValidation() {
	}

	/**
	 * These are the numeric IDs passed to startUsing. The local dongle strategy maps each one to a
	 * partition number by adding 10000.
	 */
	public static final int PLUGIN_ID_NONE = -1;
	public static final int PLUGIN_ID_CHROMIDENT = 11;
	public static final int PLUGIN_ID_MCRAR = 13;
	public static final int PLUGIN_ID_DATABASE_NIST20 = 16;
	public static final int PLUGIN_ID_HANDBOOK = 18;
	public static final int PLUGIN_ID_QUANTIATION = 19;
	public static final int PLUGIN_ID_DATABASE_CONNECTOR = 20;
	public static final int PLUGIN_ID_DATABASE_NIST23 = 21;
	public static final int PLUGIN_ID_MOSH_MOAH = 22;
	public static final int PLUGIN_ID_DATABASE_NIST08_DEMO = 23;
	public static final int PLUGIN_ID_POWERTOOLS = 32;
	public static final int PLUGIN_ID_PBM = 33;
	public static final int PLUGIN_ID_RRF = 34;
	public static final int PLUGIN_ID_DATABASE_TERPENOIDS = 35;
	public static final int PLUGIN_ID_ALLOTROPE = 36;
	public static final int PLUGIN_ID_DATABASE_MACE = 37;
	public static final int PLUGIN_ID_AMDIS = 38;
	public static final int PLUGIN_ID_FINDINGSDB = 39;
	public static final int PLUGIN_ID_AMBIENTAIR = 40;
	public static final int PLUGIN_ID_CHROMINSPECTOR = 41;
	public static final int PLUGIN_ID_TVOC = 42;
	public static final int PLUGIN_ID_CHROM2QUANT = 43;
	public static final int PLUGIN_ID_3D_PCA = 44;
	public static final int PLUGIN_ID_ODI = 45;
	public static final int PLUGIN_ID_ASM = 46;
	public static final int PLUGIN_ID_MASSBANK_2024_11 = 47;
	public static final int PLUGIN_ID_MASSBANK_2025_05_1 = 48;
	public static final int PLUGIN_ID_DATABASE_MSMS_APCI_NIST23 = 49;
	public static final int PLUGIN_ID_DATABASE_MSMS_LR_NIST23 = 50;
	public static final int PLUGIN_ID_MONA = 51;
	public static final int PLUGIN_ID_GNPS = 52;

	public static AtomicBoolean isValidLicense = new AtomicBoolean(false);
	public static String errorMessage = "";

	/**
	 * Replaced on every startUsing call, so only the most recent strategy is kept.
	 */
	private static ILicenseValidationStrategy validationStrategy;

	public static void startUsing(int pluginId, Version version) {

		var authenticationService = Activator.getAuthenticationService();
		var userAccount = authenticationService.getCurrentUser();
		if (userAccount == null || !userAccount.isLoggedIn()) {
			errorMessage = "Please sign in with your user account first.";
			isValidLicense.set(false);
			return;
		}

		IProduct product = Platform.getProduct();

		// Branch order decides ties: an Offline provider wins even in the web-dongle product, and
		// the product check wins over a MarxDongle provider.
		if (userAccount.getProvider().getID().equals("Offline")) {
			validationStrategy = new OfflineLicenseValidation();
		} else if (null != product && product.getId().equals("com.pritevex.compilation.gerstel.ui.product")) {
			validationStrategy = new WebDongleLicenseValidation();
		} else if (userAccount.getProvider().getID().equals("MarxDongle")) {
			validationStrategy = new DongleLicenseValidation();
		} else {
			validationStrategy = new OnlineLicenseValidation();
		}

		// The strategy runs synchronously, and its result is copied only after it returns.
		validationStrategy.startUsing(pluginId, version);

		isValidLicense.set(validationStrategy.isValidLicense());
		errorMessage = validationStrategy.getErrorMessage();
	}
}
