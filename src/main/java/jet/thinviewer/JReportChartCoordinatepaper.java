/*
 * Wraps a 3D chart coordinate paper (Chart3DPaper) as a report component, registered with the
 * platform's chart platform on construction. setProperty sizes wrapper and paper from the report
 * result's template, and paint lets the paper draw, optionally antialiased. Presses, drags, moves
 * and releases go to the paper. A double-click can raise up to three drill-down requests to the
 * nearest ChartDrillDownImplementor ancestor: one from the drill-down group, one from the
 * x-dimension value and one from the z-dimension value, each filled into its own hyperlink
 * template from the platform.
 */
package jet.thinviewer;

import chart.ChartComponent;
import chart.ChartComponentWrapper;
import chart.chart3d.Chart3DPaper;
import chart.template.Chart3DPaperProperties;
import chart.util.ChartHtmlMapExport;

import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

public class JReportChartCoordinatepaper extends TContainer implements ChartComponentWrapper,JRObjectRender,MouseListener,MouseMotionListener{
	/**
	 * Set by setProperty and read for its section on every drill-down, so it must be in place
	 * before the user double-clicks.
	 */
	PropertySetable property=null;
	JReportChartPlatform platform;
	Chart3DPaper paper;
	public void updateProperties(int index, Component c){
		
	}
	/**
	 * Template coordinates are converted from report units to pixels at the result's resolution;
	 * the paper then receives the same bounds as the wrapper.
	 */
	public void setProperty(PropertySetable result){
		this.property=result;
		JRObjectResult jrresult = (JRObjectResult)result;
		int resolution=jrresult.getResolution();
		this.setBounds(Unit.convertUnitToPixel(jrresult.getTemplate().getX(jrresult),resolution),
				Unit.convertUnitToPixel(jrresult.getTemplate().getY(jrresult),resolution),
				Unit.convertUnitToPixel(jrresult.getTemplate().getWidth(jrresult),resolution),
				Unit.convertUnitToPixel(jrresult.getTemplate().getHeight(jrresult),resolution));
		paper.setBounds(this.getBounds());
	}
	public void setProperty(PropertySetable result,Record record){
		
	}

	public void setSelected(boolean selected){
	}
	public void mouseClicked(MouseEvent e) {
		// The three checks below run one after another, with none skipping the rest: a
		// double-click that yields a group, an x value and a z value sends three requests.
		if (e.getClickCount() == 2){
			int[] dxy=paper.getDrilldown();
			String xHyperString = paper.getXDim();
			String zHyperString = paper.getZDim();
			if (dxy != null) {
				String[] dd=paper.getDrilldownGroup();
				Container parent = getParent();
				// Climbs parents until a ChartDrillDownImplementor is found; if none exists the
				// group drill-down is skipped.
				for(; parent != null && ! (parent instanceof ChartDrillDownImplementor); parent=parent.getParent());
				if (parent != null) {
					// Uses the first two group entries as outer and inner values; with no
					// hyperlink template the raw values go to drilldownInChart instead.
					String hyperLink = getHyperLink(dd[0],dd[1]);
					if (hyperLink != null)
						((ChartDrillDownImplementor)parent).drilldownInChart(hyperLink,((JRObjectResult)property).getSection());
					else
						((ChartDrillDownImplementor)parent).drilldownInChart(dd[0],dd[1],((JRObjectResult)property).getSection());						}
				}
				if (xHyperString != null) {
					Container parent = getParent();
					for(; parent != null && ! (parent instanceof ChartDrillDownImplementor); parent=parent.getParent());
					if (parent != null) {
						String hyperLink = getXHyperLink(xHyperString);
						((ChartDrillDownImplementor)parent).drilldownInChart(hyperLink,((JRObjectResult)property).getSection());	
					}
				}
				if (zHyperString != null) {
					Container parent = getParent();
					for(; parent != null && ! (parent instanceof ChartDrillDownImplementor); parent=parent.getParent());
					if (parent != null) {
						// The z value is substituted for "@ZDIM" in the platform's z hyperlink
						// template.
						String hyperLink = getZHyperLink(zHyperString);
						((ChartDrillDownImplementor)parent).drilldownInChart(hyperLink,((JRObjectResult)property).getSection());	
					}
				return ;
				}
			}
	}

	public void mousePressed(MouseEvent e) {
		// Pressing and dragging are forwarded so the paper can react to the gesture itself.
		paper.mousePressed(e);
	}

	public void mouseDragged(MouseEvent e) {
		paper.mouseDragged(e);
	}

	public ChartComponent getChartComponent(){
		return paper;
	}

	public void mouseReleased(MouseEvent e) {
		paper.mouseReleased(e);

	}

	public void mouseMoved(MouseEvent e) {
		paper.mouseMoved(e);
		// The z link is tested before the x link, but both give the same crosshair; the default
		// cursor is used only when neither dimension has a non-blank template.
		if((paper.getZDim()!= null &&platform.zHyperLink != null)&&!platform.zHyperLink.trim().equalsIgnoreCase(""))
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));

		}
		else if((paper.getXDim()!= null &&platform.xHyperLink != null)&&!platform.xHyperLink.trim().equalsIgnoreCase(""))
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));

		}
		else 
		{
			setCursor(Cursor.getDefaultCursor());
		}
		
	}

	public JReportChartCoordinatepaper(JReportChartPlatform platform) {
		super();
		this.platform = platform;
		paper=new Chart3DPaper(platform.chartPlatform);
		platform.chartPlatform.setChartCoordinatePaper(paper);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public void paint(Graphics g) {
		// Null unless antialiasing was switched on, which limits the restore below to the case
		// where the hint was changed.
		Object obj=null;
		Graphics2D g2 = (Graphics2D)g;
		if(platform.chartPlatform.getProperties().isAntiAliasing()){
			obj=g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			
		}
		paper.paint(g2);
		
		if(obj!=null){
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, obj);
		}
	}

	public void setChartProperties(Chart3DPaperProperties props) {
		paper.setProperties(props);
		paper.init();
		// Runs after init on every property change, so the mode always starts from 0 after new
		// properties.
		paper.setMode(0);
	}

	public void locate() {
		paper.locate();
		// Bounds flow from paper to wrapper here, the reverse of setProperty.
		boundsChanged();
		
	}

	public void boundsChanged() {	
		this.setBounds(paper.getBounds());
	}

	public void mouseEntered(MouseEvent e) {
		
	}

	public void mouseExited(MouseEvent e) {
		
	}

	public void deselectAll() {
		
	}

	public void setStatus(int status){
		
	}
	
	public static String parseXHyperLink(String hyperlink,String xValue){
		StringBuffer sb=new  StringBuffer(hyperlink);
    	int blank=-1;
    	int ret=-1;
    	ret=sb.toString().indexOf("@XDIM");
		if(ret!=-1){
			sb.replace(ret, ret+5, xValue);
		}
		return sb.toString();
	}

	 public static String parseHyperLink(String hyperLink, String outerValue , String innerValue){
	    return ChartHtmlMapExport.parseHyperLink(hyperLink,outerValue,innerValue);
	   }
    public String getXHyperLink(String xvalue){
		String hyperLink =platform.xHyperLink;
		if(hyperLink != null )
		{
			return parseXHyperLink(hyperLink,xvalue);	    		
		}
		return hyperLink;
		
    }
 public static String parseZHyperLink(String hyperlink,String zValue){
	StringBuffer sb=new  StringBuffer(hyperlink);
    	int blank=-1;
    	int ret=-1;
    	ret=sb.toString().indexOf("@ZDIM");
		if(ret!=-1){
			sb.replace(ret, ret+5, zValue);
		}
		return sb.toString();
	}
  public String getZHyperLink(String zvalue){
		String hyperLink =platform.zHyperLink;
		// Only a null template is rejected, so an empty template parses to an empty link.
		if(hyperLink != null )
		{
			return parseZHyperLink(hyperLink,zvalue);	    		
		}
		return hyperLink;
		
    }
  public String getHyperLink(String outerValue , String innerValue){
		String hyperLink =platform.hyperLink;
		// Null or empty template returns null, which mouseClicked uses to choose the raw-value
		// drill-down.
		if(hyperLink != null && !hyperLink.equals(""))
		{
			return parseHyperLink(hyperLink, outerValue , innerValue);	    		
		}
		else return null;
		
    }
}
