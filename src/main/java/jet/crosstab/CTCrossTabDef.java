/*
 * Supplies the row and column header definitions, the aggregate definitions with their prototype
 * aggregator, and the special-field table, which CTBuilder indexes [x layer][y layer][aggregate].
 * It also supplies the total labels and the data source.
 */
package jet.crosstab;

import jet.report.JetRptCTAggSpecialField;
import jet.util.DbDatasourceable;

// 交义表对内部结构的描述
// 此处指定交叉表的表头定义，
// 度量计算的聚合函数定义等；
// 另外指定字段的聚合当前字段，
// 参考(计算在当前交义点，但
// 取值为其它交义点的某个值)
public interface CTCrossTabDef {
    public abstract CTHdrDef[] getRowDefs();

    public abstract CTHdrDef[] getColDefs();

    public abstract CTAggDef[] getAggDefs();

    public abstract CTAggregater getAggregater();

    public abstract JetRptCTAggSpecialField[][][] getAggSpecFields();

    public abstract int whenAggregate();

    public abstract Object getXTotalDesc();

    public abstract Object getYTotalDesc();

    public abstract DbDatasourceable getDataSrc();

    /**
     * whenAggregate returns one of these codes: 0 aggregates as records arrive, 1 after grouping
     * ends.
     */
    public static int AGGREGATING_WHEN_GROUPING = 0x0;
    public static int AGGREGATING_AFTER_GROUPING = 0x1;
}
