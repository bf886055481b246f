/*
 * Renders a bordered box from a report item: setProperty reads background, border color and width,
 * the line type for each side, shadow settings and start offset from the item's template,
 * converting sizes to pixels at the item's resolution. paint hands all of these to a single
 * border-drawing call, passing the background only when the eraser is on.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

/**
 * This class represents the box render.
 *
 */
public class JReportBox extends TComponent implements JRObjectRender, PainterConstants{
  
	// BorderColor == null 或者 borderWidth == 0 需不需要画border
	Color borderColor;
	int  borderWidth;
	/**
	 * Per-side line types, passed to the border painter in top, bottom, left, right order.
	 */
	int  topLine, bottomLine, leftLine, rightLine; // 画线类型
	/**
	 * Pixel form of the item's start Y position, set in setProperty.
	 */
	int  topOffset = 0;
    boolean shadow; // 影
	Color shadowColor;
	int shadowWidth;
	
	public JReportBox() {
	}

	public void setProperty(PropertySetable dsItem) {	
		
		Color bg = ((JRObjectResult)dsItem).getTemplate().getBackground((JRObjectResult)dsItem);
		int res = ((JRObjectResult)dsItem).getResolution();
		
		if(bg != null){
			setBackground(bg);
		}
		
		// The eraser is on only when the template gives a background, so a null background leaves
		// the box unfilled in paint.
		setEraser(bg != null);
		
        borderColor = ((JRObjectResult)dsItem).getTemplate().getBorderColor((JRObjectResult)dsItem);
		borderWidth = ((JRObjectResult)dsItem).getTemplate().getBorderWidth((JRObjectResult)dsItem);
		// Border width arrives in report units and is stored in pixels at the item's resolution.
		borderWidth = Unit.convertUnitToPixel(borderWidth, res);
		
		topLine = ((JRObjectResult)dsItem).getTemplate().getTopLine((JRObjectResult)dsItem);
		bottomLine = ((JRObjectResult)dsItem).getTemplate().getBottomLine((JRObjectResult)dsItem);
		leftLine = ((JRObjectResult)dsItem).getTemplate().getLeftLine((JRObjectResult)dsItem);
		rightLine = ((JRObjectResult)dsItem).getTemplate().getRightLine((JRObjectResult)dsItem);
		
		shadow = ((JRObjectResult)dsItem).getTemplate().getShadow((JRObjectResult)dsItem);
		shadowColor = ((JRObjectResult)dsItem).getTemplate().getShadowColor((JRObjectResult)dsItem);
		
		topOffset = Unit.convertUnitToPixel(((JRVisiableResult)dsItem).getStartYPos(), res);
		
		// Shadow width is the fixed default converted at the item's resolution, not read from the
		// template.
		shadowWidth = Unit.convertUnitToPixel(DEFAULT_SHADOW_WIDTH, res);
	}

	/**
     * Does nothing for this render.
     * @param dsItem  The source object.
     * @param desc The record.
     * @see jet.util.PropertySetable
     */
	public void setProperty(PropertySetable dsItem, Record desc) {
	}

    /**
     * @public @override
     */
	public void paint(Graphics g){
		// A null fill color is passed when the eraser is off, so the border painter does not fill
		// the box.
		Painter.drawBorder(g, getSize(), hasEraser() ? getBackground() : null, borderColor, borderWidth,
			topLine, bottomLine, leftLine, rightLine, shadow, shadowColor, shadowWidth
		);
	}
}
