/*
 * Moves catalog objects between universes: tables with their fields, procedures, SQL file queries,
 * user-defined and hierarchical data sources, parameters, formulas, summaries, queries, where
 * portions and security entries. There are two paths. The merge path (autoImport, or importUnv
 * through add, checkImpAndFix and doImport) copies each source object into a destination database,
 * adding missing objects and replacing differing ones according to a flag or the static replaced
 * tables. The extraction path fills Object[] arrays, indexed by the type constants, with named
 * objects and then expands everything those objects reference. addTableView or generateNewUnv then
 * builds new databases from those arrays. The import mode and the renamed, replaced and skipped
 * tables are static, so every instance shares them.
 */
package jet.universe.MaintainTool.importutil;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;

import jet.controls.JetObject;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.VarsTable;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.rptengine.RptFormulaContainer;
import jet.universe.JetUAcl;
import jet.universe.JetUConnection;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUProcParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceContainer;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWhereFormula;
import jet.universe.JetUWherePortion;
import jet.universe.browser.dialog.NameDialogOwner;
import jet.universe.exception.FMLFileException;
import jet.universe.psql.FileQuery;
import jet.universe.psql.RptPsqlQuery;
import jet.util.FileUtil;

import toolkit.db.DbTools;
import toolkit.db.PsqlTable;

/**
 * CatImpUtil facilitates universe merging.  Specifically, it defines constants
 * and variables used during generic, automatic, and manual merging
 *
 */
public class CatImpUtil implements NameDialogOwner {

	// enumerate objects and arrays
	public static final int TABFLD = 0;
	/**
	 * These are slot indexes of the Object[] arrays that the collection methods fill, running from
	 * TABFLD 0 up to SECURITY 10, and ARRAYSIZE 11 is the array length. In those arrays, slot
	 * TABFLD holds a Hashtable from JetUTableView to a Vector of chosen fields, and every other
	 * slot holds a Vector of entities. In checkImpAndFix and canImportNew, the container slots
	 * hold Vector[] pairs instead. addDataSourceAfterInit maps each index to an entity class name,
	 * so a new index needs a case there.
	 */
	public static final int PROCEDURE = TABFLD+1;
	public static final int SQLFILE = PROCEDURE+1;
	public static final int USERDS = SQLFILE+1;
	public static final int PARAM = USERDS+1;
	public static final int FORMULA = PARAM+1;
	public static final int SUMMARY = FORMULA+1;
	public static final int QUERY = SUMMARY+1;
	public static final int WHEREPORTION = QUERY+1;
	public static final int HIERDS = WHEREPORTION+1;
	public static final int SECURITY = HIERDS+1;
	public static final int ARRAYSIZE = SECURITY+1;

    public static String sourceFullName = null;

	// import modes
	public static final int MERGESTRICTCHECK = 0;
	/**
	 * These are the values of the static importMode. MERGESTRICTCHECK makes isStrickCheck true, so
	 * comparisons use isEqual, and the other modes compare with isSimilar. In add, MERGENOCHECK
	 * skips both the canImportNew and the checkImpAndFix calls.
	 */
	public static final int MERGETOLERANTCHECK = 1;
	public static final int MERGENOCHECK = 2;


	// ui owner frame
	private JFrame parentFrame;

	private Hashtable rptNames = null;
	/**
	 * Holds the result of the last database copy or doImport in add. It is not reset when add
	 * starts, so its value carries over between calls on one instance.
	 */
	private boolean imported = false;
	/**
	 * This field is static, so the one-argument constructor changes the mode for every instance
	 * and for the static isStrickCheck. It starts at 1, the tolerant mode.
	 */
	private static int importMode = 1;

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(CatImpUtil.class.getName());

	/**
	 * These are static tables shared by every instance. Only the two renamed getters and doImport
	 * read them here.
	 */
	public static Hashtable renamedFlds = null;
	public static Hashtable renamedQries = null;
	public static Hashtable renamedDss = null;
	public static Hashtable renamedSecuEntries = null;
	/**
	 * doImport looks up these tables with the upper-cased resource name of each source object, so
	 * keys must be stored upper-cased. A non-null value for a name that already exists in the
	 * destination makes doImport replace that object. While a table is null, nothing that already
	 * exists is replaced.
	 */
	public static Hashtable replacedFlds = null;
	public static Hashtable replacedQries = null;
	public static Hashtable replacedSecuEntries = null;
	public static Hashtable skipedFlds = null;
	public static Hashtable skipedQries = null;
	public static Hashtable skipedSecuEntries = null;

	/**
	 * Clears all ten shared static tables, so creating an instance this way discards any renamed,
	 * replaced or skipped entries set earlier. importMode keeps its current value.
	 */
	public CatImpUtil() {
		renamedFlds = null;
		renamedQries = null;
		renamedDss = null;
		renamedSecuEntries = null;
		replacedFlds = null;
		replacedQries = null;
		replacedSecuEntries = null;
		skipedFlds = null;
		skipedQries = null;
		skipedSecuEntries = null;
	}

	/**
	 * Sets the static importMode for all instances and leaves the shared tables as they are. Pass
	 * MERGESTRICTCHECK, MERGETOLERANTCHECK or MERGENOCHECK.
	 */
	public CatImpUtil(int importMode) {
		this.importMode = importMode;
	}

	/**
	 * addFieldRefs
	 *
	 * @param tDest  JetUDatabase
	 * @param pAry  Object[]
	 * @return void
	 */
	private void addFieldRefs(JetUDatabase tDest, Object[] pAry)
	{
		// Reads the PARAM slot and resolves each parameter's column name in tDest. If the name
		// resolves to a table field, saveField records that field under its table in the TABFLD
		// map. Other resource kinds and unknown names are ignored. This must run after the PARAM
		// slot is complete, which is why addDatabase calls it after the formula step.
		Vector	vTemp = (Vector)pAry[PARAM];
		int iParamCnt = (vTemp == null? 0 : vTemp.size());
		String	sName = null;
		JetUResourceEntity	tEntity = null;
		JetUParameter	tParam = null;

		for (int i=0; i<iParamCnt; i++)
		{
			tParam = (JetUParameter)vTemp.get(i);
			sName = tParam.column.get();
			if (sName != "")
			{
				tEntity = tDest.getResourceByName(sName);
				if (logger.isDebugEnabled())
					logger.debug("    entity name="+sName);
				if (logger.isDebugEnabled())
					logger.debug("    entity ="+tEntity);

				if (tEntity != null && tEntity instanceof JetUField)
					saveField((JetUField)tEntity, pAry);
			}
		}
	}

	/**
	 * addDataSourceRefs(DataSource)
	 *
	 * @param tDest  JetUDatabase
	 * @param pAry  Object[]
	 * @return void
	 */
	private void addDataSourceRefs(JetUDatabase tDest, Object[] pAry)
	{
		// Expands each user-defined data source already in the USERDS slot into the parameters
		// that its parameter string names. A null slot means there is nothing to do.
		Vector vTemp = (Vector)pAry[USERDS];
		int iDSCount = (vTemp == null? 0 : vTemp.size());

		for (int i=0; i<iDSCount; i++)
		{
			addUserDataSourceRefs(tDest, (JetUUserDataSource)vTemp.elementAt(i), pAry);
		}
	}
	
	/**
	 * getRenamedFlds
	 *
	 * @return Hashtable
	 */
	public Hashtable getRenamedFlds() {
		// Returns the static table, so every instance sees the same value. It is null after the
		// no-argument constructor.
		return this.renamedFlds;
	}

	/**
	 * addDataSourceRefs(HierDataSource)
	 *
	 * @param tDest  JetUDatabase
	 * @param pAry  Object[]
	 * @return void
	 */
	private void addHierDataSourceRefs(JetUDatabase tDest, Object[] pAry)
	{
		// Works like addDataSourceRefs, but for the HIERDS slot, using both the parameter string
		// and the URI of each hierarchical data source.
		Vector vTemp = (Vector)pAry[HIERDS];
		int iDSCount = (vTemp == null? 0 : vTemp.size());

		for (int i=0; i<iDSCount; i++)
		{
			addHierDataSourceRef(tDest, (JetUHierDataSource)vTemp.elementAt(i), pAry);
		}
	}

	/**
	 * addUserDataSourceRefs
	 *
	 * @param tDest  JetUDatabase
	 * @param tDS  JetUUserDataSource
	 * @param pAry  Object[]
	 * @return void
	 */
	private void addUserDataSourceRefs(JetUDatabase tDest, JetUUserDataSource tDS
			, Object[] pAry)
	{
		String	sStr = null;
		String	sEntityName = null;
		JetUResourceEntity tEntity = null;

		if (logger.isDebugEnabled())
			logger.debug("  * adding obj referred by user defined datasource..."
					+tDS.getResourceName());

		// The loop ends only when getFirstParameterNameInString returns null. Each name found is
		// looked up in tDest and kept only if it is a JetUParameter, and it goes into the PARAM
		// slot without duplicates.
		StringBuffer sbBuffer = new StringBuffer(tDS.getParameter());

		while ((sStr = DbTools.getFirstParameterNameInString(sbBuffer, new StringBuffer())) != null)
		{
			tEntity = tDest.getResourceByName(sStr);
			if (tEntity != null && tEntity instanceof JetUParameter)
				addFileQueryAfterInit(tEntity, pAry, PARAM);
		}
	}

	/**
	 * addHierDataSourceRef
	 *
	 * @param tDest  JetUDatabase
	 * @param tHDS   JetUHierDataSource
	 * @param pAry   Object[]
	 * @return void
	 */
	private void addHierDataSourceRef(JetUDatabase tDest, JetUHierDataSource tHDS
			, Object[] pAry)
	{
		String	sStr = null;
		String	sEntityName = null;
		JetUResourceEntity tEntity = null;

		if (logger.isDebugEnabled())
			logger.debug("  * adding obj referred by hierarchical datasource..."
					+tHDS.getResourceName());

		StringBuffer sbBuffer = new StringBuffer(tHDS.getParameter());

		while ((sStr = DbTools.getFirstParameterNameInString(sbBuffer, new StringBuffer())) != null)
		{
			tEntity = tDest.getResourceByName(sStr);
			if (tEntity != null && tEntity instanceof JetUParameter)
				addFileQueryAfterInit(tEntity, pAry, PARAM);
		}


		// add parameter in uri
		String sURI = tHDS.getURI().trim();

		// A URI ending in .xml is treated as a file name. Any other non-empty URI may carry a
		// parameter name after '@', or after ':' when there is no '@'. For example, '@pFile' gives
		// index 0 and the name 'pFile', while 'db:pFile' gives 'pFile'. The remainder is kept only
		// if tDest resolves it to a JetUParameter.
		if (sURI.length() > 0  && !sURI.endsWith(".xml"))
			{

				int iAtIndex = sURI.indexOf("@")<0 ? sURI.indexOf(":") : sURI.indexOf("@");

				if (iAtIndex > -1)
			{
				tEntity = tDest.getResourceByName(sURI.substring(iAtIndex+1));
				if (tEntity != null && tEntity instanceof JetUParameter)
					addFileQueryAfterInit(tEntity, pAry, PARAM);
			}
			}
	}



	/**
	 * generateNewUnv
	 *
	 * @param tParent
	 * @param tSrc
	 * @param pEntityArray
	 * @param sSourcePath
	 * @param vNames
	 * @param blTable
	 * @return JetUUniverse
	 */
	public JetUUniverse generateNewUnv(JFrame tParent, JetUUniverse tSrc, Object[][] pEntityArray, String sSourcePath, Vector vNames, boolean blTable) {
		// Starts from a default universe and adds one database per name in vNames, filled from the
		// reference array at the same index. pEntityArray must therefore have a row for each name,
		// in the same order. Each name serves both as the source database name and as the new
		// database name, and sSourcePath is passed on for copying hierarchical data source files.
		JetUUniverse tUnvNew = JetUUniverse.BuildDefaultUniverse();
		int	iRptCount = vNames.size();

		for (int i=0; i<iRptCount; i++)
		{
			String sDestDBName = (String) vNames.elementAt(i);
			addTableView(tParent, tSrc, tUnvNew, pEntityArray[i], sSourcePath, sDestDBName, sDestDBName);
		}

		return tUnvNew;
	}

	/**
	 * autoImport
	 *
	 * @param tSrcUnv  JetUUniverse
	 * @param tDestUnv JetUUniverse
	 * @return boolean
	 */
	public boolean autoImport(JetUUniverse tSrcUnv, JetUUniverse tDestUnv, boolean mergeOverwrite)
	{
		// Merges the default database of tSrcUnv into the default database of tDestUnv, one kind
		// of object at a time. A source object whose name is missing from the destination is
		// copied in. When the name exists, mergeOverwrite true keeps the destination object, and
		// false replaces it with a copy of the source object if isEqual reports a difference.
		// Finally the universe is made current and saved, and the return value is true only if the
		// save succeeded.
		if (logger.isDebugEnabled())
			logger.debug("");
		if (logger.isDebugEnabled())
			logger.debug("* doImport...");
		if (logger.isDebugEnabled())
			logger.debug(" tUnv..."+tDestUnv);

		JetUDatabase tDestDB = tDestUnv.getDatabase();
		JetUConnection tDestCnn = tDestDB.getConnection();
		JetUDatabase tSrcDB = tSrcUnv.getDatabase();
		JetUConnection tSrcCnn = tSrcDB.getConnection();

		// Without a destination connection, tables, procedures and file queries have nowhere to
		// go, so a connection is created from the source's one. If the source has no connection,
		// all connection-bound steps are skipped.
		if (tDestCnn == null && tSrcCnn != null)
		{
			tDestCnn = tSrcCnn.createNew();
			tDestDB.addConnection(tDestCnn);
		}

		int i, iRet;

		if (tSrcCnn != null)
		{
			// addAcl merges tables and views field by field rather than replacing them. Existing
			// destination tables can only gain fields here.
			addAcl(tSrcCnn, tDestCnn, tSrcCnn.getTables());
			addAcl(tSrcCnn, tDestCnn, tSrcCnn.getViews());

			Vector vProcs = tSrcCnn.getProcedures();
			int iProcCnt = vProcs == null? 0 : vProcs.size();

			for (i=0; i<iProcCnt; i++)
			{
				JetUProcedure tSrcProc = (JetUProcedure)vProcs.elementAt(i);
				JetUProcedure tDestProc = tDestCnn.getProcedureByResourceName(
						tSrcProc.getResourceName());

				if (tDestProc == null)
				{
					// A missing procedure gets a fresh clone, and the source's properties are then
					// copied onto it.
					JetUProcedure tDstProc = tSrcProc.cloneEntity();
					JetObject.copyProperties(tDstProc, tSrcProc);
					tDestCnn.addProcedure(tDstProc);
				}
				else if(!mergeOverwrite && !tSrcProc.isEqual(tDestProc))
				{
					tDestCnn.removeProcedure(tSrcProc.getResourceName());
					JetUProcedure tDstProc = tSrcProc.cloneEntity();
					JetObject.copyProperties(tDstProc, tSrcProc);
					tDestCnn.addProcedure(tDstProc);
					tDstProc.setResourceName(tSrcProc.getResourceName());					
				}
			}

			Vector vFileQueries = tSrcCnn.getFileQueries();
			int iFileCnt = vFileQueries == null? 0 : vFileQueries.size();

			if (logger.isDebugEnabled())
				logger.debug(" number of sql files..." + iFileCnt);

			for (i=0; i<iFileCnt; i++)
			{
				JetUFileQuery tSqlFile = (JetUFileQuery)vFileQueries.elementAt(i);
				JetUFileQuery tSqlFileDest = tDestCnn.GetFileQueryByResourceName(
						tSqlFile.getResourceName());

				if (logger.isDebugEnabled())
					logger.debug("  "+tSqlFile.getResourceName());

				if (tSqlFileDest == null)
				{
					tDestCnn.addFileQueryAfterInit(
							tSqlFile.getCopy());
				}
				else if(!mergeOverwrite && !tSqlFile.isEqual(tSqlFileDest))
				{
					tDestCnn.removeFileQUery(tSqlFile.getResourceName());
					JetUFileQuery tDstFile = tSqlFile.getCopy();
					tDestCnn.addFileQueryAfterInit(tDstFile);
					tDstFile.setResourceName(tSqlFile.getResourceName());
				}
			}
		}

		Vector vDSs = tSrcDB.getDataSources();
		int iDSCnt = vDSs==null ? 0 : vDSs.size();

		if (logger.isDebugEnabled())
			logger.debug(" number of user defined data source..."+iDSCnt);

		if (iDSCnt > 0)
		{
			for (i=0; i<iDSCnt; i++)
			{
				JetUUserDataSource tSrcDS = (JetUUserDataSource)vDSs.elementAt(i);
				JetUUserDataSource tDestDS = tDestDB.getDataSourceByResourceName(
								tSrcDS.getResourceName());
				if (logger.isDebugEnabled())
					logger.debug("  "+tSrcDS.getResourceName());

				if (tDestDS == null)
			{
				tDestDB.addDataSourceAfterInit(tSrcDS.cloneEntity());
			}
				else if(!mergeOverwrite && !tSrcDS.isEqual(tDestDS))
					{
					tDestDB.removeDataSource(tSrcDS.getResourceName());
					JetUUserDataSource tDestNewDS = tSrcDS.cloneEntity();
					tDestDB.addDataSourceAfterInit(tDestNewDS);
					tDestNewDS.setResourceName(tSrcDS.getResourceName());
					}
			}
		}

		Vector vHierDSs = tSrcDB.getHierDataSources();
		int iHierDSCnt = vHierDSs.size();

		if (logger.isDebugEnabled())
			logger.debug(" number of hierarchical data source..."+iHierDSCnt);

		if (iHierDSCnt > 0)
		{
			for (i=0; i<iHierDSCnt; i++)
			{
				JetUHierDataSource tSrcHDS = (JetUHierDataSource)vHierDSs.elementAt(i);
				JetUHierDataSource tDestHDS = tDestDB.getHierDataSourceByResourceName(
								tSrcHDS.getResourceName());
				if (logger.isDebugEnabled())
					logger.debug("  "+tSrcHDS.getResourceName());

				if (tDestHDS == null)
			{
				tDestDB.addHierDataSourceAfterInit(tSrcHDS.cloneHDS());
			}
				else if(!mergeOverwrite && !tSrcHDS.isEqual(tDestHDS))
					{
					tDestDB.removeHierDataSource(tSrcHDS.getResourceName());
					JetUHierDataSource tDestNewHDS = tSrcHDS.cloneHDS();
					tDestDB.addHierDataSourceAfterInit(tDestNewHDS);
					tDestNewHDS.setResourceName(tSrcHDS.getResourceName());
					}
			}
			
		}

		Vector vParams = tSrcDB.getParameters();
		int iParamCnt = vParams == null? 0 : vParams.size();

		if (logger.isDebugEnabled())
			logger.debug(" number of parameters..." + iParamCnt);

		if (iParamCnt > 0)
		{
			for (i=0; i<iParamCnt; i++)
			{
				JetUParameter tParam = (JetUParameter)vParams.elementAt(i);
				JetUParameter tDestParam = tDestDB.getParameterByResourceName(
						tParam.getResourceName());

				if (logger.isDebugEnabled())
					logger.debug("  "+tParam.getResourceName());

				if (tDestParam  == null)
				{
					JetUParameter tNewParam = tParam.createNew();
					JetObject.copyProperties(tNewParam, tParam);
					tDestDB.addParameter(tNewParam);
				}
				else if(!mergeOverwrite && !tParam.isEqual(tDestParam))
				{
					tDestDB.removeParameter(tDestDB.getParameterByResourceName(
							tParam.getResourceName()));
					JetUParameter tDestNewParam = tParam.createNew();
					JetObject.copyProperties(tDestNewParam, tParam);
					tDestDB.addParameter(tDestNewParam);
					tDestNewParam.setResourceName(tParam.getResourceName());
				}
			}
		}
		// A new formula is added to the database before its properties are copied. Parameters
		// above are copied first and added afterwards.
		Vector v = tSrcDB.getFormulas();
		int iFormulaCnt = v == null? 0 : v.size();

		if (logger.isDebugEnabled())
			logger.debug(" number of formulas..."+iFormulaCnt);

		JetUFormula tDestFormula;

		if (iFormulaCnt > 0)
		{
			for (i=0; i<iFormulaCnt; i++)
			{
				JetUFormula  tSrcFormula = (JetUFormula)v.elementAt(i);
				tDestFormula  = tDestDB.getFormulaByResourceName(tSrcFormula.getResourceName());

				if (logger.isDebugEnabled())
					logger.debug("  "+tSrcFormula.getResourceName());

				if (tDestFormula == null)
				{
					JetUFormula tNewFormula = tSrcFormula.createNew();
					tDestDB.addFormula(tNewFormula);
					JetObject.copyProperties(tNewFormula, tSrcFormula);
				}
				else if(!mergeOverwrite && !tSrcFormula.isEqual(tDestFormula))
				{
					tDestDB.removeFormula(tDestDB.getFormulaByResourceName(
							tSrcFormula.getResourceName()));
					JetUFormula tDestNewFormula = tSrcFormula.createNew();
					tDestDB.addFormula(tDestNewFormula);
					JetObject.copyProperties(tDestNewFormula, tSrcFormula);
					tDestNewFormula.setResourceName(tSrcFormula.getResourceName());
				}
			}
		}

		v = tSrcDB.getSummaries();

		int iSummaryCnt = v== null? 0 : v.size();

		if (logger.isDebugEnabled())
			logger.debug(" number of summaries..." + iSummaryCnt);

		if (iSummaryCnt > 0)
		{
			for (i=0; i<iSummaryCnt; i++)
			{
				JetUSummary tSrcSummary = (JetUSummary)v.elementAt(i);
				JetUSummary tDestSummary = tDestDB.getSummaryByResourceName(
						tSrcSummary.getResourceName());

				if (logger.isDebugEnabled())
					logger.debug("  "+tSrcSummary.getResourceName());

				if (tDestSummary == null)
				{
					if (logger.isDebugEnabled())
						logger.debug("   add.");
							JetUSummary tNewSummary = (JetUSummary)tSrcSummary.createNew();
					tDestDB.addSummary(tNewSummary);
					JetObject.copyProperties(tNewSummary, tSrcSummary);
				}
				else if(!mergeOverwrite && !tSrcSummary.isEqual(tDestSummary))
				{
					tDestDB.removeFormula(tDestDB.getSummaryByResourceName(
							tSrcSummary.getResourceName()));
					JetUSummary tDestNewSummary = (JetUSummary)tSrcSummary.createNew();
					tDestDB.addSummary(tDestNewSummary);
					JetObject.copyProperties(tDestNewSummary, tSrcSummary);
					tDestNewSummary.setResourceName(tSrcSummary.getResourceName());
				}
			}
		}

		// Flags the destination database for Java generation. This happens whether or not any
		// formula or summary was actually merged.
		tDestDB.setNeedGenerateJava(true);

		Vector vQueries = tSrcDB.getQueries();

		int iQueryCnt = vQueries== null? 0 : vQueries.size();

		if (logger.isDebugEnabled())
			logger.debug(" number of queries..."+iQueryCnt);

			if (iQueryCnt > 0)
			{
				for (i=0; i<iQueryCnt; i++)
				{
					JetUQuery tSrcQuery = (JetUQuery)vQueries.elementAt(i);
					JetUQuery tDestQuery = tDestDB.GetQueryByResourceName(tSrcQuery.getResourceName());

					if (logger.isDebugEnabled())
						logger.debug("  "+tSrcQuery.getResourceName());

					if (tDestQuery == null)
					{
						// The query is copied through its RptPsqlQuery and given tDestUnv as its
						// universe before it is added under the source name. The JetUQuery
						// properties are then copied onto the object that addQuery returns.
						RptPsqlQuery tCopy = tSrcQuery.getPsqlQuery().getCopy();
						tCopy.setUniverse(tDestUnv);
						tDestQuery = tDestDB.addQuery(tSrcQuery.getResourceName(), tCopy);
						JetObject.copyProperties(tDestQuery, tSrcQuery);

						if (logger.isDebugEnabled())
						{
							logger.debug("  new query..."+tDestQuery);
							Vector vFields = tDestQuery.getFields();

							int iFieldCnt = vFields== null? 0 : vFields.size();
							logger.debug("  number of fields in new query..."
									+iFieldCnt);

							for (int a=0; a<iFieldCnt; a++)
							{
								JetUQueryField tQryFld = (JetUQueryField)vFields.elementAt(a);
								logger.debug("  qryfld..."+tQryFld);
							}
						}
					}
					else if(!mergeOverwrite && !tSrcQuery.isEqual(tDestQuery))
					{
						tDestDB.removeQuery(tSrcQuery.getResourceName());
						RptPsqlQuery tDestNewQuery = tSrcQuery.getPsqlQuery().getCopy();
						tDestNewQuery.setUniverse(tDestUnv);
						JetUQuery tDestNewSourceQuery = tDestDB.addQuery(tSrcQuery.getResourceName(), tDestNewQuery);
						JetObject.copyProperties(tDestNewSourceQuery, tSrcQuery);
					}
			}
		}

		Vector vWhereFormulas = tSrcDB.getWherePortions();

		int iWhereFormula = vWhereFormulas == null? 0 : vWhereFormulas.size();
		if (logger.isDebugEnabled())
			logger.debug(" number of where portions..."+iWhereFormula);
		JetUWherePortion tDstFormula;
		if (iWhereFormula > 0)
		{
			for (i=0; i<iWhereFormula; i++)
			{
				JetUWherePortion tSrcFormula = (JetUWherePortion)vWhereFormulas.elementAt(i);
				tDstFormula = tDestDB.getWherePortionByResourceName(tSrcFormula.getResourceName());
				if (logger.isDebugEnabled())
					logger.debug("  "+tSrcFormula.getResourceName());

				if (tDstFormula == null)
				{
					tDestDB.addWherePortion(tSrcFormula.cloneEntity());
				}
				else if(!mergeOverwrite && !tSrcFormula.isEqual(tDstFormula))
				{
					tDestDB.removeWherePortion(tSrcFormula.getResourceName());
					JetUWherePortion tDstNewFormula = tSrcFormula.cloneEntity();
					tDestDB.addWherePortion(tDstNewFormula);
					tDstNewFormula.setResourceName(tSrcFormula.getResourceName());
				}
			}
		}

		Vector vAcl = tSrcDB.getAcls(); 
		int iAcl = vAcl == null? 0 : vAcl.size();
		if (logger.isDebugEnabled())
			logger.debug(" number of security entries..."+iAcl);
		if (iAcl > 0)
		{
			for (i=0; i<iAcl; i++)
			{
				JetUAcl tSrcAcl = (JetUAcl)vAcl.elementAt(i);
				JetUAcl tDstAcl = tDestDB.getAclByResourceName(tSrcAcl.getResourceName());
				if (logger.isDebugEnabled())
					logger.debug("  "+tSrcAcl.getResourceName());

				if (tDstAcl == null)
				{
					tDestDB.addAcl(tSrcAcl.cloneEntity());
				}
				else if(!mergeOverwrite && !tSrcAcl.isEqual(tDstAcl))
				{
					tDestDB.removeAcl(tSrcAcl.getResourceName());
					tDestDB.addAcl(tSrcAcl.cloneEntity());
				}
			}
		}
		
		// Makes tDestUnv the current universe before saving. Either save exception is logged at
		// debug level and turns into a false result. Nothing merged above is undone when the save
		// fails.
		JetUUniverse.setUniverse(tDestUnv);		
		try
		{
		tDestUnv.Save();
		}
		catch(FMLFileException fmlEx)
		{
		    if (logger.isDebugEnabled())
	                logger.debug("Save failed. \n" + fmlEx.getMessage());
		    return false;
		}
		catch(WriteFailureException writeEx)
		{
		    if (logger.isDebugEnabled())
	                logger.debug("Save failed. \n" + writeEx.getMessage());
		    return false;
		}

		return true;
	}

	/**
	 * addSummaryRefs
	 *
	 * @param tDest  JetUDatabase
	 * @param pAry   Object[]
	 * @return void
	 */
	private void addSummaryRefs(JetUDatabase tDest, Object[] pAry)
	{
		// The count is taken once, so summaries appended to the SUMMARY slot while this loop runs
		// are not expanded by this call. Each summary contributes its summed field and its
		// group-by field through addSummaryObjRefs.
		Vector vTemp = (Vector)pAry[SUMMARY];
		int iSummaryCnt = (vTemp == null? 0 : vTemp.size());

		if (logger.isDebugEnabled())
			logger.debug(" * Adding summary ref objects");
		if (logger.isDebugEnabled())
			logger.debug("   number of summaries..."+iSummaryCnt);

		for (int i=0; i<iSummaryCnt; i++)
		{
			addSummaryObjRefs(tDest, (JetUSummary)vTemp.elementAt(i), pAry);
		}
	}

	/**
	 * addMappingField
	 *
	 * @param tDest         JetUDatabase
	 * @param sMethodName   String
	 * @param pCurArray     Object[]
	 * @return void
	 */
	private void addMappingField(JetUDatabase tDest, String sMethodName, Object[] pCurArray)
	{
		// Resolves a name in tDest and files it by type: summaries, formulas and parameters go
		// into their Vector slots, and table fields go into the TABFLD map. JetUSummary is tested
		// before JetUFormula, so an entity passing both tests goes to SUMMARY. Names that resolve
		// to nothing, or to another kind, are ignored.
		if (logger.isDebugEnabled())
			logger.debug("   * adding mapping field to ret array..."+sMethodName);
		JetUResourceEntity tTempEntity = tDest.getResourceByName(sMethodName);

		if (tTempEntity != null)
		{
			if (tTempEntity instanceof JetUSummary)
			{
				if (logger.isDebugEnabled())
					logger.debug("summary");
				addFileQueryAfterInit(tTempEntity, pCurArray, SUMMARY);
			}
			else if (tTempEntity instanceof JetUFormula)
			{
				if (logger.isDebugEnabled())
					logger.debug("formula");
				addFileQueryAfterInit(tTempEntity, pCurArray, FORMULA);
			}
			else if (tTempEntity instanceof JetUParameter)
			{
				if (logger.isDebugEnabled())
					logger.debug("parameter");
				addFileQueryAfterInit(tTempEntity, pCurArray, PARAM);
			}
			else if (tTempEntity instanceof JetUField)
			{
				if (logger.isDebugEnabled())
					logger.debug("field");
				saveField((JetUField)tTempEntity, pCurArray);
			}
		}
	}

	/**
	 * saveField
	 *
	 * @param tFld    JetUField
	 * @param pRetAry Object[]
	 * @return void
	 */
	private void saveField(JetUField tFld, Object[] pRetAry)
	{
		// Groups fields by their table in the Hashtable of slot TABFLD, which is created on first
		// use. For example, saving fields A and B of table T in turn, and then A again, gives T ->
		// [A, B], because contains skips the second A.
		if (logger.isDebugEnabled())
			logger.debug("    * adding JetUField..."+tFld.getResourceName());
		if (pRetAry[TABFLD]==null)
			pRetAry[TABFLD] = new Hashtable(1);

		Hashtable tHtable = (Hashtable)pRetAry[TABFLD];
		JetUTableView tTable = tFld.getTable();

		Vector vTabFlds = null;
		if (tHtable.containsKey(tTable))
			vTabFlds = (Vector) tHtable.get(tTable);
		if (vTabFlds == null)
		{
			vTabFlds = new Vector(1);
			tHtable.put(tTable, vTabFlds);
		}

		if (!vTabFlds.contains(tFld))
			vTabFlds.addElement(tFld);
	}

	/**
	 * dsNameValid
	 *
	 * @param sName String
	 * @return boolean
	 */
	public boolean dsNameValid(String sName)
	{
		// IsNameValid accepts every name, so this returns true for any input.
		return IsNameValid(sName, new StringBuffer());
	}

	/**
	 * importUnv
	 *
	 * @param tParent JFrame
	 * @param tSrc JetUUniverse
	 * @param tDst JetUUniverse
	 * @param vDsNames Vector
	 * @return boolean
	 */
	public boolean importUnv(JFrame tParent, JetUUniverse tSrc, JetUUniverse tDst, Vector vDsNames)
	{
		// Merges only the databases named in vDsNames, with isMerge false. add decides for each
		// name whether to copy a whole database or to import object by object.
		return add(tParent, tSrc, tDst, false, vDsNames);
	}

	/**
	 * getAllReffedDataObjs(hs)
	 *
	 * @param tUnv  JetUUniverse
	 * @param hsParams  Hashtable
	 * @param hsImports    Hashtable
	 * @param hsDstDSNames Hashtable
	 * @return Object[][]
	 */
	public Object[][] getAllReffedDataObjs(JetUUniverse tUnv, Hashtable hsParams, Hashtable hsImports
			, Hashtable hsDstDSNames)
	{
		// Builds one reference array per key of hsParams. The row order follows the Hashtable key
		// enumeration, which is not defined, so callers must not assume the rows match any list of
		// names. For each key, the queriables named in hsParams, the mapping fields named in
		// hsImports and the security entries named in hsDstDSNames are added and expanded. A key
		// missing from hsImports or hsDstDSNames yields null and adds no names from that table.
		String sKey = null;
		int iUnvSize = hsParams.size();
        JetUDatabase tDB = null;

		Object[][] pRetArray = new Object[iUnvSize][ARRAYSIZE];
		Enumeration enKey = hsParams.keys();

		int i = 0;
		while (enKey.hasMoreElements())
		{
			sKey = (String)enKey.nextElement();
            // tUnv must have a database for every key of hsParams.
            tDB = tUnv.getDatabase(sKey);

			addParameter(tDB
					, (Vector) hsParams.get(sKey)
					, pRetArray[i]);

			addDatabase(tDB
					, (Vector) hsImports.get(sKey)
					, pRetArray[i]);

			// The post-increment moves to the next row only after all three steps have filled the
			// current one.
			addSecurityRefs(tDB
					, (Vector) hsDstDSNames.get(sKey)
					, pRetArray[i++]);
		}
		return  pRetArray;
	}

	/**
	 * getAllReffedDataObjs(v)
	 *
	 * @param tUnv JetUUniverse
	 * @param vParams Vector
	 * @param vTabFields Vector
	 * @param vSecuEntries Vector
	 * @return Object[]
	 */
	public Object[] getAllReffedDataObjs(JetUUniverse tUnv, Vector vParams, Vector vTabFields
			, Vector vSecuEntries)
	{
		// Collects into a single array across every database of tUnv. Each list of names is looked
		// up in each database in turn, and names a database lacks are skipped there. vSecuEntries
		// is looked up as where-portion names.
		Object[] retArray = new Object[ARRAYSIZE];
		Vector vDatabases = tUnv.getAllDatabases();
		JetUDatabase tDatabase;

		for (int i=0; i<vDatabases.size(); i++)
		{
			tDatabase = (JetUDatabase)vDatabases.elementAt(i);

			addWherePortion(tDatabase
					, vSecuEntries
					, retArray);

			addParameter(tDatabase
					, vParams
					, retArray);

			addDatabase(tDatabase
					, vTabFields
					, retArray);
		}

		return retArray;
	}

	/**
	 * getAllReffedDataObjs
	 *
	 * @param tDatabase JetUDatabase
	 * @param retArray Object[]
	 */
	public void getAllReffedDataObjs(JetUDatabase tDatabase, Object[] retArray)
	{
		// Expands whatever retArray already holds, in an order where each step can feed later
		// ones. Where portions may add queries and mapping fields, queries add formulas and
		// parameters, summaries add formulas and fields, and formula parsing adds parameters and
		// fields. addFieldRefs then reads the full PARAM slot. ACL mapping fields come last, so
		// anything they add is not expanded further.
		addWherePortionRefs(tDatabase, retArray);
		addFileQueryRefs(tDatabase, retArray);
		addDataSourceRefs(tDatabase, retArray);
		addQueryRefs(tDatabase, retArray);
		addSummaryRefs(tDatabase, retArray);
		addFormulaRefs(tDatabase, retArray);
		addFieldRefs(tDatabase, retArray);
		addAclRefs(tDatabase, retArray);
	}

	/**
	 * importUnv
	 *
	 * @param tParent JFrame
	 * @param tSrcUnv JetUUniverse
	 * @param tDestUnv JetUUniverse
	 * @return boolean
	 */
   	public boolean importUnv(JFrame tParent, JetUUniverse tSrcUnv, JetUUniverse tDestUnv)
	{
		// Merges into every database name of the destination universe, with isMerge false.
		return importUnv(tParent, tSrcUnv, tDestUnv, false);
	}

	/**
	 * importUnv
	 *
	 * @param tParent JFrame
	 * @param tSrcUnv JetUUniverse
	 * @param tDestUnv JetUUniverse
	 * @param isMerge boolean
	 * @return boolean
	 */
	public boolean importUnv(JFrame tParent, JetUUniverse tSrcUnv, JetUUniverse tDestUnv, boolean isMerge)
	{
		return add(tParent, tSrcUnv, tDestUnv, isMerge, null);
	}

	/**
	 * add(Merge,Append)
	 *
	 * @param tParent JFrame
	 * @param tSrcUnv JetUUniverse
	 * @param tDstUnv JetUUniverse
	 * @param isMerge boolean
	 * @param oNames Vector
	 * @return boolean
	 */
	private boolean add(JFrame tParent, JetUUniverse tSrcUnv, JetUUniverse tDstUnv
			, boolean isMerge, Vector oNames)
	{
		int iNewCount;
		int iOldCount;
		int iNewDBs;
		Vector vDbNames;

		// When no names are given, the destination universe's database names are used.
		vDbNames =  (oNames == null?
				tDstUnv.getAllDatabaseNames() : oNames);

		int i;
		String sName;

		// in no-check mode the checks before importing are skipped
		boolean isStrick = (importMode == MERGENOCHECK ? true : false);

		Vector vTmpSrcDBName = tSrcUnv.getAllDatabaseNames();
		for (i=0; i<vDbNames.size(); i++)
		{
			sName = (String)vDbNames.elementAt(i);

			// A name the source universe lacks is handled by copyDatabase once canImportNew allows
			// it. A name the source has goes through checkImpAndFix and then doImport. Both checks
			// are skipped in MERGENOCHECK mode. A refused copy leaves imported at whatever value
			// it had before.
			if (!vTmpSrcDBName.contains(sName))
			{
				if (isStrick || canImportNew(tParent, tSrcUnv, tDstUnv, sName))
				{
					tDstUnv.copyDatabase(tSrcUnv, sName, sName);
					imported = true;
				}
			}
			else if (isStrick || checkImpAndFix(tParent, tDstUnv, tSrcUnv, sName))
			{
				imported = doImport(tDstUnv, tSrcUnv, sName );
			}
			if(imported && isMerge)
				;
		}
		return imported;
	}

	/**
	 * addAcl
	 *
	 * @param tSrcCnn  JetUConnection
	 * @param tDestCnn JetUConnection
	 * @param vTabViews Vector
	 */
	private void addAcl(JetUConnection tSrcCnn, JetUConnection tDestCnn, Vector vTabViews)
	{
		// Merges tables or views from a source connection into tDestCnn by resource name. For
		// example, take source table T with fields A and B. If the destination lacks T, a new T
		// gets fresh copies of A and B. If the destination has T with only A, just B is copied in.
		// iFlag 1 marks a table built here, and such a table is added to the connection only after
		// its fields are in place.
		int iCount = vTabViews == null? 0 : vTabViews.size();

		if (logger.isDebugEnabled())
			logger.debug(" number of tables..."+iCount);

		int i, a;
		int iFlag = 0;


		for (i=0; i<iCount; i++)
		{

			JetUTableView tSrcTab = (JetUTableView)vTabViews.elementAt(i);

			JetUTableView tTab = tDestCnn.GetTableByResourceName(tSrcTab.getResourceName());
			iFlag = 0;

			if (logger.isDebugEnabled())
				logger.debug("  sTab..."+tSrcTab.getResourceName());
			if (logger.isDebugEnabled())
				logger.debug("  Tab..."+tTab);

			if (tTab == null)
			{
				tTab = tSrcTab.createNew();
				JetObject.copyProperties(tTab, tSrcTab);
				iFlag = 1;
			}
			Vector vFields = tSrcTab.getFields();
			JetUField tNewField;
			JetUField tField;

			int iFieldCnt = (vFields==null? 0 : vFields.size());
			if (logger.isDebugEnabled())
				logger.debug("  Number of fields..."+iFieldCnt);

			for (a=0; a<iFieldCnt; a++)
			{
				tField = (JetUField)vFields.elementAt(a);
				if (iFlag == 0)
				{
					if (tTab.getFieldByResourceName(tField.getResourceName()) == null)
					{
						tNewField = tField.createNew();
						JetObject.copyProperties(tNewField, tField);
						tTab.addField(tNewField);
					}
				}
				else
				{
					tNewField = tField.createNew();
					JetObject.copyProperties(tNewField, tField);
					tTab.addField(tNewField);
				}
			}

			if (iFlag == 1)
			{
				if (logger.isDebugEnabled())
					logger.debug(" Adding table..." + tTab.getResourceName());
				tDestCnn.addTableView(tTab);
			}
		}
	}

	/**
	 * addFormulaRefs
	 *
	 * @param tDest    JetUDatabase
	 * @param retArray Object[]
	 */
	private void addFormulaRefs(JetUDatabase tDest, Object[] retArray)
	{
		// Parses every entity in the FORMULA slot together in one RptFormulaContainer, then adds
		// what the parse reports. That means the formula names it lists, the referenced parameters
		// into PARAM, and the referenced database fields into TABFLD. Parse failures are logged
		// rather than thrown, and the method goes on with whatever the container holds.
		Vector vTemp = (Vector)retArray[FORMULA];
		RptFormulaContainer tPopFormulas = new RptFormulaContainer(
				tDest.getUniverse(), tDest.getResourceName(), null);
		JetUFormulaInterface tFormula = null;
		int iFormulaCnt = (vTemp==null? 0 : vTemp.size());
		String sType = null;

		if (logger.isDebugEnabled())
			logger.debug(" * Adding formula ref objects");
		if (logger.isDebugEnabled())
			logger.debug("   number of formulas..."+iFormulaCnt);

		if (logger.isDebugEnabled())
			logger.debug("   formulas before parse:");

		for (int a=0; a<iFormulaCnt; a++)
		{
			JetUResourceEntity tEntity = (JetUResourceEntity)vTemp.elementAt(a);

			if (logger.isDebugEnabled())
				logger.debug("    "+tEntity.getResourceName());

			// Where formulas go into the container too, so their references are gathered by the
			// parse.
			tPopFormulas.putFormula(tEntity.getResourceName(), (JetUFormulaInterface)tEntity);

		}

		try
		{
			// A fresh VarsTable is used for each parse.
			VarsTable varsTab = new VarsTable();
			varsTab.clear();

			tPopFormulas.parseFormulas(true, varsTab);
		}
		catch (ParseFormulaFailedException ex)
		{
			if (logger.isErrorEnabled())
				logger.error("", ex);
		}
		catch (FormulaRingException ex)
		{
			if (logger.isErrorEnabled())
				logger.error("", ex);
		}

		// Formulas that the container names and tDest resolves are added, except where formulas.
		// Names that do not resolve are skipped.
		Vector vFormulas = tPopFormulas.getFormulas();
		int iFormulaCount = vFormulas.size();
		String sFormulaName = null;

		for (int i=0; i<iFormulaCount; i++)
		{
			sFormulaName = (String)vFormulas.elementAt(i);
			tFormula = (JetUFormulaInterface) tDest.getResourceByName(sFormulaName);

			if (logger.isDebugEnabled())
				logger.debug("   adding formula..."+sFormulaName);

			if (tFormula != null && !(tFormula instanceof JetUWhereFormula))
				addFileQueryAfterInit(tFormula, retArray, FORMULA);
		}

		// Removes where formulas from the slot once parsing is done. The loop runs backwards over
		// the count taken before parsing, so removing an element shifts only indexes that were
		// already visited.
		for (int i=iFormulaCnt-1; i>=0; i--)
		{
			JetUResourceEntity tRemovedDBEntity = (JetUResourceEntity)vTemp.elementAt(i);
			if (tRemovedDBEntity instanceof JetUWhereFormula)
				vTemp.removeElement(tRemovedDBEntity);
		}

		Vector vRefParamNames = tPopFormulas.getRefParameterNames();
		int iParamCount = vRefParamNames == null? 0 : vRefParamNames.size();

		if (logger.isDebugEnabled())
			logger.debug("   number of ref parameters..."+iParamCount);

		if (iParamCount > 0)
		{
			JetUResourceEntity tParam;

			for (int i=0; i<iParamCount; i++)
			{
				tParam = tDest.getResourceByName(
										(String) vRefParamNames.elementAt(i));

				if (tParam != null && tParam instanceof JetUParameter)
				{
					if (logger.isDebugEnabled())
						logger.debug("   add paramter..."+tParam.getResourceName());
					addFileQueryAfterInit(tParam, retArray, PARAM);
				}
			}
		}

		// A referenced name may resolve to a table field, which is saved directly, or to a query
		// field. For a query field, its underlying table field is saved when getRefField returns
		// one.
		Vector vRefDbFlds = tPopFormulas.getRefDbFldsNameOnly();
		int iFldCount = (vRefDbFlds==null? 0 : vRefDbFlds.size());
		String sFldName = null;
		JetUResourceEntity tField;

		if (logger.isDebugEnabled())
			logger.debug("   number of ref table fields..."+iFldCount);

		if (vRefDbFlds != null)
		{
			for (int i=0; i<iFldCount; i++)
			{
				sFldName = (String)vRefDbFlds.elementAt(i);
				tField= tDest.getResourceByName(sFldName);

				if (logger.isDebugEnabled())
					logger.debug("    entity name="+sFldName);
				if (logger.isDebugEnabled())
					logger.debug("    entity ="+tField);

				if (tField != null)
				{
					if (tField instanceof JetUField)
					{
						saveField((JetUField)tField, retArray);
					}
					else if (tField instanceof JetUFldQueryField)
					{
						JetUField tRefTabField = ((JetUFldQueryField)tField).getRefField();

						if (logger.isDebugEnabled())
							logger.debug("    ref table field..."+tRefTabField);

						if (tRefTabField != null)
							saveField(tRefTabField, retArray);
					}
				}
			}
		}
	}

	public void setParentFrame(JFrame tParent) {
		parentFrame = tParent;
	}

	/**
	 * setRptName
	 *
	 * @param hsRptNames Hashtable
	 */
	public void setRptName(Hashtable hsRptNames)
	{
		rptNames = hsRptNames;
	}

	/**
	 * addDataSourceAfterInit
	 *
	 * @param iType int
	 * @return String
	 */
	private String addDataSourceAfterInit(int iType)
	{
		// Maps a slot index to the class name of its entity type by creating a blank instance.
		// catImpUtilClass and diffNodes use this name as the type key for getChildren and
		// getExtChildren. For example, PARAM (4) gives the class name of JetUParameter.
		JetUDBTreeNode tObj = null;

		switch(iType)
		{
			case TABFLD:
				tObj = new JetUTableView();
				break;
			case PROCEDURE:
				tObj = new JetUProcedure();
				break;
			case SQLFILE:
				tObj = new JetUFileQuery();
				break;
			case USERDS:
				tObj = new JetUUserDataSource();
				break;
			case PARAM:
				tObj = new JetUParameter();
				break;
			case FORMULA:
				tObj = new JetUFormula();
				break;
			case SUMMARY:
				tObj = new JetUSummary();
				break;
			case QUERY:
				tObj = new JetUQuery();
				break;
			case WHEREPORTION:
				tObj = new JetUWherePortion();
				break;
			case HIERDS:
				tObj = new JetUHierDataSource();
				break;
			case SECURITY:
				tObj = new JetUAcl();
				break;
			default:
				break;
		}
		return tObj.getClass().getName();
	}

	/**
	 * addDatabase
	 *
	 * @param retArray Object[]
	 */
	private void addDatabase(JetUDatabase tDatabase, Vector vImports, Object[] retArray)
    {
		// Files each name of vImports through addMappingField, then expands summaries, formulas
		// and fields in that order. Summaries can add formulas, formulas can add parameters and
		// fields, and addFieldRefs reads the parameters last. These expansions run even when
		// vImports is empty, working on whatever retArray already holds.
		int iImportCnt = (vImports == null? 0 : vImports.size());

		String sType = null;
		String sMethodName = null;
		if (logger.isDebugEnabled())
			logger.debug("");
		if (logger.isDebugEnabled())
			logger.debug("* Adding mapping fields to array...");

		if (iImportCnt > 0)
		{
			for (int j=0; j<iImportCnt; j++)
			{
				addMappingField(tDatabase, (String)vImports.elementAt(j), retArray);
			}
		}
		addSummaryRefs(tDatabase, retArray);
		addFormulaRefs(tDatabase, retArray);
		addFieldRefs(tDatabase, retArray);

	}

	/**
	 * addFileQueryRefs
	 *
	 * @param tDest  JetUDatabase
	 * @param retArray Object[]
	 */
	private void addFileQueryRefs(JetUDatabase tDest, Object[] retArray)
	{
		// Parses each file query in SQLFILE against tDest and collects its parameters into PARAM.
		Vector vFileQueries = (Vector)retArray[SQLFILE];
		int iFileQueryCnt = (vFileQueries == null? 0 : vFileQueries.size());

		if (logger.isDebugEnabled())
			logger.debug(" * Adding file query ref objects");
		if (logger.isDebugEnabled())
			logger.debug("   number of file queries..."+iFileQueryCnt);

		for (int i=0; i<iFileQueryCnt; i++)
		{
			addFileQueryRef(tDest, (JetUFileQuery)vFileQueries.elementAt(i), retArray);
		}
	}

	/**
	 * addField
	 *
	 * @param tDest       JetUDatabase
	 * @param sMethodName String
	 * @param pRetArray   Object[]
	 */
	private void addField(JetUDatabase tDest, String sMethodName, Object[] pRetArray)
	{
		// Resolves a queriable by name and files it by type into PROCEDURE, SQLFILE, USERDS, QUERY
		// or HIERDS. Unknown names and other queriable kinds add nothing.
		if (logger.isDebugEnabled())
			logger.debug(" * Add query to ret array..."+sMethodName);

		JetUQueriable tQueriable = tDest.getQueriableByResourceName(sMethodName);

		if (tQueriable != null)
		{
			if (tQueriable instanceof JetUProcedure)
			{
				if (logger.isDebugEnabled())
					logger.debug("   type...procedure");
				addFileQueryAfterInit(tQueriable, pRetArray, PROCEDURE);
			}
			else if (tQueriable instanceof JetUFileQuery)
			{
				if (logger.isDebugEnabled())
					logger.debug("   type...file query");
				addFileQueryAfterInit(tQueriable, pRetArray, SQLFILE);
			}
			else if (tQueriable instanceof JetUUserDataSource)
			{
				if (logger.isDebugEnabled())
					logger.debug("   type...user definded data source");
				addFileQueryAfterInit(tQueriable, pRetArray, USERDS);
			}
			else if (tQueriable instanceof JetUQuery)
			{
				if (logger.isDebugEnabled())
					logger.debug("   type...query");
				addFileQueryAfterInit(tQueriable, pRetArray, QUERY);
			}
			else if (tQueriable instanceof JetUHierDataSource)
			{
				if (logger.isDebugEnabled())
					logger.debug("   type...hierarchical data source");
				addFileQueryAfterInit(tQueriable, pRetArray, HIERDS);
			}
		}
	}

	/**
	 * addFileQueryAfterInit
	 *
	 * @param tObj Object
	 * @param pRetAry Object[]
	 * @param iType int
	 */
	private void addFileQueryAfterInit(Object tObj, Object[] pRetAry, int iType)
	{
		// This is the add-once helper for the Vector slots. The Vector is created on first use,
		// and an object already present, judged by equals, is not added again. It must not be used
		// with TABFLD, which holds a Hashtable in these arrays.
		if (pRetAry[iType] == null)
			pRetAry[iType] = new Vector(1);

		if (!((Vector)pRetAry[iType]).contains(tObj))
			((Vector)pRetAry[iType]).addElement(tObj);
	}

	/**
	 * addSummaryObjRefs
	 *
	 * @param tSummary  JetUSummary
	 * @param pRetArray Object[]
	 */
	private void addSummaryObjRefs(JetUDatabase tDest, JetUSummary tSummary
			, Object[] pRetArray)
	{
		if (logger.isDebugEnabled())
			logger.debug("  * adding objs ref by summary..."+tSummary.getResourceName());

		// The summed field goes through addMappingField whatever its value. The group-by field
		// does so only when getGroupByFld returns non-null.
		String sFld = tSummary.getFieldName();

		if (logger.isDebugEnabled())
			logger.debug("    The  name of field sum on..."+sFld);

		addMappingField(tDest, sFld, pRetArray);

		String sDimFld = tSummary.getGroupByFld();
		if (logger.isDebugEnabled())
			logger.debug("    group by field..."+sDimFld);

		if (sDimFld != null)
			addMappingField(tDest, sDimFld, pRetArray);
	}


	/**
	 * IsNameValid
	 *
	 * @param sNewName   String
	 * @param sMessage   StringBuffer
	 * @return boolean
	 */
	public boolean IsNameValid(String sNewName
			, StringBuffer sMessage)
	{
		// Accepts every name and leaves sMessage unchanged.
		return true;
	}

	/**
	 * addSecurityRefs
	 *
	 * @param tDest  JetUDatabase
	 * @param vImports Vector
	 * @param retArray Object[]
	 */
	private void addSecurityRefs(JetUDatabase tDest, Vector vImports, Object[] retArray)
	{
		// Adds each named security entry that tDest has into SECURITY. It then expands the mapping
		// fields of all entries in that slot, including entries added before this call.
		int iImportCnt = (vImports == null? 0 : vImports.size());

		String sType = null;
		String sMethodName = null;
		if (logger.isDebugEnabled())
			logger.debug("");
		if (logger.isDebugEnabled())
			logger.debug("* Adding security entries to array...");

		if (iImportCnt > 0)
		{
			for (int j=0; j<iImportCnt; j++)
			{
				tDest.getAclByResourceName((String)vImports.elementAt(j));
				addSecurityEntry(tDest, (String)vImports.elementAt(j), retArray);
			}

		}
		  addAclRefs(tDest, retArray);
	}

	/**
	 * addSecurityEntry
	 *
	 * @param tDest  JetUDatabase
	 * @param sIndex String
	 * @param pRetAry Object[]
	 */
	private void addSecurityEntry(JetUDatabase tDest, String sIndex, Object[] pRetAry)
	{
		// Names without an ACL in tDest are ignored.
		JetUAcl tSecu = tDest.getAclByResourceName(sIndex);

		if (tSecu != null)
		{
			if (logger.isDebugEnabled())
				logger.debug(" * Add security entry to ret arry..."+sIndex);

			addFileQueryAfterInit(tSecu, pRetAry, SECURITY);
		}
	}

	/**
	 * addParameter
	 *
	 * @param tDatabase JetUDatabase
	 * @param vImports  Vector
	 * @param retArray   Object[]
	 */
	private void addParameter(JetUDatabase tDatabase, Vector vImports, Object[] retArray)
	{
		// Files each name of vImports as a queriable, then gathers what those queriables refer to.
		// That covers the parameters of file queries and data sources, and the tables, formulas,
		// where formulas and parameters of queries. Formulas added here are parsed only by a later
		// addFormulaRefs call.
		int iImportCnt = (vImports == null? 0 : vImports.size());

		if (logger.isDebugEnabled())
			logger.debug("");
		if (logger.isDebugEnabled())
			logger.debug("* Adding queries to array...");
		if (iImportCnt > 0)
		{
			for (int j=0; j<iImportCnt; j++)
			{
				addField(tDatabase, (String)vImports.elementAt(j), retArray);
			}

		}

		addFileQueryRefs(tDatabase, retArray);
		addDataSourceRefs(tDatabase, retArray);
		addHierDataSourceRefs(tDatabase, retArray);
		addQueryRefs(tDatabase, retArray);
	}


	/**
	 * addQueryRefs
	 *
	 * @param tDest   JetUDatabase
	 * @param retArray Object[]
	 */
	private void addQueryRefs(JetUDatabase tDest, Object[] retArray)
	{
		// Expands every query in QUERY. This slot does not grow during the loop, because
		// addQueryObjRefs adds only tables, formulas and parameters.
		Vector vQueries = (Vector)retArray[QUERY];
		int iQueryCnt = (vQueries == null? 0 : vQueries.size());

		if (logger.isDebugEnabled())
			logger.debug(" * Adding query ref objects");
		if (logger.isDebugEnabled())
			logger.debug("   number of queries..."+iQueryCnt);

		for (int i=0; i<iQueryCnt; i++)
		{
			addQueryObjRefs(tDest, (JetUQuery)vQueries.elementAt(i), retArray);
		}
	}

	/**
	 * addAclRefs
	 *
	 * @param tDest  JetUDatabase
	 * @param retArray Object[]
	 */
	private void addAclRefs(JetUDatabase tDest, Object[] retArray)
	{
		// Files the mapping field names of each entry in SECURITY through addMappingField.
		Vector vAcl = (Vector)retArray[SECURITY];
		int iAclCnt = (vAcl == null? 0 : vAcl.size());

		if (logger.isDebugEnabled())
			logger.debug(" * Adding security entry ref objects");
		if (logger.isDebugEnabled())
			logger.debug("   number of security entries..."+iAclCnt);

		for (int i=0; i<iAclCnt; i++)
		{
			JetUAcl tAcl = (JetUAcl)vAcl.elementAt(i);
			Vector vMapFlds = tAcl.getMappingFields();
			int iMappingCnt = vMapFlds== null? 0 : vMapFlds.size();

			for (int j=0; j<iMappingCnt; j++)
			{
				if (logger.isDebugEnabled())
					logger.debug("   ref mapping fields:"+(String)vMapFlds.elementAt(j));

				addMappingField(tDest, (String)vMapFlds.elementAt(j), retArray);
			}
		}
	}

	/**
	 * addQueryObjRefs
	 *
	 * @param tDest   JetUDatabase
	 * @param tQuery  JetUQuery
	 * @param retArray Object[]
	 */
	private void addQueryObjRefs(JetUDatabase tDest, JetUQuery tQuery
			, Object[] retArray)
	{
		if (logger.isDebugEnabled())
			logger.debug("  * adding obj referred by query..."+tQuery.getResourceName());

        // Each table used in the query's SQL is looked up by mapping name on tDest's connection.
        // Tables that are found are added with all their fields by addTableRef, so tDest needs a
        // connection when the query has tables.
        Vector vTabNames = tQuery.getPsqlQuery().getPsqlTables();
        int iTabCount = (vTabNames == null? 0 : vTabNames.size());

		PsqlTable tPstbn;
		JetUTableView tEntity;

        JetUConnection tCnn = tDest.getConnection();
        if (logger.isDebugEnabled())
	        logger.assert_(tCnn != null, "");

        for (int j=0; j<iTabCount; j++)
        {
			tPstbn = (PsqlTable)vTabNames.elementAt(j);
			if (logger.isDebugEnabled())
				logger.debug("    The name of table belong to query..."
				+tPstbn.getMappingName());
			tEntity = tCnn.GetTableOrViewByResourceName(tPstbn.getMappingName());
			if (logger.isDebugEnabled())
				logger.debug("    The entity of the table..."+tEntity);

            if (tEntity != null)
                addTableRef(tEntity, retArray);
        }

		// The query's formula fields bring their formulas into FORMULA. A field with no formula
		// adds nothing.
		Vector vFmlFields = tQuery.getFormulas();
		int iFmlFieldCount = vFmlFields== null? 0 : vFmlFields.size();

		JetUFmlQueryField tFormulaField;
		JetUFormula tFormula;

		for (int k=0; k<iFmlFieldCount; k++)
		{
			tFormulaField = (JetUFmlQueryField)vFmlFields.elementAt(k);
			if (logger.isDebugEnabled())
				logger.debug("    The name of formula belong to query..."
				+tFormulaField.getResourceName());
			tFormula = tFormulaField.getFormula();

			if (logger.isDebugEnabled())
				logger.debug("    ref formula..."+tFormula);

			if (tFormula != null)
				addFileQueryAfterInit(tFormula, retArray, FORMULA);

			tFormula = null;
		}

		// The parameters are read from the object that getCopy returns, after it is marked for
		// reparse and its where clause is prepared. The keys of the resulting table are
		// JetUParameter objects, and each one is added to PARAM.
		RptPsqlQuery tPsqlQuery = tQuery.getPsqlQuery().getCopy();
		logger.assert_(tPsqlQuery != null, "");
		tPsqlQuery.setReparse();
		tPsqlQuery.prepareWhereClauseString(false);

		JetUWhereFormula tWhereFormula = tQuery.getWhereFormula();


		if (logger.isDebugEnabled())
			logger.debug("    where formula in query..."+tWhereFormula);
		if (tWhereFormula != null)
			addFileQueryAfterInit(tWhereFormula, retArray, FORMULA);

		Hashtable hsParams = tPsqlQuery.getParameterValuePairs();

		if (logger.isDebugEnabled())
			logger.debug("    parameters in query..."+hsParams);
		if (hsParams != null)
		{
			Enumeration enKey = hsParams.keys();
			JetUParameter tParam;

			while (enKey.hasMoreElements())
			{
				tParam = (JetUParameter)enKey.nextElement();
				if (logger.isDebugEnabled())
					logger.debug("    adding parameter in query..."+tParam.getResourceName());
				addFileQueryAfterInit(tParam, retArray, PARAM);
			}
		}
	}

	/**
	 * Compares database sDatabase of tDest against the same database of tSrc. Container kinds are
	 * checked through catImpUtilClass pairs, and the other kinds through single diffNodes lists.
	 * The scan stops at the first kind with any difference, but every path returns true, so the
	 * outcome affects only debug logging and add always goes on to doImport. Both universes must
	 * contain sDatabase, since getConnection is called on each.
	 */
	public boolean checkImpAndFix(JFrame tParent, JetUUniverse tDest, JetUUniverse tSrc, String sDatabase)
	{
		if (logger.isDebugEnabled())
			logger.debug("");
		if (logger.isDebugEnabled())
			logger.debug("* checkImpAndFix()...");

		JetUDatabase tDBDest = tDest.getDatabase(sDatabase);
		JetUDatabase tDBSrc = tSrc.getDatabase(sDatabase);

		JetUConnection tCnnDest = tDBDest.getConnection();
		JetUConnection tCnnSrc = tDBSrc.getConnection();

		String sMethodName = sDatabase;

		if (tCnnDest != null && tCnnSrc != null && !tCnnDest.cnntToSameDB(tCnnSrc))
		{
			Vector vDBs = tSrc.getAllDatabases();
			JetUDatabase tTempDB = null;
			boolean bSharedCnn = false;

			for (int i=0; i<vDBs.size(); i++)
			{
				tTempDB = (JetUDatabase)vDBs.elementAt(i);
				if (tTempDB.getResourceName().equals(sDatabase))
					continue;
				if (tCnnDest.cnntToSameDB(tTempDB.getConnection()))
				{
					bSharedCnn = true;
					break;
				}
			}
		}

		// Here the container slots hold Vector[] pairs, not the Hashtable used by the collection
		// methods.
		Object[] tRetAry = new Object[ARRAYSIZE];
		Vector[] vArrayUi = catImpUtilClass(tSrc, tDest, sDatabase, sMethodName, TABFLD);

		tRetAry[TABFLD] = vArrayUi;
		vArrayUi = catImpUtilClass(tSrc, tDest, sDatabase, sMethodName, PROCEDURE);
		tRetAry[PROCEDURE] = vArrayUi;
		vArrayUi = catImpUtilClass(tSrc, tDest, sDatabase, sMethodName, SQLFILE);
		tRetAry[SQLFILE] = vArrayUi;
		vArrayUi = catImpUtilClass(tSrc, tDest, sDatabase, sMethodName, USERDS);
		tRetAry[USERDS] = vArrayUi;
		vArrayUi = catImpUtilClass(tSrc, tDest, sDatabase, sMethodName, HIERDS);
		tRetAry[HIERDS] = vArrayUi;
		Vector vui = diffNodes(tSrc, tDest, sDatabase, sMethodName, PARAM);
		tRetAry[PARAM] = vui;
		vui = diffNodes(tSrc, tDest, sDatabase, sMethodName, FORMULA);
		tRetAry[FORMULA] = vui;
		vui = diffNodes(tSrc, tDest, sDatabase, sMethodName, SUMMARY);
		tRetAry[SUMMARY] = vui;
		vui = diffNodes(tSrc, tDest, sDatabase, sMethodName, QUERY);
		tRetAry[QUERY] = vui;
		vui = diffNodes(tSrc, tDest, sDatabase, sMethodName, WHEREPORTION);
		tRetAry[WHEREPORTION] = vui;
		vui = diffNodes(tSrc, tDest, sDatabase, sMethodName, SECURITY);
		tRetAry[SECURITY] = vui;


		Vector vWorker = null;
		Vector[] vArrayWorker = null;
		boolean blIsExisted = true;

		boolean blDevCmp = false;
		for (int j=0; j< ARRAYSIZE; j++)
		{

			if (j==TABFLD || j == PROCEDURE || j == SQLFILE || j == USERDS || j == HIERDS)
			{
				vArrayWorker = (Vector[])tRetAry[j];
				if ((vArrayWorker[0] != null && vArrayWorker[0].size() > 0) ||
						  (vArrayWorker[1] != null && vArrayWorker[1].size() > 0))
				{
					if (logger.isDebugEnabled())
						logger.debug(" Has invalid object in ..."+j);
					blIsExisted = false;
					return true;
				}
			}
			else if(tRetAry[j] != null && ((Vector)tRetAry[j]).size() > 0)
			{
				if (logger.isDebugEnabled())
					logger.debug(" Has invalid object in ..."+j);
				blIsExisted = false;
				return true;
			}
		}

		return true;
	}

	/**
	 * doImport
	 *
	 * @param tSrcUnv JetUUniverse
	 * @param tDestUnv JetUUniverse
	 * @param sDatabase String
	 * @return boolean
	 */
	public boolean doImport(JetUUniverse tSrcUnv, JetUUniverse tDestUnv, String sDatabase)
	{
		// Merges database sDatabase of tSrcUnv into the same-named database of tDestUnv, one kind
		// of object at a time. Missing objects are copied in. An existing object is replaced only
		// when the static table for its kind has an entry under its upper-cased name:
		// replacedQries for procedures, file queries, data sources and queries; replacedFlds for
		// parameters, formulas and summaries; replacedSecuEntries for security entries. Where
		// portions are only ever added. For example, replacedFlds holding 'TOTAL' replaces an
		// existing formula named 'Total'.
		String sType = null;

		if (logger.isDebugEnabled())
			logger.debug("");
		if (logger.isDebugEnabled())
			logger.debug("* doImport...");
		if (logger.isDebugEnabled())
			logger.debug(" tUnv..."+tDestUnv);

		JetUDatabase tDestDB = tDestUnv.getDatabase(sDatabase);
		JetUConnection tDestCnn = tDestDB.getConnection();
		JetUDatabase tSrcDB = tSrcUnv.getDatabase(sDatabase);
		JetUConnection tSrcCnn = tSrcDB.getConnection();

		if (tDestCnn == null && tSrcCnn != null)
		{
			tDestCnn = tSrcCnn.createNew();
			tDestDB.addConnection(tDestCnn);
		}

		int i, iRet;

		if (tSrcCnn != null)
		{

			addAcl(tSrcCnn, tDestCnn, tSrcCnn.getTables());
			addAcl(tSrcCnn, tDestCnn, tSrcCnn.getViews());

			Vector vProcs = tSrcCnn.getProcedures();

			int iProcCnt = vProcs == null? 0 : vProcs.size();

			for (i=0; i<iProcCnt; i++)
			{
				JetUProcedure tSrcProc = (JetUProcedure)vProcs.elementAt(i);
				JetUProcedure tDestProc = tDestCnn.getProcedureByResourceName(
						tSrcProc.getResourceName());

				if (tDestProc == null)
				{
					// Unlike autoImport, a new procedure here is only cloned, without a following
					// copyProperties.
					tDestCnn.addProcedure(tSrcProc.cloneEntity());
				}
				else if(replacedQries != null && replacedQries.get(tSrcProc.getResourceName().toUpperCase()) != null)
				{
					tDestCnn.removeProcedure(tSrcProc.getResourceName());
					JetUProcedure tDsrNewProc = tSrcProc.cloneEntity();
					tDestCnn.addProcedure(tDsrNewProc);
					tDsrNewProc.setResourceName(tSrcProc.getResourceName());					
				}
			}

			Vector vFileQueries = tSrcCnn.getFileQueries();

			int iFileCnt = vFileQueries == null? 0 : vFileQueries.size();

			if (logger.isDebugEnabled())
				logger.debug(" number of sql files..."+iFileCnt);

			for (i=0; i<iFileCnt; i++)
			{
				JetUFileQuery tSqlFile = (JetUFileQuery)vFileQueries.elementAt(i);
				if (logger.isDebugEnabled())
					logger.debug("  "+tSqlFile.getResourceName());

				if (tDestCnn.GetFileQueryByResourceName(
						tSqlFile.getResourceName()) == null)
				{
					tDestCnn.addFileQueryAfterInit(
							tSqlFile.getCopy());
				}
				else if(replacedQries != null && replacedQries.get(tSqlFile.getResourceName().toUpperCase()) != null)
				{
					tDestCnn.removeFileQUery(tSqlFile.getResourceName());
					JetUFileQuery tDsrNewFile = tSqlFile.getCopy();
					tDestCnn.addFileQueryAfterInit(tDsrNewFile);
					tDsrNewFile.setResourceName(tSqlFile.getResourceName());
				}
			}
		}

		Vector vDSs = tSrcDB.getDataSources();

		int iDSCnt = vDSs==null ? 0 : vDSs.size();

		if (logger.isDebugEnabled())
			logger.debug(" number of user defined data source..."+iDSCnt);

		if (iDSCnt > 0)
		{
			for (i=0; i<iDSCnt; i++)
			{
				JetUUserDataSource tSrcDS = (JetUUserDataSource)vDSs.elementAt(i);

				if (logger.isDebugEnabled())
					logger.debug("  "+tSrcDS.getResourceName());

				if (tDestDB.getDataSourceByResourceName(tSrcDS.getResourceName()) == null)
				{
					tDestDB.addDataSourceAfterInit(tSrcDS.cloneEntity());
				}
				else if(replacedQries != null && replacedQries.get(tSrcDS.getResourceName().toUpperCase()) != null)
				{
					tDestDB.removeDataSource(tSrcDS.getResourceName());
					JetUUserDataSource tDsrNewDS = tSrcDS.cloneEntity();
					tDestDB.addDataSourceAfterInit(tDsrNewDS);
					tDsrNewDS.setResourceName(tSrcDS.getResourceName());
				}
			}
		}

		Vector vHierDSs = tSrcDB.getHierDataSources();

		int iHierDSCnt = vHierDSs.size();

		if (logger.isDebugEnabled())
			logger.debug(" number of hierarchical data source..."+iDSCnt);

		if (iHierDSCnt > 0)
		{
			for (i=0; i<iHierDSCnt; i++)
			{
				JetUHierDataSource tSrcDS = (JetUHierDataSource)vHierDSs.elementAt(i);

				if (logger.isDebugEnabled())
					logger.debug("  "+tSrcDS.getResourceName());

				if (tDestDB.getHierDataSourceByResourceName(tSrcDS.getResourceName()) == null)
				{
					tDestDB.addHierDataSourceAfterInit(tSrcDS.cloneHDS());
				}
				else if(replacedQries != null && replacedQries.get(tSrcDS.getResourceName().toUpperCase()) != null)
				{
					tDestDB.removeHierDataSource(tSrcDS.getResourceName());
					JetUHierDataSource tDsrNewDS = tSrcDS.cloneHDS();
					tDestDB.addHierDataSourceAfterInit(tDsrNewDS);
					tDsrNewDS.setResourceName(tSrcDS.getResourceName());
				}
			}
		}

		Vector vParams = tSrcDB.getParameters();

		int iParamCnt = vParams == null? 0 : vParams.size();

		if (logger.isDebugEnabled())
			logger.debug(" number of parameters..."+iParamCnt);

		if (iParamCnt > 0)
		{
			for (i=0; i<iParamCnt; i++)
			{
				JetUParameter tParam = (JetUParameter)vParams.elementAt(i);
				if (logger.isDebugEnabled())
					logger.debug("  "+tParam.getResourceName());

				// Parameters are looked up across the whole destination universe, so a parameter
				// that exists in any database blocks the copy. A replacement removes the parameter
				// from the database that owns it and adds the new one to tDestDB.
				JetUParameter tSrcParam = (JetUParameter)tDestUnv.getAnyResourceByName(tParam.getResourceName());
				if (tSrcParam == null)
				{
					JetUParameter tNewParam = tParam.createNew();
					JetObject.copyProperties(tNewParam, tParam);
					tDestDB.addParameter(tNewParam);
				}
				else if(replacedFlds != null && replacedFlds.get(tParam.getResourceName().toUpperCase())!= null)
				{
					tDestUnv.getDatabase(tSrcParam.getDatabase().getResourceName()).removeParameter(tSrcParam);
					JetUParameter tDsrNewParam= tParam.createNew();
					JetObject.copyProperties(tDsrNewParam, tParam);
					tDestDB.addParameter(tDsrNewParam);
					tDsrNewParam.setResourceName(tParam.getResourceName());
				}
			}
		}
		Vector v = tSrcDB.getFormulas();

		int iFormulaCnt = v == null? 0 : v.size();

		if (logger.isDebugEnabled())
			logger.debug(" number of formulas..."+iFormulaCnt);
		if (iFormulaCnt > 0)
		{
			for (i=0; i<iFormulaCnt; i++)
			{
				JetUFormula tFormula = (JetUFormula)v.elementAt(i);
				if (logger.isDebugEnabled())
					logger.debug("  "+tFormula.getResourceName());
				
				if (tDestDB.getFormulaByResourceName(tFormula.getResourceName()) == null)
				{
					JetUFormula tNewFormula = tFormula.createNew();
					tDestDB.addFormula(tNewFormula);
					JetObject.copyProperties(tNewFormula, tFormula);
				}
				else if(replacedFlds != null && replacedFlds.get(tFormula.getResourceName().toUpperCase()) != null)
				{
					tDestDB.removeFormula(tDestDB.getFormulaByResourceName(tFormula.getResourceName()));
					JetUFormula  tDstNewFormula = tFormula.createNew();
					JetObject.copyProperties(tDstNewFormula, tFormula);
					tDestDB.addFormula(tDstNewFormula);
					tDstNewFormula.setResourceName(tFormula.getResourceName());
				}
			}
		}

		v = tSrcDB.getSummaries();

		int iSummaryCnt = v== null? 0 : v.size();

		if (logger.isDebugEnabled())
			logger.debug(" number of summaries..."+iSummaryCnt);

		if (iSummaryCnt > 0)
		{
			for (i=0; i<iSummaryCnt; i++)
			{
				JetUSummary tSummary = (JetUSummary)v.elementAt(i);
				if (logger.isDebugEnabled())
					logger.debug("  "+tSummary.getResourceName());
				
				if (tDestDB.getSummaryByResourceName(tSummary.getResourceName()) == null)
				{
					if (logger.isDebugEnabled())
						logger.debug("   add.");
					
					JetUSummary tNewSummary = (JetUSummary)tSummary.createNew();
					tDestDB.addSummary(tNewSummary);
					JetObject.copyProperties(tNewSummary, tSummary);
				}
				else if(replacedFlds != null && replacedFlds.get(tSummary.getResourceName().toUpperCase()) != null)
				{
					tDestDB.removeFormula(tDestDB.getSummaryByResourceName(tSummary.getResourceName()));
					JetUSummary tDsrNewSummary = (JetUSummary)tSummary.createNew();
					JetObject.copyProperties(tDsrNewSummary, tSummary);
					tDestDB.addSummary(tDsrNewSummary);
					tDsrNewSummary.setResourceName(tSummary.getResourceName());
				}
				else
					if (logger.isDebugEnabled())
						logger.debug("   not add.");
			}
		}

		tDestDB.setNeedGenerateJava(true);

		Vector vQueries = tSrcDB.getQueries();

		int iQueryCnt = vQueries== null? 0 : vQueries.size();

		if (logger.isDebugEnabled())
			logger.debug(" number of queries..."+iQueryCnt);

		if (iQueryCnt > 0)
		{
			for (i=0; i<iQueryCnt; i++)
			{
				JetUQuery tSrcQuery = (JetUQuery)vQueries.elementAt(i);
				if (logger.isDebugEnabled())
					logger.debug("  "+tSrcQuery.getResourceName());
				JetUQuery tDestQuery = tDestDB.GetQueryByResourceName(tSrcQuery.getResourceName());
			
				if ( tDestQuery== null)
				{
					RptPsqlQuery tCopy = tSrcQuery.getPsqlQuery().getCopy();
					// Unlike autoImport, the copied query is bound to the named database as well
					// as to the universe.
					tCopy.setUniverse(tDestUnv, sDatabase);
					tDestQuery = tDestDB.addQuery(tSrcQuery.getResourceName(), tCopy);
					JetObject.copyProperties(tDestQuery, tSrcQuery);

					if (logger.isDebugEnabled())
					{
						logger.debug("  new query..."+tDestQuery);
						Vector vFields = tDestQuery.getFields();
						int iFieldCnt = vFields== null? 0 : vFields.size();
						logger.debug("  number of fields in new query..."+iFieldCnt);
						for (int a=0; a<iFieldCnt; a++)
						{
							JetUQueryField tQryFld = (JetUQueryField)vFields.elementAt(a);
							logger.debug("  qryfld..."+tQryFld);
						}
					}
				}
				else if(replacedQries != null && replacedQries.get(tSrcQuery.getResourceName().toUpperCase()) != null)
				{
					tDestDB.removeQuery(tSrcQuery.getResourceName());
					RptPsqlQuery tDestNewQuery = tSrcQuery.getPsqlQuery().getCopy();
					tDestNewQuery.setUniverse(tDestUnv, sDatabase);
					JetUQuery tDestNewSourceQuery = tDestDB.addQuery(tSrcQuery.getResourceName(), 
										  tDestNewQuery);
					JetObject.copyProperties(tDestNewSourceQuery, tSrcQuery);
				}
			}
		}

		Vector vWhereFormulas = tSrcDB.getWherePortions();

		int iWhereFormula = vWhereFormulas == null? 0 : vWhereFormulas.size();

		if (logger.isDebugEnabled())
			logger.debug(" number of where portions..."+iWhereFormula);

		JetUWherePortion tFormulaDest;

		if (iWhereFormula > 0)
		{
			for (i=0; i<iWhereFormula; i++)
			{
				JetUWherePortion tFormula = (JetUWherePortion)vWhereFormulas.elementAt(i);
				if (logger.isDebugEnabled())
					logger.debug("  "+tFormula.getResourceName());

				tFormulaDest = tDestDB.getWherePortionByResourceName(tFormula.getResourceName());

				if (tFormulaDest == null)
				{
					tDestDB.addWherePortion(tFormula.cloneEntity());
				}
			}
		}

		Vector vAcl = tSrcDB.getAcls();
		int iAcl = vAcl == null? 0 : vAcl.size();

		if (logger.isDebugEnabled())
			logger.debug(" number of security entries..."+iAcl);
		if (iAcl > 0)
		{
			JetUAcl tAccEntry;
			JetUAcl tAccEntrySrc;

			for (i=0; i<iAcl; i++)
			{
				tAccEntry = (JetUAcl)vAcl.elementAt(i);
				if (logger.isDebugEnabled())
					logger.debug("  "+tAccEntry.getResourceName());

				if (tDestDB.getAclByResourceName(tAccEntry.getResourceName()) == null)
				{
					tDestDB.addAcl(tAccEntry.cloneEntity());
				}
				else if(replacedSecuEntries != null && replacedSecuEntries.get(tAccEntry.getResourceName().toUpperCase()) != null)
				{
					tDestDB.removeAcl(tAccEntry.getResourceName());
					tDestDB.addAcl(tAccEntry.cloneEntity());
				}
			}
		}

		return true;
	}

	/**
	 * 
	 * @return Hashtable
	 */
	public Hashtable getRenamedQries() {
		return this.renamedQries;
	}

	/**
	 * Creates database sDestSubUnvName in tDst and fills it from a reference array built by the
	 * collection methods. Everything in the array is cloned into the new database without checking
	 * for names that already exist. For hierarchical data sources whose files are local, those
	 * files are also copied into sSourcePath.
	 */
	void addTableView(JFrame iParent, JetUUniverse tSrc, JetUUniverse tDst
				, Object[] retArray, String sSourcePath, String sSrcDB, String sDestSubUnvName)
{
	boolean iSourceIsCMD = false;

	JetUDatabase tDBSrc = tSrc.getDatabase(sSrcDB);
	JetUDatabase tDBDst;
	JetUConnection tNewCnn = null;
	if (sDestSubUnvName!= "")
		tDst.addDatabase(sDestSubUnvName);
	tDBDst = tDst.getDatabase(sDestSubUnvName);
	Hashtable htTabFlds = (Hashtable)retArray[TABFLD];
	JetUResourceContainer tTmpEntity;
	Vector vStab;
	JetUField tSrcFld;
	JetUTableView tSrcTab;

	if (logger.isDebugEnabled())
		logger.debug(" tabflds..."+htTabFlds);

	if (htTabFlds != null && htTabFlds.size()> 0)
	{
		JetUTableView tNewTab;
		JetUField tNewFld;
	// A connection derived from the source database's connection is created only when there are
	// tables to hold. The same connection is reused below for procedures, file queries and
	// queries.
	tNewCnn = tDBSrc.getConnection().createNew();
		tDBDst.addConnection(tNewCnn);

		int iTabCnt, iFldCnt;
		Enumeration enKey = htTabFlds.keys();

		while (enKey.hasMoreElements())
		{
			tSrcTab = (JetUTableView)enKey.nextElement();
			vStab = (Vector)htTabFlds.get(tSrcTab);

			// Each source table is rebuilt with copies of only the fields collected for it, not
			// all of its fields.
			tNewTab = tSrcTab.createNew();
			JetObject.copyProperties(tNewTab, tSrcTab);

			if (logger.isDebugEnabled())
				logger.debug("  table..."+tSrcTab.getResourceName());
			if (logger.isDebugEnabled())
				logger.debug("  new table..."+tNewTab);

			iFldCnt = (vStab == null? 0 : vStab.size());

			if (logger.isDebugEnabled())
				logger.debug("  number of fields..." + iFldCnt);

			for (int k=0; k<iFldCnt; k++)
			{
				tSrcFld = (JetUField)vStab.elementAt(k);
				tNewFld = tSrcFld.createNew();
				JetObject.copyProperties(tNewFld, tSrcFld);

				if (logger.isDebugEnabled())
					logger.debug("   new field..."+tNewFld);
				tNewTab.addField(tNewFld);
			}

			tNewCnn.addTableView(tNewTab);
		}
	}// end of tabfields if

	Vector vProcs = (Vector)retArray[PROCEDURE];
	int iProcCnt = vProcs == null? 0 : vProcs.size();

	if (logger.isDebugEnabled())
		logger.debug(" number of procedure..."+iProcCnt);

	if (iProcCnt > 0)
	{
		if (tNewCnn == null)
		{
			// Without copied tables the connection is made from that of sSrcDB too.
			tNewCnn = tDBSrc.getConnection().createNew();
			tDBDst.addConnection(tNewCnn);
		}

		JetUProcedure tProc;
		JetUProcedure tNewProc;

		for (int i=0; i<iProcCnt; i++)
		{
			tProc = (JetUProcedure)vProcs.elementAt(i);
			if (logger.isDebugEnabled())
				logger.debug("  "+tProc.getResourceName());

			tNewProc = tProc.cloneEntity();
			JetObject.copyProperties(tNewProc, tProc);
			tNewCnn.addProcedure(tNewProc);
		}
	}

	Vector vFiles = (Vector)retArray[SQLFILE];
	int iFileCnt = vFiles == null? 0 : vFiles.size();

	if (logger.isDebugEnabled())
		logger.debug(" number of sql files..."+iFileCnt);

	if (iFileCnt > 0)
	{
		if (tNewCnn == null)
		{
			// When file queries are the first to need a connection, the source connection is cast
			// to JetUJDBCConnection. The new connection comes from createNew when its support
			// information is up to date, and from createNewByCopy otherwise.
			JetUJDBCConnection tCnn= (JetUJDBCConnection) tDBSrc.getConnection();
			if(tCnn.isUptoDateSupportInfo())
			{
				tNewCnn = tCnn.createNew();
				tDBDst.addConnection(tNewCnn);
			}
			else
			{
				tNewCnn = tCnn.createNewByCopy();
				tDBDst.addConnection(tNewCnn);
			}
		}

		JetUFileQuery tFile;
		JetUFileQuery tNewFile;

		for (int i=0; i<iFileCnt; i++)
		{
			tFile = (JetUFileQuery)vFiles.elementAt(i);
			if (logger.isDebugEnabled())
				logger.debug("  "+tFile.getResourceName());

			tNewFile = tFile.getCopy();
			JetObject.copyProperties(tNewFile, tFile);
			tNewFile.add(tFile.getFileQuery().createJetObject());
			tNewCnn.addFileQueryAfterInit(tNewFile);
		}
	}

	Vector vDSs = (Vector)retArray[USERDS];
	int iDSCnt = vDSs == null? 0 : vDSs.size();

	if (logger.isDebugEnabled())
		logger.debug(" number of user defined data source..."+iDSCnt);

	if (iDSCnt > 0)
	{
		JetUUserDataSource tSrcDS;

		for (int i=0; i<iDSCnt; i++)
		{
			tSrcDS = (JetUUserDataSource)vDSs.elementAt(i);
			if (logger.isDebugEnabled())
				logger.debug("  "+tSrcDS.getResourceName());
			tDBDst.addDataSourceAfterInit(tSrcDS.cloneEntity());
		}
	}

	Vector vHierDSs = (Vector)retArray[HIERDS];
	int iHierDSCnt = vHierDSs == null? 0 : vHierDSs.size();

	if (logger.isDebugEnabled())
		logger.debug(" number of hierarchical data source..."+iHierDSCnt);

	if (iHierDSCnt > 0)
	{
		JetUHierDataSource tSrcDS;

		for (int i=0; i<iHierDSCnt; i++)
		{
			tSrcDS = (JetUHierDataSource)vHierDSs.elementAt(i);
			if (logger.isDebugEnabled())
				logger.debug("  "+tSrcDS.getResourceName());
			JetUHierDataSource tNewDS = tSrcDS.cloneHDS();
			JetObject.copyProperties(tNewDS, tSrcDS);
			tDBDst.addHierDataSourceAfterInit(tNewDS);

			// Files are copied only when a target folder is given and the data source has an XSD
			// or a URI. sSourcePath is prefixed directly to file names, so it must end with a
			// separator, and tSrc.getFilePath() is used the same way for relative names.
			if(sSourcePath.trim().length() > 0)
			{
				if(tSrcDS.getXSDValue().trim().length() > 0 || tSrcDS.getURIValue().trim().length() > 0)
				{
					String sSourceFullName = null;
					String sTargetName = null;
					String sTargetFullName = null;

					String sSourceFullName_XSD = null;
					String sTargetFullName_XSD = null;

					String sURI = tSrcDS.getURIValue();
					// perform only when the HDS is a local file
					if(sURI.indexOf("://")<=0)
					{
						// A name without a separator is taken relative to the source universe's
						// folder. For example, URI 'data.xml' with source folder '/a/' and
						// sSourcePath '/b/' gives source '/a/data.xml' and target '/b/data.xml'.
						// With '/' as the separator, 'c/d/data.xml' also gives target
						// '/b/data.xml'.
						if(sURI.endsWith(".xml"))
						{
							sSourceFullName = sURI.indexOf(File.separator)<=-1 ? tSrc.getFilePath()+sURI : sURI;
							sTargetName = sURI.indexOf(File.separator)<=-1 ? sURI : sURI.substring(sURI.lastIndexOf(File.separator)+1);
						}
						else
						{
							// see if we are pointing to a parameter
							sURI = resolveParamPath(sURI, tSrc.getFilePath(), tDBDst, iParent);
							// An unresolved parameter skips the file copy for this data source,
							// but its clone has already been added to the new database.
							if (sURI == null)
								continue;

							sSourceFullName = sURI;
							sTargetName = sURI.indexOf(File.separator)<=-1 ? sURI : sURI.substring(sURI.lastIndexOf(File.separator)+1);
						}
						sTargetFullName = sSourcePath+sTargetName;

								File sourceFile = new File(sSourceFullName);
								File targetFile = new File(sTargetFullName);
					try
					{
						// An existing target file is never overwritten. An IOException is logged,
						// and the loop moves on to the next data source.
						if(!targetFile.exists())
									FileUtil.copy(sourceFile, targetFile);

						if(tSrcDS.getXSDValue().trim().length() > 0)
						{
							String sURI_XSD = tSrcDS.getXSDValue();
							// The XSD is reached only when the URI itself is local, and it runs
							// after the URI file within the same try. A failed URI copy therefore
							// also skips the XSD.
							if(sURI_XSD.indexOf("://")<=0)
							{
								sSourceFullName_XSD = sURI_XSD.indexOf(File.separator)<=-1 ? tSrc.getFilePath()+sURI_XSD : sURI_XSD;
								sTargetFullName_XSD = sURI_XSD.indexOf(File.separator)<=-1 ? sSourcePath+sURI_XSD
										: sSourcePath+sURI_XSD.substring(sURI_XSD.lastIndexOf(File.separator)+1);

								File sourceFile_XSD = new File(sSourceFullName_XSD);
								File targetFile_XSD = new File(sTargetFullName_XSD);

								if(!targetFile_XSD.exists())
									FileUtil.copy(sourceFile_XSD, targetFile_XSD);
							}
						}
					}
					catch(IOException ex)
					{
						if (logger.isErrorEnabled())
															logger.error("", ex);
					}
				}
			}
			}
		}
	}

	// Parameters, formulas, summaries, queries, security entries and where portions are then
	// cloned into the new database, in that order.
	Vector vParams = (Vector)retArray[PARAM];
	int iParamCnt = vParams == null? 0 : vParams.size();

	if (logger.isDebugEnabled())
		logger.debug(" number of parameters..."+iParamCnt);

	if (iParamCnt > 0)
	{
		JetUParameter tParam;
		JetUParameter tNewParam;

		for (int i=0; i<iParamCnt; i++)
		{
			tParam = (JetUParameter)vParams.elementAt(i);
			if (logger.isDebugEnabled())
				logger.debug("  "+tParam.getResourceName());
			tNewParam = tParam.createNew();
			JetObject.copyProperties(tNewParam, tParam);
			tDBDst.addParameter(tNewParam);
		}
	}

	Vector vFormulas = (Vector)retArray[FORMULA];
	int iFormulaCnt = vFormulas == null? 0 : vFormulas.size();

	if (logger.isDebugEnabled())
		logger.debug(" number of formulas..."+iFormulaCnt);

	if (iFormulaCnt > 0)
	{
		JetUFormula tFormula;
		JetUFormula tNewFormula;

		for (int i=0; i<iFormulaCnt; i++)
		{
			tFormula = (JetUFormula)vFormulas.elementAt(i);

		if (logger.isDebugEnabled())
			logger.debug("  "+tFormula.getResourceName());

			tNewFormula = tFormula.createNew();
			tDBDst.addFormula(tNewFormula);
			JetObject.copyProperties(tNewFormula, tFormula);
		}
	}

	Vector vSummaries = (Vector)retArray[SUMMARY];
	int iSummaryCnt = vSummaries == null? 0 : vSummaries.size();

	if (logger.isDebugEnabled())
		logger.debug(" number of summaries..."+iSummaryCnt);

	if (iSummaryCnt > 0)
	{
		JetUSummary tSummary;
		JetUSummary tNewSummary;

		for (int i=0; i<iSummaryCnt; i++)
		{
			tSummary = (JetUSummary)vSummaries.elementAt(i);
			if (logger.isDebugEnabled())
				logger.debug("  "+tSummary.getResourceName());

			tNewSummary = (JetUSummary)tSummary.createNew();
			tDBDst.addSummary(tNewSummary);
			JetObject.copyProperties(tNewSummary, tSummary);
		}
	}

	Vector vQueries = (Vector)retArray[QUERY];
	int iQueryCnt = vQueries == null? 0 : vQueries.size();

	if (logger.isDebugEnabled())
		logger.debug(" number of queries..."+iQueryCnt);

	if (iQueryCnt > 0)
	{
		JetUQuery tQuery;
		JetUQuery tNewQuery;

		for (int i=0; i<iQueryCnt; i++)
		{
			tQuery = (JetUQuery)vQueries.elementAt(i);
			if (logger.isDebugEnabled())
				logger.debug("  "+tQuery.getResourceName());
			RptPsqlQuery tCopy = tQuery.getPsqlQuery().getCopy();
					// Each copied query is bound to the new database and to the shared connection.
					// That connection is null when no tables, procedures or file queries were
					// copied.
					tCopy.setUniverse(tDst, sDestSubUnvName);
					tCopy.setUConnection((JetUJDBCConnection)tNewCnn);
			if (logger.isDebugEnabled())
			{
			Hashtable hsParamPairs = tCopy.getParameterValuePairs();
				logger.debug("  parameter pair after copy..."+hsParamPairs);
			}
			tNewQuery = tDBDst.addQuery(tQuery.getResourceName(),tCopy);
			tNewQuery.add(tQuery.getPsqlQuery().createJetObject());
			tDBDst.addQuery(tNewQuery);
			JetObject.copyProperties(tNewQuery, tQuery);

			if (logger.isDebugEnabled())
			{
				logger.debug("  new query..."+tNewQuery);
				Vector vFields = tNewQuery.getFields();
				int iFieldCnt = vFields== null? 0 : vFields.size();
				logger.debug("  number of fields in new query..."+iFieldCnt);
				for (int a=0; a<iFieldCnt; a++)
				{
					JetUQueryField tQryFld = (JetUQueryField)vFields.elementAt(a);
					logger.debug("  qryfld..."+tQryFld);
				}
			}
		}
	}

	Vector vAcls = (Vector)retArray[SECURITY];
	int iAclCnt = vAcls == null? 0 : vAcls.size();

	if (logger.isDebugEnabled())
		logger.debug(" number of security entries..."+iAclCnt);

	if (iAclCnt > 0)
	{
		JetUAcl tOldAcl;
		JetUAcl tNewAcl;

		for (int i=0; i<iAclCnt; i++)
		{
			tOldAcl = (JetUAcl)vAcls.elementAt(i);
			if (logger.isDebugEnabled())
				logger.debug("  "+tOldAcl.getResourceName());

			tNewAcl = tOldAcl.cloneEntity();
			tDBDst.addAcl(tNewAcl);
		}
	}

	Vector vWhereFormula = (Vector)retArray[WHEREPORTION];
	int iWhereFormula_hs = vWhereFormula == null? 0 : vWhereFormula.size();

	if (logger.isDebugEnabled())
		logger.debug(" number of where portions..."+iWhereFormula_hs);

	if (iWhereFormula_hs > 0)
	{
		JetUWherePortion tFormula_hs;
		JetUWherePortion tNewFormula_hs;

		for (int i=0; i<iWhereFormula_hs; i++)
		{
			tFormula_hs = (JetUWherePortion)vWhereFormula.elementAt(i);
			if (logger.isDebugEnabled())
				logger.debug("  "+tFormula_hs.getResourceName());

			tNewFormula_hs = tFormula_hs.cloneEntity();
			tDBDst.addWherePortion(tNewFormula_hs);
		}
	}
    }
	
	/**
	 * addWherePortion
	 *
	 * @param tDest   JetUDatabase
	 * @param vImports  Vector
	 * @param pRetAry   Object[]
	 */
	private void addWherePortion(JetUDatabase tDest, Vector vImports, Object[] pRetAry)
	{
		// Files the named where portions of tDest into WHEREPORTION and expands them. When there
		// are no names, nothing is expanded, including portions already in the slot.
		int iImportCnt = (vImports == null? 0 : vImports.size());

		if (iImportCnt > 0)
		{
			if (logger.isDebugEnabled())
				logger.debug("");
			if (logger.isDebugEnabled())
				logger.debug("* Adding Where portion to array...");
			JetUDBTreeNode tTempEntity;
			Vector vQProps = null;

			for (int j=0; j<iImportCnt; j++)
			{
				tTempEntity = tDest.getWherePortionByResourceName((String)vImports.elementAt(j));

				if (logger.isDebugEnabled())
					logger.debug("  name="+ tTempEntity.getResourceName()
						+", entity="+tTempEntity);

				if (tTempEntity != null)
					addFileQueryAfterInit(tTempEntity, pRetAry, WHEREPORTION);
			}

			addWherePortionRefs(tDest, pRetAry);
		}
	}

	/**
	 * addWherePortionRefs
	 *
	 * @param tDest  JetUDatabase
	 * @param pRetAry      Object[]
	 */
	private void addWherePortionRefs(JetUDatabase tDest, Object[] pRetAry)
	{
		// For each where portion in the slot, its query name is filed as a queriable and its
		// mapping field names go through addMappingField. Queries added this way are not expanded
		// here.
		Vector vTemp = (Vector)pRetAry[WHEREPORTION];
		int iWhereFormulaCnt = (vTemp == null? 0 : vTemp.size());
		JetUWherePortion tWhereFormula;

		if (logger.isDebugEnabled())
			logger.debug(" * getting obj referred by where portion.");

		for (int i=0; i<iWhereFormulaCnt; i++)
		{
			tWhereFormula = (JetUWherePortion)vTemp.elementAt(i);
			if (logger.isDebugEnabled())
				logger.debug("   where portion name:"+tWhereFormula.getResourceName());

			String sQryName = tWhereFormula.getQueryName();
			if (logger.isDebugEnabled())
				logger.debug("   ref query name:"+sQryName);

			if (sQryName != null)
				addField(tDest, sQryName, pRetAry);

			Vector vMapFlds = tWhereFormula.getMappingFields();

			int iMapFldCnt = vMapFlds==null ? 0 : vMapFlds.size();

			for (int j=0; j<iMapFldCnt; j++)
			{
				if (logger.isDebugEnabled())
					logger.debug("   ref mapping fields:"+(String)vMapFlds.elementAt(j));
				addMappingField(tDest, (String)vMapFlds.elementAt(j), pRetAry);
			}
		}
	}

	/**
	 * Adds a table and all of its fields to the table/field map of the array.
	 *
	 * @param tTable  JetUTableView
	 * @param pRetAry Object[]
	 */
	private void addTableRef(JetUTableView tTable, Object[] pRetAry)
	{
		// Unlike saveField, records the table together with all of its fields, merging them into
		// any fields already listed for it without duplicates.
		if (logger.isDebugEnabled())
			logger.debug("    * adding table..."+tTable.getResourceName());
		if (pRetAry[TABFLD]==null)
			pRetAry[TABFLD] = new Hashtable(1);

		Hashtable tHtable = (Hashtable)pRetAry[TABFLD];

		Vector vTabFlds = null;
		if (tHtable.containsKey(tTable))
			vTabFlds = (Vector) tHtable.get(tTable);
		if (vTabFlds == null)
		{
			vTabFlds = new Vector(1);
			tHtable.put(tTable, vTabFlds);
		}

		Vector vFields = tTable.getFields();
		int iFieldCnt = (vFields == null? 0 : vFields.size());

		for (int i=0; i<iFieldCnt; i++)
		{
			Object tFld = vFields.elementAt(i);
			if (!vTabFlds.contains(tFld))
				vTabFlds.addElement(tFld);
		}
	}

	/**
	 * Collects the containers of the destination database that differ from the
	 * source ([0]) and the differing children of matching containers ([1]).
	 *
	 * @param tSrcUnv    JetUUniverse
	 * @param tDstUnv    JetUUniverse
	 * @param sDstDBName String
	 * @param sSrcDBName String
	 * @param iFlag      int
	 * @return Vector[]
	 */
	private Vector[] catImpUtilClass(JetUUniverse tSrcUnv,
									   JetUUniverse tDstUnv,
									   String sDstDBName,
									   String sSrcDBName,
									   int iFlag)
	{
		Vector[] vRetArray = {new Vector(1), new Vector(1)};

		//Variable
		JetUDatabase tDstDB;
		JetUDatabase tSrcDB;

		String sType;

		Vector vExternalDstNodeList = null;
		Vector vDstNodeList = null;

		Vector vExternalSrcNodeList = null;
		Vector vSrcNodeList = null;

		JetUResourceContainer tDstCon = null;
		JetUResourceContainer tSrcCon = null;
		JetUDBTreeNode tSrcEntity = null;
		JetUDBTreeNode tDstEntity = null;

		String sDstNewName;

		tDstDB = tDstUnv.getDatabase(sDstDBName);
		tSrcDB = tSrcUnv.getDatabase(sSrcDBName);
		sType = addDataSourceAfterInit(iFlag);

		// Tables and views come from getExtChildren and other kinds from getChildren, keyed by the
		// class name that addDataSourceAfterInit returns.
		if (tDstDB != null && tSrcDB != null)
		{
			vExternalDstNodeList = iFlag == TABFLD ?
							tDstDB.getExtChildren(sType) :
							tDstDB.getChildren(sType);

			vExternalSrcNodeList = iFlag == TABFLD ?
								   tSrcDB.getExtChildren(sType) :
								   tSrcDB.getChildren(sType);
			for (int i = 0; i < vExternalDstNodeList.size(); i++)
			{
				tDstCon = (JetUResourceContainer) vExternalDstNodeList.get(i);
				sDstNewName = tDstCon.getResourceName();

				// A destination container is added to [0] when a source container with the same
				// name and class differs from it by sameEntity. It is also added when a source
				// container of that name is found only through getContainerNodeByName. In both
				// cases its children are not compared.
				tSrcCon = (JetUResourceContainer) JetUDBTreeNode.findNodeByName(vExternalSrcNodeList, sDstNewName, tDstCon.getClass().getName());

				if(tSrcCon != null)
				{
					if(!sameEntity(tDstCon, tSrcCon))
					{
						vRetArray[0].addElement(tDstCon);
						continue;
					}
				}
				else
				{
					if(tSrcDB.getContainerNodeByName(sDstNewName, tDstCon.getClass()) != null)
					{	
						vRetArray[0].addElement(tDstCon);
						continue;
					}
				}

				vDstNodeList = tDstCon.getChildren();
				vSrcNodeList = tSrcCon == null ? null : tSrcCon.getChildren();

				for (int j = 0; j < vDstNodeList.size(); j++)
				{
					tDstEntity = (JetUDBTreeNode) vDstNodeList.get(j);
					tSrcEntity = tSrcCon == null ? null :
								 JetUDBTreeNode.findNodeByName(vSrcNodeList, tDstEntity.getResourceName());

					// Because ?: binds more loosely than ||, this reads as follows. When the
					// source container or the source child is missing, the child conflicts if the
					// source database has any resource of that name. Otherwise it conflicts if the
					// two differ by isEqual in strict mode, or by isSimilar in other modes.
					// Procedure parameters are never reported. For example, if table ORDERS exists
					// in both and its field ID differs, ID goes into [1].
					if (! (tDstEntity instanceof JetUProcParameter)
						&& (tSrcCon == null
								|| tSrcEntity == null
								? 	(tSrcDB.getResourceByName(tDstEntity.getResourceName()) == null ? false : true)
								: 	!(isStrickCheck() ? tDstEntity.isEqual(tSrcEntity) : tDstEntity.isSimilar(tSrcEntity))))
					{
						vRetArray[1].addElement(tDstEntity);
					}

				}
			}
		}
		return vRetArray;
	}


	/**
	 * addFileQueryRef
	 *
	 * @param tDest     JetUDatabase
	 * @param tRef      JetUFileQuery
	 * @param pRetAry   Object[]
	 */
	private void addFileQueryRef(JetUDatabase tDest, JetUFileQuery tRef
			, Object[] pRetAry)
	{
		FileQuery tFileQry;

		if (logger.isDebugEnabled())
			logger.debug("  * adding obj referred by file fileQuery..."
					+tRef.getResourceName());

		tFileQry = tRef.getFileQuery().getCopy();

		if (logger.isDebugEnabled())
		{
			JetUConnection tCnn = tDest.getConnection();

			if (logger.isDebugEnabled())
				logger.assert_(tCnn instanceof JetUJDBCConnection, "");

			tFileQry.parseStatement(tDest.getUniverse(), tDest.getResourceName(), (JetUJDBCConnection)tCnn);
		}
		else
			tFileQry.parseStatement(tDest.getUniverse(), tDest.getResourceName(), (JetUJDBCConnection)tDest.getConnection());
		Hashtable hsParams = tFileQry.getParameterValuePairs();

		if (hsParams != null)
		{
			Enumeration enKey = hsParams.keys();
			JetUParameter tParam;

			while (enKey.hasMoreElements())
			{
				tParam = (JetUParameter)enKey.nextElement();
				if (logger.isDebugEnabled())
					logger.debug("    adding parameter in fileQuery..."+tParam.getResourceName());
				addFileQueryAfterInit(tParam, pRetAry, PARAM);
			}
		}
	}

	/**
	 * sameEntity
	 *
	 * @return boolean
	 */
	private boolean sameEntity(JetUResourceContainer tCon1, JetUResourceContainer tCon2)
 	{
		// Strict mode requires isEqual, and any other mode accepts isSimilar.
		return	isStrickCheck() ?
				tCon1.isEqual(tCon2) : tCon1.isSimilar(tCon2);
	}

	public static boolean isStrickCheck()
	{
		// Returns true only for MERGESTRICTCHECK (0), so the initial mode 1 gives false.
		if(importMode != CatImpUtil.MERGESTRICTCHECK)
			return false;
		else
			return true;
	}

	/**
	 * Only parameters are compared, through diffNodes, and the other slots start empty. The method
	 * returns true whether or not a difference is found, so in add it never stops a database copy.
	 */
	boolean canImportNew(JFrame iParent, JetUUniverse tSrcUnv, JetUUniverse tDestUnv, String sDstDBName)
	{

	Vector[] vVar;
	Object[] vArrayVar = new Object[ARRAYSIZE];

      Vector vMthFlds = null;
      Vector vProcesses = null;
      Vector vSqlFiles = null;
      Vector vParams = null;

      Vector vFormulas = new Vector();
      Vector vSummaries = null;
      Vector vQueries = null;
      Vector vForm = null;

      Vector vSecEntries = null;

      vArrayVar[TABFLD] = new Vector[]{new Vector(1), new Vector(1)};
      vArrayVar[PROCEDURE] = new Vector[]{new Vector(1), new Vector(1)};
      vArrayVar[SQLFILE] = new Vector[]{new Vector(1), new Vector(1)};
      vArrayVar[USERDS] = new Vector[]{new Vector(1), new Vector(1)};
      vArrayVar[HIERDS] = new Vector[]{new Vector(1), new Vector(1)};

      // diffNodes allows a missing source database for PARAM. That is the case here, since add
      // calls this method only when the source lacks sDstDBName.
      vArrayVar[PARAM] = diffNodes(tSrcUnv, tDestUnv, sDstDBName, sDstDBName, PARAM);

      vArrayVar[FORMULA] = new Vector();
      vArrayVar[SUMMARY] = new Vector();
      vArrayVar[QUERY] = new Vector();
      vArrayVar[WHEREPORTION] = new Vector();
      vArrayVar[SECURITY] = new Vector();


      Vector vWorker = null;
      Vector[] vArrayWorker = null;
		boolean blIsExisted = true;

		boolean blDevCmp = false;
		for (int i=0; i< ARRAYSIZE; i++)
      {
			if(i==TABFLD || i == PROCEDURE || i == SQLFILE || i == USERDS || i == HIERDS)
			{
				vArrayWorker = (Vector[])vArrayVar[i];
	        		if((vArrayWorker[0] != null && vArrayWorker[0].size() < 0) ||
				   (vArrayWorker[1] != null && vArrayWorker[1].size() > 0))
			 {
					if (logger.isDebugEnabled())
						logger.debug(" Has invalid object in ..."+i);
				 blIsExisted = false;
	  	            return true;
		         }
			}
			else
			if(vArrayVar[i] != null && ((Vector)vArrayVar[i]).size() > 0)
			{
				if (logger.isDebugEnabled())
					logger.debug(" Has invalid object in ..."+i);
				blIsExisted = false;
			   return true;
		   }
     	}

		return true;
	}
	
	/**
	 * Lists the destination database's children of one kind that conflict with the source. When a
	 * source database exists, a child conflicts if the source has a same-named node that differs,
	 * or has no such node but holds some other resource of that name. A parameter that did not
	 * conflict is still listed when some database of the source universe has a resource of its
	 * name and this source database has no same-named node of this kind. For example, if
	 * destination 'Sales' has pYear and the source lacks 'Sales' but another source database has
	 * pYear, pYear is listed.
	 */
	private Vector diffNodes(JetUUniverse tSrcUnv, JetUUniverse tDstUnv, String sDstDBName, String sSrcDBName, int iFlag)
	  {
			   Vector vRetVector = new Vector(1);
			   JetUDatabase tSrcDB;
			   JetUDatabase tDstDB;
			   String sType;
			   JetUDBTreeNode tDstEntity;
			   JetUDBTreeNode tSrcEntity;
			   Vector vSrcNodeList;
			   Vector vDstNodeList;

			 tDstDB = tDstUnv.getDatabase(sDstDBName);
			   tSrcDB = tSrcUnv.getDatabase(sSrcDBName);

			   sType = addDataSourceAfterInit(iFlag);
		// Only PARAM is handled when the source database is missing.
		if (tDstDB != null && (tSrcDB != null || iFlag == CatImpUtil.PARAM))
			   {
		 vDstNodeList = tDstDB.getChildren(sType);
		 vSrcNodeList = (tSrcDB == null ? null : tSrcDB.getChildren(sType));

				   for (int j = 0; j < vDstNodeList.size(); j++)
				   {
							   tDstEntity = (JetUDBTreeNode) vDstNodeList.get(j);
							   tSrcEntity =
									   tSrcDB == null ? null : JetUDBTreeNode.findNodeByName(vSrcNodeList, tDstEntity.getResourceName());

							   if (tSrcDB != null && (tSrcEntity == null
							 ? (tSrcDB.getResourceByName(tDstEntity.getResourceName()) == null ? false : true)
							 : (!(isStrickCheck() ? tDstEntity.isEqual(tSrcEntity) : (tDstEntity instanceof JetUResourceEntity ?	 tDstEntity.isSimilar((JetUResourceEntity)tSrcEntity) : tDstEntity.isSimilar(tSrcEntity)))))
							   )
							 vRetVector.addElement(tDstEntity);
					else
						if(tDstEntity instanceof JetUParameter)
						{
							if((tSrcEntity == null && tSrcUnv.getAnyResourceByName(tDstEntity.getResourceName()) != null))
								vRetVector.addElement(tDstEntity);
							else
								continue;
						}

			   }
			 }
			   return vRetVector;
	  }
	
	private String resolveParamPath(String sURI, String oFilePath, JetUDatabase tDB, JFrame parent)
	{
			// see if we are pointing to a parameter
			String sParamName = null;
			if (sURI.startsWith("@") || sURI.startsWith(":"))
				sParamName = sURI.substring(1);

			if (sParamName != null)
			{
				Vector vParameters = tDB.getParameters();
				Vector vValues = null;
				JetUParameter tParam = null;
				boolean bFound = false;
				for (int x=0; x<vParameters.size(); x++)
				{
					tParam = (JetUParameter) vParameters.elementAt(x);
					if (tParam.getResourceName().equalsIgnoreCase(sParamName))
					{
						bFound = true;
						vValues = tParam.getValues();
						if (vValues == null || vValues.size() <= 0)
							continue;
						sURI = (String) vValues.elementAt(0);
						if (sURI.indexOf(File.separator)<=-1)
							sURI = oFilePath + sURI;
							return sURI;
					}
				}
				return null;
			}
			return null;
	}
}
