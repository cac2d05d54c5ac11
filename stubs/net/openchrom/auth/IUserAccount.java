// Stand-in for the sign-in service's user account.
package net.openchrom.auth;

public interface IUserAccount {

	boolean isLoggedIn();

	IAuthenticationProvider getProvider();
}
