/*
 * Wraps a JetUFileQuery as a tree node whose children are FileQryFldNode objects built from the
 * query's fields at construction. Name checks and target lookup go through the query names known
 * to each universe's connection. The static invalidFileQries vector, set by initClass, fixes the
 * initial bValid and loses the query when replace, skip or setText settles it. These calls also
 * record the upper-cased oldName in replacedQries, skipedQries or renamedQries. After a rename,
 * updateSubFldNodes hands FileQryFldNode.invalidFlds to each child through updateValidate.
 */
package jet.universe.MaintainTool.importutil;

import java.util.Hashtable;
import java.util.Vector;

import jet.universe.JetUConnection;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUQueriable;

class FileQryNode extends ObjNode
{
	public static Vector invalidFileQries = null;

	public void updateSubFldNodes()
	{
		// subnodes stays null for a query with no fields, so a null list counts as zero children.
		int size = (subnodes == null) ? 0 : subnodes.size();
		for (int i = 0; i < size; i ++)
		{
			((FileQryFldNode)subnodes.elementAt(i)).updateValidate(FileQryFldNode.invalidFlds);
		}
	}

	JetUDBTreeNode getTarget()
	{
		JetUDatabase db = tUnv.getDatabase();
		JetUConnection con = db.getConnection();
		String objName = getText();
		// A name that the tUnv connection knows is resolved through the connection; otherwise it
		// is looked up among the database's queriables and cast.
		if (db.getConnection().isNameExist(objName))	// 唯一名检测
		{
			return	con.getByResourceName(objName);
		}
		else
		{
			return	(JetUDBTreeNode)db.getQueriableByResourceName(objName);
		}
	}

		public FileQryNode(JetUFileQuery qry)
	{
		super(qry, UnvImpResource.getImage("SQL"));

		this.bValid = (invalidFileQries == null || !invalidFileQries.contains(obj));

		createFieldNodes();				// 建立字段节点
	}

		public boolean isTextValid(String newText)
	{	// 1. 先根据Name的唯一名和（关键）对象原始名（oldName）判断
		// 2. 在判断算法合理的情况下，再判断是否需要去该Name对应的对象中进行深入判断
		if (!newText.equals(((JetUFileQuery)obj).getResourceName())
		 && sUnv.getDatabase().getConnection().isQueryNameExist(newText))
		{
			return	false;		// 在srcUniv中命名冲突
		}

		// 保证名字合法，开始深入对比判断
		JetUConnection con = tUnv.getDatabase().getConnection();
		// A null tUnv connection or an unknown query name leaves the name free. A known name is
		// accepted only if it resolves to a JetUFileQuery equal to this node's query.
		if (con != null && con.isQueryNameExist(newText))
		{
			JetUQueriable entity = tUnv.getDatabase().getQueriableByResourceName(newText);
			if (entity == null)
			{
				return	false;
			}
			if (!(entity instanceof JetUFileQuery))
			{
				return	false;
			}
			if (!equalsTo((JetUFileQuery)entity))
			{
				return	false;
			}
		}
		return	true;
	}

	public void replace()
	{
		String oldText = getText();
		super.replace();		// 调用父类的成员函数

		invalidFileQries.removeElement(obj);		// Invalid的Array中清除
		if (replacedQries == null)
		{
			replacedQries = new Hashtable(1);
		}
		replacedQries.put(oldName.toUpperCase(), oldText);
	}

	public boolean equalsTo(JetUFileQuery qry)
	{
		return	UnvImpUtil.equal((JetUFileQuery)obj, qry);
	}

	private void createFieldNodes()
	{
		Vector fields = ((JetUFileQuery)obj).getFields();
		int size = (fields == null) ? 0 : fields.size();
		if (size > 0)
		{
			// The vector is created only for a non-empty field list, so a query without fields
			// leaves subnodes null.
			subnodes = new Vector(size);
		}
		for (int i = 0; i < size; i ++)
		{
			FileQryFldNode node = new FileQryFldNode(this, (JetUFileQueryField)fields.elementAt(i));
			subnodes.addElement(node);
		}
	}

	public void skip()
	{
		String oldText = getText();
		super.skip();			// 调用父类的成员函数

		invalidFileQries.removeElement(obj);		// Invalid的Array中清除
		if (skipedQries == null)
		{
			skipedQries = new Hashtable(1);
		}
		skipedQries.put(oldName.toUpperCase(), oldText);
	}

	public static void initClass(Vector inQries)
	{
		invalidFileQries = inQries;
	}

	public void setText(String newText)
	{
		getText();
		super.setText(newText);
		invalidFileQries.removeElement(obj);		// Invalid的Array中清除

		if (renamedQries == null)
		{
			renamedQries = new Hashtable(1);
		}
		renamedQries.put(oldName.toUpperCase(), newText);
		updateSubFldNodes();
	}
}
