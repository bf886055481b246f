/*
 * Holds a database's formulas, summaries, queries, connection, user data sources, hierarchical
 * data sources, ACLs, where portions and parameters as container children. It looks them up by
 * resource name, mostly ignoring case, and refuses to add one whose name is already taken. It also
 * turns every formula into one generated Java source file. generateFormulaCodes opens that file
 * under tempPath and calls _parseFormulas, which runs beforeParseFormulas, parses each
 * JetRptFormula through a FormulatoJava and writes the declarations, then runs afterParseFormulas.
 * cleanupFormulaFiles then deletes the previous class files and stores the new class name. The
 * instance shares mapTable, which maps upper-cased names to entities, with its children, and
 * InitAfterCreate or InitAfterLoad must set tempPath before any file name is built.
 */
package jet.universe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.datasource.JRUDSNameChecker;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaContainer;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.log.JRLogger;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.InvalidEntityException;
import jet.universe.psql.RptPsqlQuery;
import jet.xml.model.ElementNode;

import org.apache.log4j.Category;

import toolkit.db.DataSourceInfo;
import toolkit.db.DbTools;
import toolkit.db.EnhancedDataSourceInfo;

/**
 * Every lookup below scans getChildren() in order and returns the first match, so when two
 * children differ only in case, the earlier one always wins.
 */
public class JetUDatabase extends JetUResourceContainer implements FormulaContainer, JRUDSNameChecker
{
    /////class constant
    public static final String strFormulaPackage = "jet.formula.javaformula.";
    /**
     * Ends every formula prefix; parseFormulaPrefix searches for its last occurrence to find where
     * a stored prefix stops.
     */
    public static final String strFormulaClassSuffix = "_formula";
    public static final String strJavaFileExtension = ".java";
    /**
     * Extension of the compiled companion file that cleanupFormulaFiles deletes together with the
     * old .java source.
     */
    public static final String strClassFileExtension = ".c_";
    public static final String DEFAULT_NAME="Default";

     /**
      * Persisted full class name of the last generated formula class; cleanupFormulaFiles writes
      * it, and InitAfterLoad reads it back to recover formulaPrefix and formulaIndex.
      */
     public JetString javaFrmulaName = new JetString(this,"JavaFormulaName");

    ////global vars for all formulas
    protected transient UMapTable mapTable = new UMapTable();
    /**
     * Cleared at the start of every parse and written into the generated class by declareVar;
     * recreated in beforeParseFormulas if deserialization left it null.
     */
    private transient VarsTable globalVars = new VarsTable();
    /**
     * Directory text that file names are concatenated onto; getCurFormulasFullFileName throws
     * while it is still null.
     */
    String tempPath = null;
    String formulaPrefix = null;
    /**
     * Static, so one counter is shared by every JetUDatabase in the JVM and each generation gets a
     * class index no other database has used since startup.
     */
    private static int lastFormulaIndex = 0;
    /**
     * Index of the formula class currently in use; it only changes in InitAfterLoad and
     * cleanupFormulaFiles.
     */
    private int formulaIndex = 0;
    private boolean formulaModified = false;
    /**
     * When true, the next generateFormulaCodes call builds a new prefix and index instead of
     * rewriting the current file.
     */
    private boolean needGenerateJava = false;
    private boolean connectionAdded = false;
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetUDatabase.class.getName());
    /**
     * Accumulates the user-defined function classes referenced by successfully parsed formulas;
     * nothing here clears it, so it grows across repeated parses.
     */
    private Vector udfNames = new Vector();

   /**
     * Parses all formulas in this database.
     *
     * @see #getFormulas
     * @exception ParseFormulaFailedException  parse formula failed exception
     *
     */
     public void parseFormulas(boolean bTest) throws ParseFormulaFailedException
   {
        // No output stream, so formulas are parsed without writing code; the flag below is set
        // only when parsing succeeds, because an exception skips it.
        _parseFormulas(bTest,null,"",false);
        //////make sure the formula will be generated or rebuilt
        needGenerateJava = true;
   }
    /**
     * Like parseFormulas(boolean), but excludeQueries leaves out the where formulas of queries and
     * hierarchical data sources.
     */
    public void parseFormulas(boolean checkGrammerOnly, boolean excludeQueries) throws ParseFormulaFailedException
   {
        _parseFormulas(checkGrammerOnly,null,"",excludeQueries);
        //////make sure the formula will be generated or rebuilt
        needGenerateJava = true;
   }

   /**
    * Includes query and hierarchical data source where formulas, because excludeQueries is passed
    * as false.
    */
   public void _parseFormulas(boolean checkGrammerOnly,PrintStream out,String FormulaClass) throws ParseFormulaFailedException
   {
       _parseFormulas(checkGrammerOnly, out, FormulaClass, false);
   }

   /**
    * Parses every report formula and, when out is not null, writes the formula class as well.
    * Syntax errors do not stop the run: the code, the UDF collection and afterParseFormulas all
    * complete first, and the collected errors are thrown together at the end.
    */
   public void _parseFormulas(boolean checkGrammerOnly,PrintStream out,String FormulaClass,boolean excludeQueries) throws ParseFormulaFailedException
   {
        //performs before parse formula
        beforeParseFormulas();
        int iNumberOfChildren = 0;
        Vector vcRptFormulas = null;
        // The order of this vector is the order in which formulas are parsed and handed to
        // schedule.
        vcRptFormulas = getRptFormulas(excludeQueries);
        //initialize java code
        FormulatoJava JavaFormula = null;
        // With a null stream the converter still receives every parse, but no class text is
        // written.
        JavaFormula = new FormulatoJava(FormulaClass,out);
        FormulatoJava frmToJ = JavaFormula;

        // Writes the class header only when code is generated, because the declarations below
        // depend on the same condition.
        if(out != null) JavaFormula.FormulaClass();
        Vector vcSyntaxException = new Vector();
        iNumberOfChildren = vcRptFormulas.size();
        boolean initializeSuccess = true;
        // The first pass only records whether any formula failed. If one did, the second pass
        // parses every formula again, so a failed formula gets another attempt after all the
        // others have been parsed once. Only errors from the second pass are reported; errors from
        // the first pass are discarded.
        for(int i = 0; i < 2; i++)  //try 2 times
        {
            for(int j = 0; j < iNumberOfChildren; j++)
            {
                JetRptFormula vBase = null;
                vBase = (JetRptFormula)vcRptFormulas.elementAt(j);
                try
                {
                    vBase.parseFormula(frmToJ);
                }
                catch(FormulaSyntaxErrorException e)
                {
                    // initializeSuccess can only turn false in pass 0, so a clean first pass ends
                    // the loop right away.
                    if(i == 0) initializeSuccess = false;
                    else
                    {
                        vcSyntaxException.addElement(e);
                    }
                }
            }
           if(initializeSuccess) break;
        }
        //generate java code
        if(out != null)
        {
            ///declar Common Query variable
            JavaFormula.declareVar(globalVars);
            ///declar formula field
            JavaFormula.declareField();
            ///declar allocate Agg descriptor
            JavaFormula.declareAggDesc();
            ///declar allocate temp var
            JavaFormula.declareTempVar();
            // Emits the formula bodies in vcRptFormulas order, then closes the class; this runs
            // even when syntax errors were collected above.
            JavaFormula.schedule(vcRptFormulas);
            JavaFormula.CodeEnd();
        }
        //collect the user defined function classes referenced by the formulas
        for (int i = 0; i < vcRptFormulas.size(); i++)
        {
            JetRptFormula vBase = (JetRptFormula)vcRptFormulas.elementAt(i);
            // Formulas that failed to parse are skipped, because their reference info may be
            // incomplete.
            if (vBase.isparsedOK())
            {
                Vector refUDFClass = vBase.formulainfo.refUDFClass;
                for (int j = 0; j < refUDFClass.size(); j++)
                {
                    String udf = (String)refUDFClass.elementAt(j);
                    // Duplicates and empty class names are skipped, so each UDF class appears once
                    // across all parses.
                    if (!udfNames.contains(udf) && udf.length() > 0)
                    {
                        udfNames.add(udf);
                    }
                }
            }
        }
        //performs after parse formula
        afterParseFormulas();
        if(vcSyntaxException.size() > 0)
        {
            // One exception carries every syntax error from the second pass.
            throw new ParseFormulaFailedException(vcSyntaxException);
        }
   }

   /**
    * JetUSummary objects pass the JetUFormula test as well, so they are filtered out explicitly;
    * getFormulasAndSummaries keeps them.
    */
   public Vector getFormulas()
   {
       Vector vcFormulas = new Vector();
       Vector vcChildren = getChildren();
       int iNumberOfChildren = vcChildren.size();
       JetObject vBase = null;
       for(int i = 0; i < iNumberOfChildren; i++)
       {
            vBase = (JetObject)vcChildren.elementAt(i);
            if(vBase instanceof JetUFormula && !(vBase instanceof JetUSummary)) {
                vcFormulas.addElement((JetUFormula)vBase);
            }
       }
       return vcFormulas;
   }

   public Vector getFormulasAndSummaries()
   {
       Vector vcFormulas = new Vector();
       Vector vcChildren = getChildren();
       int iNumberOfChildren = vcChildren.size();
       JetObject vBase = null;
       for(int i = 0; i < iNumberOfChildren; i++)
       {
            vBase = (JetObject)vcChildren.elementAt(i);
            if(vBase instanceof JetUFormula) {
                vcFormulas.addElement((JetUFormula)vBase);
            }
       }
       return vcFormulas;
   }

    public Vector getRptFormulas()
    {
        return getRptFormulas(false);
    }

    /**
     * Returns parse objects, not tree nodes, in child order: each formula's own object, a query's
     * single where formula if it has one, and every where formula of a hierarchical data source.
     * _parseFormulas calls beforeParseFormulas first, so these are freshly created objects.
     */
    public Vector getRptFormulas(boolean excludeQueries)
    {
        Vector vcRptFormulas = new Vector();
        Vector vcChildren = getChildren();
        int iNumberOfChildren = vcChildren.size();
        JetObject vBase = null;
        for(int i = 0; i < iNumberOfChildren; i++)
        {
            vBase = (JetObject)vcChildren.elementAt(i);
            if (vBase instanceof JetUFormula)
            {
                vcRptFormulas.addElement(((JetUFormula)vBase).getRptFormula());
            }
            else if (vBase instanceof JetUQuery)
            {
                if(!excludeQueries)
                {
                    JetUFormula whereFormula = ((JetUQuery)vBase).getWhereFormula();
                    if (whereFormula != null)
                    {
                        vcRptFormulas.addElement(whereFormula.getRptFormula());
                    }
                }
            }
            else if(vBase instanceof JetUHierDataSource){
                if(!excludeQueries)
                {
                    Vector whereFormulas = ((JetUHierDataSource)vBase).getWhereFormulas();
                    // A null list counts as no where formulas.
                    int size = whereFormulas==null ? 0 : whereFormulas.size();
                    for(int j = 0; j < size; j++)
                    {
                        vcRptFormulas.addElement(((JetUWhereFormula)whereFormulas.elementAt(j)).getRptFormula());
                    }
                }
            }
        }
        return vcRptFormulas;
    }

    /**
     * Unlike getRptFormulas, this returns the JetUWhereFormula nodes themselves, and only those of
     * hierarchical data sources.
     */
    public Vector getHDSFormulas(){
        Vector hdss = getHierDataSources();
        Vector result =new Vector();
        for(int i = 0;i < hdss.size();i++){
            Vector whereFormulas = ((JetUHierDataSource)hdss.elementAt(i)).getWhereFormulas();
            if(whereFormulas!=null && whereFormulas.size()>0){
                result.addAll(whereFormulas);
            }
        }
        return result;
    }

   public DbColDesc getSQLType(String resourceName)
   {
       return getSQLType(null,resourceName);
   }

   /**
    * Looks in the named query first, then in the global mapTable; null when neither has the name.
    */
   public DbColDesc getSQLType(String parentResourceName, String resourceName)
   {
        JetUResourceEntity entity = getResourceByName(parentResourceName,resourceName);
        if(entity != null)
        {
            return entity.getColDesc();
        }
        else
            return null;
    }

   /**
    * Returns a column description only for plain database fields; formulas, summaries and other
    * entities give null.
    */
   public DbColDesc getDbSQLType(String resourceName)
   {
       JetUResourceEntity entity = getResourceByName(resourceName);
        if(entity != null && entity instanceof JetUDBField){
            return entity.getColDesc();
        }
        else
            return null;
   }

    // takes the formula class prefix out of a full java formula class name
    void parseFormulaPrefix(String javaFormulaName)
    {
        // Cuts from after the last dot to the end of the last "_formula". For example,
        // "jet.formula.javaformula.Rpt_formulaDb3" gives "Rpt_formula". The text after the last
        // dot must contain the suffix; otherwise the end index becomes 7, that is -1 plus the
        // suffix length.
        if(javaFormulaName != null && !javaFormulaName.equals(""))
        {
            formulaPrefix = javaFormulaName.substring(javaFormulaName.lastIndexOf('.')+1,javaFormulaName.lastIndexOf(strFormulaClassSuffix)+strFormulaClassSuffix.length());
        }
   }

    public JetUDatabase(){
    }

    ////constructor with resourcename and desc.
    public JetUDatabase(String resourceName,String desc){
        super(resourceName,desc);
    }

    /**
     * Returns a new vector in this order: queries, the connection's file queries and procedures,
     * user data sources, then hierarchical data sources. getQueries builds a fresh vector, so
     * these additions never touch the child list.
     */
    public Vector getQueriables()
    {
        Vector vcQueries = getQueries();
        JetUConnection usrConnection = getConnection();
        if(usrConnection != null)
        {
            ////populate query within connection
            Vector vcQueryFiles = usrConnection.getFileQueries();
            int iQueryFiles = vcQueryFiles.size();
            int i = 0;
            for( i = 0; i < iQueryFiles; i++)
            {
                vcQueries.addElement(vcQueryFiles.elementAt(i));
            }
            Vector vcProcedures = usrConnection.getProcedures();
            int iSzProcedures = vcProcedures.size();
            for(i = 0; i < iSzProcedures; i++)
            {
                vcQueries.addElement(vcProcedures.elementAt(i));
            }
        }

        /////populate built-in datasource;
         Vector vcUDS = getDataSources();
         int c = vcUDS.size();
         for(int i = 0; i < c; i++)
         {
            vcQueries.addElement(vcUDS.elementAt(i));
         }
        /////populate hierdatasource
        Vector vcHierDS = getHierDataSources();
        c = vcHierDS.size();
        for(int i = 0;i < c; i++)
        {
            vcQueries.addElement(vcHierDS.elementAt(i));
        }
        return vcQueries;
    }

    public Vector getQueries()
    {
        Vector vcQueries = new Vector();
        Vector vcChildren = getChildren();
        JetObject vBase = null;
        int iNumberOfChildren = vcChildren.size();
        int i;
        for(i = 0; i < iNumberOfChildren; i++)
        {
            vBase = (JetObject)vcChildren.elementAt(i);
            if(vBase instanceof JetUQuery)
                vcQueries.addElement((JetUQuery)vBase);
        }
        return vcQueries;
    }

    /**
     * connectionName must name an existing connection, because the result of the lookup is used
     * without a null check.
     */
    public boolean IsTableNameExist(String connectionName, String tableName)
    {
        JetUConnection usrConnection = getConnectionByResourceName(connectionName);
        return usrConnection.IsTableNameExist(tableName);
    }

/**
     * Splits a full resource name into its first three dot separated parts.
     *
     * @param fullResourceName include parentResourceName and resourceName.
     *
     * @return <code>String[]</code> the parts, or null if the name has fewer parts.
     */

 protected String[] ParseFullFieldName(String fullResourceName)
 {
      // Each of the three parts must be followed by a dot, and anything after the third dot is
      // ignored. For "A.B.C.D", the cuts at indexes 1, 3 and 5 give {"A","B","C"}. For "A.B.C",
      // the third search finds no dot and the method returns null.
      if(fullResourceName == null)
      {
          return null;
      }
      String strArrayValue[];
      strArrayValue = null;
      String strResourcePara;
      int iBeg              = 0;
      int iEnd              = fullResourceName.indexOf('.');
      int iResourceParaSize = 3;
      strArrayValue = new String[iResourceParaSize];
      for(int i = 0; i < iResourceParaSize; i++)
      {
          if(iEnd != -1)
          {
              strResourcePara    = fullResourceName.substring(iBeg, iEnd);
              strArrayValue[i] = strResourcePara;
              iBeg             = iEnd + 1;
              iEnd             = fullResourceName.indexOf('.', iBeg);
          }
          else
          {
              return null;
          }
       }
      return strArrayValue;
 }

 /**
  * strConstrain names the connection, strArgument the table or view resource, and strArgValue the
  * field; null if any step finds nothing.
  */
 public JetUField GetFieldByRealName(String strConstrain, String strArgument, String strArgValue)
   {
     JetUField usdField = null;
     JetUTableView tv     = GetTableOrViewByResourceName(strConstrain, strArgument);
     if(tv != null)
     {
       usdField = tv.getFieldByFieldName(strArgValue);
     }
     return usdField;
 }
    public JetUTableView GetTableOrViewByResourceName(String strConstrain, String strArgument)
   {
     JetUTableView tableView = null;
     JetUConnection connection = getConnectionByResourceName(strConstrain);
     if(connection != null)
     {
       tableView = connection.GetTableOrViewByResourceName(strArgument);
     }
     return tableView;
 }
 public JetUTableView GetTableOrViewByRealName(String strConstrain, String strArgument)
  {
      JetUTableView tableView   = null;
      JetUConnection connection = getConnectionByResourceName(strConstrain);
      if(connection != null)
      {
        tableView = connection.GetTableOrViewByRealName(strArgument);
      }
      return tableView;
 }

  /**
   * The first query whose resource name matches, ignoring case; resourceName must not be null
   * unless no query exists.
   */
  public JetUQuery GetQueryByResourceName(String resourceName){
    JetUQuery usrQuery = null;
    JetObject vBase = null;
    Vector vcChildren = getChildren();
    int iNumberOfChildren = vcChildren.size();
    int i;
    for(i = 0; i < iNumberOfChildren; i++) {
        vBase = (JetObject)vcChildren.elementAt(i);
        if(vBase instanceof JetUQuery &&  ((JetUQuery)vBase).getResourceName().equalsIgnoreCase(resourceName)) {
            usrQuery = (JetUQuery)vBase;
            return usrQuery;
        }
    }
    return usrQuery;
  }

  /**
   * Container classes are searched by class name among this database's children and then among the
   * connection's child nodes. Any other class is resolved through mapTable by upper-cased name. If
   * the class lookup fails, the error is only logged and the class is treated as a non-container.
   */
  public JetUDBTreeNode getNodeByName(String name, Class nodeClass)
  {
      boolean isContainer = false;
      try {
          isContainer = Class.forName("jet.universe.JetUResourceContainer").isAssignableFrom(nodeClass);
      } catch (ClassNotFoundException e) {
          if (logger.isErrorEnabled()) {
              ((Category) logger).error("", e);
          }
      }
      JetUDBTreeNode node;
      if (isContainer) {
          node = JetUDBTreeNode.findNodeByName(getChildren(), name, nodeClass.getName());
          if (node == null && getConnection() != null) {
              node = JetUDBTreeNode.findNodeByName(getConnection().childNodes, name, nodeClass.getName());
          }
      } else {
          node = getResourceByName(name);
      }
      return node;
  }

  /**
   * Returns null for any class that is not a JetUResourceContainer, and when neither the children
   * nor the connection's nodes hold the name.
   */
  public JetUResourceContainer getContainerNodeByName(String name, Class nodeClass)
  {
      JetUResourceContainer container = null;
      try {
          if (Class.forName("jet.universe.JetUResourceContainer").isAssignableFrom(nodeClass)) {
              container = (JetUResourceContainer) JetUDBTreeNode.findNodeByName(getChildren(), name, nodeClass.getName());
              if (container == null && getConnection() != null) {
                  container = (JetUResourceContainer) JetUDBTreeNode.findNodeByName(getConnection().childNodes, name, nodeClass.getName());
              }
          }
      } catch (ClassNotFoundException e) {
          if (logger.isErrorEnabled()) {
              ((Category) logger).error("", e);
          }
      }
      return container;
  }

  /**
   * resourceName must not be null; with no scope, only mapTable is searched.
   */
  public JetUResourceEntity getResourceByName(String resourceName){
      return getResourceByName(null,resourceName.toUpperCase());
  }

  /**
   * The scope is used only when it resolves to a JetUQuery; any other queriable kind falls
   * straight through to mapTable.
   */
  public JetUResourceEntity getResourceByName(String scope, String resourceName){
      JetUResourceEntity resource = null;
      if(scope != null){
          JetUQueriable query = getQueriableByResourceName(scope);
          if(query != null && query instanceof JetUQuery){
              JetUQuery thisQuery = (JetUQuery)query;
              resource = thisQuery.getResourceByName(resourceName);
          }
      }
      if (resource == null) {
          resource = mapTable.getResourceByName(resourceName.
                  toUpperCase());
      }
      return resource;
  }

    /**
     * Search order: queries, the connection's file queries, its procedures, user data sources,
     * then hierarchical data sources. A name shared by two kinds resolves to the earlier kind, and
     * the name-uniqueness checks below rely on this single lookup.
     */
    public JetUQueriable getQueriableByResourceName(String resourceName){

        JetUQueriable queryableResource = GetQueryByResourceName(resourceName);
        if(queryableResource == null){
            JetUConnection conn = getConnection();
            if(conn != null){
                queryableResource = conn.GetFileQueryByResourceName(resourceName);
                if(queryableResource == null){
                    queryableResource = conn.getProcedureByResourceName(resourceName);
                }
            }
            if(queryableResource == null){
                queryableResource = getDataSourceByResourceName(resourceName);
            }

            if(queryableResource == null){
                queryableResource = getHierDataSourceByResourceName(resourceName);
            }
        }
        return queryableResource;
    }


    // derives the formula class prefix from the universe file name
    void initFormulaPrefix()
  {
    // The universe file name made into an identifier gives a stable prefix. For example, "C:\rpt\a
    // b.cat" becomes "C__rpt_a_b_cat_formula". Without a file name, the current time in
    // milliseconds is used instead. getUniverse() must not be null here.
    String tempfile = toJavaIdentifier(getUniverse().getFullFileName());
    if(tempfile == null)
    {
        formulaPrefix = "Formular" + System.currentTimeMillis() + strFormulaClassSuffix;
    }
    else
    {
        formulaPrefix = tempfile + strFormulaClassSuffix;
    }
 }

    // replaces every character that is not allowed in a java identifier with '_'
    String toJavaIdentifier(String fileName)
  {
    if(fileName == null)
    {
      return null;
    }
    StringBuffer tmpSB  = new StringBuffer(fileName);

    // Index 0 needs the stricter identifier-start rule, so a leading digit is replaced too.
    if (!Character.isJavaIdentifierStart(tmpSB.charAt(0)))
    {
      tmpSB.setCharAt(0, '_');
    }

    int i = tmpSB.length();
    // Runs down to index 1 only; index 0 was handled above.
    while (--i > 0)
    {
      if (!Character.isJavaIdentifierPart(tmpSB.charAt(i)))
      {
        tmpSB.setCharAt(i, '_');
      }
    }

    return tmpSB.toString();
}

public UMapTable getMapTable()
{
    return mapTable;
}

public VarsTable getGVarTable()
{
    return globalVars;
}

public void objectChanged(JetUTreeNode object,int event){
    JetUUniverse.objectChanged(getUniverse(),object,event);
}

    /**
     * tempPath must already be set, and the result must match the name generateFormulaCodes
     * writes. A resource name ending in a digit gets "_" so the index stays separate: "Db1" with
     * index 3 gives "...Db1_3.java", not "...Db13.java", which would clash with "Db13" at index 3.
     */
    public String getCurFormulasFullFileName()
    {
        if (tempPath == null)
        {
            throw new NullPointerException("Can't get the report temp path.Maybe it is caused by your reporthome setting.");
        }
        if(formulaPrefix == null) initFormulaPrefix();

        String resourceName = getResourceName();
        if(resourceName != null && !resourceName.equals("")) {
            char[] tmp = resourceName.toCharArray();
            if(Character.isDigit(tmp[tmp.length - 1])){
                resourceName += '_';
            }
        }
        return tempPath + formulaPrefix + resourceName + formulaIndex + strJavaFileExtension;
   }
    /**
     * Builds the same base name as getCurFormulasFullFileName but adds the package prefix and
     * needs no tempPath.
     */
    public String getCurFormulasFullClassName()
  {
          if(formulaPrefix == null) initFormulaPrefix();
          String resourceName = getResourceName();
          if(resourceName != null && !resourceName.equals("")) {
            char[] tmp = resourceName.toCharArray();
            if(Character.isDigit(tmp[tmp.length - 1])){
                resourceName += '_';
            }
          }
    return strFormulaPackage + formulaPrefix + resourceName + formulaIndex;
    }

    public boolean IsDataSourceNameExist(String strArgName)
    {
        if(getDataSourceByResourceName(strArgName)==null)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Rejects an empty name, or any name already used by any queriable kind, not only by another
     * user data source.
     */
    public boolean IsDataSourceNameOK(String strArgName, StringBuffer errorMessage)
    {
        if(!isNameNotEmpty(strArgName, errorMessage))
        {
            return false;
        }
        if (isQueriableExist(strArgName))
        {
            if(errorMessage != null)
            {
                errorMessage.append(JResource.getMessage("CAT_16", strArgName));
            }
            return false;
        }
        return true;
    }

    public boolean isQueriableExist(String strArgName)
    {
        if(getQueriableByResourceName(strArgName) == null)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public JetUUserDataSource getDataSourceByResourceName(String resourceName)
    {
        JetObject vBase = null;
        Vector vcChildren = getChildren();
        int iNumberOfChildren = vcChildren.size();
        for (int i = 0; i < iNumberOfChildren; i++)
        {
            vBase = (JetObject) vcChildren.elementAt(i);
            if (vBase instanceof JetUUserDataSource && ((JetUUserDataSource) vBase).getResourceName().equalsIgnoreCase(resourceName))
            {
                return (JetUUserDataSource) vBase;
            }
        }
        return null;
    }

    /**
     * Returns false when no user data source has this name, ignoring case.
     */
    public boolean removeDataSource(String resourceName)
    {
        JetUUserDataSource usrDataSource = getDataSourceByResourceName(resourceName);
        if(usrDataSource != null)
        {
            return removeDataSource(usrDataSource);
        }
        else
        {
            return false;
        }
    }

    public boolean removeDataSource(JetUUserDataSource userDataSource)
    {
        remove(userDataSource);
        return true;
    }

    /**
     * Unlike addDataSource, this adds the child without calling InitAfterCreate, for a data source
     * that is already initialized.
     */
    public boolean addDataSourceAfterInit(JetUUserDataSource userDataSource)
    {
        if (!IsQueryNameExist(userDataSource.getResourceName()))
        {
            add(userDataSource);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns null when the name is taken by any queriable.
     */
    public JetUUserDataSource addDataSource(EnhancedDataSourceInfo info)
    {
        JetUUserDataSource usrDataSource = new JetUUserDataSource(info);
        if (addDataSource(usrDataSource))
        {
            return usrDataSource;
        }
        else
        {
            return null;
        }
    }

    public JetUUserDataSource addDataSource(DataSourceInfo info)
    {
        JetUUserDataSource usrDataSource = new JetUUserDataSource(info);
        if (addDataSource(usrDataSource))
        {
            return usrDataSource;
        } else {
            return null;
        }
    }

    /**
     * Added before InitAfterCreate runs, so the new child can already reach this database as its
     * parent during initialization.
     */
    public boolean addDataSource(JetUUserDataSource userDataSource)
    {
        if(!IsQueryNameExist(userDataSource.getResourceName())) {
            add(userDataSource);
            userDataSource.InitAfterCreate();
            return true;
        } else {
            return false;
        }
    }


    /**
     * Sets up a brand-new database; a loaded one goes through InitAfterLoad instead.
     */
    public void InitAfterCreate()
    {
        tempPath = Env.temporaryPath;
        initFormulaPrefix();
   }

   /**
    * Restores transient state after loading. It clears the change flags, reads tempPath, and
    * recovers formulaIndex and formulaPrefix from the stored class name. It then refreshes the
    * JDBC connection's support info, ignoring failures, and rebuilds mapTable from this database's
    * own entries and each query's fields before checking the parameters.
    */
   public void InitAfterLoad()
   {
       formulaModified = false;
       needGenerateJava = false;
       tempPath = Env.temporaryPath;
       String prefix = javaFrmulaName.get();
       // A negative count, for example from an empty or unusable stored name, falls back to index
       // 0.
       formulaIndex = JetObject.getNameCount(prefix);
       if (formulaIndex < 0)
       {
           formulaIndex = 0;
       }

         // Raises the shared counter so later generations in any database never reuse this loaded
         // index.
         lastFormulaIndex = Math.max(formulaIndex,lastFormulaIndex);

       parseFormulaPrefix(prefix);
       // If the stored name gave no prefix, one is derived from the universe file name.
       if (formulaPrefix == null) {
           initFormulaPrefix();
       }
       // Any connection present must be a JetUJDBCConnection, or this cast throws.
       JetUJDBCConnection uconn = (JetUJDBCConnection) getConnection();
       if (uconn != null) {
           try {
               uconn.updateSupportInfo();
           }
           catch (SQLException e) {
           }
           catch (ClassNotFoundException e) {
           }
       }
       initMapTable();
       initQueries();
       checkParameters();
  }

    /**
     * Deletes every child. JDBC connections first have their pattern and option properties, and
     * each table view's tableType, emptied. A failure on one child is swallowed so the rest are
     * still deleted. mapTable is then set to null, so the database cannot be used for lookups
     * afterwards.
     */
    public void clearMem()
  {
        Vector childLst = getChildren();
        int lstCount = childLst.size();
        JetObject vBase        = null;
        for(int i = 0; i < lstCount; i++)
        {
            vBase = (JetObject) childLst.elementAt(i);
            try
            {
                if(!(vBase instanceof JetUParameter) && vBase instanceof JetUJDBCConnection)
                {
                    ((JetUJDBCConnection)vBase).qualifiedNamePattern.removeAll();
                    ((JetUJDBCConnection)vBase).extraNamePattern.removeAll();
                    ((JetUJDBCConnection)vBase).encodingPattern.removeAll();
                    ((JetUJDBCConnection)vBase).transactionIsolation.removeAll();
                    ((JetUJDBCConnection)vBase).readOnly.removeAll();
                    Vector tvChildLst = ((JetUJDBCConnection)vBase).getChildren();
                    int tVLstCount = tvChildLst.size();
                    JetObject vBase2 = null;
                    for(int j = 0; j < tVLstCount; j++)
                    {
                        vBase2 = (JetObject)tvChildLst.elementAt(j);
                        if(vBase2 instanceof JetUTableView)
                        {
                            ((JetUTableView)vBase2).tableType.removeAll();
                        }
                    }
                }
                vBase.delete();
            }
            catch(Exception ex)
            {
            }
        }
        if(mapTable != null)
        {
            mapTable.clearMem();
            mapTable = null;
        }
  }

    public boolean IsConnectionNameExist(String name){
        if(getConnectionByResourceName(name)==null){
            return false;
        }
        return true;
    }

    public boolean IsConnectionNameOK(String name,StringBuffer errorMsg){
        if(!isNameNotEmpty(name,errorMsg))
        {
            return false;
        }
        if(IsConnectionNameExist(name))
        {
            if(errorMsg != null)
            {
                errorMsg.append(JResource.getMessage("CAT_13",name));
            }
            return false;
        }
        return true;
    }

    public JetUConnection getConnectionByResourceName(String name){
        JetUConnection usrConnection = null;
        Vector vcChildren = getChildren();
        int iNumberOfChildren = vcChildren.size();
        JetObject vBase = null;
        for(int i = 0; i < iNumberOfChildren; i++)
        {
            vBase = (JetObject)vcChildren.elementAt(i);
            if(vBase instanceof JetUConnection &&  ((JetUConnection)vBase).getResourceName().equalsIgnoreCase(name))
            {
                usrConnection = (JetUConnection)vBase;
                return usrConnection;
            }
        }
        return usrConnection;
    }

    /**
     * Stops at the first connection child, so the vector never holds more than one element;
     * getConnection depends on this.
     */
    public Vector getConnections(){
        Vector vcConnection=new Vector();
       JetObject vBase = null;
        Vector vcChildren = getChildren();
       int iNumberOfChildren = vcChildren.size();
       for(int i = 0; i < iNumberOfChildren; i++)
       {
           vBase = (JetObject)vcChildren.elementAt(i);
           if(vBase instanceof JetUConnection)
           {
               vcConnection.addElement((JetUConnection)vBase);
               break;
           }
       }
       return vcConnection;
    }

    /**
     * Returns null when the name is taken, and also when the constructor throws SQLException or
     * ClassNotFoundException; in that case the cause is not passed on.
     */
    public JetUConnection addConnection(String name,String driver,String url,String user,String password,int poolSize,String dbType){
        JetUJDBCConnection conn = null;
        try
        {
            conn = new JetUJDBCConnection(name,driver,url,user,password,poolSize,dbType);
            if(addConnection(conn)) {
                return conn;
            }else { // deal with the condition that same name exist here.
                return null;
            }
        }
        catch(java.sql.SQLException sqle)
        {
            return null;
        }
        catch(ClassNotFoundException cl)
        {
            return null;
        }
     }

    /**
     * Rejects duplicates by name, ignoring case; added before InitAfterCreate so the connection is
     * already attached while it initializes.
     */
    public boolean addConnection(JetUConnection conn){
        if( ! IsConnectionNameExist((conn.getResourceName()))) {
            add(conn);
            conn.InitAfterCreate();
            this.connectionAdded = true;
            return true;
        }else {
            return false;
        }
    }

     /**
      * The flag is cleared no matter which connection is removed.
      */
     public boolean removeConnection(JetUConnection conn){
         remove(conn);
         this.connectionAdded = false;
         return true;
     }

    /**
     * A name made only of whitespace counts as empty. The name must not be null, because trim is
     * called before the null test.
     */
    boolean isNameNotEmpty(String fieldname,StringBuffer errorMessage)
    {
        fieldname=fieldname.trim();
        if(fieldname==null || fieldname.length()==0)
        {
            if(errorMessage != null)
            {
                errorMessage.append(JResource.getMessage("CAT_12",fieldname));
            }
            return false;
        }
        else
        {
            return true;
        }
    }

    public boolean removeQuery(String resourceName)
    {
        JetUQuery usrQuery = GetQueryByResourceName(resourceName);
        if(usrQuery != null)
        {
            return removeQuery(usrQuery);
        }
        else
        {
            return false;
        }
    }

    /**
     * Always true; removal goes through the overridden remove below.
     */
    public boolean removeQuery(JetUQuery jetQuery)
    {
        remove(jetQuery);
        return true;
    }

    /**
     * The first connection child, or null.
     */
    public JetUConnection getConnection(){
        Vector vcConnections = getConnections();
        if(vcConnections.size()>0){
            return (JetUConnection)vcConnections.elementAt(0);
        }

        return null;
    }

    /**
     * Lookup is by upper-cased name in mapTable; a summary is also returned here, since it passes
     * the JetUFormula test.
     */
    public JetUFormula getFormulaByResourceName(String resourceName)
   {
     JetUFormula jetFormula = null;
     Object obj = mapTable.getResourceByName(resourceName.toUpperCase());
     if (obj instanceof JetUFormula)
     {
       jetFormula = (JetUFormula)obj;
     }

     return jetFormula;
 }

    public JetUSummary getSummaryByResourceName(String resourceName)
   {
     JetUSummary jetSummary = null;
     Object obj = mapTable.getResourceByName(resourceName.toUpperCase());
     if (obj instanceof JetUSummary)
     {
       jetSummary = (JetUSummary)obj;
     }

     return jetSummary;
 }

  /**
   * The parent must be a JetUUniverse, or this cast throws.
   */
  public JetUUniverse getUniverse(){
    return (JetUUniverse)getParent();
  }

    /**
     * A database keeps no description: reads give null, and setDesc ignores its value.
     */
    public String getDesc() {
        return null;
    }

    public void setDesc(String newDesc){
    }

    /**
     * Returns the formula's current parse object, or null when no formula or summary has this
     * name.
     */
    public JetRptFormula getFormula(String name)
    {
       JetUFormula formu = this.getFormulaByResourceName(name);
       if(formu != null)
           return formu.getRptFormula();
       return null;
    }

    public JetUFormula addFormula(String resourceName,String expression,String desc)
    {
        JetUFormula formula = new JetUFormula(resourceName,desc,expression);
        if(addFormula(formula))
        {
            return formula;
        }
        else
        {
            return null;
        }
    }

    /**
     * Uniqueness is checked against mapTable, so a formula name may not repeat any mapped entity,
     * whether field, formula, summary or parameter.
     */
    public boolean addFormula(JetUFormula formula)
    {
        if(!IsMappingNameExist(formula.getResourceName()))
        {
            add(formula);
            formula.InitAfterCreate();
            return true;
        }
        return false;
    }

    public boolean removeFormula(JetUFormula formula)
    {
        remove(formula);
        return true;
    }

    public JetUSummary addSummary(String resourceName,String fieldName,String function,String groupByFld,String desc)
    {
        JetUSummary summary = new JetUSummary(resourceName,fieldName,function,groupByFld,desc);
        if(addSummary(summary))
        {
            return summary;
        }
        else
        {
            return null;
        }
    }

    /**
     * Uses the same mapTable check as addFormula, so summaries and formulas share one name space.
     */
    public boolean addSummary(JetUSummary summary)
    {
        if(!IsMappingNameExist(summary.getResourceName()))
        {
            add(summary);
            summary.InitAfterCreate();
            return true;
        }
        return false;
    }

    public boolean removeSummary(JetUSummary summary)
    {
        remove(summary);
        return true;
    }

    /**
     * Parses one summary without writing code. A syntax error is wrapped as a one-element
     * ParseFormulaFailedException, and HandleRptFormula runs only when parsing succeeds.
     */
    public void parseSummary(JetUSummary summary) throws ParseFormulaFailedException
    {
        JetRptFormula rptFormula = summary.createRptFormula();
        FormulatoJava frmToJ = new FormulatoJava("", null);
        try
        {
            rptFormula.parseFormula(frmToJ);
        }
        catch(FormulaSyntaxErrorException e)
        {
            Vector vcSyntaxException = new Vector();
            vcSyntaxException.addElement(e);
            throw new ParseFormulaFailedException(vcSyntaxException);
        }
        summary.HandleRptFormula();
    }

    public Vector getSummaries()
    {
        Vector summaries = new Vector();
        Vector vcChildren = getChildren();
        int iNumberOfChildren = vcChildren.size();
        JetObject vBase = null;
        for(int i = 0; i < iNumberOfChildren; i++)
        {
            vBase = (JetObject)vcChildren.elementAt(i);
            if(vBase instanceof JetUSummary)
            {
                summaries.addElement((JetUSummary)vBase);
            }
        }
        return summaries;
    }

    /**
     * A null fieldName matches every summary. With no group fields given, or for a summary that
     * has no group field, each matching summary is added once. Otherwise a summary is added once
     * for every equal entry: group field "Region" against {"Region","Region"} adds it twice.
     */
    public Vector getSummaries(String fieldName, Vector groupByFlds)
    {
        Vector vcChildren = getChildren();
        int iNumberOfChildren = vcChildren.size();
        JetObject vBase = null;
        Vector summaries = new Vector();
        for(int i = 0; i < iNumberOfChildren; i++)
        {
            vBase = (JetObject)vcChildren.elementAt(i);
            if(vBase instanceof JetUSummary)
            {
                JetUSummary summary = (JetUSummary)vBase;
                if(fieldName == null || fieldName.equalsIgnoreCase(summary.getFieldName()))
                {
                    if(groupByFlds != null && groupByFlds.size() != 0)
                    {
                        String groupByFld = summary.getGroupByFld();
                        if(groupByFld != null && !groupByFld.equalsIgnoreCase(""))
                        {
                            int count = groupByFlds.size();
                            for(int j = 0; j < count; j++)
                            {
                                if(groupByFld.equalsIgnoreCase((String)groupByFlds.elementAt(j)))
                                {
                                    if(((Category) logger).isDebugEnabled())
                                    {
                                        ((Category) logger).debug("adding summary..." + summary.getResourceName());
                                    }
                                    summaries.addElement(summary);
                                }
                            }
                        }
                        else
                        {
                            summaries.addElement(summary);
                        }
                    }
                    else
                    {
                        summaries.addElement(summary);
                    }
                }
            }
        }
        return summaries;
    }

    /**
     * fieldName, function and groupByFlds must all be non-null. A grouped summary is added once
     * per equal entry in groupByFlds. An ungrouped one is added once per null or empty entry, so
     * {"", null} adds it twice and {"Region"} not at all.
     */
    public Vector getSummaries(String fieldName, Vector groupByFlds, String function)
    {
        Vector vcChildren = getChildren();
        int iNumberOfChildren = vcChildren.size();
        JetObject vBase = null;
        Vector summaries = new Vector();
        for(int i = 0; i < iNumberOfChildren; i++)
        {
            vBase = (JetObject)vcChildren.elementAt(i);
            if(vBase instanceof JetUSummary)
            {
                JetUSummary summary = (JetUSummary)vBase;
                if(fieldName.equalsIgnoreCase(summary.getFieldName()) && function.equalsIgnoreCase(summary.getFunction()))
                {
                    String groupByFld = summary.getGroupByFld();
                    int count = groupByFlds.size();
                    if(groupByFld != null && !groupByFld.equalsIgnoreCase(""))
                    {
                        for(int j = 0; j < count; j++)
                        {
                            if(groupByFld.equalsIgnoreCase((String)groupByFlds.elementAt(j)))
                            {
                                summaries.addElement(summary);
                            }
                        }
                    }
                    else
                    {
                        for(int j = 0; j < count; j++)
                        {
                            String fld = (String)groupByFlds.elementAt(j);
                            if(fld == null || fld.equals(""))
                            {
                                summaries.addElement(summary);
                            }
                        }
                    }
                }
            }
        }
        return summaries;
    }

    /**
     * Same checks as IsMappingNameOK; the error text is discarded.
     */
    public boolean isColumnMappingNameOK(String name){
        return IsMappingNameOK(name,new StringBuffer());
    }

    /**
     * The name is checked against every queriable in this database; connectionName plays no part
     * in the result.
     */
    public boolean IsProcedureNameOK(String connectionName, String ProcedureName, StringBuffer errorMessage)
     {
         if(!isNameNotEmpty(ProcedureName, errorMessage))
         {
             return false;
         }
         if (isQueriableExist(ProcedureName))
         {
             if(errorMessage != null)
             {
                 errorMessage.append(JResource.getMessage("CAT_14", ProcedureName));
             }
             return false;
         }
         return true;
     }
      /**
       * connectionName must name an existing connection, because the result is used without a null
       * check.
       */
      public boolean IsTableNameOK(String connectionName, String TableName, StringBuffer errorMessage)
     {
        JetUConnection conn = null;
        if(!isNameNotEmpty(TableName,errorMessage)) {
            return false;
        }

        conn = getConnectionByResourceName(connectionName);
        if (conn.isNameExist(TableName)) {
           if(errorMessage != null) {
               errorMessage.append(JResource.getMessage("CAT_14", TableName));
           }
           return false;
        } else {
            return true;
        }
    }

    public boolean IsMappingNameExist(String mappingName){
        if(mapTable.getResourceByName(mappingName.toUpperCase())==null)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Three checks, in order: the name is not empty, it is not already in mapTable, and DbTools
     * does not report it as a special field. The first failure appends its message and returns
     * false.
     */
    public boolean IsMappingNameOK(String strArgName,StringBuffer errorMessage){
        if(!isNameNotEmpty(strArgName,errorMessage))
        {
            return false;
        }
        if(IsMappingNameExist(strArgName))
        {
           if(errorMessage != null)
           {
               errorMessage.append(JResource.getMessage("CAT_16",strArgName));
           }
           return false;
        }
        if(DbTools.isSpecialField(strArgName) != -1)
        {
          if(errorMessage != null)
          {
              errorMessage.append(JResource.getMessage("CAT_111", strArgName));
          }
          return false;
        }
        return true;
    }

    public boolean IsQueryNameExist(String resourceName){
        if (getQueriableByResourceName(resourceName)==null){
            return false;
        }else {
            return true;
        }

    }

    public boolean IsQueryNameOK(String resourceName,StringBuffer errorMsg){
        if(!isNameNotEmpty(resourceName,errorMsg))
        {
            return false;
        }
        if(isQueriableExist(resourceName))
        {
            if(errorMsg != null)
            {
                errorMsg.append(JResource.getMessage("CAT_88",resourceName));
            }
            return false;
        }
        return true;
    }

    public Vector getGroupByFormula(String groupByFld) {
        return getGroupByFormula(groupByFld,null);
    }

    /**
     * Keeps the formulas and summaries grouped by groupByFld and, when a queriable is named, only
     * those valid to it. A non-null name must resolve, or the validity test runs on null. The
     * first checked exception ends the whole scan, because the catch is outside the loop, and the
     * formulas collected so far are returned.
     */
    public Vector getGroupByFormula(String groupByFld,String queriableName) {
        Vector result = new Vector();
        JetUFormula curFormula = null;
        JetUQueriable queriable = null;
        queriable = getQueriableByResourceName(queriableName);
        Vector vcFormulas = getFormulasAndSummaries();
        int iNumberOfChildren = vcFormulas.size();
        try{
            for(int i = 0; i < iNumberOfChildren; i++) {
                curFormula = (JetUFormula)vcFormulas.elementAt(i);
                if(!curFormula.isGroupBy(groupByFld)){
                    continue;
                }else {
                    if(queriableName != null){
                        if(queriable.isFieldValidToQuery(getUniverse(), curFormula.getResourceName(), this.name.get())){
                            result.addElement(curFormula);
                        }
                    }else {
                        result.addElement(curFormula);
                    }
                }
            }
        }catch(FormulaHasGrammarError ex){
        }catch(CannotFindFrmlRefFld ex){
        }catch(CannotFindEntity ex){
        }
        return result;
    }

     public boolean isHaveQuery(){
       return !getQueries().isEmpty();
     }


    /**
     * Casts each connection to JetUJDBCConnection; true when one has at least one table or view.
     */
    public boolean isHaveTableViews(){
        boolean have = false;
        JetUJDBCConnection conn = null;
        Vector vcConnections = new Vector();
        vcConnections = getConnections();
        int iSzConnections   = vcConnections.size();
        int i;
        for(i = 0; i < iSzConnections; i++)
        {
            conn = (JetUJDBCConnection)vcConnections.elementAt(i);
            if (!conn.getTableViews().isEmpty())
            {
                have = true;
                break;
            }
        }

        return have;
    }

   /**
    * A null name gives every summary, and an unknown name gives null. The loop runs backwards so
    * that removing an element never shifts one not yet visited. A summary whose check throws
    * counts as invalid and is removed.
    */
   public Vector getAllSumsValidToQuery(String queriableName){
        Vector sums = null;
        if(queriableName == null){
            sums = getSummaries();
        }else {
            JetUQueriable queriable = getQueriableByResourceName(queriableName);
            if( queriable == null){
                return null;
            }
            sums = getSummaries();


            if(queriable != null){
            int count = sums.size();
            if(count > 0){
                 JetUSummary temp = null;
                for(int i = count - 1; i >= 0; i--){
                    temp = (JetUSummary)sums.elementAt(i);
                    try {
                        if(!queriable.isFieldValidToQuery(getUniverse(), temp, this.name.get())){
                            sums.removeElement(temp);
                        }
                    }catch(FormulaHasGrammarError ex){
                        sums.removeElement(temp);
                    }catch(CannotFindFrmlRefFld ex){
                        sums.removeElement(temp);
                    }catch(CannotFindEntity ex){
                        sums.removeElement(temp);
                    }
                }
            }
            }
        }

       return sums;
   }
   public boolean checkIfMappingFldsValidToQuery(String queryName,Vector mappingFlds) throws InvalidEntityException, CannotFindQuery{
        return checkIfMappingFldsValidToQuery(queryName,mappingFlds,new Hashtable());
   }

   /**
    * Checks each mapping name against the query. Codes are 1 when the entity is missing, 2 for a
    * grammar error or a missing referenced field, and 3 when the field is not valid to the query.
    * All failures are gathered into one exception. An unknown query returns true without checking,
    * and a name with no old-name entry uses this database's name value.
    */
   public boolean checkIfMappingFldsValidToQuery(String queryName,Vector mappingFlds,Hashtable /*key:<String>(mappingname)value:<String>(oldMappingname)*/ mappingName2OldColumnName) throws InvalidEntityException, CannotFindQuery{
        JetUQueriable query = getQueriableByResourceName(queryName);
        if(query != null)
        {
            InvalidEntityException exception = null;
            for(Enumeration enumeration = mappingFlds.elements();enumeration.hasMoreElements();){
                String mappingName = (String)enumeration.nextElement();
                String oldColumnname = (String)mappingName2OldColumnName.get(mappingName);
                if(oldColumnname == null) oldColumnname = this.name.get();
                    try {
                        if (!query.isFieldValidToQuery(getUniverse(), mappingName, oldColumnname)) {
                            if (exception == null) exception = new InvalidEntityException();
                            exception.addInvalidEntity(mappingName, (short) 3);
                        }
                    } catch (CannotFindEntity ex) {
                        if (exception == null) exception = new InvalidEntityException();
                        exception.addInvalidEntity(mappingName, (short) 1);
                    } catch (FormulaHasGrammarError ex) {
                        if (exception == null) exception = new InvalidEntityException();
                        exception.addInvalidEntity(mappingName, (short) 2);

                    } catch (CannotFindFrmlRefFld ex) {
                        if (exception == null) exception = new InvalidEntityException();
                        exception.addInvalidEntity(mappingName, (short) 2);
                    }
            }
            if(exception != null) throw exception;
            return true;
        }
        return true;

    }

    /**
     * Rejected when any queriable kind already has the name.
     */
    public boolean addQuery(JetUQuery query){
        if(!IsQueryNameExist(query.getResourceName())){
            add(query);
            query.InitAfterCreate();
            return true;
        }
        return false;
    }

    public JetUQuery addQuery(String resourceName,RptPsqlQuery psqlQuery){
        JetUQuery query = new JetUQuery(resourceName,psqlQuery);
        if(addQuery(query)){
            return query;
        }else {
            return null;
        }
    }

    public boolean addHierDataSourceAfterInit(JetUHierDataSource hds){
        if(!IsQueryNameExist(hds.getResourceName())){
            add(hds);
            hds.InitAfterCreate();
            return true;
        }else {
            return false;
        }
    }

    /**
     * Never rejects: a taken name is extended with a counter. If "Orders" and "Orders1" exist, the
     * hierarchical data source becomes "Orders2". This method therefore always returns true, and
     * addHierDataSource(ElementNode, String) never returns null.
     */
    public boolean addHierDataSource(JetUHierDataSource hds){
        if(!IsQueryNameExist(hds.getResourceName())){
            add(hds);
            hds.InitAfterCreate();
            return true;
        }else {
            String tmp = hds.getResourceName();
            String orgName = tmp;
            int i = 1;
            while(IsQueryNameExist(tmp)){
                tmp = orgName + i;
                i++;
            }
            hds.setResourceName(tmp);
            add(hds);
            hds.InitAfterCreate();
            return true;
        }

    }

    public JetUHierDataSource addHierDataSource(ElementNode node,String name){
        JetUHierDataSource hds = new JetUHierDataSource(node,name);
        if(addHierDataSource(hds)){
            return hds;
        } else {
            return null;
        }
    }

    public JetUHierDataSource getHierDataSourceByResourceName(String hierDataSourceName)
    {
        Vector vcChildren = getChildren();
        JetUHierDataSource jetHierDataSource = null;
        JetObject vBase = null;
        int iNumberOfChildren = vcChildren.size();
        int i;
        for(i = 0; i < iNumberOfChildren; i++)
        {
            vBase = (JetObject)vcChildren.elementAt(i);
            if(vBase instanceof JetUHierDataSource &&  ((JetUHierDataSource)vBase).getResourceName().equalsIgnoreCase(hierDataSourceName))
            {
                jetHierDataSource = (JetUHierDataSource)vBase;
                return jetHierDataSource;
            }
        }
        return jetHierDataSource;
    }
    public boolean removeHierDataSource(JetUHierDataSource hierDataSource)
    {
        remove(hierDataSource);
        return true;
    }
    public boolean removeHierDataSource(String name)
    {
        JetUHierDataSource hierDataSource = getHierDataSourceByResourceName(name);
        if(hierDataSource != null)
        {
            return removeHierDataSource(hierDataSource);
        }
        else
        {
            return false;
        }
    }


    /**
     * Like the other kind collectors here, it returns a fresh vector, so callers may change it
     * without affecting the children.
     */
    public Vector getHierDataSources()
    {
        Vector vcHDS = new Vector();
        Vector vcChildren           = getChildren();
        JetObject vBase = null;
        int iNumberOfChildren = vcChildren.size();
        int i;
        for(i = 0; i < iNumberOfChildren; i++)
        {
            vBase = (JetObject)vcChildren.elementAt(i);
            if(vBase instanceof JetUHierDataSource)
            {
                vcHDS.addElement((JetUHierDataSource)vBase);
            }
        }
        return vcHDS;
    }

    public Vector getDataSources()
    {
        Vector vcDS = new Vector();
        Vector vcChildren           = getChildren();
        JetObject vBase = null;
        int iNumberOfChildren = vcChildren.size();
        int i;
        for(i = 0; i < iNumberOfChildren; i++)
        {
            vBase = (JetObject)vcChildren.elementAt(i);
            if(vBase instanceof JetUUserDataSource)
            {
                vcDS.addElement((JetUUserDataSource)vBase);
            }
        }
        return vcDS;
    }

    /**
     * Tries the label followed by 1, 2 and so on until IsAclNameOK accepts one; the message buffer
     * only collects the rejections.
     */
    public String defaultAclName(){
        StringBuffer message=new StringBuffer("");
        String strArgName=null;
        String strBaseName=JResource.getLabel("SecurityEntryTag");
        int counter=1;
        while (true){
            strArgName =strBaseName+ counter++;
            if (IsAclNameOK(strArgName,message)){
                break;
            }
        }
        return strArgName;
    }

    public JetUAcl getAclByResourceName(String resourceName){
        JetUAcl usrAcl = null;
        JetObject vBase = null;
        Vector vcChildren = getChildren();
        int iNumberOfChildren = vcChildren.size();
        int i;
        for(i = 0; i < iNumberOfChildren; i++) {
            vBase = (JetObject)vcChildren.elementAt(i);
            if(vBase instanceof JetUAcl && ((JetUAcl)vBase).getResourceName().equalsIgnoreCase(resourceName)) {
                usrAcl = (JetUAcl)vBase;
                break;
            }
        }
        return usrAcl;
    }

/**
 * connectionName must name an existing connection; the name is checked against the names that
 * connection holds.
 */
public boolean IsFileQueryNameOK(String connectionName, String fileQueryName, StringBuffer errorMSGBuffer)
 {
     JetUConnection conn = null;
     if(!isNameNotEmpty(fileQueryName,errorMSGBuffer)) {
         return false;
     }

     conn = getConnectionByResourceName(connectionName);
     if (conn.isNameExist(fileQueryName)) {
         if(errorMSGBuffer != null) {
             errorMSGBuffer.append(JResource.getMessage("CAT_90", fileQueryName));
         }
         return false;
     } else {
         return true;
     }

 }

public boolean IsAclNameExist(String aclName){
    if(getAclByResourceName(aclName)==null){
        return false;
    }
    return true;
}

    /**
     * Fails on an empty name or a name already used by another ACL, ignoring case.
     */
    public boolean IsAclNameOK(String strArgName, StringBuffer buf)
    {
      if(!isNameNotEmpty(strArgName, buf)) {
        return false;
      }

      if(IsAclNameExist(strArgName))
      {
        if(buf != null)
        {
            buf.append(JResource.getMessage("CAT_88", strArgName));
        }
        return false;
      }
      return true;
    }

    public Vector getAcls(){
        Vector acls = new Vector();
        JetObject vBase = null;
        Vector vcChildren = getChildren();
        int iNumberOfChildren = vcChildren.size();
        int i = 0;
        for(i = 0; i < iNumberOfChildren; i++)
        {
            vBase = (JetObject)vcChildren.elementAt(i);
            if(vBase instanceof JetUAcl)
            {
                acls.addElement((JetUAcl)vBase);
            }
        }
        return acls;
    }

    public boolean addAcl(JetUAcl acl){
        if(!IsAclNameExist(acl.getResourceName()))
        {
            add(acl);
            return true;
        }else {
            return false;
        }
    }

    public boolean removeAcl(String resourceName){
        JetUAcl acl = getAclByResourceName(resourceName);
        if(acl != null){
            return removeAcl(acl);
        }else {
            return false;
        }
    }

    public boolean removeAcl(JetUAcl acl){
        remove(acl);
        return true;
    }



    public JetUWherePortion getWherePortionByResourceName(String strArgName)
    {
        JetUWherePortion usrWherePortion = null;
        JetObject vBase = null;
        Vector vcChildren = getChildren();
        int iNumberOfChildren = vcChildren.size();
        int i;
        for(i = 0; i < iNumberOfChildren; i++) {
            vBase = (JetObject)vcChildren.elementAt(i);
            if(vBase instanceof JetUWherePortion && ((JetUWherePortion)vBase).getResourceName().equalsIgnoreCase(strArgName)) {
                usrWherePortion = (JetUWherePortion)vBase;
                break;
            }
        }
        return usrWherePortion;
    }

     public boolean IsWherePortionNameOK(String strArgName,StringBuffer errorMsg){
        if(!isNameNotEmpty(strArgName,errorMsg))
        {
            return false;
        }

        if(IsWherePortionNameExist(strArgName))
        {
            if(errorMsg != null)
            {
                errorMsg.append(JResource.getMessage("CAT_DB_NAMECHECK_WHEREPORTION",strArgName));
            }
            return false;
        }

        return true;
    }

    public boolean IsWherePortionNameExist(String strArgName){
        if(getWherePortionByResourceName(strArgName)==null){
            return false;
        }else{
            return true;
        }
    }

    public JetUWherePortion addWherePortion(String resourceName,String fieldName,String desc){
        JetUWherePortion wherePortion = new JetUWherePortion(resourceName,fieldName,desc);
        if(addWherePortion(wherePortion)){
            return wherePortion;
        }else {
            return null;
        }
    }

    public boolean addWherePortion(JetUWherePortion wherePortion)
    {
        if(!IsWherePortionNameExist(wherePortion.getResourceName()))
        {
            add(wherePortion);
            wherePortion.InitAfterCreate();
            return true;
        }else {
            return false;
        }
    }

    public boolean removeWherePortion(String strArgName){
        JetUWherePortion wherePortion = getWherePortionByResourceName(strArgName);
        if(wherePortion != null){
            return removeWherePortion(wherePortion);
        }else {
            return false;
        }
    }

    public boolean removeWherePortion(JetUWherePortion wherePortion)
    {
        remove(wherePortion);
        return true;
    }

    public Vector getWherePortions(){
        Vector wherePortions = new Vector();
        JetObject vBase = null;
        Vector vcChildren = getChildren();
        int iNumberOfChildren = vcChildren.size();
        int i = 0;
        for(i = 0; i < iNumberOfChildren; i++)
        {
            vBase = (JetObject)vcChildren.elementAt(i);
            if(vBase instanceof JetUWherePortion)
            {
                wherePortions.addElement((JetUWherePortion)vBase);
            }
        }
        return wherePortions;
    }

    public JetUParameter addParameter(String name,String tableName,String fldName,String defaultValue,String desc)
    {
        JetUParameter parameter  = new JetUParameter(name,tableName,fldName,defaultValue,desc);
        if(addParameter(parameter))
        {
            return parameter;
        }
        else {
            return null;
        }
    }

    /**
     * Lookup by upper-cased name in mapTable; null when the entry is missing or is not a
     * parameter.
     */
    public JetUParameter getParameterByResourceName(String name){
        JetUParameter param=null;
        Object obj=mapTable.getResourceByName(name.toUpperCase());

        if(obj instanceof JetUParameter){
            param=(JetUParameter)obj;
        }
        return param;
    }

    /**
     * The parameter must exist, because a missing one gives null and the call on it throws.
     */
    public SymbolInfo getParameterType(String name)
    {
        return getParameterByResourceName(name).getInfo();
    }

    /**
     * The name must be free in the mapTable of every database in the universe, not just this one,
     * so parameter names are unique across the universe.
     */
    public boolean addParameter(JetUParameter parameter)
    {
        String parameterName = parameter.getResourceName();

        JetUUniverse universe = getUniverse();
        Vector databaseVector  = null;
        JetUDatabase jetDatabase = null;

        // get all the Database
        databaseVector = universe.getAllDatabases();

        boolean isSameParameterNameExist = false;

        // the parameter name must be unique over all databases
        for(int x = 0; x < databaseVector.size(); x++)
        {
            jetDatabase = (JetUDatabase)(databaseVector.elementAt(x));

            boolean nameExist = jetDatabase.IsMappingNameExist(parameterName);
            if( nameExist )
            {
                isSameParameterNameExist = true;
                break;
            }
        }

        if( isSameParameterNameExist == false )
        {
            add(parameter);
            parameter.InitAfterCreate();
            return true;
        }
        return false;
    }

    public boolean removeParameter(JetUParameter parameter)
    {
        remove(parameter);
        return true;
    }

    public Vector getParameters(){
        Vector parameters  = new Vector();
        JetObject vBase = null;
        Vector vcChildren = getChildren();
        int iNumberOfChildren = vcChildren.size();
        int i = 0;
        for(i = 0; i < iNumberOfChildren; i++)
        {
            vBase = (JetObject)vcChildren.elementAt(i);
            if(vBase instanceof JetUParameter)
            {
                parameters.addElement((JetUParameter)vBase);
            }
        }
        return parameters;
    }

    /**
     * Returns the argument so callers can chain the added child.
     */
    public JetObject add(JetObject object, int index)
    {
        super.add(object, index);
        return object;
    }

    /**
     * Removing a formula, summaries included, marks the code stale so the next
     * generateFormulaCodes writes a new class; other kinds do not.
     */
    public JetObject remove(JetObject object)
    {
        super.remove(object);
        if(object instanceof JetUFormula)
        {
            FormulaModified();
        }
        return object;
    }

    //////generate java code;
    public void generateFormulaCodes(boolean bTest,boolean excludeQueries) throws GenerateFormulasCodeException{
        String fileName = null;
        int iParseIndex = 0;
        PrintStream out = null;
        String strQueryName=null;
            try{
                if(needGenerateJava)
                {
                    initFormulaPrefix();
                    iParseIndex = lastFormulaIndex+1;
                }
                else
                {
                    iParseIndex = formulaIndex;
                }


                strQueryName=getResourceName();
                // A trailing digit gets "_" so the index stays separate, matching
                // getCurFormulasFullFileName.
                if(strQueryName != null && !strQueryName.equals("")) {
                    char[] tmp = strQueryName.toCharArray();
                    if(Character.isDigit(tmp[tmp.length - 1])){
                        strQueryName += '_';
                    }
                }
                fileName = formulaPrefix + strQueryName+""+ iParseIndex;
                String fullFileName = tempPath + formulaPrefix + strQueryName+ iParseIndex + strJavaFileExtension;
                out = new PrintStream(new FileOutputStream(fullFileName));
            }catch(IOException e){
                throw new GenerateFormulasCodeException(e.getMessage());
            }
        try{
            _parseFormulas(bTest,out,fileName);
        }
        catch(ParseFormulaFailedException p){
            // Syntax errors are not passed to the caller here; the finally block below still
            // closes the file and runs cleanup.
            return;
        }
        finally{
            out.close();
            // Runs after every parse attempt, failed or not, so the stored class name and index
            // still advance.
            cleanupFormulaFiles();
        }
    }

    // deletes the files of the previous formula class when new code was generated and stores the current class name
    private void cleanupFormulaFiles()
  {
    String strArgFileName = null;
    String strArgJavaName = null;
    String strQueryName=getResourceName();
    if(strQueryName != null && !strQueryName.equals("")) {
        char[] tmp = strQueryName.toCharArray();
        if(Character.isDigit(tmp[tmp.length - 1])){

            strQueryName += '_';
        }
    }

    if(needGenerateJava)
    {
      strArgFileName = null;
      strArgFileName = tempPath + formulaPrefix + strQueryName + formulaIndex + strClassFileExtension;
      strArgJavaName = tempPath + formulaPrefix + strQueryName + formulaIndex + strJavaFileExtension;
      File fileHandle = new File(strArgJavaName);
      File fileHandle1 = new File(strArgFileName);
      if(fileHandle.exists())
      {
          fileHandle.delete();
      }
      if(fileHandle1.exists())
      {
          fileHandle1.delete();
      }
      // Gives the same value generateFormulaCodes used for the file, as long as no other database
      // advanced the shared counter in between.
      formulaIndex = lastFormulaIndex + 1;
      lastFormulaIndex++;
      needGenerateJava = false;
    }
    javaFrmulaName.set(strFormulaPackage+  formulaPrefix + strQueryName +formulaIndex);

  }

    public boolean isNeedGenerateJava()
    {
        return needGenerateJava;
    }

  public void setNeedGenerateJava(boolean needed){
      this.needGenerateJava = needed;
  }

    void initMapTable()
  {
    populateTable(mapTable);
  }

    /**
     * Both flags are set, so the change is reported and the next generation writes a new class.
     */
    public void FormulaModified()
  {
    formulaModified = true;
    needGenerateJava = true;
  }

  /**
   * The first InvalidParameterException stops the loop, so later parameters go unchecked, and the
   * exception is swallowed.
   */
  void checkParameters()
  {
    try {
    Vector vcChildren           = getChildren();
    JetObject vBase = null;
    int iNumberOfChildren = vcChildren.size();
    int i;
    for(i = 0; i < iNumberOfChildren; i++)
    {
      vBase = (JetObject)vcChildren.elementAt(i);
      if(vBase instanceof JetUParameter)
      {
          ((JetUParameter)vBase).checkParameter(ParamDesc.defaultLocale);
      }
    }
  }
  catch(InvalidParameterException e)
  {
  }

  }

    /**
     * Each query resolves its fields and then adds them to the shared mapTable, which field
     * lookups and name checks rely on.
     */
    void initQueries()
  {
    JetObject vBase = null;
    Vector vcChildren           = getChildren();
    int iNumberOfChildren = vcChildren.size();
    int i;
    for(i = 0; i < iNumberOfChildren; i++)
    {
      vBase = (JetObject)vcChildren.elementAt(i);
      if(vBase instanceof JetUQuery)
      {
        ((JetUQuery)vBase).resolveAndInitFields();
        ((JetUQuery)vBase).populateTable(mapTable);
      }
    }
  }
  /**
   * Creates fresh parse objects for the same set that getRptFormulas collects: formulas, query
   * where formulas and hierarchical data source where formulas. globalVars is recreated when
   * deserialization left it null, and then emptied.
   */
  public void beforeParseFormulas()
  {
      if(this.globalVars == null) this.globalVars = new VarsTable();
      this.globalVars.clear();
      Vector vcChildren           = getChildren();
      JetObject vBase = null;
      int iNumberOfChildren = vcChildren.size();
      for(int i = 0; i < iNumberOfChildren; i++)
      {
          vBase = (JetObject)vcChildren.elementAt(i);
          if(vBase instanceof JetUFormula)
          {
              ((JetUFormula)vBase).createRptFormula();
          }
          else if(vBase instanceof JetUQuery)
          {
              JetUWhereFormula whereFormula = ((JetUQuery)vBase).getWhereFormula();
              if(whereFormula != null)
              {
                  whereFormula.createRptFormula();
              }
          }
          else if(vBase instanceof JetUHierDataSource){
              Vector whereFormulas = ((JetUHierDataSource)vBase).getWhereFormulas();
              int size = whereFormulas==null ? 0 : whereFormulas.size();
              for(int j = 0; j < size; j++)
              {
                  ((JetUWhereFormula)whereFormulas.elementAt(j)).createRptFormula();
              }
          }
      }
  }
    /**
     * Mirrors beforeParseFormulas, letting each formula, summary and where formula take its parse
     * result, even those that failed to parse.
     */
    public void afterParseFormulas()
  {
      Vector vcChildren       = getChildren();
      JetObject vBase = null;
      int iNumberOfChildren = vcChildren.size();
      for(int i = 0; i < iNumberOfChildren; i++)
      {
          vBase = (JetObject)vcChildren.elementAt(i);
          if(vBase instanceof JetUFormula)
          {
              ((JetUFormula)vBase).HandleRptFormula();
          }
          else if(vBase instanceof JetUQuery)
          {
              JetUWhereFormula whereFormula = ((JetUQuery)vBase).getWhereFormula();
              if(whereFormula != null)
              {
                  whereFormula.HandleRptFormula();
              }
          }
          else if(vBase instanceof JetUHierDataSource){
              Vector whereFormulas = ((JetUHierDataSource)vBase).getWhereFormulas();
              int size = whereFormulas==null ? 0 : whereFormulas.size();
              for(int j = 0; j < size; j++)
              {
                  ((JetUWhereFormula)whereFormulas.elementAt(j)).HandleRptFormula();
              }
          }

      }
  }
    /**
     * Syncs each query with its psql object and lets the connection initialize its own children.
     */
    void initChildren()
    {
         Vector vcChildren           = getChildren();
         JetObject vBase = null;
         int iNumberOfChildren = vcChildren.size();
         int i;
         for(i = 0; i < iNumberOfChildren; i++)
         {
            vBase = (JetObject)vcChildren.elementAt(i);
            if(vBase instanceof JetUQuery)
            {
                ((JetUQuery)vBase).syncPsqlChildObject();
            }
            else if(vBase instanceof JetUConnection)
            {
                ((JetUConnection)vBase).initChildren();
            }
         }
  }

     public Vector getUDFNames()
     {
         return udfNames;
     }

     public boolean isFormulaModified()
     {
         return this.formulaModified;
     }
    public void setFormulaModified(boolean b)
    {
        this.formulaModified = b;
    }
    public boolean isUDSNameOK(String s)
    {
        return IsDataSourceNameOK(s,new StringBuffer());
    }

    /**
     * Appends 1, 2 and so on to the base name until IsDataSourceNameOK accepts it; "Sales" with
     * "Sales" and "Sales1" taken gives "Sales2". An empty or blank name stays rejected only until
     * a digit makes it non-empty.
     */
    public String hintUDSNameOK(String dataSourceName)
    {
        StringBuffer errorBuffer = new StringBuffer();
        int i = 1;
        boolean ok = IsDataSourceNameOK(dataSourceName,errorBuffer);
        String msg = dataSourceName;
        while(!ok)
        {
            msg = dataSourceName + String.valueOf(i++);
            ok = IsDataSourceNameOK(msg,errorBuffer);
        }
        return msg;
    }


    /**
     * Same counter search as hintUDSNameOK, but against the mapping-name rules, so names DbTools
     * reports as special fields are skipped too.
     */
    public String hintColumnMappingNameOK(String columnMappingName)
    {
        StringBuffer errorBuffer = new StringBuffer();
        int i = 1;
        boolean ok = IsMappingNameOK(columnMappingName,errorBuffer);
        String msg = columnMappingName;
        while(!ok)
        {
            msg = columnMappingName + String.valueOf(i++);
            ok = IsMappingNameOK(msg,errorBuffer);
        }
        return msg;
    }

   /**
    * Null when the user data source or the field at that mapping index is missing.
    */
   public String getOldColumnMappingNameByIndex(String queryName,int index){
       JetUUserDataSource queriable = getDataSourceByResourceName(queryName);
       JetUDBTreeNode column=null;
       if (queriable==null){
           return null;
       }
       column=queriable.getFieldByMappingIndex(index);
       if (column==null){
           return null;
       }else{
           return column.getResourceName();
       }
   }

   /**
    * Null when the user data source or the field at that path is missing.
    */
   public String getOldColumnMappingNameByPath(String queryName,String path){
       JetUUserDataSource queriable = getDataSourceByResourceName(queryName);
       JetUDBTreeNode column=null;
       if (queriable==null){
           return null;
       }
       column=queriable.getFieldByPathString(path);
       if (column==null){
           return null;
       }else{
           return column.getResourceName();
       }
   }

    /**
     * Returns the formulas, excluding summaries, that are valid to the named queriable; a formula
     * whose check throws is left out. It returns null, not an empty vector, both for an unknown
     * name and when there are no formulas.
     */
    public Vector getAllFomulasValidToQuery(String connNam)
    {
        JetUQueriable queriable = getQueriableByResourceName(connNam);
        if (queriable != null)
        {

            Vector formulas = getFormulas();
            int count = formulas.size();
            if (count > 0)
            {
                Vector allowedFormulas = new Vector(count);
                for (int i = 0; i < count; i++)
                {
                    JetUFormula temp = (JetUFormula) formulas.elementAt(i);
                    try
                    {
                        if (queriable.isFieldValidToQuery(getUniverse(),
                                temp, this.name.get()))
                        {
                            allowedFormulas.addElement(temp);
                        }
                    }
                    catch (FormulaHasGrammarError ex)
                    {
                    }
                    catch (CannotFindFrmlRefFld ex)
                    {
                    }
                    catch (CannotFindEntity ex)
                    {
                    }
                }
                return allowedFormulas;
            }

        }
        return null;

    }

   /**
    * Combines the queriable's own fields with every mapTable entity valid to it, skipping
    * duplicates; entities whose check throws are left out. An unknown name gives an empty vector.
    */
   public Vector getAvailableResourceEntitys(String queriableName_DBName)
    {
        JetUUniverse universe = getUniverse();
        JetUQueriable queriable = getQueriableByResourceName(queriableName_DBName);
        Vector allowedFields = new Vector();
        if(queriable != null)
        {
            //add the fields inside the datasource.
            Vector fields = queriable.getFields();
            int fieldCount = fields.size();
            for(int i = 0;i < fieldCount;i++)
            {
                allowedFields.addElement(fields.elementAt(i));
            }
            //add the entity that is global map table.
            JetUResourceEntity entity = null;
            for(Enumeration enumeration = mapTable.elements();enumeration.hasMoreElements();)
            {
                entity = (JetUResourceEntity)enumeration.nextElement();
                try{
                    if(queriable.isFieldValidToQuery(universe,entity,this.name.get()))
                    {
                        if(!allowedFields.contains(entity))allowedFields.addElement(entity);
                    }
                }catch(FormulaHasGrammarError ex){}
                catch(CannotFindFrmlRefFld ex){}
                 catch(CannotFindEntity ex){}

            }
        }
        return allowedFields;
    }

    /**
     * When this database has no match for the label, the connection's matches are returned
     * instead.
     */
    public Vector getExtChildren(String label)
    {
        Vector result = super.getExtChildren(label);
        if(result.size() == 0)
        {
            if(this.getConnection() != null)
                return this.getConnection().getExtChildren(label);
        }

        return result;
    }

    /**
     * Falls back to the connection's sorted children when this database yields none.
     */
    public Vector getChildren(String keyForSortBy)
    {
        Vector result = super.getChildren(keyForSortBy);
        if(result.size() == 0)
        {
            if(this.getConnection() != null)
                return this.getConnection().getChildren(keyForSortBy);
        }
        return result;
    }

 /**
  * Removes every child except JDBC connections; removing a formula also sets the regeneration
  * flags through the overridden remove.
  */
 public void removeExceptConn(){
     Vector children = this.getChildren();
     int count = children.size();
     JetObject child = null;
     for(int i = 0; i < count; i++){
         child = (JetObject)children.elementAt(i);
         if( ! (child instanceof JetUJDBCConnection)){
             this.remove(child);
         }
     }
 }

 /**
  * Adds the copy through the matching add method, which can reject a taken name; the copy is
  * returned even then. JetUSummary is tested before JetUFormula because a summary also passes the
  * formula test. Other node kinds are copied but not added.
  */
 public JetUDBTreeNode makeCopy(JetUCloneable node)
    {
        JetUDBTreeNode newParent = node.copy();

        if(newParent != null)
        {
            if(newParent instanceof JetUQuery){
                this.addQuery((JetUQuery)newParent);
            }else if(newParent instanceof JetUSummary){
                this.addSummary((JetUSummary)newParent);
            }else if(newParent instanceof JetUFormula){
                this.addFormula((JetUFormula)newParent);
            }
           return newParent;
       }
       else
       {
           return null;
       }
   }

    public void afterInit()
    {
        super.afterInit();
    }

    /**
     * Fixed prefix for naming instances of this class.
     */
    public String getInstancePrefix()
    {
        return "Database";
    }
}
