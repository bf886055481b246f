/*
 * Lists the summary functions a formula may call, one overload per argument pattern, and answers
 * which aggregate functions apply to a column's SQL type. Both lookups map the SQL type to a
 * non-currency formula type and call formula.findOverload with that single argument type against
 * formula.functions2, treating any exception as no match. justifiedOperations gathers every
 * matching name, deduplicated and in sorted order, while justify tests one given name.
 */
package jet.formula;

import java.util.Enumeration;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

public class SumaryFuncs {

    /**formula Population Variance([numeric1],[condition1],[acklevel])**/
    public static DbDouble PopulationVariance(DbNumber field,DbChar group,DbChar specFunc){
        return null;
    }
    /**formula Variance([numeric1])**/
    public static DbDouble Variance(DbNumber field){
        return null;
    }
    /**formula Variance([numeric1],[condition1])**/
    public static DbDouble Variance(DbNumber field,DbChar group){
        return null;
    }
    /**formula Variance([numeric1],[condition1],[acklevel])**/
    public static DbDouble Variance(DbNumber field,DbChar group,DbChar specFunc){
        return null;
    }
    /**formula Average([numeric1])**/
    public static DbDouble Average(DbDouble field){
        return null;
    }
    /**formula Average([fCurrency1])**/
    public static fCurrency Average(fCurrency field){
        return null;
    }
    /**formula Average([numeric1],[condition1])**/
    public static DbDouble Average(DbDouble field,DbChar group){
        return null;
    }
    /**formula Average([fCurrency1],[condition1])**/
    public static fCurrency Average(fCurrency field,DbChar group){
        return null;
    }
    /**formula Average([fCurrency1],[condition1],[acklevel])**/
    public static fCurrency Average(fCurrency field,DbChar group,DbChar specFunc){
        return null;
    }
    /**formula Population Variance([numeric1])**/
    public static DbDouble PopulationVariance(DbNumber field){
        return null;
    }
    /**formula Count([String1])**/
    public static DbBigInt Count(DbValue field){
        return null;
    }
    /**formula Count([String1],[condition1])**/
    public static DbBigInt Count(DbValue field,DbChar group){
        return null;
    }
    /**formula Count([String1],[condition1],[ACKLEVEL])**/
    public static DbBigInt Count(DbValue field,DbChar group,DbChar specFunc){
        return null;
    }
    /**formula Sum([numeric1])**/
    public static DbNumber Sum(DbNumber field){
        return null;
    }
    /**formula Sum([numeric1],[condition1])**/
    public static DbNumber Sum(DbNumber field,DbChar group){
        return null;
    }
    /**formula Sum([numeric1],[condition1],[acklevel])**/
    public static DbNumber Sum(DbNumber field,DbChar group,DbChar specFunc){
        return null;
    }
    /**formula Minimum([String1])**/
    public static DbValue Minimum(DbValue field){
        return null;
    }
    /**formula Minimum([String1],[bOnlyFalse])**/
    public static DbValue Minimum(DbValue field,DbChar group){
        return null;
    }
    /**formula Minimum([String1],[bOnlyFalse],[levels])**/
    public static DbValue Minimum(DbValue field,DbChar group,DbChar specFunc){
        return null;
    }
    /**formula Maximum([String1])**/
    public static DbValue Maximum(DbValue field){
        return null;
    }
    /**formula Maximum([String1],[bOnlyFalse])**/
    public static DbValue Maximum(DbValue field,DbChar group){
        return null;
    }
    /**formula Distinct Count([String1])**/
    public static DbBigInt DistinctCount(DbValue field){
        return null;
    }
    /**formula Distinct Count([String1],[condition1])**/
    public static DbBigInt DistinctCount(DbValue field,DbChar group){
        return null;
    }
    /**formula Distinct Count([String1],[condition1],[acklevel])**/
    public static DbBigInt DistinctCount(DbValue field,DbChar group,DbChar specFunc){
        return null;
    }
    /**formula Maximum([String1],[bOnlyFalse],[levels])**/
    public static DbValue Maximum(DbValue field,DbChar group,DbChar specFunc){
        return null;
    }
    /**formula Population Variance([numeric1],[condition1])**/
    public static DbDouble PopulationVariance(DbNumber field,DbChar group){
        return null;
    }
    /**formula Population Std Deviation([numeric1])**/
    public static DbDouble PopulationStdDev(DbNumber field){
        return null;
    }
    /**formula Population Std Deviation([numeric1],[condition1])**/
    public static DbDouble PopulationStdDev(DbNumber field,DbChar group){
        return null;
    }
    /**formula Population Std Deviation([numeric1],[condition1],[acklevel])**/
    public static DbDouble PopulationStdDev(DbNumber field,DbChar group,DbChar specFunc){
        return null;
    }
    /**formula Std Deviation([numeric1])**/
    public static DbDouble StdDev(DbNumber field){
        return null;
    }
    /**formula Std Deviation([numeric1],[condition1])**/
    public static DbDouble StdDev(DbNumber field,DbChar group){
        return null;
    }
    /**formula Std Deviation([numeric1],[condition1],[acklevel])**/
    public static DbDouble StdDev(DbNumber field,DbChar group,DbChar specFunc){
        return null;
    }

    /**
     *可针对某个操作数进行的聚合操作(聚合函数)
     *@param type 数据库值Meta类型
     *@return 此类型下,可进行的聚合操作组成的已排序字符串矢量
     */
    public static Vector justifiedOperations(int type) {
        // The vector stays sorted by String.compareTo, which is case-sensitive, so uppercase names
        // sort before lowercase ones.
        Vector retval=new Vector();
        // The false argument resolves the column as a non-currency formula type, even for currency
        // columns.
        int ft=DataTypeDef.SqlToFml(type,false);
        int[]fts={ft};
        // The table's key order does not matter, because each name found is inserted at its sorted
        // place.
        Enumeration enumeration=formula.functions2.keys();
        int i=0;
        while(enumeration.hasMoreElements()){
            String func=null;
            try{
                String s=(String)enumeration.nextElement();
                // The last character of each key is dropped before the overload lookup.
                s=s.substring(0, s.length()-1);
                Object[] obj=formula.findOverload(s, fts, formula.functions2);
                // obj[1] is taken as the name to report; a failed lookup or a non-String entry
                // leaves func null, and the key is skipped.
                func=(String)obj[1];
            }catch(Exception e){
                //不关心错误情况
            }
            if(func==null )continue;
            // Several keys can resolve to the same name, so duplicates are dropped with a linear
            // contains check.
            if(retval.contains(func))continue;
            // i always equals retval.size(), because it grows only after an insert, so the search
            // spans the whole vector.
            int low=0, high=i, mid=0;
            // Binary search for the insertion point: on exit mid equals low, the first element
            // greater than func. For example, to insert "Max" into ["Count","Sum"]: mid is 1 and
            // "Max" < "Sum", so high becomes 1; mid is 0 and "Max" > "Count", so low and mid
            // become 1, and "Max" goes in at index 1.
            while(low!=high){
                mid=(low+high)/2;
                int cmp=func.compareTo((String)retval.elementAt(mid));
                if(cmp<0)high=mid;
                else low=++mid;
            }
            retval.insertElementAt(func, mid);
            ++i;
        }
        return retval;
    }
    /**
     *确定第一个参数给出的聚合函数是否可以针对第二个参数给定数据类型的操作数而施行
     *@param functionName 聚合函数的函数名
     *@param type 数据库值的type
     *@return 聚合函数是否有效
     */
    public static boolean justify(String functionName, int type) {
        // Success means only that findOverload returned without throwing; its result is ignored,
        // and any exception, including one from the type conversion, gives false.
        try {
            int ft=DataTypeDef.SqlToFml(type,false);
            int[]fts={ft};
            // The given name passes through Aggregation.convertFuncname before lookup, whereas
            // justifiedOperations builds names by stripping a key's last character.
            formula.findOverload(Aggregation.convertFuncname(functionName), fts, formula.functions2);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


}
