/*
 * Looks up mail addresses within a realm: one String per user name, or raw Enumerations for all
 * users or for one group.
 */
package jet.server.api;

import java.util.Enumeration;

public interface UserMailList {

	public abstract String getMailAddress(String userName, String realm);

	public abstract Enumeration getAllMailAddresses(String realm);

	public abstract Enumeration getGroupMailAddresses(String group, String realm);

}
