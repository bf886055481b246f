package jet.report;

import guitools.tree.SimpleTreeNode;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetString;
import jet.controls.JetVector;
import jet.report.ide.GroupOption;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHDSWhereFormula;
import jet.universe.JetUHierDataSource;

/** data source for hierarchical queries */
public class JetRptHDSDataSource extends JetRptObject
{
    public JetRptHDSDataSource()
    {
        this(null);
    }

    /** creates hierarchical data source
    @param parent owning data source
    */
    public JetRptHDSDataSource(JetRptDataSource parent)
    {
        setParent(parent);
        dataSource = dataSource;
    }
	public String getInstancePrefix()
	{
		return "HDSDataSource";
	}

	// splits at the last delim2 into path and name
	private String[] splitLast(String s)
	{
		String sDelim = delim2.get();
		String[] result = { "", "" };
		int last = s.lastIndexOf(sDelim);
		if(last < 0) {
			result[0]= "";
			result[1] = s;
		}else if(last == 0) {
			result[0]= "";
			result[1] = s.substring(last + 1);
		}else {
			result[0] = s.substring(0, last);
			result[1] = s.substring(last + 1);
		}
		return result;
	}
	
	// splits at delim1 into the first two tokens
	private String[] splitPair(String s)
	{
		StringTokenizer st = new StringTokenizer(s, delim1.get());
		String[] result = { "", "" };
		int i = 0;
		while (st.hasMoreTokens()) {
			if (i > 1)
				break;
			result[i++] = st.nextToken();
		}
		return result;
	}
	
	
	private void attachNode(
		SimpleTreeNode source,
		SimpleTreeNode nd,
		String sPath,
		boolean isField)
	{
		if (source == null)
			return;
		Vector children = source.getSubNodes();


		if (nodePath(source).equals(sPath)) {
			int indx = -1;
			if (isField && children != null) {
				// find first table child
				for (int i = 0; i < children.size(); i++)
				{
					SimpleTreeNode child =
						(SimpleTreeNode) children.elementAt(i);
					if (child.getData() instanceof JetUHDSTable)
					{
						indx = i;
						break;
					}
				}
			}
			source.insert(nd, indx);
			nd.setParent(source);
			return;
		}
		if (children == null || children.size() == 0)
			return;

		for (int i = 0; i < children.size(); i++) {
			attachNode(
				(SimpleTreeNode) children.elementAt(i),
				nd,
				sPath,
				isField);
		}
	}


	public String getOldFmlName() {
		return oldfmlname.get();
	}

	public void setFmlName(String s) {
		formulaName.set(s);
	}

	public void setOldFmlName(String s) {
		oldfmlname.set(s);
	}
	public void setFmlName() {
		formulaName.set(
			"_WHEREFORMULA@"
				+ String.valueOf(System.currentTimeMillis()));
	}
	private String pathPart(String s, boolean include)
	{
		String result = "";
		int start = s.indexOf(".");
		int len = s.lastIndexOf(".");

		if (include) {
			if ((start >= 0) && (len >= 0)) {
				if (start == len)
					result = s.substring(0, start);
				else
					result = s.substring(start +1, len);
			}
		} else {
			// part after the first dot
			if (start > 0 || len > 0)
				result = s.substring(start + 1);
			else
				result = s;
		}
		return result;
	}

	public Vector getGroupOptions()
	{
		Vector result = new Vector();
	
		// find root
		SimpleTreeNode root;

		root = (SimpleTreeNode) roots.elementAt(0);

		int k = nodeKind(root);	
		if (k == 1 || k == 3) {
			// root may contain attributes only elements
			if (k == 3) {
				Vector vc = root.getSubNodes();
				for (int i = 0; i < vc.size(); i++) {
					SimpleTreeNode subNode =
						(SimpleTreeNode) vc.elementAt(i);
				
					if (((JetUHDSTable) subNode.getData()).isAttrib()) {
						SimpleTreeNode firstField =
							firstField((SimpleTreeNode) vc.elementAt(i));
						
						GroupOption grpOpt =
							new GroupOption(
								firstField.getText(),
								0,
								null);
						
						grpOpt.setBranchName(
							(
								(JetUHDSTable) root.getData()).getFullName());
						result.addElement(grpOpt);
						break;
					}
				}
			}
			addGroupOptions(result, root);
		
		}
		return result;
	}

	public boolean isValidGrp(Vector v)
	{
		if (v == null || v.size() == 0)
			return false;
	
		return true;
	}

	public void setConditionNull()
	{
		setFmlName(null);
		setOldFmlName(null);
		setOldExpr(null);
		oldconditions.clear();
	}

	private int nodeKind(SimpleTreeNode n)
	{
		if (n == null || !(n.getData() instanceof JetUHDSTable))
			return RES_NONE;
	
		Vector subNodes = n.getSubNodes();
	
		int parentKind = RES_NONE;
		boolean isTableSubNode = false;
	
		// check for a non attribute table among the sub nodes
		for (int i = 0; i < subNodes.size(); i++) {
			SimpleTreeNode subNode = (SimpleTreeNode) subNodes.elementAt(i);
			if ((subNode.getData()
				instanceof JetUHDSTable)
				&& !((JetUHDSTable) subNode.getData()).isAttrib()) {
				isTableSubNode = true;
				break;
			}
		}
	
		if (!((JetUHDSTable) n.getData()).isAttrib()) {
			if (isTableSubNode)
				parentKind = RES_PARENT;
			else if (subNodes.size() > 0)
				parentKind = RES_LINEAR;
		}
	
		boolean isAttribTableSubNode = false;
		boolean isFieldSubNode = false;
		for (int i = 0; i < subNodes.size(); i++) {
			SimpleTreeNode subNode = (SimpleTreeNode) subNodes.elementAt(i);
			if (subNode.getData()
				instanceof JetUHDSField)
				isFieldSubNode = true;
			else if (
				subNode.getData()
					instanceof JetUHDSTable)
				isAttribTableSubNode = true;
		}
	
		if (!isFieldSubNode && parentKind == RES_PARENT)
			parentKind = RES_TREE;

		return parentKind;
	}

	private void addGroupOptions(Vector v, SimpleTreeNode n) 
	{
		Vector vGroupOptions = new Vector(5);
		Vector sub = n.getSubNodes();
	
		boolean hasGroupOption = false;
		int subKind = RES_NONE;
	
		for (int i = 0; i < sub.size(); i++) {
			SimpleTreeNode sn = (SimpleTreeNode) sub.elementAt(i);
			if (sn.getData() instanceof JetUHDSField) {
				if (!hasGroupOption) {
					GroupOption grpOpt =
						new GroupOption(sn.getText(), 0, null);
					grpOpt.setBranchName(
						(
							(JetUHDSTable) ((SimpleTreeNode) sn.getParent()).getData()).getFullName());
					v.addElement(grpOpt);
					hasGroupOption = true;
				}
			}
			subKind = nodeKind(sn);
			if (subKind == RES_PARENT || subKind == RES_TREE)
			{
				if (subKind == RES_TREE) {
					for (int n1 = 0; n1 < sub.size(); n1++) {
						if (hasGroupOption
							|| !(((SimpleTreeNode) sub.elementAt(n1))
								.getData()
								instanceof JetUHDSTable))
							continue;
						if (!((JetUHDSTable) ((SimpleTreeNode) sub.elementAt(n1)).getData()).isAttrib())
							continue;

						SimpleTreeNode firstField =
							firstField((SimpleTreeNode) sub.elementAt(n1));

						GroupOption grpOpt =
							new GroupOption(
								firstField.getText(),
								0,
								null);
	
						grpOpt.setBranchName(((JetUHDSTable) n.getData()).getFullName());
						v.addElement(grpOpt);
						hasGroupOption = true;
						break;
					}
				}
				addGroupOptions(v, sn);
			}
		}
	}


	public void setOldCondition(JetUHDSWhereFormula whf)
	{
		setOldFmlName(formulaName.get());
		setOldExpr(whf.getExpression());
		oldconditions.set((Vector) whf.conditions.get().clone());

	}

	public void setConditions(Vector v) {
		conditions = v;
	}

	public Vector getConditions() {
		return conditions;
	}
	
	public void setOldExpr(String s) {
		oldexpr.set(s);
	}

	public String getOldExpr() {
		return oldexpr.get();
	}

	private String nodePath(SimpleTreeNode n) {
		String result = n.getText();
		SimpleTreeNode parent = (SimpleTreeNode) n.getParent();
		while (parent != null) {
			result = parent.getText() + delim2.get() + result;
			parent = (SimpleTreeNode) parent.getParent();
		}
		return result;
	}

	// Method to get all table names from 'tables' vector
	public Vector getUsingTabs() {

		Vector vc = tables.get();
		if (vc == null || vc.size() == 0)
			return null;

		Vector result = new Vector();
		int len = vc.size();
		for (int i = 0; i < len; i++) {
			String s = (String) vc.elementAt(i);
			result.add(splitPair(s)[1]);
		}
		return result;
	}

	/**
	 * Fill vectors tables and fields.
	 * Chars 5 and 6 stand for delim2 and delim1 until applyDelimiters replaces them.
	 */
	public void fillTabsAndFlds(Vector vRoots, String parent) {
		if (vRoots != null) {
			int size = vRoots.size();
			for (int i = 0; i < size; i++) {
				SimpleTreeNode node = (SimpleTreeNode) vRoots.elementAt(i);
				String node_str = "";
	
				if (parent.equals(""))
					node_str = node.getText();
				else
					node_str =
						parent
							+ '\u0005'
							+ node.getText();
	
				// save table to vector
				if (node.getData() instanceof JetUHDSTable) {
					String full_name =
						((JetUHDSTable) node.getData()).getFullName();
	
					tables.add(node_str + '\u0006' + full_name);
				}
	
				// save field to vector
				if (node.getData() instanceof JetUHDSField) {
					String full_name =
						((JetUHDSField) node.getData()).getFullName();
	
					fields.add(node_str + '\u0006' + full_name);
				}
	
				Vector vChilds = node.getSubNodes();
	
				if (vChilds != null && vChilds.size() > 0)
					fillTabsAndFlds(vChilds, node_str);
			}
		}
	}

	public void fillTabsAndFlds() {
		// Clear tables and fields vectors
		tables.clear();
		fields.clear();
	
		fillTabsAndFlds(roots, "");
	
		// Analyze delimiters
		Vector vTables = tables.get();
		Vector vFields = fields.get();
		Vector vPart = new Vector();
	
		for (int i = 0; i < vTables.size(); i++) {
			vPart.addElement((String) vTables.elementAt(i));
		}
		for (int i = 0; i < vFields.size(); i++) {
			vPart.addElement((String) vFields.elementAt(i));
		}
	
		delim1.set(getHDSDelim(vPart)[0]+"");
		delim2.set(getHDSDelim(vPart)[1]+"");
	
		// Replace delimiter chars
		applyDelimiters();
	}

	/*
	  * Apply delimiters to tables and fields vectors
	  */
	private void applyDelimiters()
	{
		char c1 = 6;
		char c2 = 5;
	
		JetVector dest = tables;
		replaceChar(dest, c1, delim1.get().charAt(0));
		replaceChar(dest, c2, delim2.get().charAt(0));
		dest = fields;
		replaceChar(dest, c1, delim1.get().charAt(0));
		replaceChar(dest, c2, delim2.get().charAt(0));
	}


	/**
	@return full names of the branch tables below the first root
	*/
	public Vector getBranchs() {
		Vector v = new Vector();	// result
	
		if (roots.size() == 0)
			roots = getRoots();
		
		conditions(v, (SimpleTreeNode) roots.elementAt(0));
		return v;
	}

	private Hashtable fieldTables = new Hashtable();

	private Hashtable tableAliases = new Hashtable();

	private void collectSelection(Vector vector, SimpleTreeNode group)
	{
		boolean parentGrpExist = false;
		GroupOption grpOpt = null;
		Vector subVector = new Vector(5);
		SimpleTreeNode sn, sub;
		Vector vSub = group.getSubNodes();
		int nSubSize = vSub.size();
	
		int rootKind = nodeKind(group);
	
		if(rootKind == RES_NONE)
			return;
		
		// if not tree then return table full name
		if(rootKind == RES_LINEAR)
		{
			vector.addElement(((JetUHDSTable)group.getData()).getFullName());
			return;
		}
		else if(rootKind > 0)
		{
			// find groups
			for(int i=0; i<nSubSize; i++)
			{
				sub = (SimpleTreeNode)vSub.elementAt(i);
				if(rootKind == RES_PARENT &&
				   sub.getData() instanceof JetUHDSField &&
				   !parentGrpExist)
				{
					grpOpt = new GroupOption(sub.getText(),0,null);

					grpOpt.setBranchName(((JetUHDSTable)((SimpleTreeNode)sub.getParent()).getData()).getFullName());
			
					vector.addElement(grpOpt);
					parentGrpExist = true;
					break;
				}
			}
		
			if(rootKind == RES_TREE)
			{
				for(int i=0; i<vSub.size(); i++)
				{
					if(!((JetUHDSTable)((SimpleTreeNode)vSub.elementAt(i)).getData()).isAttrib())
						continue;
					
					sub = firstField((SimpleTreeNode)vSub.elementAt(i));
			
					grpOpt = new GroupOption(sub.getText(),0,null);
					grpOpt.setBranchName(((JetUHDSTable)group.getData()).getFullName());
					vector.addElement(grpOpt);
				
					parentGrpExist = true;
					break;
				}
			}
			
			for(int i=0; i<vSub.size(); i++)
			{
				// get subnode condition
				sn = (SimpleTreeNode)vSub.elementAt(i);
				int kind = nodeKind(sn);
		
				if(kind==RES_PARENT) {
					SimpleTreeNode parent = sn;
			
					if(nodeKind(group) == RES_TREE)
					{
						if(groupKind(vSub) == RES_LINEAR)
						{
							subVector = new Vector();
							collectSelection(subVector,parent);
							vector.addElement(subVector);
						}
						else if(groupKind(vSub) == RES_TREE)
						{
							Vector subFields = new Vector();
			
							collectSelection(subFields,parent);
			
							for(int ii=0; ii<subFields.size(); ii++)
							{
								vector.addElement(subFields.elementAt(ii));
							}
						}
						else
						{
							collectSelection(vector,parent);
						}
						continue;
					}
			
					subVector = new Vector();
					collectSelection(subVector,parent);
					vector.addElement(subVector);
					continue;
				}
			
				if(kind == RES_LINEAR) {
					vector.addElement(((JetUHDSTable)sn.getData()).getFullName());
					continue;
				}
			
				if(kind == RES_TREE) {
					subVector = new Vector();
				
					Vector subTabs = sn.getSubNodes();
					boolean parentFldExist = false;
				
					// non attribute sub tables
					Vector vcFieldSub = new Vector();
					int incr = 0;
					for(int ii=0; ii<subTabs.size(); ii++)
					{
						if(!(((SimpleTreeNode)subTabs.elementAt(ii)).getData() instanceof JetUHDSTable))
							continue;
					
						// attributes are defined as GroupOptions
						if(((JetUHDSTable)((SimpleTreeNode)subTabs.elementAt(ii)).getData()).isAttrib())
							parentFldExist = true;
					
						else
							vcFieldSub.add(subTabs.elementAt(ii));
						
					}
					if(parentFldExist && vcFieldSub.size() > 0)
					{
						subVector = new Vector();
					
						SimpleTreeNode firstFld = firstField(sn);
					
						grpOpt = new GroupOption(firstFld.getText(),0,null);
						grpOpt.setBranchName(((JetUHDSTable)sn.getData()).getFullName());
						subVector.addElement(grpOpt);
					
						vector.addElement(subVector);
					
						// further items go into the new group
						vector = subVector;
					}
		
					for(int ii=0; ii<subTabs.size(); ii++)
					{
						if(!(((SimpleTreeNode)subTabs.elementAt(ii)).getData() instanceof JetUHDSTable))
							continue;
						
						if(groupKind(vSub) == RES_LINEAR)
						{
							subVector = new Vector();
							collectSelection(subVector,(SimpleTreeNode)subTabs.elementAt(ii));
							vector.addElement(subVector);
						}
						else if(groupKind(vSub) == RES_TREE)
						{
							Vector subFields = new Vector();
							collectSelection(subFields,(SimpleTreeNode)subTabs.elementAt(ii));
					
							boolean isSubAttribsOnly = false;
							for(int i2=0; i2 < subFields.size(); i2++)
							{
								if(subFields.elementAt(i2) instanceof GroupOption)
								{
									isSubAttribsOnly = true;
									break;
								}
							}

							if(isSubAttribsOnly)
							{
								vector.addElement(subFields);
							}
							else
							{
								for(int i2=0; i2 < subFields.size(); i2++)
								{
									vector.addElement(subFields.elementAt(i2));
								}
							}
						}
						else
						{
							collectSelection(vector,(SimpleTreeNode)subTabs.elementAt(ii));
						}
					}
					continue;
				}
			}
		}
	}

	public Vector getGroups()
	{
		int i;
		if(groupCache == null || groupCache.size() == 0)
		{
			groupCache = new Vector();
	
			SimpleTreeNode curRoot;
			Vector groupFromRoot = null;
			for (i = 0; i < roots.size(); i++)
			{	
				curRoot =
					(SimpleTreeNode) roots.elementAt(i);
	
				int rootKind = nodeKind(curRoot);	

				if(rootKind == RES_NONE)
					;
				else
				if(rootKind == RES_TREE)
				{
					Vector vSub = curRoot.getSubNodes();
	
		
					boolean attribExist = false;
					int k =0;

					for (k = 0; k < vSub.size(); k++) {
						if(!((JetUHDSTable) ((SimpleTreeNode) vSub.elementAt(k)).getData()).isAttrib())
							continue;
					
						groupFromRoot = new Vector();
		
						SimpleTreeNode firstField =	firstField((SimpleTreeNode) vSub.elementAt(k));

						GroupOption grpOpt = new GroupOption(firstField.getText(),0,null);
	
						grpOpt.setBranchName(((JetUHDSTable) curRoot.getData()).getFullName());
	
						groupFromRoot.addElement(grpOpt);
						groupCache.addElement(groupFromRoot);
		
						attribExist = true;
						break;
					}

					for (k = 0; k < vSub.size(); k++)
					{
						int ik = 	nodeKind((SimpleTreeNode)vSub.elementAt(k));

						if(!(((SimpleTreeNode) vSub.elementAt(k)).getData() instanceof JetUHDSTable))
							continue;
						if(ik <= RES_NONE)
							continue;
						
						groupFromRoot = new Vector();
						
						if(ik == RES_LINEAR)
						{
							groupFromRoot.addElement(((JetUHDSTable)((SimpleTreeNode)vSub.elementAt(k)).getData()).getFullName());
							groupCache.addElement(groupFromRoot);
						}
						else
						{
							if(attribExist) // but use same groupFromRoot
								groupFromRoot = (Vector)groupCache.elementAt(0);

							collectSelection(groupFromRoot,(SimpleTreeNode)vSub.elementAt(k));
							if(!attribExist)
								groupCache.addElement(groupFromRoot);
						}
					}
				}
				else
				{
					groupFromRoot = new Vector();
					collectSelection(groupFromRoot,curRoot);
					groupCache.addElement(groupFromRoot);
				}
			}
		}

		return groupCache;
	}

	// node kinds returned by nodeKind
	private final static int RES_NONE = 0;
	// non attribute table with non attribute sub tables and with fields
	private final static int RES_PARENT = 1;
	// non attribute table with non attribute sub tables but without fields
	private final static int RES_TREE = 3;
	// other non attribute table with sub nodes
	private final static int RES_LINEAR = 2;
	private Vector conditions = new Vector(1);

	public static void disableParent(Vector vTreeNodes)
	{
		if(vTreeNodes == null || vTreeNodes.size() == 0)
			return;
	
		for(int i=0; i < vTreeNodes.size(); i++)
		{
			SimpleTreeNode node = (SimpleTreeNode)vTreeNodes.elementAt(i);
			if(node == null)
				continue;
			java.util.Vector vec = node.getSubNodes();
			java.util.Vector vTemp = node.getSubNodes();
			int childCount = vTemp.size();
			if(vec != null && (childCount != 0 || node.getData() 
              instanceof JetUHDSTable)) {
				node.setSelectable(false);
				disableParent(node.getSubNodes());
			}
			else
			{
				node.setSelectable(true);
			}
		}
	}

	// last field directly below the node, else the first one found deeper
	private SimpleTreeNode firstField(SimpleTreeNode group)
	{
		SimpleTreeNode result = null;
		
		Vector v = group.getSubNodes();
		for(int i=0; i < v.size(); i++)
		{
			if(!(((SimpleTreeNode)v.elementAt(i)).getData() instanceof JetUHDSField))
				continue;
			
			result = (SimpleTreeNode)v.elementAt(i);
		}
		
		if(result == null)
		{
			for(int i=0; i < v.size(); i++)
			{
				result = firstField((SimpleTreeNode)v.elementAt(i));
				if(result != null)
					break;
			}
		}
		
		return result;
	}

	// RES_LINEAR: more than one parent or tree node,
	// RES_TREE: one parent or tree node, RES_PARENT: more than one linear node
	private int groupKind(Vector vNodes)
	{
		int result = 0;
	
		int tableCount = 0;

		int parentCount = 0;
	
		for(int i=0; i < vNodes.size(); i++)
		{
			int obj = nodeKind((SimpleTreeNode)vNodes.elementAt(i));
			if(obj == RES_TREE || obj == RES_PARENT)
			{
				parentCount++;
				tableCount++;
			}
			else if(obj == RES_LINEAR)
				tableCount++;
		}

		if(parentCount > 1)
			result = RES_LINEAR;
		else if(parentCount > 0)
			result = tableCount < 1 ? RES_NONE : RES_TREE;
		else
			result = tableCount > 1 ? RES_PARENT : RES_NONE;

		return result;	
	}

	// n is group
	private void conditions(Vector vConds, SimpleTreeNode n)
	{
		boolean canAdd = true;

		if ((n == null) || (n.getSubNodes() == null))
			return;
	
		Vector vSub = n.getSubNodes();
		
		for (int ii = 0; ii < vSub.size(); ii++)
		{
			SimpleTreeNode subNode = (SimpleTreeNode) vSub.elementAt(ii);
			if(subNode.getData() instanceof JetUHDSTable &&
			   (!((JetUHDSTable)subNode.getData()).isAttrib()))
			{
				canAdd = false;
				conditions(vConds, subNode);
			}
		}
	
		if(canAdd && !(n.getData() instanceof JetUHDSField))
		{
			String str =
				((JetUHDSTable) n.getData()).getFullName();

			if(!vConds.contains(str))
				vConds.addElement(str);

		}
	}


	/**
	 * Inner function for getSelFields()
	 *
	 */
	private void collectSelectedFields(Vector v, SimpleTreeNode n) {
		if (n == null)
			return;
	
		Vector vChilds = n.getSubNodes();
	
		if (vChilds == null)
			return;
	
		int size = vChilds.size();
	
		for (int i = 0; i < size; i++) {
			SimpleTreeNode node = (SimpleTreeNode) vChilds.elementAt(i);
	
			if (node.getData()
				instanceof JetUHDSField) {
				node.getText();
				v.addElement(node.getText());
	
			}
	
			if (node.getData()
				instanceof JetUHDSTable)
				collectSelectedFields(v, node);
		}
	
	}

	/**
	 * @return Vector. Texts of the field nodes below the first root
	 */
	public Vector getSelFields() {
		Vector vFlds = new Vector();
		SimpleTreeNode root = (SimpleTreeNode) roots.elementAt(0);
	
		collectSelectedFields(vFlds, root);
	
		return vFlds;
	}

	/**
	 * Find alias for table
	 *
	 */
	private String findAlias(String s) {
		String aka = null;
		Enumeration e = tableAliases.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			if (s.equals(key)
				|| s.startsWith(key + ".")) {
				aka = (String) tableAliases.get(key);
			}
		}
		return aka;

	}

	public static void disableIncludeSub(Vector vc) {

		if (vc == null || vc.size() < 1)
			return;

		for (int i = 0; i < vc.size(); i++) {
			Object o = vc.elementAt(i);
			if (o instanceof SimpleTreeNode)
				disableIncludeSub((SimpleTreeNode) o);
		}

	}

	public static void disableIncludeSub(SimpleTreeNode n) {

		if (n == null)
			return;
	
		n.setSelectable(false);
	
		Vector vc = n.getSubNodes();
		if (vc == null || vc.size() == 0)
			return;
	
		for (int i = 0; i < vc.size(); i++) {
			disableIncludeSub((SimpleTreeNode) vc.elementAt(i));
		}
	
	}

	public static void replaceChar(
		JetVector from,
		char oldChar,
		char newChar) {
		String s = from.toString();
		s = s.replace(oldChar, newChar);
		from.set(s);
	}
	

	// Delimiter characters
	final static char[] delimiterChars = {
		'\'',
		'|',
		'/',
		'\\',
		',',
		';',
		':',
		'`'
	};



	public JetVector tables = new JetVector(this, "HDSTables");

	public JetVector fields = new JetVector(this, "HDSFields");

	private Vector roots = new Vector(1);

	private JetRptDataSource dataSource = null;

	// containing JetUFormula
	public JetString formulaName = new JetString(this, "FormularName");

	public JetVector oldconditions = new JetVector(this, "OldConditions");

	public JetString oldexpr = new JetString(this, "OldExpression");

	public JetString oldfmlname = new JetString(this, "OldFormulaName");

	/**
	 * @return field names mapped to their table names
	 */
	public Hashtable getFields()
	{
		return fieldTables;
	}

	public Hashtable getFormulas() {
		String s = formulaNames.get();
		Hashtable result = new Hashtable();
		if (s != null && s.length() > 0) {
			StringTokenizer st = new StringTokenizer(s, delim1.get());
			int i = -1;
			while (st.hasMoreTokens()) {
				s = st.nextToken();
				i = s.indexOf(delim2.get());
				result.put(s.substring(0, i), s.substring(i + 1));
			}
		}
		return result;
	}

	/**
	 * Loads the conditions of the where formula named by formulaName.
	 *
	 */
	public void loadConditions() {
		if (conditions == null)
			conditions = new Vector();
		else
			conditions.removeAllElements();
		JetRptDataSource parent = null;
		if (getParent() != null)
			parent = (JetRptDataSource) getParent();

		if (parent == null)
			return;
		JetUFormula formula =
			parent.getUniverse().getDatabase(parent.sNSourceName)
				.getFormulaByResourceName(formulaName.get());

		if (formula != null
			&& formula
				instanceof JetUHDSWhereFormula) {
			conditions =
				((JetUHDSWhereFormula) formula).getConditions();
		}
		else
		{
			setFmlName(null);
		}
	}

	// Delimiters used in the stored tables, fields and formula names
	public JetString delim1 = new JetString(this, "Delimiter1");

	public JetString delim2 = new JetString(this, "Delimiter2");

	public JetString formulaNames = new JetString(this, "FormulaNames");

	// Form scheme tree from tables and fields data
	public void loadTabsAndFlds()
	{
		Vector vecTabs = tables.get();
		Vector vecFlds = fields.get();
	
		roots.removeAllElements();
	
		if((vecTabs == null && vecFlds == null) || 
			(vecTabs.size() < 1 && vecFlds.size() < 1) ||
		    (vecTabs == null && vecFlds.size() < 1) ||
			(vecTabs.size() < 0 && vecFlds == null))
		return;
	
		if(getParent() != null)
			dataSource = (JetRptDataSource)getParent();
		
		JetUHDSTable rootTab =
			(JetUHierDataSource)dataSource.getUniverse().
			getQueriableByResourceName(dataSource.sNSourceName,dataSource.sNQueryName);
	
		// Here is the main parent that is root in scheme
		SimpleTreeNode parent =	new SimpleTreeNode(null,rootTab.toString(),rootTab);

		roots.add(parent);
	
		// attach table nodes
		String addTo_path = "";
		String fullpath = "";
	
		for(int i=0; i < vecTabs.size(); i++)
		{
			String fullTabPath = splitPair((String)vecTabs.elementAt(i))[0];
			String realTabName = splitPair((String)vecTabs.elementAt(i))[1];
		
			addTo_path = splitLast(fullTabPath)[0];
			String tabName = splitLast(fullTabPath)[1];

			JetUHDSTable t = rootTab.findTablebyName(pathPart(realTabName,false));
		
			if(t instanceof JetUHierDataSource)
			{
				SimpleTreeNode nd = new SimpleTreeNode(null,tabName,(JetUHierDataSource)t);
		
				for(int i2=0; i2 < roots.size(); i2++)
				{
					attachNode((SimpleTreeNode)roots.elementAt(i2),
							   nd,
							   addTo_path,
							   false);
				}
			}
			else if(t instanceof JetUHDSTable)
			{
				SimpleTreeNode nd = new SimpleTreeNode(null,tabName,t);
		
				JetUHDSTable tActual = t;
				String sTable = tActual.fullName.get();
				if(tActual.isAttrib())
				{
					tableAliases.put(sTable,sTable.substring(0,sTable.lastIndexOf('.')));
				}
				else
				{
					String shortName = "";
					if((shortName = findAlias(sTable)) != null)
					{
						tableAliases.put(t.fullName.get(),
										 shortName);
					}
				}
			
				for(int i2=0; i2 < roots.size(); i2++)
				{
					attachNode((SimpleTreeNode)roots.elementAt(i2),
							   nd,
							   addTo_path,
							   false);
				}
			}	  
		}

		for(int i=0; i < vecFlds.size(); i++)
		{
			String fullFldPath = (String)vecFlds.elementAt(i);

			fullpath = splitPair(fullFldPath)[0];
		
			fullFldPath = splitPair(fullFldPath)[1];
		
			String sTab = fullFldPath.substring(0,fullFldPath.lastIndexOf('.'));

			if(tableAliases.get(sTab) != null)
			{
				// get alias
				sTab = (String)tableAliases.get(sTab);
			}
			fieldTables.put(fullpath.substring(fullpath.lastIndexOf(delim2.get())+1),sTab);
		
			addTo_path = splitLast(fullpath)[0];
			fullpath = splitLast(fullpath)[1];

			String tabName = pathPart(fullFldPath,true);
		
			JetUHDSTable tab = null;
			if(addTo_path.equals(rootTab.toString()))
				tab = rootTab;
			else
				tab = rootTab.findTablebyName(tabName);

			Object o = null;
			if(tab != null)
			{
				o = tab.getFieldByPathString(fullFldPath);

		
			}
			if(o instanceof JetUHDSField) {
				SimpleTreeNode nd = new SimpleTreeNode(null,fullpath,(JetUHDSField)o);
				for(int i2=0; i2 < roots.size(); i2++)
				{
					attachNode((SimpleTreeNode)roots.elementAt(i2),
							   nd,
							   addTo_path,
							   true);
				}
			}
		}
	}


	public static char[] getHDSDelim(Vector vc)
	{
		char[] delim = new char[2];
	
		int index = 0;
		
		for(int i= delimiterChars.length-1; i >= 0; i--)
		{
			char testChar = delimiterChars[i];
		
			int foundIdx = -1;
		
			int j=0;
			
			while(j < vc.size() && (foundIdx = ((String)vc.elementAt(j)).indexOf(testChar)) == -1)
			{
				j++;
			}
		
			if(foundIdx == -1)
			{
				delim[index] = testChar;
			
			
				if(++index >= 2)
					return delim;
			}
		
		}
		// if arrive here it is really bad, take last 2 items
		delim[0] = delimiterChars[6];
		delim[1] = delimiterChars[7];
		return delim;
	}


	private Vector groupCache;

	public void setRoots(Vector v)
	{
		roots = v;
		groupCache = null;
		fillTabsAndFlds();
	}

	public Vector getRoots()
	{
		loadTabsAndFlds();
		return roots;
	}


	public static void disSelTable(Vector vc) {
		if (vc == null)
			return;
	
		SimpleTreeNode node = null;
		int len = vc.size();
	
		for (int i = 0; i < len; i++) {
			node = (SimpleTreeNode) vc.elementAt(i);
	
			if (node
				.getData()
				instanceof JetUHDSField)
				node.setSelectable(true);
	
			else
				node.setSelectable(false);
			disSelTable(node.getSubNodes());
		}
	}
}
