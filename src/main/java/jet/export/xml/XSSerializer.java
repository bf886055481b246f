/*
 * Builds and reads W3C XML Schema documents that describe exported report data. A serializer works
 * in one of two modes. A new schema starts from a DOM document, collects attributes, simple,
 * union, enum, list and complex types and elements in hashtables, then writes them under the
 * schema root. An existing schema is parsed from a file path or URL, and the same tables are
 * filled from its top-level nodes. Methods meant for one mode throw IllegalAccessError when called
 * in the other, so the mode fixed by the constructor (or by createNewDoc) decides which calls are
 * legal.
 */
package jet.export.xml;

import guitools.toolkit.StringSorter;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.Resource;
import jet.export.xml.xs.RefElement;
import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.export.xml.xs.XSEnumSimpleType;
import jet.export.xml.xs.XSListSimpleType;
import jet.export.xml.xs.XSObject;
import jet.export.xml.xs.XSSimpleElement;
import jet.export.xml.xs.XSSimpleType;
import jet.export.xml.xs.XSUnionType;
import jet.log.JRLogger;
import jet.xml.XMLTools;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XSSerializer{

	/**
	 * DOM being written in new-schema mode, or the parsed schema file in existing-schema mode.
	 */
	private Document document = null;
	/**
	 * Namespace prefix for every qualified schema tag; replaced by the prefix found in a loaded
	 * file.
	 */
	String namespace = XSObject.DEFAULT_NAMESPACE;
	static String xmlnsAttr = "xmlns".intern();
	static String prefixSeparator = XSObject.COLON;
	private Element rootElement = null;
	/**
	 * Top-level element declarations keyed by exact name; simple, union, enum and list type tables
	 * below are keyed by upper-cased name, while complex types and attributes use the exact name.
	 */
	private Hashtable elements = new Hashtable(6);
	private Hashtable simpleTypes = new Hashtable(1);
	private Hashtable unionTypes = new Hashtable(6);
	public Hashtable enumTypes = new Hashtable(6);
	public Hashtable listTypes = new Hashtable(6);
	public Hashtable complexTypes = new Hashtable(6);
	public Hashtable attributes = new Hashtable(6);
	static String legacyVersion = "1.0"; // for old catalog schema
	static String defaultVersion = "1.1";
	/**
	 * Schema version read from the loaded file or given to the constructor; null means
	 * createRootElement falls back to defaultVersion.
	 */
	private String version = null;
	//--- Condition Formula
	static String conditionFormulaName = "ConditionFormula";

	/**
	 * Name of the simple type whose pattern marks a formula value wrapped in delimiters.
	 */
	private String controlFmlName = "controlFml"; // XSSimpleType for control type element
	/**
	 * Replaced by the first character of the controlFml pattern whenever such a type is created or
	 * loaded.
	 */
	String delimiter = "@"; // control view index, default
	private boolean onlyData = true;
	private boolean newXS = true;

	private String existFullPath = null;
	public static final String schemaExt = ".xsd";
	private String rootName = "TYPE";
	private String notation = null;
	
	/**
	 * When false, loaded complex types are also appended to add in document order, and
	 * writeEntries emits complex types in that order instead of sorted.
	 */
	private boolean storeKeys = true;
	private Vector add = new Vector();

	/**
	 * Existing-schema mode; the document is not read until setExistXSDoc is called.
	 */
	public XSSerializer(URL location, boolean onlyData) {//existed schema
		this.onlyData = onlyData;
		newXS = false;
		existFullPath = location.toString();
		String frontStr = "file:/";
		// Turns a file URL into a plain path: "file:/C:/a.xsd" becomes "C:/a.xsd", while on
		// Solaris one character less is cut, so "file:/home/a.xsd" keeps "/home/a.xsd".
		if(existFullPath.toLowerCase().startsWith(frontStr))
			existFullPath = existFullPath.substring(Env.isSolaris ? frontStr.length() - 1 : frontStr.length());
			
	}

	/**
	 * For new xsd files.
	 */
	public XSSerializer(Document document, boolean onlyData) {//new schema
		// The root must be built after document is set, because createRootElement creates it
		// through that document.
		this.document = document;
		rootElement = createRootElement();
		
		this.onlyData = onlyData;
		newXS = true;
		document.appendChild(rootElement);
	}
	
	public XSSerializer(Document document, boolean onlyData, String version) {//new schema
		this.document = document;
		// Version is assigned before the root is built, so it lands in the root's version
		// attribute.
		this.version = version;
		rootElement = createRootElement();
		
		this.onlyData = onlyData;
		newXS = true;
		document.appendChild(rootElement);
	}

	/**
	 * Records that obj is used inside parent, counting matching tags among all descendants of
	 * parent, not only direct children. It then refreshes the occurrence count of each ref element
	 * of obj's own declaration. For sequence declarations it passes the distinct child node names
	 * in document order, so xe.checkSequence sees first-appearance order.
	 */
	void checkChildSequence(Element parent, Element obj){
		if(!newXS)
			throw new IllegalAccessError();//new schema only
		XSElement p = (XSElement)elements.get(parent.getTagName());
		String ns = obj.getTagName();
		p.addRefElement(ns, parent.getElementsByTagName(ns).getLength());
		XSElement xe = (XSElement)elements.get(ns);
		// Elements without a top-level declaration have no ref elements or sequence to update.
		if(xe == null)
			return;
		Vector v = xe.getRefElements();
		for(int i = 0; i < v.size(); i++){
			RefElement re = (RefElement)v.elementAt(i);
			re.setOccur(obj.getElementsByTagName(re.getName()).getLength());
		}
		if(xe.isSequence()){
			NodeList nodes = obj.getChildNodes();
			Vector v1 = new Vector();
			for(int i = 0; i < nodes.getLength(); i ++){
				String nsi = nodes.item(i).getNodeName();
				if(!v1.contains(nsi))
					v1.addElement(nsi);
			}
			xe.checkSequence(v1);
		}
	}
	
	/**
	 * Returns null, not the existing type, when the name is already registered, so callers can
	 * tell a fresh type from a duplicate.
	 */
	public XSComplexType createComplexType(String name){
		if(!newXS)
			throw new IllegalAccessError();//new schema only
		XSComplexType t = null;
		if(!complexTypes.containsKey(name)){
			t = new XSComplexType(name);
			t.setOnlyData(onlyData);
			complexTypes.put(name, t);
		}
		return t;
	}
	
	/**
	 * Set existed schema files.
	 */
	public boolean setExistXSDoc(){
		return setExistXSDoc(true);
	}
	
	/**
	 * Parses the schema file and fills the tables; returns false when no schema root is found,
	 * when bCheck is set and the version is missing or is the legacy "1.0" outside a ".csd" file,
	 * or when a processed group fails.
	 */
	public boolean setExistXSDoc(boolean bCheck) {
		if(newXS)
			throw new IllegalAccessError();//existed schema only
		boolean ok = false;
		try {
			document = XMLTools.getDocument(existFullPath);

			NodeList nodes = document.getChildNodes();
			for(int i = 0; i < nodes.getLength(); i ++){
				String ns = nodes.item(i).getNodeName();
				// The first top-level node with a prefix sets the namespace, e.g. "xs:schema"
				// gives "xs", which must happen before qualifiedName is used to find the root.
				int pos = ns.indexOf(prefixSeparator);
				if(pos > -1){
					setNamespacePrefix(ns.substring(0, pos));
					break;
				}
			}
			Node root = XSObject.findNode(nodes, qualifiedName(SchemaSymbols.ELT_SCHEMA));
			rootElement = (Element)root;
			NodeList cnodes = null;
			if(root != null){
				cnodes = root.getChildNodes();
				if(bCheck){
					NamedNodeMap attrs = root.getAttributes();
					Node version = attrs.getNamedItem(SchemaSymbols.ATT_VERSION);
					if(version == null){
						((Category)this.logger).error("Set Existed Schema File\nThe schema file " + existFullPath + " may not match with the report template.");
						return false;
					}else{
						this.version = version.getNodeValue();
						if(this.version.equals(XSSerializer.legacyVersion) && !existFullPath.endsWith(".csd")){
							if(logger.isErrorEnabled())
								((Category)this.logger).error("Set Existed Schema File\nCan not use " + XSSerializer.legacyVersion + " schema file in current version.");
							return false;
						}
					}
					Node xnotation = XSObject.findNode(cnodes, qualifiedName(SchemaSymbols.ELT_NOTATION));
					if(xnotation != null)
						notation = XSObject.getAttValue(xnotation, SchemaSymbols.ATT_PUBLIC);
					else
						notation = OutputControl.notationId;
				}
			}else
				return false;

			ok = true;
		
			// Attributes, simple types and complex types are read only when full (not data-only)
			// schemas are wanted, and before elements so that element declarations come after the
			// types they name.
			if(!onlyData){
				boolean b = processNodes(cnodes, SchemaSymbols.ELT_ATTRIBUTE);
				ok = ok && b;
				b = processNodes(cnodes, SchemaSymbols.ELT_SIMPLETYPE);
				ok = ok && b;
				b = processNodes(cnodes, SchemaSymbols.ELT_COMPLEXTYPE);
				ok = ok && b;
			}
			int pos = existFullPath.lastIndexOf(".");
			// The three characters before the last dot are compared, so a name such as "x.stl.xsd"
			// or "abcstl.xsd" skips element declarations.
			boolean bSTL = existFullPath.substring(pos - 3, pos).equals("stl");
			if(!bSTL){
				boolean b = processNodes(cnodes, SchemaSymbols.ELT_ELEMENT);
				ok = ok && b;
			}

		}catch(IOException e){
			if(this.logger.isErrorEnabled())
				((Category)this.logger).error("", e);
		}
		return ok;
	}
	
	public void setNotation(String notation){
		if(notation != null && notation.trim().length() > 0)
			this.notation = notation;
	}
	
	boolean isLegacyVersion(){
		// Compares strings lexically, so "1.0" and the default "1.1" both count as legacy.
		return ((this.version != null) && (this.version.compareTo("1.2") < 0));
	}
	
	/**
	 * Case-insensitive linear scan: legacy schemas match the default of the Catalog attribute,
	 * newer ones the element name; when several match, the hashtable's enumeration order decides
	 * which is returned.
	 */
	XSElement findElementByName(final String name){
		if(isLegacyVersion()){
			for(Enumeration e = elements.elements(); e.hasMoreElements(); ){
				XSElement xe = (XSElement)e.nextElement();
				if(xe.getAttDefault("Catalog").equalsIgnoreCase(name))
					return xe;
			}
		}
		else{
			for(Enumeration e = elements.elements(); e.hasMoreElements(); ){
				XSElement xe = (XSElement)e.nextElement();
				if(xe.getName().equalsIgnoreCase(name))
					return xe;
			}
		}
		return null;
	}
	
	/**
	 * With no parent, only top-level declarations are searched by exact name. Otherwise the lookup
	 * runs through the parent's ref elements, then its simple elements, then the simple elements
	 * of its external complex type.
	 */
	RefElement findRefElement(Element parent, String name){
		if(parent == null)
			return (XSElement)elements.get(name);
		XSElement xel = getElement(parent.getNodeName());
		RefElement re = xel.getRefElement(name);
		if(re == null){
			re = xel.getSimpleElement(name);
			if(re == null && xel.isExternalType()){
				XSComplexType xc = getComplexType(xel.getType());
				if(xc != null)
					re = xc.getSimpleElement(name);
			}
		}
		return re;
	}
	
	public XSElement getElement(String name){
		return (XSElement)elements.get(name);
	}

	/**
	 * Control properties are always required. They also register the controlFml type, pattern
	 * "@.+@" with the default delimiter, plus a union named after type, e.g. "int" as the union of
	 * controlFml and the prefixed "int". Both creators skip names already present, so repeated
	 * calls add nothing.
	 */
	boolean addSimpleElementTo(XSComplexType ct, String name, String type, boolean bReq, String defaultValue, boolean bControl){
		if(!newXS)
			throw new IllegalAccessError();//new schema only
		boolean bReq2 = bControl ? true : bReq;
		XSSimpleElement c = new XSSimpleElement(name, type, defaultValue, bReq2);
		if(bControl){//control property
			//a new type for controlFml
			createSimpleType(controlFmlName, "string", delimiter + ".+" + delimiter );
			createUnionType(type, new String[]{controlFmlName, qualifiedName(type)});
		}
		return ct.addSimpleElement(c);
	}
	
	private void setDefaultDelimiter(String name, String pattern){
		if(name.equalsIgnoreCase(controlFmlName) && pattern != null && pattern.length() > 0)
			delimiter = "" + pattern.charAt(0);
	}

	/**
	 * Adds every top-level node of the given kind. Missing complex types force data-only mode and
	 * count as success, as do missing simple types or attributes. Missing elements return false.
	 */
	private boolean processNodes(NodeList nodes, String type){
		Vector v = XSObject.findNodes(nodes, qualifiedName(type));
		int numberOfNodes = v.size();
		boolean ok = false;
		if(numberOfNodes != 0){
			Hashtable implicitTypes = new Hashtable(numberOfNodes);
			ok = true;
			for(int i = 0; i < numberOfNodes; i++){
				boolean b = addSchemaNode(type, (Node)v.elementAt(i));
				ok = ok && b;
			}
		}else{//-- no node
			if(type.equals(SchemaSymbols.ELT_COMPLEXTYPE)){
				onlyData = true;
				ok = true;
			}
			else if(type.equals(SchemaSymbols.ELT_SIMPLETYPE) || type.equals(SchemaSymbols.ELT_ATTRIBUTE))
				ok = true;
		}
		
		return ok;
	}

	boolean createEnumType(String valueName){
		if(!newXS)
			throw new IllegalAccessError();//new schema only
		boolean ok = false;
		if(getEnumType(valueName) == null){
			String[] values = PropertyValue.getEnumValueListByType(valueName);
			if(values != null){
				XSEnumSimpleType et = new XSEnumSimpleType(valueName, "string", values);
				// Stored under the upper-cased name, matching getEnumType; nothing is stored when
				// no value list exists for the name.
				enumTypes.put(valueName.toUpperCase(), et);
			}
		}
		return ok;
	}
	
	XSEnumSimpleType getEnumType(String name){
		return (XSEnumSimpleType)enumTypes.get(name.toUpperCase());
	}
	
	/**
	 * The vector given here replaces add and sets the order used for complex types when bFlag is
	 * false.
	 */
	public void setAddKeys(boolean bFlag, Vector v){
		storeKeys = bFlag;
		add = v;
	}
	
	public Vector getStlKeys(){
		return add;
	}

	public boolean createAttElement(String name, String type, String dft){
		if(!newXS)
			throw new IllegalAccessError();//new schema only
		boolean ok = false;
		if(!attributes.containsKey(name)){
			XSAttribute attr = new XSAttribute(name, type, dft);
			attributes.put(name, attr);
			ok = true;
		}
		return ok;
	}
	
	public static XSSerializer setExistXSFile(String strExistXS, boolean bData) throws MalformedURLException, IOException{
		return setExistXSFile(strExistXS, bData, true);
	}

	public static XSSerializer setExistXSFile(String strExistXS, boolean bData, boolean bCheck) throws MalformedURLException, IOException{
		return setExistXSFile(strExistXS, bData, bCheck, true);
	}
	
	/**
	 * Returns null for a blank path, a missing local file or a schema that fails to load. A path
	 * without any dot gets ".xsd" appended. Paths containing "://" are treated as URLs, others as
	 * local files. bEnumOnly becomes storeKeys.
	 */
	public static XSSerializer setExistXSFile(String strExistXS, boolean bData, boolean bCheck, boolean bEnumOnly) throws MalformedURLException, IOException{
		XSSerializer s = null;
		if(strExistXS == null || strExistXS.trim().length() < 1)
			return s;//null
		URL url2 = null;
		int p = strExistXS.lastIndexOf('.');
		if(p == -1){
			strExistXS += XSSerializer.schemaExt;
		}
		if(strExistXS.toLowerCase().indexOf("://") > -1)
			url2 = new URL(strExistXS);
		else{
			File f = new File(strExistXS);
			if(f.exists())
				url2 = f.toURL();
		}

		if(url2 != null && url2.openStream() != null){
			s = new XSSerializer(url2, bData);
			s.storeKeys = bEnumOnly;
			if(!s.setExistXSDoc(bCheck))
				s = null;
		}
		return s;
	}
	
	/**
	 * Base defaults to "string"; a pattern given for controlFml also resets the delimiter to its
	 * first character.
	 */
	private boolean createSimpleType(String name, String base, String pattern){
		if(!newXS)
			throw new IllegalAccessError();//new schema only
		boolean ok = false;
		if(getSimpleType(name) == null){
			if(base == null)
				base = "string";
			XSSimpleType st = new XSSimpleType(name, base);
			if(pattern != null){
				setDefaultDelimiter(name, pattern);
				st.setPattern(pattern);
			}
			simpleTypes.put(name.toUpperCase(), st);
			ok = true;
		}
		return ok;
	}
	
	public XSListSimpleType getListType(String name){
		return (XSListSimpleType)listTypes.get(name.toUpperCase());
	}
	
	public XSComplexType getComplexType(String name){
		return (XSComplexType)complexTypes.get(name);
	}
	
	private XSUnionType getUnionType(String name){
		return (XSUnionType)unionTypes.get(name.toUpperCase());
	}
	
	void setElementType(String elemName, String type){
		if(!newXS)
			throw new IllegalAccessError();//new schema only
		// XSElement is used through its complex-type view; names with no declaration are ignored.
		XSComplexType el = getElement(elemName);
		if(el != null)
			el.setType(type, true);
	}
	
	/**
	 * Each stored object releases its own data before its table is emptied.
	 */
	public void clearMem(){
		clearTable(attributes);
		clearTable(enumTypes);
		clearTable(simpleTypes);
		clearTable(complexTypes);
		clearTable(elements);
		clearTable(listTypes);
		clearTable(unionTypes);
	}
	
	private void clearTable(Hashtable t){
		for(Enumeration e = t.elements(); e.hasMoreElements(); )
			((XSObject)e.nextElement()).clearMem();
		t.clear();
	}
	
	/**
	 * Types are compared by reference, so callers must pass the SchemaSymbols constants
	 * themselves. For a simple type the enum, plain, union and list factories are tried in that
	 * order, and the first non-null result is stored. Any node that no factory accepts is logged
	 * by name and yields false.
	 */
	private boolean addSchemaNode(String type, Node node){
		boolean ok = false;
		if(node != null){
			String name = getNamespace();
			
			if(type == SchemaSymbols.ELT_ATTRIBUTE){
				XSObject xs = XSAttribute.createAttrByNode(node, name);
				if(xs != null){
					attributes.put(xs.getName(), xs);
					ok = true;
				}
			}
			else if(type == SchemaSymbols.ELT_ELEMENT){
				XSObject xs = XSElement.createElemByNode(node, name);
				if(xs != null){
					elements.put(xs.getName(), xs);
					ok = true;
				}
			}
			else if(type == SchemaSymbols.ELT_COMPLEXTYPE){
				XSObject xs = XSComplexType.createComplexByNode(node, name);
				if(xs != null){
					// Keeps document order of complex types for later writing when sorting is
					// turned off.
					if(!storeKeys)
						add.add(xs);
					complexTypes.put(xs.getName(), xs);
					ok = true;
				}
			}
			else if(type == SchemaSymbols.ELT_SIMPLETYPE){
				XSObject xs = XSEnumSimpleType.createEnumByNode(node, name);
				if(xs != null){
					enumTypes.put(xs.getName().toUpperCase(), xs);
					ok = true;

				}else{
					xs = XSSimpleType.createByNode(node, name);
					if(xs != null){
						simpleTypes.put(xs.getName().toUpperCase(), xs);
						setDefaultDelimiter(xs.getName(), ((XSSimpleType)xs).getPattern());	
						ok = true;
					}else{
						xs = XSUnionType.createByNode(node, name);
						if(xs != null){
							unionTypes.put(xs.getName().toUpperCase(), xs);
							ok = true;
						}else{
							xs = XSListSimpleType.createListByNode(node, name);
							if(xs != null){
								listTypes.put(xs.getName().toUpperCase(), xs);
								ok = true;
							}
						}
					}
				}
			}
		}

		if(!ok)
			if(this.logger.isErrorEnabled())
				((Category)this.logger).error("Set Existed Schema\nFail to set " + XSObject.getAttValue(node, SchemaSymbols.ATT_NAME) + " to " + type + "==> " + ok);
		return ok;
	}
	
	/**
	 * Elements without a top-level declaration are looked up as simple elements of the parent's
	 * declaration, following its external complex type when it has one.
	 */
	boolean setAttributeOnElement(Element element , XSAttribute xcatAttr){
		if(!newXS)
			throw new IllegalAccessError();//new schema only
		XSSimpleElement xcatElem = getElement(element.getNodeName());
		if(xcatElem == null){//for catalog dim
			XSComplexType xcatComplexElem = getElement(element.getParentNode().getNodeName());
			if(xcatComplexElem.isExternalType())
				xcatComplexElem = getComplexType(xcatComplexElem.getType());
			return xcatComplexElem.getSimpleElement(element.getNodeName()).setAttribute(xcatAttr);
		}else
			return xcatElem.setAttribute(xcatAttr);
	}
	
	/**
	 * Mirror of setAttributeOnElement for existing schemas, with the same fallback through the
	 * parent and its external type.
	 */
	XSAttribute getAttributeOfElement(Element element, String attr){
		if(newXS)
			throw new IllegalAccessError();//existed schema only
		XSSimpleElement xcatElem = getElement(element.getNodeName());
		if(xcatElem == null){//for catalog dim
			XSComplexType xcatComplexElem = getElement(element.getParentNode().getNodeName());
			if(xcatComplexElem.isExternalType())
				xcatComplexElem = getComplexType(xcatComplexElem.getType());
			return xcatComplexElem.getSimpleElement(element.getNodeName()).getAttribute(attr);
		}else
			return xcatElem.getAttribute(attr);
	}
	
	/**
	 * Skips the attribute when either the name or the value is null.
	 */
	private void setOptionalAttribute(Element node, String name, String value){
		if(name == null || value == null)
			return;
		node.setAttribute(name, value);
    }
	
	public String getExistFullPath(){
		return existFullPath;
	}

	boolean createElementDecl(String elementName, String type) {
		if(!newXS)
			throw new IllegalAccessError();//new schema only
		boolean ok = false;
		if(!elements.containsKey(elementName)){
			// The declaration is flagged as using an external type only when that complex type is
			// already registered, so complex types must be created before elements that refer to
			// them.
			XSComplexType el = new XSElement(elementName, type, type == null ? false : getComplexType(type) != null);
			el.setOnlyData(onlyData);
			elements.put(elementName, el);
			ok = true;
		}
		return ok;
	}

	private String qualifiedName(String name){
		return namespace + prefixSeparator + name;
	}
	
	/**
	 * Entries are written by keys sorted case-insensitively, or for complex types in add order
	 * when storeKeys is false. add holds XSObjects, so their names are used as keys. Keys with no
	 * entry are skipped.
	 */
	private void writeEntries(Hashtable h){
		if(h.size() > 0){
			Object[] sortedOK = null;
			if(!storeKeys && h == complexTypes)
				sortedOK = add.toArray();
			else
				sortedOK = sortPropKey(h, true);
			int size=sortedOK.length;
			for(int i = 0; i < size; i++){
				Object elementName = sortedOK[i];
				XSObject d = (XSObject)h.get(elementName instanceof XSObject ? ((XSObject)elementName).getName() : elementName);
				if(d != null){
					Node elem = d.createElement(document);
					rootElement.appendChild(elem);
				}
			}
		}
	}
	
	/**
	 * Stored under the upper-cased name; a null member list or an existing name adds nothing.
	 */
	private boolean createUnionType(String name, String[] values){
		if(!newXS)
			throw new IllegalAccessError();//new schema only
		boolean ok = false;
		if(getUnionType(name) == null && values != null){
			XSUnionType ut = new XSUnionType(name, values);
			unionTypes.put(name.toUpperCase(), ut);
			ok = true;
		}
		return ok;
	}
	
	private XSSimpleType getSimpleType(String name){
		return (XSSimpleType)simpleTypes.get(name.toUpperCase());
	}
	
	/**
	 * Returns the document.
	 * @return Document
	 */
	Document getDocument() {
		return document;
	}

	/**
	 * Returns the elements.
	 * @return Hashtable
	 */
	public Hashtable getElements() {
		return elements;
	}

	private Element createRootElement(){
		// The root carries the xmlns declaration for the prefix, qualified element and attribute
		// forms, and the version.
		Element root = document.createElement(qualifiedName(SchemaSymbols.ELT_SCHEMA));
		setOptionalAttribute(root, xmlnsAttr + prefixSeparator + namespace, SchemaSymbols.URI_SCHEMAFORSCHEMA);
		setOptionalAttribute(root, SchemaSymbols.ATT_ELEMENTFORMDEFAULT, "qualified");
		setOptionalAttribute(root, SchemaSymbols.ATT_ATTRIBUTEFORMDEFAULT, "qualified");
		setOptionalAttribute(root, SchemaSymbols.ATT_VERSION, version != null ? version : defaultVersion);
		return root;
	}

	private static Class loadedClass;
	/**
	 * Logger named after this class, resolved once while the class initializes.
	 */
	private static JRLogger logger = (JRLogger)JRLogger.getLogger((loadedClass != null ? loadedClass : (loadedClass = loadClass("jet.export.xml.XSSerializer"))).getName());

	private static Class loadClass(String s){
		try{
			return Class.forName(s);
		}catch(ClassNotFoundException classnotfoundexception){
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
	
	private void setNamespacePrefix(String ns){

			namespace = ns;
	}

	/**
	 * Returns the table's keys, which must all be Strings. With bSort set, the non-JDK 1.1 branch
	 * orders them case-insensitively, e.g. "b", "A", "c" becomes "A", "b", "c".
	 */
	public static Object[] sortPropKey(Hashtable table, boolean bSort){
		Object[] keysOK = null;
		if(Resource.isJDK11()){
			String[] keys = new String[table.size()];
			int i = 0;
			for(Enumeration keyEnum = table.keys(); keyEnum.hasMoreElements(); )
				keys[i++] = ((String)keyEnum.nextElement());
			if(bSort)
				StringSorter.sortString(keys);
			keysOK = keys;
		}else{
			keysOK = table.keySet().toArray();
			if(bSort){
				Arrays.sort(keysOK, new Comparator(){
					public int compare(Object o1, Object o2){
						return ((String)o1).toUpperCase().compareTo(((String)o2).toUpperCase());
					}
				});
			}
		}
		return keysOK;
	}

	public String getNamespace(){
		return namespace;
	}

	boolean isOnlyData(){
		return onlyData;
	}
	
	/**
	 * Writes the notation, then attributes, simple, union, enum and complex types, and last the
	 * elements, so every type appears before the declarations that use it.
	 */
	public void addAllNodes(){
		if(!newXS)
			throw new IllegalAccessError();//new schema only
		if(notation != null){
			Element n = document.createElement(qualifiedName(SchemaSymbols.ELT_NOTATION));
			n.setAttribute(SchemaSymbols.ATT_NAME, rootName);
			n.setAttribute(SchemaSymbols.ATT_PUBLIC, notation);
			rootElement.appendChild(n);
		}
		writeEntries(attributes);
		writeEntries(simpleTypes);
		writeEntries(unionTypes);
		writeEntries(enumTypes);
		writeEntries(complexTypes);
		writeEntries(elements);
	}
	
	public boolean isNewXS(){
		return newXS;
	}
	
	/**
	 * Starts a fresh document and root and switches to new-schema mode; the tables are not
	 * cleared, so previously loaded or created entries are written into the new document.
	 */
	public Document createNewDoc(){
		document = XMLTools.createDocument();
		rootElement = createRootElement();
		
		newXS = true;
		document.appendChild(rootElement);
		return document;
	}
	
	public String getNotation(){
		return notation;
	}

}
