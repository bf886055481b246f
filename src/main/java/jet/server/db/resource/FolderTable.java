/*
 * Defines folder-table operations keyed by an integer id: lookup, insert that returns the built
 * FolderRecord, delete, field updates and listing. Read methods declare SQLException, while write
 * methods report their outcome as a boolean or a returned record.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

public interface FolderTable {
	
	FolderRecord getFolderByID(int id) throws SQLException;
	
	FolderRecord addRecord(String name, String root, Date lastModified, int parent,
    		int aclPointer, String description,  String realPath, 
    		String ownerName, int maxVersionAmount, boolean archiveNewVersion,
    		boolean enableArchivePolicy, boolean shared, boolean enableDynamicResource);
    
    boolean deleteRecord(int id);

    /**
     * Updates name, version limit and the four folder flags together; realPath has its own
     * updateRealPath method.
     */
    boolean updateAll(int id, String name, int maxVersionAmount, 
    		boolean archiveNewVersion, boolean enableArchivePolicy, 
    		boolean shared, boolean enableDynamicResource);

    boolean updateRealPath(int id, String realPath);
    
    boolean deleteAll();
    
    Vector getAllFolders() throws SQLException;
}
