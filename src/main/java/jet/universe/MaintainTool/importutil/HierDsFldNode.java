/*
 * Wraps either a JetUHDSField or a JetUWhereFormula as a child of a HierDsNode; both kinds are
 * held in obj and differ only by image. New names are checked against sUnv and tUnv. A same-named
 * field in tUnv is accepted only when its hierarchical data source matches the parent node's. The
 * static invalidFields vector, set by initClass, fixes the initial bValid and loses the item on
 * replace, skip or setText. Each of those also records the upper-cased oldName in replacedFlds,
 * skipedFlds or renamedFlds.
 */
package jet.universe.MaintainTool.importutil;

import java.util.Hashtable;
import java.util.Vector;

import jet.universe.JetUDBTreeNode;
import jet.universe.JetUHDSField;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUWhereFormula;

class HierDsFldNode extends ObjNode
{
	public static Vector invalidFields = null;

	JetUDBTreeNode getTarget()
	{
		return	tUnv.getDatabase().getResourceByName(getText());
	}


	public HierDsFldNode(HierDsNode parent, JetUHDSField hdsFld)
	{
		super(hdsFld, UnvImpResource.getImage("HDSField"));
		this.parent = parent;
		this.bValid = (invalidFields == null || !invalidFields.contains(obj));
	}

		/**
		 * A where-formula node is stored in the same obj field.
		 */
		public HierDsFldNode(HierDsNode parent, JetUWhereFormula hdsFml)
	{
		super(hdsFml, UnvImpResource.getImage("Formula"));
		this.parent = parent;
		this.bValid = (invalidFields == null || !invalidFields.contains(obj));
	}

	public boolean isTextValid(String newText)
	{	// 1. 先根据Name的唯一名和（关键）对象原始名（oldName）判断
		// 2. 在判断算法合理的情况下，再判断是否需要去该Name对应的对象中进行深入判断
		if (!newText.equals(obj.getResourceName())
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
		if (entity instanceof JetUHDSField)
		{			// 只有当二者是等价时，该名字才是有效的，否则无效
			return	equalsTo((JetUHDSField)entity);
		}
		return	false;	// 其他类型名字，肯定无效
	}

	public void replace()
	{
		String oldText = getText();
		super.replace();		// 调用父类的成员函数

		invalidFields.removeElement(obj);		// 清除验证标志
		if (replacedFlds == null)
		{
			replacedFlds = new Hashtable(1);
		}
		replacedFlds.put(oldName.toUpperCase(), oldText);
	}

	public boolean equalsTo(JetUHDSField hdsFld)
	{
		// The parent must be a HierDsNode. The field's data source must carry the parent's text as
		// its resource name, ignoring case, and must also equal the parent's object under
		// UnvImpUtil.
		JetUHierDataSource ds = (JetUHierDataSource)hdsFld.getHDS();
		HierDsNode dsNode = (HierDsNode)parent;
		if (dsNode.getText().equalsIgnoreCase(ds.getResourceName())
		 && dsNode.equalsTo(ds))				// 先判断名字，再根据提及的对象进行判断
		{
			return	true;
		}
		return	false;
	}

	public void skip()
	{
		String oldText = getText();
		super.skip();			// 调用父类的成员函数

		invalidFields.removeElement(obj);		// 清除验证标志
		if (skipedFlds == null)
		{
			skipedFlds = new Hashtable(1);
		}
		skipedFlds.put(oldName.toUpperCase(), oldText);
	}

	public static void initClass(Vector inFields)
	{
		invalidFields = inFields;
	}

	public void setText(String newText)
	{
		String oldText = getText();
		super.setText(newText);
		invalidFields.removeElement(obj);		// 清除验证标志

		// 更新与该字段有关的对象的定义（Formula,Summary,Query,WherePro）
		updateFormulas(oldText);				// 更新使用该域的公式(field)对象定义
		updateSummaries(oldText);			// 更新使用该域的Summary对象定义
		updateFldInQueries(oldText);			// 更新使用该域的Query对象定义
		updateFldInWherePortions(oldText);	// 更新使用该域的记录选择条件

		if (renamedFlds == null)
		{
			renamedFlds = new Hashtable(1);
		}
		// Example: a field whose oldName is Amount, renamed to Amt, stores AMOUNT mapped to Amt.
		renamedFlds.put(oldName.toUpperCase(), newText);
	}
}
