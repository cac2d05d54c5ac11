// Stand-in for the marketplace, a billing and licence server that can't be had: it answers unpaid for every plug-in.
package com.pritevex.marketplace;

import java.io.IOException;
import java.nio.file.AccessDeniedException;

import net.openchrom.auth.IUserAccount;

import org.osgi.framework.Version;

public class Marketplace {

	private boolean loggedIn = false;

	public void login(IUserAccount userAccount) {

		loggedIn = userAccount != null && userAccount.isLoggedIn();
	}

	public boolean isLoggedIn() {

		return loggedIn;
	}

	public boolean verifyPayment(int pluginId, Version version) throws IOException {

		throw new AccessDeniedException("Plugin " + pluginId + " " + version + " has not been paid.");
	}
}
