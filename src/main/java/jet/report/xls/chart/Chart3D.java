/*
 * Describes the 3-D view of a chart: a flags word, rotation, elevation, height and depth
 * percentages, gap depth and an options word. The full constructor fixes the body at 14 bytes,
 * seven shorts, which output writes and input reads in one order. Every setter and is-method works
 * only on options, each flipping or testing one of PERSPECTIVE, CLUSTER, AUTOSCALING or WALLS. The
 * first short, flags, is only stored and moved.
 */
package jet.report.xls.chart;

import jet.report.xls.Biff;

/* 该记录定义三维图表和二维图表之间的区别。 */
/*
Offset     		-Name-            		-Size-	-Contents-
0          		flags                	2	见下面的描述。
2          		rot	                	2	座标点，范围从 0 到 359度。（例如，该值为 182，则在图表区域沿 Z 轴旋转 182 度）。
4          		wElevation        	2	视点的点高度，范围从 -90 到 90 度。（例如，这是 5，那么数据点从 5 度高出）。

6          		wEyeDist          	2	从网格底平面到视点的距离。这是相应于从底部测量的图表高度的百分比。整数值，范围从 0 到 65535（例如，该值为 4000 时则为 0.4 乘以图表高度的值）。

8          		wRelHeight        	2	图表的高度（0到 65535之间的值）作为图表高度的百分比。
10         		wRelDepth         	2	图表的深度（0到 65535之间的值）作为图表高度的百分比。
12         		nDepth            	2	图表的深度（坐标单位）。
14         		flags1	      		2  		选项（见下面的描述）。
*/
/**
 * 定义三维图表和二维图表之间的区别
 * rot  视点的旋转度，范围从 0 到 359 度。
 * elevation 视点高度的度数，范围从 -90 到 90 度
 */
public class Chart3D extends Biff{
    public static final short PERSPECTIVE = 0x0001;//选中透视图视图。
    public static final short CLUSTER     = 0x0002;//设置不带延伸效果的绘图。
    public static final short AUTOSCALING = 0x0004;//不适用
    public static final short WALLS       = 0x0020;//显示墙壁和地面。

    /**
     * Written first, but no is-method tests it; they all read options.
     */
    short  flags;
    short  rotation;
    short  elevation;
    short  heightPercent;
    short  depthPercent;
    short  gapDepth;
    short  options;

    //显示墙壁和地面。
    public void setWall (boolean wall){
	// WALLS is 0x0020, so options 0x0001 with true becomes 0x0021.
	this.options = wall ? (short)(options|WALLS) : (short)(options&~WALLS);
    }

    public int output(util.RandomAccessStream file) throws java.io.IOException{
       // Returns 18 for a record from the full constructor: 14 body bytes plus 4.
       super.output(file);
       this.writeShort (file,flags);
       this.writeShort (file,rotation);
       this.writeShort (file,elevation);
       this.writeShort (file,heightPercent);
       this.writeShort (file,depthPercent);
       this.writeShort (file,gapDepth);
       this.writeShort (file,options);

       return length+4;
    }
    /**
     * 实例化一个 Chart3D 对象。
     */
    public Chart3D (){
    }

    /**
     * 在指定的位置实例化一个 Chart3D 对象。
     */
    public Chart3D (short flags,short rotation,short elevation,short heightPercent,short depthPercent,short gapDepth,short options){
        this.flags = flags;
        this.rotation = rotation;
        this.elevation = elevation;
        this.heightPercent = heightPercent;
        this.depthPercent = depthPercent;
        this.gapDepth = gapDepth;
        this.options = options;
        // Seven shorts of 2 bytes each.
        length = 7*2 ;
    }

    public boolean isPerspective() {
 	if ((options&PERSPECTIVE) != PERSPECTIVE) return false;
	else return true;
    }

    public boolean isWall() {
 	if ((options&WALLS) != WALLS) return false;
	else return true;
    }

    // 按顺序从流中读取值
    public void input(util.RandomAccessStream file) throws java.io.IOException{
       // The order mirrors output. Swapping two reads would put, for example, the elevation value
       // into rotation.
       flags = this.readShort (file);
       rotation = this.readShort (file);
       elevation = this.readShort (file);
       heightPercent = this.readShort (file);
       depthPercent = this.readShort (file);
       gapDepth = this.readShort (file);
       options = this.readShort (file);
    }


    public boolean isScaling() {
	if ((options&AUTOSCALING) != AUTOSCALING) return false;
	else return true;
    }

    public final int opcode(){
        return 0x103A;
    }

    //设置不带延伸效果的绘图
    public void setCluster(boolean cluster) {
 	// Each branch casts on its own, because the int result of | or & needs the cast to be stored
 	// in a short.
 	options = cluster?(short)(options|CLUSTER):(short)(options&~CLUSTER);
    }
    //不适用
    public void setScaling(boolean scaling) {
 	options = scaling?(short)(options|AUTOSCALING):(short)(options&~AUTOSCALING);
    }

    public boolean isCluster() {
 	if ((options&CLUSTER) != CLUSTER) return false;
	else return true;
    }

    public void setPerspective(boolean perspective) {
 	options = perspective ? (short)(options|PERSPECTIVE) : (short)(options&~PERSPECTIVE);
    }

}
