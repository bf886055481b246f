/*
 * Renders a cross tab: paint first fills the whole area when the eraser is on, then fills and
 * outlines each grid cell from the item's grid infos, and finally lets the container paint the
 * children over them. setProperty must run first, as it stores the source item for its resolution,
 * the border color, and the border flag, which is set only when a color exists and the template
 * enables borders.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.CTGridInfo;
import jet.datastream.DSCrossTab;
import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

/**
 * This class represents the cross tab render
 *
 * @see jet.thinviewer.JReportContainer
 */
public class JReportCTCrossTab extends JReportContainer {
	Color borderColor = null;
	boolean hasBorder;
	Vector gridInfos = null;
	PropertySetable source;

    /**
     * Sets data source for render according to the dsItem.
     * @param dsItem  The source object.
     * @see jet.util.PropertySetable
     */
	public void setProperty(PropertySetable dsItem) {
		super.setProperty(dsItem);
		
		source = dsItem;
		
		borderColor = ((JRObjectResult)dsItem).getTemplate().getBorderColor((JRObjectResult)dsItem);
		hasBorder = borderColor != null && ((JRObjectResult)dsItem).getTemplate().getHasBorder((JRObjectResult)dsItem);
		gridInfos = ((DSCrossTab)dsItem).getGridInfos();
	}

	public JReportCTCrossTab() {
		setLayout(null);
		// The eraser starts off, so the full-area fill in paintBackground runs only if it is
		// turned on later.
		setEraser(false);
	}

	private void paintBackground(Graphics g) {
		Dimension d = getSize();
		if(hasEraser()){
    		g.setColor(getBackground());
    		g.fillRect(0, 0, d.width - 1, d.height - 1);
		}

		// 填充bgColor && 画border
		if (gridInfos != null) {
			int len = gridInfos.size();
			int resolution = ((JRObjectResult)source).getResolution();
			
			for (int i = 0 ; i < len ; i++) {
				CTGridInfo ci = (CTGridInfo)gridInfos.elementAt(i);
				
				Rectangle r = new Rectangle();
				r.x = Unit.convertUnitToPixel(ci.bgRect.x, resolution);
				r.y = Unit.convertUnitToPixel(ci.bgRect.y, resolution);
				// Width is taken as the converted right edge minus the converted left edge, so
				// neighbouring cells share edges; e.g. left 10 and width 15 convert as pixel(25) -
				// pixel(10).
				r.width = Unit.convertUnitToPixel(ci.bgRect.x + ci.bgRect.width, resolution) - r.x;
				r.height = Unit.convertUnitToPixel(ci.bgRect.y + ci.bgRect.height, resolution) - r.y;
				// Cells are shifted up by the container's yOffset so they line up with the
				// children.
				r.y -= yOffset;
				
				if (ci.fillColor != null) {
					g.setColor(ci.fillColor);
					g.fillRect(r.x, r.y, r.width, r.height);
				}
				
				if (hasBorder) {
					g.setColor(borderColor);
					// The outline is clipped to stay one pixel inside the component's right and
					// bottom edges.
					g.drawRect(r.x, r.y, Math.min(r.width, d.width - r.x - 1), Math.min(r.height, d.height - r.y - 1));
				}
			}
		}
	}
	
	public void paint(Graphics g) {
		// The background goes first so the cells do not cover the children painted by the
		// container.
		paintBackground(g);
		super.paint(g);
	}
}
