package jet.export.xml.xs;

import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A named simpleType that is the union of member types, written as they stand (a local type
 * name, or a built-in one with its prefix).
 */
public class XSUnionType extends XSObject {
	String[] memberTypes;

	public XSUnionType(String name, String[] memberTypes) {
		setName(name);
		this.memberTypes = memberTypes;
	}

	public String[] getMemberTypes() {
		return memberTypes;
	}

	public Element createElement(Document doc) {
		Element element = doc.createElement(getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
		element.setAttribute(SchemaSymbols.ATT_NAME, name);
		Element union = doc.createElement(getXSTag(SchemaSymbols.ELT_UNION));
		StringBuffer sb = new StringBuffer();
		// memberTypes must be set here; members are joined by single spaces, the list form the
		// memberTypes attribute takes.
		for (int i = 0; i < memberTypes.length; i++) {
			if (i > 0)
				sb.append(' ');
			sb.append(memberTypes[i]);
		}
		union.setAttribute(SchemaSymbols.ATT_MEMBERTYPES, sb.toString());
		element.appendChild(union);
		return element;
	}

	/** The union type of a schema node with a union child; null for any other node. */
	public static XSUnionType createByNode(Node node, String namespace) {
		if (node == null)
			return null;
		String sName = XSObject.getAttValue(node, SchemaSymbols.ATT_NAME);
		// Built before the checks because the prefixed union tag comes from its namespace.
		XSUnionType ut = new XSUnionType(sName, null);
		ut.setNamespace(namespace);
		Node union = findNode(node.getChildNodes(), ut.getXSTag(SchemaSymbols.ELT_UNION));
		if (union == null)
			return null;
		String members = XSObject.getAttValue(union, SchemaSymbols.ATT_MEMBERTYPES);
		if (members == null)
			return null;
		// Splits on any whitespace and skips runs of it; an empty attribute gives a union with no
		// members.
		StringTokenizer st = new StringTokenizer(members);
		ut.memberTypes = new String[st.countTokens()];
		for (int i = 0; st.hasMoreTokens(); i++)
			ut.memberTypes[i] = st.nextToken();
		return ut;
	}

	public void clearMem() {
		memberTypes = null;
		super.clearMem();
	}
}
