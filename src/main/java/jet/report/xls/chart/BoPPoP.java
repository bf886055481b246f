/*
 * Holds pie-of-pie or bar-of-pie settings: the sub-type byte, the automatic split flag, split type
 * and value fields, and a shadow word. The full constructor fixes the body at 22 bytes: two bytes,
 * five shorts, one 8-byte double and a closing short. output and input move the fields in that
 * order, storing the double as its raw bits through writeLong and readLong. The boolean views of
 * the shadow word and the split flag treat only the value 1 as true.
 */
package jet.report.xls.chart;

import jet.report.xls.Biff;

public class BoPPoP extends Biff {


     /**
      * Sub-type codes stored in pst through setPst or the constructor.
      */
     public static final byte NORMALPIE = 0;  // 饼图
     public static final byte PIEOFPIE  = 1;  // 饼图 – 饼图
     public static final byte BAROFPIE  = 2;  // 饼图 – 条形图

     /**
      * Codes 0 to 3, the same numbering as the split type values listed in the comment below.
      */
     public static final short POSITION   = 0; // 第二绘图区定义为第一区域固定的左上角坐标
     public static final short VALUE      = 1; // 第二绘图区包含的数值小于由拖动滑尺指定的数值。VALUE 值包含在下一字段中
     public static final short PERCENT    = 2; // 第二绘图区包含的百分比小于由拖动滑尺指定的百分比。属性包含在下一字段中
     public static final short CUSTOM     = 3; // 该值在复杂文档中用来复制上面的值。

     /**
     即使Excel将阴影本身显示在不受支持的图表类型（如饼图），图表也不支持阴影数
     据。仍会写入设置了阴影标识的此记录，但该标识将被忽略。
     下面是第一/第二绘图区定义的详细描述：
     1.	该记录定义两个绘图区域，一个中有主图表，另一个中有附加图表。两个图表
     通过引导线/文本框统一在一起。
     2.	Excel需要在此记录之前预置一个IFmt记录，该记录定义用于标记系列的图形符合。
     3.	之后必须包含AttachedLabel记录，包含结尾的Begin和End语句对。
     这些元素必须加在所有其它系列记录（包括语句块）之前。
     该图表的系列总数与系列文本一同包含在第一Series之前的ChartFormat记录中。
     为方便起见，ChartFormat的系列顺序在每一附加区中重复。
     */

     byte  pst;
     byte  autoSplitFlag; //如果该值为1，将自动确定将哪些值放入绘图区。如果为0，该记录的后续字段指定绘图区域
     short spit;
     short splitType;
     short secondSplitType;
     short secondSplitValue;
     short customSplit;
     double  splitValue;
     short shadow;        //如果设置，则绘图区上带有阴影。
      /*
      split_type		SHORT		第二区域的类型
      0      位置
      1      数值（Excel 在对话框中把该错误赋为“大小”
      2      百分比
      3      自定义
      second_split_type	SHORT		drop second区域的类型
      0      位置
      1      value（Excel 在对话框中把该错误赋为“drop”
      2      百分比
      3      自定义
      second_split_value	SHORT		drop second区域的值
      custom_split		SHORT		为简单起见，为此值重复以上定义的 split_value 的
      值。但在实际复杂文档中不用。
      split_value		DOUBLE		第二绘图区域中的值或百分比。双字（64 位）浮点值指定为拖动
      滑块所指定的值或百分比下的值或百分比的和。
      */
    public boolean isShadow (){
	// Only exactly 1 counts as true; a shadow of 2 or -1 returns false.
	if ((shadow != 1)) return false;
	else return true;
    }

    public int output(util.RandomAccessStream file) throws java.io.IOException{
        super.output(file);
        file.writeByte (pst);
        file.writeByte (autoSplitFlag);

        this.writeShort (file,spit);
        this.writeShort (file,splitType);
        this.writeShort (file,secondSplitType);
        this.writeShort (file,secondSplitValue);
        this.writeShort (file,customSplit);
        // doubleToLongBits keeps the exact bit pattern, so 0.5 read back by input is 0.5 again.
        // Any NaN is collapsed to one canonical NaN by this call.
        this.writeLong (file,  Double.doubleToLongBits(splitValue));
        this.writeShort(file,shadow);

        return length+4;
    }
    public short getSpit() {
    
    	return spit;
    }
    
    public void setSpit(short s) {
    
    	spit = s;
    }
    /**
     * 实例化一个 BoPPoP 对象。
     */
    public BoPPoP (){
    }
    /**
     * 在指定的位置实例化一个 BoPPoP 对象。
     */
    public BoPPoP (byte pst,byte autoSplitFlag,short  spit,short splitType,short secondSplitType,short secondSplitValue,short  customSplit,double  splitValue,short  shadow){
        this.pst = pst;
        this.autoSplitFlag = autoSplitFlag;
        this.spit = spit;
        this.splitType = splitType;
        this.secondSplitType = secondSplitType;
        this.secondSplitValue = secondSplitValue;
        this.customSplit  = customSplit;
        this.splitValue = splitValue;
        this.shadow = shadow;

        // 1 + 1 + 5*2 + 8 + 2 = 22 bytes.
        length = 22;
    }

    // 按顺序从流中读取值
    public void input(util.RandomAccessStream file) throws java.io.IOException{
        pst	= file.readByte ();
        autoSplitFlag  = file.readByte ();
        spit = this.readShort (file);
        splitType = this.readShort (file);
        secondSplitType = this.readShort (file);
        secondSplitValue = this.readShort (file);
        customSplit  = this.readShort (file);
        // Reverses the bit conversion done in output.
        splitValue = Double.longBitsToDouble(this.readLong (file));
        shadow = this.readShort(file);
    }
    /**
     * 如果系统自动分割，则返回为 true。
     */
    public boolean autoSplit (){
      // As with isShadow, only 1 is true; any other byte, including 2, gives false.
      if (this.autoSplitFlag != 1) return false;
      return true;
    }
    public final int opcode(){
        return 0x1061;
    }
    public byte getPst() {
    	return pst;
    }
    
    public void setPst(byte pieOfPieType) {
    	pst = pieOfPieType;
    }

    /**
     * 定义绘图区域是否带有阴影。
     */
    public void setShadow (boolean shadow){
	// Stores 1 or 0, so isShadow reads back the same boolean.
	this.shadow = shadow ? (short)1:(short)0;
    }
    //自动确定将哪些值放入绘图区
    public void setAutoSplit (boolean autoSplit){
	this.autoSplitFlag = autoSplit ? (byte)1:(byte)0;
    }
}
