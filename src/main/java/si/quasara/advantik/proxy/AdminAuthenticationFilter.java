package si.quasara.advantik.proxy;

import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.util.Base64;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.PreMatching;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.SecurityContext;

/**
 * Gives every request a SecurityContext, so that the role check of the deployment can decide it:
 * HTTP Basic credentials that match the configured administrator hold the role ADMIN, any other
 * request holds no role.
 */
@PreMatching
public class AdminAuthenticationFilter implements ContainerRequestFilter {

	private final String username;
	private final String expectedAuthorization;

	/**
	 * The expected header is built once, so a login needs exactly "Basic ", then the Base64 of
	 * username:password in UTF-8. For example, admin and secret give "Basic YWRtaW46c2VjcmV0".
	 */
	public AdminAuthenticationFilter(String username, String password) {
		this.username = username;
		this.expectedAuthorization = "Basic " + Base64.getEncoder()
				.encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public void filter(ContainerRequestContext requestContext) {
		// A missing header reads as null and never matches, so such a request holds no role.
		// Several Authorization headers are joined with commas by getHeaderString, so they never
		// match either.
		final boolean admin = expectedAuthorization.equals(requestContext.getHeaderString(HttpHeaders.AUTHORIZATION));
		final Principal principal = () -> username;
		requestContext.setSecurityContext(new SecurityContext() {
			@Override
			public Principal getUserPrincipal() {
				return admin ? principal : null;
			}

			@Override
			public boolean isUserInRole(String role) {
				// The role name is compared exactly, so "admin" or "Admin" is never granted.
				return admin && "ADMIN".equals(role);
			}

			@Override
			public boolean isSecure() {
				return false;
			}

			@Override
			public String getAuthenticationScheme() {
				return admin ? BASIC_AUTH : null;
			}
		});
	}
}
