/*
 * Contract for moving whole databases and single tables in and out. backup and restore take a
 * path, cutdownTable takes a source database name and a condition, importsTable takes a file, and
 * checkIntegrality takes a Map.
 */
package jet.server.db.core;

import java.util.Map;

import jet.server.api.db.Database;
import jet.server.api.db.Table;

public interface TransferHelp{	
	
    public boolean backup(Database database,String path) throws java.sql.SQLException,java.io.IOException;
    public boolean restore(Database database,String path) throws java.sql.SQLException,java.io.IOException;
    
	public boolean cutdownTable(Database database,Table table,String fromDatabase,String condition) throws java.sql.SQLException,java.io.IOException;
	
	public boolean importsTable(Database database,Table table,String importFile) throws java.sql.SQLException,java.io.IOException;
	
	public void checkIntegrality(Database database,Map table) throws java.sql.SQLException;
}
