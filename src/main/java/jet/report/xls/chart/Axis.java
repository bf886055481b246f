package jet.report.xls.chart;

import jet.report.xls.Biff;

/*===========
=============
  轴的类型
   Axis type
  该记录将轴线类型连同轴线边框的矩形信息一起写入。
*/
public class Axis extends Biff{

    public static final short CATORXAXIS = 0;//类别轴或 X轴。
    public static final short VALUEAXIS = 1;//数值轴或 Y轴。
    public static final short SERIESAXIS = 2;//三维图表的序列轴

    short axisType;

    public int output(util.RandomAccessStream file) throws java.io.IOException{
       super.output(file);
       this.writeShort (file,axisType);
       // The rectangle is always written as four zero ints, whatever was read.
       this.writeInt(file,0); // x 
       this.writeInt(file,0); // Y
       this.writeInt(file,0); // Width 
       this.writeInt(file,0); // Height

       return length+4;
    }
  

    /**
     * 实例化一个新的 Axis 对象
     */
    public Axis (){
    }

    /**
     * 实例化一个新的 Axis 对象。
     * @param axisType 0 ＝ 类别轴或 X 轴 1 ＝ 数值轴或 Y 轴 2 ＝ 三维图表的序列轴
     */
    public Axis (short axisType){
	this.axisType = axisType;
        // 2 + 4*4 = 18: the type short plus four 4-byte rectangle ints.
        length = 2+4*4;
        
    }

    // 从指定的流中读取 record
    public void input(util.RandomAccessStream file) throws java.io.IOException{
       axisType = this.readShort (file);
       // The rectangle ints are read and discarded so that the stream position stays correct.
       this.readInt (file);
       this.readInt (file);
       this.readInt (file);
       this.readInt (file);
    }
    public final int opcode(){
        return 0x101D;
    }
    // 获取轴类型
    short getType(){
    	return axisType;
    }

}
