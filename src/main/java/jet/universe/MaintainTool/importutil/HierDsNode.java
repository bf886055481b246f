/*
 * Builds the import tree for a hierarchical data source: the root node wraps a JetUHierDataSource,
 * and each nested table gets its own HierDsNode, recursively. A root's children are its
 * where-formula nodes first, then its field nodes, then its child table nodes; a table node has
 * fields, then tables. Names are checked and resolved among the queriables of sUnv and tUnv. The
 * static invalidHierDses vector, set by initClass, fixes initial validity and loses the object on
 * replace, skip or setText. These also record the upper-cased oldName in replacedQries,
 * skipedQries or renamedQries.
 */
package jet.universe.MaintainTool.importutil;

import java.util.Hashtable;
import java.util.Vector;

import jet.universe.JetUDBTreeNode;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUQueriable;
import jet.universe.JetUWhereFormula;

class HierDsNode extends ObjNode
{
	public static Vector invalidHierDses = null;

	public void updateSubFldNodes()
	{
		int size = (subnodes == null) ? 0 : subnodes.size();
		for (int i = 0; i < size; i ++)
		{
			// Only direct HierDsFldNode children are visited; nested table nodes are passed over,
			// so their fields are not handed invalidFields here.
			if (subnodes.elementAt(i) instanceof HierDsFldNode)
				((HierDsFldNode)subnodes.elementAt(i)).updateValidate(HierDsFldNode.invalidFields);
		}
	}

	private void createChildNodes()
	{
		// Fields are added before tables, so each node lists its own fields ahead of its
		// sub-tables.
		addFieldNodes();			// 加字段节点（找到Field对应节点）
		addTableNodes();			// 加子Table节点
	}

	JetUDBTreeNode getTarget()
	{
		return	(JetUDBTreeNode)tUnv.getDatabase().getQueriableByResourceName(getText());
	}

		public HierDsNode(JetUHierDataSource div)
	{
		super(div, UnvImpResource.getImage("HDSRoot"));
		// subnodes is created before any child is added because addWhereFormulaNodes and
		// createChildNodes append to it without checking for null.
		this.subnodes = new Vector();
		this.bValid = (invalidHierDses == null || !invalidHierDses.contains(obj));

		addWhereFormulaNodes(); 			// 为HierDataSource加WhereFormula节点
		createChildNodes();				// 创建自己以下的子节点
	}

		public HierDsNode(HierDsNode parent, JetUHDSTable tbl)
	{
		super(tbl, UnvImpResource.getImage("HDSTable"));
		this.parent = parent;
		this.bValid = (invalidHierDses == null || !invalidHierDses.contains(tbl));
		this.subnodes = new Vector();
		createChildNodes();				// 创建自己以下的子节点
	}

	public boolean isTextValid(String newText)
	{	// 1. 先根据Name的唯一名和（关键）对象原始名（oldName）判断
		// 2. 在判断算法合理的情况下，再判断是否需要去该Name对应的对象中进行深入判断
		if (!newText.equals(((JetUHierDataSource)obj).getResourceName())
		 && sUnv.getDatabase().getQueriableByResourceName(newText) != null)
		{
			return	false;		// 在srcUniv中命名冲突
		}
		// 如果对应对象在tarUniv中，还有可能同名的资源存在，所以还要排除重名的情况
		JetUQueriable entity = tUnv.getDatabase().getQueriableByResourceName(newText);
		// A null lookup means there is no clash in tUnv. A queriable that is found must be a
		// JetUHierDataSource equal to this node's object, otherwise the name is refused.
		if (entity != null)
		{
			if (!(entity instanceof JetUHierDataSource))
			{
				return	false;
			}
			if (!equalsTo((JetUHierDataSource)entity))
			{
				return	false;
			}
		}
		// 在tarUniv中也不冲突，可以放心使用
		return	true;
	}

	private void addWhereFormulaNodes()
	{	// 对数据源Hds加Node即可
		Vector hdsFmls = ((JetUHierDataSource)obj).getWhereFormulas();
		int fldSize = (hdsFmls == null) ? 0 : hdsFmls.size();
		for (int i = 0; i < fldSize; i ++)
		{
			HierDsFldNode node = new HierDsFldNode(this, (JetUWhereFormula)hdsFmls.elementAt(i));
			subnodes.addElement(node);
		}
	}

	private void addTableNodes()
	{
		Vector vTables = ((JetUHDSTable)obj).getTables();
		int size = vTables.size();
		for (int i = 0; i < size; i ++)
		{
			// Each child table node builds its own fields and sub-tables in its constructor, so
			// the whole hierarchy is created from the root constructor.
			HierDsNode node = new HierDsNode(this, (JetUHDSTable)vTables.elementAt(i));
			subnodes.addElement(node);
		}
	}

	public void replace()
	{
		String oldText = getText();
		super.replace();		// 调用父类的成员函数
		invalidHierDses.removeElement(obj);		// Invalid的Array中清除

		if (replacedQries == null)
		{
			replacedQries = new Hashtable(1);
		}
		replacedQries.put(oldName.toUpperCase(), oldText);
	}

	public boolean equalsTo(JetUHierDataSource div)
	{
		return	UnvImpUtil.equal((JetUHierDataSource)obj, div);
	}

	private void addFieldNodes()
	{	// 对Table(Join/Path)来说的结点方法
		Vector vFields = ((JetUHDSTable)obj).getFields();
		int fldSize = (vFields == null) ? 0 : vFields.size();
		for (int i = 0; i < fldSize; i ++)
		{
			HierDsFldNode node = new HierDsFldNode(this, (JetUHDSField)vFields.elementAt(i));
			subnodes.addElement(node);
		}
	}

	public void skip()
	{
		String oldText = getText();
		super.skip();			// 调用父类的成员函数

		invalidHierDses.removeElement(obj);		// Invalid的Array中清除
		if (skipedQries == null)
		{
			skipedQries = new Hashtable(1);
		}
		skipedQries.put(oldName.toUpperCase(), oldText);
	}

	public static void initClass(Vector inDs)
	{
		invalidHierDses = inDs;
	}

	public void setText(String newText)
	{
		String oldText = getText();
		super.setText(newText);
		invalidHierDses.removeElement(obj);		// Invalid的Array中清除

		if (renamedQries == null)
		{
			renamedQries = new Hashtable(1);
		}
		// Like the other nodes this is keyed by oldName, upper-cased.
		renamedQries.put(oldName.toUpperCase(), newText);
		updateSubFldNodes();
	}
}
