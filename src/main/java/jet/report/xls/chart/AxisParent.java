package jet.report.xls.chart;

import jet.report.xls.Biff;

/* 图表布局中轴定位 */
/*  该记录与数据点的 Pos 记录相似。它定义轴线的位置（与第一个 Begin 和 End 单元相关）
 *  轴线父布局总为轴线本身。当子系统结束时，存在 Axis 内部的所有单元将被链接。
 */
/*
Offset     		-Name-            		-Size- 	-Contents-
0          		iax                	      2    	轴编号
                                              		0x0000：主轴（分类／X 轴）
                                              		0x0001：数值（Y 轴）
                                              		0x0002：序列轴（三维图表）
2          		x                 		4  		父布局的左边缘从单元的左边缘偏移的绝对值。
6          		y                 		4  		父布局的顶部边缘从单元顶部边缘偏移的绝对值。坐标系的总 Y 轴是向下的方向。左上角为
                                              			n点 0（0，0）。
10         		dx                		4  		父布局的水平尺寸（以像素为单位）。
14         		dy                		4  		父布局的垂直尺寸（以像素为单位）。
*/
public class AxisParent extends Biff{
    /**
     * The fields are written in this order: a 2-byte axisIndex, then x, y, width and height as
     * 4-byte ints.
     */
    short axisIndex;
    int x;
    int y;
    int width;
    int height;

    public int output(util.RandomAccessStream file) throws java.io.IOException{
       super.output(file);
       this.writeShort (file,axisIndex);
       this.writeInt(file,x);
       this.writeInt(file,y);
       this.writeInt(file,width);
       this.writeInt(file,height);

       return length+4;
    }

    /**
     * 实例化一个新的 AxisParent 对象
     */
    public AxisParent (){
    }

    /**
     * 实例化一个新的 AxisParent 对象。
     */
    public AxisParent (short axisIndex,int x,int y,int width,int height){
	this.axisIndex = axisIndex;
	this.x = x;
	this.y = y;
	this.width = width;
	this.height = height;
        // 2 + 4*4 = 18 bytes.
        length = 2+4*4;
    }

    // 从指定的流中读取 record
    public void input(util.RandomAccessStream file) throws java.io.IOException{
	// The read order matches output, so a read record writes back the same values.
	axisIndex = this.readShort (file);
        x = this.readInt (file);
        y = this.readInt (file);
        width = this.readInt (file);
        height = this.readInt (file);
    }
    public final int opcode(){
        return 0x1041;
    }

    

}
