/*
 * Stores category axis options: the crossing point, the label and tick intervals, and a flag word
 * with three bits, BETWEEN, MAXCROSS and REVERSE. The full constructor fixes an 8-byte body of
 * four shorts, which output writes and input reads in the same order. Each is-method tests one
 * flag bit, and the class has no setters.
 */
package jet.report.xls.chart;

import jet.report.xls.Biff;

/*------------------------------
 *  该记录指定类别数轴的各项选项。
--------------------------------*/
public class CaterRange extends Biff{

    public static final short BETWEEN = 0x0001; //数值轴在类别之间交叉。
    public static final short MAXCROSS = 0x0002; //数值轴在最大类别处交叉。
    public static final short REVERSE = 0x0004; //类别反向显示。

    short crossing;      //类别轴交红时的刻度。
    short labelInterval;  //在刻度旁边应该有的分类的数量。
    short tickInterval;   //刻度标记之间的刻度数。
    short flags;   	   //0x0001 表示 钙rossing 字段定义位于两个类别之间的类别轴
						 //0x0002 表示类别的 钙rossing 字段为零时类别轴在图表右端交红，而其他类型类别的 钙rossing 字段为此图表中类别的总数时该轴在图表左端交红。该字段独立用于日期和文本轴，但都由此位控制。
						 //0x0004 表示类别反向显示
    public boolean isBetween() {
	if ((flags&BETWEEN) != BETWEEN) return false;
	else return true;
    }

    public int output(util.RandomAccessStream file) throws java.io.IOException{
       super.output(file);
       this.writeShort (file,crossing);
       this.writeShort (file,labelInterval);
       this.writeShort (file,this.tickInterval);
       this.writeShort (file,flags);

       return length+4;
    }
    /*
     * 实例化一个 CaterRange 对象。
    */
    public CaterRange (){
    }

    /**
     * 在指定的位置实例化一个 CaterRange 对象。
     */
    public CaterRange (short crossing,short labelInterval,short tickInterval,short flags){
	this.crossing = crossing;
	this.labelInterval = labelInterval;
	this.tickInterval = tickInterval;
	this.flags = flags;
        // Four shorts: crossing, labelInterval, tickInterval and flags. So output returns 12.
        length = 4*2 ;
    }

    public boolean isReverse() {
	if ((flags&REVERSE) != REVERSE) return false;
	else return true;
    }
    // 按顺序从流中读取值
    public void input(util.RandomAccessStream file) throws java.io.IOException{
        crossing = this.readShort (file);
	labelInterval = this.readShort(file);
	tickInterval = this.readShort(file);
	flags = this.readShort(file);
    }
    public final int opcode(){
        return 0x1020;
    }

    public boolean isMaxcross() {
	// flags 0x0006 gives true here and in isReverse, but false in isBetween.
	if ((flags & MAXCROSS) != MAXCROSS) return false;
	else return true;
    }



}
