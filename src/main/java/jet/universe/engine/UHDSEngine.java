/*
 * Runs a report query against a pluggable hierarchical data source rather than a SQL result set,
 * building on the generic query engine. The data source class named by the hierarchical query
 * definition in the universe is instantiated by reflection. Its parameter string is filled with
 * values from the parameter buffer and the report user name. createDbQuery turns the queried
 * fields into a tree of UFakeHDSTable nodes, one per dotted table path, and getHierarchicalDataset
 * hands that tree's root and the parameter string to the data source. Where formulas, security
 * policy and local-where fields are layered on through overrides of the base engine's buffer and
 * filter hooks.
 */
package jet.universe.engine;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.bean.EngSInfo;
import jet.datasource.JRColDesc;
import jet.datasource.JRHierarchicalDataSource;
import jet.datasource.JRHierarchicalDataset;
import jet.datasource.JRResultSetException;
import jet.datasource.JRSecurityHierarchicalDataSource;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.universe.JetUDBField;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.JetUWhereFormula;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.psql.HDSNameFinder;
import jet.universe.psql.HDSWhereParser;
import jet.util.RecordFilter;
import jet.util.StringTools;
import jet.util.URIParameterResolver;

import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;

/**
 * 此类是分层数据源的主体类
 */
public
class UHDSEngine
    extends UQueryEngine
{
    /**
     * Hierarchical query definition resolved in setQuery; supplies the class name, parameter text,
     * URI, parameter names and where formulas.
     */
    protected JetUHierDataSource uHDS;
    /**
     * Data source created lazily by loadDataSource on the first initQuery and reused after that.
     */
    JRHierarchicalDataSource hierDataSource=null;
    /**
     * Parameter text with values substituted, rebuilt by putParameterToDataSource and passed
     * unchanged to the data source.
     */
    String                   parameterString = null;
    Hashtable tableMap = new Hashtable();
    Hashtable fieldMap = new Hashtable();
    /**
     * Maps the caller's key to a JetUWhereFormula; it stays null unless setFormulaWhere got a
     * non-empty table.
     */
    protected Hashtable fmlWhere;
    /**
     * Created in the constructor; reused for each URI by calling setURI before reading names or
     * resolving.
     */
    private   URIParameterResolver uriResolver;
    /**
     * Held only to be handed back through getInstance.
     */
    private EngSInfo instance = null;
    public void setInstance(EngSInfo instance)
    {
      this.instance =  instance;
    }

    /**
     * Cleared by getHierarchicalDataset and set by end, so each dataset handed out is released at
     * most once.
     */
    boolean released = false;
    /**
     * Adds this engine's where formulas to the local-where buffer under their resource names,
     * after the base formulas.
     */
    protected
     void putFormulasInLocalWhereToBuffer() throws FormulaHasGrammarError,
        QueryWhereFormulaGrammarError
    {
      super.putFormulasInLocalWhereToBuffer();

      if ( fmlWhere != null )
      {
        Enumeration enumer = fmlWhere.keys();
        while ( enumer.hasMoreElements() )
        {
          String key = ( String ) enumer.nextElement();
          JetUWhereFormula fml = ( JetUWhereFormula ) fmlWhere.get(key);
          // A formula that failed to parse stops the whole load instead of being skipped.
          if ( !fml.isParsedOK() )
            throw new QueryWhereFormulaGrammarError(fml.getResourceName());
          fmlsInLocalWhere.putFormula( fml.getResourceName() , fml );
        }
      }
    }
    // parent table paths of the fields used in the local where condition
    Vector breakBranch = null;
    /**
     * Turns the security policy into a row filter on the returned records, not into query text,
     * since the data source is not SQL.
     */
    public
    void setSecPolicy( Vector policy )
    {
        super.setSecPolicy(policy);
        Hashtable htSpc = new Hashtable();
        // Single-threaded universes pass 0 to the parser and others pass 10000.
        HDSWhereParser whereParser
              = new HDSWhereParser( unvs.getSingleThread() ? 0 :
                                     10000 , policy );

        HDSNameFinder nameFinder = new HDSNameFinder(uHDS);

        // Names in the policy are resolved against this hierarchical query's fields.
        strLocalSecurity = whereParser.parse(nameFinder).getFormulaString();

        // An empty or all-blank policy leaves secFilter as the base class set it.
        if ( StringTools.nullOrAllSpaces( strLocalSecurity ) )
            return;

        mpNames = DbTools.getMappingNamesInRawSql( strLocalSecurity );

        for ( int i=0; i<mpNames.size(); i++ )
        {
            String name = ( String ) mpNames.elementAt(i);
            int specField = DbTools.isSpecialField(name);
            // Ordinary names are typed from the universe so the filter can compare values; special
            // names get a value instead, with 0 meaning the report user name.
            if ( specField == -1 ) // not special field
            {
                htMPNameDescPairs.put( name,
                                        unvs.getSQLType(dataSourceName,
                                                        strQueryName,name) );
            }
            else
            {
                if ( specField == 0 ) // User name
                    htSpc.put( new Integer(specField) , getRptUserName());
                else
                    htSpc.put( new Integer(specField) ,
                               unvs.getSpecialField(specField) );
            }
        }

        // create row filter
        if ( jCnnt != null )
            secFilter = new RecordFilter( strLocalSecurity,
                                          htMPNameDescPairs,
                                          jCnnt.getDateFormat(),
                                          jCnnt.getTimestampFormat(),
                                          jCnnt.getTimeFormat() );
        else
            secFilter = new RecordFilter( strLocalSecurity,
                                          htMPNameDescPairs );
        // The filter sees the current parameter buffer, so policy text can refer to report
        // parameters.
        secFilter.setSpecFields(htSpc);
        secFilter.setParameters(paramsBuff);
    }

    /**
     * Create a new instance of user data soure object
     */
    private
    void loadDataSource()
        throws LoadUserDataSourceException
    {
        // Each reflection failure is reported with its own code plus the class name, so the three
        // cases stay distinct.
        String dataSrcClsName = uHDS.getClassName();
        try
        {
            hierDataSource = (JRHierarchicalDataSource)Class.
                               forName(dataSrcClsName).newInstance();
        }
        catch ( ClassNotFoundException e )
        {
            throw new LoadUserDataSourceException(1,dataSrcClsName);
        }
        catch ( InstantiationException e   )
        {
            throw new LoadUserDataSourceException(2,dataSrcClsName);
        }
        catch ( IllegalAccessException e    )
        {
            throw new LoadUserDataSourceException(3,dataSrcClsName);
        }
    }

    /**
     * Returns the hierarchical SQLUnit in universe
     * for storing the querying information
     * @return JetUHierDataSource
     */
    public
    JetUHierDataSource getDataSource()
    {
        return uHDS;
    }

    /**
     * Releases the dataset only once per getHierarchicalDataset call; a second call does nothing.
     */
    public
    void end() throws SQLException
    {
        if ( !released )
        {
            hierDataSource.releaseHierarchicalDataset();
            released = true;
        }
    }

    /**
     * 填充将被传递到数据源中的参数列表
     */
    protected
    void putParamInHDSToBuf()
        throws JRUserDataSourceException
    {
        //解析SQL中的参数
        StringBuffer sb=new StringBuffer(uHDS.getParameter());
        // The loop ends only when no further name is returned, so it relies on each call consuming
        // the matched name from sb.
        String str = null;
        // Parameters come from three places in turn: the parameter text, the URI and the
        // definition's own list.
        while( (str = DbTools.getFirstParameterNameInString(sb,new StringBuffer())) != null )
           putParamToBuf(str);
        //解析URI中的参数
        uriResolver.setURI(uHDS.getURI());
        // Reads names from the URI just set, so setURI must come first.
        Vector vURIParamNames = uriResolver.getParameterNames();
        for ( int i = 0;i<vURIParamNames.size();i++ )
        {
           String key = (String)vURIParamNames.elementAt(i);
           putParamToBuf( key );
        }
        //解析规则中的参数
        Vector vec = uHDS.getParams();
        // A definition with no parameter list adds nothing here.
        if (vec != null)
        {
          for(int i =0, size = vec.size(); i<size; i++)
          {
            String parName=(String)vec.elementAt(i);
            putParamToBuf(parName);
          }
        }
    }

    /**
     * Registers a universe parameter by name; names that do not resolve to a JetUParameter are
     * ignored.
     */
    protected
    void putParamToBuf(String parName)
    {
       JetUResourceEntity entity = unvs.getDatabase(dataSourceName).getResourceByName(parName);
       // instanceof is false for null, so the null test is only a shortcut.
       if (entity != null && entity instanceof JetUParameter)
       {
           ParamDesc desc = ((JetUParameter)entity).getParamDesc();
           desc.setBeColumn(ParamDesc.NORMAL);
           // Keys are upper-cased, so names differing only by case share one entry and the later
           // one wins; putParameterToDataSource upper-cases its lookups to match.
           paramsBuff.put(parName.toUpperCase(), desc);
       }
    }

    /**
     * 设置2个名字：数据源，查询名
     * @param String dataSourceName
     * @param String queryName
     * @return void
     */
    protected
    void setQuery(String dataSourceName,String queryName)
    {
        // The base class records the names first; the definition is then fetched and cast, so the
        // query must name a hierarchical data source.
        super.setQuery(dataSourceName,queryName);
        uHDS = (JetUHierDataSource)unvs.getQueriableByResourceName(dataSourceName,queryName);
    }

    /**
     * set all whereFormulaName to engine
     * @param HashTable hmFmlWhere
     * @return void
     */
    public
    void setFormulaWhere(Hashtable hmFmlWhere)
    {
      // A null or empty table leaves fmlWhere as it was.
      if ( hmFmlWhere != null && hmFmlWhere.size() >=1 )
      {
        fmlWhere = new Hashtable();
        Enumeration enumer = hmFmlWhere.keys();
        while ( enumer.hasMoreElements() )
        {
          String whereName = ( String ) enumer.nextElement();
          String key = ( String ) hmFmlWhere.get(whereName);
          // The result is keyed by the caller's value, not by where name; where names mapped to
          // the same key keep only the last formula enumerated.
          fmlWhere.put( key, uHDS.getWhereFormula(whereName) );
        }
      }
    }

    /**
     * Joins the resource names with " ; " in Hashtable order, which is not defined; two formulas A
     * and B give "A ; B" or "B ; A". Returns null when none are set.
     */
    public
    String getFormulaWhere()
    {
      String result = null;
      if ( fmlWhere != null )
      {
        Enumeration enumer = fmlWhere.keys();
        while ( enumer.hasMoreElements() )
        {
          String key = ( String ) enumer.nextElement();
          if ( result == null )
            result = ( ( JetUWhereFormula ) fmlWhere.get( key )
                       ).getResourceName();
          else
          {
            result += " ; " + ( ( JetUWhereFormula ) fmlWhere.get( key )
                            ).getResourceName();
          }
        }
      }
      return result;
    }

    /**
     * Returns null only when no where formulas were set at all.
     */
    public
    String getFormulaWhere( String key )
    {
      if ( fmlWhere != null )
      {
        return ( ( JetUWhereFormula ) fmlWhere.get( key )
                      ).getResourceName();

      }
      return null;
    }

    /**
     * Returns the formula of the first key enumerated, so with several formulas the choice follows
     * Hashtable order.
     */
    public
    JetRptFormula getRptFormulaWhere()
    {
      if ( fmlWhere != null )
      {
        Enumeration enumer = fmlWhere.keys();
        while ( enumer.hasMoreElements() )
        {
          String key = ( String ) enumer.nextElement();
          return ( ( JetUWhereFormula ) fmlWhere.get( key )
                               ).getRptFormula( );
        }
      }
      return null;
    }

    /**
     * Looks up by the caller's key from setFormulaWhere; null when no formulas were set.
     */
    public
    JetRptFormula getRptFormulaWhere( String key )
    {
      if ( fmlWhere != null )
        return ( ( JetUWhereFormula ) fmlWhere.get( key )
                             ).getRptFormula( );
      return null;
    }

    /**
     * One entry per formula, in Hashtable order; null when none were set.
     */
    public JetRptFormula[] getRptFormulaWheres()
    {
      JetRptFormula[] result = null;
      if ( fmlWhere != null )
      {
        int size = fmlWhere.size();
        if ( size < 1 )
          return null;
        result = new JetRptFormula[size];
        int i = 0;
        Enumeration enumer = fmlWhere.keys();
        while ( enumer.hasMoreElements() )
        {
          String key = ( String ) enumer.nextElement();
          result[i++] = ( ( JetUWhereFormula ) fmlWhere.get( key )
                                    ).getRptFormula();
        }
      }
      return result;
    }

    /**
     * Same content as getRptFormulaWheres but keyed by the caller's keys, so the order does not
     * matter.
     */
    public Hashtable getRptFormulaWheres_h()
    {
      Hashtable result = null;
      if ( fmlWhere != null )
      {
        if ( fmlWhere.size() < 1 )
          return null;
        result = new Hashtable();
        Enumeration enumer = fmlWhere.keys();
        while ( enumer.hasMoreElements() )
        {
          String key = ( String ) enumer.nextElement();
          result.put( key , ( ( JetUWhereFormula ) fmlWhere.get( key )
                                       ).getRptFormula() );
        }
      }
      return result;
    }


    /**
     * Resource names in Hashtable order, matching the formulas in getRptFormulaWheres for an
     * unchanged table.
     */
    public
    String[] getFormulaWheres()
    {
      String[] result = null;
      if ( fmlWhere != null )
      {
        int size = fmlWhere.size();
        if ( size < 1 )
          return null;
        result = new String[size];
        int i = 0;
        Enumeration enumer = fmlWhere.keys();
        while ( enumer.hasMoreElements() )
        {
          String key = ( String ) enumer.nextElement();
          result[i++] = ( ( JetUWhereFormula ) fmlWhere.get( key )
                          ).getResourceName();
        }
      }
      return result;
    }


    /**
     * Makes each where formula visible in the formula container under its resource name after the
     * base buffers exist.
     */
    protected
    void prepareBuffers()
    {
      super.prepareBuffers();
      if ( fmlWhere != null )
      {
        Enumeration enumer = fmlWhere.keys();
        while ( enumer.hasMoreElements() )
        {
          String key = ( String ) enumer.nextElement();
          JetUWhereFormula fml =
              ( JetUWhereFormula ) fmlWhere.get( key );
          fmlsContainer.setFormulaWhere( fml.getResourceName() , fml );

        }
      }
    }

    /**
     * After the base mapping, checks that every queried field belongs to this hierarchical query,
     * so createDbQuery can cast each one to JetUHDSField.
     */
    protected
    void initMappingFields()
         throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
                FldNotFoundInQuery
    {
      super.initMappingFields();

      Enumeration enumer = htDbFields.keys();
      String key = null;
      while ( enumer.hasMoreElements() )
      {
          key = ( String ) enumer.nextElement();
          JetUDBField fld = ( JetUDBField ) htDbFields.get(key);
          if ( fld instanceof JetUHDSField )
          {
              // A hierarchical field from another definition is rejected, compared by reference
              // with uHDS.
              if ( ((JetUHDSField)fld).getHDS() != uHDS )
                  throw new FldNotFoundInQuery(strQueryName,key);
          }
          else throw new FldNotFoundInQuery(strQueryName,key);

      }
    }

    /**
     * Hands the fake table tree and the current parameter string to the data source and returns
     * its dataset.
     */
    public
    JRHierarchicalDataset getHierarchicalDataset()
         throws JRUserDataSourceException
    {
      String _parameterString = parameterString;
      JRHierarchicalDataset hds = null;
      // Cleared so the next end call releases this new dataset.
      released = false;
      // rootTable is null until createDbQuery has run.
      hierDataSource.setUsedFields( rootTable );
      // A security context is used only when one is set and the data source supports the secured
      // call; otherwise it is dropped.
      if ( secCxt != null && hierDataSource instanceof
                            JRSecurityHierarchicalDataSource )
          hds = ((JRSecurityHierarchicalDataSource) hierDataSource).
                getHierarchicalDataset(secCxt,_parameterString  );
      else
          hds = hierDataSource.getHierarchicalDataset(_parameterString   );
      return hds;
    }

    /**
     * Initializes this engine
     *
     * this method will load the user data source and set the parameter
     * @see UQueryEngine
     */
    protected
    void initQuery()
         throws LoadUserDataSourceException
    {
        // Loads the data source only on the first call; later calls reuse the instance and just
        // refill the parameter buffer.
        if ( hierDataSource == null )
            loadDataSource();
        try
        {
            putParamInHDSToBuf();
        }
        catch ( JRUserDataSourceException e )
        {
             // A failure while collecting parameters is rewrapped with code 3 and a fixed message,
             // so the original exception is not passed on.
             throw new LoadUserDataSourceException(3,"Can not load the parameter to a Properties object.");
        }
    }

    /**
     * All query setup is done by the base constructor; this one only marks the engine as using a
     * user data source and creates the URI resolver.
     */
    public UHDSEngine(JetUUniverse universe,
                     String dataSourceName,
                     String queryName,
                     Vector fieldIds,
                     Vector localLinkIds,
                     Vector localWhereIds,
                     boolean bCreateReport )
         throws CannotFindEntity,
                CannotFindFrmlRefFld,
                FormulaHasGrammarError,
                CannotUseGlobalVarInFrmlWhere,
                FormulaRingException,
                ParseFormulaFailedException,
                QueryWhereFormulaGrammarError,
                FldNotFoundInQuery,
                SubLinkError
    {
        super(universe, dataSourceName, queryName, fieldIds, localLinkIds, localWhereIds, bCreateReport);
        // Set after the base constructor, so any base logic that reads this flag during
        // construction sees the earlier value.
        bUseUserDataSource = true;
        uriResolver = new URIParameterResolver();
    }

    /**
     * Does nothing; parameter names are gathered in putParamInHDSToBuf.
     */
    void initParamNamesInQry()
    {
    }

    /**
     * Rows are produced by the hierarchical dataset, so this engine never supplies a flat
     * ResultSet.
     */
    public ResultSet getResultSet()
    {
        return null;
    }


    /**
     * Does nothing, since no SQL query is run.
     */
    protected void _getResultSet()
        throws SQLException,
               ClassNotFoundException,
               ParameterFormatInvalid
    {
    }

    /**
     * Sub-links are never pushed to the data source; they are applied through parameter values
     * instead.
     */
    public boolean supportServerSubLink()
    {
        return false;
    }

    /**
     * When a sub-link feeds parameters, the parameter string is rebuilt so the next dataset
     * request gets the linked values.
     */
    public
    void updateSubLink(Vector vec)
    {
        super.updateSubLink(vec);
        if ( !paramLinks.isEmpty() )
          putParameterToDataSource();
    }

    /**
     * This engine reports no column list here; columns go through the fake table tree.
     */
    public
    Vector getTotalCols()
    {
        return null;
    }


    /**
     * Rebuilds parameterString from the definition's parameter text, putting in a value for each
     * name found in the buffer or for the user-name special field.
     */
    protected
    void putParameterToDataSource()
    {
      StringBuffer result = new StringBuffer();
      StringBuffer sb=new StringBuffer(uHDS.getParameter());
      StringBuffer psb=new StringBuffer();
      String str = null;
      // psb receives the text in front of each name and, after the loop, the text left over.
      while( (str = DbTools.getFirstParameterNameInString(sb,psb)) != null )
      {
         // Lookup is upper-cased to match putParamToBuf; with a desc value of 5 the name becomes
         // "5" after its preceding text.
         ParamDesc desc = ( ParamDesc ) paramsBuff.get( str.toUpperCase() );

         if ( desc != null )
         {
           result.append( psb );
           result.append( desc.getValue().toString() );
           continue;
         }
         // Only special field 0, the report user name, is substituted here; a null user name gives
         // an empty string.
         int specialFieldNum = DbTools.isSpecialField( str );

         switch( specialFieldNum )
         {
           case 0:
                result.append( psb );
                result.append(rptUserName==null ? "" : rptUserName );
                break;
           default: break;
         }
      }
      // Appends the text after the last parameter name.
      result.append(psb);
      parameterString = result.toString();
    }

    protected
    void setUserDefinedSqlString()
    {
    }

    /**
     * Column descriptions come from the fake table tree instead, so none are given here.
     */
    public
    JRColDesc[] getColDescs()
    {
        return null;
    }

    /**
     * Sorting is never requested from the data source.
     */
    public
    boolean supportOrderBy()
    {
        return false;
    }

    /**
     * Null until purifyFldsInLocalWhereCon has run with at least one local-where field.
     */
    public
    Vector getBreakBranch()
    {
        return breakBranch;
    }

    /**
     * Root of the fake table tree built by createDbQuery; also given the resolved URI.
     */
    UFakeHDSTable rootTable = null;
    public
    UFakeHDSTable getRoot()
    {
        return rootTable;
    }

    /**
     * Builds the fake table tree from the queried fields, then adds the local-where fields, with a
     * node for each dotted table path.
     */
    protected
    void createDbQuery()
         throws JRUserDataSourceException,
                LoadUserDataSourceException,
                JRResultSetException
    {
        // Parameter values must be in the string before the tree is built and the dataset is
        // requested.
        putParameterToDataSource();
        String key = null;
        JetUHDSField fld = null;
        Hashtable currentNodes =new Hashtable();
        String currentNodeName = null;
        UFakeHDSTable parentTable = null, currentNode=null;
        JetUHDSTable tab=null;
        boolean bLastToken = false;
        String dataFldFullName = null;

        Enumeration enumer = htDbFields.keys();
        while ( enumer.hasMoreElements() )
        {

            key = ( String ) enumer.nextElement();
            fld = ( JetUHDSField ) htDbFields.get( key );
            // Full dotted path of the field's table, such as "root.item.detail", names the leaf
            // node.
            currentNodeName = ((JetUHDSTable)fld.getParent()).getFullName();

            tab = (JetUHDSTable)fld.getParent();
            dataFldFullName = fld.getFullName();

            // Splitting the path lets each prefix become its own node.
            StringTokenizer tokenizer = new StringTokenizer( currentNodeName, "." );

            String str = "";

            // currentNodes is shared by both loops, so a path is built once and reused by later
            // fields.
            currentNode=(UFakeHDSTable)currentNodes.get(currentNodeName);
            if (currentNode == null)
            {
              // bLastToken is true only for the first token, so no leading dot is added;
              // "root.item.detail" yields "root", "root.item", "root.item.detail".
              bLastToken = true;
              // create every missing node along the table path
              while ( tokenizer.hasMoreTokens() )
              {
                 // The node of the prefix before this token is the parent; for the first token the
                 // empty key finds none.
                 parentTable = (UFakeHDSTable)currentNodes.get(str);

                 if ( bLastToken )
                 {
                   str += tokenizer.nextToken();
                   bLastToken = false;
                 }
                 else
                   str += "."+tokenizer.nextToken();

                 if ((currentNode=(UFakeHDSTable)currentNodes.get(str)) == null)
                 {
                   // Only missing prefixes get a new node, so a shared ancestor stays a single
                   // node.
                   currentNode = new UFakeHDSTable( str , parentTable );
                   currentNodes.put(str,currentNode);
                   JetUHDSTable table = tab;
                   // Walks up from the field's table to the table whose full name is this prefix
                   // to copy its attribute flag.
                   while (table != null && !table.getFullName().equals(str))
                   {
                     table = (JetUHDSTable)table.getParent();
                   }
                   if (table != null)
                     currentNode.setAttrib(table.isAttrib());
                   // A node made with no parent becomes rootTable and gets the URI resolved from
                   // the parameter buffer.
                   if (parentTable == null)
                   {
                      rootTable = currentNode;
                      String uri = resolvePath(uriResolver.resolve(paramsBuff));
                      rootTable.setURI(uri);
                   }
                 }
              }
            }


            // false marks a selected column; the last argument gives a 1-based position, so the
            // first column on a node is 1.
            currentNode.addHdsColumn( key,
                                      dataFldFullName,
                                      false,
                                      fld.getSqlType(),
                                      fld.getFormat(),
                                      fld.isArray(),
                                      fld.isAttribute(),
                                      currentNode.getCols().size()+1
                                    );

        }
        // Local-where fields get nodes the same way, so filter columns sit on the right table even
        // if nothing is selected from it.
        if ( htDbFieldsInLocalWhere != null )
        {
          enumer = htDbFieldsInLocalWhere.keys();
          while (enumer.hasMoreElements())
          {
              key = ( String ) enumer.nextElement();
              fld = ( JetUHDSField ) htDbFieldsInLocalWhere.get( key );
              currentNodeName = ((JetUHDSTable)fld.getParent()).getFullName();
              // Reset here and then set true before the path loop, with the same meaning as above.
              bLastToken = false;
              boolean bAttrib =((JetUHDSTable)fld.getParent()).isAttrib();


              tab = ((JetUHDSTable)fld.getParent());
              dataFldFullName = fld.getFullName();

              StringTokenizer tokenizer = new StringTokenizer( currentNodeName, "." );

              String str = "";
              currentNode=(UFakeHDSTable)currentNodes.get(currentNodeName);
              if (currentNode == null)
              {
                bLastToken = true;
                // create every missing node along the table path
                while ( tokenizer.hasMoreTokens() )
                {
                   parentTable = (UFakeHDSTable)currentNodes.get(str);
                   if ( bLastToken )
                   {
                     str += tokenizer.nextToken();
                     bLastToken = false;
                   }
                   else
                     str += "."+tokenizer.nextToken();
                   if ((currentNode=(UFakeHDSTable)currentNodes.get(str)) == null)
                   {
                     currentNode = new UFakeHDSTable( str , parentTable );
                     currentNodes.put(str,currentNode);
                     if (parentTable == null)
                     {
                       rootTable = currentNode;
                       String uri = resolvePath(uriResolver.resolve(paramsBuff));
                       rootTable.setURI(uri);
                     }
                   }
                 }
              }

              // Unlike the first loop, only the leaf node's attribute flag is set, taken from the
              // field's own table.
              currentNode.setAttrib(bAttrib);
              // true marks a column fetched only for the local where condition.
              currentNode.addHdsColumn( key,
                                        dataFldFullName,
                                        true,
                                        fld.getSqlType(),
                                        fld.getFormat(),
                                        fld.isArray(),
                                        fld.isAttribute(),
                                        currentNode.getCols().size()+1
                                      );
            }
        }
    }

    // a bare .xml file name is taken relative to the universe's file path
    private String resolvePath(String uri)
    {
      // Null stays null and is returned unchanged.
      String newuri = uri != null ? uri : null;

      // Only a bare name is changed: no path separator, none of the file:, http: or ftp: prefixes,
      // and a name ending in .xml.
      if ((newuri != null) && (newuri.indexOf(File.separator) <= -1)
          && (!newuri.startsWith("file:")) && (!newuri.startsWith("http:"))
          && (!newuri.startsWith("ftp:")) && (newuri.endsWith(".xml")))
      {
        // For example "orders.xml" becomes the universe file path followed by "orders.xml".
        newuri = unvs.getFilePath() + newuri;
      }


      return newuri;
    }


    /**
     * Records the table branches used by local-where fields in breakBranch and drops local-where
     * fields that are already selected. htDbFieldsInLocalWhere must not be null here.
     */
    protected
    void purifyFldsInLocalWhereCon()
         throws CannotFindFrmlRefFld, FormulaHasGrammarError
    {
      String key = null;
      Enumeration enumer = htDbFieldsInLocalWhere.keys();
      while ( enumer.hasMoreElements() )
      {
          key = ( String ) enumer.nextElement();
          JetUHDSField fld = ( JetUHDSField ) htDbFieldsInLocalWhere.get( key );
          String name1 = ((JetUHDSTable)fld.getParent()).getFullName();
          String name2 = fld.getFullName();
          boolean found = false;
          // Two paths share a branch when they match over the shorter one's length.
          if ( breakBranch != null )
          {
            int size = breakBranch.size();
            for ( int i = 0;i<size;i++ )
            {
              String s = ( String ) breakBranch.elementAt(i);
              // With entry "a.b" and path "a.b.c", index is 3, both prefixes are "a.b", so they
              // match.
              int index = ( s.length() > name1.length() ? name1.length() :
                                s.length() );
              String subs1 = s.substring(0,index);
              String subs2 = name1.substring(0,index);
              if ( subs1.equals(subs2) )
              {
                found = true;
                // A deeper path replaces the entry, so "a.b" becomes "a.b.c"; a shorter path such
                // as "a" leaves it alone.
                if ( name1.length() > index )
                  breakBranch.setElementAt( name1 , i );
                break;
              }
            }
            // A path that matches no entry, such as "a.x" against "a.b", starts a new branch.
            if ( !found )
              breakBranch.addElement( name1 );
          }
          else
          {
            breakBranch = new Vector();
            breakBranch.addElement( name1 );
          }
          // A field that is both selected and used in the filter stays only in htDbFields, so
          // createDbQuery adds its column once.
          if ( htDbFields.containsKey(key) )
          {
            htDbFieldsInLocalWhere.remove(key);
          }
      }
    }
    /**
     * True when there are local links or any where formulas, since fmlWhere is set only for a
     * non-empty table.
     */
    public
    boolean haveLocalWhere()
    {
        return !localLinks.isEmpty() || fmlWhere!=null;
    }

    /**
     * Returns whatever setInstance stored, or null.
     */
    public EngSInfo getInstance()
    {
      return this.instance;
    }

}
