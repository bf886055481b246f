/*
 * Wraps one field of a JetUFileQuery as a child node of a FileQryNode and checks new names for it
 * against sUnv and tUnv. The class-wide invalidFlds vector, set by initClass, fixes each node's
 * initial bValid and loses the field whenever replace, skip or setText settles the node. Each of
 * those three also records the upper-cased oldName in a lazily created map: replacedFlds and
 * skipedFlds map it to the text held before the call, and renamedFlds maps it to the new text.
 */
package jet.universe.MaintainTool.importutil;

import java.util.Hashtable;
import java.util.Vector;

import jet.universe.JetUDBTreeNode;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUResourceEntity;

class FileQryFldNode extends ObjNode
{
	/**
	 * Shared by every instance; initClass must set it before replace, skip or setText run, because
	 * they remove from it with no null check.
	 */
	public static Vector invalidFlds = null;

	JetUDBTreeNode getTarget()
	{
		return	tUnv.getDatabase().getResourceByName(getText());
	}

		public FileQryFldNode(FileQryNode parent, JetUFileQueryField fld)
	{
		super(fld, UnvImpResource.getImage("Field"));
		this.parent = parent;
		// A node starts valid when no list was given or its field is not in the list.
		this.bValid = (invalidFlds == null || !invalidFlds.contains(obj));
	}

		public boolean isTextValid(String newText)
	{
		if (!newText.equals(((JetUFileQueryField)obj).getResourceName())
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
		if (entity instanceof JetUFileQueryField)
		{			// 只有当二者是等价时，该名字才是有效的，否则无效
			return	equalsTo((JetUFileQueryField)entity);
		}
		return	false;	// 其他类型名字，肯定无效
	}

	public void replace()
	{
		String oldText = getText();
		super.replace();		// 调用父类的成员函数

		invalidFlds.removeElement(obj);		// 清除验证标志
		if (replacedFlds == null)
		{
			replacedFlds = new Hashtable(1);
		}
		replacedFlds.put(oldName.toUpperCase(), oldText);
	}

	public boolean equalsTo(JetUFileQueryField fld)
	{
		// Fields are judged by their owning queries: the parent FileQryNode's text must match the
		// query's resource name ignoring case, and the two queries must also be equal under
		// UnvImpUtil.
		JetUFileQuery qry = fld.getFileQuery();
		FileQryNode	qryNode = (FileQryNode)parent;
		if (qryNode.getText().equalsIgnoreCase(qry.getResourceName())
		 && qryNode.equalsTo(qry))				// 先判断名字，再根据提及的对象进行判断
		{
			return	true;
		}
		return	false;
	}

	public void skip()
	{
		String oldText = getText();
		super.skip();			// 调用父类的成员函数

		invalidFlds.removeElement(obj);		// 清除验证标志
		if (skipedFlds == null)
		{
			skipedFlds = new Hashtable(1);
		}
		skipedFlds.put(oldName.toUpperCase(), oldText);
	}

	public static void initClass(Vector inFlds)
	{
		invalidFlds = inFlds;
	}

	public void setText(String newText)
	{
		String oldText = getText();
		super.setText(newText);
		invalidFlds.removeElement(obj);		// 清除验证标志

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
