/*
 * Models a reference to a named element, together with two occurrence flags. createElement writes
 * an element node with a ref attribute plus maxOccurs="unbounded" and/or minOccurs="0".
 * createRefEleByNode reads such a node back. The flags are only ever switched on, never cleared.
 */
package jet.export.xml.xs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class RefElement extends XSObject
{

	/**
	 * Merges the other reference's flags into this one as a logical OR.
	 */
	public void setOccur(RefElement ele)
	{
		if (ele.isDup)
			isDup = true;
		if (ele.canBeNull)
			canBeNull = true;
	}

	/**
	 * 0 marks the reference optional and any count above 1 marks it repeatable. A count of exactly
	 * 1 leaves both flags untouched.
	 */
	public void setOccur(int nums)
	{
		if (nums == 0)
			canBeNull = true;
		else if (nums > 1)
			isDup = true;
	}

	public String toString()
	{
		String res = super.toString();
		if (isDup)
			res = res + " maxOccur=unbounded";
		if (canBeNull)
			res = res + " minOccur=" + 0;
		return res;
	}

	protected boolean isDup = false;
	protected boolean canBeNull = false;

	RefElement(String name, int nums)
	{
		setName(name);
		setOccur(nums);
	}

	RefElement(String name)
	{
		this(name, 1);
	}

	public Element createElement(Document doc)
	{
		Element e = doc.createElement(getXSTag(SchemaSymbols.ELT_ELEMENT));
		e.setAttribute(SchemaSymbols.ATT_REF, getValidName());
		if (isDup)
		{
			e.setAttribute(SchemaSymbols.ATT_MAXOCCURS, "unbounded");
		}
		if (canBeNull)
		{
			e.setAttribute(SchemaSymbols.ATT_MINOCCURS, 0 + "");
		}
		return e;
	}

	public static RefElement createRefEleByNode(Node node)
	{
		return createRefEleByNode(node, DEFAULT_NAMESPACE);
	}

	/**
	 * Returns null when the node has no ref attribute or its value is empty. Each flag is set when
	 * the matching attribute is merely present, whatever its value, so maxOccurs="1" still counts
	 * as repeating.
	 */
	public static RefElement createRefEleByNode(Node node, String namespace)
	{
		RefElement ret = null;
		NamedNodeMap nnm = node.getAttributes();
		Node n = nnm.getNamedItem(SchemaSymbols.ATT_REF);
		if (n != null)
		{
			String val = n.getNodeValue();
			if (val != null && val.length() > 0)
			{
				ret = new RefElement(val);
				ret.setNamespace(namespace);
				if (nnm.getNamedItem(SchemaSymbols.ATT_MAXOCCURS) != null)
				{
					ret.isDup = true;
				}
				if (nnm.getNamedItem(SchemaSymbols.ATT_MINOCCURS) != null)
				{
					ret.canBeNull = true;
				}

			}
		}
		return ret;
	}
}
