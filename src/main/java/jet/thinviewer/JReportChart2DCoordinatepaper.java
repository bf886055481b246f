/*
 * Wraps a 2D chart coordinate paper as a report component. The constructor creates a Chart2DPaper
 * on the platform's chart platform and registers it there. setProperty places both wrapper and
 * paper from the result's template, and paint lets the paper draw, with optional antialiasing.
 * Mouse moves and releases go to the paper. A double-click turns the paper's drill-down group or
 * x-dimension value into a request to the nearest ChartDrillDownImplementor ancestor.
 */
package jet.thinviewer;

import chart.ChartComponent;
import chart.ChartComponentWrapper;
import chart.chart2d.Chart2DPaper;
import chart.template.Chart2DPaperProperties;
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

public class JReportChart2DCoordinatepaper extends TContainer implements ChartComponentWrapper,JRObjectRender,MouseListener,MouseMotionListener{
	/**
	 * Report result stored by setProperty; mouseClicked reads its section, so setProperty has to
	 * run before a double-click drill-down.
	 */
	PropertySetable property=null;
	JReportChartPlatform platform;
	Chart2DPaper paper;
	public void updateProperties(int index, Component c){
		
	}
	/**
	 * The cast means any PropertySetable other than a JRObjectResult throws ClassCastException.
	 * Template position and size are converted from report units to pixels at the result's
	 * resolution and then copied to the paper, so both share one rectangle.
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
		// Only double-clicks act. The drill-down check and the x-dimension check are independent,
		// so one double-click can send two drill-down requests.
		if (e.getClickCount() == 2){
			int[] dxy=paper.getDrilldown();
			String xHyperString = paper.getXDim();
			if (dxy != null) {
				String[] dd=paper.getDrilldownGroup();
				Container parent = getParent();
				// Climbs the container chain to the first ChartDrillDownImplementor; with no such
				// ancestor the request is dropped.
				for(; parent != null && ! (parent instanceof ChartDrillDownImplementor); parent=parent.getParent());
				if (parent != null) {
					// Reads two group entries, outer then inner. A configured hyperlink template
					// wins; with none, the raw group values are passed instead.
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
				return ;
				}
			}
	}

	public void mousePressed(MouseEvent e) {
		
	}

	public void mouseDragged(MouseEvent e) {
		
	}

	public ChartComponent getChartComponent(){
		return paper;
	}

	public void mouseReleased(MouseEvent e) {
		paper.mouseReleased(e);

	}

	public void mouseMoved(MouseEvent e) {
		paper.mouseMoved(e);
		// Crosshair only when the paper reports an x-dimension value and the x hyperlink template
		// is non-blank after trimming; every other move restores the default cursor.
		if(paper.getXDim()!= null && platform.xHyperLink != null &&!platform.xHyperLink.trim().equalsIgnoreCase(""))
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));

		}
		else 
		{
			setCursor(Cursor.getDefaultCursor());
		}
		
	}

	public JReportChart2DCoordinatepaper(JReportChartPlatform platform) {
		super();
		this.platform = platform;
		paper=new Chart2DPaper(platform.chartPlatform);
		platform.chartPlatform.setChartCoordinatePaper(paper);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public void paint(Graphics g) {
		// Stays null when antialiasing is off, so the old hint is restored only when it was
		// changed.
		Object previousHint=null;
		Graphics2D g2 = (Graphics2D)g;
		if(platform.chartPlatform.getProperties().isAntiAliasing()){
			previousHint=g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			
		}
		paper.paint(g2);
		
		if(previousHint!=null){
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, previousHint);
		}
	}

	public void setChartProperties(Chart2DPaperProperties props) {
		paper.setProperties(props);
		paper.init();
	}

	public void locate() {
		paper.locate();
		// The paper lays itself out first, then the wrapper adopts the paper's resulting bounds.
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
	 
    public String getHyperLink(String outerValue , String innerValue){
		// A null or empty template yields null, which mouseClicked takes as the cue to drill down
		// with the raw group values.
		String hyperLink =platform.hyperLink;
		if(hyperLink != null && !hyperLink.equals(""))
		{
			return parseHyperLink(hyperLink, outerValue , innerValue);	    		
		}
		else return null;
		
    }
    public String getXHyperLink(String xvalue){
		String hyperLink =platform.xHyperLink;
		if(hyperLink != null )
		{
			return parseXHyperLink(hyperLink,xvalue);	    		
		}
		return hyperLink;
		
    }
}
