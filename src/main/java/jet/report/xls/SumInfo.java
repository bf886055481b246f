/*
 * Pairs a JRObjectResult with a FormulaInfo, both set by the constructor.
 */
package jet.report.xls;

import jet.datastream.JRObjectResult;

class SumInfo{
  JRObjectResult result;
  FormulaInfo formula;
  SumInfo(JRObjectResult res, FormulaInfo form){
    result = res;
    formula = form;
  }
}
