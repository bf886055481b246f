package jet.server.api;

/**
 * Makes the security context in which a user runs a report; named by the system property
 * com.mirevo.securityContextFactory.
 */
public interface SecurityContextFactory {
	SecurityContext getSecurityContext(String userName, String catalog, String report, int objType);
}
