/*
 * A formula used as a where condition under a hierarchical data source or query. Both constructors
 * lock its Expression, formulainfo and Name properties against editing. Its database is resolved
 * from the parent, and its report formula is built lazily from that database.
 */
package jet.universe;

import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.formula.JetRptFormula;

/**
 * <b>概要説明：</b><BR>
 * JetUFormula的where formula
 * 
 * <b>機能説明：</b><BR>
 * JetUFormula的where formula子类，应该不能作为query reference
 * 
 * <b>使用例：</b><BR>
 * 
 * 
 * <b>备考：</b><BR>
 * 要求创建时不让用户修改
 * 
 * 
 */
public class JetUWhereFormula extends JetUFormula
{
	/**
	 * Any other parent type yields null, which createRptFormula then passes to setDataSource.
	 */
	public JetUDatabase getDatabase()
	{
		JetContainable p = getParent();
		if (p instanceof JetUHierDataSource)
		{
			return ((JetUHierDataSource) p).getDatabase();
		}
		else if (p instanceof JetUQuery)
		{
			return ((JetUQuery) p).getDatabase();
		}
		return null;
	}

	public JetUWhereFormula()
	{
		setPropStatus();
	}

	public JetUWhereFormula(String rn, String desc, String exp)
	{
		super(rn, desc, exp);
		setPropStatus();
	}

	public String getInstancePrefix()
	{
		return "WhereFormula";
	}

	/**
	 * RptFmlの取得(作成)
	 * 
	 * @return RptFml
	 */
	public JetRptFormula createRptFormula()
	{
		// Built once and reused, so later expression changes do not reach an existing report
		// formula.
		if (rptFormula == null)
		{
			rptFormula = new JetRptFormula();
			rptFormula.setDataSource(this.getDatabase());
			rptFormula.setName(this.getResourceName());
			rptFormula.setExpression(getExpression());
		}
		return rptFormula;
	}

	/**
	 * 各プロパティの設定を変更します。
	 */
	public void setPropStatus()
	{
		JetProperty prop = null;
		// WhereFormulaは編集不可
		String[] propStrings = new String[] { "Expression", "formulainfo", "Name" };
		String t = null;
		for (int i = 0; i < propStrings.length; i++)
		{
			t = propStrings[i];
			prop = nameToProperty(t);
			if (prop != null)
			{
				prop.setEditFlag(JetProperty.EDIT_FORBIDDEN);
			}
		}
	}

	public JetUWhereFormula cloneEntity()
	{
		// The clone shares this formula's report formula object before HandleRptFormula and
		// createProperties run on it.
		JetUWhereFormula tmp = new JetUWhereFormula(this.getResourceName(), this.getDesc(), this.getExpression());
		tmp.rptFormula = this.getRptFormula();
		tmp.HandleRptFormula();
		tmp.createProperties();
		return tmp;
	}
}
