/*
 * Runs one license check from the command line inside a freshly started Equinox framework. main
 * asks LicenseValidation about the plug-in ID in the first argument and the version in the second,
 * prints the verdict, and shuts the framework down even if the check throws.
 * WebDongleLicenseValidationTest reuses startup.
 */
package com.pritevex.drm.validation;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Version;

public class Example {

	public static void main(String[] args) throws Exception {

		startup();
		try {
			LicenseValidation.startUsing(Integer.parseInt(args[0]), new Version(args[1]));
			System.out.println("valid=" + LicenseValidation.isValidLicense + " message=" + LicenseValidation.errorMessage);
		} finally {
			EclipseStarter.shutdown();
		}
	}

	// the host application's part: Equinox from the classpath, with the stand-in product bundle
	static void startup() throws Exception {

		var bundles = new ArrayList<String>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			String name = new File(entry).getName();
			// Each org.eclipse jar on the classpath becomes a bundle, along with the preferences
			// service. The framework jar itself is left out, since EclipseStarter already runs
			// from it. Every bundle except equinox.common starts on launch.
			if ((name.startsWith("org.eclipse.") && !name.startsWith("org.eclipse.osgi-")) || name.startsWith("org.osgi.service.prefs")) {
				bundles.add("reference:file:" + new File(entry).getAbsolutePath() + (name.startsWith("org.eclipse.equinox.common-") ? "" : "@start"));
			}
		}
		bundles.add("reference:file:" + new File("stubs/com.pritevex.compilation.gerstel.ui").getAbsolutePath() + "@start");
		// Boot delegation of everything, with the application loader as parent, lets bundles see
		// classes on the classpath. osgi.clean discards state cached by earlier runs.
		EclipseStarter.setInitialProperties(Map.of("osgi.bundles", String.join(",", bundles), "org.osgi.framework.bootdelegation", "*", "osgi.parentClassloader", "app", //
				"osgi.configuration.area", new File("target/configuration").getAbsolutePath(), "osgi.clean", "true"));
		EclipseStarter.startup(new String[0], null);
		Platform.getBundle("org.eclipse.equinox.security").start();
	}
}
