package jet.export.xml.xs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A named simpleType restricting a built-in base type (without prefix, such as "string"),
 * optionally by a pattern.
 */
public class XSSimpleType extends XSObject {
	String base;
	String pattern;

	public XSSimpleType(String name, String base) {
		setName(name);
		this.base = base;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getPattern() {
		return pattern;
	}

	public String getBase() {
		return base;
	}

	public Element createElement(Document doc) {
		Element element = doc.createElement(getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
		element.setAttribute(SchemaSymbols.ATT_NAME, name);
		Element restriction = doc.createElement(getXSTag(SchemaSymbols.ELT_RESTRICTION));
		// The base is kept without prefix and gets the prefix back here.
		restriction.setAttribute(SchemaSymbols.ATT_BASE, getXSTag(base));
		element.appendChild(restriction);
		// Without a pattern the restriction is written with no children.
		if (pattern != null) {
			Element p = doc.createElement(getXSTag(SchemaSymbols.ELT_PATTERN));
			p.setAttribute(SchemaSymbols.ATT_VALUE, pattern);
			restriction.appendChild(p);
		}
		return element;
	}

	/**
	 * The simpleType of a schema node whose restriction of a built-in type (with the namespace
	 * prefix) has a pattern; null for any other node.
	 */
	public static XSSimpleType createByNode(Node node, String namespace) {
		if (node == null)
			return null;
		String sName = XSObject.getAttValue(node, SchemaSymbols.ATT_NAME);
		// Built before the checks because the prefixed tag names come from its namespace.
		XSSimpleType st = new XSSimpleType(sName, null);
		st.setNamespace(namespace);
		Node restriction = findNode(node.getChildNodes(), st.getXSTag(SchemaSymbols.ELT_RESTRICTION));
		if (restriction == null)
			return null;
		String base = XSObject.getAttValue(restriction, SchemaSymbols.ATT_BASE);
		Node p = findNode(restriction.getChildNodes(), st.getXSTag(SchemaSymbols.ELT_PATTERN));
		// Any other form, such as a restriction without a pattern or a base lacking the namespace
		// prefix, yields null.
		if (base == null || !st.isXSTag(base) || p == null)
			return null;
		// Drops the prefix and separator, e.g. with namespace "xs" and COLON ":", "xs:string"
		// becomes "string".
		st.base = base.substring(namespace.length() + COLON.length());
		st.pattern = XSObject.getAttValue(p, SchemaSymbols.ATT_VALUE);
		return st;
	}

	public void clearMem() {
		base = null;
		pattern = null;
		super.clearMem();
	}
}
