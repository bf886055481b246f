/*
 * Sorts report formulas and aggregations into buckets: by-record formulas by pass, aggregations
 * and sum formulas by flag and group number, header and field sums by group, per-section formula
 * lists, constant formulas and an FWhere list. Each collection is created on first use, so getters
 * return null for a bucket that nothing was added to. Every add method except the section one
 * skips an element already present. The by-record and sum-formula adds also store the bucket index
 * in the formula's pass field.
 */
package jet.formula;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptSection;

public class FormulaQueue {

    public final static int PASS1 = 0;
    public final static int PASS2 = 1;

    private Hashtable sectionQueue;
    /**
     * Starts with two empty slots, indexes 0 and 1; addByRecordFormula enlarges it for higher
     * indexes.
     */
    private Vector byRecordQueue[] = new Vector[2];
    /**
     * 公式中带来的sum函数,系统变量也做为sum函数
     * 0, 按记录计算sum函数集合
     * 1, sortby&group的sum函数集合
     * 2, PageFunction的sum函数集合(其中，公式也做为sum函数(使用了相同的对象),是在参数为聚合公式时,
     *   在addsum方法中添加的)
     * 3, 所有的公式中带来的sum函数(只包含系统变量,包含相应的公式的sum函数)
     */
    private Vector sumFuncQueue[][] = new Vector[2][];
    /**
     * Same flag-and-group layout as sumFuncQueue, but it holds formulas; null until the first
     * addSumFormula.
     */
    private Vector sumFormulaQueue[][];   
    /** 每组公式的Group本身的sum函数,在最低层Group,组号为0 */
    private Vector globalHSumQueue[];
    /** 每组中所有的Field的sum函数 */
    private Vector globalFSumQueue[];
    /**
     * Both lists stay null until their first add, and their getters return that null.
     */
    private Vector constFmlQueue;
    private Vector fWhereQueue;

    /**
    * 根据公式名来获取该公式所属的组号.
    */
    public int getGroupIndex(String fmlName) {
      // Needs both group arrays to exist. Header sums are searched before field sums, and lower
      // groups before higher ones, so the first hit decides. For example, a name in header group 2
      // and field group 0 gives 2. Returns -1 when the name is absent.
      for(int i=0; i < globalHSumQueue.length; i++){
        int size = globalHSumQueue[i]==null?0:globalHSumQueue[i].size();
        for(int j=0; j < size; j++){
          if(fmlName.equals(((JetRptFormula)globalHSumQueue[i].elementAt(j)).getName())){
            return i;
          }
        }
      }
      for(int i=0; i < globalFSumQueue.length; i++){
        int size = globalFSumQueue[i]==null?0:globalFSumQueue[i].size();
        for(int j=0; j < size; j++){
          if(fmlName.equals(((JetRptFormula)globalFSumQueue[i].elementAt(j)).getName())){
            return i;
          }
        }
      }
      return -1;
    }
    
    public Vector getFWhere()
    {
        return fWhereQueue;
    }

    public void addByRecordFormula(JetRptFormula formula, int flg) {
        // Grows the array to flg+1 slots, copying the existing buckets; for example flg 4 on two
        // slots gives five slots, with 2 to 4 empty until filled.
        if (byRecordQueue == null) byRecordQueue = new Vector[flg+1];
        if (flg >= byRecordQueue.length) {
            Vector vec[] = new Vector[flg+1];
            System.arraycopy(byRecordQueue, 0, vec, 0, byRecordQueue.length);
            byRecordQueue = vec;
        }
        if (byRecordQueue[flg] == null)
            byRecordQueue[flg] = new Vector();
        // contains uses equals, so a formula already present keeps its first pass value.
        if (!byRecordQueue[flg].contains(formula)) {
          byRecordQueue[flg].addElement(formula);
          formula.pass = flg;
        }
    }

    /**
     * flag:    0, 按记录计算sum函数集合
     *          1, sortby&group的sum函数集合
     *          2, PageFunction的sum函数集合
     *          3, 所有的公式中带来的sum函数(包含系统变量)
     * groupNo: byRecord(无group, groupNo = 1)
     *          sortby&group(由里向外, groupNo自增)
     *          Page(无group, groupNo = 1)
     * @param aggre Aggregation
     * @param flag int
     * @param groupNo int
     * @param total int
     */
    public void addSumFunction(Aggregation aggre, int flag, int groupNo,
          int total) {
      // Growth copies row references, so old rows keep the length they had and new rows get total
      // slots; groupNo must stay below the length of its row. For example flag 3 on the initial
      // two rows gives four rows, of which rows 2 and 3 have length total.
      if (flag >= sumFuncQueue.length) {
        Vector vec[][] = new Vector[flag + 1][total];
        System.arraycopy(sumFuncQueue, 0, vec, 0, sumFuncQueue.length);
        sumFuncQueue = vec;
      }
      if (sumFuncQueue[flag] == null) {
        sumFuncQueue[flag] = new Vector[total];
      }
      if (sumFuncQueue[flag][groupNo] == null){
        sumFuncQueue[flag][groupNo] = new Vector();
      }
      // Duplicates are judged by Aggregation.equals, not by identity, and an equal one is dropped.
      for(int i=0, count=sumFuncQueue[flag][groupNo].size(); i < count; i++) {
        Aggregation ag = (Aggregation)sumFuncQueue[flag][groupNo].elementAt(i);
        if (ag.equals(aggre)) {
          return;
        }
      }
      sumFuncQueue[flag][groupNo].addElement(aggre);
    
    }

    public Vector getSumFuncQueue(int flag, int groupNo) {
        // Only null rows are guarded, so flag and groupNo must lie within the allocated bounds.
        if (sumFuncQueue != null && sumFuncQueue[flag] !=null) {
            return sumFuncQueue[flag][groupNo];
        } else {
            return null;
        }
    }

    public Vector getSumFmlQueue(int flag, int groupNo) {
        if (sumFormulaQueue != null && sumFormulaQueue[flag] !=null) {
            return sumFormulaQueue[flag][groupNo];
        } else {
            return null;
        }
    }

    public Vector getGlobalHSumQueue(int flag) {
        if (globalHSumQueue != null && globalHSumQueue[flag] !=null) {
            return globalHSumQueue[flag];
        } else {
            return null;
        }
    }
    
    public Vector getGlobalFSumQueue(int flag) {
        if (globalFSumQueue != null && globalFSumQueue[flag] !=null) {
            return globalFSumQueue[flag];
        } else {
            return null;
        }
    }    

    public Vector getByRecordQueue(int flg) {
        // Unlike the other getters, this one checks the index bound and returns null past it.
        if(byRecordQueue != null && byRecordQueue.length > flg) {
            return byRecordQueue[flg];
        } else {
            return null;
        }
    }

    public void addSumFormula(JetRptFormula formula, int flg, int groupNo,
          int total) {
      if (sumFormulaQueue == null) {
        // Every row is sized by the total of this first call; rows made by later growth use the
        // total of that later call.
        sumFormulaQueue = new Vector[flg + 1][total];
      }
      if (flg >= sumFormulaQueue.length) {
        Vector vec[][] = new Vector[flg + 1][total];
        System.arraycopy(sumFormulaQueue, 0, vec, 0, sumFormulaQueue.length);
        sumFormulaQueue = vec;
      }
      if (sumFormulaQueue[flg][groupNo] == null) {
        sumFormulaQueue[flg][groupNo] = new Vector();
      }
      if (!sumFormulaQueue[flg][groupNo].contains(formula)) {
        sumFormulaQueue[flg][groupNo].addElement(formula);
        formula.pass = flg;
      }
    }

    public void addGlobalHSumQueue(JetRptFormula fml, int groupNo, int total) {
      // The array is sized only on the first call and later total values are ignored, so groupNo
      // must stay below that first total.
      if(globalHSumQueue == null){
        globalHSumQueue = new Vector[total];
      }
      if(globalHSumQueue[groupNo] == null){
        globalHSumQueue[groupNo] = new Vector();
      }
      if(!globalHSumQueue[groupNo].contains(fml)){
        globalHSumQueue[groupNo].addElement(fml);
      }
    }

    public void addGlobalFSumQueue(JetRptFormula fml, int groupNo, int total) {
      if (globalFSumQueue == null) {
        globalFSumQueue = new Vector[total];
      }
      if (globalFSumQueue[groupNo] == null) {
        globalFSumQueue[groupNo] = new Vector();
      }
      if (!globalFSumQueue[groupNo].contains(fml)) {
        globalFSumQueue[groupNo].addElement(fml);
      }
    }    

    public void addConstFmlQueue(JetRptFormula fml) {
        if(constFmlQueue == null) {
            constFmlQueue = new Vector();
        }
        if(!constFmlQueue.contains(fml)) {
            constFmlQueue.addElement(fml);
        }
    }

    public void addFWhere(JetRptFormula fml){
        if(fWhereQueue == null){
            fWhereQueue = new Vector();
        }
        if(!fWhereQueue.contains(fml)){
            fWhereQueue.addElement(fml);
        }
    }
    public Vector getConstFmlQueue() {
        return constFmlQueue;
    }

    /**
     * htbSection maps a formula name to one JetRptSection or to a Vector of them. The formula is
     * appended to the list of each such section, and a name with no entry is ignored.
     */
    public void putSectionQueue(JetRptFormula formula, Hashtable htbSection) {
        Object sectionObject = htbSection.get(formula.getName());
        if (sectionObject != null) {
            if (sectionObject instanceof Vector) {
                Vector secVec = (Vector)sectionObject;
                JetRptSection section;
                final int count = secVec.size();
                for (int i = 0; i < count; i++) {
                    section = (JetRptSection)secVec.elementAt(i);
                    addToSectionQueue(formula, htbSection, section);
                }
            } else {
                addToSectionQueue(formula, htbSection, (JetRptSection)sectionObject);
            }
        }
    }

    /**
     * Appends with no duplicate check, so a formula put twice for one section appears twice; lists
     * are keyed by the section object.
     */
    private final void addToSectionQueue(JetRptFormula formula, Hashtable htbSection, JetRptSection section) {
        if (sectionQueue == null) {
            sectionQueue = new Hashtable();
        }
        Vector vec = (Vector)sectionQueue.get(section);
        if (vec == null) {
            vec = new Vector();
            sectionQueue.put(section, vec);
        }
        vec.addElement(formula);
    }

    public Hashtable getSectionQueue() {
        return sectionQueue;
    }
  
}
