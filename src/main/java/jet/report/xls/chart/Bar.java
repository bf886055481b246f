package jet.report.xls.chart;

import jet.report.xls.Biff;

/*------------------------------------------
 * 该记录定义包含 BarRecord 的序列所代表的条形图选项。
 * 该记录包含条形栏叠加以及条形栏合并选项。
 * 该记录与 Area、Line 和 Pie 记录联用。
 * 关联的数据记录定义组织的数据类型（行／列）和轴线的线串并且定义序列文本来源
-------------------------------------------*/

public class Bar extends Biff{
    /**
     * These are bits in flags and can be combined.
     */
    public final static short TRANSPOSE = 0x0001; //条形图在类别轴的相反一面四次出现。
    public final static short STACKED   = 0x0002; //每一序列都定义自己的范围并不再显示在位于其上方的序列上。
    public final static short F100      = 0x0004; //条形栏的高度在分类点之间不变。
    public final static short HASSHADOW = 0x0008; //条形图带有阴影。

    /**
     * Neither this range nor categorySpacing's is checked here. The values are stored and written
     * as given.
     */
    short barSpacing;    // 条形栏宽与缝隙宽的百分比。有效值在 0 至 500 之间，默认值为 150（条形栏宽的 1.5 倍）。
    short categorySpacing; //柱形间距
    short flags; 

   /*
    * 该字段包含以下标识和未使用位。
    * 0x1 ＝定义条形图在类别轴的相反一面四次出现。
    * 0x2＝每一序列都定义自己的范围并不再显示在位于其上方的序列上。
    * 0x4 ＝条形栏的高度在分类点之间不变。
    * 非 STACKED 高度对所有分类保持不变的条形栏。
    * 0x8 ＝条形图带有阴影。
   */
    public boolean isTranspose() {
 	if ((flags&TRANSPOSE) != TRANSPOSE) return false;
	else return true;
    }

    public boolean isHasShadow() {
 	if ((flags&HASSHADOW) != HASSHADOW) return false;
	else return true;
    }

    public int output(util.RandomAccessStream file) throws java.io.IOException{
       super.output(file);
       this.writeShort (file,barSpacing);
       this.writeShort (file,categorySpacing);
       this.writeShort (file,flags);

       // The returned count is 4 more than the 6-byte body.
       return length+4;
    }

    public boolean isStacked() {
	if ((flags&STACKED) != STACKED) return false;
	else return true;
    }

    public boolean isF100() {
	if ((flags&F100) != F100) return false;
	else return true;
    }

    /**
     * 实例化一个新的 Bar 对象。
     */
    public Bar (){
    }

    /**
     *  在指定的位置实例化一个新的 Bar 对象。
     * @param barSpacing 条形栏宽与缝隙宽的百分比。有效值在 0 至 500 之间，默认值为 150（条形栏宽的 1.5 倍）。
     * @param categorySpacing 系列之间的距离。有效值在 0 至 600 之间，默认值为 150。通过在此字段中输入值，可以影响同一分类字段中的条形栏是联合还是重叠。
     */
    public Bar (short barSpacing,short categorySpacing,short flags){
	this.barSpacing = barSpacing;
	this.categorySpacing = categorySpacing;
	this.flags = flags;
        // 6 = three shorts: barSpacing, categorySpacing and flags.
        length = 6;
    }

    // 从指定的流中读取 record
    public void input(util.RandomAccessStream file) throws java.io.IOException{
        // The read order must match output: barSpacing, then categorySpacing, then flags.
        barSpacing = this.readShort (file);
        categorySpacing = this.readShort (file);
        flags = this.readShort (file);
    }
    public final int opcode(){
        return 0x1017;
    }
    //   设置条形图在类别轴的相反一面出现。
    public void setTranspose(boolean transpose) {
 	// Each setter changes only its own bit. The cast back to short is needed because the
 	// arithmetic is done in int.
 	flags = (short) (transpose?flags|TRANSPOSE:flags&~TRANSPOSE);
    }
     //   设置条形图带有阴影。
    public void setHasShadow(boolean hasShadow) {
 	flags = (short) (hasShadow?flags|HASSHADOW:flags&~HASSHADOW);
    }
    
    //设置每一序列都定义自己的范围并不再显示在位于其上方的序列上。
    public void setStacked(boolean stacked) {
 	flags = (short) (stacked?flags|STACKED:flags&~STACKED);
    }

    public void setF100(boolean f100) {
 	flags = (short) (f100?flags|F100:flags&~F100);
    }
}
