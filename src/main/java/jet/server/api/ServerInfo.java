/*
 * Five lookups that each declare RptServerException: one takes a user name and returns a Vector,
 * two return Properties and two return Strings; the interface extends Serializable.
 */
package jet.server.api;

import java.io.Serializable;
import java.util.Properties;
import java.util.Vector;

/**
 * ServerInfo接口，获得User信息。
 */
public interface ServerInfo extends Serializable {
	public Vector getUserGroups(String userName) throws RptServerException;

	public Properties getTaskProperties() throws RptServerException;

	public Properties getScheduleProperties() throws RptServerException;

	public String getRequestURL() throws RptServerException;

	public String getRemoteAddress() throws RptServerException;
}
