/*
 * Holds a chart pen's settings (width, end cap, line join, built-in dash index, outline flag,
 * width-scaled dash flag and colour) and turns them into a Java2D BasicStroke. createStroke builds
 * the stroke lazily and keeps it in cachedStroke, and every setter and constructor clears that
 * cache so the next call rebuilds it. draw and getPathOutline first skip the invisible pattern, a
 * zero width or a no-colour pen. They then either stroke the path directly or work with the
 * stroked outline shape. Static lookups map the built-in cap, join and dash names to their
 * indexes.
 */
package chart.graphics;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;

/** pen 转换后的线条绘制控制参数
*/
public class ChartPenStyle implements Cloneable
{
	//存放虚线编码的2维float数组，第一维为系统内置虚线图案编码，第二维为虚线花型数据
	private final static float dashPatterns[][] =
	{
		null,
		new float[] {2.1f, 2.1f},
		new float[] {6.0f, 6.0f},
		new float[] {12.0f, 12.0f},
		new float[] {6.0f, 2.0f},
		new float[] {4.0f, 4.0f,4.0f,4.0f,12.0f,4.0f,12.0f,4.0f,12.0f,4.0f},
		new float[] {3.0f, 12.0f},
		new float[] {24.0f,2.0f,2.0f,2.0f,2.0f,2.0f,2.0f,2.0f,2.0f,2.0f,2.0f,2.0f,2.0f,2.0f,2.0f,2.0f},
		new float[] {2.0f, 2.0f,2.0f , 2.0f,12.0f, 2.0f},
		null,

	};
	//系统内置虚线图案名称字符串数组
	private final static String builtinDashNames[] =
	{
       "Solid Line",
       "Dotted",
       "Dashed",
       "Long Dashed",
       "Dash-Dotted",
       "2Dots,3Dashes",
       "Fine Dotted",
       "Line dots",
       "2Dots,2Dashes",
       "Invisible"
	};
	//存放线端点特性的字符串数组
	private final static String[] builtinPenCapNames =
        {"BUTT", "ROUND", "SQUARE"};
	//存放线结点特性的字符串数组
	private final static String[] builtinPenJointNames =
        {"MITER", "ROUND", "BEVEL"};
	//线宽
	private float penWidth;
	//线端点控制
	private int endCaps;
	//线结点拐点控制
	private int lineJoints;
	//虚线编码
	private int dashPattern;
	//勾边绘制控制
	private boolean outlined;
	//可变虚线控制
	private boolean variabledDash;
        
	/**
	 * Colour used by draw. A no-colour value suppresses drawing in draw and getPathOutline. Those
	 * methods and clone dereference it, so it must not be null.
	 */
	private ChartColorPattern penColor;
	//缓存的绘制样式
        private BasicStroke cachedStroke;
        
	/**
	 * The order matches the BasicStroke cap constants (CAP_BUTT 0, CAP_ROUND 1, CAP_SQUARE 2), so
	 * an index from getBuiltinPenCap can be stored straight into endCaps. The shared static array
	 * itself is returned, so writing to it changes the lookup table.
	 */
	public static String[] getBuiltinPenCapNames()
	{
		return builtinPenCapNames;
	}
	public boolean isVariabledDash()
	{
		return variabledDash;
	}
	public boolean isOutlined()
	{
		return outlined;
	}
	public int getDashPattern()
	{
		return dashPattern;
	}
	/**
	 * Index into the built-in patterns: 0 is solid and the last index, builtinDashNames.length - 1
	 * = 9, is invisible. A value outside 0–9 is not checked here and makes createStroke throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setDashPattern(int dashPattern)
	{
		this.dashPattern = dashPattern;
		cachedStroke = null;
	}
	/**
	 * The order matches BasicStroke JOIN_MITER 0, JOIN_ROUND 1 and JOIN_BEVEL 2, so an index from
	 * getBuiltinPenJoint can be stored directly in lineJoints.
	 */
	public static String[] getBuiltinPenJointNames()
	{
		return builtinPenJointNames;
	}
        /**获取指定路径路径勾边后的图形对象<P>
        * 使用Java2D的描边功能实现勾边。
        * @param   g	绘制上下文对象
        * @param   s 	路径对象
        * @return	勾边后图形对象。
        */
        public Shape getPathOutline(Graphics2D g, Shape s)
        {
        	//处理不需要绘制的情况
        	if(dashPattern == builtinDashNames.length - 1 ||
        	   penWidth == 0 ||
        	   penColor.isNoColor()
        	  )
        	    return null;
        	//准备绘制对象的原始线冠样式
        	Stroke st = g.getStroke();
        	// The outline comes from createStroke, not from g's stroke, and g's stroke is restored
        	// before returning. The result is the region a stroke of this pen would cover, or null
        	// when nothing would be drawn.
        	g.setStroke(new BasicStroke(0f));
        	//产生勾边路径图形
	        Shape outlinePath =createStroke().createStrokedShape(s);
	        //恢复原始样式
                g.setStroke(st);
                return outlinePath;
        }
        public ChartColorPattern getPenColor()
        {
            return penColor;
        }
        public void setPenColor(ChartColorPattern p)
        {
            penColor = p;
            cachedStroke = null;
        }
        public int getLineJoints()
        {
            return lineJoints;
        }
        public void setLineJoints(int lineJoints)
        {
            this.lineJoints = lineJoints;
            cachedStroke = null;
        }
        /**
         * Builds the copy through the full constructor with penColor.clone(), so it starts with an
         * empty stroke cache.
         */
        public Object clone()
        {
            return new ChartPenStyle(penWidth,endCaps,lineJoints,dashPattern,outlined,variabledDash,(ChartColorPattern)penColor.clone());
        }
        public static String[] getBuiltinDashNames()
        {
            return builtinDashNames;
        }
        public void setVariabledDash(boolean variabledDash)
        {
            this.variabledDash = variabledDash;
            cachedStroke = null;
        }
        /** 创建绘制样式对象。
         * @return  绘制样式对象。如果当前样式不需要绘制，返回null
         */
        public BasicStroke createStroke()
        {
        	// The invisible pattern and a zero width both give null. Callers that chain
        	// createStroke().createStrokedShape must rule these out first, as draw and
        	// getPathOutline do.
        	if(dashPattern == builtinDashNames.length - 1)
                return null;
        	//处理不需要绘制的情况
        	if(penWidth == 0f)
                return null;
        	//以线宽构建一个绘制对象
            if(cachedStroke == null)
            {
            	//取合适的内置虚线样式
                float[] strdash = dashPatterns[dashPattern];
                // With variabledDash each dash length is multiplied by the width so the pattern
                // scales with the line: pattern 2 {6, 6} at width 3 becomes {18, 18}. Otherwise
                // the shared static array is passed as is.
                float[] customDash;
                //虚线样式与线宽相关
                if(variabledDash)
                {
                	if(strdash != null)
                	{
                		//构建动态内置虚线样式的缓存数组
                    	customDash = new float[strdash.length];
                    	for(int i = 0 ; i < customDash.length ; i++)
                    	{
	                    	customDash[i] = penWidth * strdash[i];
                    	}
                	}
                	else
                	{
                		// Pattern 0 has no dash array, so it stays solid at any width.
                		customDash = null;
                	}
                }
                else
                {
                	//直接引用固定的内置虚线样式
                	customDash = strdash;
                }
            	// Arguments follow BasicStroke order: width, cap, join, miter limit 100, dash
            	// array (null draws solid), dash phase 0. An invalid cap or join, or a negative
            	// width from the full constructor, makes BasicStroke throw
            	// IllegalArgumentException.
            	cachedStroke = new BasicStroke(penWidth, endCaps,
                                              lineJoints, 100, customDash, 0);
            }
            return cachedStroke;
        }
        public static int getBuiltinPenCap(String name)
        {
        	for(int i = 0 ; i < builtinPenCapNames.length ; i++)
        	{
            	// Exact, case-sensitive match. A null name throws NullPointerException, and an
            	// unknown name gives -1.
            	if(name.equals(builtinPenCapNames[i]))
            	    return i;
	        }
        	return -1;
        }
        /** 在Java2D上绘制样式
         * @param   g	绘制上下文对象
         * @param   s	路径对象
         */
        public void draw(Graphics2D g, Shape s)
        {
        	// These are the same skip checks as in getPathOutline, done first so createStroke
        	// cannot return null below.
        	if(dashPattern == builtinDashNames.length - 1 ||
        	   penWidth == 0 ||
        	   penColor.isNoColor()
        	  )
        	    return;
        	//准备绘制对象的原始线冠样式
        	Stroke st = g.getStroke();
        	// g's colour is set and left changed; only the stroke is restored at the end.
        	g.setColor(penColor.getColor());
        	//勾边绘制：以0宽线绘制描边后的图形
        	if(outlined)
        	{
    			// In outline mode the border of the stroked shape is drawn with the thinnest pen,
    			// so the line appears hollow.
    			g.setStroke(new BasicStroke(0));
			    g.draw(createStroke().createStrokedShape(s));
			}
			//非勾边绘制的情况下直接以绘制样式绘制路径
			else
			{
				g.setStroke(createStroke());
		        g.draw(s);
        	}
	        //恢复原始样式
                g.setStroke(st);
        }
	/**
	 * name must not be null, since getBuiltinDashPattern calls equals on it.
	 */
	public ChartPenStyle(String name)
	{
	    // An unknown name falls back to pattern 0 (solid line).
	    this(Math.max(0, getBuiltinDashPattern(name)));
	}
	/**
	 * Defaults are width 1, cap 2 (CAP_SQUARE), join 0 (JOIN_MITER), no outline, fixed dash and a
	 * new default colour.
	 */
	public ChartPenStyle(int dashPattern)
	{
	    this(1f,2,0,dashPattern,false,false,new ChartColorPattern());
	}
	public ChartPenStyle()
	{
	    this(1f,2,0,0,false,false,new ChartColorPattern());
	}
	public ChartPenStyle(int dashPattern,ChartColorPattern penColor)
	{
	    this(1f,2,0,dashPattern,false,false,penColor);
	}
	public ChartPenStyle(ChartColorPattern penColor)
	{
	    this(1f,2,0,0,false,false,penColor);
	}
	public ChartPenStyle(float penWidth)
	{
	    this(penWidth,2,0,0,false,false,new ChartColorPattern());
	}
	/**
	 * Values are stored unchecked; unlike setPenWidth, a negative width is kept.
	 */
	public ChartPenStyle(float penWidth,int endCaps,int lineJoins,int dashPattern,boolean outlined,boolean variabledDash,ChartColorPattern penColor)
	{
		this.penWidth = penWidth;
		this.endCaps = endCaps;
		this.lineJoints = lineJoins;
		this.dashPattern = dashPattern;
		this.outlined = outlined;
		this.variabledDash = variabledDash;
		this.penColor = penColor;
		//清除缓存的绘制样式
		cachedStroke = null;
	}
	public int getEndCaps()
	{
		return endCaps;
	}
	public void setEndCaps(int endCaps)
	{
		this.endCaps = endCaps;
		cachedStroke = null;
	}
	public float getPenWidth()
	{
		return penWidth;
	}
        /** 修改线宽，负值按0处理
         * @param   penWidth	新线宽
         */
	public void setPenWidth(float penWidth)
	{
		// A width of 0 makes draw, getPathOutline and createStroke treat the pen as invisible.
		this.penWidth = (penWidth < 0f ? 0f : penWidth);
		//清除缓存的绘制样式
		cachedStroke = null;
	}
	/**
	 * Exact, case-sensitive match: -1 for an unknown name, and NullPointerException for null.
	 */
	public static int getBuiltinPenJoint(String name)
	{
            for(int i = 0 ; i < builtinPenJointNames.length ; i++)
            {
            	if(name.equals(builtinPenJointNames[i]))
            	    return i;
		}
		return -1;
	}
	public void setOutlined(boolean outlined)
	{
		this.outlined = outlined;
		//清除缓存的绘制样式
		cachedStroke = null;
	}
	public boolean getOutlined()
	{
		return outlined;
	}
	/**
	 * The result is also the dashPatterns index: "Dashed" gives 2 and "Invisible" gives 9. An
	 * unknown name gives -1.
	 */
	public static int getBuiltinDashPattern(String name)
	{
            for(int i = 0 ; i < builtinDashNames.length ; i++)
            {
            	if(name.equals(builtinDashNames[i]))
            	    return i;
		}
		return -1;
	}
}
