/*
 * Keeps one label option word for a chart series, where each of six bits turns on one kind of data
 * label or the smooth line setting. Each setter changes its bit with an OR or an AND-NOT and
 * leaves the rest as they are, and each getter tests that bit alone. The word is the whole 2-byte
 * body: output writes it and input reads it.
 */
package jet.report.xls.chart;

import jet.report.xls.Biff;

/*---------------------------------------------
 *  该记录使用数值或百分比为关联图表序列 Dat 记录
 *  提供特定标识。
------------------------------------------------*/

public class AttachedLabel extends Biff{

    public static final short SHOWVALUE      = 0x0001;  // 显示数值。
    public static final short SHOWPERCENT    = 0x0002;  // 显示百分比。不能使用 0x4 设置。除了气泡图外，对所有图表都有效
    public static final short SHOWLABPER     = 0x0004;  // 显示百分比和类别。不能与 0x2 设置。无效的为阴影气泡。
    public static final short SMOOTHLINE     = 0x0008;  // 用样条曲线连接数据值。
    public static final short SHOWLABEL      = 0x0010;  // 显示点的标签。
    public static final short SHOWBUBBLESIZE = 0x0020;  // 显示气泡大小。除了气泡图外，无效。

    short flags;

    public int output(util.RandomAccessStream file) throws java.io.IOException{
       // Returns 6 for a record built with the flags constructor: 2 body bytes plus 4 header
       // bytes.
       super.output(file);
       this.writeShort (file,flags);

       return length+4;
    }
    //设置显示百分比
    public void setShowPercent(boolean showPercent) {
	// Changes only the SHOWPERCENT bit. Nothing here clears SHOWLABPER, so both bits stay set if
	// both setters are called with true.
	flags = (short) (showPercent?flags|SHOWPERCENT:flags&~SHOWPERCENT);
    }

    /**
     * Tests 0x0008 alone, so a flags word of 0x0018 returns true both here and in isShowLabel.
     */
    public boolean isSmoothLine() {
	if ((flags&SMOOTHLINE) != SMOOTHLINE) return false;
	else return true;
    }

    public AttachedLabel (){
    }

    // 在指定的位置实例化一个 AttachedLabel 对象
    public AttachedLabel (short flags){
        length = 2;
	this.flags = flags;
    }

    public boolean isShowPercent() {
	if ((flags&SHOWPERCENT) != SHOWPERCENT) return false;
	else return true;
    }

    //设置显示百分比和类别
    public void setShowLabPer(boolean showLabPer) {
	// For example, flags 0x0001 with true becomes 0x0005, and 0x0005 with false becomes 0x0001.
	flags = (short) (showLabPer?flags|SHOWLABPER:flags&~SHOWLABPER);
    }


    //设置显示气泡大小
    public void setShowBubbleSize(boolean showBubbleSize) {
	flags = (short) (showBubbleSize?flags|SHOWBUBBLESIZE:flags&~SHOWBUBBLESIZE);
    }

    // 按顺序从流中读取值
    public void input(util.RandomAccessStream file) throws java.io.IOException{
        flags = this.readShort (file);
    }

    //设置显示数值
    public void setShowValue(boolean showValue) {
	flags = (short) (showValue?flags|SHOWVALUE:flags&~SHOWVALUE);
    }

    //设置显示点的标签
    public void setShowLabel(boolean showLabel) {
	flags = (short) (showLabel?flags|SHOWLABEL:flags&~SHOWLABEL);
    }

    public final int opcode(){
        return 0x100C;
    }

    public boolean isShowLabPer() {
	if ((flags&SHOWLABPER) != SHOWLABPER) return false;
	else return true;
    }

    public boolean isShowBubbleSize() {
	if ((flags&SHOWBUBBLESIZE) != SHOWBUBBLESIZE) return false;
	else return true;
    }

    public boolean isShowValue() {
	if ((flags&SHOWVALUE) != SHOWVALUE) return false;
	else return true;
    }


    //设置使用样条曲线
    public void setSmoothLine(boolean smoothLine) {
	flags = (short) (smoothLine?flags|SMOOTHLINE:flags&~SMOOTHLINE);
    }

    public boolean isShowLabel() {
	if ((flags&SHOWLABEL) != SHOWLABEL) return false;
	else return true;
    }



}
