/*
 * Migrates one report server home into another. The constructor resolves the properties, realm and
 * history folders of both homes and creates a SecurityMigratorV6 and a DataToolkitV6 that share
 * the target folders. The public steps then work realm by realm. migrateResource hands each realm
 * and its resource alias table to dataToolkit.addAllManager and copies shared files, and
 * migrateSecurity loads security data and copies schedules. The protection, alias, result version
 * and version limit steps write through the resource tree manager and data service that
 * dataToolkit returns for a realm. Many per-item failures are caught and printed so the loop moves
 * on, and close calls removeAllManager on the same toolkit.
 */
package jet.server.tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.util.APIConst;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.ResultVersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.db.resource.NodeTable;
import jet.server.db.resource.ResourceNodeRecord;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.jrc.resource.ResourceToolkit;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.resource.ResultInfoImpl;
import jet.server.schedule.JRResultFiles;
import jet.server.schedule.SchdTools;
import jet.server.tools.migration.DataToolkitV6;
import jet.server.tools.migration.SecurityMigratorV6;
import jet.util.WildcardMatcher;

public class MigrationToV6
{

	/**
	 * Both helpers are created once in the constructor, and securityMigrator receives dataToolkit
	 * through setDataToolkit, so both work on the same target data.
	 */
	DataToolkitV6 dataToolkit;
	SecurityMigratorV6 securityMigrator;
	/**
	 * Target home and its three resolved folders; each path ends with File.separator, which lets
	 * later code append a realm or file name directly.
	 */
	String targetHome;
	String propertiesDir;
	String realmDir;
	String historyDir;
	/**
	 * The same set for the source home, resolved the same way from the source's
	 * bin/server.properties.
	 */
	String sourceHome;
	String sourcePropertiesDir;
	String sourceRealmDir;
	String sourceHistoryDir;
	/**
	 * Realm names are copied once from securityMigrator in the constructor; migrateResource and
	 * migrateAlias instead enumerate getAllRealmNames again.
	 */
	Vector realmNames;

	/**
	 * Builds a table keyed by user name whose values are each user's alias_table.properties, read
	 * from realmDirName/user/. A user without that file gets no entry, so callers must test for
	 * null. A file that exists but fails to load still yields an entry, possibly empty, because
	 * the exception is swallowed. Example: realm folder "/old/realm/r1" and user "bob" read
	 * "/old/realm/r1/bob/alias_table.properties".
	 */
	public Properties getAliases(String realmDirName, Vector users)
	{
		Properties aliasesOfAllUser = new Properties();
		for (int i = 0; i < users.size(); i++)
		{
			String username = (String) users.elementAt(i);
			String aliasFile = (new StringBuffer())
					.append(realmDirName).append(File.separator).append(
							username).append(File.separator).append(
							"alias_table.properties").toString();
			ExProperties p = null;
			if ((new File(aliasFile)).exists())
			{
				p = new ExProperties();
				try
				{
					p.load(aliasFile);
				}
				catch (Exception exception)
				{
				}
			}
			if (p != null)
				aliasesOfAllUser.put(username, p);
		}

		return aliasesOfAllUser;
	}

	/**
	 * Copies the files matching realmName.* from the source realm's folder into the same-named
	 * target folder, printing one ">" per file. The folder is the realm dir plus the realm name,
	 * so "/old/realm/" and "r1" give "/old/realm/r1". Copied .tsk files are then rewritten so
	 * their report paths become full paths. A missing source folder copies nothing but still
	 * prints the completion message.
	 */
	public void copySchedules(String realmName)
	{
		System.out
				.println((new StringBuffer())
						.append("start migrate schedules in realm ")
						.append(realmName).toString());
		System.out.print("in migrating");
		File f = new File((new StringBuffer()).append(sourceRealmDir).append(
				realmName).toString());
		if (f.exists() && f.isDirectory())
		{
			String names[] = f.list(new WildcardMatcher((new StringBuffer())
					.append(realmName).append(".*").toString(), false, 2));
			for (int i = 0; i < names.length; i++)
			{
				File fw = new File((new StringBuffer()).append(realmDir)
						.append(realmName).toString(), names[i]);
				SchdTools.copyFile(new File(f, names[i]), fw);
				if (names[i].endsWith(".tsk"))
					rewriteScheduleFile(fw);
				System.out.print(">");
			}

		}
		System.out.println((new StringBuffer())
				.append("\rcomplete schedule migration in realm ").append(
						realmName).append(" successfully!").toString());
	}

	protected void close()
	{
		dataToolkit.removeAllManager();
	}

	/**
	 * Reads resource.alias from the given realm folder. Returns null when the file is absent,
	 * which addAliases treats as nothing to do. A load failure is swallowed and the ExProperties
	 * object is returned anyway, so it may be empty.
	 */
	private Properties loadResourceAlias(String realmName)
	{
		String resourceAliasFile = (new StringBuffer())
				.append(realmName)
				.append(File.separator)
				.append("resource.alias")
				.toString();
		ExProperties p = new ExProperties();
		if (!(new File(resourceAliasFile)).exists())
			return null;
		try
		{
			p.load(resourceAliasFile);
		}
		catch (Exception exception)
		{
		}
		return p;
	}

	public MigrationToV6(String sourceHome, String targetHome1)
			throws Exception
	{
		targetHome = null;
		propertiesDir = null;
		realmDir = null;
		historyDir = null;
		this.sourceHome = null;
		sourcePropertiesDir = null;
		sourceRealmDir = null;
		sourceHistoryDir = null;
		realmNames = new Vector();
		// Both homes are normalized to end with File.separator before resolveDirs appends "bin",
		// "properties" and so on; "/old" becomes "/old/".
		if (!sourceHome.endsWith(File.separator))
			sourceHome = (new StringBuffer()).append(sourceHome).append(
					File.separator).toString();
		if (!targetHome1.endsWith(File.separator))
			targetHome1 = (new StringBuffer()).append(targetHome1).append(
					File.separator).toString();
		this.sourceHome = sourceHome;
		this.targetHome = targetHome1;
		String dirs[] = resolveDirs(targetHome1);
		this.propertiesDir = dirs[0];
		this.realmDir = dirs[1];
		this.historyDir = dirs[2];
		dirs = resolveDirs(sourceHome);
		this.sourcePropertiesDir = dirs[0];
		this.sourceRealmDir = dirs[1];
		this.sourceHistoryDir = dirs[2];
		// These settings are static, so they hold for every other user of ResourceToolkit and
		// ServerEnv in the same JVM, and they point at the target history and realm folders.
		ResourceToolkit.setReportHome(targetHome1);
		ResourceToolkit.setHistDir(historyDir);
		ServerEnv.histPath = historyDir;
		securityMigrator = new SecurityMigratorV6(sourceRealmDir, realmDir);
		// The loop has an empty body: it copies every name from getAllRealmNames into realmNames,
		// in enumeration order.
		for (Enumeration allRealmNames = securityMigrator.getAllRealmNames(); allRealmNames
				.hasMoreElements(); realmNames.addElement(allRealmNames
				.nextElement()))
			;
		ServerEnv.realmsPath = realmDir;
		// dataToolkit is built on the target folders only; the source folders are used directly by
		// the copy steps.
		dataToolkit = new DataToolkitV6(targetHome1, propertiesDir, historyDir);
		securityMigrator.setDataToolkit(dataToolkit);
	}

	/**
	 * Returns the properties, realm and history folders for a home, in that order, which the
	 * constructor relies on when it unpacks dirs[0], dirs[1] and dirs[2]. Each comes from
	 * bin/server.properties when set to something non-blank, otherwise from a default under the
	 * home, and each result is forced to end with File.separator. Example: home "/old/" with no
	 * properties file gives "/old/properties/", "/old/realm/" and "/old/history/"; a setting
	 * resource.share.hist.dir=/data/h gives "/data/h/".
	 */
	private String[] resolveDirs(String home) throws Exception
	{
		String propertiesDir1 = null;
		String realmDir1 = null;
		String histDir = null;
		File propertyFile = new File((new StringBuffer()).append(home).append(
				"bin").append(File.separator).append("server.properties")
				.toString());
		ExProperties property = new ExProperties();
		if (propertyFile.exists())
		{
			property.load(new FileInputStream(propertyFile));
			propertiesDir1 = property
					.getProperty("resource.share.properties.dir");
			realmDir1 = property.getProperty("resource.share.realm.dir");
			histDir = property.getProperty("resource.share.hist.dir");
		}
		if (propertiesDir1 == null || propertiesDir1.trim().length() == 0)
			propertiesDir1 = (new StringBuffer()).append(home).append(
					"properties").toString();
		if (!propertiesDir1.endsWith(File.separator))
			propertiesDir1 = (new StringBuffer()).append(propertiesDir1)
					.append(File.separator).toString();
		if (realmDir1 == null || realmDir1.trim().length() == 0)
			realmDir1 = (new StringBuffer()).append(home).append("realm")
					.toString();
		if (!realmDir1.endsWith(File.separator))
			realmDir1 = (new StringBuffer()).append(realmDir1).append(
					File.separator).toString();
		if (histDir == null || histDir.trim().length() == 0)
			histDir = (new StringBuffer()).append(home).append("history")
					.toString();
		if (!histDir.endsWith(File.separator))
			histDir = (new StringBuffer()).append(histDir).append(File.separator)
					.toString();
		return (new String[]
		{ propertiesDir1, realmDir1, histDir });
	}

	/**
	 * Applies each realm's protection table, a map from node path to Integer ACL, to the target
	 * node table by node ID. The "<the server>" entry is skipped. A path the target tree does not
	 * know is reported on standard error and skipped; only UnknownResource is caught here.
	 */
	public void migrateProtections()
	{
		for (int i = 0; i < realmNames.size(); i++)
		{
			String uniRealmName = (String) realmNames.elementAt(i);
			Hashtable protections = securityMigrator
					.getProtections(uniRealmName);
			ResourceTreeManagerImpl manager = dataToolkit
					.getResourceManager(uniRealmName);
			NodeTable nodeTable = dataToolkit
					.getDataService(uniRealmName).getNodeTable();
			Enumeration enumeration = protections.keys();
			String node = null;
			while (enumeration.hasMoreElements())
			{
				node = (String) enumeration.nextElement();
				if (node.equals("<the server>"))
					continue;
				int acl = ((Integer) protections.get(node)).intValue();
				try
				{
					Node n = manager.getNodeByPath(node);
					if (n != null)
						nodeTable.updateAcl(n.getID(), acl);
				}
				catch (UnknownResource ue)
				{
					System.err.println((new StringBuffer()).append(
							"!!!error when migrate protection: ").append(
							ue.getMessage()).toString());
				}
			}
		}

	}

	/**
	 * Registers every realm with dataToolkit together with that realm's resource.alias table,
	 * which is null when the file is absent. The param and font/template copies run only when the
	 * source and target folders differ, compared ignoring case, so migrating in place copies
	 * nothing onto itself.
	 */
	public void migrateResource() throws Exception
	{
		File sRealmDirF = new File(sourceRealmDir);
		for (Enumeration it = securityMigrator.getAllRealmNames(); it
				.hasMoreElements();)
		{
			String uniRealm = (String) it.nextElement();
			Properties properties = loadResourceAlias((new StringBuffer())
					.append(sourceRealmDir).append(uniRealm).toString());
			dataToolkit.addAllManager(uniRealm, properties);
		}

		if (!sourceHistoryDir.equalsIgnoreCase(historyDir))
			copyParamFiles();
		if (!sourceHome.equalsIgnoreCase(targetHome))
			copyFontAndTemplates();
	}

	/**
	 * Loads security data through securityMigrator, then copies schedules for each realm only when
	 * the realm folders differ. Any exception ends the whole step with one message on standard
	 * error and is not rethrown, so a failure in one realm skips the schedules of the remaining
	 * realms.
	 */
	public void migrateSecurity(boolean threadSafe)
	{
		try
		{
			securityMigrator.loadSecurityData(threadSafe);
			if (!sourceRealmDir.equalsIgnoreCase(realmDir))
			{
				for (int i = 0; i < realmNames.size(); i++)
					copySchedules((String) realmNames.elementAt(i));

			}
		}
		catch (Exception e)
		{
			System.err.println((new StringBuffer())
					.append("!!!error when migrate security data: ").append(
							e.getMessage()).toString());
		}
	}

	/**
	 * Rereads a copied .tsk file, one query string per line, and makes each report path absolute
	 * using the folder of that line's catalog. Example: catalog "/sales/q1.cat" has its last "/"
	 * at 6, so report "r.cls" becomes "/sales/r.cls". Lines whose catalog is missing or has no "/"
	 * are kept unchanged, and blank lines are dropped. The file is rewritten only when at least
	 * one line remains, and any exception ends the rewrite silently.
	 */
	private void rewriteScheduleFile(File f)
	{
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(f));
			Vector rn = new Vector();
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (line.trim().length() == 0)
					continue;
				Hashtable values = CSUtil.parseQuery(line);
				String scheduleCatalog = (String) values
						.get(CSUtil.TAG_CATALOG);
				if (scheduleCatalog != null
						&& scheduleCatalog.lastIndexOf("/") >= 0)
				{
					int index = scheduleCatalog.lastIndexOf("/");
					String scheduleReport = (String) values
							.get(CSUtil.TAG_REPORT);
					String fullPath = (new StringBuffer())
							.append(scheduleCatalog.substring(0, index))
							.append("/").append(scheduleReport).toString();
					values.put(CSUtil.TAG_REPORT, fullPath);
					rn.addElement(CSUtil.makeNoHeadQuery(values));
				}
				else
				{
					rn.addElement(line);
				}
			}
			reader.close();
			if (rn.size() == 0)
				return;
			int size = rn.size();
			BufferedWriter outPut = new BufferedWriter(new FileWriter(f));
			for (int i = 0; i < size; i++)
			{
				outPut.write((String) rn.elementAt(i));
				outPut.write(System.getProperty("line.separator"));
			}

			outPut.close();
		}
		catch (Exception exception)
		{
		}
	}

	/**
	 * Returns the folder at folderName, creating missing ancestors first by recursing on the part
	 * before the last "/". Example: for "/a/b" with "/a" present, the lookup of "/a/b" fails, "/a"
	 * is found, and "b" is added under it as admin. Returns null when the path names a non-folder
	 * or when adding the folder fails, and callers test for null.
	 */
	private Folder ensureFolder(ResourceTreeManagerImpl manager,
			String folderName)
	{
		Folder node = null;
		try
		{
			Node n = manager.getNodeByPath(folderName);
			if (n.getNodeType() == Node.FOLDER)
				return (Folder) n;
		}
		catch (UnknownResource ue)
		{
			String parentFolderFullPath = folderName.substring(0, folderName
					.lastIndexOf("/"));
			Folder parentFolder = ensureFolder(manager, parentFolderFullPath);
			Hashtable attrs = new Hashtable();
			attrs.put(APIConst.TAG_NODE_NAME, folderName
					.substring(folderName.lastIndexOf("/") + 1));
			try
			{
				node = manager.addSubFolder(parentFolder, attrs, "admin");
			}
			catch (Exception e)
			{
				System.err.println((new StringBuffer()).append(
						"!!!error when add folder ").append(folderName)
						.toString());
			}
		}
		return node;
	}

	/**
	 * Converts one old result version record into a ResultInfoImpl for the target tree. Catalog
	 * and report are resolved to node IDs, with -1 when not found. A report name without "/" is
	 * taken relative to the catalog's folder, so "/x/c.cat" and "r.cls" give "/x/r.cls". The
	 * result files that share the record's prefix are copied from the source history into the
	 * admin archive folder before the info points at them.
	 */
	private ResultInfoImpl buildResultInfo(ResultVersionRecord vrd,
			ResourceTreeManagerImpl manager)
	{
		ResultInfoImpl resultInfo = new ResultInfoImpl();
		int resourceID = -1;
		String catalogFile = vrd.getCatalogFile();
		if (catalogFile != null && catalogFile.trim().length() != 0)
		{
			try
			{
				Node n = manager.getNodeByPath(catalogFile);
				if (n != null)
					resourceID = n.getID();
			}
			catch (UnknownResource unknownresource)
			{
			}
		}
		resultInfo.setCatalogReourceId(resourceID);
		String reportFile = vrd.getReportFile();
		if (reportFile.indexOf("/") < 0)
			reportFile = (new StringBuffer()).append(
					catalogFile.substring(0, catalogFile.lastIndexOf("/") + 1))
					.append(reportFile).toString();
		resourceID = -1;
		try
		{
			resourceID = manager.getNodeByPath(reportFile).getID();
		}
		catch (UnknownResource unknownresource1)
		{
		}
		resultInfo.setReportResourceId(resourceID);
		resultInfo.setParamFile(vrd.getParamFile());
		JRResultFiles resultFiles = (JRResultFiles) vrd.getAllResultFiles();
		String resultFilePrefix = resultFiles.getSharedPrefix();
		// The prefix may contain a subfolder: with "/" as the separator, "d1/abc" gives index 2,
		// prefixName "abc" and source folder sourceHistoryDir plus "d1", and each "abc*.*" file
		// there is copied. Without a separator, index is -1 and the files are read from
		// sourceHistoryDir itself.
		int index = resultFilePrefix.lastIndexOf(File.separator);
		String prefixName = resultFilePrefix.substring(index + 1);
		WildcardMatcher matcher = new WildcardMatcher((new StringBuffer())
				.append(prefixName).append("*.*").toString(), false, 2);
		String archivePath = manager.getVersionService().getArchivePath("admin");
		if (!archivePath.endsWith(File.separator))
			archivePath = (new StringBuffer()).append(archivePath).append(
					File.separator).toString();
		File f = new File((new StringBuffer()).append(sourceHistoryDir).append(
				index != -1 ? resultFilePrefix.substring(0, index) : "")
				.toString());
		if (f.exists() && f.isDirectory())
		{
			String names[] = f.list(matcher);
			for (int i = 0; i < names.length; i++)
			{
				File s = new File(f, names[i]);
				File d = new File(archivePath, names[i]);
				SchdTools.copyFile(s, d);
			}

		}
		// The stored result file points at the archive copy, not the source history path, and as
		// the server stores it: relative to the history directory, which the real path adds.
		resultFilePrefix = (new StringBuffer()).append(archivePath).append(
				prefixName).toString();
		resultInfo.setResultFile(manager.getVersionService().getVersionFolderManager()
				.getFileWithoutHistDir(resultFilePrefix));
		resultInfo.setName(prefixName);
		resultInfo.setResultFormats(resultFiles.getResultFormats());
		Date expireTime = vrd.getExpirationTime();
		GregorianCalendar cal = new GregorianCalendar();
		// When the expiration time equals the creation time, the result gets an expiration one
		// hundred years from now. Otherwise the stored
		// expiration is kept, and the result is flagged expired if that time falls before ten
		// years from now.
		if (expireTime.equals(vrd.getCreatedTime()))
		{
			cal.add(Calendar.YEAR, 100);
			expireTime = cal.getTime();
		}
		else
		{
			cal.add(Calendar.YEAR, 10);
			Date tmpDate = cal.getTime();
			if (tmpDate.compareTo(expireTime) > 0)
				resultInfo.setExpire(true);
		}
		resultInfo.setExpireationTime(expireTime);
		// The created time is stored as milliseconds taken from the Date.
		resultInfo.setCreatedTime(vrd.getCreatedTime().getTime());
		resultInfo.setCreator(vrd.getCreator());
		return resultInfo;
	}

	/**
	 * Recreates one user's aliases as folders under /USERFOLDERPATH/username and imports the
	 * aliased files into them. Each alias value is a key into the realm's resourceAliases, which
	 * supplies the real file path. An alias whose key maps to nothing is skipped, and a null or
	 * empty resourceAliases skips the user entirely. The alias named "/" is imported straight into
	 * the user folder.
	 */
	public void addAliases(String username, Properties aliases,
			Properties resourceAliases, ResourceTreeManagerImpl manager)
	{
		if (resourceAliases == null || resourceAliases.isEmpty())
			return;
		Hashtable attrs;
		for (Enumeration aliasNames = aliases.keys(); aliasNames
				.hasMoreElements();)
		{
			// tmpP holds at most this one alias, so the inner loop below runs at most once for
			// each alias.
			Properties tmpP = new Properties();
			String aliasName = (String) aliasNames.nextElement();
			String aliasValue = (String) resourceAliases.get((String) aliases
					.get(aliasName));
			String alisaDir = (new StringBuffer()).append(
					"/USERFOLDERPATH").append("/").append(
					username).toString();
			if (aliasValue != null && aliasValue.length() != 0)
				tmpP.put(aliasName, aliasValue);
			if (tmpP.isEmpty())
				continue;
			Node userNode = null;
			try
			{
				userNode = manager.getNodeByPath(alisaDir);
			}
			catch (UnknownResource ue)
			{
				System.out.println(ue);
			}
			String aliasSaveDir;
			aliasSaveDir = alisaDir;
			Folder aliasSaveDirF = null;
			try
			{
				// A missing user folder is only printed, which leaves aliasSaveDirF null for the
				// imports below.
				aliasSaveDirF = (Folder) manager.getNodeByPath(aliasSaveDir);
			}
			catch (UnknownResource ue)
			{
				System.out.println(ue);
			}
			if (aliasName.equals("/"))
				ResourceToolkit.importResources(
						new File(tmpP.getProperty(aliasName)), aliasSaveDirF,
						true, false, manager, "admin");
			System.out.print(">");
			String fullPath = null;
			Node node = null;
			Enumeration aliases_t = tmpP.keys();
			do
			{
				if (!aliases_t.hasMoreElements())
					break;
				String name = (String) aliases_t.nextElement();
				fullPath = tmpP.getProperty(name);
				// Each "/"-separated part of the alias name becomes a subfolder created as the
				// user; "rep/2020" walks from the user folder to "rep" and then to "2020". An
				// existing folder with that name is reused, while an existing non-folder stops the
				// alias with curFolder null. On a privilege error the failure is printed and the
				// next part is added under the same folder.
				StringTokenizer nameST = new StringTokenizer(name, "/");
				Folder curFolder = aliasSaveDirF;
				do
				{
					if (!nameST.hasMoreTokens())
						break;
					String token = nameST.nextToken();
					attrs = new Hashtable();
					attrs.put(APIConst.TAG_NODE_NAME, token);
					try
					{
						curFolder = manager.addSubFolder(curFolder, attrs,
								username);
					}
					catch (NodeExistsException e)
					{
						node = curFolder.getChild(token);
						if (node.getNodeType() != Node.FOLDER)
						{
							curFolder = null;
							break;
						}
						curFolder = (Folder) node;
					}
					catch (NoPrivilegeException e)
					{
						e.printStackTrace();
					}
				} while (true);
				// An alias with no name parts, such as "/", leaves curFolder at the user folder,
				// so it is not imported a second time here.
				if (curFolder != null && curFolder != aliasSaveDirF)
					ResourceToolkit.importResources(new File(fullPath),
							curFolder, true, false, manager, "admin");
				System.out.print(">");
			} while (true);
		}

	}

	/**
	 * Adds each old result version to the target tree after ordering the records by creation time
	 * through APIUtil.sortAsCol. A report path without "/" is completed from the catalog's folder,
	 * as in buildResultInfo. A report the tree does not know is created from the old home's
	 * jreports folder. If that creation fails the record is skipped; if its parent folder cannot
	 * be made, n stays null and no result is added.
	 */
	public void migrateResultVersions(String realmName, Vector resultVersions)
	{
		System.out
				.println((new StringBuffer())
						.append("start migrate result versions in realm: ")
						.append(realmName).toString());
		Vector colIndex = new Vector();
		for (int i = 0; i < resultVersions.size(); i++)
			colIndex.addElement(((ResultVersionRecord) resultVersions
					.elementAt(i)).getCreatedTime());

		resultVersions = APIUtil.sortAsCol(resultVersions, colIndex, true);
		ResourceTreeManagerImpl manager = dataToolkit.getResourceManager(realmName);
		Node n = null;
		System.out.println((new StringBuffer()).append("result version size: ")
				.append(resultVersions.size()).toString());
		System.out.print("in migrating");
		for (int i = 0; i < resultVersions.size(); i++)
		{
			ResultVersionRecord vrd = (ResultVersionRecord) resultVersions
					.elementAt(i);
			String reportFile = vrd.getReportFile();
			String catalogFile = vrd.getCatalogFile();
			if (reportFile.indexOf("/") < 0)
				reportFile = (new StringBuffer()).append(
						catalogFile
								.substring(0, catalogFile.lastIndexOf("/") + 1))
						.append(reportFile).toString();
			// If the report path is unknown, the parent folders and the report are created from
			// the old home's report file (under its jreports), and n is that report.
			n = null;
			try
			{
				n = manager.getNodeByPath(reportFile);
			}
			catch (UnknownResource ue)
			{
				String nf = reportFile.substring(0, reportFile.lastIndexOf("/"));
				Folder newReportParentFolder = ensureFolder(manager, nf);
				if (newReportParentFolder != null)
				{
					Hashtable attrs = new Hashtable();
					attrs
							.put(APIConst.TAG_NODE_NAME, reportFile
									.substring(reportFile.lastIndexOf("/") + 1));
					// The node type is passed as the text "0" together with the name and deploy
					// file; report "/a/r.cls" from home "/old/" deploys "/old/jreports/a/r.cls".
					attrs.put(APIConst.TAG_NODE_TYPE, String
							.valueOf(0));
					attrs.put(APIConst.TAG_DEPLOY_FROM_FILE, new File(sourceHome
							+ "jreports", reportFile).getPath());
					try
					{
						manager.addResource(newReportParentFolder, attrs,
								ResourceToolkit.createResourceInfo(attrs, "admin", manager), "admin");
						n = newReportParentFolder.getChild((String) attrs.get(APIConst.TAG_NODE_NAME));
					}
					catch (Exception re)
					{
						System.err.println((new StringBuffer()).append(
								"!!!error when add report: ").append(reportFile)
								.append("(").append(re.getMessage()).append(")")
								.toString());
						continue;
					}
				}
			}
			// buildResultInfo runs even when n is null, so the result files are copied to the
			// archive whatever happens below.
			ResultInfoImpl resultInfo = buildResultInfo(vrd, manager);
			try
			{
				// Only report resources get a result; folders and other resource types leave the
				// record unused.
				if (n != null && n.getNodeType() == Node.RESOURCE)
				{
					Resource r = (Resource) n;
					if (r.getResourceType() == ResourceNodeRecord.RESOURCE_TYPE_REPORT)
						manager.addResult(r, new Hashtable(), resultInfo,
								"admin");
				}
			}
			catch (Exception e)
			{
				System.err.println((new StringBuffer()).append(
						"!!!error when add result version: ").append(
						e.getMessage()).toString());
			}
			// Progress prints a ">" every 20 records and resets the line every 400, so 1000
			// records print 50 marks and reset at records 0, 400 and 800.
			if (i % 400 == 0)
				System.out.print("\rin migrating");
			if (i % 20 == 0)
				System.out.print(">");
		}

		System.out.print("\r");
		System.out.println((new StringBuffer())
				.append("complete result version migration in realm: ").append(
						realmName).append(" successfully!").toString());
	}

	/**
	 * For each realm, reads every user's alias table and the realm's resource.alias from the
	 * source realm folder, then recreates the aliases of each user who has an alias file. Users
	 * come from the target user table, so a source folder for a user not in that table is ignored.
	 */
	public void migrateAlias()
	{
		System.out.println("start migrate alias");
		File sRealmDirF = new File(sourceRealmDir);
		for (Enumeration it = securityMigrator.getAllRealmNames(); it
				.hasMoreElements();)
		{
			String uniRealm = (String) it.nextElement();
			Vector allUserNames = dataToolkit.getDataService(uniRealm)
					.getUserTable()
					.getAllUsersName();
			Hashtable aliases = getAliases((new StringBuffer())
					.append(sourceRealmDir).append(uniRealm).toString(),
					allUserNames);
			ResourceTreeManagerImpl manager = dataToolkit
					.getResourceManager(uniRealm);
			Properties resourceAliases = loadResourceAlias((new StringBuffer())
					.append(sourceRealmDir).append(uniRealm).toString());
			for (int i = 0; i < allUserNames.size(); i++)
			{
				String username = (String) allUserNames.elementAt(i);
				Properties theAlias = (Properties) aliases.get(username);
				if (theAlias != null)
					addAliases(username, theAlias, resourceAliases, manager);
			}

			System.out.println((new StringBuffer())
					.append("complete migrate alias in realm: ").append(
							uniRealm).toString());
		}

		System.out.println("migrate alias successfully!");
	}

	/**
	 * Copies each "*.*" file from the source home's font folder and each "*_stl.xsd" file from its
	 * template folder into the same-named folders of the target home, top level only.
	 */
	private void copyFontAndTemplates()
	{
		WildcardMatcher matcher = new WildcardMatcher("*.*", false, 2);
		File fontF = new File((new StringBuffer()).append(sourceHome).append(
				"font").toString());
		String names[] = fontF.list(matcher);
		// A missing folder lists null and is skipped; the target folder is made as needed.
		for (int i = 0; names != null && i < names.length; i++)
		{
			File f = new File(fontF, names[i]);
			File newF = new File((new StringBuffer()).append(targetHome)
					.append("font").toString(), names[i]);
			newF.getParentFile().mkdirs();
			SchdTools.copyFile(f, newF);
		}

		matcher = new WildcardMatcher("*_stl.xsd", false, 2);
		File templateF = new File((new StringBuffer()).append(sourceHome)
				.append("template").toString());
		names = templateF.list(matcher);
		for (int i = 0; names != null && i < names.length; i++)
		{
			File f = new File(templateF, names[i]);
			File fw = new File((new StringBuffer()).append(targetHome).append(
					"template").toString(), names[i]);
			fw.getParentFile().mkdirs();
			SchdTools.copyFile(f, fw);
		}

	}

	/**
	 * Copies the *.param files at the top level of the source history folder into the target
	 * history folder; nothing is copied when the source folder is missing.
	 */
	public void copyParamFiles()
	{
		File fr = new File(sourceHistoryDir);
		if (fr.exists() && fr.isDirectory())
		{
			String names[] = fr.list(new WildcardMatcher("*.param", false, 2));
			for (int i = 0; i < names.length; i++)
			{
				File f = new File(fr, names[i]);
				File fw = new File(historyDir, names[i]);
				SchdTools.copyFile(f, fw);
			}

		}
	}

	/**
	 * Applies a realm's result version limits, a map from report path to Integer count, through
	 * the realm's manager. A failure on one entry is printed to standard output and the loop moves
	 * on to the next path.
	 */
	public void migrateVersionLimit(String realmName, Hashtable typeLimitData)
	{
		ResourceTreeManagerImpl manager = dataToolkit
				.getResourceManager(realmName);
		Node n = null;
		Resource result = null;
		System.out
				.println((new StringBuffer())
						.append("start migrate result limited data in realm: ")
						.append(realmName).toString());
		System.out.print("in migrating...");
		Enumeration it = typeLimitData.keys();
		String data = null;
		int matchcount = 0;
		while (it.hasMoreElements())
		{
			data = (String) it.nextElement();
			matchcount = ((Integer) typeLimitData.get(data)).intValue();
			try
			{
				n = manager.getNodeByPath(data);
				// Only resource nodes whose resource type is a report receive a limit. A report without
				// a result gets a new one with this limit; otherwise the existing result's maximum
				// is updated.
				if (n != null && n.getNodeType() == Node.RESOURCE)
				{
					Resource report = (Resource) n;
					if (report.getResourceType() == ResourceNodeRecord.RESOURCE_TYPE_REPORT)
					{
						result = report.getResult();
						if (result == null)
							manager.addResult(report, matchcount, "admin");
						else
							manager.setMaxVersionAmount(result, matchcount);
					}
				}
			}
			catch (Exception e)
			{
				System.out.println(e.getMessage());
			}
		}
		System.out.println((new StringBuffer())
				.append("\rcomplete result limited data in realm: ").append(
						realmName).append(" successfully!").toString());
	}

}
