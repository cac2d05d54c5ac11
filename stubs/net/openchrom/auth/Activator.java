// Stand-in for the sign-in service: the signed-in account's provider ID is the system property auth.provider
// (e.g. Offline, MarxDongle, Online); unset, nobody is signed in.
package net.openchrom.auth;

public class Activator {

	private record UserAccount(String providerId) implements IUserAccount {

		@Override
		public boolean isLoggedIn() {

			return true;
		}

		@Override
		public IAuthenticationProvider getProvider() {

			return () -> providerId;
		}
	}

	public static IAuthenticationService getAuthenticationService() {

		return () -> System.getProperty("auth.provider") == null ? null : new UserAccount(System.getProperty("auth.provider"));
	}
}
