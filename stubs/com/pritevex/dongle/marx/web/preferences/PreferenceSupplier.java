// Stand-in for the web-activation bundle's preferences: names the secure-storage node that holds the activation key.
package com.pritevex.dongle.marx.web.preferences;

public class PreferenceSupplier {

	private static final PreferenceSupplier INSTANCE = new PreferenceSupplier();

	public static PreferenceSupplier INSTANCE() {

		return INSTANCE;
	}

	public String getPreferenceNode() {

		return "com.pritevex.dongle.marx.web";
	}
}
