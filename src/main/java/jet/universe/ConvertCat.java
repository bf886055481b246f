/*
 * Strips a named catalog down to its databases' connections and saves the result as a .cat file.
 * loadCatalog must run first because it sets unvs. saveCatalogAs then writes the catalog out, and
 * closeCatalog frees it and clears unvs. convert calls them in that order.
 */
package jet.universe;

import java.io.File;
import java.util.Vector;

public class ConvertCat
{
	private String catalogName="";
	private String   catalogPath="";
	protected JetUUniverse unvs = null;
	
	protected JetUDatabase udb = null;

	public ConvertCat(String catalogname,String path) {
		catalogName=catalogname;
		catalogPath=path;
	}

	/**
	 * Runs only when catalogPath (with ".cat" added if missing) does not exist yet. It keeps only JetUDB and the connections,
	 * saves to catalogPath, then frees the catalog. Errors are printed, not thrown.
	 */
	public void convert() {
		try {
			File file;
			file = new File(catalogPath.endsWith(".cat") ? catalogPath : catalogPath + ".cat");
			if (!file.exists()) {
				loadCatalog();
				// If loading yields no catalog, saveCatalogAs throws, the error is printed and
				// closeCatalog is skipped.
				if (unvs != null) {
					unvs.removeExceptJetUDB();

					Vector dbs = unvs.getAllDatabases();
					int sz =  dbs.size();
					for (int i=0; i<sz; i++) {
						((JetUDatabase)dbs.elementAt(i)).removeExceptConn();
					}
				}
				saveCatalogAs();
				closeCatalog();
			}

		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

		/**
		 * Appends ".cat" to catalogPath itself, so the field keeps the suffix, then splits the
		 * path into directory and file name for Save; for a bare "sales" the directory is null.
		 */
		public void saveCatalogAs() throws Exception {
		if (unvs == null) {
			throw new Exception("Failed to open the catalog file");
		}

		if (catalogPath == null) {
			throw new Exception("Catalog name cannot be null");
		}

		if (!catalogPath.endsWith(".cat")) {
			catalogPath += ".cat";
		}

		File file = new File(catalogPath);
			unvs.Save(file.getParent(), file.getName());


	    }
		/**
		 * Loads by catalogName, not catalogPath, and bypasses the cache; an empty or null name
		 * throws before any load.
		 */
		public void loadCatalog() throws Exception {
		if ((catalogName == null) || catalogName.equals("")) {
			throw new Exception("Catalog name cannot be null");
		}

		unvs = JetUUniverse.LoadNoCache(catalogName);

		udb = unvs.getDatabase();

	}
	
 		 /**
 		  * Once unvs is null, further calls do nothing.
 		  */
 		 public void closeCatalog()
	    {
		if (unvs != null) {
				   unvs.clearMem();
				   unvs = null;
		   	   }
	    }

}
