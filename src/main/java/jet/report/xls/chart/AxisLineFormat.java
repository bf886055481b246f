/*
 * Names which axis line the following format applies to, as one short from ITSELF (0) to
 * WALLORFLOOR (3). The value is set by the constructor or read by input, and written back by
 * output.
 */
package jet.report.xls.chart;

import jet.report.xls.Biff;

/*-----------------------------
 *  该记录标识要格式化的轴线线条。该记录写在所选轴线的 Pos 记录之前。
-------------------------------*/
public class AxisLineFormat extends Biff{
    public final static short ITSELF	   = 0; // 轴线本身。
    public final static short MAJORGRID	   = 1; // 大刻度网线。
    public final static short MINORGRID    = 2; // 小刻度网线。
    public final static short WALLORFLOOR  = 3; // 三维图表的墙或地板。

    short lineType; //该 Word 标识将要格式化的轴线线条。

    public int output(util.RandomAccessStream file) throws java.io.IOException{
        // The short constructor sets length 2, so output returns 6. The value is written as given,
        // with no range check.
        super.output(file);   
        this.writeShort (file,lineType);

        return length+4;
    }

    /**
     * 实例化一个新的 AxisLineFormat 对象。
     */
    public AxisLineFormat (){
    }

    public AxisLineFormat (short lineType){
	this.lineType = lineType;
        length = 2;
    }

    // 从指定的流中读取 record
    public void input(util.RandomAccessStream file) throws java.io.IOException{
        this.lineType = this.readShort (file);
    }
    public final int opcode(){
        return 0x1021;
    }
}
