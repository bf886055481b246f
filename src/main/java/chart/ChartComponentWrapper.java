/*
 * Interface exposing a wrapped ChartComponent together with selection, deselection, layout,
 * bounds-change and property-update calls.
 */
package chart;

import java.awt.Component;

/**
 * 图表组件包装类
 */
public interface ChartComponentWrapper {
	public void updateProperties(int propertyType, Component source);
	
	public void setSelected(boolean selected);
	
	public ChartComponent getChartComponent();
	
	public void locate();

	public void boundsChanged();

	public void deselectAll();
}
