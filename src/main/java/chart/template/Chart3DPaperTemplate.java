/*
 * Adds no members of its own and inherits getChildrenTemplate through
 * ChartCoordinatePaperTemplate.
 */
package chart.template;

public interface Chart3DPaperTemplate extends ChartCoordinatePaperTemplate
{

}
