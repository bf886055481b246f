package chart.template;

/**
 * ChartLabelTemplate - Label template interface.
 * 
 */

public interface ChartLabelTemplate extends ChartComponentTemplate
{
}
