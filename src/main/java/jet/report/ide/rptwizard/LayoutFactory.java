package jet.report.ide.rptwizard;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptDataSource;
import jet.universe.JetUUniverse;

/**
 * This class is used for generating layout based on the given information.
 */
public class LayoutFactory
{
	/**
	 * Created once in the constructor and never replaced; every setter below forwards to it.
	 */
	private LayoutAnalyser layoutAnalyser;
	
	/**
	 * Returns the same analyser the setters write to, so their values are visible through it.
	 */
	public LayoutAnalyser getLayoutAnalyser()
	{
		return this.layoutAnalyser;
	}
	
	/**
	 * The constructor function.
	 * @param styleInterpreter : the style interpreter.
	 * @param styleInterpreterForHF : the style interpreter for header and footer.
	 * @param dataSource : the report data source.
	 * @param dsName : the dataset name for query report.
	 * @param dsModelName : the datasource name for query report.
	 * @param universe : the universe.
	 */
	public LayoutFactory(StyleInterpreter styleInterpreter,
                         StyleInterpreter styleInterpreterForHF,
                         JetRptDataSource dataSource,
                         String dsName,
                         String dsModelName,
                         JetUUniverse universe)
	{
		// All constructor arguments are passed straight to the analyser; the factory keeps none of
		// them itself.
		this.layoutAnalyser = new LayoutAnalyser(styleInterpreter,
				styleInterpreterForHF,
				dataSource,
				dsName, dsModelName,
				universe);
	}
	
	public void setSummarys(Vector summarys)
	{
		this.layoutAnalyser.setSummarys(summarys);
	}
	
	public void setSubReports(Hashtable subReports)
	{
		this.layoutAnalyser.setSubReports(subReports);
	}
	
	public void setIncludeFields(Vector includeFields)
	{
		this.layoutAnalyser.setIncludeFields(includeFields);
	}
	
	public void setCrossTabs(Hashtable crossTabs)
	{
		this.layoutAnalyser.setCrossTabs(crossTabs);
	}
	
	public void setChartsInfo(Vector chartInfos)
	{
		// Unlike the other setters, this assigns the analyser's chartInfos field directly instead
		// of calling a setter.
		this.layoutAnalyser.chartInfos = chartInfos;
	}
}
