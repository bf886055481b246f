/*
 * Marks the start of a block of chart records. It has no fields and only supplies its type code,
 * 0x1033.
 */
package jet.report.xls.chart;

import jet.report.xls.Biff;

/* Begin 1033 H 标识系列数据记录的开始。
 */
public class Begin extends Biff{

    public final int opcode(){
        return 0x1033;
    }

}
