package jet.export.xml.xs;

/**
 * The names of XML Schema: the namespace URIs, the element names (ELT_) and attribute names
 * (ATT_) of schema documents, and the schema-location attribute of instance documents.
 */
public final class SchemaSymbols {
	/**
	 * Namespace of schema documents; the ELT_ names are elements of it.
	 */
	public static final String URI_SCHEMAFORSCHEMA = "http://www.w3.org/2001/XMLSchema";
	public static final String URI_XSI = "http://www.w3.org/2001/XMLSchema-instance";
	/**
	 * An attribute in the instance namespace above, not in the schema namespace.
	 */
	public static final String XSI_NONAMESPACESCHEMALOCATION = "noNamespaceSchemaLocation";

	/**
	 * These names are case-sensitive and must match the XML Schema vocabulary exactly.
	 */
	public static final String ELT_ALL = "all";
	public static final String ELT_ATTRIBUTE = "attribute";
	public static final String ELT_CHOICE = "choice";
	public static final String ELT_COMPLEXCONTENT = "complexContent";
	public static final String ELT_COMPLEXTYPE = "complexType";
	public static final String ELT_ELEMENT = "element";
	public static final String ELT_ENUMERATION = "enumeration";
	public static final String ELT_EXTENSION = "extension";
	public static final String ELT_LIST = "list";
	public static final String ELT_NOTATION = "notation";
	public static final String ELT_PATTERN = "pattern";
	public static final String ELT_RESTRICTION = "restriction";
	public static final String ELT_SCHEMA = "schema";
	public static final String ELT_SEQUENCE = "sequence";
	public static final String ELT_SIMPLECONTENT = "simpleContent";
	public static final String ELT_SIMPLETYPE = "simpleType";
	public static final String ELT_UNION = "union";

	public static final String ATT_ATTRIBUTEFORMDEFAULT = "attributeFormDefault";
	public static final String ATT_BASE = "base";
	public static final String ATT_DEFAULT = "default";
	public static final String ATT_ELEMENTFORMDEFAULT = "elementFormDefault";
	public static final String ATT_ITEMTYPE = "itemType";
	public static final String ATT_MAXOCCURS = "maxOccurs";
	public static final String ATT_MEMBERTYPES = "memberTypes";
	public static final String ATT_MINOCCURS = "minOccurs";
	public static final String ATT_MIXED = "mixed";
	public static final String ATT_NAME = "name";
	public static final String ATT_NILLABLE = "nillable";
	/**
	 * An attribute of notation elements.
	 */
	public static final String ATT_PUBLIC = "public";
	public static final String ATT_REF = "ref";
	public static final String ATT_TYPE = "type";
	public static final String ATT_USE = "use";
	public static final String ATT_VALUE = "value";
	public static final String ATT_VERSION = "version";

	/**
	 * Holds constants only and is never instantiated.
	 */
	private SchemaSymbols() {
	}
}
