/*
 * Builds the group-model trees the report engine groups records with. Sort chains come from a
 * panel's sort fields: one model per field, linked parent to child, with a leaf at the end.
 * createSortGroups builds one such chain per branch name. createGroupModel builds a single level
 * from a group panel: it resolves the group column, reads sort, top-N and others settings from the
 * next group panel, attaches a normal or a range breaker, and turns the panel's group filters into
 * record aggregations. Column descriptors are recorded in a caller-owned table keyed by upper-case
 * column name, which the sort chains reuse instead of asking the engine again.
 */
package jet.rptengine;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbNumber;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.formula.Functions;
import jet.formula.ParamDesc;
import jet.formula.RecAggregation;
import jet.formula.SpecFormula;
import jet.groupengine.GroupModel;
import jet.groupengine.LeafGroupModel;
import jet.groupengine.NormalGroupBreaker;
import jet.groupengine.RangGroupBreaker;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptReportPanel;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;
import jet.universe.engine.UHDSEngine;
import jet.util.DbValueComparer;

/**
 * 本类用于创建和构建分组树
 * 包括排序树和分组树，还有特殊分组树，区间分级统计树等
 */
class JGroupInitializer
{

  /**
   * Casts each element to String, so a non-string element makes this throw ClassCastException.
   */
  private static String[] toStringArray(Vector vec)
  {
    int size=vec.size();
    String[] names=new String[size];
    for(int i=0;i<size;i++)
    {
      names[i]=(String)vec.elementAt(i);
    }
    return names;
  }

  /**
   * Builds one chain from all of the panel's sort fields and orders and ignores any branch names;
   * createSortGroups is the per-branch form.
   */
  public static GroupModel createSortGroup(JetRptGroupPanel jetRptGroupPanel,JReportEngine jReportEngine,JetUUniverse jetUUniverse,Hashtable hashtable)
  {
    return(buildGroupChain(jetRptGroupPanel.sortBy.toStringArray(),jetRptGroupPanel.sortOrder.toStringArray(),jReportEngine,jetUUniverse,hashtable));
  }

  //用排序域的信息构建一条分组链
  private static GroupModel buildGroupChain(String[] sort,String[] order,JReportEngine jReportEngine,JetUUniverse jetUUniverse,Hashtable hashtable)
  {
    // Each field becomes a child of the one before it, and the last becomes a leaf. The head is
    // returned, so an empty sort array yields null. order must have at least as many entries as
    // sort.
    GroupModel ret=null,father=null,son=null;
    String columnName;
    DbColDesc colDesc=null;
    int sortOrder;

    for(int i=0;i<sort.length;i++)
    {
      // A sort name may be a report parameter. Its value then names the real column, and a
      // parameter named by its binding overrides the order: ASCENDING gives 0 and any other value
      // gives 1.
      sortOrder=GroupModel.getOrderForString(order[i]);
      columnName=sort[i].toUpperCase();
      ParamDesc desc=jReportEngine.getParameter(columnName);
      if(desc!=null){
        columnName = desc.getValue().toString().toUpperCase();
        String binding = desc.getBinding();
        if (binding != null) {
          desc = jReportEngine.getParameter(binding);
          if (desc != null) {
            String sortOut = desc.getValue().toString().toUpperCase();
            if (sortOut.equals("ASCENDING")) {
              sortOrder = 0;
            } else {
              sortOrder = 1;
            }
          }
        }
      }
      // Descriptors are cached in the shared table under the upper-case name, so a column sorted
      // in several chains is looked up from the engine once.
      colDesc=(DbColDesc)hashtable.get(columnName);
      if(colDesc==null)
      {
        colDesc=jReportEngine.getSQLType(columnName);
        colDesc.setColName(columnName);
        hashtable.put(columnName,colDesc);
      }
      // Example: sort {A,B,C} gives A -> B -> C, with C a LeafGroupModel and A returned.
      if(i==sort.length-1)//leafGroup
        son=new LeafGroupModel(colDesc,null,father,0,-1,sortOrder,3,null);
      else
        son=new GroupModel(colDesc,null,father,0,-1,sortOrder,3,null);

      son.setBreaker(new NormalGroupBreaker(son));

      if(i==0)
      {
        ret=son;
      }
      // Moving father forward is what links the next model under this one.
      father=son;

    }
    return(ret);
  }

  //创建分组模型并返回
  public final static  GroupModel createGroupModel(JetRptGroupPanel breaker,JReportEngine engine,GroupModel groupModel,int groupIndex,boolean isCellGroup,Hashtable allColumns)
  {
    JetUUniverse uui = engine.universe;
    JetRptGroupPanel rptGroupPanel = null;

    DbColDesc groupColumnDesc = null,reprocessDesc = null,specDesc = null;
    String columnName=null,sNGroupBy = null;
    JetRptBreakContainer group;

    // A report panel has no group column read here, so groupColumnDesc and specDesc stay null for
    // it and no filters are read below.
    if(!(breaker instanceof JetRptReportPanel))
    {
      sNGroupBy = breaker.sNGroupBy;
      // If the group-by name is a parameter, its value is used. Its ISO-8859-1 bytes are
      // re-decoded with the platform charset; if that fails, the value is only upper-cased and
      // trimmed.
      ParamDesc desc = engine.getParameter(sNGroupBy);
      if (desc != null) {
        sNGroupBy = desc.getValue().toString();
        try {
          sNGroupBy = new String(sNGroupBy.getBytes("8859_1")).toUpperCase().trim();
        }
        catch (Exception e) { sNGroupBy = sNGroupBy.toUpperCase().trim(); }
      }
      if(sNGroupBy != null&&sNGroupBy.trim().length()>0)
      {
        columnName=sNGroupBy;
        groupColumnDesc=engine.getSQLType(columnName);
        groupColumnDesc.setColName(columnName);
        allColumns.put(columnName,groupColumnDesc);
        // With a special function set, a SpecFormula on the group column is registered with the
        // engine. Its result descriptor is an unnamed copy of the column's type, precision, scale
        // and nullability, and it is later set on the model.
        if(breaker.iNSpecialFunc!=-1)
        {
          SpecFormula formula = new SpecFormula(breaker.iNSpecialFunc);
          formula.setTarget(groupColumnDesc);
          specDesc = new DbColDesc("",groupColumnDesc.getSqlType(),groupColumnDesc.getPrecision(),groupColumnDesc.getScale(),groupColumnDesc.getNullable());
          formula.setColDesc(specDesc);
          engine.addSpecFormula(formula);
        }
      }
    }

    // Range grouping (type 2) forces order 0, because its buckets come from the breaker's rule
    // list. sortBy and topN stay -1 unless the next group panel sets them.
    int order = breaker.iNGroupType==2 ?0:GroupModel.getOrderForString(breaker.sNGroupOrder),sortBy=-1,topN=-1;
    String othersName=null;
    // On a UHDSEngine the parent model takes this level's column and order as its reprocess
    // settings, but only when it has none yet, so an existing reprocess column is kept.
    if(groupModel!=null&&groupModel.getReprocess()==null&&groupColumnDesc!=null&& order!=3 && engine.engine!=null && engine.engine instanceof UHDSEngine){
        groupModel.setReprocess( (DbColDesc)groupColumnDesc.clone());
        groupModel.setReOrder( order);
    }

    group=breaker;
    // Walks forward past non-panel containers to the next group panel, or to null when none
    // follows.
    do{
      group = group.nextBreakContainer();

    }while((group !=null)&&(!(group instanceof JetRptGroupPanel)));

    GroupModel nextModel;
    // When the parent already has a next model, this level is a sibling of it. With k existing
    // siblings, siblingIndex is k+1 and the container is asked for sibling k+2; for example, no
    // siblings gives index 1 and a request for sibling 2.
    if(groupModel!=null&&(nextModel=groupModel.nextGroupModel())!=null){
      Vector vec = nextModel.getSiblings();
      int siblingIndex = vec==null?1:vec.size()+1;
      Object sibling = ((JetRptBreakContainer)nextModel.getModelCreater()).getNSiblingContainer(siblingIndex+1);
      if(sibling instanceof JetRptBreakContainer)
        group = (JetRptBreakContainer)sibling;
    }

    rptGroupPanel = (JetRptGroupPanel)group;
    // Sort and top-N settings come from that next panel and apply only when its type is 1. Only
    // the first sort field (i==0) is registered and supplies the reprocess column and sortBy.
    if(rptGroupPanel!=null&&rptGroupPanel.iNGroupType==1)
    {
      Vector sorts = rptGroupPanel.sortBy.get();
      Vector sO = rptGroupPanel.sortOrder.get();
      for(int i=0;i<sorts.size();i++)
      {
        columnName=((String)sorts.elementAt(i)).toUpperCase();
        ParamDesc desc = engine.getParameter(columnName);
        if(desc != null)//有参数，当常量来处理
          columnName = desc.getValue().toString().toUpperCase();
        if(i==0)
        {
          reprocessDesc=engine.getSQLType(columnName);
          reprocessDesc.setColName(columnName);
          allColumns.put(columnName,reprocessDesc);
          sortBy=GroupModel.getOrderForString(((String)sO.elementAt(0)));
        }
      }

      // topN stays -1 unless the panel asks for top-N. othersName is set only when the panel also
      // asks to keep the others.
      if(rptGroupPanel.bNNeedTopN)//there is a topN
      {
        topN = getTopN(rptGroupPanel,engine);
        if(rptGroupPanel.bNKeepOthers)
          othersName = rptGroupPanel.sNOthersName;
      }
    }

    GroupModel mGroup;
    // A cell group is a leaf whose top-N comes from the enclosing report panel rather than from
    // the next group panel.
    if(isCellGroup)
    {
      JetRptReportPanel mRepPanel = JetRptReportPanel.getReportPanel(breaker);
      int topNFields=-1;
      topNFields=JGroupInitializer.getTopN(mRepPanel,engine);
      mGroup=new LeafGroupModel(groupColumnDesc,reprocessDesc,groupModel,groupIndex,topNFields,order,sortBy,othersName);
    }else
      mGroup=new GroupModel(groupColumnDesc,reprocessDesc,groupModel,groupIndex,topN,order,sortBy,othersName);

    // Range grouping: rule j has a name, an operator and valueCount[j] operands, taken in turn
    // from the flat operand list.
    if(breaker.iNGroupType==2){//如果是区间分组模型
      Vector names = breaker.specNames.get();
      Vector operators = breaker.specOperators.get();
      Vector values = breaker.specOprands.get();
      Vector valueCount = breaker.specOpNum.get();
      int count = names.size();

      // One extra name is reserved for records matching no rule: the others name if others are
      // kept, else an empty string.
      String[] groupNames = new String[count+1];
      for(int j=0;j<count;j++)
        groupNames[j] = (String)names.elementAt(j);
      groupNames[count] = breaker.bNKeepOthers?breaker.sNOthersName:"";

      int pos = 0;
      int[] sTOpers = new int[count];
      String[][] sTostringValues = new String[count][];
      // pos walks the flat list; for example, counts 1 and 2 give rule 0 operand 0 and rule 1
      // operands 1 and 2. A count that is not an integer throws NumberFormatException.
      for(int j=0;j<count;j++)
      {
        sTOpers[j] = RangGroupBreaker.getOperatorByName((String)operators.elementAt(j));
        int vczhi = Integer.parseInt((String)valueCount.elementAt(j));
        sTostringValues[j] = new String[vczhi];
          for(int k=0;k<vczhi;k++)
          {
            String val = (String)values.elementAt(pos+k);
            // A value that starts with a double quote loses its first and last characters.
            if(val.startsWith(""+'"'))//去掉两端的引号
              sTostringValues[j][k] = val.substring(1,val.length()-1);
            else
              sTostringValues[j][k] = val;
          }
          pos+=vczhi;
      }
      RangGroupBreaker breaker1 = new RangGroupBreaker(mGroup);
      breaker1.setProperties(sTOpers,groupNames,sTostringValues);
      mGroup.setSpecifiedOrder(breaker1,breaker.bNKeepOthers);
    }else{
     //和goup同级的树，普通分组模型
      mGroup.setBreaker(new NormalGroupBreaker(mGroup));
    }

    // Passes null when no special function was set above.
    mGroup.setSpecFunc(specDesc);

    int specFunc = breaker.iNSpecialFunc;
    if(specFunc!=-1)
      mGroup.specFuncName = Functions.getSpecFuncName(specFunc);

    JetRptReportPanel rptPanel= null;

    // Each group filter becomes one record aggregation. MIN and MAX select their codes, EXIST uses
    // its not flag to choose the negated form, and any other function throws Error.
    if(!(breaker instanceof JetRptReportPanel))
    {
      JetRptGroupFilter gFilter;
      Vector vec =breaker.getGroupFilters();
      Vector aggregations = new Vector();
      Vector conjuntions = new Vector();

      int size = vec==null?0:vec.size();
      int othersPos = 0;
      rptPanel = JetRptReportPanel.getReportPanel(breaker);
      String tableName = rptPanel.getDataSource().sNSourceName;
      for(int i=0;i<size;i++)
      {
        gFilter = (JetRptGroupFilter)vec.elementAt(i);
        String lexpression = gFilter.exp1.get().toUpperCase();
        String compare = gFilter.oper.get();
        String rexpression = gFilter.exp2.get();
        boolean notSatisfied = gFilter.not.get();
        String conjuntion = gFilter.more.get();
        String column = gFilter.dbField.get().toUpperCase();
        String clause = gFilter.func.get();

        String f_op = "";
        if(clause.equalsIgnoreCase(JetRptGroupFilter.MIN))
        {
          f_op = "RECMIN";
        }else if(clause.equalsIgnoreCase(JetRptGroupFilter.MAX))
        {
          f_op = "RECMAX";
        }else if(clause.equalsIgnoreCase(JetRptGroupFilter.EXIST))
        {
          if(notSatisfied)
            f_op = "RECNOTSATISFY";
          else
            f_op = "RECSATISFY";
        }else
        {
          throw new Error(JResource.getMessage("GROUPFILTER_2",clause));
        }

        DbValue value1 = null;
        // A right side starting with @ or : names a parameter. When that parameter exists its
        // value replaces the text; otherwise the text is kept, prefix included.
        if(rexpression.startsWith("@")||rexpression.startsWith(":")){
          ParamDesc desc = engine.getParameter(rexpression.substring(1));
          if(desc!=null)
          {
            value1 = desc.getValue();
            rexpression = value1.toString();
          }
        }


        DbValueComparer comp = new DbValueComparer();
        comp.columnName = lexpression;
        // The comparison value takes the SQL type of the left expression, so the right side is
        // converted to that type.
        comp.value = DbValue.makeDbValue(engine.getSQLType(lexpression));
        //get the value
        if(value1!=null&&value1 instanceof DbDateTime)
        {
          ((DbDateTime)comp.value).set(((DbDateTime)value1).get());
        }else if(comp.value instanceof DbDateTime)
        {
          // For date-time types the text is parsed with the date, timestamp or time format of the
          // connection behind the filter's data source. A parse failure throws Error naming the
          // text.
          DateFormat format;
          JetUJDBCConnection conn = (JetUJDBCConnection)uui.getDatabase(tableName).getConnection();
          if(comp.value instanceof DbDate)
          {
            format = new SimpleDateFormat(conn.getDateFormat());
          }else if(comp.value instanceof DbTimestamp)
          {
            format = new SimpleDateFormat(conn.getTimestampFormat());
          }else {
            format = new SimpleDateFormat(conn.getTimeFormat());
          }
          try{
            ((DbDateTime)comp.value).set(format.parse(rexpression).getTime());
          }catch(Exception e)
          {
            throw new Error(JResource.getMessage("GROUPFILTER_1",rexpression));
          }
        }else{

          DbValue dbVal = comp.value;
          dbVal.setValue(rexpression);
        }


        comp.operator = DbValueComparer.getOperatorForNameLeft(compare);

        // Only the first element of the mapped code is kept, and the satisfied flag passed is the
        // inverse of not.
        aggregations.addElement(RecAggregation.mapCode(f_op,column,sNGroupBy,true,comp,!notSatisfied,false)[0]);

        // Conjunctions join consecutive filters, so none is stored after the last filter or after
        // one marked END. For example, three filters with AND, OR and anything give three
        // aggregations and [AND, OR], while END on the second gives two aggregations and [AND].
        if(conjuntion.equalsIgnoreCase("END"))
        {
          break;
        }else if(i==size-1)
        {
          break;
        }
        conjuntions.addElement(conjuntion);

      }

      mGroup.setGroupFilter(aggregations,conjuntions);
    }

    return mGroup;
  }

  /**
   * 按分支创建排序分组链
   * 本方法同createSortGroup,只是在一个容器中有多个组排列时处理
   */
  public static Hashtable createSortGroups( JetRptGroupPanel container,  JReportEngine engine,JetUUniverse uui,Hashtable allColumns)
  {
    // Sort fields are bucketed by branch name into parallel lists of fields and orders, keeping
    // their order within a branch. Each bucket then becomes its own chain, returned under that
    // branch name. branch needs an entry for every sort field.
    Hashtable ret = new Hashtable();
    String[] sorts = container.sortBy.toStringArray();
    String[] order = container.sortOrder.toStringArray();
    String[] branchs= container.branch.toStringArray();
    Hashtable ht = new Hashtable();
    Hashtable ht1 = new Hashtable();
    for(int i=0;i<sorts.length;i++)
    {
      Vector vec = (Vector)ht.get(branchs[i]);
      if(vec==null)
      {
        vec = new Vector();
        vec.addElement(sorts[i]);
        Vector vec1 = new Vector();
        vec1.addElement(order[i]);
        ht.put(branchs[i],vec);
        ht1.put(branchs[i],vec1);
      }else
      {
        vec.addElement(sorts[i]);
        ((Vector)ht1.get(branchs[i])).addElement(order[i]);
      }
    }
    GroupModel vsort;
    Enumeration keys = ht.keys();
    String key;
    while(keys.hasMoreElements())
    {
      key = (String)keys.nextElement();
      Vector vec = (Vector)ht.get(key);
      Vector vec1 = (Vector)ht1.get(key);
      vsort = buildGroupChain(JGroupInitializer.toStringArray(vec),JGroupInitializer.toStringArray(vec1),engine,uui,allColumns);

      ret.put(key,vsort);
    }
    return(ret);

  }

  /**
   * Returns the panel's fixed top-N count. When bFTopN is set and a formula name is given, it
   * returns instead the integer value of the parameter of that name, which must hold a DbNumber.
   */
  private static int getTopN(JetRptGroupPanel panel,JReportEngine engine)
  {
    int ret = -1;

    int realValue = panel.iNTopN;
    String formula = panel.cFTopN;
    if(panel.bFTopN&&formula!=null)
      realValue = ((DbNumber)engine.getParameter(formula).getValue()).intValue();
    ret = realValue;
    return ret;
  }



}
