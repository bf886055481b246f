/*
 * Wraps a ChartLegend as a report component and registers the legend with the platform's chart
 * platform when constructed. setProperty sizes wrapper and legend from the report result's
 * template. paint draws the legend, optionally antialiased, and then any child components. locate
 * lets the legend lay itself out and then pulls its bounds into the wrapper, passing the change
 * down to child wrappers.
 */
package jet.thinviewer;

import chart.ChartComponent;
import chart.ChartComponentWrapper;
import chart.ChartLegend;
import chart.template.ChartLegendProperties;

import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

public class JReportChartLegend extends TContainer implements ChartComponentWrapper,JRObjectRender{
	PropertySetable property=null;
	JReportChartPlatform platform;
	ChartLegend chartLegend;
	public void updateProperties(int index, Component c){
		
	}
	public void setProperty(PropertySetable result){
		this.property=result;
		JRObjectResult jrresult = (JRObjectResult)result;
		int resolution=jrresult.getResolution();
		// Template coordinates become pixels at the result's resolution, and the legend is given
		// the same rectangle.
		this.setBounds(Unit.convertUnitToPixel(jrresult.getTemplate().getX(jrresult),resolution),
				Unit.convertUnitToPixel(jrresult.getTemplate().getY(jrresult),resolution),
				Unit.convertUnitToPixel(jrresult.getTemplate().getWidth(jrresult),resolution),
				Unit.convertUnitToPixel(jrresult.getTemplate().getHeight(jrresult),resolution));
		chartLegend.setBounds(this.getBounds());
	}
	public void setProperty(PropertySetable result,Record record){
		
	}

	public void setSelected(boolean selected){
		
	}

	public ChartComponent getChartComponent(){
		return chartLegend;
	}


	public JReportChartLegend(JReportChartPlatform platform) {
		super();
		this.platform = platform;
		chartLegend=new ChartLegend(platform.chartPlatform);
		// The new legend is set as the chart platform's legend.
		platform.chartPlatform.setChartLegend(chartLegend);
	}

	public void paint(Graphics g) {
		Object obj=null;
		Graphics2D g2 = (Graphics2D)g;
		if(platform.chartPlatform.getProperties().isAntiAliasing()){
			obj=g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			
		}
		chartLegend.paint(g2);
		
		if(obj!=null){
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, obj);
		}
		// Child components are painted after the old antialiasing hint is restored, so they draw
		// with the caller's original setting.
		super.paint(g);
	}

	public void setChartProperties(ChartLegendProperties props) {
		chartLegend.setProperties(props);
	}

	public void locate() {
		chartLegend.locate();
		boundsChanged();
		
	}

	public void boundsChanged() {	
		this.setBounds(chartLegend.getBounds());
		Component comp;
		// Each child that is itself a ChartComponentWrapper re-reads its own chart bounds; other
		// children are left as they are.
		for(int i=0;i<this.getComponentCount();i++){
			comp = getComponent(i);
			if(comp instanceof ChartComponentWrapper){
				 ((ChartComponentWrapper)comp).boundsChanged();
			}
			
		}
	}
	public void deselectAll() {
		
	}

}
