/*
 * Callback through which a parameter page reports a newly chosen parameter value.
 */
package jet.builder.designerForm;

import jet.formula.ParamDesc;



public interface ParamTabChangeListener
{
	
  void ParamChange(ParamDesc param,Object value);
}
