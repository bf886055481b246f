package jet.server.db.resource;

import java.util.Vector;

/**
 * Lookups that map resources to numbers and back; addRecord returns an int, while deleteRecord
 * returns a boolean.
 */
public interface ResourceMapTable{
	public String getResource(int resNumber);
	public Vector getAllRecords();
	public Vector getAllResources();
	public int addRecord(String resource, byte resourceType);

	public boolean deleteRecord(int resNumber);
	public int getResNumber(String resource);
	public Object getRecord(String resource);
}
