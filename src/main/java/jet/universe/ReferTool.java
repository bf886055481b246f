/*
 * Collects, for a report or a universe tree node, the objects it refers to, and pushes a rename
 * out to each object that refers to a renamed entity. getReferringObj and getReferringFields
 * dispatch on the node's type to collectors that read the node's structure: report panels, SQL
 * select groups, WHERE text, joins, unions, formulas and parameters. Most collectors first gather
 * plain name strings, then pass them through resolveNames, which turns them into universe objects
 * and drops any it cannot find. A static table maps exact classes to integer type codes; getType,
 * isRequired and resolveReferObject use these codes to filter and rebuild cross-reference records.
 * renameReferredEntities puts formulas first, then lets renameReferrer choose a RenameTool update
 * by the referrer's exact class.
 */
package jet.universe;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.exception.UserException;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptDBField;
import jet.report.JetRptDataSource;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptParameterField;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.util.CrossRefManager;
import jet.util.ReferObject;
import jet.util.ReferRelationConstants;
import jet.util.TreeIterater;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;

public final class ReferTool extends ReferRelationConstants {

  // 引用类型代码: 各可引用类对应的类型值.
  private static final Hashtable TYPE_CODES = new Hashtable();
  /**
   * isSupportReportType compares these suffixes case-insensitively, so a name such as "Sales.CLS"
   * matches ".cls".
   */
  public static final String[] supportReportType = {
      ".cls"};
  /**
   * Created in the static block after TYPE_CODES is filled; the instance has no fields of its own,
   * so all callers share it.
   */
  private static ReferTool INSTANCE;
  private static JRLogger LOG;
  /**
   * Appended to directory plus database name in isEverCreatedDB to form the database file path.
   */
  public static final String DB_FILE_SUFFIX;

  static {
    TYPE_CODES.put(JetUField.class, new Integer(0));
    TYPE_CODES.put(JetUFileQueryField.class, new Integer(0));
    TYPE_CODES.put(JetUUDSField.class, new Integer(0));
    TYPE_CODES.put(JetUHDSField.class, new Integer(0));
    TYPE_CODES.put(JetUProcField.class, new Integer(0));
    TYPE_CODES.put(JetUTable.class, new Integer(1));
    TYPE_CODES.put(JetUTableView.class, new Integer(2));
    TYPE_CODES.put(JetUProcedure.class, new Integer(3));
    TYPE_CODES.put(JetUFileQuery.class, new Integer(4));
    TYPE_CODES.put(JetUUserDataSource.class, new Integer(5));
    TYPE_CODES.put(JetUHierDataSource.class, new Integer(6));
    // JetUHDSTable shares code 6 with JetUHierDataSource, so a record of either kind passes
    // isJetUQueriable and is looked up as a queriable in resolveReferObject.
    TYPE_CODES.put(JetUHDSTable.class, new Integer(6));
    TYPE_CODES.put(JetUQuery.class, new Integer(7));
    TYPE_CODES.put(JetUFormula.class, new Integer(8));
    TYPE_CODES.put(JetUSummary.class, new Integer(9));
    TYPE_CODES.put(JetUParameter.class, new Integer(10));
    // Code 11 is the report code that isReport tests for.
    TYPE_CODES.put(RefReport.class, new Integer(11));
    INSTANCE = new ReferTool();
    LOG = (JRLogger) JRLogger.getLogger(ReferTool.class.getName());
    DB_FILE_SUFFIX = CrossRefManager.DATABASE_SYMBOL_SUFFIX;
  }

  public static ReferTool getInstance() {
    return INSTANCE;
  }

  private ReferTool() {

  }

  /**
   * 收集报表引用到的所有节点.
   *
   * @param rRpt RefReport
   */
  private Vector collectReportReferences(RefReport rRpt) {
    // Parts are appended in this order: chart refs, cross-tab refs, query-float refs, main-source
    // refs, then sub-report link refs. Nothing is de-duplicated, so an object used by two parts
    // appears twice.
    Vector lastRefs = new Vector();

    //收集Main中引用节点
    JetRptReportPanel rptPanel = rRpt.getReportPanel();
    // The main data source's query, its mapping fields and their tables are collected only when
    // the query is found; otherwise that part adds nothing.
    JetRptDataSource rptDS = rptPanel.getRptDataSource();
    Vector queryRefNodes = collectSourceReferences(rptDS);

    Vector subRefs = subReportReferences(rptPanel);
    Vector queryFloatRefs = queryFloatsOf(rptPanel);
    Vector crossTabRefs = collectCrossTabs(rptPanel);
    Vector chartPanelRefs = collectChartPanels(rptPanel);

    //将所有引用节点全部添加到lastRefs.
    lastRefs.addAll(chartPanelRefs);
    lastRefs.addAll(crossTabRefs);
    lastRefs.addAll(queryFloatRefs);
    lastRefs.addAll(queryRefNodes);
    lastRefs.addAll(subRefs);

    return lastRefs;
  }

  /**
   * 收集子报表关联字段的引用.
   *
   * @param rptDS JetRptDataSource
   * @param subRpt JetRptSubReport
   */
  private Vector subLinkReferences(JetRptDataSource rptDS, JetRptSubReport subRpt) {
    // Gathers the main and sub column names of every link, skipping null or empty names, and
    // resolves them all in one pass. A name that does not resolve is dropped without notice.
    Vector refs = new Vector();

    //得到所有SubLink.
    Vector subLinks = subRpt.getChildren();
    for (int i = 0; i < subLinks.size(); i++) {
      JetRptSubLink jrsl = (JetRptSubLink) subLinks.get(i);

      if (jrsl != null) {
        String mainColName = jrsl.mainColumn.get();
        String subColName = jrsl.subColumn.get();
        addIfPresent(refs, mainColName);
        addIfPresent(refs, subColName);
      }
    }

    //得到主源.
    String sourceName = rptDS.sourceName.get();
    JetUDatabase udb = rptDS.getRptDataSource().getUniverse().getDatabase(sourceName);
    return resolveNames(udb, refs);
  }

  /**
   * 收集主体数据源引用到的查询, 字段及字段所属的表.
   *
   * @param source JetRptDataSource 主体数据源
   */
  private Vector collectSourceReferences(JetRptDataSource source) {
    // Result order is the query node, then the resolved mapping fields, then the tables those
    // fields belong to. When the query is not found, the mapping fields are skipped too and the
    // vector comes back empty.
    Vector refNodes = new Vector();
    
    // resolveNames casts each element to String, so the mapping list must hold name strings.
    Vector mmPairs = source.getMappingFlds();
    
    //1.得到报表uQueryName表示的查询节点.
    String sourceName = source.sourceName.get();
    JetUDatabase db = source.getUniverse().getDatabase(sourceName);
    String uQueryName = source.uQueryName.get();
    JetUQueriable uq = db.getQueriableByResourceName(uQueryName);
    if (uq != null) {
      refNodes.add(uq);

      //2.收集mapping字段引用.
      Vector queryFieldRef = resolveNames(db, mmPairs);

      //3.收集这些字段所属的表.
      Vector tables = tablesOf(queryFieldRef);

      refNodes.addAll(queryFieldRef);
      refNodes.addAll(tables);
    } else {
      RefResourceException rre = new RefResourceException(
          "!!!WARNING: NOT FOUND JetUQuery!: " + uQueryName);
      // The missing query is only logged, not thrown, so callers cannot tell it apart from a
      // source with no references.
      if (LOG.isErrorEnabled()) {
        LOG.error(rre);
      }
    }
    return refNodes;
  }

  /**
   * 收集组件列的附加表达式中的引用到字段.
   * 可能这样的项目生成的代码类似为: ToChar(store_info.store_address) + "Chain Store"
   * 也有可能类似为: formula1 + "Chain Store"
   *
   * @param comcol JetUCompColQueryField
   * @return Vector
   */
  private Vector collectCompColReferences(JetUCompColQueryField comcol) {
    // For an expression like "(store_info.store_address)" the parser reads the table before the
    // dot and the field after it, and yields the field's resource name; a bare name such as
    // formula1 yields nothing.
    JetUDatabase db = comcol.getDatabase();
    String exps = comcol.getExpression();
    Vector names = parseExpressionNames(exps, db);
    return resolveNames(db, names);
  }

  /**
   * 收集JetUQuery各选择列条件中的第一个参数引用.
   * @param query JetUQuery
   * @return Vector 不存在引用对象则返回一个空向量.
   */
  private Vector collectConditionReferences(JetUQuery query) {
    // Each select column may carry several condition strings. Only the first parameter name found
    // in each condition is taken, and null conditions are skipped.
    Vector condiVec = query.psqlQuery.getSelColsVector();
    Vector refQueryFields = new Vector();
    for (int i = 0; i < condiVec.size(); i++) {
      PsqlSelColumn colSel = (PsqlSelColumn) condiVec.get(i);
      Vector conditions = colSel.vConditions;
      for (int j = 0; j < conditions.size(); j++) {
        String cond = (String) conditions.get(j);
        if (cond == null) {
          continue;
        }
        // A fresh pair of buffers per condition, since the helper receives them as mutable buffers
        // rather than the plain string.
        StringBuffer condSB = new StringBuffer(cond);
        StringBuffer undeterminedCondSB = new StringBuffer();
        String paraName = DbTools.getFirstParameterNameInString(condSB,
                                                               undeterminedCondSB);
        if (paraName != null) {
          refQueryFields.add(paraName);
        }
      }
    }
    Vector refVector = new Vector();
    // resolveNames is skipped when no name was found; the result is an empty vector either way.
    if (refQueryFields.size() > 0) {
      refVector = resolveNames(query.getDatabase(), refQueryFields);
    }
    return refVector;
  }

  /**
   * Resolves the parameter's combo-box columns plus its own column. Vector.clone makes a shallow
   * copy, so adding the column does not change the list held by the ParamDesc.
   */
  private Vector collectParameterReferences(JetUParameter uparam) {
    ParamDesc paramDesc = uparam.getParamDesc();
    String realCol = paramDesc.getColumn();
    Vector comboboxCols = (Vector) paramDesc.getColumns().clone();
    // A null column is not added.
    if(null != realCol && realCol != "")
    	comboboxCols.add(realCol);
   
    JetUDatabase db = uparam.getDatabase();
    return resolveNames(db, comboboxCols);
  }

  /**
   * 收集存储过程的字段以及参数名所对应的引用.
   *
   * @param procedure JetUProcedure
   * @return Vector
   */
  private Vector collectProcedureReferences(JetUProcedure procedure) {
    // Procedure fields are added as the objects themselves; parameters are added by name and only
    // after resolving, so the result holds all fields first, then whatever the parameter names
    // resolve to. A child of any other type is logged and skipped.
    Vector refs = new Vector();
    Vector procParamFields = new Vector();

    //1.先区分出JetUProcField和JetUProcParameter.
    Vector children = procedure.getChildren();
    for (int i = 0; i < children.size(); i++) {
      JetObject jetobj = (JetObject) children.get(i);
      if (jetobj instanceof JetUProcField) {
        refs.add(jetobj);
      } else if (jetobj instanceof JetUProcParameter) {
        // Only the parameter's name is kept here; it becomes an object in the resolveNames step
        // below.
        procParamFields.add( ( (JetUProcParameter) jetobj).name.get());
      } else if (LOG.isErrorEnabled()) {
        LOG.error("UNKNOWN TYPE IN JetUProcedure: " + procedure);
      }
    }

    //2.按参数名解析引用.
    JetUDatabase db = procedure.getDatabase();
    procParamFields = resolveNames(db, procParamFields);

    refs.addAll(procParamFields);

    return refs;
  }

  /**
   * The result holds the file query's own fields, followed by whatever the mapping names found in
   * its raw SQL text resolve to.
   */
  private Vector collectFileQueryReferences(JetUFileQuery fileQueryRpt) {
    Vector refs = new Vector();
    Vector fileQueryRptFields = fileQueryRpt.getFields();
    refs.addAll(fileQueryRptFields);

    String sql = fileQueryRpt.getSQLString();
    Vector names = DbTools.getMappingNamesInRawSql(sql);
    JetUDatabase db = fileQueryRpt.getDatabase();
    Vector refNodes = resolveNames(db, names);
    refs.addAll(refNodes);

    return refs;
  }

  /**
   * The result is assembled in this order: the fields behind the query's DB fields, its formulas,
   * the FROM tables, select-group and WHERE references, union members, condition parameters, and
   * join columns. Duplicates across these parts are kept.
   */
  private Vector collectQueryFieldReferences(JetUQuery query) {

    Vector queryFields = query.getDBFields();
    Vector lastRunNodes = queryFieldReferences(queryFields);

    Vector unjoinedTabs = tableViews(query);

    Vector formulas = query.getFormulas();
    Vector formuFieldNodes = formulasOf(formulas);

    Vector refNodes = collectQueryReferences(query);

    //union的查询.
    Vector unionQueries = unionQueries(query);

    //收集条件中的引用.
    Vector condiNodes = collectConditionReferences(query);

    //收集多表节点中的表之间的关联字段引用到具体的字段.
    Vector fromVec = joinReferences(query);

    //添加所有节点到lastRunNodes并返回.
    lastRunNodes.addAll(formuFieldNodes);
    lastRunNodes.addAll(unjoinedTabs);
    lastRunNodes.addAll(refNodes);
    lastRunNodes.addAll(unionQueries);
    lastRunNodes.addAll(condiNodes);
    lastRunNodes.addAll(fromVec);

    return lastRunNodes;
  }

  private Vector tableFields(JetUTable table) {
    return table.getFields();
  }

  private Vector viewFields(JetUTableView view) {
    return view.getFields();
  }

  // 找功能字段所引用的公式和参数.
  private Vector userDataSourceReferences(JetUUserDataSource uds) {
    // The data source's own fields come first, then the objects named by the parameters in its
    // parameter string.
    Vector refs = new Vector();

    Vector fields = uds.getFields();
    // parameterNames wraps this string in a StringBuffer, and new StringBuffer(null) throws
    // NullPointerException, so the string must not be null.
    String formula = uds.getParameter();
    Vector tmpVec = new Vector();
    Vector symbols = parameterNames(formula);
    Vector refNodes = resolveNames(uds.getDatabase(), symbols);

    refs.addAll(fields);
    refs.addAll(refNodes);

    return refs;
  }

  /**
   * The path is plain concatenation, so dbDir must end with a separator: "data/" plus "sales" plus
   * the suffix gives "data/sales" followed by the suffix. Returns true only when a regular file
   * exists there; a directory of that name does not count.
   */
  public boolean isEverCreatedDB(String dbDir, String dbName) {
    String fileName = dbDir + dbName + DB_FILE_SUFFIX;
    File dbfile = new File(fileName);
    if (dbfile.exists() && dbfile.isFile()) {
      return true;
    }

    return false;
  }

  /**
   * beforeIndex is the index just after a '.' or ':', so the text taken ends before that
   * separator. After trimming, at most one non-identifier character is removed from each end.
   * Example: "(t1.f1)" with beforeIndex 4 takes "(t1", drops '(' and returns "t1". Longer prefixes
   * stay whole, and beforeIndex must be at least 1.
   */
  private String identifierBefore(String expression, int beforeIndex) {
    String identifier = null;
    // substring(0, beforeIndex - 1) stops before the separator itself.
    String indefined = expression.substring(0, beforeIndex - 1).trim();

    // no identifier, any table identifier must be put before which followed
    // by : or .
    if (indefined.equals("")) {
      return "";
    }

    // drop a leading non identifier char
    if (!Character.isJavaIdentifierStart(indefined.charAt(0))) {
      indefined = indefined.substring(1, indefined.length());
    }

    // non identifier char may after identifier like: field1[1:2]
    if (indefined.length() - 1 > 0) {
      if (!Character.isJavaIdentifierPart(indefined.charAt(indefined.length() -
          1))) {
        indefined = indefined.substring(0, indefined.length() - 1);
      }
    }

    identifier = indefined;
    return identifier;
  }

  /**
   * Builds a worklist in this order: the float's query, the members of sections placed directly
   * under the float or under its group panels, each group panel's group-by name, then the sort-by
   * names. Each entry is then mapped to a universe object. rptDS supplies only the universe used
   * to find the query; names are resolved through the float's own data source.
   */
  private Vector queryFloatReferences(JetRptDataSource rptDS,
                                      JetRptQueryFloat rptQF) {
    String queryName = rptQF.getDataSource().uQueryName.get();
    // If the query is not found, null is added; that entry matches no branch below and is skipped.
    JetUQuery query = rptDS.getUniverse().GetQueryByResourceName(queryName);

    Vector vec = new Vector();

    vec.add(query);

    Vector secMemsVec = rptQF.getChildren();
    for (int i = 0; i < secMemsVec.size(); i++) {
      if (secMemsVec.elementAt(i) instanceof JetRptGroupPanel) {
        JetRptGroupPanel groupPanel = (JetRptGroupPanel) secMemsVec.elementAt(
            i);
        Vector grpChildren = groupPanel.getChildren();
        for (int grpi = 0; grpi < grpChildren.size(); grpi++) {
          if (grpChildren.elementAt(grpi) instanceof JetRptSection) {
            JetRptSection section = (JetRptSection) grpChildren.elementAt(grpi);
            Vector secChildren = section.getChildren();
            // Only sections are descended into; a group panel's other children are ignored.
            vec.addAll(secChildren);
          }
        }
        // The group-by name is added after that panel's section members and is resolved later like
        // any other string.
        vec.add(groupPanel.groupBy.get());
      } else if (secMemsVec.elementAt(i) instanceof JetRptSection) {
        JetRptSection section = (JetRptSection) secMemsVec.elementAt(i);
        Vector secChildren = section.getChildren();
        vec.addAll(secChildren);
      } else {
        continue;
      }
    }

    // Sort-by entries are turned into strings with toString and resolved by name in the loop
    // below.
    Vector colSumVec = rptQF.sortBy.get();
    for (int i = 0; i < colSumVec.size(); i++) {
      vec.add(colSumVec.elementAt(i).toString());
    }

    Vector refVector = new Vector();

    for (int i = 0; i < vec.size(); i++) {
      Object obj = vec.elementAt(i);
      JetObject jetObject = null;
      if (obj instanceof JetRptDBField) {
        JetRptDBField field = (JetRptDBField) obj;
        JetRptDataSource dataSource = rptQF.getDataSource();
        jetObject = dataSource.getResourceByName(field.columnName.get());
      } else if (obj instanceof JetRptCTCrossTab) {
        // Cross tabs and charts found inside sections are expanded through their own collectors
        // and added whole, without the kind filter below.
        Vector refs = crossTabReferences(rptQF.getDataSource(),
                                          (JetRptCTCrossTab) obj);
        refVector.addAll(refs);
        continue;
      } else if (obj instanceof JetRptChartPlatform) {
        Vector refs = chartReferences(rptQF.getDataSource(),
                                      (JetRptChartPlatform) obj);
        refVector.addAll(refs);
        continue;
      } else {
        if (obj instanceof String) {
          JetRptDataSource dataSource = rptQF.getDataSource();
          jetObject = dataSource.getResourceByName(obj.toString());
        } else if (obj instanceof JetUQuery) {
          jetObject = (JetObject) obj;
        }
      }

      if (jetObject != null) {
        // Only formulas, DB fields, summaries, fields, field query fields, queries and procedure
        // fields are kept; any other resolved resource is dropped.
        if (jetObject instanceof JetUFormula ||
            jetObject instanceof JetUDBField ||
            jetObject instanceof JetUSummary ||
            jetObject instanceof JetUField ||
            jetObject instanceof JetUFldQueryField ||
            jetObject instanceof JetUQuery ||
            jetObject instanceof JetUProcField
            ) {
          refVector.add(jetObject);
        }
      }
    }
    return refVector;
  }

  private Vector crossTabReferences(JetRptDataSource rptDS,
                                    JetRptCTCrossTab rptCT) {

    // Only the cross tab's direct children are examined: DB fields and parameter fields by column
    // name, and aggregate infos by their field's string form. Any other child is skipped.
    Vector vec = new Vector();
    Vector secMemsVec = rptCT.getChildren();

    for (int i = 0; i < secMemsVec.size(); i++) {
      Object obj = secMemsVec.elementAt(i);

      JetUResourceEntity jUObj = null;
      if (obj instanceof JetRptDBField) {
        JetRptDBField field = (JetRptDBField) obj;
        jUObj = rptDS.getResourceByName(
            field.columnName.get());
      } else if (obj instanceof JetRptParameterField) {
        JetRptDBField field = (JetRptDBField) obj;
        jUObj = rptDS.getResourceByName(
            field.columnName.get());
      } else if (obj instanceof JetRptCTAggInfo) {
        JetRptCTAggInfo sum = (JetRptCTAggInfo) obj;
        jUObj = rptDS.getResourceByName(sum.field.
                                        toString());
      } else {
        continue;
      }

      if (jUObj != null) {
        if (jUObj instanceof JetUFormula ||
            jUObj instanceof JetUDBField ||
            jUObj instanceof JetUSummary ||
            jUObj instanceof JetUField ||
            jUObj instanceof JetUFldQueryField ||
            jUObj instanceof JetUProcField ) {
          vec.add(jUObj);
        }
      }
    }
    return vec;
  }

  private Vector chartReferences(JetRptDataSource rptDS,
                                 JetRptChartPlatform rptChart) {

    Vector vec = new Vector();
    // Each entry of the chart's value list is taken as a column name and resolved through the
    // given data source; names that do not resolve, or resolve to another kind, are dropped.
    Vector secMemsVec = rptChart.value.get();

    for (int i = 0; i < secMemsVec.size(); i++) {
      String columnName = secMemsVec.elementAt(i).toString();
      JetUResourceEntity jUObj = rptDS.getResourceByName(columnName);

      if (jUObj != null) {
        if (jUObj instanceof JetUFormula ||
            jUObj instanceof JetUDBField ||
            jUObj instanceof JetUSummary ||
            jUObj instanceof JetUField ||
            jUObj instanceof JetUFldQueryField ||
            jUObj instanceof JetUProcField) {
          vec.add(jUObj);
        }
      }
    }
    return vec;
  }

  private Vector collectCrossTabs(JetRptReportPanel rootRptPanel) {
    Vector crossTabRefs = new Vector();
    // Only nodes whose class is exactly JetRptCTCrossTab are found (see objectsOfClass).
    Vector crossTabs = objectsOfClass(rootRptPanel, JetRptCTCrossTab.class);
    for (int i = 0; i < crossTabs.size(); i++) {
      JetRptDataSource rptDS =
          ( (JetRptCTCrossTab) crossTabs.elementAt(i)).getRptDataSource();
      // A cross tab with no data source of its own uses the report panel's source instead.
      if(null == rptDS && null != rootRptPanel) rptDS =  rootRptPanel.getDataSource(); //报表交叉表时
      if (crossTabReferences(rptDS, (JetRptCTCrossTab) crossTabs.elementAt(i)) != null) {

        crossTabRefs.addAll(crossTabReferences(rptDS,
                                               (JetRptCTCrossTab) crossTabs.
                                               elementAt(i)));
      }
    }
    return crossTabRefs;
  }

  private Vector collectChartPanels(JetRptReportPanel rootRptPanel) {
    // As in collectCrossTabs: exact-class search, with the panel's source as the fallback.
    Vector charts = objectsOfClass(rootRptPanel, JetRptChartPlatform.class);
    Vector chartPanelRefs = new Vector();
    for (int i = 0; i < charts.size(); i++) {
      JetRptDataSource rptDS =
          ( (JetRptChartPlatform) charts.elementAt(i)).getRptDataSource();
      if(null == rptDS && null != rootRptPanel) rptDS =  rootRptPanel.getDataSource();
      if (chartReferences(rptDS, (JetRptChartPlatform) charts.elementAt(i)) != null) {

        chartPanelRefs.addAll(chartReferences(rptDS,
                                              (JetRptChartPlatform) charts.
                                              elementAt(i)));
      }
    }
    return chartPanelRefs;
  }

  /**
   * Public entry point. rootRptPanel supplies the fallback data source for floats, cross tabs,
   * charts and sub-reports that have none of their own; when it is null there is no fallback.
   * Report nodes are tested first, then universe tree nodes, and any other type throws
   * RefResourceException.
   */
  public Vector getReferringObj(JetObject node, JetUUniverse universe,
                                JetRptReportPanel rootRptPanel) throws
      RefResourceException {
    Vector refObjs = new Vector();

    if (node instanceof RefReport) {
      RefReport rRpt = (RefReport) node;
      refObjs = collectReportReferences(rRpt);
    } else if (node instanceof JetUDBTreeNode) {
      refObjs = getReferringFields( (JetUDBTreeNode) node);
    } else if (node instanceof JetRptQueryFloat) {
      JetRptDataSource rptDS = ( (JetRptQueryFloat) node).getDataSource();
      if(null == rptDS && null != rootRptPanel) rptDS =  rootRptPanel.getDataSource();
      refObjs = queryFloatReferences(rptDS, (JetRptQueryFloat) node);
    } else if (node instanceof JetRptCTCrossTab) {
      JetRptDataSource rptDS = ( (JetRptCTCrossTab) node).getRptDataSource();
      if(null == rptDS && null != rootRptPanel) rptDS =  rootRptPanel.getDataSource(); //报表交叉表时
      refObjs = crossTabReferences(rptDS, (JetRptCTCrossTab) node);
    } else if (node instanceof JetRptChartPlatform) {
      JetRptDataSource rptDS = ( (JetRptChartPlatform) node).getRptDataSource();
      if(null == rptDS && null != rootRptPanel) rptDS =  rootRptPanel.getDataSource();
      refObjs = chartReferences(rptDS, (JetRptChartPlatform) node);
    } else if(node instanceof JetRptSubReport){
      JetRptDataSource rptDS = ( (JetRptSubReport) node).getRptDataSource();
      if(null == rptDS && null != rootRptPanel) rptDS =  rootRptPanel.getDataSource();
      refObjs = subLinkReferences(rptDS, (JetRptSubReport) node);
    } else {
      throw new RefResourceException(
          "!!!WARNING: Unknown JetObject!: "
          + node);
    }

    return refObjs;
  }

  /**
   * 按节点类型收集数据库树节点引用到的对象.
   *
   * @param node JetUDBTreeNode
   * @return Vector
   */
  private Vector getReferringFields(JetUDBTreeNode node) throws
      RefResourceException {

    Vector refObjs = new Vector();

    if (node instanceof JetUUserDataSource) {
      JetUUserDataSource uds = (JetUUserDataSource) node;
      refObjs.addAll(userDataSourceReferences(uds));
    }

    else if (node instanceof JetUHierDataSource) {
      JetUHierDataSource hds = (JetUHierDataSource) node;
      refObjs.addAll(hierChildren(hds));
    }

    else if (node instanceof JetUQuery) {
      JetUQuery query = (JetUQuery) node;
      refObjs.addAll(collectQueryFieldReferences(query));
    }

    else if (node instanceof JetUSummary) {
      JetUSummary summary = (JetUSummary) node;
      // For a summary this resolves the names of the DB fields, formulas and parameters it refers
      // to.
      refObjs.addAll(unionQueriesOf(summary));
    }
    else if (node instanceof JetUParameter) {
        JetUParameter parameter = (JetUParameter) node;
        refObjs.addAll(collectParameterReferences(parameter));
      }

    else if (node instanceof JetUFormula) {
      JetUFormula formula = (JetUFormula) node;
      refObjs.addAll(formulaReferences(formula));
    }

    else if (node instanceof JetUTable) {
      JetUTable table = (JetUTable) node;
      // Tables and views report their fields as what they refer to.
      refObjs.addAll(tableFields(table));
    } else if (node instanceof JetUTableView) {
      JetUTableView view = (JetUTableView) node;
      refObjs.addAll(viewFields(view));
    }

    else if (node instanceof JetUFileQuery) {
      JetUFileQuery rFileQry = (JetUFileQuery) node;
      refObjs.addAll(collectFileQueryReferences(rFileQry));
    } else if (node instanceof JetUHDSTable) {
      JetUHDSTable hdsTab = (JetUHDSTable) node;
      refObjs.addAll(hdsTableChildren(hdsTab));
    } else if ( node instanceof JetUProcedure ){
      JetUProcedure procedure = (JetUProcedure)node;
      refObjs.addAll( collectProcedureReferences( procedure ) );
    } else {
      throw new RefResourceException(
          "!!!WARNING: Unknown JetUDBTreeNode!: "
          + node);
    }

    return refObjs;
  }

  private Vector hierChildren(JetUHierDataSource uHDS) {
    return uHDS.getChildren();
  }

  private Vector hdsTableChildren(JetUHDSTable uHDSTab) {
    return uHDSTab.getChildren();
  }

  /**
   * Same pattern as collectCrossTabs, applied to query floats found by exact class.
   */
  private Vector queryFloatsOf(JetRptReportPanel rootRptPanel) {
    Vector queryFloatRefs = new Vector();
    Vector queryFloats = objectsOfClass(rootRptPanel, JetRptQueryFloat.class);
    for (int i = 0; i < queryFloats.size(); i++) {
      JetRptDataSource rptDS = ( (JetRptQueryFloat) queryFloats.elementAt(i)).
          getDataSource();
      if(null == rptDS && null != rootRptPanel) rptDS =  rootRptPanel.getDataSource();
      if (queryFloatReferences(rptDS, (JetRptQueryFloat) queryFloats.elementAt(i)) != null) {
        queryFloatRefs.addAll(queryFloatReferences(rptDS,
            (JetRptQueryFloat) queryFloats.
            elementAt(i)));
      }
    }
    return queryFloatRefs;
  }

  private Vector collectQueryReferences(JetUQuery uQry) {
    Vector refVec = new Vector();
    JetUDatabase db = uQry.getDatabase();
    Vector selsVec = uQry.psqlQuery.vSCGrps;
    if (selsVec == null) {
      return refVec;
    }

    Vector refQueryFields = new Vector();
    for (int i = 0; i < selsVec.size(); i++) {
      Vector selVec = (Vector) selsVec.elementAt(i);

      for (int j = 0; j < selVec.size(); j++) {
        String[] selStr = (String[]) selVec.elementAt(j);
        for (int k = 0; k < selStr.length; k++) {
          refQueryFields.addAll(parseExpressionNames(selStr[k], db));
        }
      }
    }

    //先收集SQL SELECT中引用的*JetUField*
    refVec = resolveNames(db, refQueryFields);

    //再收集WHERE 从句中引用到的JetUParameter.
    refQueryFields = new Vector();
    String whereExpression = uQry.psqlQuery.sAndExpression;
    // A null or empty WHERE expression contributes nothing, which also keeps a null string out of
    // parameterNames.
    if (whereExpression != null && !whereExpression.equals("")) {
      refQueryFields = parameterNames(whereExpression);
    }

    //收集将被引用到的JetUParameter到向量中,并返回结果.
    Vector refVector = resolveNames(db, refQueryFields);
    Vector allRefs = new Vector();
    allRefs.addAll(refVec);
    allRefs.addAll(refVector);
    return allRefs;
  }

  /**
   * Resolves the names of the DB fields, formulas and parameters the formula refers to, merged in
   * that order into one lookup.
   */
  private Vector formulaReferences(JetUFormula uFormula) {
    Vector refVec = new Vector();

    Vector refDbFld = uFormula.getRefDbFld();
    Vector refFormuFld = uFormula.getRefFormuFld();
    Vector refParamFld = uFormula.getRefParamFld();

    Vector fieldsVec = new Vector();
    fieldsVec.addAll(refDbFld);
    fieldsVec.addAll(refFormuFld);
    fieldsVec.addAll(refParamFld);

    JetUDatabase db = uFormula.getDatabase();
    refVec = resolveNames(db, fieldsVec);

    return refVec;
  }

  /**
   * 返回表达式expression中以 table.field, table:field, @param 等形式出现的名称.
   * @param expression SQL表达式.例如 ToChar(table1.field1)+table2.field2.
   * @param db JetUDatabase 用于将table.field解析为字段的资源名.
   * @return Vector 不存在引用对象则返回一个空向量.
   */
  private Vector parseExpressionNames(String expression, JetUDatabase db) {
    Vector refVec = new Vector();
  	if(expression == null) {
	   	return refVec;
  	}
    //收集表达式中以 table.field或table:field形式作单独名称的名字.
    int expLen = expression.length();
    StringBuffer name = new StringBuffer();
    for(int i = 0; i < expLen;) {
    	char startChar = expression.charAt(i);
    	switch(startChar) {
    		case '.':
    		case ':':
    			// A separator at the very end of the expression ends the scan of that token
    			// without adding anything.
    			if( ++i < expLen) {
    				char token = expression.charAt(i);
    				name.setLength(0);
    				// Back-quoted names are added only when the closing quote is found; an
    				// unterminated quote adds nothing.
    				if(token == '`') {
    					//以`括起的字段名.
              for(++i; i < expLen; i++) {
                char c = expression.charAt(i);
                if(c == '`') {
                	refVec.add(name.toString());
                  	break;
                }
                name.append(c);
              }
    				} else {
    					int firstNumIndex = i;
              String tabName = identifierBefore(expression, i);
              for(; i < expLen; i++) {
                char c = expression.charAt(i);
                // A name may not start with a digit, so the "5" in "1.5" is not taken as a name.
                if(i == firstNumIndex && c >= '0' && c <= '9') {
                  break;
                }

                if(c >= 'a' && c <= 'z'
                   || c >= 'A' && c <= 'Z'
                    || c == '_'
                    || c >= '0' && c <= '9') {
                  name.append(c);
                }else {
                	break;
                }
              }

              if(name.length() > 0) {
                String tabLongName = name.toString();
                String fldLongName = null;
                // The table is looked up under the database's own connection name, using the
                // identifier that precedes the separator.
                JetUTableView tab = db.GetTableOrViewByResourceName(db.getConnection().name.get(),  tabName);
                if(tab == null) {
                	refVec.add(name.toString());
                	break;
                }

                JetUDBTreeNode fld = null;
                if( (fld = tab.getFieldByFieldName(tabLongName)) != null) {
                	fldLongName = fld.getResourceName();
                }

                if(fldLongName == null || fldLongName.length() == 0) {
                	refVec.add(name.toString());
                  if (LOG.isErrorEnabled()) {
                    LOG.error(new RefResourceException("Can't find JetUField: " +
                        tabLongName + "\nINFO:" +
                        "\nExpression: " + expression + "\nTable Name: " + tabName +
                        "\nDatabase Name: " + db.getInstName()));
                  }
                  break;
                }

                refVec.add(fldLongName);
                break;
              }
    				}
    			} else {
    				break;
    			}

    			// An inner loop that stops on a non-name character leaves i on that character, so
    			// the outer loop examines it next; a following '.' or '@' is therefore not missed.
    			break;
    		case '@':
    			if( ++i < expLen) {
    				char token = expression.charAt(i);
    				name.setLength(0);
    				if(token == '"') {
    					for(++i; i < expLen; i++) {
    						char c = expression.charAt(i);
    						if(c == '"') {
    							  	refVec.add(name.toString());
                  				break;
    						}
    						name.append(c);
    					}
    				} else {
    					int firstNumIndex = i;
    					for(; i < expLen; i++) {
                char c = expression.charAt(i);
                if(i == firstNumIndex && c >= '0' && c <= '9') {
                  break;
                }

                if(c >= 'a' && c <= 'z'
                   || c >= 'A' && c <= 'Z'
                    || c == '_'
                    || c >= '0' && c <= '9') {
                  name.append(c);
                }else {
                	break;
                }
              }

    					if(name.length() > 0) {
    						refVec.add(name.toString());
    					}
    				}
    			} else {
    				break;
    			}

    			break;
    		default:
    			++i;
    	}
    }

    return refVec;
  }

  /**
   * For each name the lookups are tried in order: any resource, then a query, then a queriable,
   * then a field of any queriable. The first hit wins. Names that match nothing are dropped, so
   * the result can be shorter than the input. Every element must be a String.
   */
  private Vector resolveNames(JetUDatabase db, Vector names) {
    Vector refs = new Vector();

    Object resEntity = null;
    for (int i = 0; i < names.size(); i++) {
      resEntity = null;
      String name = (String) names.elementAt(i);

      resEntity = db.getResourceByName(name);

      if (resEntity == null) {
        resEntity = db.GetQueryByResourceName(name);
      }

      if (resEntity == null) {
        resEntity = db.getQueriableByResourceName(name);
      }

      if (resEntity == null) {
        Vector queriableVec = db.getQueriables();
        for (int j = 0; j < queriableVec.size(); j++) {
          resEntity = ( (JetUQueriable) queriableVec.get(j)).
              getFieldByResourceName(name);
          if (resEntity != null) {
            // A field query field is replaced by the field it points to. If that field is null,
            // the search still stops and nothing is added for this name.
            if(resEntity instanceof JetUFldQueryField) {
              JetUFldQueryField jufqf = (JetUFldQueryField)resEntity;
              resEntity = jufqf.getRefField();
            }
            break;
          }
        }
      }

      if (resEntity != null) {
        refs.add(resEntity);
      }
    }
    return refs;
  }

  private JetObject reportFor(String path, String rptName) {
    return new RefReport(path, rptName);
  }

  /**
   * Collects nodes whose class equals searchClass exactly, so subclasses are not included.
   * Iteration ends when the iterator returns null.
   */
  private Vector objectsOfClass(JetRptReportPanel rootRptPanel, Class searchClass) {
    JetObject obj = null;
    Vector reObj = new Vector();
    TreeIterater ti = new TreeIterater(rootRptPanel, false, true);
    while ( (obj = (JetObject) ti.next()) != null) {
      if (obj.getClass().equals(searchClass)) {
        reObj.add(obj);
      }
    }
    return reObj;
  }

  private Vector subReportReferences(JetRptReportPanel rootRptPanel) {
    Vector subRefs = new Vector();

    Vector subReportRefs = objectsOfClass( rootRptPanel, JetRptSubReport.class );
    // Every sub-report's links are resolved against the report panel's main data source, not the
    // sub-report's own.
    JetRptDataSource rptDS = rootRptPanel.getRptDataSource();
    for (int i = 0; i < subReportRefs.size(); i++) {
      subRefs.addAll(subLinkReferences(rptDS, (JetRptSubReport)subReportRefs.get(i) ) );
    }

    return subRefs;
  }

  // query add union members
  private Vector unionQueries(JetUQuery query) {
    Vector unionsVec = query.psqlQuery.vUnion;
    Vector refNodeVec = new Vector();

    JetUDatabase jdb = query.getDatabase();
    for (int i = 0; i < unionsVec.size(); i++) {
      PsqlUnion psqlUnion = (PsqlUnion) unionsVec.get(i);

      JetUQueriable resEntity = jdb.getQueriableByResourceName(psqlUnion.
          getUnionQuery());
      refNodeVec.add(resEntity);
    }

    return refNodeVec;
  }

  /**
   * 返回查询字段所引用的对象向量.
   * JetUCompColQueryField 解析其表达式, JetUFldQueryField 取其引用的字段.
   * @param fields Vector
   * @return Vector
   */
  private Vector queryFieldReferences(Vector fields) {
    Vector vecRef = new Vector();

    for (int i = 0; i < fields.size(); i++) {
      JetUQueryField jufld = (JetUQueryField) fields.elementAt(i);
      if ( (jufld instanceof JetUCompColQueryField)) {
        JetUCompColQueryField comp = (JetUCompColQueryField) jufld;

        Vector refFlds = collectCompColReferences(comp);
        vecRef.addAll(refFlds);
      } else if(jufld instanceof JetUFldQueryField) {
				JetUFldQueryField jufqf = (JetUFldQueryField)jufld;
				JetUField jfld = jufqf.getRefField();
				if(jfld != null) {
					vecRef.add(jfld);
				}
			} else {
        if (LOG.isErrorEnabled()) {
          Exception e = new Exception("\n!!!WARNING: Unknown JetUQueryField: " +
                                      jufld);
          LOG.error(e);
        }
      }

    }

    return vecRef;
  }

  /**
   * Each FROM-list table is looked up by its connection and mapping name; tables not found in the
   * database are skipped.
   */
  private Vector tableViews(JetUQuery query) {
    JetUDatabase db = query.getDatabase();

    Vector vecRef = new Vector();
    Vector vtabs = query.psqlQuery.vTables;
    for (int i = 0; i < vtabs.size(); i++) {
      PsqlTable table = (PsqlTable) vtabs.get(i);
      JetUTableView tabView = db.GetTableOrViewByResourceName(table.connection,
          table.mappingName);
      if (tabView != null) {
        vecRef.add(tabView);
      }
    }
    return vecRef;
  }

  /**
   * Resolves the names of the DB fields, formulas and parameters the summary refers to, the same
   * way formulaReferences does for a formula.
   */
  private Vector unionQueriesOf(JetUSummary uSummary) {
    Vector vecRef = new Vector();

    Vector refDbFld = uSummary.getRefDbFld();
    Vector refFormuFld = uSummary.getRefFormuFld();
    Vector refParamFld = uSummary.getRefParamFld();

    Vector fieldsVec = new Vector();
    fieldsVec.addAll(refDbFld);
    fieldsVec.addAll(refFormuFld);
    fieldsVec.addAll(refParamFld);

    JetUDatabase db = uSummary.getDatabase();
    vecRef = resolveNames(db, fieldsVec);

    return vecRef;
  }

  private Vector formulasOf(Vector fields) {
    Vector vecRef = new Vector();
    for (int i = 0; i < fields.size(); i++) {
      // Every element must be a JetUFmlQueryField; each adds the formula it wraps.
      JetUFmlQueryField jufqf = (JetUFmlQueryField) fields.elementAt(i);
      JetUFormula uFormula = jufqf.getFormula();
      vecRef.add(uFormula);
    }
    return vecRef;
  }

  // 字段所属的表.
  private Vector tablesOf(Vector fields) {
    // Only JetUField elements contribute; queries and other resolved objects are skipped, as are
    // fields with no table.
    Vector tables = new Vector();
    for (int i = 0; i < fields.size(); i++) {
      if (fields.elementAt(i) instanceof JetUField) {
        JetUTableView table = ((JetUField) fields.elementAt(i)).getTable();
        if (table != null) {
          tables.add(table);
        }
      }
    }
    return tables;
  }

  /**
   * Collects the mapping names of both ends of every join, skipping null or empty ones. Both ends
   * resolve in the query's database, so a join adds up to two fields.
   */
  private Vector joinReferences(JetUQuery query) {
    Vector joinColsVec = new Vector();
    Vector psqlJoinsVec = query.psqlQuery.vPsqlJoin;
    if (psqlJoinsVec != null) {
      for (int i = 0; i < psqlJoinsVec.size(); i++) {
        PsqlJoin psqJoin = (PsqlJoin) psqlJoinsVec.get(i);
        String name1 = psqJoin.getColumnFrom().getMappingName();
        String name2 = psqJoin.getColumnTo().getMappingName();

        if (name1 != null && (!name1.equals(""))) {
          joinColsVec.add(name1);
        }
        if (name2 != null && (!name2.equals(""))) {
          joinColsVec.add(name2);
        }
      }
    }

    Vector refNodeVec = new Vector();
    if (joinColsVec.size() > 0) {
      refNodeVec = resolveNames(query.getDatabase(), joinColsVec);
    }

    return refNodeVec;
  }

  // 取表达式中所有参数名.
  private Vector parameterNames(String expression) {
    Vector names = new Vector();
    StringBuffer exprSB = new StringBuffer(expression);
    StringBuffer restSB = new StringBuffer();
    String paraName;
    while ((paraName = DbTools.getFirstParameterNameInString(exprSB, restSB)) != null) {
      names.add(paraName);
    }
    return names;
  }

  /**
   * 公式移到向量的最前面, 其余按原次序.
   * @param formulas Vector
   * @return Vector
   */
  private Vector formulaFirst(Vector formulas) {
    Vector formuFieldNodes = new Vector();
    for (int i = 0; i < formulas.size(); i++) {
      Object obj = formulas.get(i);
      if (obj instanceof JetUFormula) {
        formuFieldNodes.insertElementAt(obj, 0);
      }
      else {
        formuFieldNodes.add(obj);
      }
    }

    return formuFieldNodes;
  }

  /**
   * One RenameTool serves all referrers of this rename. The returned vector holds only the
   * referrers that renameReferrer reports as updated; reports and unmatched referrers never appear
   * in it.
   */
  public Vector renameReferredEntities(JetObject renamedObj, Vector referrers,
                                       String lastName, String newName,
                                       JetUDatabase db, Hashtable fileNameToReportPanel) {
    Vector updatedObjs = new Vector();
    RenameTool renameTool = new RenameTool(db);
    // 公式先更新.
    Vector orderedReferrers = formulaFirst(referrers);
    for (int i = 0; i < orderedReferrers.size(); i++) {
      Object updated = renameReferrer(renameTool, renamedObj,
                                      (JetObject) orderedReferrers.elementAt(i),
                                      lastName, newName, fileNameToReportPanel);
      if (updated != null) {
        updatedObjs.add(updated);
      }
    }
    return updatedObjs;
  }

  /**
   * Referrers are matched by exact class, in written order. A user data source or procedure is
   * updated only when the renamed object is a parameter. A report is always handled but always
   * returns null.
   */
  private Object renameReferrer(RenameTool renameTool, JetObject renamedObj,
                                 JetObject updateObj, String lastName,
                                 String newName, Hashtable fileNameToReportPanel) {
    if (updateObj.getClass().equals(JetUFormula.class)) {
      renameTool.updateFormula( (JetUFormula) updateObj, newName, lastName);
      return updateObj;
    }

    if (updateObj.getClass().equals(JetUFileQuery.class)) {
      JetUFileQuery fileQueryToRename = (JetUFileQuery) updateObj;
      // A file query referring to one of its own fields gets a field update; any other renamed
      // object updates the query text.
      if (renamedObj instanceof JetUFileQueryField &&
          renamedObj.getParent().equals(fileQueryToRename)) {
        renameTool.updateFileQueryField( (JetUFileQuery) updateObj, newName,
                                        lastName);
      }
      else {
        renameTool.updateFileQuery( (JetUFileQuery) updateObj, newName,
                                   lastName);
      }
      return updateObj;
    }

    if (updateObj.getClass().equals(JetUSummary.class)) {
      renameTool.updateSummary( (JetUSummary) updateObj, newName, lastName);
      return updateObj;
    }

    if (updateObj.getClass().equals(JetUQuery.class)) {
      renameQueryReferrer(renameTool, renamedObj, (JetUQuery) updateObj,
                          newName, lastName);
      return updateObj;
    }

    if (updateObj.getClass().equals(JetUUserDataSource.class) &&
        renamedObj.getClass().equals(JetUParameter.class)) {
      renameTool.updateUDSParameter( (JetUUserDataSource) updateObj,
                                    newName, lastName);
      return updateObj;
    }

    if (updateObj.getClass().equals(JetUProcedure.class) &&
             renamedObj.getClass().equals(JetUParameter.class) ) {
       renameTool.updateProcedureParameter( (JetUProcedure) updateObj,
                                       newName, lastName );
       return updateObj;
     }

    if (updateObj.getClass().equals( RefReport.class )) {
      RefReport rptToUpdate = (RefReport) updateObj;
      JetRptReportPanel rptPanel = null;
      // When the caller has already loaded this report's panel, the panel is attached so the
      // rename works on it in memory instead of on the file.
      if(fileNameToReportPanel.containsKey( rptToUpdate.getFileName() )) {
        rptPanel = (JetRptReportPanel)fileNameToReportPanel.get( rptToUpdate.getFileName() );
        rptToUpdate.setReportPanel( rptPanel );
      }

      try {
        replaceReport( renameTool, renamedObj, rptToUpdate, newName, lastName );
        // A report is handled but not returned as updated, whether or not replaceReport succeeded;
        // a failure is only logged.
        return null;
      }
      catch (RefResourceException ex) {
        if (LOG.isErrorEnabled()) {
          LOG.error("Rename ReferredBy Report failed: " +
                    rptToUpdate);
        }
        return null;
      }
    }

    // do nothing while parent has been renamed which has been done while
    // rename the updated parent
    if (renamedObj.getParent().equals(updateObj)) {
      return null;
    }

    if (LOG.isErrorEnabled()) {
      LOG.error("UNKNOWN Type To Rename, renamedObj: " + renamedObj +
                " ,updateObj: " + updateObj);
    }
    return null;
  }

  /**
   * Without a loaded panel the report is renamed through its full file name; with one, the panel
   * is changed in memory and its level is set to 2. Read, write and user errors are all rethrown
   * as RefResourceException.
   */
  private void replaceReport(RenameTool renameTool, JetObject renamedObj,
                             RefReport rptToUpdate, String newName,
                             String lastName) throws RefResourceException {
    JetRptReportPanel rptPanel = rptToUpdate.getReportPanel();

    try {
      if (rptPanel == null) {
        renameTool.replace(rptToUpdate.getFullName(), renamedObj.getClass(),
                            newName, lastName);
      }
      else {
        renameTool.replace(rptPanel, renamedObj.getClass(), newName, lastName);
        rptPanel.setLevel(2);
      }
    }
    catch (ReadFailureException ex) {
      throw new RefResourceException("save report failed: " +
                                     rptToUpdate.getFullName());
    }
    catch (WriteFailureException ex) {
      throw new RefResourceException("save report failed: " +
                                     rptToUpdate.getFullName());
    }
    catch (UserException ex) {
      throw new RefResourceException(
          "reload report datasource failed after renamed: " +
          rptToUpdate.getFullName(), ex);
    }
  }

  /**
   * The update is chosen by the exact class of the renamed object. Any other queriable counts as a
   * union member when the query lists its name among its unions, and as a subquery otherwise.
   */
  private void renameQueryReferrer(RenameTool renameTool,
                                   JetObject renamedObj,
                                   JetUQuery queryToRename, String newName,
                                   String lastName) {
    if (renamedObj.getClass().equals(JetUFormula.class)) {
      renameTool.updateQueryFormula(queryToRename, newName, lastName);
    }
    else if (renamedObj.getClass().equals(JetUField.class)) {
      renameTool.updateQueryField(queryToRename, newName, lastName);
    }
    else if (renamedObj.getClass().equals(JetUParameter.class)) {
      renameTool.updateQueryParameter(queryToRename, newName, lastName);
    }
    else if (renamedObj.getClass().equals(JetUTableView.class) ||
             renamedObj.getClass().equals(JetUTable.class)) {
      renameTool.updateQueryTable(queryToRename, newName, lastName);
    }
    else if (renamedObj instanceof JetUQueriable) {
      if (isUnionMember(renamedObj, queryToRename)) {
        renameTool.updateQueryUnion(queryToRename, newName, lastName);
      }
      else {
        renameTool.updateQuerySubquery(queryToRename,  newName, lastName);
      }
    }
    else if (LOG.isErrorEnabled()) {
      LOG.error("Rename ReferredBy JetUQuery, Unknown type: " + renamedObj);
    }

  }

  /**
   * Turns cross-reference records into universe objects, in input order. A record that cannot be
   * resolved is logged and skipped, so the result may be shorter than the input.
   */
  public Vector convertReferObjectToJetObject(Vector referDependents,
                                              JetUDatabase db) {
    Vector dependObjs = new Vector();

    for (int i = 0; i < referDependents.size(); i++) {
      ReferObject refObj = (ReferObject) referDependents.elementAt(i);
      JetObject jObj;
      try {
        jObj = resolveReferObject(refObj, db);
      }
      catch (RefResourceException ex) {
        if (LOG.isErrorEnabled()) {
          LOG.error("", ex);
        }
        continue;
      }
      dependObjs.add(jObj);
    }

    return dependObjs;
  }

  /**
   * The record's type code picks the lookup: 11 builds a report from the universe file path, the
   * queriable codes look up a queriable, 1 or 2 look up a table or view on the database's
   * connection, and anything else looks up a resource by name. A null result throws.
   */
  private JetObject resolveReferObject(ReferObject referObj,
                                       JetUDatabase udb) throws
      RefResourceException {
    JetObject jObj = null;
    // check if it is report or queriable
    if (isReport(referObj)) {
      jObj = reportFor(udb.getUniverse().getFilePath(), referObj.getName());
    }
    else if (isJetUQueriable(referObj)) {
      jObj = (JetObject) udb.getQueriableByResourceName(referObj.getName());
    }
    // check if it is table node
    else if (isTableOrView(referObj)) {
      jObj = udb.
          GetTableOrViewByResourceName(udb.getConnection().name.get(),
                                       referObj.getName());
    }
    else {
      jObj = udb.getResourceByName(referObj.getName());
    }

    if (jObj == null) {
      throw new RefResourceException("Not Found Corresponding Object " +
                                     referObj.getName() +
                                     " in JetUDatabase: " + udb);
    }

    return jObj;
  }

  /**
   * 11 is RefReport's code in TYPE_CODES.
   */
  public boolean isReport(ReferObject refObj) {
    if (refObj.getType() == 11) {
      return true;
    }
    return false;
  }

  public boolean isSupportReportType(String reportName) {
    for(int i = 0; i < supportReportType.length; i++) {
      String sType =  supportReportType[i];
      if(reportName.toLowerCase().endsWith(sType.toLowerCase())) {
        return true;
      }
    }

    return false;
  }

  // JetUFileQuery, JetUHierDataSource, JetUProcedure, JetUQuery, JetUUserDataSource
  public boolean isJetUQueriable(ReferObject refObj) {
    int type = refObj.getType();
    if (type == 4 ||
        type == 6 ||
        type == 3 ||
        type == 7 ||
        type == 5) {
      return true;
    }
    return false;
  }

  /**
   * 1 is a table and 2 is a view, as in TYPE_CODES and getType(JetObject).
   */
  public boolean isTableOrView(ReferObject refObj) {
    int type = refObj.getType();
    if (type == 1 ||
        type == 2) {
      return true;
    }
    return false;
  }

  /**
   * Removes the given tail once, and only when the name ends with it: ("sales.db", ".db") gives
   * "sales". A null name or null tail returns the name unchanged.
   */
  public String cutStringTail(String name, String cuttingTailStr) {
    if (name == null || name == "") {
      return name;
    }

    if (cuttingTailStr == null || cuttingTailStr == "") {
      return name;
    }

    if (name.endsWith(cuttingTailStr)) {
      return name.substring(0, name.length() - cuttingTailStr.length());
    }

    return name;
  }

  /**
   * getType
   *
   * @param node JetObject
   * @return Integer
   */
  public Integer getType(JetObject node) throws RefResourceException {
    if (node instanceof JetUTableView) {
      JetUTableView view = (JetUTableView) node;
      int tableType = view.getTableType();
      if (tableType == JetUTableView.TYPE_TABLE) {
        return new Integer(1);
      }
      else if (tableType == JetUTableView.TYPE_VIEW) {
        return new Integer(2);
      }
      else {
        throw new RefResourceException("UNKNOWN TABLEVIEW TYPE");
      }
    }

    return getType(node.getClass());
  }

  /**
   * Unlisted classes, subclasses included, throw RefResourceException rather than return null.
   */
  public Integer getType(Class class1) throws RefResourceException {
    Object obj = null;
    Class class2 = class1;
    if (TYPE_CODES.containsKey(class2)) {
      obj = TYPE_CODES.get(class2);
    }
    else {
      throw new RefResourceException("Not Found Defined Class: " + class2);
    }
    return (Integer) obj;
  }

  /**
   * filterBy holds Integer type codes. A null node is never required; tables and views are judged
   * by their table type.
   */
  public boolean isRequired(JetObject node, Vector filterBy) {
    if (node == null) {
      return false;
    }

    if (node instanceof JetUTableView) {
      return isRequiredView( (JetUTableView) node, filterBy);
    }

    return isRequired(node.getClass(), filterBy);
  }

  public boolean isRequired(int type, Vector filterBy) {
    Integer object = new Integer(type);
    // Vector.contains uses Integer.equals, so a match is by value, not by instance.
    return filterBy.contains(object);
  }

  /**
   * A class with no code is not required. A field class (code 0) is required when a kind of object
   * that owns such fields is in the filter; for example, JetUProcField with filter [3] gives true.
   * Every other class must have its own code in the filter.
   */
  public boolean isRequired(Class class1, Vector filterBy) {
    Integer intType = null;

    try {
      intType = getType(class1);
    }
    catch (RefResourceException ex1) {
      return false;
    }

    if (intType.equals(new Integer(0))) {
      try {
        return isRequiredField(class1, filterBy);
      }
      catch (RefResourceException ex) {
        return false;
      }
    }
    else {
      return isRequired(intType.intValue(), filterBy);
    }
  }

  /**
   * Like getType(JetObject): 1 for a table, 2 for a view, and an unknown table type is not
   * required.
   */
  private boolean isRequiredView(JetUTableView table, Vector filterBy) {
    int tableType = table.getTableType();
    if (tableType == JetUTableView.TYPE_TABLE) {
      return isRequired(1, filterBy);
    }
    else if (tableType == JetUTableView.TYPE_VIEW) {
      return isRequired(2, filterBy);
    }
    return false;
  }

  /**
   * Plain fields and field query fields pass when tables (1), views (2) or queries (7) are
   * filtered for. Each other field class passes only for its own owner code, and an unsupported
   * class throws.
   */
  private boolean isRequiredField(Class class1, Vector filterBy) throws
      RefResourceException {
    if (class1.equals(JetUField.class)||class1.equals(JetUFldQueryField.class)) {
      if (isRequired(1, filterBy) ||
          isRequired(2, filterBy)||isRequired(7, filterBy)) {
        return true;
      }
    }
    else if (class1.equals(JetUProcField.class)) {
      if (isRequired(3, filterBy)) {
        return true;
      }
    }
    else if (class1.equals(JetUFileQueryField.class)) {
      if (isRequired(4, filterBy)) {
        return true;
      }
    }
    else if (class1.equals(JetUUDSField.class)) {
      if (isRequired(5, filterBy)) {
        return true;
      }
    }
    else if (class1.equals(JetUHDSField.class)) {
      if (isRequired(6, filterBy)) {
        return true;
      }
    }
    else {
      throw new RefResourceException("Not support Field Type: " + class1);
    }

    return false;
  }

  /**
   * Compares each union's query name with the node's name, ignoring case; a node that is not a
   * query is never a union member.
   */
  private boolean isUnionMember(JetObject node, JetUQuery queryRef) {
    if (! (node instanceof JetUQuery)) {
      return false;
    }

    JetUQuery subQuery = (JetUQuery) node;
    Vector unionVec = queryRef.psqlQuery.vUnion;
    for (int i = 0; i < unionVec.size(); i++) {
      PsqlUnion sqlUnion = (PsqlUnion) unionVec.get(i);
      if (sqlUnion.getUnionQuery().equalsIgnoreCase(subQuery.name.get())) {
        return true;
      }
    }
    return false;
  }

  private void addIfPresent(Vector refs, String name) {
    if (name != null && (!name.equals(""))) {
      refs.add(name);
    }
  }

  private static ReferTool instanceHolderUnused() {
    return INSTANCE;
  }

  /**
   * Returns bare file names, not paths, of entries directly in the directory whose names end with
   * a supported suffix; subdirectories are not searched. A missing path or a plain file gives an
   * empty vector, and File.list does not guarantee any order.
   */
  public Vector searchReportByCatPath(String formDirString) {
    Vector result = new Vector();

    File formeDirFile = new File(formDirString);

    String[] files = null;
    if(formeDirFile.exists()) {
      if(formeDirFile.isDirectory()) {
       files = formeDirFile.list();
      }
    }

    if (files == null) {
      return result;
    }

    for(int i = 0; i < files.length; i++) {
      String ff = files[i];
      if(this.isSupportReportType(ff)) {
          result.add(ff);
      }
    }
    return result;
  }

}//class
