/*
 * Marks the start of a chart and holds its position and size as four floats. input decodes four
 * ints into these floats with Float.intBitsToFloat. output ignores the fields and writes four
 * fixed ints, so the written position and size never depend on them.
 */
package jet.report.xls.chart;

import jet.report.xls.Biff;

/*======================
========================
 Chart 1002 H 标识图表的开始。
*/
public class Chart extends Biff{
    float x;   // 左侧的位置，以文档尺寸的百分比形式表示。
    float y;   // 上面的位置，以文档尺寸的百分比形式表示。
    float width;  // 宽度，以文档尺寸的百分比形式表示。
    float height; // 高度，以文档尺寸的百分比形式表示

    // 写出固定的位置与大小，不使用字段中的值
    public int output(util.RandomAccessStream file) throws java.io.IOException{
       super.output(file);
       this.writeInt(file,0);
       this.writeInt(file,0x0001c097);
       this.writeInt(file,0xf6387496);
       this.writeInt(file,0xf2481000);

       return length+4;
    }

    /**
     * 实例化一个 Chart 对象。
     */
    public Chart (){
    }

    /**
     * 在指定的位置实例化一个 Chart 对象。
     */
    public Chart (float x,float y,float width,float height){
	this.x = x;
	this.y = y;
	this.width = width;
	this.height = height;
        // Four 4-byte values, 16 bytes in total, so output returns 20.
        length = 4*4;
    }

    // 按顺序从流中读取值
    public void input(util.RandomAccessStream file) throws java.io.IOException{
        // Each int is reinterpreted bit for bit as a float, not converted numerically.
        x = Float.intBitsToFloat(this.readInt (file));
        y = Float.intBitsToFloat(this.readInt (file));
        width = Float.intBitsToFloat(this.readInt (file));
        height = Float.intBitsToFloat(this.readInt (file));
    }

    public final int opcode(){
        return 0x1002;
    }

}
