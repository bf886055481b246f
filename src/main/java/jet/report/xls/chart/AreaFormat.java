/*
 * Describes how an area is filled: a pattern code, an options word, and the foreground and
 * background colours both as RGB ints and as palette indexes. One constructor looks up both
 * palette indexes through GlobalWorksheet.getColorIndex, and the other takes them as given. Both
 * fix the body at 16 bytes, two ints and four shorts. input and output use the same order:
 * foreRgb, backRgb, pattern, options, icvFore, icvBack.
 */
package jet.report.xls.chart;

import jet.report.xls.Biff;
import jet.report.xls.GlobalWorksheet;

/**
  4106 (0x100A) AreaFormat 区填充样式
  该记录定义区的填充样式。
*/
public class AreaFormat extends Biff{
    short pattern;      //区填充图。
    short options;      //选项
    short icvFore;      //包括前景图案颜色的索引。颜色索引将关联调色板客体类型 0x0041。
    short icvBack;      //包括后景图案颜色的索引。颜色索引将关联调色板客体类型 0x0041。
    int foreRgb;
    int backRgb;
    public final static short AUTOFORMAT = 0x0001; //icvFore 是默认的轴线颜色。对于饼图，无效。
    public final static short SWAP	 = 0x0002; //内外数据点的颜色交换

    public AreaFormat (){
    }

    /**
     * 在指定的位置实例化一个 AreaFormat 对象。
     * @param foreRgb 前景颜色
     * @param backRgb 后景颜色
     * @param pattern 0x0000 = 无，0x0001 = 实线。更多的信息请参见 Polygon 记录
     * @param options
     * @param global 用于查找颜色索引
     */
    public AreaFormat (int foreRgb,int backRgb,short pattern,short options,GlobalWorksheet global){
	this.foreRgb = foreRgb;
	this.backRgb = backRgb;

	this.pattern = pattern;
	this.options = options;

	// global must be non-null here. Each RGB value is turned into a palette index and cast to
	// short.
	icvFore = (short) global.getColorIndex(foreRgb);
	icvBack = (short) global.getColorIndex(backRgb);
        length = 16;
    }

    //包括 icv
    public AreaFormat (int foreRgb,int backRgb,short pattern,short options,short icvFore,short icvBack){
	this.foreRgb = foreRgb;
	this.backRgb = backRgb;

	this.pattern = pattern;
	this.options = options;

	this.icvFore = icvFore;
	this.icvBack = icvBack;
        length = 16;
    }
    /**
     * Tests bit 0x0001 of options. isSwap reads bit 0x0002 on its own, so options 0x0003 makes
     * both true.
     */
    public boolean isAutoFormat() {
	if ((options&AUTOFORMAT) != AUTOFORMAT) return false;
	else return true;
    }
    public boolean isSwap() {
	if ((options&SWAP) != SWAP) return false;
	else return true;
    }
    // 按顺序从流中读取值
    public void input(util.RandomAccessStream file) throws java.io.IOException{
	foreRgb = this.readInt (file);
	backRgb = this.readInt(file);

	pattern = this.readShort (file);
        options = this.readShort (file);
	icvFore = this.readShort (file);
        icvBack = this.readShort (file);
    }
    public int output(util.RandomAccessStream file) throws java.io.IOException{
       // The field order must match input exactly; otherwise a written record would read back with
       // colours and pattern shifted into the wrong fields.
       super.output (file);
       this.writeInt (file,foreRgb);
       this.writeInt (file,backRgb);

       this.writeShort (file,pattern);
       this.writeShort (file,options);
       this.writeShort (file,icvFore);
       this.writeShort (file,icvBack);

       return length+4;
    }

    public final int opcode(){
        return 0x100A;
    }
    public void setPattern (short data){
	pattern = data;
    }
    public short getPattern (){
	return pattern;
    }
    /**
     * Returns the stored palette index widened to int, not the RGB value.
     */
    public int getIcvFore(){
	return icvFore;
    }
    public int getIcvBack(){
	return icvBack;
    }

}
