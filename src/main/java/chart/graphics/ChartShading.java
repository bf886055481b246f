/*
 * Derives darker, lighter or lit variants of chart fill colours. shadingPattern scales each RGB
 * channel by a factor, and the three HighLightPattern overloads blend the channels toward white or
 * black by a percentage. Each builds a fresh solid, texture or gradient pattern from the shifted
 * colours and copies the source's alpha, gradient points and texture pattern. They return null for
 * null or any other pattern type. The per-colour work is done by shadingColor and highlight.
 * calculateAngle gives a light intensity for a 3D face from the cosine between its midpoint
 * direction and a fixed (1, 1, 1) light.
 */
package chart.graphics;

import java.awt.Color;

/** 这个类处理对Chart绘制中类型的COLOR类进行明暗处理。<P>
*/
public class ChartShading
{
	//设置x，y，z方向的等效光源强度
	public static final float xLightS = 1, yLightS = 1, zLightS = 1;
	//明暗高光处理的百分比
	public static final int percentH = -60;
	//透明度
	public final static float alpha = 0f;
	/**
	 * All members are static; the constructor keeps no state.
	 */
	public ChartShading()
	{
	
	}
/**
 * 对填充样式进行明暗处理。
 *
 * @param sFactor 明暗系数。
 * @param fillPattern 需要处理的填充样式。
 * @return 处理完成的新填充样式；不支持的类型或null返回null。
 *
*/
	public static ChartFillPattern shadingPattern(float sFactor,ChartFillPattern fillPattern)
	{
		// Null gives null rather than an exception. A pattern class other than the three handled
		// below also gives null, so a new fill type needs its own branch here.
		if(fillPattern == null)
			return null;
		if(fillPattern instanceof ChartColorPattern)
		{
			// Only RGB is scaled; the pattern's alpha is carried over separately with setAlpha.
			ChartColorPattern ret = new ChartColorPattern(ChartShading.shadingColor(sFactor,((ChartColorPattern)fillPattern).getColor()));
			ret.setAlpha(((ChartColorPattern)fillPattern).getAlpha());
			return ret;					
		}
		else if(fillPattern instanceof ChartTexturePattern)
		{
			// Foreground and background are shaded with the same factor, while the texture pattern
			// value is reused unchanged.
			ChartTexturePattern ret = new ChartTexturePattern(((ChartTexturePattern)fillPattern).getPattern(),new ChartColorPattern(ChartShading.shadingColor(sFactor,((ChartTexturePattern)fillPattern).getForeground().getColor())),new ChartColorPattern(ChartShading.shadingColor(sFactor,((ChartTexturePattern)fillPattern).getBackground().getColor())));
			ret.setAlpha(((ChartTexturePattern)fillPattern).getAlpha());
			return ret;					
		}
		else if(fillPattern instanceof ChartGradientPattern)
		{
			// The gradient is rebuilt from its pattern value. Both end colours are shaded, and the
			// start and end points are copied as they are.
			ChartGradientPattern ret = new ChartGradientPattern(((ChartGradientPattern)fillPattern).getPattern());
			ret.setStartColor(new ChartColorPattern(ChartShading.shadingColor(sFactor,((ChartGradientPattern)fillPattern).getStartColor().getColor())));
			ret.setEndColor(new ChartColorPattern(ChartShading.shadingColor(sFactor,((ChartGradientPattern)fillPattern).getEndColor().getColor())));
			ret.setStartPoint(((ChartGradientPattern)fillPattern).getStartPoint());
			ret.setEndPoint(((ChartGradientPattern)fillPattern).getEndPoint());
			ret.setAlpha(((ChartGradientPattern)fillPattern).getAlpha());
			return ret;					
		}
		else
			return null;
	}
	/**
	 * 高亮显示（用于三维对象）
	 * @param fillPattern 需要处理的填充样式
	 * @return 处理完后的新填充样式
	 */
	public static ChartFillPattern HighLightPattern(ChartFillPattern  fillPattern)
	{
		// Uses the default percentH of -60. By highlight's formula this keeps 40% of each channel
		// and so darkens it: a channel of 200 becomes 80.
		if(fillPattern == null)
			return null;
		if(fillPattern instanceof ChartColorPattern)
		{
			ChartColorPattern ret = new ChartColorPattern(ChartShading.highlight(((ChartColorPattern)fillPattern).getColor(),percentH));
			ret.setAlpha(((ChartColorPattern)fillPattern).getAlpha());
			return ret;					
		}
		else if(fillPattern instanceof ChartTexturePattern)
		{
			ChartTexturePattern ret = new ChartTexturePattern(((ChartTexturePattern)fillPattern).getPattern(),new ChartColorPattern(ChartShading.highlight(((ChartTexturePattern)fillPattern).getForeground().getColor(),percentH)),new ChartColorPattern(ChartShading.highlight(((ChartTexturePattern)fillPattern).getBackground().getColor(),percentH)));
			ret.setAlpha(((ChartTexturePattern)fillPattern).getAlpha());
			return ret;					
		}
		else if(fillPattern instanceof ChartGradientPattern)
		{
			ChartGradientPattern ret = new ChartGradientPattern(((ChartGradientPattern)fillPattern).getPattern());
			ret.setStartColor(new ChartColorPattern(ChartShading.highlight(((ChartGradientPattern)fillPattern).getStartColor().getColor(),percentH)));
			ret.setEndColor(new ChartColorPattern(ChartShading.highlight(((ChartGradientPattern)fillPattern).getEndColor().getColor(),percentH)));
			ret.setStartPoint(((ChartGradientPattern)fillPattern).getStartPoint());
			ret.setEndPoint(((ChartGradientPattern)fillPattern).getEndPoint());
			ret.setAlpha(((ChartGradientPattern)fillPattern).getAlpha());
			return ret;					
		}
		else
			return null;
		
	}
	/**
	 * 自定义倍率高亮显示（用于三维对象）
	 * @param fillPattern 需要处理的填充样式
	 * @param coefficient 对默认高光百分比的倍率
	 * @return 处理完后的新填充样式
	 */
	public static ChartFillPattern HighLightPattern(ChartFillPattern  fillPattern,float coefficient)
	{
		if(fillPattern == null)
			return null;
		if(fillPattern instanceof ChartColorPattern)
		{
			// The percentage is percentH times the coefficient, truncated toward zero: 0.5 gives
			// -30 and 1.5 gives -90. A coefficient above about 1.67 goes past -100, where
			// highlight can produce negative channels and the Color constructor throws.
			ChartColorPattern ret = new ChartColorPattern(ChartShading.highlight(((ChartColorPattern)fillPattern).getColor(), (int) (percentH * coefficient)));
			ret.setAlpha(((ChartColorPattern)fillPattern).getAlpha());
			return ret;					
		}
		else if(fillPattern instanceof ChartTexturePattern)
		{
			ChartTexturePattern ret = new ChartTexturePattern(((ChartTexturePattern)fillPattern).getPattern(),new ChartColorPattern(ChartShading.highlight(((ChartTexturePattern)fillPattern).getForeground().getColor(), (int) (percentH * coefficient))),new ChartColorPattern(ChartShading.highlight(((ChartTexturePattern)fillPattern).getBackground().getColor(), (int) (percentH * coefficient))));
			ret.setAlpha(((ChartTexturePattern)fillPattern).getAlpha());
			return ret;					
		}
		else if(fillPattern instanceof ChartGradientPattern)
		{
			ChartGradientPattern ret = new ChartGradientPattern(((ChartGradientPattern)fillPattern).getPattern());
			ret.setStartColor(new ChartColorPattern(ChartShading.highlight(((ChartGradientPattern)fillPattern).getStartColor().getColor(), (int) (percentH * coefficient))));
			ret.setEndColor(new ChartColorPattern(ChartShading.highlight(((ChartGradientPattern)fillPattern).getEndColor().getColor(), (int) (percentH * coefficient))));
			ret.setStartPoint(((ChartGradientPattern)fillPattern).getStartPoint());
			ret.setEndPoint(((ChartGradientPattern)fillPattern).getEndPoint());
			ret.setAlpha(((ChartGradientPattern)fillPattern).getAlpha());
			return ret;					
		}
		else
			return null;
		
	}
	/**
	 * 自定义百分比高亮显示（用于三维对象）
	 * @param fillPattern 需要处理的填充样式
	 * @param percent 高光百分比
	 * @return 处理完后的新填充样式
	 */
	
	public static ChartFillPattern HighLightPattern(ChartFillPattern  fillPattern, int  percent)
	{
		if(fillPattern == null)
			return null;
		if(fillPattern instanceof ChartColorPattern)
		{
			// percent is passed straight to highlight, so it must lie within -100 to 100.
			ChartColorPattern ret = new ChartColorPattern(ChartShading.highlight(((ChartColorPattern)fillPattern).getColor(), percent));
			ret.setAlpha(((ChartColorPattern)fillPattern).getAlpha());
			return ret;					
		}
		else if(fillPattern instanceof ChartTexturePattern)
		{
			ChartTexturePattern ret = new ChartTexturePattern(((ChartTexturePattern)fillPattern).getPattern(),new ChartColorPattern(ChartShading.highlight(((ChartTexturePattern)fillPattern).getForeground().getColor(),  percent)),new ChartColorPattern(ChartShading.highlight(((ChartTexturePattern)fillPattern).getBackground().getColor(), percent)));
			ret.setAlpha(((ChartTexturePattern)fillPattern).getAlpha());
			return ret;					
		}
		else if(fillPattern instanceof ChartGradientPattern)
		{
			ChartGradientPattern ret = new ChartGradientPattern(((ChartGradientPattern)fillPattern).getPattern());
			ret.setStartColor(new ChartColorPattern(ChartShading.highlight(((ChartGradientPattern)fillPattern).getStartColor().getColor(),  percent)));
			ret.setEndColor(new ChartColorPattern(ChartShading.highlight(((ChartGradientPattern)fillPattern).getEndColor().getColor(),  percent)));
			ret.setStartPoint(((ChartGradientPattern)fillPattern).getStartPoint());
			ret.setEndPoint(((ChartGradientPattern)fillPattern).getEndPoint());
			ret.setAlpha(((ChartGradientPattern)fillPattern).getAlpha());
			return ret;					
		}
		else
			return null;
		
	}	
	/**
	 * Each channel is multiplied and truncated: factor 0.5 turns (200, 100, 50) into (100, 50,
	 * 25). A factor taking any channel above 255 or below 0 makes the Color constructor throw
	 * IllegalArgumentException. The input alpha is dropped, so the result is opaque, and a null
	 * color throws NullPointerException.
	 */
	public static Color shadingColor(float sFactor,Color color)
	{
		Color newColor;
		int red,green,blue;

		red=color.getRed();
		green=color.getGreen();
		blue=color.getBlue();

		//整个物体的明暗
		newColor = new Color((int) (red * sFactor),(int) (green * sFactor),(int) (blue * sFactor));

		return newColor;
	}

	/** 对给定的颜色值进行高光处理，并返回处理后的 Color 对象。<P>
	 * 正百分比向白色混合，负百分比向黑色混合，保留原透明度。
	 * @param   color           需要处理的颜色，为null时返回null
	 * @param   pHigherlight    高光百分比
	 * @return  处理后的新颜色
	*/
	public static Color highlight(Color color,int pHigherlight)
	{
        Color newColor = null;
		int r, g, b, r1, b1, g1;
		int j, i;

		// A null colour skips all work and returns null.
		if (color != null)
		{
        	//对颜色进行取值，获得颜色的红，绿，蓝分量
        	j = color.getRGB();
        	i = color.getAlpha();
        	// Channels are unpacked from the packed ARGB int; alpha was read separately and is
        	// passed back unchanged.
        	r = (j >> 16) & 0xff;
        	g = (j >> 8) & 0xff;
        	b = j & 0xff;
    		// k picks the target: white (255) for zero or positive percentages, black for negative
    		// ones. Each channel becomes (c*(100-p) + target*p)/100 in integer arithmetic: r=200
    		// gives (8000 + 15300)/100 = 233 at +60, and 8000/100 = 80 at -60. A percent of 0
    		// keeps the RGB, and beyond ±100 a channel can leave 0–255 and make Color throw.
    		int k = pHigherlight >= 0 ? 1 : 0;
    		j = Math.abs(pHigherlight);
    		r1 = (r * (100 - j) + k * 255 * j) / 100;
    		g1 = (g * (100 - j) + k * 255 * j) / 100;
    		b1 = (b * (100 - j) + k * 255 * j) / 100;

            newColor = new Color(r1, g1, b1, i);
		}

		//返回高亮处理后得到的新颜色 newColor。
		return newColor;
	}

    /**
     * 根据两点求出一个三维表面的光照强度。
     * @param p1x p1y p1z p2x p2y p2z       该面片两点的xyz方向坐标。
     * @return float            返回该面色的光强度可以通过光强度给物体赋色来达成立体感。
     */
    public static float calculateAngle(float p1x, float p1y, float p1z, float p2x, float p2y, float p2z )
    {

    float distance;
    float xValueP, yValueP, zValueP;	//法线到高光的向量在XYZ轴上的投影；
	float  angle;
    // The midpoint of the two points is used as the face direction, and the result is the cosine
    // of its angle to (xLightS, yLightS, zLightS) = (1, 1, 1). For example, both points at (1, 0,
    // 0) give distance 1, dot product 1 and a result of 1/√3 ≈ 0.577. Results lie in -1 to 1, and
    // a midpoint at the origin gives 0/0, which is NaN.
    xValueP = (p1x + p2x) / 2f;
	yValueP = (p1y + p2y) / 2f;
	zValueP = (p1z + p2z) / 2f;

	distance =(float) Math.sqrt(( xValueP * xValueP + yValueP * yValueP + zValueP * zValueP));

	angle = (xValueP * xLightS + yValueP * yLightS + zValueP * zLightS)/ (distance * (float) Math.sqrt(xLightS * xLightS + yLightS * yLightS + zLightS * zLightS));



		return  angle;

    }


}
