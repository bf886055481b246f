/*
 * Imports data-model objects from one universe into another, and builds new universes out of
 * selected objects. The import path runs importUnv to importDatabases. For each source database it
 * either offers a plain copy through promptImportDatabase, or collects conflicts with the
 * find*Conflicts methods in checkImpAndFix, lets the user resolve them in UnvImpFixerDlg and
 * merges through doImport; autoImport merges without any dialog. The export path runs
 * getAllReffedDataObjs, which follows references into an Object[ARRAYSIZE] indexed by the category
 * constants, then generateNewUnv and addFormula, which copy those objects into a fresh universe.
 * Dialog results pass from checkImpAndFix to doImport through static tables that both constructors
 * clear.
 */
package jet.universe.MaintainTool.importutil;

import dalvania.JEditorDialog;

import guitools.GuiUtil;
import guitools.MsgBox;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.jetc.WriteFailureException;
import jet.rptengine.RptFormulaContainer;
import jet.universe.JetUConnection;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceContainer;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUTableView;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWhereFormula;
import jet.universe.JetUWherePortion;
import jet.universe.MaintainTool.ImportReportDialog;
import jet.universe.browser.dialog.InputNameDialog;
import jet.universe.browser.dialog.NameDialogOwner;
import jet.universe.exception.FMLFileException;
import jet.universe.psql.FileQuery;
import jet.universe.psql.RptPsqlQuery;
import jet.util.FileUtil;

import toolkit.db.DbTools;
import toolkit.db.PsqlTable;

/**
 * Acts as the owner handed to InputNameDialog in checkImpAndFix. IsNameValid, the name check it
 * exposes, reads currentUniverse, which checkImpAndFix assigns before opening that dialog.
 * Instance state is small, while the rename, replace and skip tables are static and so shared by
 * every instance.
 */
public class UnvImpUtil
	implements NameDialogOwner
{
	/**
	 * Category indices into the Object[ARRAYSIZE] arrays built by the collectors and the conflict
	 * finders. In a reference array the TABFLD slot holds a Hashtable from each table to its
	 * Vector of fields, and every other slot holds a Vector. In a conflict array from
	 * checkImpAndFix, the TABFLD, PROCEDURE, SQLFILE, USERDS and HIERDS slots each hold a
	 * Vector[2] of conflicting objects and conflicting fields.
	 */
	public static final int TABFLD=0;
	public static final int PROCEDURE=1;
	public static final int SQLFILE=2;
	public static final int USERDS=3;
	public static final int PARAM=4;
	public static final int FORMULA=5;
	public static final int SUMMARY=6;
	public static final int QUERY=7;
	public static final int WHEREPORTION=8;
	public static final int HIERDS=9;

	/**
	 * Length of those arrays, one past HIERDS, the highest index, so the slots are numbered 0 to
	 * 9. A new category needs a new index and this value raised.
	 */
	public static final int ARRAYSIZE=10;

	private Frame parentFrame;
	/**
	 * Full path of the source universe file, static and set from outside this class.
	 * importDatabases cuts it at its last File.separatorChar to get the directory handed to
	 * ImportReportDialog, so it must contain such a separator whenever a report is requested.
	 */
	public static String sourceFullName=null;

	private Vector defaultUniverses=null;

	/**
	 * Universe whose data-source names IsNameValid checks; only checkImpAndFix assigns it, just
	 * before it opens the name dialog.
	 */
	private JetUUniverse currentUniverse;
	/**
	 * Result returned by importDatabases. It is not reset per database, so once one database sets
	 * it, it stays true for the rest of the loop unless checkImpAndFix clears it when the rename
	 * dialog is cancelled.
	 */
	private boolean importChanged=false;
	/**
	 * Results of UnvImpFixerDlg, kept static so doImport and the getters can read what
	 * checkImpAndFix or promptImportDatabase stored. doImport looks up replacedQries and
	 * replacedFlds by the upper-cased resource name, so a query named sales is found under SALES.
	 * Both constructors set all seven tables back to null.
	 */
	public static Hashtable renamedFlds=null;
	public static Hashtable renamedQries=null;
	public static Hashtable renamedDss=null;//db name in the source universe -> new name given to it
	public static Hashtable replacedFlds=null;//for those mapping fields to replace
	public static Hashtable replacedQries=null;
	public static Hashtable skipedFlds=null;
	public static Hashtable skipedQries=null;

	/**
	 * These one-line overloads hand equality to each type's own equalsTo. Java picks an overload
	 * by static type, so the dispatching equal methods at the end of the class cast both arguments
	 * to the same type before calling one of these.
	 */
	public static boolean equal(JetUParameter caller, JetUParameter x)
	{
		return caller.equalsTo(x);
	}

	public static boolean equal(JetUFormula caller, JetUFormula x)
	{
		return caller.equalsTo(x);
	}

	public static boolean equal(JetUSummary caller, JetUSummary x)
	{
		return caller.equalsTo(x);
	}

	private void collectRemainingRefs(JetUDatabase db, Object[] ret)
	{
	}

	public static boolean equal(JetUProcedure caller, JetUProcedure x)
	{
		return caller.equalsTo(x);
	}

	public static boolean equal(JetUFileQuery caller, JetUFileQuery x)
	{
		return caller.equalsTo(x);
	}

	public static boolean equal(JetUUserDataSource caller, JetUUserDataSource x)
	{
		return caller.equalsTo(x);
	}

	/**
	 * Expands every user data source already in ret[USERDS] with the parameters named in its
	 * statement. The count is read once before the loop, and addUserDataSourceRefs only appends to
	 * ret[PARAM], so the list walked here does not grow meanwhile.
	 */
	private void addUserDataSourceObjects(JetUDatabase db, Object[] ret)
	{
		int len=0;

		Vector flds=(Vector)ret[USERDS];
		if(flds!=null)
			len=flds.size();

		for(int inx=0;inx<len;inx++)
		{
			JetUUserDataSource fld=(JetUUserDataSource)flds.elementAt(inx);
			addUserDataSourceRefs(db,fld,ret);
		}
	}

	/**
	 * Same pass as addUserDataSourceObjects, for hierarchical data sources, which can also name a
	 * parameter in their URI.
	 */
	private void addHierDataSourceObjects(JetUDatabase db, Object[] ret)
	{
		int len=0;

		Vector flds=(Vector)ret[HIERDS];
		if(flds!=null)
			len=flds.size();

		for(int inx=0;inx<len;inx++)
		{
			JetUHierDataSource fld=(JetUHierDataSource)flds.elementAt(inx);
			addHierDataSourceRefs(db,fld,ret);
		}
	}

	/**
	 * The same statement buffer goes to DbTools on every pass, so the loop ends only once DbTools
	 * finds no further parameter name in it. Each name is looked up in this database and kept only
	 * when it resolves to a JetUParameter; unknown names and names of other objects are ignored.
	 */
	private void addUserDataSourceRefs(JetUDatabase db, JetUUserDataSource fld, Object[] ret)
	{
		JDebug.INFO("  * adding obj referred by user defined datasource..."+((JetUDBTreeNode)fld).getResourceName());

		String sql=fld.getParameter();

		StringBuffer statement=new StringBuffer(sql);
		String s=null;

		JetUResourceEntity entity=null;

		while((s=DbTools.getFirstParameterNameInString(statement,new StringBuffer()))!=null)
		{
			entity=db.getResourceByName(s);
			if(entity!=null)
			{
				if(entity instanceof JetUParameter)
					addRef(entity,ret,UnvImpUtil.PARAM);
			}
		}
	}

	/**
	 * Collects the parameters of a hierarchical data source from two places: the names in its
	 * parameter statement, handled as in addUserDataSourceRefs, and a URI that names a parameter
	 * instead of an xml file.
	 */
	private void addHierDataSourceRefs(JetUDatabase db, JetUHierDataSource fld, Object[] ret)
	{
		JDebug.INFO("  * adding obj referred by hierarchical datasource..."+((JetUDBTreeNode)fld).getResourceName());

		String sql=fld.getParameter();

		StringBuffer statement=new StringBuffer(sql);
		String s=null;

		JetUResourceEntity entity=null;
		
		while((s=DbTools.getFirstParameterNameInString(statement,new StringBuffer()))!=null)
		{
			entity=db.getResourceByName(s);
			if(entity!=null)
			{
				if(entity instanceof JetUParameter)
					addRef(entity,ret,UnvImpUtil.PARAM);
			}
		}
		//param uri
		String uri=fld.getURI().trim();
		// A blank URI, or one ending in .xml, names a file rather than a parameter. Otherwise the
		// name after '@' is used, or the name after ':' when there is no '@'; '@' wins when both
		// occur. For "@feedPath", atInx is 0 and feedPath is looked up. A URI with neither
		// character adds nothing.
		if(uri.length()>0 && !uri.endsWith(".xml"))
		{
			int atInx=uri.indexOf("@")<0?uri.indexOf(":"):uri.indexOf("@");
			if(atInx>-1)
			{
				String uriName=uri.substring(atInx+1);
				entity=db.getResourceByName(uriName);
				if(entity!=null)
				{
					if(entity instanceof JetUParameter)
						addRef(entity,ret,UnvImpUtil.PARAM);
				}
			}
		}
	}

	public static boolean equal(JetUHierDataSource x, JetUHierDataSource y)
	{
		return x.equalsTo(y);
	}

	/**
	 * Passes an empty target path, so the file-copying step of the full overload is skipped, and a
	 * null name list, so the whole universe is copied.
	 */
	public JetUUniverse generateNewUnv(JetUUniverse sUnv, Object[] ret)
	{
		return generateNewUnv(null, sUnv, ret, "");
	}

	/**
	 * A null dbNames makes the full overload return a copy of the whole source universe once the
	 * file step is done.
	 */
	public JetUUniverse generateNewUnv(Frame frame, JetUUniverse sUnv, Object[] ret, String filepath)
	{
		return generateNewUnv(frame, sUnv, ret,filepath,null,false);
	}

	public JetUUniverse generateNewUnv(Frame frame, JetUUniverse sUnv, Object[] ret, String unvFilePath, Vector dbNames,boolean jnWhole)
	{
		JDebug.INFO("");
		JDebug.INFO("* Generating new universe...");

		//copy the xml and xsd files of the hierarchical data sources to unvFilePath
		Vector allDbs=sUnv.getAllDatabases();
		JetUDatabase db=null;
		Vector dss=null;
		JetUHierDataSource ds=null;
		for (int i=0;i<allDbs.size();i++) {
			db=(JetUDatabase)allDbs.elementAt(i);
			dss=db.getHierDataSources();
			for (int j=0;j<dss.size();j++) {
				ds=(JetUHierDataSource)dss.elementAt(j);
				// Nothing is copied when the target path is blank or the data source has neither
				// an XSD nor a URI value. A URI containing "://" is remote, and the whole data
				// source is skipped.
				if (unvFilePath.trim().length()>0 && (ds.getXSDValue().trim().length()>0 || ds.getURIValue().trim().length()>0)) {
					String fileName="";
					String sourceXmlFile="";
					String destXmlFile="";
					String uri=ds.getURIValue();
					if (uri.indexOf("://")>0) continue;
					if (uri.endsWith(".xml")) {
						// A URI holding File.separator is taken as a full path; otherwise it is
						// joined to the source universe path. With source path /u/src/, URI
						// orders.xml and unvFilePath /u/dst/, the file is copied from
						// /u/src/orders.xml to /u/dst/orders.xml. The joins are plain
						// concatenation, so both paths need a trailing separator.
						sourceXmlFile=uri.indexOf(File.separator)>-1?uri:sUnv.getFilePath()+uri;
						fileName=uri.indexOf(File.separator)>-1?uri.substring(uri.lastIndexOf(File.separator)+1):uri;
					} else {
						// A URI that does not end in .xml is read as "@name" or ":name" and
						// resolved through that parameter's first value. When findXmlPath cannot
						// resolve it, it warns and returns null, and the data source is skipped.
						uri=findXmlPath(uri,sUnv.getFilePath(),db,frame);
						if (uri==null) continue;
						sourceXmlFile=uri;
						fileName=uri.indexOf(File.separator)>-1?uri.substring(uri.lastIndexOf(File.separator)+1):uri;
					}
					destXmlFile=unvFilePath+fileName;
					File sFile=new File(sourceXmlFile);
					File dFile=new File(destXmlFile);
					try{
						// An existing target file is overwritten only when the warning prompt
						// returns 0; a new file is copied without asking.
						if(dFile.exists())
						{
							if(MsgBox.promptWarning(frame,JResource.getMessage("GENERATE_NEW_UNV_1")+dFile.getCanonicalPath()+JResource.getMessage("GENERATE_NEW_UNV_2"),1)==0)
							{
								FileUtil.copy(sFile,dFile);
							}
						}
						else
						{
							FileUtil.copy(sFile,dFile);
						}
						// The XSD follows the same rules as the xml file. A remote XSD skips only
						// itself, since the xml file has already been copied by this point.
						if (ds.getXSDValue().trim().length()>0) {
							uri=ds.getXSDValue();
							if (uri.indexOf("://")>0) continue;
							sourceXmlFile=uri.indexOf(File.separator)>-1?uri:sUnv.getFilePath()+uri;
							destXmlFile=uri.indexOf(File.separator)>-1?unvFilePath+uri.substring(uri.lastIndexOf(File.separator)+1):unvFilePath+uri;
							sFile=new File(sourceXmlFile);
							dFile=new File(destXmlFile);
							if(dFile.exists()) {
								if(MsgBox.promptWarning(frame,JResource.getMessage("GENERATE_NEW_UNV_1")+dFile.getCanonicalPath()+JResource.getMessage("GENERATE_NEW_UNV_2"),1)==0) {
									FileUtil.copy(sFile,dFile);
								}
							} else {
								FileUtil.copy(sFile,dFile);
							}
						}
					} catch (IOException ex) {JDebug.WARNING(ex);}
				}
			}
		}

		// renamedDss is created on first use and handed to copySelectDatabase with whatever names
		// checkImpAndFix has already stored in it.
		if(dbNames==null)
			return sUnv.copy();

		renamedDss=(renamedDss==null?new Hashtable():renamedDss);

		return sUnv.copySelectDatabase(dbNames, jnWhole, renamedDss);
	}

	/**
	 * Builds a fresh default universe holding only the collected objects. Row inx of ret must
	 * belong to the database named at position inx of oldNms, since each row is copied into a
	 * database of that same name. The rows from getAllReffedDataObjs follow its Hashtable's key
	 * order, so oldNms has to list the names in that order.
	 */
	public JetUUniverse generateNewUnv(Frame frame, JetUUniverse sUnv, Object[][] ret, String filepath, Vector oldNms, boolean copySameName)
	{
		//new universe contains the selected entities only.
		JetUUniverse retUnv=JetUUniverse.BuildDefaultUniverse();

		for(int inx=0,len=oldNms.size();inx<len;inx++)
		{
			String dbName=(String)oldNms.elementAt(inx);
			addFormula(frame, sUnv, retUnv, new Object[][]{ret[inx]},filepath,dbName,dbName);
		}

		return retUnv;
	}

	/**
	 * Expands every summary in ret[SUMMARY] with the field it sums on and its group-by field. The
	 * count is fixed before the loop, so a summary that addSummaryRefs appends to ret[SUMMARY]
	 * during this pass is not expanded in it.
	 */
	private void addSummaryObjects(JetUDatabase db, Object[] ret)
	{
		int len=0;
		Vector flds=(Vector)ret[SUMMARY];
		if(flds!=null)
			len=flds.size();

		JDebug.INFO(" * Adding summary ref objects");
		JDebug.INFO("   number of summaries..."+len);
		
		for(int inx=0;inx<len;inx++)
		{
			JetUSummary fld=(JetUSummary)flds.elementAt(inx);
			addSummaryRefs(db,fld,ret);
		}
	}

	public static boolean equal(JetUQuery caller, JetUQuery x)
	{
		return caller.equalsTo(x);
	}

	public boolean importUnv(Frame frame, JetUUniverse curUnv, JetUUniverse sysUnv, Vector vec)
	{
		return importDatabases(frame, curUnv, sysUnv, false, vec);
	}

	public boolean importUnv(Frame frame, JetUUniverse curUnv, JetUUniverse sysUnv)
	{
		return importUnv(frame, curUnv, sysUnv, false);
	}
	public boolean importUnv(Frame frame, JetUUniverse curUnv, JetUUniverse sysUnv, boolean doThreeReports)
	{
		return importDatabases(frame, curUnv, sysUnv, doThreeReports, null);
	}

	/**
	 * With vec null, every database of the source universe is considered; otherwise only the names
	 * in vec. A name missing from the target offers a straight copy, and a name present in both
	 * goes through conflict checking and then doImport.
	 */
	private boolean importDatabases(Frame frame, JetUUniverse curUnv, JetUUniverse sysUnv, boolean doThreeReports, Vector vec)
	{
		Vector names=vec==null ? sysUnv.getAllDatabaseNames():vec;
		String name=null;

		Vector curDbs=curUnv.getAllDatabaseNames();

		for(int inx=0;inx<names.size();inx++)
		{
			name=(String)names.elementAt(inx);

			if(!curDbs.contains(name))
			{
				if(promptImportDatabase(frame, curUnv, sysUnv, name))
				{
					// The copy keeps the source name because the target has no database of that
					// name.
					sysUnv.copyDatabase(curUnv, name, name);
					importChanged=true;
				}
			}
			else if(checkImpAndFix(frame, sysUnv, curUnv, name))
				importChanged=doImport(sysUnv,curUnv,name);
			if(importChanged && doThreeReports)
			{
				// The unnamed database is shown to the user as Default.
				String dbName=name.equals("")?"Default":name;
				//prompt whether to print report
				if(MsgBox.promptWarning(frame,JResource.getMessage("IMPORT_UNV_RPT")+' '+dbName+'?',1)==0)
				{
					String path=sourceFullName.substring(0,sourceFullName.lastIndexOf(File.separatorChar));
					new ImportReportDialog(parentFrame,path,curUnv.getFilePath(),renamedQries,renamedFlds,sourceFullName);
	
				}
			}
		}

		return importChanged;
	}

	/**
	 * Merges tables by resource name from sTabs into cnt. An existing table only gains the fields
	 * it lacks, and no field is replaced. A missing table is created from the source one, given
	 * fresh copies of all its fields, and added to the connection only after it is filled.
	 */
	private void copyTables(JetUConnection sCnt, JetUConnection cnt,Vector sTabs)
	{
		Vector flds=null;
		JetUTableView stab=null;
		JetUTableView tab=null;
		boolean adding=false;
		JetUField sFld=null;

		int fLen=0;
		int len=sTabs==null ? 0:sTabs.size();

		JDebug.INFO(" number of tables..."+len);

		for(int inx=0;inx<len;inx++)
		{
			stab=(JetUTableView)sTabs.elementAt(inx);

			tab=cnt.GetTableByResourceName(((JetUDBTreeNode)stab).getResourceName());
			adding=false;

			JDebug.INFO("  sTab..."+((JetUDBTreeNode)stab).getResourceName());
			JDebug.INFO("  Tab..."+tab);

			if(tab==null)
			{
				tab=stab.createNew();
				adding=true;
			}
			flds=stab.getFields();
			fLen=flds==null ? 0:flds.size();

			JDebug.INFO("  Number of fields..."+fLen);

			for(int j=0;j<fLen;j++)
			{
				sFld=(JetUField)flds.elementAt(j);
				
				if(!adding)
				{
					if(tab.getFieldByResourceName(((JetUDBTreeNode)sFld).getResourceName())==null)
						tab.addField(sFld.createNew());
				}
				else
					tab.addField(sFld.createNew());
			}
			if(adding)
			{
				JDebug.INFO(" Adding table..."+((JetUDBTreeNode)tab).getResourceName());
				cnt.addTableView(tab);
			}
		}
	}

	//collect the queriables whose same-named counterparts in the target database differ
	private Vector filterChangedQueriables(JetUUniverse sysUnv, Vector qs, String dbName)
	{
		Vector vec=new Vector(1);
		JetUDatabase db=sysUnv.getDatabase(dbName);

		JetUQueriable q=null;
		JetUQueriable sq=null;
		int qLen=qs==null ? 0:qs.size();

		for(int inx=0;inx<qLen;inx++)
		{
			q=(JetUQueriable)qs.elementAt(inx);
			sq=db.getQueriableByResourceName(q.getResourceName());
			// Only names present in both databases can be collected. A different class, compared
			// by class name, counts as a conflict before equal is reached, so equal only sees two
			// objects of the same class.
			if(sq!=null && (!q.getClass().getName().equals(sq.getClass().getName()) || !equal(q,sq)))
				vec.addElement(q);
		}
		return vec;
	}

	/********************************************************************************
	 Add objects refed by the given mapping fields to the ret array. The indices are same as categories.
	 */
	private void addMappingFieldRefs(JetUDatabase db, Vector ent, Object[] ret)
	{
		int len=0;
		len=ent==null ? 0:ent.size();

		JDebug.INFO("");
		JDebug.INFO("* Adding mapping fields to array...");

		if(len>0)
		{
			for(int inx=0;inx<len;inx++)
				addMappingFieldRef(db,(String)ent.elementAt(inx),ret);
		}
		// Summaries are expanded before formulas are parsed because a summary's field or group-by
		// name can add a formula to ret[FORMULA]; parsing last takes those formulas in too.
		addSummaryObjects(db,ret);
		addFormulaRefs(db,ret);
		collectRemainingRefs(db, ret);
	}

	//collect the entities that conflict with same-named entities in the target
	private Vector filterDifferentEntities(JetUUniverse sysUnv, Vector ents, String dbName)
	{
		Vector vec=new Vector(1);
		JetUResourceEntity ent=null;
		JetUResourceEntity sent=null;
		JetUDatabase db=sysUnv.getDatabase(dbName);

		String name=null;

		int len=ents==null ? 0:ents.size();
		boolean sameDb=true;

		for(int inx=0;inx<len;inx++)
		{
			ent=(JetUResourceEntity)ents.elementAt(inx);
			name=((JetUDBTreeNode)ent).getResourceName();
			sameDb=true;

			/******************************************************************************************
			parameters are looked up in the whole universe, and must also belong to a db of the same name.
			*****************************************************************************************/
			if(ent instanceof JetUParameter)
			{
				// Parameters are looked up across the whole target universe. A parameter found in
				// a database with another name counts as a conflict even when it is equal: region
				// in source database Sales and in target database HR gives sameDb false. A
				// parameter not found anywhere falls back to the named database.
				sent=sysUnv.getAnyResourceByName(name);
				if(sent!=null)
					sameDb=((JetUDBTreeNode)((JetUDBTreeNode)ent).getDatabase()).getResourceName().equals(((JetUDBTreeNode)((JetUDBTreeNode)sent).getDatabase()).getResourceName());
				else if(db!=null)
					sent=db.getResourceByName(null,name);
			}
			else if(db!=null)
				sent=db.getResourceByName(null,name);

			// Class names are compared first, so equal only runs on two objects of the same class.
			if(sent!=null && (!ent.getClass().getName().equals(sent.getClass().getName()) || !equal(ent,sent) || !sameDb))
				vec.addElement(ent);
		}
		return vec;
	}

	/**
	 * Looks the name up among the database's queriables and files the object under its category;
	 * unknown names are ignored. The type checks run in this order, and the first match wins.
	 */
	private void addQueriableRefs(JetUDatabase db, String name, Object[] ret)
	{
		JDebug.INFO(" * Add query to ret array..."+name);

		JetUQueriable obj=db.getQueriableByResourceName(name);

		if(obj==null)
			return;

		if(obj instanceof JetUProcedure)
		{
			JDebug.INFO("   type...procedure");
			addRef(obj,ret,PROCEDURE);
			return;
		}
		else if(obj instanceof JetUFileQuery)
		{
			JDebug.INFO("   type...file query");
			addRef(obj,ret,SQLFILE);
			return;
		}
		else if(obj instanceof JetUUserDataSource)
		{
			JDebug.INFO("   type...user definded data source");
			addRef(obj,ret,USERDS);
			return;
		}
		else if(obj instanceof JetUQuery)
		{
			JDebug.INFO("   type...query");
			addRef(obj,ret,QUERY);
			return;
		}
		else if(obj instanceof JetUHierDataSource)
		{
			JDebug.INFO("   type...hierarchical data source");
			addRef(obj,ret,HIERDS);
			return;
		}
	}

	/**
	 * Only for slots that hold a Vector. The slot is created on first use. An object already
	 * present, by Vector.contains and so by equals, is not added twice, which keeps repeated
	 * passes over the same references from duplicating entries.
	 */
	private void addRef(Object obj,Object[] ret, int type)
	{
		if(ret[type]==null)
			ret[type]=new Vector(1);

		if(!((Vector)ret[type]).contains(obj))
			((Vector)ret[type]).addElement(obj);
	}

	/**
	 * Returns names, not entities. Every where portion of database s in cUnv whose name also
	 * exists in database c of sUnv counts, with no comparison of contents.
	 */
	private Vector findWherePortionConflicts(JetUUniverse sUnv, JetUUniverse cUnv, String s, String c)
	{
		Vector ret=new Vector(1);
		JetUWherePortion fld=null;

		Vector vec=cUnv.getDatabase(s).getWherePortions();
		int len=vec==null ? 0:vec.size();

		JetUDatabase db=sUnv.getDatabase(c);

		String name=null;

		for(int inx=0;inx<len;inx++)
		{
			fld=(JetUWherePortion)vec.elementAt(inx);
			name=fld.getResourceName();
			if(db.getWherePortionByResourceName(name)!=null)
				ret.addElement(name);
		}
		return ret;
	}

	private Vector findFormulaConflicts(JetUUniverse sUnv, JetUUniverse cUnv,String s, String c)
	{
		return filterDifferentEntities(sUnv,cUnv.getDatabase(s).getFormulas(),c);
	}

	/**
	 * The summed field is always followed; the group-by field only when one is set.
	 */
	private void addSummaryRefs(JetUDatabase db,JetUSummary obj,Object[] ret)
	{
		JDebug.INFO("  * adding objs ref by summary..."+((JetUDBTreeNode)obj).getResourceName());
		JDebug.INFO("    The  name of field sum on..."+obj.getFieldName());

		addMappingFieldRef(db,obj.getFieldName(),ret);
		
		String gb=obj.getGroupByFld();
		JDebug.INFO("    group by field..."+gb);

		if(gb!=null)
			addMappingFieldRef(db,gb,ret);
	}

	/**
	 * The empty name and Default, in any letter case, are refused. Any other name is refused when
	 * currentUniverse already has a data source of that name. The reason is appended to sb and the
	 * result is false; true means the name can be used.
	 */
	public boolean IsNameValid(String dbName, StringBuffer sb)
	{
		if(dbName.equals("") || dbName.equalsIgnoreCase("Default"))
		{
			sb.append(JResource.getMessage("CAT_12", dbName));
			return false;
		}

		boolean exist=currentUniverse.IsDataSourceNameExist(dbName);
		if(exist)
			sb.append(JResource.getMessage("CAT_DS_EXIST",dbName));

		if(exist)
			return false;

		return true;
	}

	/**
	 * Collects the file queries of database s in cUnv that are missing or different in database c
	 * of sUnv, plus those queries' fields whose names already exist in c. A database without a
	 * connection yields two empty vectors.
	 */
	private Vector[] findFileQueryConflicts(JetUUniverse sUnv, JetUUniverse cUnv, String s, String c)
	{
		JetUDBTreeNode fld=null;
		JetUConnection scnt=cUnv.getDatabase(s).getConnection();

		Vector[] ret={new Vector(1)/*FileQuerys*/,new Vector(1)/*fields*/};
		if(scnt==null)
			return ret;

		ret[0]=filterChangedFileQueries(sUnv,scnt.getFileQueries(),c);
		ret[1]=new Vector(1);//FileQuery fields

		if(ret[0]==null)
			return ret;

		int len=ret[0]==null ? 0:ret[0].size();
		int fLen=0;
		Vector vec=null;
		JetUDatabase db=sUnv.getDatabase(c);

		for(int inx=0;inx<len;inx++)
		{
			vec=((JetUFileQuery)ret[0].elementAt(inx)).getFields();
			fLen=vec==null ? 0:vec.size();

			for(int j=0;j<fLen;j++)
			{
				fld=(JetUFileQueryField)vec.elementAt(j);
				if(db.getResourceByName(fld.getResourceName())!=null)
					ret[1].addElement(fld);
			}
		}

		JetUConnection cCnt=sUnv.getDatabase(c).getConnection();
		JetUFileQuery fileQuery=null;

		// Walks backwards so removals do not shift entries still to be visited, and keeps only
		// queries whose name the target connection already has. The fields were gathered before
		// this pruning, so ret[1] can still hold fields of a query removed here.
		for(int inx=len-1;inx>=0;inx--)
		{
			fileQuery=(JetUFileQuery)ret[0].elementAt(inx);

			if(!cCnt.isQueryNameExist(fileQuery.getResourceName()))
				ret[0].removeElement(fileQuery);
		}
		return ret;
	}

	/**
	 * First resolves each name to its queriable, then expands the slots those names filled. File
	 * queries and both kinds of data source give parameters; queries give tables, formulas and
	 * parameters. A null or empty name list still expands whatever ret already holds.
	 */
	private void addDatabaseRefs(JetUDatabase db, Vector ent,Object[] ret)
	{
		int len=0;

		len=ent==null ? 0:ent.size();

		JDebug.INFO("");
		JDebug.INFO("* Adding queries to array...");
		if(len>0)
		{
			for(int inx=0;inx<len;inx++)
				addQueriableRefs(db,(String)ent.elementAt(inx),ret);			
		}		
		addFileQueryRefs(db,ret);
		addUserDataSourceObjects(db,ret);
		addHierDataSourceObjects(db,ret);
		addQueryRefs(db,ret);
	}

	/**
	 * Expands each query in ret[QUERY]. addQueryObjects appends only to other slots, so the fixed
	 * count covers every query.
	 */
	private void addQueryRefs(JetUDatabase db,Object[] ret)
	{
		int len=0;
		Vector flds=(Vector)ret[QUERY];
		if(flds!=null)
			len=flds.size();

		JDebug.INFO(" * Adding query ref objects");
		JDebug.INFO("   number of queries..."+len);
		
		for(int inx=0;inx<len;inx++)
		{
			JetUQuery fld=(JetUQuery)flds.elementAt(inx);
			addQueryObjects(db,fld,ret);
		}
	}

	private Vector findParameterConflicts(JetUUniverse sUnv,JetUUniverse cUnv,String s,String c)
	{
		return filterDifferentEntities(sUnv,cUnv.getDatabase(s).getParameters(),c);
	}

	/**
	 * Collects what a query depends on: every table or view named by its psql tables, with all of
	 * their fields; the formulas behind its formula fields; its where formula; and the parameters
	 * in its where clause.
	 */
	private void addQueryObjects(JetUDatabase db, JetUQuery query,Object[] ret)
	{
		JDebug.INFO("  * adding obj referred by query..."+((JetUDBTreeNode)query).getResourceName());

		Vector physicalEntities=query.getPsqlQuery().getPsqlTables();
		int len=physicalEntities==null ? 0:physicalEntities.size();
		JetUTableView pEnt=null;

		PsqlTable tab=null;
		JetUConnection cnt=db.getConnection();
		JDebug.ASSERT(cnt!=null);

		for(int inx=0;inx<len;inx++)
		{
			tab=(PsqlTable)physicalEntities.elementAt(inx);
			JDebug.INFO("    The name of table belong to query..."+tab.getMappingName());
			pEnt=cnt.GetTableOrViewByResourceName(tab.getMappingName());
			JDebug.INFO("    The entity of the table..."+pEnt);
			if(pEnt!=null)
				addTableRefs(pEnt,ret);
		}

		JetUFmlQueryField fmlEnt=null;
		Vector formulas=query.getFormulas();
		len=formulas==null ? 0:formulas.size();
		JetUFormula form=null;

		for(int inx=0;inx<len;inx++)
		{
			fmlEnt=(JetUFmlQueryField)formulas.elementAt(inx);
			JDebug.INFO("    The name of formula belong to query..."+((JetUDBTreeNode)fmlEnt).getResourceName());
			form=fmlEnt.getFormula();
			JDebug.INFO("    ref formula..."+form);
			if(form!=null)
				addRef(form,ret,FORMULA);
		}

		// The reparse and where-clause preparation run on the object getCopy returns, not on the
		// query's own psql query, and the parameter pairs read below come from that prepared copy.
		RptPsqlQuery psqlQuery=query.getPsqlQuery().getCopy();
		JDebug.ASSERT(psqlQuery!=null);
		psqlQuery.setReparse();
		psqlQuery.prepareWhereClauseString(false);

		JetUWhereFormula whereFormula=query.getWhereFormula();
		JDebug.INFO("    where formula in query..."+whereFormula);
		// The where formula is filed under FORMULA so that addFormulaRefs parses it and collects
		// what it refers to; addFormulaRefs then drops where formulas from that slot again.
		if(whereFormula!=null)
			addRef(whereFormula,ret,FORMULA);

		Enumeration pEnum=null;
		JetUParameter param=null;

		Hashtable pairs=psqlQuery.getParameterValuePairs();
		JDebug.INFO("    parameters in query..."+pairs);

		if(pairs!=null)
		{
			for(pEnum=pairs.keys();pEnum.hasMoreElements();)
			{
				// Only the keys of the pairs are used, and each key is taken as a parameter.
				param=(JetUParameter)pEnum.nextElement();
				JDebug.INFO("    adding parameter in query..."+param.getResourceName());
				addRef(param,ret,PARAM);
			}
		}
	}

	public Hashtable getRenamedQries()
	{
		return renamedQries;
	}

	/**
	 * Copies the objects collected in ret into the database copyName of userUnv,
	 * and the xml/xsd files of the hierarchical data sources into filepath.
	 */
	void addFormula(Frame frame, JetUUniverse sysUnv, JetUUniverse userUnv, Object[][] ret, String filepath, String name, String copyName)
	{
		int inx=0;

		JetUDatabase sDb=sysUnv.getDatabase(name);
		JetUDatabase newDb=null;
		String newDbName=copyName;
		JetUConnection nCon=null;

		if(newDbName!="")
			userUnv.addDatabase(newDbName);
		newDb=userUnv.getDatabase(newDbName);

		// inx stays 0 throughout, so only the first row of ret is used; generateNewUnv passes each
		// database its own row.
		Hashtable fields=(Hashtable)ret[inx][TABFLD];
		JDebug.INFO(" tabflds..."+fields);

		// A connection copied from the source database's connection is made only when table fields
		// were collected. Each collected table becomes a new table holding fresh copies of just
		// the fields listed for it, not every field of the source table.
		if(fields!=null && fields.size()>0)
		{			
			nCon=sDb.getConnection().createNew();
			newDb.addConnection(nCon);

			for(Enumeration tEnum=fields.keys();tEnum.hasMoreElements();)
			{
				JetUTableView tab=(JetUTableView)tEnum.nextElement();

				Vector vec=(Vector)fields.get(tab);
				JetUField fld=null;

				JetUTableView tab2=tab.createNew();
				JDebug.INFO("  table..."+((JetUDBTreeNode)tab).getResourceName());
				JDebug.INFO("  new table..."+tab2);

				int len=vec==null ? 0:vec.size();
				JDebug.INFO("  number of fields..."+len);

				for(int j=0;j<len;j++)
				{
					fld=(JetUField)vec.elementAt(j);
					fld=fld.createNew();
					JDebug.INFO("   new field..."+fld);
					tab2.addField(fld);
				}
				nCon.addTableView(tab2);				
			}
		}

		Vector vec=(Vector)ret[inx][PROCEDURE];
		int len=vec==null ? 0:vec.size();
		JetUProcedure procedure=null;

		JDebug.INFO(" number of procedure..."+len);
		
		if(len>0)
		{
			if(nCon==null)
			{
				// If no table fields were collected, procedures and sql files fall back to a
				// connection created from the source database's connection.
				nCon=sDb.getConnection().createNew();
				newDb.addConnection(nCon);
			}

			for(int j=0;j<len;j++)
			{
				procedure=(JetUProcedure)vec.elementAt(j);
				JDebug.INFO("  "+((JetUDBTreeNode)procedure).getResourceName());
				// Procedures are cloned into the new connection; the file queries below are copied
				// the same way and added with addFileQueryAfterInit.
				nCon.addProcedure(procedure.cloneEntity());
			}
		}

		Vector tObjs=(Vector)ret[inx][SQLFILE];
		JetUFileQuery query=null;

		len=tObjs==null ? 0:tObjs.size();
		JDebug.INFO(" number of sql files..."+len);

		if(len>0)
		{
			if(nCon==null)
			{
				nCon=sDb.getConnection().createNew();
				newDb.addConnection(nCon);
			}

			for(int j=0;j<len;j++)
			{
				query=(JetUFileQuery)tObjs.elementAt(j);
				JDebug.INFO("  "+((JetUDBTreeNode)query).getResourceName());
				query=query.getCopy();
				nCon.addFileQueryAfterInit(query);
			}
		}

		tObjs=(Vector)ret[inx][USERDS];
		JetUUserDataSource userds=null;
		len=tObjs==null ? 0:tObjs.size();
		JDebug.INFO(" number of user defined data source..."+len);
		if(len>0)
		{
			for(int j=0;j<len;j++)
			{
				userds=(JetUUserDataSource)tObjs.elementAt(j);
				JDebug.INFO("  "+((JetUDBTreeNode)userds).getResourceName());
				newDb.addDataSourceAfterInit(userds.cloneEntity());
			}
		}
		tObjs=(Vector)ret[inx][HIERDS];
		JetUHierDataSource hierds=null;
		len=tObjs==null ? 0:tObjs.size();
		JDebug.INFO(" number of hierarchical data source..."+len);
		if(len>0)
		{
			for(int j=0;j<len;j++)
			{
				hierds=(JetUHierDataSource)tObjs.elementAt(j);
				JDebug.INFO("  "+((JetUDBTreeNode)hierds).getResourceName());
				// Besides cloning the data source, this copies its xml and xsd files into filepath
				// under the same rules as generateNewUnv. Remote URIs are skipped, relative paths
				// are joined to the source universe path, and existing files are overwritten only
				// when the prompt returns 0.
				newDb.addHierDataSourceAfterInit(hierds.cloneHDS());
				
				String sourceXmlFile="";
				String destXmlFile="";
				String fileName="";
				if (filepath.trim().length()>0 && (hierds.getXSDValue().trim().length()>0 || hierds.getURIValue().trim().length()>0)) {
					String uri=hierds.getURIValue();
					if (uri.indexOf("://")>0) continue;
					if (uri.endsWith(".xml")) {
						sourceXmlFile=uri.indexOf(File.separator)>-1?uri:sysUnv.getFilePath()+uri;
						fileName=uri.indexOf(File.separator)>-1?uri.substring(uri.lastIndexOf(File.separator)+1):uri;
					} else {
						uri=findXmlPath(uri,sysUnv.getFilePath(),newDb,frame);
						if (uri==null) continue;
						sourceXmlFile=uri;
						fileName=uri.indexOf(File.separator)>-1?uri.substring(uri.lastIndexOf(File.separator)+1):uri;
					}
					destXmlFile=filepath+fileName;
					File sFile=new File(sourceXmlFile);
					File dFile=new File(destXmlFile);
					try{
						if(dFile.exists())
						{
							if(MsgBox.promptWarning(frame,JResource.getMessage("GENERATE_NEW_UNV_1")+dFile.getCanonicalPath()+JResource.getMessage("GENERATE_NEW_UNV_2"),1)==0)
							{
								FileUtil.copy(sFile,dFile);
							}
						}
						else
						{
							FileUtil.copy(sFile,dFile);
						}
						if (hierds.getXSDValue().trim().length()>0) {
							uri=hierds.getXSDValue();
							if (uri.indexOf("://")>0) continue;
							sourceXmlFile=uri.indexOf(File.separator)>-1?uri:sysUnv.getFilePath()+uri;
							destXmlFile=uri.indexOf(File.separator)>-1?filepath+uri.substring(uri.lastIndexOf(File.separator)+1):filepath+uri;
							sFile=new File(sourceXmlFile);
							dFile=new File(destXmlFile);
							if(dFile.exists()) {
								if(MsgBox.promptWarning(frame,JResource.getMessage("GENERATE_NEW_UNV_1")+dFile.getCanonicalPath()+JResource.getMessage("GENERATE_NEW_UNV_2"),1)==0) {
									FileUtil.copy(sFile,dFile);
								}
							} else {
								FileUtil.copy(sFile,dFile);
							}
						}
					} catch (IOException ex) {JDebug.WARNING(ex);}
				}
			}
		}

		// Parameters, formulas and summaries each get a fresh object through createNew before
		// being added to the new database.
		tObjs=(Vector)ret[inx][PARAM];
		JetUParameter param=null;
		len=tObjs==null ? 0:tObjs.size();
		JDebug.INFO(" number of parameters..."+len);
		if(len>0)
		{
			for(int j=0;j<len;j++)
			{
				param=(JetUParameter)tObjs.elementAt(j);
				JDebug.INFO("  "+((JetUDBTreeNode)param).getResourceName());
				newDb.addParameter(param.createNew());
			}
		}

		tObjs=(Vector)ret[inx][FORMULA];
		JetUFormula form=null;
		len=tObjs==null ? 0:tObjs.size();
		JDebug.INFO(" number of formulas..."+len);
		if(len>0)
		{
			for(int j=0;j<len;j++)
			{
				form=(JetUFormula)tObjs.elementAt(j);
				JDebug.INFO("  "+((JetUDBTreeNode)form).getResourceName());
				newDb.addFormula(form.createNew());
			}
		}

		tObjs=(Vector)ret[inx][SUMMARY];
		JetUSummary summary=null;
		len=tObjs==null ? 0:tObjs.size();
		JDebug.INFO(" number of summaries..."+len);
		if(len>0)
		{
			for(int j=0;j<len;j++)
			{
				summary=(JetUSummary)tObjs.elementAt(j);
				JDebug.INFO("  "+((JetUDBTreeNode)summary).getResourceName());
				newDb.addSummary((JetUSummary)summary.createNew());
			}
		}

		tObjs=(Vector)ret[inx][QUERY];
		JetUQuery query2=null;
		len=tObjs==null ? 0:tObjs.size();
		JDebug.INFO(" number of queries..."+len);
		if(len>0)
		{
			for(int j=0;j<len;j++)
			{
				query2=(JetUQuery)tObjs.elementAt(j);
				JDebug.INFO("  "+((JetUDBTreeNode)query2).getResourceName());

				// Each query is rebuilt from a copy of its psql query, bound to the new universe,
				// the new database name and the connection nCon, which is cast to
				// JetUJDBCConnection.
				RptPsqlQuery psqlQuery2=query2.getPsqlQuery().getCopy();
				psqlQuery2.setUniverse(userUnv,newDbName);
				psqlQuery2.setUConnection((JetUJDBCConnection)nCon);
				
				Hashtable tbPrmPairs=psqlQuery2.getParameterValuePairs();
				JDebug.INFO("  parameter pair after copy..."+tbPrmPairs);
				
				JetUQuery newQry=newDb.addQuery(((JetUDBTreeNode)query2).getResourceName(),psqlQuery2);
				((JetUResourceContainer)newQry).add(query2.getPsqlQuery().createJetObject());
				newDb.addQuery(newQry);
				JDebug.INFO("  new query..."+newQry);

				Vector qryFlds=newQry.getFields();
				int flen=qryFlds==null ? 0:qryFlds.size();
				JDebug.INFO("  number of fields in new query..."+flen);
				for(int i=0;i<flen;i++)
				{
					JetUQueryField qfld=(JetUQueryField)qryFlds.elementAt(i);
					JDebug.INFO("  qryfld..."+qfld);
				}
			}
		}
		
		// Where portions are cloned last, after the queries they can name.
		tObjs=(Vector)ret[inx++][WHEREPORTION];
		JetUWherePortion wherePortion=null;
		len=tObjs==null ? 0:tObjs.size();
		JDebug.INFO(" number of where portions..."+len);
		if(len>0)
		{
			for(int j=0;j<len;j++)
			{
				wherePortion=(JetUWherePortion)tObjs.elementAt(j);
				JDebug.INFO("  "+((JetUDBTreeNode)wherePortion).getResourceName());
				newDb.addWherePortion(wherePortion.cloneEntity());
			}
		}
		
	}
	
	/**
	 * Parses a copy of the file query's statement against this database's universe, name and JDBC
	 * connection, then files every key of the resulting parameter pairs under PARAM.
	 */
	private void addFileQueryObjects(JetUDatabase db, JetUFileQuery query, Object[] ret)
	{
		JDebug.INFO("  * adding obj referred by file fileQuery..."+((JetUDBTreeNode)query).getResourceName());

		FileQuery fileQuery=query.getFileQuery().getCopy();
		JetUConnection cnt=db.getConnection();
		JDebug.ASSERT(cnt instanceof JetUJDBCConnection);

		fileQuery.parseStatement(db.getUniverse(),((JetUDBTreeNode)db).getResourceName(),(JetUJDBCConnection)cnt);

		Enumeration pEnum=null;
		JetUParameter param=null;

		Hashtable pairs=fileQuery.getParameterValuePairs();
		if(pairs!=null)
		{
			for(pEnum=pairs.keys();pEnum.hasMoreElements();)
			{
				param=(JetUParameter)pEnum.nextElement();
				JDebug.INFO("    adding parameter in fileQuery..."+param.getResourceName());
				addRef(param,ret,PARAM);
			}
		}
	}

	//for a db missing in curUnv: checks its parameters and lets the user fix conflicts
	boolean promptImportDatabase(Frame frame, JetUUniverse curUnv, JetUUniverse sysUnv, String s)
	{
		// The database is absent from curUnv, so only parameters can clash, because
		// filterDifferentEntities looks them up across the whole target universe. Every other slot
		// gets an empty vector, or an empty pair for the grouped categories, so both the check
		// below and the fixer dialog find nothing there.
		Object[] ret=new Object[ARRAYSIZE];
		ret[TABFLD]=new Vector[]{new Vector(1),new Vector(1)};
		ret[PROCEDURE]=new Vector[]{new Vector(1),new Vector(1)};
		ret[SQLFILE]=new Vector[]{new Vector(1),new Vector(1)};

		ret[USERDS]=new Vector[]{new Vector(1),new Vector(1)};
		ret[HIERDS]=new Vector[]{new Vector(1),new Vector(1)};
		
		ret[PARAM]=findParameterConflicts(curUnv,sysUnv,s,s);

		ret[FORMULA]=new Vector();
		ret[SUMMARY]=new Vector();
		ret[QUERY]=new Vector();
		ret[WHEREPORTION]=new Vector();
		boolean needReport=true;
		// Stops at the first category that holds anything; one is enough to skip the direct
		// question.
		for(int i=TABFLD;i<ARRAYSIZE;i++)
		{
			if(i==TABFLD || i==PROCEDURE || i==SQLFILE ||i==USERDS ||i==HIERDS)
			{
				// Either vector of these grouped categories, the resources or their fields,
				// marks a conflict.
				if(((Vector[])ret[i])[0]!=null && ((Vector[])ret[i])[0].size()>0 || ((Vector[])ret[i])[1]!=null && ((Vector[])ret[i])[1].size()>0)
				{
					JDebug.INFO(" Has invalid object in ..."+i);
					needReport=false;
					break;
				}
			}
			else
			{
				if(ret[i]!=null && ((Vector)ret[i]).size()>0)
				{
					JDebug.INFO(" Has invalid object in ..."+i);
					needReport=false;
					break;
				}
			}
		}
		// With no conflicts the user is asked directly. An answer of 1 returns true and the caller
		// copies the database, 3 returns false, and any other answer still opens the fixer dialog.
		if(needReport)
		{
			int res=MsgBox.promptWarning(parentFrame,JResource.getMessage("RPT_SAVETO_MERGE_CAT"),3);
			if(res==1)
				return true;
			else if(res==3)
				return false;
		}
			
		// Only the mapping-field tables are taken from the dialog here, since no query conflicts
		// were collected.
		UnvImpFixerDlg fixerDlg=new UnvImpFixerDlg(frame,sysUnv,curUnv,ret,s);
		if(fixerDlg.ok)
		{
			renamedFlds=fixerDlg.getRenamedMappingFlds();
			replacedFlds=fixerDlg.getReplacedMappingFlds();
			skipedFlds=fixerDlg.getSkipedMappingFlds();
		}			
		return fixerDlg.ok;
	}

	//resolves an "@param" or ":param" uri to the file path held by that parameter
	private String findXmlPath(String uri,String path,JetUDatabase db,Frame frame) {
		String name=null;
		// Only a leading '@' or ':' marks a parameter; any other URI warns and returns null. The
		// name is matched ignoring case, its first value is used, and a value without
		// File.separator is joined to path: "@feed" with value feed.xml and path /u/ gives
		// /u/feed.xml. A match with no values warns, and the scan goes on.
		if (uri.startsWith("@") || uri.startsWith(":")) {
			name=uri.substring(1);
		}
		if (name!=null) {
			boolean foundParam=false;
			Vector params=db.getParameters();
			for (int j=0;j<params.size();j++) {
				JetUParameter param=(JetUParameter)params.elementAt(j);
				if (((JetUDBTreeNode)param).getResourceName().equalsIgnoreCase(name)) {
					foundParam=true;
					Vector values=param.getValues();
					if (values!=null && values.size()>0) {
						String s=(String)values.elementAt(0);
						return s.indexOf(File.separator)>-1?s:path+s;
					} else {
						MsgBox.promptWarning(frame,JResource.getMessage("CAT_DATASOURCE_IMPORTXML_4"),0);
					}
				}
			}
			if (!foundParam) MsgBox.promptWarning(frame,JResource.getMessage("CAT_DATASOURCE_IMPORTXML_5"),0);
		} else {
			MsgBox.promptWarning(frame,JResource.getMessage("CAT_DATASOURCE_IMPORTXML_3"),0);
		}
		return null;
	}

	/**
	 * Unlike the file-query and procedure finders, this uses filterChangedQueriables. Only data
	 * sources that already exist in the target under the same name and differ are collected,
	 * together with their fields whose names are already taken.
	 */
	private Vector[] findUserDataSourceConflicts(JetUUniverse sUnv, JetUUniverse cUnv, String s, String c)
	{
		JetUDBTreeNode fld=null;

		Vector[] ret=new Vector[2];
		ret[0]=filterChangedQueriables(sUnv,cUnv.getDatabase(s).getDataSources(),c);
		ret[1]=new Vector(1);

		if(ret[0]==null)
			return ret;

		int len=ret[0]==null ? 0:ret[0].size();
		int fLen=0;
		Vector vec=null;
		JetUDatabase db=sUnv.getDatabase(c);

		for(int inx=0;inx<len;inx++)
		{
			vec=((JetUUserDataSource)ret[0].elementAt(inx)).getFields();
			fLen=vec==null ? 0:vec.size();

			for(int j=0;j<fLen;j++)
			{
				fld=(JetUUDSField)vec.elementAt(j);
				if(db.getResourceByName(fld.getResourceName())!=null)
					ret[1].addElement(fld);
			}
		}
		return ret;
	}

	/**
	 * Any hierarchical data source whose name exists in the target counts, without comparing
	 * contents. Its fields, its where formulas and the fields of its nested tables, at any depth,
	 * are collected when their names already exist in database c.
	 */
	private Vector[] findHierDataSourceConflicts(JetUUniverse sUnv, JetUUniverse cUnv, String s, String c)
	{
		Vector[] ret=new Vector[2];
		ret[0]=new Vector(1);
		ret[1]=new Vector(1);

		Vector flds=cUnv.getDatabase(s).getHierDataSources();
		JetUDatabase db=sUnv.getDatabase(c);
		for (int i=0;i<flds.size();i++) {
			JetUHierDataSource fld=(JetUHierDataSource)flds.elementAt(i);
			if (db.getHierDataSourceByResourceName(((JetUDBTreeNode)fld).getResourceName())!=null) ret[0].addElement(fld);
			Vector fis=((JetUHDSTable)fld).getFields();
			for (int j=0;j<fis.size();j++) {
				JetUHDSField fi=(JetUHDSField)fis.elementAt(j);
				if (db.getResourceByName(fi.getResourceName())!=null) ret[1].addElement(fi);
			}
			Vector whs=fld.getWhereFormulas();
			int whLen=whs==null?0:whs.size();
			for (int j=0;j<whLen;j++) {
				JetUWhereFormula wh=(JetUWhereFormula)whs.elementAt(j);
				if (db.getResourceByName(wh.getResourceName())!=null) ret[1].addElement(wh);
			}
			Vector tables=((JetUHDSTable)fld).getTables();
			for (int j=0;j<tables.size();j++) {
				collectHdsFields(ret,db,(JetUHDSTable)tables.elementAt(j));
			}
		}
		return ret;
	}

	public Hashtable getRenamedFlds()
	{
		return renamedFlds;
	}

	/**
	 * Looks at table fields only when the target database has a connection. A table name already
	 * used in the target counts when it is not a table or view there, or when the two differ. Each
	 * field counts on its own when its name resolves in the target to something that is not a
	 * field, or to a field that differs by equal.
	 */
	private Vector[] findTableConflicts(JetUUniverse sUnv, JetUUniverse cUnv,String s, String c)
	{
		JDebug.INFO("");
		JDebug.INFO("* Checking table fields...");

		JetUConnection dscon=cUnv.getDatabase(s).getConnection();

		Vector[] ret=new Vector[]{new Vector(1),new Vector(1)};

		if(dscon==null)
			return ret;
		
		JetUDatabase db=sUnv.getDatabase(c);
		JetUConnection tcon=db.getConnection();

		JetUTableView sTab=null,tab=null;
		Vector tabs=dscon.getTableViews();
		int tLen=tabs==null ? 0:tabs.size();
		 
		JDebug.INFO(" Tables..."+tLen);

		for(int inx=0;inx<tLen;inx++)
		{
			sTab=(JetUTableView)tabs.elementAt(inx);
			String name=((JetUDBTreeNode)sTab).getResourceName();
			JDebug.INFO("  "+name);
			if(tcon!=null)
			{
				if(tcon.isNameExist(name))
				{
					tab=tcon.GetTableOrViewByResourceName(name);
					if(tab==null || !equal(sTab,tab))
						ret[0].addElement(sTab);
				}
				Vector flds=sTab.getFields();
				int fLen=flds==null ? 0:flds.size();
				
				JDebug.INFO("   Fields..."+fLen);
		
				for(int j=0;j<fLen;j++)
				{
					JetUField fld=(JetUField)flds.elementAt(j);
					name=((JetUDBTreeNode)fld).getResourceName();
					JetUResourceEntity f=db.getResourceByName(null,name);
					if(f!=null  && (!((Object)f instanceof JetUField) || !equal(fld,(JetUField)(Object)f)))
					{
						JDebug.INFO("     "+name+"...invalid");
						ret[1].addElement(fld);
					}
					else
					{
						JDebug.INFO("     "+name+"...valid");
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Merges the default database of sysUnv into that of curUnv without any dialog, then saves
	 * curUnv. Objects missing from the target are added. topPriority true keeps existing
	 * same-named objects, while false replaces those that differ by equal with copies of the
	 * source. Returns false when saving fails.
	 */
	public boolean autoImport(JetUUniverse sysUnv, JetUUniverse curUnv, boolean topPriority)
	{
		JDebug.INFO("");
		JDebug.INFO("* doImport...");
		JDebug.INFO(" tUnv..."+curUnv);
		
		JetUDatabase db=curUnv.getDatabase();
		JetUConnection cnt=db.getConnection();

		JetUDatabase sDb=sysUnv.getDatabase();
		JetUConnection tempCnt=sDb.getConnection();
		// A target without a connection gets one copied from the source, so tables, procedures and
		// file queries have somewhere to go.
		if(cnt==null && tempCnt!=null)
		{
			cnt=tempCnt.createNew();
			db.addConnection(cnt);
		}

		if(tempCnt!=null)
		{
			//tables
			copyTables(tempCnt,cnt,tempCnt.getTables());
			copyTables(tempCnt,cnt,tempCnt.getViews());

			//procedures
			Vector objs=tempCnt.getProcedures();
			JetUProcedure rPe=null;

			int tLen=objs==null ? 0:objs.size();
	
			JetUProcedure pe=null;
			for(int inx=0;inx<tLen;inx++)
			{
				rPe=(JetUProcedure)objs.elementAt(inx);
				pe=cnt.getProcedureByResourceName(((JetUDBTreeNode)rPe).getResourceName());
				if(pe==null)
				{
					pe=rPe.cloneEntity();
					cnt.addProcedure(pe);
				}
				else if(!topPriority && !equal(rPe,pe))
				{
					// The old procedure is removed by name, a clone is added, and the clone is
					// given the source name after it is added; the other categories below follow
					// the same order.
					cnt.removeProcedure(((JetUDBTreeNode)rPe).getResourceName());
					pe=rPe.cloneEntity();
					cnt.addProcedure(pe);
					pe.setResourceName(((JetUDBTreeNode)rPe).getResourceName());
				}
			}

			//file query
			objs=tempCnt.getFileQueries();
	
			tLen=objs==null ? 0:objs.size();
			JDebug.INFO(" number of sql files..."+tLen);
	
			JetUFileQuery rQry=null;
			JetUFileQuery qry=null;
			for(int inx=0;inx<tLen;inx++)
			{
				rQry=(JetUFileQuery)objs.elementAt(inx);
				qry=cnt.GetFileQueryByResourceName(((JetUDBTreeNode)rQry).getResourceName());
	
				JDebug.INFO("  "+((JetUDBTreeNode)rQry).getResourceName());
	
				if(qry==null)
				{
					rQry=rQry.getCopy();
					cnt.addFileQueryAfterInit(rQry);
				}
				else if(!topPriority && !equal(rQry,qry))
				{
					cnt.removeFileQUery(((JetUDBTreeNode)rQry).getResourceName());
					JetUFileQuery copy=rQry.getCopy();
					cnt.addFileQueryAfterInit(copy);
					((JetUDBTreeNode)copy).setResourceName(((JetUDBTreeNode)rQry).getResourceName());
				}
	
			}
		}

		//user defined data source
		Vector objs=sDb.getDataSources();
		int tLen=objs==null ? 0:objs.size();
		JDebug.INFO(" number of user defined data source..."+tLen);
		if(tLen>0)
		{
			JetUUserDataSource rUdsrc=null;
			JetUUserDataSource udsrc=null;
			for(int inx=0;inx<tLen;inx++)
			{
				rUdsrc=(JetUUserDataSource)objs.elementAt(inx);
				udsrc=db.getDataSourceByResourceName(((JetUDBTreeNode)rUdsrc).getResourceName());
	
				JDebug.INFO("  "+((JetUDBTreeNode)rUdsrc).getResourceName());
	
				if(udsrc==null)
				{
					udsrc=rUdsrc.cloneEntity();
					db.addDataSourceAfterInit(udsrc);
				}
				else if(!topPriority && !equal(rUdsrc,udsrc))
				{
					db.removeDataSource(((JetUDBTreeNode)rUdsrc).getResourceName());
					udsrc=rUdsrc.cloneEntity();
					db.addDataSourceAfterInit(udsrc);
					((JetUDBTreeNode)udsrc).setResourceName(((JetUDBTreeNode)rUdsrc).getResourceName());
				}
			}
		}
		//hierarchical data source
		objs=sDb.getHierDataSources();
		tLen=objs.size();
		JDebug.INFO(" number of hierarchical data source..."+tLen);
		if(tLen>0)
		{
			JetUHierDataSource rUdsrc=null;
			JetUHierDataSource udsrc=null;
			for(int inx=0;inx<tLen;inx++)
			{
				rUdsrc=(JetUHierDataSource)objs.elementAt(inx);
				udsrc=db.getHierDataSourceByResourceName(((JetUDBTreeNode)rUdsrc).getResourceName());
	
				JDebug.INFO("  "+((JetUDBTreeNode)rUdsrc).getResourceName());
	
				if(udsrc==null)
				{
					udsrc=rUdsrc.cloneHDS();
					db.addHierDataSourceAfterInit(udsrc);
				}
				else if(!topPriority && !equal(rUdsrc,udsrc))
				{
					db.removeHierDataSource(((JetUDBTreeNode)rUdsrc).getResourceName());
					udsrc=rUdsrc.cloneHDS();
					db.addHierDataSourceAfterInit(udsrc);
					((JetUDBTreeNode)udsrc).setResourceName(((JetUDBTreeNode)rUdsrc).getResourceName());
				}
			}
		}

		//parameters
		objs=sDb.getParameters();
		JetUParameter rPara=null;
		JetUParameter para=null;

		tLen=objs==null ? 0:objs.size();
		JDebug.INFO(" number of parameters..."+tLen);

		if(tLen>0)
		{
			for(int inx=0;inx<tLen;inx++)
			{
				rPara=(JetUParameter)objs.elementAt(inx);
				para=db.getParameterByResourceName(((JetUDBTreeNode)rPara).getResourceName());
	
				JDebug.INFO("  "+((JetUDBTreeNode)rPara).getResourceName());
	
				if(para==null)
				{
					para=rPara.createNew();
					db.addParameter(para);
				}
				else if(!topPriority && !equal(rPara,para))
				{
					// The existing parameter is fetched again by name for removal, then replaced
					// by a new one carrying the source name.
					JetUParameter p=db.getParameterByResourceName(((JetUDBTreeNode)rPara).getResourceName());
					db.removeParameter(p);
					para=rPara.createNew();
					db.addParameter(para);
					para.setResourceName(((JetUDBTreeNode)rPara).getResourceName());
				}
			}
		}

		objs=sDb.getFormulas();
		JetUFormula rForm=null;
		JetUFormula form=null;

		tLen=objs==null ? 0:objs.size();
		JDebug.INFO(" number of formulas..."+tLen);

		if(tLen>0)
		{
			for(int inx=0;inx<tLen;inx++)
			{
				rForm=(JetUFormula)objs.elementAt(inx);
				form=db.getFormulaByResourceName(((JetUDBTreeNode)rForm).getResourceName());
	
				JDebug.INFO("  "+((JetUDBTreeNode)rForm).getResourceName());
	
				if(form==null)
				{
					form=rForm.createNew();
					db.addFormula(form);
				}
				else if(!topPriority && !equal(rForm,form))
				{
					db.removeFormula(db.getFormulaByResourceName(((JetUDBTreeNode)rForm).getResourceName()));
					form=rForm.createNew();
					db.addFormula(form);
					form.setResourceName(((JetUDBTreeNode)rForm).getResourceName());
				}
			}
		}

		objs=sDb.getSummaries();
		JetUSummary rSum=null;
		JetUSummary sum=null;

		tLen=objs==null ? 0:objs.size();
		JDebug.INFO(" number of summaries..."+tLen);

		if(tLen>0)
		{
			for(int inx=0;inx<tLen;inx++)
			{
				rSum=(JetUSummary)objs.elementAt(inx);
				sum=db.getSummaryByResourceName(((JetUDBTreeNode)rSum).getResourceName());
	
				JDebug.INFO("  "+((JetUDBTreeNode)rSum).getResourceName());
	
				if(sum==null)
				{
					JDebug.INFO("   add.");		
					db.addSummary((JetUSummary)rSum.createNew());
				}
				else if(!topPriority && !equal(rSum,sum))
				{
					db.removeFormula(db.getSummaryByResourceName(((JetUDBTreeNode)rSum).getResourceName()));
					sum=(JetUSummary)rSum.createNew();
					db.addSummary(sum);
					sum.setResourceName(((JetUDBTreeNode)rSum).getResourceName());
				}
			}
		}

		// Marks the target database for Java regeneration before its queries are rebuilt.
		db.setNeedGenerateJava(true);

		objs=sDb.getQueries();
		JetUQuery rQry=null;
		JetUQuery qry=null;

		tLen=objs==null ? 0:objs.size();
		JDebug.INFO(" number of queries..."+tLen);

		if(tLen>0)
		{
			for(int inx=0;inx<tLen;inx++)
			{
				rQry=(JetUQuery)objs.elementAt(inx);
				qry=db.GetQueryByResourceName(((JetUDBTreeNode)rQry).getResourceName());
	
				JDebug.INFO("  "+((JetUDBTreeNode)rQry).getResourceName());
	
				if(qry==null)
				{
					// New queries are rebuilt from a copy of the source psql query bound to
					// curUnv, and addQuery creates the query object from it.
					RptPsqlQuery psqlQuery=(rQry.getPsqlQuery()).getCopy();
					psqlQuery.setUniverse(curUnv);
					JetUQuery newQry=db.addQuery(((JetUDBTreeNode)rQry).getResourceName(),psqlQuery);
					JDebug.INFO("  new query..."+newQry);
	
					Vector vec=newQry.getFields();
					int len=vec==null ? 0:vec.size();
					JDebug.INFO("  number of fields in new query..."+len);
					for(int ij=0;ij<len;ij++)
					{
						JetUQueryField qfld=(JetUQueryField)vec.elementAt(ij);
						JDebug.INFO("  qryfld..."+qfld);
					}
				}
				else if(!topPriority && !equal(rQry,qry))
				{				
					db.removeQuery(((JetUDBTreeNode)rQry).getResourceName());
					RptPsqlQuery psqlQuery=(rQry.getPsqlQuery()).getCopy();
					psqlQuery.setUniverse(curUnv);
					db.addQuery(((JetUDBTreeNode)rQry).getResourceName(),psqlQuery);
				}
			}
		}
		
		objs=sDb.getWherePortions();
		JetUWherePortion rWhParm=null;
		JetUWherePortion whereParm=null;

		tLen=objs==null ? 0:objs.size();
		JDebug.INFO(" number of where portions..."+tLen);

		if(tLen>0)
		{
			for(int inx=0;inx<tLen;inx++)
			{
				rWhParm=(JetUWherePortion)objs.elementAt(inx);
				whereParm=db.getWherePortionByResourceName(((JetUDBTreeNode)rWhParm).getResourceName());
	
				JDebug.INFO("  "+((JetUDBTreeNode)rWhParm).getResourceName());
	
				if(whereParm==null)
				{
					db.addWherePortion(rWhParm.cloneEntity());
				}
				else if(!topPriority && !equal(rWhParm,whereParm))
				{
					db.removeWherePortion(((JetUDBTreeNode)rWhParm).getResourceName());
					whereParm=rWhParm.cloneEntity();
					db.addWherePortion(whereParm);
					((JetUDBTreeNode)whereParm).setResourceName(((JetUDBTreeNode)rWhParm).getResourceName());
				}
			}
		}

		// curUnv is made the current universe before it is saved; either save exception is logged
		// and reported as false.
		JetUUniverse.setUniverse(curUnv);
		
		try
		{
			curUnv.Save();
		}
		catch(FMLFileException e1)
		{		
			JDebug.INFO("Save failed. \n" + e1.getMessage());
			return false;
		}
		catch(WriteFailureException rwf)
		{
			JDebug.INFO("Save failed. \n" + rwf.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Files one name according to what it resolves to in db: summary, formula, parameter or field,
	 * tested in that order, with the first match winning. A field is filed with its table in the
	 * TABFLD table. Names that resolve to nothing, or to another kind of object, are ignored.
	 */
	private void addMappingFieldRef(JetUDatabase db, String s, Object[] ret)
	{
		JDebug.INFO("   * adding mapping field to ret array..."+s);
		JetUResourceEntity ent=db.getResourceByName(s);

		if(ent!=null)
		{
			if((Object)ent instanceof JetUSummary)
			{
				JDebug.INFO("summary");
				addRef(ent,ret,SUMMARY);
				return;
			}
			else if((Object)ent instanceof JetUFormula)
			{
				JDebug.INFO("formula");
				addRef(ent,ret,FORMULA);
				return;
			}
			else if(ent instanceof JetUParameter)
			{
				JDebug.INFO("parameter");
				addRef(ent,ret,PARAM);
				return;
			}
			else if((Object)ent instanceof JetUField)
			{
				JDebug.INFO("field");
				addFieldRef((JetUField)(Object)ent,ret);
				return;
			}
		}
	}

	/**
	 * Groups fields by their table in the TABFLD Hashtable, creating the Hashtable and each
	 * table's Vector on first use. Adding x and y of table A and z of table B gives {A=[x, y],
	 * B=[z]}; adding x again changes nothing.
	 */
	private void addFieldRef(JetUField fld,Object[] ret)
	{
		JDebug.INFO("    * adding JetUField..."+((JetUDBTreeNode)fld).getResourceName());

		if(ret[TABFLD]==null)
			ret[TABFLD]=new Hashtable(1);

		Vector vec=null;

		Hashtable tabs=(Hashtable)ret[TABFLD];
		JetUTableView tab=fld.getTable();

		if(tabs.containsKey(tab))
			vec=(Vector)tabs.get(tab);

		if(vec==null)
		{
			vec=new Vector(1);
			tabs.put(tab,vec);
		}
		if(!vec.contains(fld))
			vec.addElement(fld);
	}

	/**
	 * Same check as IsNameValid, with the reason text thrown away.
	 */
	public boolean dsNameValid(String s)
	{
		StringBuffer sb=new StringBuffer();
		return IsNameValid(s,sb);
	}

	/**
	 * Fills one array for all databases. Each name is tried against every database, and whatever
	 * resolves goes into the same ret, so the result can mix objects from different databases.
	 */
	public Object[] getAllReffedDataObjs(JetUUniverse universe, Vector dss, Vector mappingFields, Vector wherePortions)
	{
		JetUDatabase db=null;
		Object[] ret=new Object[ARRAYSIZE];
		
		Vector dbs=universe.getAllDatabases();
		
		for(int inx=0;inx<dbs.size();inx++)
		{
			db=(JetUDatabase)dbs.elementAt(inx);
			//where portions first, since they refer to queries and mapping fields
			addWherePortionRefs(db,wherePortions,ret);
			
			addDatabaseRefs(db, dss,ret);

			addMappingFieldRefs(db,mappingFields,ret);
		}
		return ret;
	}

	/********************************************************************************
	Collects per database the objects refed by the given queriables and mapping fields.
	*/
	public Object[][] getAllReffedDataObjs(JetUUniverse universe, Hashtable dsByDb, Hashtable flds2Db)
	{
		Vector ds=null;
		Vector flds2=null;
		
		JetUDatabase db=null;
		// One row per database key of dsByDb, filled in the key enumeration order; generateNewUnv
		// needs the names in that same order. A database absent from flds2Db gets a null field
		// list, which adds no mapping fields but still runs the summary and formula expansion.
		Object[][] ret=new Object[dsByDb.size()][ARRAYSIZE];
		
		int ind=0;
		for(Enumeration dbEn=dsByDb.keys();dbEn.hasMoreElements();)
		{
			String dbName=(String)dbEn.nextElement();
			db=universe.getDatabase(dbName);
			ds=(Vector)dsByDb.get(dbName);
			
			addDatabaseRefs(db, ds, ret[ind]);
			
			flds2=(Vector)flds2Db.get(dbName);
			addMappingFieldRefs(db,flds2,ret[ind]);
			
			ind++;
		}
		return ret;
	}

	//collects the objects referred by those already in ref, for all databases.
	public void getAllReffedDataObjs(JetUUniverse universe, Object[] ref)
	{
		Vector dbs=universe.getAllDatabases();
		
		for(int inx=0;inx<dbs.size();inx++)
		{
			JetUDatabase db=(JetUDatabase)dbs.elementAt(inx);
			addWherePortionDependencies(db,ref);
			addFileQueryRefs(db,ref);
			addUserDataSourceObjects(db,ref);
			addHierDataSourceObjects(db,ref);
			addQueryRefs(db,ref);
			addSummaryObjects(db,ref);
			addFormulaRefs(db,ref);
			collectRemainingRefs(db, ref);
		}
	}

	/**
	 * Puts every formula in ret[FORMULA] into a fresh RptFormulaContainer and parses them. A parse
	 * error or a formula cycle is only logged, and whatever the container reports afterwards is
	 * still used. The container's formula names, referenced parameters and referenced database
	 * fields are then resolved in db and filed.
	 */
	private void addFormulaRefs(JetUDatabase db,Object[] ret)
	{
		RptFormulaContainer container=null;	
				
		Vector formulas=(Vector)ret[FORMULA];
		container=new RptFormulaContainer(db.getUniverse(),null);
		JetUResourceEntity form=null;

		int len=formulas==null ? 0:formulas.size();
		
		JDebug.INFO(" * Adding formula ref objects");
		JDebug.INFO("   number of formulas..."+len);
		JDebug.INFO("   formulas before parse:");
		for(int inx=0;inx<len;inx++)
		{
			form=(JetUResourceEntity)formulas.elementAt(inx);
			JDebug.INFO("    "+((JetUDBTreeNode)form).getResourceName());
			container.putFormula(((JetUDBTreeNode)form).getResourceName(),(JetUFormulaInterface)(Object)form);
		}

		Vector names=null;
		try
		{
			container.parseFormulas(true);
		}
		catch(ParseFormulaFailedException ex)
		{
			JDebug.WARNING(ex);
		}
		catch(FormulaRingException ex)
		{
			JDebug.WARNING(ex);
		}

		names=container.getFormulas();
		int count=names.size();
		JetUFormulaInterface formula=null;
		String name=null;		

		// Each formula name the container lists is resolved in db and added unless it is a where
		// formula.
		for(int inx=0;inx<count;inx++)
		{
			name=(String)names.elementAt(inx);
			formula=(JetUFormulaInterface)(Object)db.getResourceByName(name);

			JDebug.INFO("   adding formula..."+name);

			if(formula!=null && !((Object)formula instanceof JetUWhereFormula))
				addRef(formula,ret,FORMULA);				
		}

		// Where formulas were in the slot only to be parsed. They are removed walking backwards so
		// that removals do not shift unvisited entries. Only the first len entries can be where
		// formulas, because the loop above skips them.
		for(int inx=len-1;inx>=0;inx--)
		{
			form=(JetUResourceEntity)formulas.elementAt(inx);
			if((Object)form instanceof JetUWhereFormula)
				formulas.removeElement(form);
		}
		
		//parameters referred by the formulas
		JetUResourceEntity fld=null;
		names=container.getRefParameterNames();
		len=names==null ? 0:names.size();

		JDebug.INFO("   number of ref parameters..."+len);
		
		if(len>0)
		{
			for(int inx=0;inx<len;inx++)
			{
				fld=db.getResourceByName((String)names.elementAt(inx));
	
				if(fld!=null && fld instanceof JetUParameter)
				{	
					JDebug.INFO("   add paramter..."+fld.getResourceName());
					addRef(fld,ret,PARAM);	
				}			
			}
		}

		names=container.getRefDbFldsNameOnly();
		len=names==null ? 0:names.size();
		String n=null;

		JDebug.INFO("   number of ref table fields..."+len);

		if(names!=null)
		{
			for(int inx=0;inx<len;inx++)
			{
				n=(String)names.elementAt(inx);
				fld=db.getResourceByName(n);
	
				JDebug.INFO("    entity name="+n);
				JDebug.INFO("    entity ="+fld);
	
				// A referenced query field stands for the table field it refers to, so that table
				// field is filed instead.
				if(fld!=null)
					{
					if((Object)fld instanceof JetUField)				
						addFieldRef((JetUField)(Object)fld,ret);
					else if((Object)fld instanceof JetUFldQueryField)
					{
						JetUField f=((JetUFldQueryField)(Object)fld).getRefField();
						JDebug.INFO("    ref table field..."+f);
						if(f!=null)
							addFieldRef(f,ret);
					}
				}	
			}
		}
	}

	/**
	 * Expands each file query in ret[SQLFILE] with its parameters. Those are appended to
	 * ret[PARAM] only, so the fixed count covers the whole list.
	 */
	private void addFileQueryRefs(JetUDatabase db,Object[] ret)
	{
		int len=0;
		Vector flds=(Vector)ret[SQLFILE];
		if(flds!=null)
			len=flds.size();

		JDebug.INFO(" * Adding file query ref objects");
		JDebug.INFO("   number of file queries..."+len);
		
		for(int inx=0;inx<len;inx++)
		{
			JetUFileQuery fld=(JetUFileQuery)flds.elementAt(inx);
			addFileQueryObjects(db,fld,ret);
		}	
	}

	private Vector findQueryConflicts(JetUUniverse sUnv,JetUUniverse cUnv,String s,String c)
	{
		return filterChangedQueriables(sUnv,cUnv.getDatabase(s).getQueries(),c);
	}

	//collect the file queries that are missing or different in the target database
	private Vector filterChangedFileQueries(JetUUniverse sysUnv, Vector fqs, String dbName)
	{
		Vector vec=new Vector(1);

		JetUFileQuery f=null;

		int qLen=fqs==null ? 0:fqs.size();
		JetUDBTreeNode q=null;
		String name=null;		
		
		JetUDatabase db=sysUnv.getDatabase(dbName);
		db.getConnection();
		
		for(int inx=0;inx<qLen;inx++)
		{
			f=(JetUFileQuery)fqs.elementAt(inx);
			name=((JetUDBTreeNode)f).getResourceName();
			JDebug.INFO("  "+name);
			q=(JetUDBTreeNode)db.getQueriableByResourceName(name);
			
			if(q==null || !(q instanceof JetUFileQuery) || q instanceof JetUFileQuery && !equal((JetUFileQuery)q,f))
				vec.addElement(f);			
		}
		return vec;
	}

	private Vector findSummaryConflicts(JetUUniverse sUnv, JetUUniverse cUnv,String s, String c)
	{
		return filterDifferentEntities(sUnv, cUnv.getDatabase(s).getSummaries(),c);
	}

	/**
	 * Depth-first over nested tables: each table's fields whose names already exist in db go into
	 * ret[1], then each child table is visited.
	 */
	private void collectHdsFields(Vector[] ret,JetUDatabase db,JetUHDSTable table) {
		Vector fis=table.getFields();
		for (int i=0;i<fis.size();i++) {
			JetUHDSField fi=(JetUHDSField)fis.elementAt(i);
			if (db.getResourceByName(fi.getResourceName())!=null) ret[1].addElement(fi);
		}
		Vector tabs=table.getTables();
		for (int j=0;j<tabs.size();j++) {
			collectHdsFields(ret,db,(JetUHDSTable)tabs.elementAt(j));
		}
	}

	/**
	 * Same pattern as findFileQueryConflicts, for procedures. It collects changed or missing
	 * procedures and their fields whose names exist in database c, then prunes the list to
	 * procedures whose names the target connection already has.
	 */
	private Vector[] findProcedureConflicts(JetUUniverse sUnv, JetUUniverse cUnv, String s, String c)
	{
		JetUDBTreeNode fld=null;
		JetUConnection scnt=cUnv.getDatabase(s).getConnection();

		Vector[] ret={new Vector(1)/*procedures*/,new Vector(1)/*fields*/};
		if(scnt==null)
			return ret;

		ret[0]=filterChangedProcedures(sUnv,scnt.getProcedures(),c);
		ret[1]=new Vector(1);//procedure fields

		if(ret[0]==null)
			return ret;

		int len=ret[0]==null ? 0:ret[0].size();
		int fLen=0;
		Vector vec=null;
		JetUDatabase db=sUnv.getDatabase(c);

		for(int inx=0;inx<len;inx++)
		{
			vec=((JetUProcedure)ret[0].elementAt(inx)).getFields();
			fLen=vec==null ? 0:vec.size();

			for(int j=0;j<fLen;j++)
			{
				fld=(JetUProcField)vec.elementAt(j);
				if(db.getResourceByName(fld.getResourceName())!=null)
					ret[1].addElement(fld);
			}
		}

		JetUConnection cCnt=sUnv.getDatabase(c).getConnection();
		JetUProcedure Procedure=null;

		for(int inx=len-1;inx>=0;inx--)
		{
			Procedure=(JetUProcedure)ret[0].elementAt(inx);

			if(!cCnt.isQueryNameExist(Procedure.getResourceName()))
				ret[0].removeElement(Procedure);
		}
		return ret;
	}

	/**
	 * Creating an instance clears every static rename, replace and skip table, so results left by
	 * an earlier import are gone once a new UnvImpUtil is made.
	 */
	public UnvImpUtil(Frame frame)
	{
		parentFrame=frame;
		renamedFlds=null;
		renamedQries=null;
		renamedDss=null;
		replacedFlds=null;
		replacedQries=null;
		skipedFlds=null;
		skipedQries=null;
	}

	public UnvImpUtil()
	{
		this((Frame)null);
	}

	//collect the procedures that are missing or different in the target database
	private Vector filterChangedProcedures(JetUUniverse sysUnv, Vector procedures, String dbName)
	{
		Vector vec=new Vector(1);

		JetUProcedure f=null;

		int qLen=procedures==null ? 0:procedures.size();
		JetUDBTreeNode q=null;
		String name=null;		
		
		JetUDatabase db=sysUnv.getDatabase(dbName);
		db.getConnection();
		
		for(int inx=0;inx<qLen;inx++)
		{
			f=(JetUProcedure)procedures.elementAt(inx);
			name=((JetUDBTreeNode)f).getResourceName();
			JDebug.INFO("  "+name);
			q=(JetUDBTreeNode)db.getQueriableByResourceName(name);
			
			if(q==null || !(q instanceof JetUProcedure) || q instanceof JetUProcedure && !equal((JetUProcedure)q,f))
				vec.addElement(f);			
		}
		return vec;
	}

	/*******************************************************************************************
	Checks the database s of sUnv against cUnv, lets the user fix the conflicts,
	and returns whether the database should be imported by doImport.
	*/
	public boolean checkImpAndFix(Frame f, JetUUniverse sUnv, JetUUniverse cUnv, String s)
	{
		JDebug.INFO("");
		JDebug.INFO("* checkImpAndFix()...");

		JetUConnection scnt=sUnv.getDatabase(s).getConnection();
		JetUConnection cnCnt=cUnv.getDatabase(s).getConnection();
		String c=s;
		// When both databases have connections that do not reach the same database, the user
		// chooses. An answer of 3 cancels, 0 imports under a new name, and any other answer
		// compares against a target database that connects to the same place.
		if(scnt!=null && cnCnt!=null && !scnt.cnntToSameDB(cnCnt))
		{
			int res=MsgBox.promptWarning(parentFrame,JResource.getMessage("CHECK_IMP_AND_FIX_1"),3);
			if(res==3)
				return false;
			else if(res==0)
			{
				currentUniverse=cUnv;
				// The suggested name is the source name with 0 appended, so Sales gives Sales0;
				// the unnamed or Default database gives Default0.
				String defaultdbName=(s.equals("")||s.equalsIgnoreCase("Default"))?"Default"+'0':s+'0';
				InputNameDialog dlg=new InputNameDialog(f,JResource.getLabel("CAT_ADDDS_TITLE"),JResource.getMessage("CAT_ADDDS_INPUTNAME"),defaultdbName);
				dlg.InitControls(this);
				dlg.setOwner(this);
				((JEditorDialog)dlg).center();
				((JEditorDialog)dlg).show();
				// A null name means the dialog was cancelled. Otherwise the rename is recorded in
				// renamedDss and the database is copied under the new name here, so the method
				// returns false and importDatabases does not also call doImport.
				String dbName=dlg.getName();
				if(dbName!=null)
				{
					if(renamedDss==null)
						renamedDss=new Hashtable();
					renamedDss.put(s,dbName);
					if(promptImportDatabase(f, cUnv, sUnv, s))
					{
						sUnv.copyDatabase(cUnv, s, dbName);
						importChanged=true;
					}
				}
				else
					importChanged=false;
				return false;
			}
			else//No need fix
			{
				Vector allDbs=cUnv.getAllDatabases();
				JetUDatabase db=null;
				JetUConnection cnt=null;
				String dbName=s;
				boolean needReport=false;
				// Searches the other target databases for one whose connection reaches the same
				// database as the source. When the user accepts it with 0, conflicts are checked
				// against that database; otherwise against s. After the break, db still points at
				// the match.
				for(int i=0;i<allDbs.size();i++)
				{
					db=(JetUDatabase)allDbs.elementAt(i);
					if(((JetUDBTreeNode)db).getResourceName().equals(s))continue;
					cnt=db.getConnection();
					if(scnt.cnntToSameDB(cnt))
					{
						needReport=true;
						break;
					}
				}
				if(needReport)
				{
					res=MsgBox.promptWarning(parentFrame,JResource.getMessage("CHECK_IMP_AND_FIX_2"),1);
					if(res==0)
						dbName=((JetUDBTreeNode)db).getResourceName();
					else
						dbName=s;
				}
				c=dbName;
			}
		}
		// The finders take the target universe first, so every category reads objects from
		// database s of sUnv and checks them against database c of cUnv.
		Object[] ret=new Object[ARRAYSIZE];
		ret[TABFLD]=findTableConflicts(cUnv,sUnv,s,c);
		ret[PROCEDURE]=findProcedureConflicts(cUnv,sUnv,s,c);
		ret[SQLFILE]=findFileQueryConflicts(cUnv,sUnv,s,c);
		ret[USERDS]=findUserDataSourceConflicts(cUnv,sUnv,s,c);
		ret[HIERDS]=findHierDataSourceConflicts(cUnv,sUnv,s,c);
		ret[PARAM]=findParameterConflicts(cUnv,sUnv,s,c);

		ret[FORMULA]=findFormulaConflicts(cUnv,sUnv,s,c);
		ret[SUMMARY]=findSummaryConflicts(cUnv,sUnv,s,c);

		ret[QUERY]=findQueryConflicts(cUnv,sUnv,s,c);

		ret[WHEREPORTION]=findWherePortionConflicts(cUnv,sUnv,s,c);
		// A single non-empty category is enough to skip the direct question and open the fixer
		// dialog.
		boolean needReport=true;
		for(int i=TABFLD;i<ARRAYSIZE;i++)
		{
			if(i==TABFLD || i==PROCEDURE || i==SQLFILE || i==USERDS || i==HIERDS)
			{
				// A category in this group counts as invalid when either vector, the conflicting
				// resources or their fields, holds something.
				if(((Vector[])ret[i])[0]!=null && ((Vector[])ret[i])[0].size()>0 || ((Vector[])ret[i])[1]!=null && ((Vector[])ret[i])[1].size()>0)
				{
					JDebug.INFO(" Has invalid object in ..."+i);
					needReport=false;
					break;
				}
			}
			else
			{
				if(ret[i]!=null && ((Vector)ret[i]).size()>0)
				{
					JDebug.INFO(" Has invalid object in ..."+i);
					needReport=false;
					break;
				}
			}
		}
		if(needReport)
		{		
			int res=MsgBox.promptWarning(parentFrame,JResource.getMessage("RPT_SAVETO_MERGE_CAT"),3);
			if(res==1)
				return true;
			else if(res==3)
				return false;
		}
			
		// On OK the dialog's renamed, replaced and skipped tables are stored in the static fields,
		// where doImport reads the replaced ones.
		UnvImpFixerDlg dlg=new UnvImpFixerDlg(f,sUnv,cUnv,ret,s);
		if(dlg.ok)
		{
			renamedFlds=dlg.getRenamedMappingFlds();
			renamedQries=dlg.getRenamedQueries();
			replacedFlds=dlg.getReplacedMappingFlds();
			replacedQries=dlg.getReplacedQueries();
			skipedFlds=dlg.getSkipedMappingFlds();
			skipedQries=dlg.getSkipedQueries();
		}			

		return dlg.ok;
	}

	//copies the objects of the database name from sysUnv into curUnv, replacing those chosen in the fixer dialog
	public boolean doImport(JetUUniverse sysUnv, JetUUniverse curUnv, String name)
	{
		JDebug.INFO("");
		JDebug.INFO("* doImport...");
		JDebug.INFO(" tUnv..."+curUnv);

		// Objects missing from the target are added. An existing one is replaced only when its
		// upper-cased name is in replacedQries (for procedures, file queries, data sources and
		// queries) or in replacedFlds (for parameters, formulas and summaries). Where portions are
		// only ever added, and the method returns true once it completes.
		JetUDatabase db=curUnv.getDatabase(name);
		JetUConnection cnt=db.getConnection();
		
		JetUDatabase sDb=sysUnv.getDatabase(name);
		JetUConnection tempCnt=sDb.getConnection();
		if(cnt==null && tempCnt!=null)
		{
			cnt=tempCnt.createNew();
			db.addConnection(cnt);
		}

		if(tempCnt!=null)
		{
			//tables
			copyTables(tempCnt,cnt,tempCnt.getTables());
			copyTables(tempCnt,cnt,tempCnt.getViews());

			//procedures
			Vector objs=tempCnt.getProcedures();
			JetUProcedure rPe=null;

			int tLen=objs==null ? 0:objs.size();
	
			JetUProcedure pe=null;
			for(int inx=0;inx<tLen;inx++)
			{
				rPe=(JetUProcedure)objs.elementAt(inx);
				if(cnt.getProcedureByResourceName(((JetUDBTreeNode)rPe).getResourceName())==null)
					cnt.addProcedure(rPe.cloneEntity());
				else if(replacedQries!=null && replacedQries.get(((JetUDBTreeNode)rPe).getResourceName().toUpperCase())!=null)
				{
					cnt.removeProcedure(((JetUDBTreeNode)rPe).getResourceName());
					pe=rPe.cloneEntity();
					cnt.addProcedure(pe);
					pe.setResourceName(((JetUDBTreeNode)rPe).getResourceName());
				}
			}

			//file query
			objs=tempCnt.getFileQueries();
	
			tLen=objs==null ? 0:objs.size();
			JDebug.INFO(" number of sql files..."+tLen);
	
			JetUFileQuery rQry=null;
			for(int inx=0;inx<tLen;inx++)
			{
				rQry=(JetUFileQuery)objs.elementAt(inx);
				JDebug.INFO("  "+((JetUDBTreeNode)rQry).getResourceName());
	
				if(cnt.GetFileQueryByResourceName(((JetUDBTreeNode)rQry).getResourceName())==null)
					cnt.addFileQueryAfterInit(rQry.getCopy());
				else if(replacedQries!=null && replacedQries.get(((JetUDBTreeNode)rQry).getResourceName().toUpperCase())!=null)
				{
					cnt.removeFileQUery(((JetUDBTreeNode)rQry).getResourceName());
					JetUFileQuery copy=rQry.getCopy();
					cnt.addFileQueryAfterInit(copy);
					((JetUDBTreeNode)copy).setResourceName(((JetUDBTreeNode)rQry).getResourceName());
				}
			}
		}

		//user defined data source
		Vector objs=sDb.getDataSources();
		JetUUserDataSource udsrc=null;
		int tLen=objs==null ? 0:objs.size();
		JDebug.INFO(" number of user defined data source..."+tLen);
		if(tLen>0)
		{
			JetUUserDataSource rUdsrc=null;
			for(int inx=0;inx<tLen;inx++)
			{
				rUdsrc=(JetUUserDataSource)objs.elementAt(inx);
				JDebug.INFO("  "+((JetUDBTreeNode)rUdsrc).getResourceName());
	
				if(db.getDataSourceByResourceName(((JetUDBTreeNode)rUdsrc).getResourceName())==null)
					db.addDataSourceAfterInit(rUdsrc.cloneEntity());
				else if(replacedQries!=null && replacedQries.get(((JetUDBTreeNode)rUdsrc).getResourceName().toUpperCase())!=null)
				{
					db.removeDataSource(((JetUDBTreeNode)rUdsrc).getResourceName());
					udsrc=rUdsrc.cloneEntity();
					db.addDataSourceAfterInit(udsrc);
					((JetUDBTreeNode)udsrc).setResourceName(((JetUDBTreeNode)rUdsrc).getResourceName());
				}
			}
		}
		objs=sDb.getHierDataSources();
		JetUHierDataSource hierds=null;
		tLen=objs.size();
		JDebug.INFO(" number of hierarchical data source..."+tLen);
		if(tLen>0)
		{
			JetUHierDataSource rUdsrc=null;
			for(int inx=0;inx<tLen;inx++)
			{
				rUdsrc=(JetUHierDataSource)objs.elementAt(inx);
				JDebug.INFO("  "+((JetUDBTreeNode)rUdsrc).getResourceName());
	
				if(db.getHierDataSourceByResourceName(((JetUDBTreeNode)rUdsrc).getResourceName())==null)
					db.addHierDataSourceAfterInit(rUdsrc.cloneHDS());
				else if(replacedQries!=null && replacedQries.get(((JetUDBTreeNode)rUdsrc).getResourceName().toUpperCase())!=null)
				{
					db.removeHierDataSource(((JetUDBTreeNode)rUdsrc).getResourceName());
					hierds=rUdsrc.cloneHDS();
					db.addHierDataSourceAfterInit(hierds);
					((JetUDBTreeNode)hierds).setResourceName(((JetUDBTreeNode)rUdsrc).getResourceName());
				}
			}
		}

		//parameters
		objs=sDb.getParameters();
		JetUParameter rPara=null;
		JetUParameter para=null;

		tLen=objs==null ? 0:objs.size();
		JDebug.INFO(" number of parameters..."+tLen);

		if(tLen>0)
		{
			for(int inx=0;inx<tLen;inx++)
			{
				rPara=(JetUParameter)objs.elementAt(inx);
				JDebug.INFO("  "+((JetUDBTreeNode)rPara).getResourceName());
	
				// Parameters are looked up across the whole target universe. A replaced parameter
				// is removed from whichever database holds it, and its replacement goes into this
				// database, so a parameter region that lived in HR ends up in the imported
				// database.
				para=(JetUParameter)curUnv.getAnyResourceByName(((JetUDBTreeNode)rPara).getResourceName());
				if(para==null)
					db.addParameter(rPara.createNew());
				else if(replacedFlds!=null && replacedFlds.get(((JetUDBTreeNode)rPara).getResourceName().toUpperCase())!=null)
				{
					JetUDatabase paramDb=curUnv.getDatabase(((JetUDBTreeNode)para.getDatabase()).getResourceName());
					paramDb.removeParameter(para);
					para=rPara.createNew();
					db.addParameter(para);
					para.setResourceName(((JetUDBTreeNode)rPara).getResourceName());
				}
			}
		}

		objs=sDb.getFormulas();
		JetUFormula rForm=null;
		JetUFormula form=null;

		tLen=objs==null ? 0:objs.size();
		JDebug.INFO(" number of formulas..."+tLen);

		if(tLen>0)
		{
			for(int inx=0;inx<tLen;inx++)
			{
				rForm=(JetUFormula)objs.elementAt(inx);
				JDebug.INFO("  "+((JetUDBTreeNode)rForm).getResourceName());
	
				if(db.getFormulaByResourceName(((JetUDBTreeNode)rForm).getResourceName())==null)
					db.addFormula(rForm.createNew());
				else if(replacedFlds!=null && replacedFlds.get(((JetUDBTreeNode)rForm).getResourceName().toUpperCase())!=null)
				{
					db.removeFormula(db.getFormulaByResourceName(((JetUDBTreeNode)rForm).getResourceName()));
					form=rForm.createNew();
					db.addFormula(form);
					form.setResourceName(((JetUDBTreeNode)rForm).getResourceName());
				}
			}
		}

		objs=sDb.getSummaries();
		JetUSummary rSum=null;
		JetUSummary sum=null;

		tLen=objs==null ? 0:objs.size();
		JDebug.INFO(" number of summaries..."+tLen);

		if(tLen>0)
		{
			for(int inx=0;inx<tLen;inx++)
			{
				rSum=(JetUSummary)objs.elementAt(inx);
				JDebug.INFO("  "+((JetUDBTreeNode)rSum).getResourceName());
	
				if(db.getSummaryByResourceName(((JetUDBTreeNode)rSum).getResourceName())==null)
				{
					JDebug.INFO("   add.");		
					db.addSummary((JetUSummary)rSum.createNew());
				}
				else if(replacedFlds!=null && replacedFlds.get(((JetUDBTreeNode)rSum).getResourceName().toUpperCase())!=null)
				{
					db.removeFormula(db.getSummaryByResourceName(((JetUDBTreeNode)rSum).getResourceName()));
					sum=(JetUSummary)rSum.createNew();
					db.addSummary(sum);
					sum.setResourceName(((JetUDBTreeNode)rSum).getResourceName());
				}
				else
					JDebug.INFO("   not add.");
			}
		}

		db.setNeedGenerateJava(true);

		objs=sDb.getQueries();
		JetUQuery rQry=null;

		tLen=objs==null ? 0:objs.size();
		JDebug.INFO(" number of queries..."+tLen);

		if(tLen>0)
		{
			for(int inx=0;inx<tLen;inx++)
			{
				rQry=(JetUQuery)objs.elementAt(inx);
				JDebug.INFO("  "+((JetUDBTreeNode)rQry).getResourceName());
	
				if(db.GetQueryByResourceName(((JetUDBTreeNode)rQry).getResourceName())==null)
				{
					RptPsqlQuery psqlQuery=(rQry.getPsqlQuery()).getCopy();
					// Queries are bound to curUnv and to this database name, whereas autoImport
					// binds only the universe.
					psqlQuery.setUniverse(curUnv,name);
					JetUQuery newQry=db.addQuery(((JetUDBTreeNode)rQry).getResourceName(),psqlQuery);
					JDebug.INFO("  new query..."+newQry);
	
					Vector vec=newQry.getFields();
					int len=vec==null ? 0:vec.size();
					JDebug.INFO("  number of fields in new query..."+len);
					for(int ij=0;ij<len;ij++)
					{
						JetUQueryField qfld=(JetUQueryField)vec.elementAt(ij);
						JDebug.INFO("  qryfld..."+qfld);
					}
				}
				else if(replacedQries!=null && replacedQries.get(((JetUDBTreeNode)rQry).getResourceName().toUpperCase())!=null)
				{				
					db.removeQuery(((JetUDBTreeNode)rQry).getResourceName());
					RptPsqlQuery psqlQuery=(rQry.getPsqlQuery()).getCopy();
					psqlQuery.setUniverse(curUnv,name);
					db.addQuery(((JetUDBTreeNode)rQry).getResourceName(),psqlQuery);
				}
			}
		}
		
		objs=sDb.getWherePortions();
		JetUWherePortion rWhParm=null;

		tLen=objs==null ? 0:objs.size();
		JDebug.INFO(" number of where portions..."+tLen);

		if(tLen>0)
		{
			for(int inx=0;inx<tLen;inx++)
			{
				rWhParm=(JetUWherePortion)objs.elementAt(inx);
				JDebug.INFO("  "+((JetUDBTreeNode)rWhParm).getResourceName());
	
				if(db.getWherePortionByResourceName(((JetUDBTreeNode)rWhParm).getResourceName())==null)
					db.addWherePortion(rWhParm.cloneEntity());
			}
		}

		return true;
	}

	/**
	 * Resolves each where portion name in db and files it; dependencies are followed only when
	 * names were given.
	 */
	private void addWherePortionRefs(JetUDatabase db,Vector refWherePortionNames,Object[] ret)
	{
		JetUWherePortion wherePortion=null;
		int len=refWherePortionNames==null?0:refWherePortionNames.size();
		
		if (len>0) {
			JDebug.INFO("");
			JDebug.INFO("* Adding Where portion to array...");
			for (int i=0;i<len;i++) {
				String wpName=(String)refWherePortionNames.elementAt(i);
				wherePortion=db.getWherePortionByResourceName(wpName);
				JDebug.INFO("  name="+wpName+", entity="+wherePortion);
				if(wherePortion!=null)
					addRef(wherePortion,ret,WHEREPORTION);
			}
			addWherePortionDependencies(db,ret);
		}
	}

	/**
	 * Files the queriable each where portion names and every mapping field it lists. Those calls
	 * never append to ret[WHEREPORTION], so the count read first stays valid.
	 */
	private void addWherePortionDependencies(JetUDatabase db,Object[] ret) {
		Vector whereportions=(Vector)ret[WHEREPORTION];
		int len=whereportions==null?0:whereportions.size();
		String qName=null;

		JDebug.INFO(" * getting obj referred by where portion.");

		for(int inx=0;inx<len;inx++)
		{
			JetUWherePortion where=(JetUWherePortion)whereportions.elementAt(inx);
			JDebug.INFO("   where portion name:"+((JetUDBTreeNode)where).getResourceName());
			qName=where.getQueryName();
			JDebug.INFO("   ref query name:"+qName);
			if (qName!=null) addQueriableRefs(db,qName,ret);
			
			Vector fields=where.getMappingFields();
			int fieldLen=fields==null?0:fields.size();
			for(int j=0;j<fieldLen;j++)
			{
				JDebug.INFO("   ref mapping fields:"+(String)fields.elementAt(j));
				addMappingFieldRef(db,(String)fields.elementAt(j),ret);
			}
		}		
	}

	/**
	 * Files the table with all of its fields, merged without duplicates into whatever the TABFLD
	 * table already lists for it.
	 */
	private void addTableRefs(JetUTableView tab, Object[] ret)
	{
		JDebug.INFO("    * adding table..."+((JetUDBTreeNode)tab).getResourceName());
		if(ret[TABFLD]==null)
			ret[TABFLD]=new Hashtable(1);

		Vector vec=null;

		Hashtable tabs=(Hashtable)ret[TABFLD];
		if(tabs.containsKey(tab))
			vec=(Vector)tabs.get(tab);

		if(vec==null)
		{
			vec=new Vector(1);
			tabs.put(tab,vec);
		}

		int len=0;
		Vector flds=tab.getFields();
		len=flds==null ? 0:flds.size();

		Object fld=null;

		for(int inx=0;inx<len;inx++)
		{
			fld=flds.elementAt(inx);
			if(!vec.contains(fld))
				vec.addElement(fld);
		}
	}

	/**
	 * Dispatches on the runtime type of x and casts y to the same type, so y must be of that type;
	 * the filter methods compare class names first. Any other type compares as not equal.
	 */
	public static boolean equal(JetUResourceEntity x, JetUResourceEntity y)
	{
		if((Object)x instanceof JetUField)
			return equal((JetUField)(Object)x,(JetUField)(Object)y);
		else if(x instanceof JetUParameter)
			return equal((JetUParameter)x,(JetUParameter)y);
		else if((Object)x instanceof JetUSummary)
			return equal((JetUSummary)(Object)x,(JetUSummary)(Object)y);
		else if((Object)x instanceof JetUFormula)
			return equal((JetUFormula)(Object)x,(JetUFormula)(Object)y);
		else
			return false;
	}

	public static boolean equal(JetUTableView x, JetUTableView y)
	{
		return x.isEqualTo(y);
	}

	/**
	 * Two fields are equal only when their tables have the same name, compared with
	 * GuiUtil.areEqual, and are equal by isEqualTo, and the fields themselves are equal by
	 * equalsTo.
	 */
	public static boolean equal(JetUField fld, JetUField sfld)
	{
		JetUTableView ftab=fld.getTable();
		JetUTableView stab=sfld.getTable();

		if(!GuiUtil.areEqual(((JetUDBTreeNode)ftab).getResourceName(),((JetUDBTreeNode)stab).getResourceName()) ||
			!ftab.isEqualTo(stab))
			return false;
		
		return fld.equalsTo(sfld);
	}

	public static boolean equal(JetUQueriable ds, JetUQueriable sds)
	{
		if(ds instanceof JetUProcedure)
			return equal((JetUProcedure)ds,(JetUProcedure)sds);
		else if(ds instanceof JetUFileQuery)
			return equal((JetUFileQuery)ds,(JetUFileQuery)sds);
		else if(ds instanceof JetUUserDataSource)
			return equal((JetUUserDataSource)ds,(JetUUserDataSource)sds);
		else if(ds instanceof JetUQuery)
			return equal((JetUQuery)ds,(JetUQuery)sds);
		else if(ds instanceof JetUHierDataSource)
			return equal((JetUHierDataSource)ds,(JetUHierDataSource)sds);
		else
			return false;
	}

	/**
	 * Tries queriables, then resource entities, then tables and views. A pair that does not both
	 * fall into one of these compares as not equal.
	 */
	public static boolean equal(JetUDBTreeNode obj1, JetUDBTreeNode obj2)
	{
		if(obj1 instanceof JetUQueriable && obj2 instanceof JetUQueriable)
			return equal((JetUQueriable)obj1,(JetUQueriable)obj2);

		if(obj1 instanceof JetUResourceEntity && obj2 instanceof JetUResourceEntity)
			return equal((JetUResourceEntity)obj1,(JetUResourceEntity)obj2);
		
		if(obj1 instanceof JetUTableView && obj2 instanceof JetUTableView)
			return equal((JetUTableView)obj1,(JetUTableView)obj2);
		else
			return false;
	}
}
