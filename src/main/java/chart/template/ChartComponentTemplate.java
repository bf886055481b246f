/*
 * Declares one method that returns a template's child templates as an untyped list.
 */
package chart.template;

import java.util.List;

public interface ChartComponentTemplate
{
   public List getChildrenTemplate();
}
