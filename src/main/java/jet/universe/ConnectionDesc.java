package jet.universe;

/**
 * The settings of a JDBC connection of a catalog, as handed to and from the catalog API.
 */
public class ConnectionDesc {
	/**
	 * The fields are public and start as null; nothing here checks them.
	 */
	public String strName;
	public String strURL;
	public String strUser;
	public String strPassword;
	public String strDriver;
}
