/*
 * Builds a tree of HDSElementNode objects from an XML schema to describe a hierarchical data
 * source. The constructor stores the base directory and root name, then buildTree loads the schema
 * through XSSerializer, gives the root node a JetUHierDataSource, and calls populateNode.
 * populateNode, addRefElements, addSimpleElements and appendTypeNode call one another recursively.
 * Child elements become child nodes and attributes become attribute nodes, and leaves and
 * attribute nodes get a JetUHDSField from createField. Every step reads the shared serializer
 * field, and getRootNode returns the result, which stays null when loading or root lookup fails.
 */
package jet.datasource.hds;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import jet.export.xml.LoadXSDException;
import jet.export.xml.XSSerializer;
import jet.export.xml.XSTypes;
import jet.export.xml.xs.RefElement;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.export.xml.xs.XSObject;
import jet.export.xml.xs.XSSimpleElement;
import jet.log.JRLogger;
import jet.universe.JetUHDSField;
import jet.universe.JetUHierDataSource;
import jet.util.IntKeyHashtable;

public class AnalyXSD {
	/**
	 * Schema loaded by buildTree; every later lookup of elements, complex types, list types and
	 * enum types reads it.
	 */
	XSSerializer serializer = null;

	/**
	 * Result tree; stays null unless buildTree finds the schema and the root element.
	 */
	HDSElementNode rootNode = null;
	// default formats for date/time SQL types
	public static IntKeyHashtable TypFmtDef = new IntKeyHashtable();

	static {
		TypFmtDef.put(91, "yyyy-MM-dd");
		TypFmtDef.put(92, "HH:mm:ss");
		TypFmtDef.put(93, "yyyy-MM-dd'T'HH:mm:ss");
	}

	/**
	 * The field's full path is the parent path plus "." plus the node name. Nullable is 1 only for
	 * a nullable simple element, and the type code stays -1 when the type is null.
	 */
	JetUHDSField createField(HDSElementNode parentNode,XSObject node,String type, boolean isLong) {
		String name = node.getName();
		String fullName = parentNode.getFullPath() + "." + name;
		int jdbcType = -1;
		int nullable = 0;
		if (node instanceof XSSimpleElement && ((XSSimpleElement)node).isNullable()) {
			nullable = 1;
		}
		boolean isAttr = false;
		if (node instanceof XSAttribute) {
			isAttr = true;
		}
		if (type != null) {
			// Drops a namespace prefix before the type lookup, e.g. "xs:date" becomes "date"; only
			// the text up to the first separator is removed.
			if (type.indexOf(pathSeparator) > -1) {
				type = type.substring(type.indexOf(pathSeparator)+1);
			}
			jdbcType = XSTypes.getSQLType(type);
		}
		String format = (String) TypFmtDef.get(jdbcType);
		return new JetUHDSField(name, "", name, fullName, format == null ? "" : format, jdbcType, 255, 0, nullable, false, isAttr, isLong);
	}

	/**
	 * Set by the constructor before buildTree runs, because buildTree reads baseDir and passes
	 * rootElementName into the data source object.
	 */
	String rootElementName = null, baseDir = null;
	String pathSeparator = ":";

	/**
	 * A LoadXSDException is caught and only logged at debug level, so callers detect failure by
	 * getRootNode returning null.
	 */
	public AnalyXSD(String file, String schema, String rootElementName, String baseDir) {
		try {
			this.rootElementName = rootElementName;
			this.baseDir = baseDir;
			buildTree(file, schema, rootElementName);
		}catch (LoadXSDException e) {
			if(logger.isDebugEnabled()) {
				logger.debug("Analyse XSD file\n Fail to analyse XSD!");
			}
		}
	}

	/**
	 * An IOException is rethrown as LoadXSDException naming the schema. A null serializer or an
	 * unknown root name returns without an exception and leaves rootNode unset.
	 */
	public void buildTree(String file, String schema, String rootName) throws LoadXSDException {
		try {
			serializer = XSSerializer.setExistXSFile(schema, false,false);
			if (serializer != null) {
				HDSElementNode childNode = null;
				XSElement rootElement = serializer.getElement(rootName);
				if (rootElement != null) {
					rootNode = new HDSElementNode(rootName);
					String datafile = file, schemaFileName = schema;
					if (baseDir != null) {
						// files located in the base directory are referenced by name only
						File datafileObj = new File(file);
						// The parent directory is compared case-insensitively both with and
						// without a trailing separator. For example, a baseDir of "C:\data\" and a
						// file "C:\data\a.xml" match, and the file is stored as "a.xml".
						if (baseDir.equalsIgnoreCase(datafileObj.getParent()+File.separator) || baseDir.equalsIgnoreCase(datafileObj.getParent())) {
							datafile = datafileObj.getName();
						}
						File schemaFileNameObj = new File(schema);
						if (baseDir.equalsIgnoreCase(schemaFileNameObj.getParent()+File.separator) || baseDir.equalsIgnoreCase(schemaFileNameObj.getParent())) {
							schemaFileName = schemaFileNameObj.getName();
						}
			
					}
					rootNode.setObject(new JetUHierDataSource(rootElement.getName(),"jet.datasource.hds.JetHDSDataSourceImpl","",datafile,schemaFileName ,rootElementName));
					// addChild is false, so members of an extended external type are merged into
					// the root node itself rather than into a new child.
					populateNode(rootNode, rootElement, false);
				}else if(logger.isDebugEnabled()) {
					logger.error("Error root name:\n Fail to build tree!");
				}//end of  if(rootElement != null)
			}//end of if(serializer != null)
		} catch (IOException e) {
			throw new LoadXSDException("Fail to open the schema file : " + schema + " !");
		}
	}

	/**
	 * Adds content in a fixed order: members inherited through an external extension type, then
	 * simple elements, then referenced elements, then attributes.
	 */
	private void populateNode(HDSElementNode node, XSElement element, boolean addChild) {
		if (element.isExternalType() && element.isExtension()) {
   			appendTypeNode(node, element , addChild);
  		}

		if (element.simpleElements.size() > 0) {
			addSimpleElements(node, element.simpleElements.elements());
		}

		if (element.getRefElements().size() > 0) {
			addRefElements(node, element.getRefElements().elements());
		}
		
		for (Enumeration attElements = element.getAttElements().elements(); attElements.hasMoreElements(); ) {
			XSAttribute attribute = (XSAttribute)attElements.nextElement();
			// Prohibited attributes get no attribute node.
			if (!attribute.isProhibit()) {
				String attrName=attribute.getName();
				JetUHDSField field = createField(node,attribute,attribute.getType(), attribute.isListType());
				node.addAttribute(attrName);
				node.getAttNode(attrName).setObject(field);
			}
		}
	}

	public HDSElementNode getRootNode() {
		return rootNode;
	}
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(AnalyXSD.class.getName());
	/**
	 * Each reference is resolved by name through the serializer. A leaf with an external type is
	 * expanded under the current node, and other elements get a new child node. A leaf gets a
	 * field, and anything with children or attributes is filled recursively. The recursion expands
	 * the type into a new child only when the element is not of an external type.
	 */
	private void addRefElements(HDSElementNode node, Enumeration refElements) {
		while (refElements.hasMoreElements()) {
			RefElement ref = (RefElement)refElements.nextElement();
			XSElement element = serializer.getElement(ref.getName());
			HDSElementNode childNode = new HDSElementNode(element.getName());
			String name = childNode.getName();

			if (element.isExternalType() && element.getRefElements().size() <= 0 && element.getAttElements().size() <= 0 && element.simpleElements.size() <= 0) {
					appendTypeNode(node, element , true);
	    	} else {
				node.appendChild(childNode);
			}

			// an element without children or attributes becomes a field
			if (element.getRefElements().size() <= 0 && element.getAttElements().size() <= 0 && element.simpleElements.size() <= 0) {
				childNode.setObject(createField(node,element,element.getType(), element.isListType()));
			} else {
				this.populateNode(childNode, element, !element.isExternalType());
			}

		}
	}

	/**
	 * Elements of an external type are expanded through appendTypeNode into their own child node,
	 * and all others become leaf child nodes carrying a field.
	 */
	private void addSimpleElements(HDSElementNode node, Enumeration simpleElmtE) {
		while (simpleElmtE.hasMoreElements()) {
			XSSimpleElement element = (XSSimpleElement)simpleElmtE.nextElement();
			if (element.isExternalType()) {
				appendTypeNode(node, element, true);
			}else {
				JetUHDSField field = createField(node,element,element.getType(), element.isListType());
				HDSElementNode childNode = new HDSElementNode(element.getName());
				childNode.setObject(field);
				node.appendChild(childNode);
			}
		}
	}

	/**
	 * With addChild true, the type's members go into a new child named after the element. With
	 * false they go into node itself. For a complex type, the members of its direct base type are
	 * added first when it extends an external type, but only that base type's simple elements, and
	 * only one level deep.
	 */
	private void appendTypeNode(HDSElementNode node, XSSimpleElement mainElement , boolean addChild) {
		HDSElementNode rootNode = new HDSElementNode(mainElement.getName());
		HDSElementNode childNode =rootNode;
		if (addChild == true) {
			node.appendChild(rootNode);
		} else {
			childNode = node;
		}
		XSComplexType complexType = serializer.getComplexType(mainElement.getType());
		if(complexType != null) {// it is complexType
			if (complexType.isExternalType() && complexType.isExtension()) {
				XSComplexType complex = serializer.getComplexType(complexType.getType());
				if (complex != null && complex.simpleElements.size() > 0) {
					addSimpleElements(childNode, complex.simpleElements.elements());
				}
			}
			if (complexType.simpleElements.size() > 0) {
				addSimpleElements(childNode, complexType.simpleElements.elements());
			}
			if (complexType.getRefElements().size() > 0) {
				addRefElements(childNode, complexType.getRefElements().elements());
			}
			for (Enumeration attElements = complexType.getAttElements().elements(); attElements.hasMoreElements(); ) {
				XSAttribute attribute = (XSAttribute)attElements.nextElement();
				if (!attribute.isProhibit()) {
					String attrName=attribute.getName();
					JetUHDSField field = createField(childNode,attribute,attribute.getType(), attribute.isListType());
					childNode.addAttribute(attrName);
					childNode.getAttNode(attrName).setObject(field);
				}
			}

		} else {//it is simpleType

			// A simple type is looked up, in upper case, first among list types and then among
			// enum types. isLong is true only when the list lookup hit, and nothing is set when
			// neither lookup finds the type.
			XSSimpleElement simpleElement = (XSSimpleElement) serializer.listTypes.get(mainElement.getType().toUpperCase());
			XSSimpleElement se = (simpleElement == null) ? (XSSimpleElement) serializer.enumTypes.get(mainElement.getType().toUpperCase()) : simpleElement;
			if (se != null) {
				// The field's full path is built from node, not from childNode.
				childNode.setObject(createField(node,mainElement,se.getType(), simpleElement != null));
			}
		}
	}
}
