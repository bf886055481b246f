/*
 * Wraps a ChartLabel as a report component. The label is built on the platform's chart platform.
 * setProperty places wrapper and label from the report result's template. paint draws the label,
 * switching antialiasing on when the platform's properties ask for it and restoring the previous
 * hint afterwards.
 */
package jet.thinviewer;

import chart.ChartComponent;
import chart.ChartComponentWrapper;
import chart.ChartLabel;
import chart.template.ChartLabelProperties;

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

public class JReportChartLabel extends TContainer implements ChartComponentWrapper,JRObjectRender{
	PropertySetable property=null;
	/**
	 * Holds the platform passed to the constructor, typed as TContainer; paint resolves the
	 * JReportChartPlatform from it.
	 */
	TContainer container;
	ChartLabel label;
	public void updateProperties(int index, Component c){
		
	}
	public void setProperty(PropertySetable result){
		this.property=result;
		JRObjectResult jrresult = (JRObjectResult)result;
		int resolution=jrresult.getResolution();
		// Unit-to-pixel conversion uses the result's resolution; the label then gets the wrapper's
		// bounds.
		this.setBounds(Unit.convertUnitToPixel(jrresult.getTemplate().getX(jrresult),resolution),
				Unit.convertUnitToPixel(jrresult.getTemplate().getY(jrresult),resolution),
				Unit.convertUnitToPixel(jrresult.getTemplate().getWidth(jrresult),resolution),
				Unit.convertUnitToPixel(jrresult.getTemplate().getHeight(jrresult),resolution));
		label.setBounds(this.getBounds());
	}
	public void setProperty(PropertySetable result,Record record){
		
	}

	public void setSelected(boolean selected){
		
		
		
	}

	public ChartComponent getChartComponent(){
		return label;
	}

	public JReportChartLabel(JReportChartPlatform platform) {
		super();
		this.container = platform;
		label=new ChartLabel(platform.chartPlatform);
	}

	public void paint(Graphics g) {
		Object obj=null;
		Graphics2D g2 = (Graphics2D)g;
		JReportChartPlatform cp;
		// Uses the container when it is the platform itself, otherwise its parent; a parent of any
		// other type throws ClassCastException.
		if(container instanceof JReportChartPlatform){
			cp = (JReportChartPlatform)container;
		}
		else {
			cp = (JReportChartPlatform)container.getParent();
		}
		if(cp.chartPlatform.getProperties().isAntiAliasing()){
			obj = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		label.paint(g2);
		if(obj!=null){
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, obj);
		}
	}

	public void setChartProperties(ChartLabelProperties props) {
		label.setProperties(props);
		label.init();
	}

	/**
	 * Empty, so the label keeps whatever bounds setProperty or boundsChanged gave it.
	 */
	public void locate() {
		
	}

	public void boundsChanged() {	
		this.setBounds(label.getBounds());
	}
	public void deselectAll() {
		
	}

}
