package jet.server.api;

import java.util.Date;

/**
 * A version of a catalog in the version tables.
 */
public interface CatalogVersionRecord extends VersionRecord {
	int getVersionNumber();

	String getVersionID();

	Date getCreatedTime();

	String getCreator();

	String getVersionName();

	String getCatalog();

	String getRealPath();

	/**
	 * The real path can be changed after the record is made.
	 */
	void setRealPath(String realPath);
}
