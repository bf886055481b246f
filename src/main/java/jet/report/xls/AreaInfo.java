/*
 * Holds the settings of an area chart: a style bit field whose 0x4 bit marks a shadow, on top of
 * the size, 3D flag and 3D settings passed to ChartTypeInfo. The shadow bit is only reported when
 * the chart is not 3D.
 */
package jet.report.xls;

import jet.log.JRLogger;

public class AreaInfo
        extends ChartTypeInfo {

    public static final short NORMAL = 0x00;
    public static final short STACKED = 0x01;
    public static final short F100STACKED = 0x03;
    short style;

    public boolean hasShadow() {
        if (is3D) {
            return false;
        } else {
            // For a 3D chart this returns false even if bit 0x4 is set in style.
            return (style & 0x00000004) == 0x00000004;
        }
    }

    public AreaInfo(short chartsize, boolean is3D, Info3D info3d, short style) {
        super(chartsize, is3D, info3d);
        this.style = style;
    }

    public short getStyle() {
        return style;
    }

    public void setStyle(short style) {
        this.style = style;
    }

    public int getChartType() {
        return 5;
    }
    
    private static Class areaInfoClass;
    /**
     * A missing class is rethrown as NoClassDefFoundError, so the logger setup fails during class
     * initialization.
     */
    private static Class loadClass(String className){
    	try {
	    		return Class.forName(className);
			} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
    
  //LOG4J
    private static JRLogger logger = (JRLogger) JRLogger.getLogger((areaInfoClass!=null?areaInfoClass:(areaInfoClass=loadClass("jet.report.xls.AreaInfo"))).getName());

    /**
     * Sets the shadow flag; for a 3D chart an error is logged instead of thrown.
     * @param shadow boolean
     */
    public void setHasShadow(boolean shadow) {
        // The bit is changed even for a 3D chart. The error is only logged after that, and nothing
        // is thrown.
        style = (shadow ? (short) (style | 0x00000004) : (short) (style & ~0x00000004));
        
        if (!is3D)
			return;
		
		if (logger.isErrorEnabled())
			logger.error("", new RuntimeException("the chart is 3D_Chart, and it can't be set shadow"));
    }
}
