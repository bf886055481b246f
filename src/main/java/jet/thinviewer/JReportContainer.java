/*
 * Builds the render component tree for a report container result. createChildren clears the
 * existing components, asks createComponent for a renderer for each child result and adds each one
 * created; a failure is logged and that child is skipped. createComponent unwraps references,
 * widens auto-fit fields to fit their text, applies properties and moves the child's bounds into
 * this container's coordinates. It then clips the height to this container and recurses into child
 * containers. setProperty must run before createChildren, because yOffset and this container's
 * bounds decide where the children are placed.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.PDFUnit;
import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.Vector;

import jet.connect.Record;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.log.JRLogger;
import jet.udo.JRObjectRender;
import jet.util.FontSets;
import jet.util.Propertiable;
import jet.util.PropertySetable;
import jet.util.TextBreaker;

/**
 * Renders a report container and creates render components for its children.
 */

//------------------------------------------------------------------
public class JReportContainer extends TContainer implements JRObjectRender,JReportContainerable
{
	/**
	 * This container's start Y position, in pixels; it is subtracted from each child's y to make
	 * that y relative to this container.
	 */
	int yOffset=0;
	
	//====================================================================================
	public void setProperty(PropertySetable p)
	{
		Color bgColor=((JRObjectResult)p).getTemplate().getBackground(((JRObjectResult)p));
		if (bgColor!=null)
			setBackground(bgColor);
		else
			setBackground(Color.white);
		setEraser(bgColor!=null);
		yOffset=Unit.convertUnitToPixel(((DSContainer) p).getStartYPos(),((JRObjectResult)p).getResolution());
	}

	public void setProperty(PropertySetable p,Record attr)
	{

	}

	private boolean isAutoFit(JRObjectResult rb)
	{
		// A missing AutoFit property counts as false.
		Propertiable ap = rb.getPropertyByName("AutoFit");
		if (ap != null)
		{
			return ((Boolean) ap.getObject()).booleanValue();
		}
		return false;
	}
	
	/**
	 * Shared by all instances and taken once, when the class loads; it converts font sizes to
	 * pixels.
	 */
	private static int resolution = Unit.getResolution();
	
	private int toPixels(int u)
	{
		return PDFUnit.convertUnitToPixel(u, resolution);
	}
	
	//--------------------------------------------------------------
	private int measureFieldWidth(DSDBField rf)
	{		
		Font font =
			FontSets.getFont(
				(String) rf.getPropertyByName("FontFace").getObject(),
				(((Boolean) rf.getPropertyByName("Bold").getObject())
					.booleanValue()
						? Font.BOLD
						: 0)
					| (((Boolean) rf.getPropertyByName("Italic").getObject())
						.booleanValue()
						? Font.ITALIC
						: 0),
				toPixels(((Integer) rf.getPropertyByName("FontSize").getObject())
					.intValue()));
		String text = rf.toString().trim();		
		int w2=rf.getWidth();
		int w1=rf.getWidth();
		// The result is the larger of the stored width and the measured text width, both in units.
		// For example, a stored width of 100 and a text width of 140 give 140.
		w2=Unit.convertPixelToUnit((int) TextBreaker.stringWidth(text, font, font.getSize(),Painter.isPrecise()));
		if (w1<w2)
			return w2;
		else
			return w1;
	}
	
	public void createChildren(DSContainer dsc)
	{
		removeAll();

		Vector vct = dsc.getChildren();
		JRObjectResult result;
		JRObjectRender easyObject;
		final int count = vct.size();
		for (int i = 0; i < count; i++)
		{
			result = (JRObjectResult) vct.elementAt(i);
			easyObject = null;
			try
			{
				// An exception while building one child is logged; that child is left out, and its
				// siblings are still built.
				easyObject = createComponent(result);
			}
			catch (Exception e)
			{
				if (logger.isErrorEnabled())
				{
					logger.error("", e);
				}
			}
			if (easyObject != null)
			{
				add((Component) easyObject);
			}
		}
	}
	
	protected JRObjectRender createComponent(JRObjectResult result)
	{
		boolean clip = true;
		// For a reference, the referenced data is rendered instead, and clipping is turned off so
		// that its height is not limited.
		if (result instanceof DSReference)
		{
			clip = false;
			result = ((DSReference) result).getRefData();
		}
		JRObjectRender easyObject = JReportViewer.createRender(result);
		if( easyObject != null )
		{
			if (result instanceof DSDBField)
			{ 
				if ( isAutoFit(result))
				{
				DSDBField rf = (DSDBField) result;
				int w2 = measureFieldWidth(rf);					
					// The width is written to the result before setProperty, so the renderer sees
					// the widened width.
					rf.setWidth(w2);				
				}
			}
			easyObject.setProperty(result);
				
			Rectangle bounds=((JRVisiableResult)result).getBounds();
			
			int startY = -1, yPos = 0;

			// A child with a nonzero start Y gets a new y instead of being shifted by yOffset.
			// Only a section inside an embedded sub-report (type 33) gets startY equal to the
			// header height and yPos equal to its y minus the sub-report's start Y; otherwise y
			// becomes 0. For example, a header of 20 and a section y of 150 with a start of 100
			// give max(20, 50) = 50.
			if (((JRVisiableResult) result).getStartYPos() != 0)
			{
				if (result instanceof DSSection)
				{
					JRObjectResult parent = (JRObjectResult) ((DSSection)result).getParent();
					if (parent.getObjectType() == 33)
					{
						if (((DSSubReport)parent).getTemplate().getEmbedded(parent))
						{
							startY = Math.max(0, ((DSSubReport) parent).getPPHeaderH());//<====自定义报表的子报表头高度				
							yPos = Math.max(0, ((DSSection) result).getY() - ((DSSubReport) parent).getStartYPos());
						}
					}
				}
				yPos = Math.max(startY, yPos);
				if (yPos > 0)
				{
					bounds.y = Unit.convertUnitToPixel(yPos, result.getResolution());					
				}
				else
				{
					bounds.y=0;
				}
			}
			else
			{
				bounds.y=bounds.y-yOffset;
			}
			
			// When yPos is set, the height is limited to the container height; otherwise it is
			// limited to the space left below y. For example, a container of 300 with a child at y
			// 250 and height 100 gives a height of 50.
			if(clip == true && yPos > 0)
			{
				bounds.height = Math.min(getBounds().height, bounds.height);
			}
			else if(clip == true)
			{
				bounds.height = Math.min(getBounds().height - bounds.y, bounds.height);
			}
			// A chart's bounds are set after createChildren, whose relocate resets them from the
			// chart engine, so the bounds from this container win.
			if( !(easyObject instanceof JReportChartPlatform) )
			{
				((Component) easyObject).setBounds(bounds);
			}
		   if (result instanceof DSContainer)
			{
				((JReportContainerable) easyObject).createChildren((DSContainer) result);
			}
			if( (easyObject instanceof JReportChartPlatform) )
			{
				((Component) easyObject).setBounds(bounds);
			}
		}	
		else
		{
			// No renderer was found, so the result is logged at debug level and null is returned;
			// createChildren then skips it.
			if( logger.isDebugEnabled() )
			{
				logger.debug("Trace info\nError ds object : "+result);				
			}	
		}
		return easyObject;
	}

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(JReportContainer.class.getName());
}
