// Stand-in for the sign-in service's account provider.
package net.openchrom.auth;

public interface IAuthenticationProvider {

	String getID();
}
