/*
 * Adds no members to ChartComponentTemplate, and Chart3DPaperTemplate extends it.
 */
package chart.template;

public interface ChartCoordinatePaperTemplate extends ChartComponentTemplate
{

}
