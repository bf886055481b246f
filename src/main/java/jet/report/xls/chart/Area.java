/*
 * Stores the single flag word of an area chart record and exposes its three bits (stacked, 100 and
 * shadow) as getter and setter pairs. The flags constructor sets the body length to 2. output
 * writes that word after the base record output, and input reads it back.
 */
package jet.report.xls.chart;

import jet.report.xls.Biff;

/*===============================================
 *  该记录定义所选 AreaFormat 的样式。该记录包含用于关联图表序列的 Dat 记录之前。
=================================================
Offset     -Name-            -Size- -Contents-
0          flags                2    标识：
                                             0x0001：堆屈模式。
                                             0x0002：100 工。
                                             0x0004：使用阴影。
---------------------------------------------------*/
public class Area extends Biff{
    public static final short STACKED   = 0x0001;//堆屈模式
    public static final short F100      = 0x0002;//100?
    public static final short HASSHADOW = 0x0004;//使用阴影

    short flags;
    public boolean isHasShadow() {
	if ((flags&HASSHADOW) != HASSHADOW) return false;
	else return true;
    }

    public int output(util.RandomAccessStream file) throws java.io.IOException{
        // Returns the 2-byte body plus 4 header bytes, which is 6 for a record built with the
        // flags constructor.
        super.output(file);
        this.writeShort (file,flags);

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

    public Area(){
    }

    // 在指定的位置实例化一个 Area 对象
    public Area (short flags){
	this.flags = flags;
        length = 2;
    }


	// 按顺序从流中读取值
    public void input(util.RandomAccessStream file) throws java.io.IOException{
        flags = this.readShort (file);
    }
    public final int opcode(){
        return 0x101A;
    }

    //设置使用阴影
    public void setHasShadow(boolean hasShadow){
	// Sets or clears only the HASSHADOW bit and leaves the others: flags 0x0001 with true becomes
	// 0x0005, and 0x0005 with false goes back to 0x0001. The int result of the bit operation is
	// cast back to short.
	flags = (short) ( hasShadow?flags|HASSHADOW:flags&~HASSHADOW);
    }
    //设置使用堆屈模式
    public void setStacked (boolean stacked){
 	flags = (short) ( stacked?flags|STACKED:flags&~STACKED);
   }
    //设置使用100?
    public void setF100(boolean f100){
 	flags = (short) ( f100?flags|F100:flags&~F100);
    }
}
