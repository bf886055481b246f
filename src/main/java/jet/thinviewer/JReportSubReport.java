/*
 * Lays out and paints a subreport's children. createChildren walks the data container's results,
 * builds renderers for sections and tables, and places attached shapes from the positions of the
 * sections they attach to. The children vector records results by position so that attach indices
 * can find those sections. paint draws in layers: section and table backgrounds, the table, shape
 * interiors, the sections, and last the shape outlines, so outlines stay above section content.
 */
package jet.thinviewer;

import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.TransparentPeer;
import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.DSContainer;
import jet.datastream.DSGroup;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;

public class JReportSubReport extends JReportContainer {

	/**
	 * Holds both renderers and raw results; only entries that cast to JReportContainer serve as
	 * attachment targets.
	 */
	Vector children = new Vector();
	int resolution;
	/**
	 * Width of the last table created, or -1 if there is none; each section gets it so its bottom
	 * line stops at the table's width.
	 */
	int tableWidth = -1;

	public void paint(Graphics g)
	{
		Rectangle clip = g.getClipBounds();
		if( hasEraser() )
		{
			Dimension size = getSize();
			g.setColor(getBackground());
			g.fillRect(0,0,size.width-1,size.height-1);
		}		
		Vector shape = new Vector();		
		Vector sectionVec = new Vector();  
		int count = getComponentCount();
		Component table = null;
		// Runs from the last component down, sorting visible components that meet the clip into
		// sections, a table and other shapes. With a null clip nothing is collected, and only the
		// eraser fill is drawn.
		for(int i=count-1;i>=0;i--)
		{
			Component comp = getComponent(i);
			Rectangle bounds = comp.getBounds();
			if( comp.isVisible() && clip!=null && clip.intersects(bounds) )
			{
				if( comp instanceof JReportSection )
				{
					sectionVec.addElement(comp);
					if( ((TransparentPeer)comp).hasEraser() )
					{
						Rectangle rect = clip.intersection(bounds);		
						g.setColor(comp.getBackground());
			    		g.fillRect(rect.x,rect.y,rect.width,rect.height);                                                          
					}
					JReportSection section = (JReportSection)comp;
					section.setWidth(tableWidth);
				}
				else if( comp instanceof JReportTable )
				{
					// If several tables meet the clip, the one with the lowest index is the one
					// kept.
					table = comp;
					if( ((TransparentPeer)comp).hasEraser() )
					{
						Rectangle rect = clip.intersection(bounds);		
						g.setColor(comp.getBackground());
			    		g.fillRect(rect.x,rect.y,rect.width,rect.height);                                                          
					}	
				}
				else
				{				
					shape.addElement(comp);
				}
			}	
		}
		if( table!=null )
		{
			Rectangle rect = table.getBounds();
			Graphics gc = g.create(rect.x,rect.y,rect.width,rect.height);
			try
			{
				table.paint(gc);
			}
			finally
			{
				gc.dispose();
			}
		}		
		int sNum = shape.size();
		int aSize = sectionVec.size();
		
		// shape interiors first, then the sections, then the shape outlines on top
		for(int i=0;i<sNum+aSize;i++)
		{
			Component comp;
			if( i<sNum )
			{
				comp = (Component) shape.elementAt(i);
				// Shapes without an eraser have no interior fill and are skipped here; they still
				// get their outline in the next loop.
				if( !((TComponent)comp).hasEraser() )
				{
					continue;
				}
			}
			else
			{
				comp = (Component) sectionVec.elementAt(i-sNum);
			}
			Rectangle rect = comp.getBounds();
			// Each child paints through its own Graphics, translated and clipped to its bounds,
			// and disposed in finally even if painting throws.
			Graphics gc = g.create(rect.x,rect.y,rect.width,rect.height);
			try
			{
				if( i<sNum )
				{
					((FigurePeer)comp).paintInterior(gc);
				}
				else
				{
					comp.paint(gc);
				}
			}
			finally
			{
				gc.dispose();
			}			
		}
		
		for(int i=0;i<sNum;i++)
		{
			TComponent comp = (TComponent) shape.elementAt(i);
			{
				Rectangle rect = comp.getBounds();
				Graphics gc = g.create(rect.x,rect.y,rect.width,rect.height);
				try
				{
					((FigurePeer)comp).paintShape(gc);
				}
				finally
				{
					gc.dispose();
				}
			}				
		}		
	}
	
	public void createChildren(DSContainer container)
	{
		// Clears both children and components, so calling this again rebuilds the layout from
		// scratch.
		resolution = container.getResolution();
		children.removeAllElements();
		removeAll();
		Vector vec = container.getChildren();
		int vSize = vec.size();
		for(int i=0;i<vSize;i++)
		{
			JRObjectResult ref = (JRObjectResult) vec.elementAt(i);
			JRObjectRender render = null;
			int type = ref.getObjectType();
			if( (type&0x200)==512 )
			{
				// Invisible results still take a slot in children, so the positions of later
				// entries stay fixed; such a slot is not a container, and the attach search passes
				// over it.
				if (!ref.getTemplate().getInvisible(ref))
				{
					render = createComponent(ref);
					children.addElement(render);
				}	
				else
				{
					children.addElement(ref);
				}
				
			}
			else if( ref instanceof DSGroup )
			{
				children.addElement(ref);
			}
			else
			{
				boolean found = false;
				// shapes positioned by their attachment to sections
				if( type==18 || type==23 
					|| type==22 || type==19 
					|| type==20 )
				{
					DSShape pic = (DSShape) ref;
					DSTemplatible tem = pic.getTemplate();
                    try {
                        if (ref.getTemplate().getInvisible(ref)) {
                            found = true;
                        }
                    } catch (Exception e) {
                    }
					if( !found )
					{
						// The default vertical span is the subreport's current height, less
						// getPPHeaderH and getPPFooterH for a DSSubReport, so the size must be set
						// before this call.
						int top = 0;
						int bottom = getSize().height-1;
						if( container instanceof DSSubReport )
						{
							DSSubReport subReport = (DSSubReport) container;
							top = Unit.convertUnitToPixel(subReport.getPPHeaderH(), resolution);
							bottom -= Unit.convertUnitToPixel(subReport.getPPFooterH(), resolution);
						}
						int left = 0;
						int right = 0;
						
						int topAttach = pic.getTopAttachIndex();
						int bottomAttach = pic.getBottomAttachIndex();
						boolean notfound = false;
						
						// If the entry at the top attach index is missing or is not a container,
						// the search moves forward through children to the next one that is. The
						// shape's top is then the attach Y in pixels plus the section's Y minus
						// its yOffset.
						if( topAttach!=-1 )
						{
							JReportContainer section = null;
							try
							{
								section = (JReportContainer) children.elementAt(topAttach);
							}
							catch(Exception je)
							{
								notfound = true;
							}
							for(int k=topAttach+1;notfound && k<children.size();k++)
							{
								try
								{
									section = (JReportContainer) children.elementAt(k);
									notfound = false;
								}
								catch(Exception je)
								{
									notfound = true;
								}
							}
							if( !notfound)
							{
								left = section.getLocation().x;
								top = Unit.convertUnitToPixel(tem.getTopAttachPosY(pic),resolution)+section.getLocation().y-section.yOffset;
							}								
						}
						
						// The bottom search moves backward instead and stops before index 0.
						if( bottomAttach!=-1 )
						{						
							JReportContainer section = null;
							try
							{
								section = (JReportContainer) children.elementAt(bottomAttach);
							}
							catch(Exception je)
							{
								notfound = true;
							}
							for(int k=bottomAttach-1;notfound && k>0;k--)
							{
								try
								{
									section = (JReportContainer) children.elementAt(k);
									notfound = false;
								}
								catch(Exception je)
								{
									notfound = true;
								}
							}							
							if( !notfound )
							{
								right = section.getLocation().x;
								int yBottom = tem.getBottomAttachPosY(pic);
								int xTop = tem.getTopAttachPosX(pic);
								int xBottom = tem.getBottomAttachPosX(pic);
								// A shape ending within 0.015 inch of its section's bottom, with
								// left equal to right and xTop equal to xBottom, is stretched 2
								// pixels further down. Example: a 1.000 inch section and yBottom
								// at 0.990 inch differ by 0.010, so bottom gets 2 added.
								if( (Unit.convertUnitToInch(((JReportSection)section).getSectionHeight())-Unit.convertUnitToInch(yBottom)<=0.015)
								 && (left==right) && (xTop==xBottom) )
								{
									bottom = Unit.convertUnitToPixel(yBottom,resolution)+section.getLocation().y- section.yOffset+2;
								}
								else
								{
									bottom = Unit.convertUnitToPixel(yBottom,resolution)+section.getLocation().y- section.yOffset;
								}
							}								
						}						
						// The renderer is built only if notfound is still false after the searches
						// that ran.
						if( !notfound )
						{
							render = JReportViewer.createRender(ref);
							render.setProperty(pic);
							int x1 = Unit.convertUnitToPixel(tem.getTopAttachPosX(pic),resolution);
							int x2 = Unit.convertUnitToPixel(tem.getBottomAttachPosX(pic),resolution);
							// Lines take the two end points directly; other shapes get inclusive
							// bounds, so x1 10 and x2 50 with left and right 0 give x 10 and width
							// 41.
							if( render instanceof JReportLine )
							{
								((JReportLine)render).setCoordinates(left+x1,top,right+x2,bottom);
							}
							else
							{
								((Component)render).setBounds(left+x1,top,right+x2-(left+x1)+1,bottom-top+1);
							}
						}
					}
				}
				else if( type==16385 )
				{
					DSTable table = (DSTable) ref;
					render = JReportViewer.createRender(ref);
					render.setProperty(table);
					// The table keeps its own result bounds and builds its own children; its width
					// is remembered for the sections' bottom lines.
					Rectangle bounds = table.getBounds();
					((JReportTable)render).setBounds(bounds);
					tableWidth = bounds.width;
					((JReportTable)render).createChildren(table);
				}				
			}
			if( render!=null )
			{
				add((Component)render);
			}
		}
	}
}
