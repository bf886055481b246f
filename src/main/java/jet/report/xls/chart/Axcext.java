/*
 * Carries extra settings for a category axis, including the date axis ones. These are eight short
 * values (minimum, major and minor values, units and time units) plus a word of eight automatic
 * and date flags. The full constructor sets every field and fixes the body at 18 bytes, nine
 * shorts. output and input move the nine shorts in one fixed order that ends with axisFlags. Each
 * setter and each is-method works on a single bit of axisFlags.
 */
package jet.report.xls.chart;

import jet.report.xls.Biff;

/*------------------------------------------------
 *  该记录存储有关轴线类别的附加信息，其中包括用于日期轴线的日期标识。
---------------------------------------------------*/
public class Axcext extends Biff{

    public static final short AUTOMIN   = 0x0001;//使用自动最小 值。
    public static final short AUTOMAX   = 0x0002;//使用自动最大 值。
    public static final short AUTOMAJOR = 0x0004;//使用自动主要 值。
    public static final short AUTOMINOR = 0x0008;//使用自动次要 值。
    public static final short DATEAXIS  = 0x0010;//日期轴线。
    public static final short AUTOBASE  = 0x0020;//使用自动类别 值。
    public static final short AUTOCROSS = 0x0040;//使用自动交红 值。
    public static final short AUTODATE  = 0x0080;//使用自动日期类型。

    /**
     * These eight values are written and read before axisFlags, in the order declared. Moving one
     * changes the byte layout of the record.
     */
    short minValue;
    short majorValue;
    short minorValue;
    short majorUnit;
    short minorUnit;
    short baseUnit;
    short majorTimeUnit;
    short minorTimeUnit;
    /**
     * Bits 0x0001 through 0x0080, one for each constant above, and each of the eight has both a
     * getter and a setter.
     */
    short axisFlags;
    public void setDateAxis(boolean dataAxis) {
	// Sets or clears DATEAXIS alone: axisFlags 0x0001 with true gives 0x0011.
	axisFlags = (short) (dataAxis?axisFlags|DATEAXIS:axisFlags&~DATEAXIS);
    }
    public void setAutoBase(boolean autoBase) {
	axisFlags = (short) (autoBase?axisFlags|AUTOBASE:axisFlags&~AUTOBASE);
    }
    public int output(util.RandomAccessStream file) throws java.io.IOException{
       // Writes nine shorts, 18 bytes, after the base output. The result is 18 + 4 = 22 for a
       // record from the full constructor.
       super.output(file);
       this.writeShort (file,minValue);
       this.writeShort (file,majorValue);
       this.writeShort (file,minorValue);
       this.writeShort (file,majorUnit);
       this.writeShort (file,minorUnit);
       this.writeShort (file,baseUnit);
       this.writeShort (file,majorTimeUnit);
       this.writeShort (file,minorTimeUnit);
       this.writeShort (file,axisFlags);

       return length+4;
    }
    /**
     * True only if bit 0x0001 is set, whatever the other bits are.
     */
    public boolean isAutoMin() {
	if ((axisFlags&AUTOMIN) != AUTOMIN) return false;
	else return true;
    }
    //设置使用自动日期类型
    public void setAutoDate(boolean autoDate) {
	axisFlags = (short) (autoDate?axisFlags|AUTODATE:axisFlags&~AUTODATE);
    }
    // 在指定的位置实例化一个 Axcext 对象
    public Axcext (){
    }
    /**
     * 在指定的位置实例化一个 Axcext 对象。
     */
    public Axcext (short minValue,short majorValue,short minorValue,short majorUnit,short minorUnit,short baseUnit,short majorTimeUnit,short minorTimeUnit,short axisFlags){
	this.minValue = minValue;
	this.majorValue = majorValue;
	this.minorValue = minorValue;
	this.majorUnit = majorUnit;
	this.minorUnit = minorUnit;
	this.baseUnit = baseUnit;
	this.majorTimeUnit = majorTimeUnit;
	this.minorTimeUnit = minorTimeUnit;
	this.axisFlags = axisFlags;
        // 2*8 covers the eight value shorts and +2 the flag word, 18 bytes in total.
        length = 2*8+2 ;
    }
    public boolean isAutoDate() {
 	if ((axisFlags&AUTODATE) != AUTODATE) return false;
	else return true;
    }

    //设置使用自动最大值
    public void setAutoMax(boolean autoMax) {
	axisFlags = (short) (autoMax?axisFlags|AUTOMAX:axisFlags&~AUTOMAX);
    }
    public boolean isDateAxis() {
	if ((axisFlags&DATEAXIS) != DATEAXIS) return false;
	else return true;
    }
    public boolean isAutoBase() {
	if ((axisFlags&AUTOBASE) != AUTOBASE) return false;
	else return true;
    }
    // 按顺序从流中读取值
    public void input(util.RandomAccessStream file) throws java.io.IOException{
        // The fields are positional with no tags, so this must read in the same order output
        // writes.
        minValue = this.readShort (file);
	majorValue = this.readShort(file);
	minorValue = this.readShort(file);
	majorUnit = this.readShort(file);
	minorUnit = this.readShort (file);
	baseUnit = this.readShort (file);
	majorTimeUnit = this.readShort (file);
	minorTimeUnit = this.readShort (file);
	axisFlags = this.readShort(file);
    }
    //设置使用自动主要值
    public void setAutoMajor(boolean autoMajor) {
	axisFlags = (short) (autoMajor?axisFlags|AUTOMAJOR:axisFlags&~AUTOMAJOR);
    }
    public final int opcode(){
        return 0x1062;
    }

    public boolean isAutoMax() {
	if ((axisFlags&AUTOMAX) != AUTOMAX) return false;
	else return true;
    }
    public boolean isAutoMajor() {
	if ((axisFlags&AUTOMAJOR) != AUTOMAJOR) return false;
	else return true;
    }

    //设置使用自动次要值
    public void setAutoMinor(boolean autoMinor) {
	axisFlags = (short) (autoMinor?axisFlags|AUTOMINOR:axisFlags&~AUTOMINOR);
    }

    //设置使用自动最小值
    public void setAutoMin(boolean autoMin) {
	axisFlags = (short) (autoMin?axisFlags|AUTOMIN:axisFlags&~AUTOMIN);
    }

    public boolean isAutoMinor() {
	if ((axisFlags&AUTOMINOR) != AUTOMINOR) return false;
	else return true;
    }
    public boolean isAutoCross() {
	if ((axisFlags&AUTOCROSS) != AUTOCROSS) return false;
	else return true;
    }

    //设置使用自动交红值
    public void setAutocross(boolean autoCross) {
	// Clears only 0x0040 when false: axisFlags 0x00FF becomes 0x00BF.
	axisFlags = (short) (autoCross?axisFlags|AUTOCROSS:axisFlags&~AUTOCROSS);
    }


}
