/*
 * Models a complex type made of referenced child elements, locally declared simple child elements
 * and attributes. createComplexByNode reads one from a DOM node, including a complexContent
 * extension or restriction through loadChildElements. createContentElement turns the collected
 * parts back into schema DOM. That output is shaped by the occurrence flags, the sequence, all and
 * data-only switches, and by whether the base type is external.
 */
package jet.export.xml.xs;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XSComplexType extends XSSimpleElement
{

	/**
	 * Child elements that point to other elements through a ref attribute.
	 */
	protected Vector refElements = new Vector(3);
	public Vector simpleElements = new Vector(3);
	/**
	 * Chooses sequence over choice for the ref children. createContentElement may switch it off
	 * but never back on.
	 */
	protected boolean isSequence = true;
	/**
	 * When false, the generated complexType gets mixed="true".
	 */
	private boolean onlyData = true;
	private boolean allModel = false;

    /**
     * Rejects a second element with the same name and returns false in that case.
     */
    public boolean addSimpleElement(XSSimpleElement simpleElement){
        XSSimpleElement old = getSimpleElement(simpleElement.name);
        boolean res = false;
        if(old == null){
            simpleElements.add(simpleElement);
            res = true;
        }
        return res;
    }

	public String getValue(String name)
	{
		XSSimpleElement sub = getSimpleElement(name);
		if (sub != null)
			return sub.getDefault();
		return null;
	}

	public String toString()
	{
		String res = super.toString();
		if (refElements != null && refElements.size() > 0)
			res = res + "\n\tRefelements:" + refElements + " isSequence="
					+ isSequence;
		if (simpleElements != null && simpleElements.size() > 0)
			res = res + "\n\tSimpleElemnt:" + simpleElements + " isAll="
					+ allModel;
		return res;
	}

	public XSComplexType(String name)
	{
		super(name, null);
	}

	public XSComplexType(String name, String refType)
	{
		super(name, refType);
	}

	public XSComplexType(String name, String refType, String namespace)
	{
		super(name, refType);
		setNamespace(namespace);
	}

	public XSComplexType(String name, String refType, boolean isExternalType)
	{
		super(name, refType);
		this.isExternalType = isExternalType;
	}

	protected Element createContentElement(Document doc, Element base)
	{
		if (base != null)
			base.setAttribute(SchemaSymbols.ATT_NAME, getValidName());
		// Reuses the inherited occurrence flags for the whole group. Zero refs set minOccurs 0 and
		// two or more set unbounded. Because the flags only ever turn on, calling this method
		// again keeps them.
		if (refElements != null)
			setOccur(refElements.size());
		// With exactly one ref and no earlier flags, the group stays a sequence. Zero refs or two
		// or more turn it into a choice.
		if (isSequence)
			isSequence = !canBeNull && !isDup;
		int refcount = refElements == null ? 0 : refElements.size();
		int attcount = attributes.size();
		int simplecount = simpleElements == null ? 0 : simpleElements.size();
		// Because of the leading true, this evaluates to true for every input, so the wrapper
		// built below is always a complexType.
		boolean isComplex = true || !isExternalType && simplecount > 0
				|| refcount > 0;
		// the extension is wrapped in complexContent unless there is only simple data
		boolean hasComplexContent = isExternalType || simplecount > 0
				|| refcount > 0;
		// A type with no children and no attributes becomes just a type attribute. It goes on the
		// given base element, or on a new simpleType element when base is null.
		if (type != null && refcount == 0 && attcount == 0 && simplecount == 0)
		{
			if (base == null)
				base = doc.createElement(getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
			base.setAttribute(SchemaSymbols.ATT_TYPE, isExternalType ? type
					: getXSTag(type));
		}
		else
		{
			Element tep = doc.createElement(getXSTag(isComplex ? SchemaSymbols.ELT_COMPLEXTYPE
					: SchemaSymbols.ELT_SIMPLETYPE));
			if (base == null)
				base = tep;
			else
				base.appendChild(tep);
			// A base type from the schema namespace is dropped once there are child elements, so
			// no extension is built. An external base type is kept.
			if (type != null && !isExternalType
					&& (refcount > 0 || simplecount > 0))
				type = null;
			if (isComplex && !onlyData)
			{
				tep.setAttribute(SchemaSymbols.ATT_MIXED, "true");
			}
			if (type != null)
			{
				// An external base or any child elements give complexContent; otherwise
				// simpleContent is used. Everything appended afterwards goes inside the extension
				// element.
				Node n = doc.createElement(getXSTag(hasComplexContent ? SchemaSymbols.ELT_COMPLEXCONTENT
						: SchemaSymbols.ELT_SIMPLECONTENT));
				tep.appendChild(n);
				Element ext = doc.createElement(getXSTag("extension"));
				ext.setAttribute(SchemaSymbols.ATT_BASE, isExternalType ? type
						: getXSTag(type));
				n.appendChild(ext);
				tep = ext;
			}
			if (refcount > 0)
			{
				Element ele = doc
						.createElement(getXSTag(isSequence ? SchemaSymbols.ELT_SEQUENCE
								: SchemaSymbols.ELT_CHOICE));
				if (isDup)
					ele.setAttribute(SchemaSymbols.ATT_MAXOCCURS, "unbounded");
				if (canBeNull)
					ele.setAttribute(SchemaSymbols.ATT_MINOCCURS, 0 + "");
				tep.appendChild(ele);
				for (int i = 0; i < refcount; i++)
				{
					RefElement cur = (RefElement) refElements.elementAt(i);
					ele.appendChild(cur.createElement(doc));
				}
			}
			// Simple children are wrapped in an all or choice group that is always optional and
			// unbounded.
			if (simplecount > 0)
			{
				Element all = doc.createElement(getXSTag(allModel ? SchemaSymbols.ELT_ALL
						: SchemaSymbols.ELT_CHOICE));
				all.setAttribute(SchemaSymbols.ATT_MINOCCURS, 0 + "");
				all.setAttribute(SchemaSymbols.ATT_MAXOCCURS, "unbounded");
				tep.appendChild(all);
                // The field is replaced by the sorted result, so the new order persists for later
                // calls.
                simpleElements = sort(simpleElements);
				for (int i = 0; i < simplecount; i++)
				{
					XSSimpleElement cur = (XSSimpleElement) simpleElements
							.elementAt(i);
					all.appendChild(cur.createElement(doc));
				}
			}
			// Attributes come after the element group, inside the extension when there is one.
			if (attcount > 0)
			{
				for (int i = 0; i < attcount; i++)
				{
					XSAttribute cur = (XSAttribute) attributes.elementAt(i);
					tep.appendChild(cur.createElement(doc));
				}
			}
		}
		return base;
	}

	/**
	 * With a null base, the name is set on the element that createContentElement creates.
	 */
	public Element createElement(Document doc)
	{
		Element e = createContentElement(doc, null);
		e.setAttribute(SchemaSymbols.ATT_NAME, getValidName());
		return e;
	}

	public static XSComplexType createComplexByNode(Node node)
	{
		return createComplexByNode(node, DEFAULT_NAMESPACE);
	}

	/**
	 * Returns null when the node has no non-empty name attribute.
	 */
	public static XSComplexType createComplexByNode(Node node, String namespace)
	{
		XSComplexType ruo = null;
		String name = getAttValue(node, SchemaSymbols.ATT_NAME);
		Node ref = node;
		Node extNode = null;
		int count = 0;
		if (name != null && name.length() > 0)
		{
			ruo = new XSComplexType(name, "", namespace);
			Node eleNode = node;
			Node complexContent = findNode(node.getChildNodes(), ruo
					.getXSTag(SchemaSymbols.ELT_COMPLEXCONTENT));

			// An extension is looked for first, then a restriction. setExtension(false) runs
			// whenever no extension is found, even if there is no restriction either.
			if (complexContent != null)
			{
				extNode = null;
				extNode = findNode(complexContent.getChildNodes(), ruo
						.getXSTag(SchemaSymbols.ELT_EXTENSION));
				if (extNode == null)
				{
					extNode = findNode(complexContent.getChildNodes(), ruo
							.getXSTag(SchemaSymbols.ELT_RESTRICTION));
					ruo.setExtension(false);
				}

				if (extNode != null)
				{
					String res = getAttValue(extNode, SchemaSymbols.ATT_BASE);
					// A base outside the schema namespace is marked external, so its name is
					// written back as is.
					if (res != null)
						ruo.setType(res, !ruo.isXSTag(res));
					ruo.loadChildElements(extNode);
				}
			}

			// The model is read only from direct children of the node. allModel becomes true
			// whenever no choice is found, even if only a sequence or nothing is present.
			Node mode = findNode(eleNode.getChildNodes(), ruo
					.getXSTag(SchemaSymbols.ELT_CHOICE));
			if (mode == null)
			{
				mode = findNode(eleNode.getChildNodes(), ruo
						.getXSTag(SchemaSymbols.ELT_ALL));
				ruo.setAllModel(true);
			}
			else
			{
				ruo.setAllModel(false);
			}
			if (mode == null)
				mode = findNode(eleNode.getChildNodes(), ruo
						.getXSTag(SchemaSymbols.ELT_SEQUENCE));
			if (mode != null)
			{
				Vector elements = findNodes(mode.getChildNodes(), ruo
						.getXSTag(SchemaSymbols.ELT_ELEMENT));
				count = elements.size();
				if (count > 0)
				{
					for (int i = 0; i < count; i++)
					{
						Node childNode = (Node) elements.elementAt(i);
						// Children with a ref attribute become RefElements; all others are parsed
						// as simple elements.
						if (childNode.getAttributes().getNamedItem(
								SchemaSymbols.ATT_REF) == null)
							ruo.simpleElements.addElement(XSSimpleElement
									.createSimpleByNode(childNode, namespace));
						else
							ruo.refElements.addElement(RefElement
									.createRefEleByNode(childNode, namespace));
					}
					// Any child element turns off data-only mode, so the output gets mixed="true".
					ruo.setOnlyData(false);
				}
			}
			// Only attributes that are direct children of the node are read, not those inside an
			// extension.
			Vector list = findNodes(ref.getChildNodes(), ruo
					.getXSTag(SchemaSymbols.ELT_ATTRIBUTE));
			count = list.size();
			if (count > 0)
			{
				for (int i = 0; i < count; i++)
					ruo.addAttribute(XSAttribute.createAttrByNode(
							(Node) list.elementAt(i), namespace));
			}
		}
		return ruo;
	}

	public void setOnlyData(boolean onlyData)
	{
		this.onlyData = onlyData;
	}

	public XSSimpleElement getSimpleElement(String name)
	{
		return (XSSimpleElement) isIncluded(simpleElements, name);
	}

	/**
	 * Uses the same choice, all, sequence search order as createComplexByNode, but leaves allModel
	 * and onlyData unchanged.
	 */
	void loadChildElements(Node extNode)
	{
		Node mode = findNode(extNode.getChildNodes(),
				getXSTag(SchemaSymbols.ELT_CHOICE));
		if (mode == null)
		{
			mode = findNode(extNode.getChildNodes(), getXSTag(SchemaSymbols.ELT_ALL));
			if (mode == null)
				mode = findNode(extNode.getChildNodes(), getXSTag(SchemaSymbols.ELT_SEQUENCE));
		}
		if (mode != null)
		{
			Vector elements = findNodes(mode.getChildNodes(),
					getXSTag(SchemaSymbols.ELT_ELEMENT));
			int count = elements.size();
			if (count > 0)
			{
				for (int i = 0; i < count; i++)
				{
					Node childNode = (Node) elements.elementAt(i);
					if (childNode.getAttributes().getNamedItem(SchemaSymbols.ATT_REF) == null)
						simpleElements.addElement(XSSimpleElement
								.createSimpleByNode(childNode, getNamespace()));
					else
						refElements.addElement(RefElement.createRefEleByNode(
								childNode, getNamespace()));
				}
			}
		}
	}

	public Vector getRefElements()
	{
		return refElements;
	}

	/**
	 * Sets the type and the external flag together, since createContentElement uses the flag to
	 * decide whether to prefix the type.
	 */
	public void setType(String str, boolean isExternal)
	{
		type = str;
		isExternalType = isExternal;
	}

	public void setAllModel(boolean b)
	{
		allModel = b;
	}

	public void clearMem()
	{
		if (refElements != null)
			refElements.clear();
		if (simpleElements != null)
			simpleElements.clear();

		super.clearMem();
	}

}
