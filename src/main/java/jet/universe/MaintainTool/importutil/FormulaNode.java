/*
 * Wraps a JetUFormula for renaming during import and checks new names against sUnv and tUnv. A
 * rename is passed on to formulas, summaries, queries and where portions through the inherited
 * update calls. The static invalidFormulas vector, set by initClass, fixes the initial bValid and
 * loses the formula when replace, skip or setText settles it. Each of these records the
 * upper-cased oldName in the same replacedFlds, skipedFlds or renamedFlds maps that the field
 * nodes fill.
 */
package jet.universe.MaintainTool.importutil;

import java.util.Hashtable;
import java.util.Vector;

import jet.universe.JetUDBTreeNode;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

class FormulaNode extends ObjNode
{
	public static Vector invalidFormulas = null;

	JetUDBTreeNode getTarget()
	{
		return	tUnv.getDatabase().getResourceByName(getText());
	}

		public FormulaNode(JetUFormula fml)
	{
		super(fml, UnvImpResource.getImage("Formula"));
		this.bValid = (invalidFormulas == null || !invalidFormulas.contains(obj));
	}

	public boolean isTextValid(String newText)
	{
		if (!newText.equals(((JetUFormula)obj).getResourceName())
		 && sUnv.getDatabase().getResourceByName(newText) != null)
		{
			return	false;		// 在srcUniv中命名冲突
		}
		// 如果对应对象在tarUniv中，还有可能同名的资源存在，所以还要排除重名的情况
		JetUResourceEntity entity = tUnv.getDatabase().getResourceByName(newText);
		if (entity == null)
		{			// 在tarUniv中也不冲突，可以放心使用
			return	true;
		}
		if (entity instanceof JetUFormula)
		{
			// A JetUSummary of that name is refused outright, even though it passes the
			// JetUFormula test; only a plain formula can be equivalent.
			if(entity instanceof JetUSummary)
			{
				return false;
			}
			return	equalsTo((JetUFormula)entity);
		}
		return	false;	// 其他类型名字，肯定无效
	}

	public void replace()
	{
		String oldText = getText();
		super.replace();		// 调用父类的成员函数

		invalidFormulas.removeElement(obj);		// 清除验证标志
		if (replacedFlds == null)
		{
			replacedFlds = new Hashtable(1);
		}
		replacedFlds.put(oldName.toUpperCase(), oldText);
	}

	public boolean equalsTo(JetUFormula fml)
	{
		return	UnvImpUtil.equal((JetUFormula)obj, fml);
	}

	public void skip()
	{
		String oldText = getText();
		super.skip();			// 调用父类的成员函数

		invalidFormulas.removeElement(obj);		// 清除验证标志
		if (skipedFlds == null)
		{
			skipedFlds = new Hashtable(1);
		}
		skipedFlds.put(oldName.toUpperCase(), oldText);
	}

	public static void initClass(Vector inFormulas)
	{
		invalidFormulas = inFormulas;
	}

	public void setText(String newText)
	{
		// The old text is taken before super.setText so that the update calls below receive the
		// name this formula was referenced by before the rename.
		String oldText = getText();
		super.setText(newText);
		invalidFormulas.removeElement(obj);		// 清除验证标志

		// 更新与该字段有关的对象的定义（Formula,Summary,Query,WherePro）
		updateFormulas(oldText);				// 更新使用该域的公式(field)对象定义
		updateSummaries(oldText);			// 更新使用该域的Summary对象定义
		updateFldInQueries(oldText);			// 更新使用该域的Query对象定义
		updateFldInWherePortions(oldText);	// 更新使用该域的记录选择条件

		if (renamedFlds == null)
		{
			renamedFlds = new Hashtable(1);
		}
		renamedFlds.put(oldName.toUpperCase(), newText);
	}
}
