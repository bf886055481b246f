/*
 * Holds pie chart settings on top of ChartTypeInfo: a style bit mask whose bit 0 is the shadow
 * flag, a start angle, a donut value and an exploded percentage, all shorts. The shadow bit counts
 * only when the inherited is3D is false; hasShadow reports false for 3D charts, and setHasShadow
 * still changes the bit but logs an error for them.
 */
package jet.report.xls;

import jet.log.JRLogger;

import org.apache.log4j.Category;

public class PieInfo extends ChartTypeInfo {

    public static final short NORMAL = 0;                 
    public static final short SHOWLDRLINES = 2;           

    short style; 

    public boolean hasShadow() {
        if (!is3D) {
            return (style & 1) == 1;
        } else {
            return false;
        }
    }

    public short getPcDonut() {
        return pcDonut;
    }

    public void setPcDonut(short pcDonut) {
        this.pcDonut = pcDonut;
    }

    short anStart = 0;           
    short pcDonut = 0;          
    short explodedPercent;       

    public PieInfo(short chartType, boolean hascateAx, Info3D dInfo, short bitLabel, short exPer) {
        super(chartType, hascateAx, dInfo);
        style = bitLabel;
        explodedPercent = exPer;
    }

    public void setAnstart(short startAngle) {
        anStart = startAngle;
    }

    public short getStyle() {
        return style;
    }

    public void setStyle(short style) {
        this.style = style;
    }

    /**
     * Fixed at 1 whatever chartType the constructor received.
     */
    public int getChartType() {
        return 1;
    }

    public short getExplodedPercent() {
        return explodedPercent;
    }

    public void setExplodedPercent(short explodedPercent) {
        this.explodedPercent = explodedPercent;
    }

    
    public short getAnStart() {
        return anStart;
    }

    public void setHasShadow(boolean hasShadow) {
        // Changes only bit 0: style 2 with true becomes 3, and 3 with false becomes 2.
        style = hasShadow ? (short) (style | 1) : (short) (style & (~1));
        if (is3D) {
            if (logger.isErrorEnabled()){
                ((Category) logger).error("", new RuntimeException("the chart is 3D_Chart, and it can't be set shadow"));
            }
        }
    }

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(PieInfo.class.getName());

}
