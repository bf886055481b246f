/*
 * Contract for external authorization over HTTP: besides the ExternalAuthorized methods, it
 * handles a request that has no authentication for a realm, and maps a token and a request to a
 * user name.
 */
package jet.server.api.http;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.api.ExternalAuthorized;

public interface HttpExternalAuthorized extends ExternalAuthorized {
	public String propertyName = "jrs.httpExternalAuthorized";
	
	public boolean handleUnAuthenticatedRequest(HttpServletRequest request, HttpServletResponse response, String realm, String data) throws IOException;
	
	public String getExternalAuthorizedUser(String token, HttpServletRequest httpRequest);
}
