/*
 * Turns field names into XML tag or attribute names and builds the matching DOM elements and
 * attributes in the document given to setDocument. Names are looked up first among the registered
 * child names, then through JResource; a resolved name starting with '@' becomes an attribute on
 * the parent instead of a child element. The XSSerializer passed to setSchema decides whether each
 * element or attribute is kept, so setSchema and setDocument must be called before any add method.
 * In new-XS mode items are always written and declared; otherwise only names the serializer can
 * find under the parent are written.
 */
package jet.export.xml;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import jet.JResource;
import jet.export.xml.xs.CharTools;
import jet.export.xml.xs.XSAttribute;
import jet.log.JRLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class used internally: resolves the names of the XML tags and attributes
 * used on output and builds the output elements.
 */
public abstract class XMLTags {
	/**
	 * Names registered through registerChildName; getTag uses these as tags directly, made valid
	 * if needed, and skips the resource lookup for them.
	 */
	Vector childNames = new Vector(6);
	/**
	 * Field names that had no resource tag and no '?'-prefixed entry, each added once by getTag.
	 */
	public Vector vTag = new Vector(6);
	static Vector unusedTags = new Vector(1);
	Document document = null;
	private Document ownerDocument = null;
	static final String serializerName = XSSerializer.defaultVersion;
	XSSerializer serializer = null;
	private static String typeName = "Type";
	static String xsiPrefix = "xsi".intern();
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(XMLTags.class.getName()); 
    
	Element addChild(String tagN, String value, Element parent) {

		return buildChild(document, tagN, value, true, parent);
	}

	public static String trimHeader(String nm) {
		String attStart = '@' + "";
		boolean attribute = nm.startsWith(attStart);
		if (attribute) {
			nm = nm.substring(1);
		}
		return nm;
	}

	private Element buildChild(Document doc, String tagN, String value,
			boolean evalInvariants, Element parent) {

		Element child = null;
		String tagName = getTag(tagN, evalInvariants);
		if (tagName != null) {
			// An attribute tag writes the value onto the parent and returns null, so parent must
			// not be null here.
			if (tagName.startsWith('@' + "")) {
				setAttributeValue(parent, trimHeader(tagName), value);
			} else {
				child = createChild(doc, tagN, value, evalInvariants, parent);
				if (child != null) {
					linkChild(parent, child, false);
				}
			}
		}
		return child;
	}

	/**
	 * In new-XS mode the child is always appended. Otherwise it is appended only if the serializer
	 * finds a reference element of that name under the parent, and it is silently dropped if not.
	 */
	void linkChild(Element parent, Element child, boolean checkSchema) {

		if (child != null) {
			boolean xs = serializer.isNewXS();
			if (xs
					|| (!xs && serializer.findRefElement(parent,
							child.getNodeName()) != null)) {
				parent.appendChild(child);
			}
			if (checkSchema && xs) {
				this.serializer.checkChildSequence(parent, child);
			}
		}
	}

	private void setAttributeValue(Element el, String name, String value) {
		el.setAttribute(name, value);
	}

	void addAttribute(Element el, String attname, String attValue, String attRef) {
		addAttributeFlagged(el, attname, attValue, attRef, false);
	}

	/**
	 * Nothing happens when the value is null or the name resolves to null. In the old mode the
	 * attribute is written only if the serializer knows it and it is required or differs from its
	 * default. For example, a default of "0" with value "0" and required false is omitted. In
	 * new-XS mode the serializer gets the first try, and the attribute is set directly only when
	 * the serializer returns false.
	 */
	void addAttributeFlagged(Element el, String attname, String attValue,
			String attRef, boolean required) {
		String aName = attributeName(attname, attValue);
		if (aName != null) {
			XSAttribute atv = null;
			if(required){
				atv = new XSAttribute(aName, attRef);
				atv.setRequired(required);
			} else {
				atv = new XSAttribute(aName, attRef, attValue);  
			}
			if (!this.serializer.isNewXS()) {
				XSAttribute dd = this.serializer.getAttributeOfElement(el,
						aName);
				if (dd !=null && (required || !equalsOrBothNull(dd.getDefault(), attValue))) {
					setAttributeValue(el, aName, attValue);
				}
			} else {
				if(!serializer.setAttributeOnElement(el, atv))
					setAttributeValue(el, aName, attValue);
			}
		}
	}

	String resolveTag(String attname) {
		return getTag(attname, false);
	}

	private String resolveAttributeTag(String str) {
		return getTag(str, true);
	}
	
	Element addTypedChild(Element parent, String fldName,
			String value, boolean multiplicative, int type) {
	
		return addSchemaChild(parent, fldName, value, multiplicative,
				XSTypes.getType(type) );
	}

	/**
	 * In new-XS mode the element is declared with xsType and its child sequence is checked when
	 * linked. With a null parent the element is returned unlinked.
	 */
	Element addSchemaChild(Element parent, String fldName,
			String value, boolean multiplicative, String xsType) {
		Element el = newChild(document, parent, fldName, value,
				multiplicative);
		if (serializer.isNewXS() && el != null) serializer.createElementDecl(
				el.getTagName(), xsType);
		if (el != null && parent != null)
			linkChild(parent, el, serializer.isNewXS());
		return el;
	}

	private Element newChild(Document doc, Element parent,
			String fldName, String value, boolean multiplicative) {
		return createChild(doc, fldName, value, multiplicative, parent);
	}

	/**
	 * A name yields an empty or null resource value only when it is not a registered child name.
	 * In that case the name is recorded in vTag and then used as the tag itself.
	 */
	public final String getTag(String fldName, boolean multiplicative) {
		String tagName = null;
		String tName = fldName;
		if (childNames.contains(tName)) {
			if (CharTools.isValidName(tName)) {
				tagName = tName;
			} else {
				tagName = CharTools.getValidName(tName);
			}
		} else {
			tagName = JResource.getXMLTag(tName);
			if (tagName != null) tagName = tagName.trim();
		}
		
		// remember names that resolve to no tag and have no '?' invariant
		if ( ( tagName == null || tagName.length() == 0 )
				 && JResource.getXMLTag( '?' + tName ) == null
				 && !vTag.contains( tName ) ) {
				vTag.addElement( tName );
			}
		// A missing or empty resource value falls back to the field name.
		if (tagName == null || tagName.length() == 0) {
			if (CharTools.isValidName(tName)) {
				tagName = tName;
			} else {
				tagName = CharTools.getValidName(tName);
			}
		}
		return tagName;
	}

	public boolean isAttStartTag(String name) {
		String aStart = '@' + "";
		return name.startsWith(aStart);
	}

	/**
	 * A null value is treated as "", so the element gets no text node. In the old mode the element
	 * is created only when the serializer finds tagName under owner, and otherwise null is
	 * returned.
	 */
	private Element createChild(Document doc, String fldName, String value,
			boolean multiplicative, Element owner) {
		Element child = null;
		if (value == null) {
			value = "";
		}
		Element el = null;
		if (value != null || !multiplicative) {
			String tagName = getTag(fldName, multiplicative);

			if (tagName != null) {
				if (tagName.startsWith('@' + "")) {
					tagName = XMLTags.trimHeader(tagName);
				}
				if (!this.serializer.isNewXS()
						&& this.serializer.findRefElement(owner, tagName) == null) {
					 if(!this.serializer.isNewXS() &&
					 !this.serializer.getNotation().equalsIgnoreCase( OutputControl.notationId )
					 && this.serializer.findRefElement(owner, tagName) == null) {
						el = null;
					}
				} else {
					el = doc.createElement(tagName);

					if (value != null && value.length() > 0) {
						el.appendChild(doc.createTextNode(value));
					}
				}
			}
		}
		child = el;
		return child;
	}

	/**
	 * getRGB carries alpha in the top byte, so opaque red gives "ffff0000", while a fully
	 * transparent red gives "ff0000" with no leading zeros. A null colour gives "".
	 */
	static String colorToHex(Color cl) {
		String hCol = "";
		if (cl != null) {
			int rgb = cl.getRGB();

			hCol = Integer.toHexString(rgb);
		}
		return hCol;
	}

	/**
	 * Zero or negative timestamps give null. Others are formatted as a day in the default time
	 * zone.
	 */
	static String formatDate(long timestamp) {
		String dt = null;
		if (timestamp > 0) {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			dt = f.format(new Date(timestamp));
		}
		return dt;
	}

	void setDocument(Document doc) {
		this.document = doc;
	}

	private static boolean equalsOrBothNull(String d1, String d2) {
		if(d1 == null && d2 == null)return true;
		if(d1 != null && d2 != null)return d1.equals(d2);
		return false;
	}

	void registerChildName(String chName) {
		if (!this.childNames.contains(chName)) {
			this.childNames.addElement(chName);
		}
	}

	public void setSchema(XSSerializer serializer) {
		this.serializer = serializer;
	}

	/**
	 * Returns null when attValue is null, which makes addAttributeFlagged skip the attribute
	 * entirely.
	 */
	private String attributeName(String attname, String attValue) {
		String aName = resolveAttributeTag(attname);
		if (aName != null && attValue != null) {
			aName = XMLTags.trimHeader(aName);
		} else {
			aName = null;
		}
		return aName;
	}
}
