/*
 * Records which axis groups a chart uses as one short, PRIMARY (1) or PRIANDSECOND (2), written
 * and read as a 2-byte body.
 */
package jet.report.xls.chart;

import jet.report.xls.Biff;

/*===========================
=============================
  图表使用的轴组
*/
public class AxesUsed extends Biff{
    public final static short PRIMARY	   = 0x0001; // 图表有主轴。
    public final static short PRIANDSECOND = 0x0002; // 图表有主轴和次轴。

    short axes;

    public int output(util.RandomAccessStream file) throws java.io.IOException{
        // Returns 6 for a record built with the axes constructor: 2 body bytes plus 4.
        super.output(file);
        this.writeShort (file,axes);

        return length+4;
    }

    public AxesUsed (){
    }

    // 在指定的位置实例化一个 AxesUsed 对象
    public AxesUsed (short axes){
	this.axes = axes;
        length = 2;
    }

    public void input(util.RandomAccessStream file) throws java.io.IOException{
        axes = this.readShort (file);
    }
    public final int opcode(){
        return 0x1046;
    }

}
