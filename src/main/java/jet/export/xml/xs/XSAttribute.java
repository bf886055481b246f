/*
 * Models a schema attribute declaration: its name, type name, default value, use flags and list
 * flag. createAttrByNode reads one from a DOM attribute node, resolving an inline simple type
 * through the list and enumeration parsers. createElement writes it back as an attribute element.
 * The "required" flag and a default value exclude each other: setRequired ignores the request once
 * a default exists, and setDefault refuses when the attribute is required.
 */
package jet.export.xml.xs;

import jet.log.JRLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XSAttribute extends XSObject
{

	/**
	 * Holds the type name without the schema prefix; createElement adds the prefix back with
	 * getXSTag.
	 */
	protected String type;
	protected boolean bRequired = false;
	protected String defValue = null;
	boolean prohibited = false;
	boolean listType = false;
	
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(XSAttribute.class.getName());

	public void setProhibit(boolean b)
	{
		this.prohibited = b;
	}

	public String toString()
	{
		return super.toString() + " Type=" + type + " Value=" + defValue
				+ " Use=" + (bRequired ? "required" : "optional");
	}

	public XSAttribute(String name, String type, String value, String namespace)
	{
		this(name, type, value);
		setNamespace(namespace);
	}

	/**
	 * defValue is still null when this runs, so the given value is always stored.
	 */
	public XSAttribute(String n, String t, String value)
	{
		setName(n);
		type = t;
		if (defValue == null)
		{
			this.defValue = value;
		}
	}

	public XSAttribute(String n, String t)
	{
		setName(n);
		type = t;
	}

	/**
	 * 一个属性被设置了默认值，将不能再被设置成必须值。
	 * @param bRequired
	 */
	public void setRequired(boolean bRequired)
	{
		if (defValue != null)
		{
			if (bRequired && logger.isErrorEnabled()){
                logger.error(name + " cann not set required when have default Value!");
            }
		}
		else if (!this.bRequired)
			this.bRequired = bRequired;
	}

	public boolean isProhibit()
	{
		return prohibited;
	}

	public Element createElement(Document doc)
	{
		Element e = doc.createElement(getXSTag(SchemaSymbols.ELT_ATTRIBUTE));
		e.setAttribute(SchemaSymbols.ATT_NAME, name);
		if (type != null)
			e.setAttribute(SchemaSymbols.ATT_TYPE, getXSTag(type));
		if (bRequired)
			e.setAttribute(SchemaSymbols.ATT_USE, "required");
		// A default is written only for optional attributes.
		if (!bRequired && defValue != null)
			e.setAttribute(SchemaSymbols.ATT_DEFAULT, defValue);

		return e;
	}

	/**
	 * Returns true when the value was stored or equals the stored default. Returns false when the
	 * attribute is required or a different default is already set.
	 */
	public boolean setDefault(String val)
	{
		if (bRequired)
			return false;
		else if (defValue == null)
		{
			defValue = val;
			return true;
		}
		else if (defValue.equals(val))
			return true;
		else
			return false;
	}

	public String getDefault()
	{
		return defValue;
	}

	public void setListType(boolean b)
	{
		listType = b;
	}

	public String getType()
	{
		return type;
	}

	public void clearMem()
	{
		defValue = null;
		type = null;
		super.clearMem();
	}

	public static XSAttribute createAttrByNode(Node node)
	{
		return createAttrByNode(node, DEFAULT_NAMESPACE);
	}

	/**
	 * Returns null when the node has no non-empty name attribute.
	 */
	public static XSAttribute createAttrByNode(Node node, String namespace)
	{
		XSAttribute newAttr = null;
		String type = null;
		String attName = XSObject.getAttValue(node, SchemaSymbols.ATT_NAME);
		if (attName != null && attName.length() > 0)
		{
			String typeText = XSObject.getAttValue(node,
					SchemaSymbols.ATT_TYPE);
			String defVal = XSObject.getAttValue(node,
					SchemaSymbols.ATT_DEFAULT);
			String use = XSObject.getAttValue(node, SchemaSymbols.ATT_USE);
			// The empty type passed here is overwritten below by the resolved type name.
			XSAttribute attribute = new jet.export.xml.xs.XSAttribute(attName,
					"", defVal, namespace);
			XSSimpleElement list = null;
			// A type in the schema namespace loses its prefix. With namespace "xs", "xs:string"
			// becomes "string", assuming COLON is a single separator character.
			if (typeText != null && attribute.isXSTag(typeText))
				typeText = typeText.substring(namespace.length()
						+ COLON.length());
			// Without a type attribute, an inline simple type is tried first as a list and then as
			// an enumeration. If both fail, the type stays null.
			if (typeText == null)
			{
				Node simpleNode = XSObject.findNode(node.getChildNodes(),
						attribute.getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
				if (simpleNode != null)
				{
					list = XSListSimpleType.createListByNode(simpleNode,
							namespace);
					if (list != null)
					{
						typeText = list.getType();
					}
					else
					{
						XSSimpleElement ruo = XSEnumSimpleType
								.createEnumByNode(simpleNode, namespace);
						if (ruo != null)
							typeText = ruo.getType();
					}
				}
			}
			attribute.type = typeText;
			attribute.setListType(list != null);
			// A missing use attribute leaves the attribute optional.
			attribute.setRequired(use != null
					&& "required".equals(use));
			attribute.setProhibit("prohibited".equals(use));
			newAttr = attribute;
		}
		return newAttr;
	}

	public boolean isListType()
	{
		return listType;
	}

}
