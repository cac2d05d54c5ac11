// Stand-in for the sign-in service.
package net.openchrom.auth;

public interface IAuthenticationService {

	IUserAccount getCurrentUser();
}
