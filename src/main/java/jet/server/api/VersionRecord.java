/*
 * Serializable read-only description of one stored version: its number, ID, name, creator,
 * creation Date, resource path and real path.
 */
package jet.server.api;

import java.io.Serializable;
import java.util.Date;

public interface VersionRecord extends Serializable {

	public abstract int getVersionNumber();

	public abstract String getVersionID();

	public abstract Date getCreatedTime();

	public abstract String getCreator();

	public abstract String getResourcePath();

	public abstract String getVersionName();

	public abstract String getRealPath();

}
