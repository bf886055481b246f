/*
 * Rebuilds a tree of JetObject instances from an XML export of a report, catalog, prejoin set or
 * ACL, and can write that tree out with JetCWriter. The constructor does all the work. It loads
 * the schema named by the root element's xsi:noNamespaceSchemaLocation into an XSSerializer and
 * picks a catalog name and root from the schema's notation. It then builds objects either from
 * schema elements (legacy schemas) or by walking the document's elements. Each element name is
 * turned into a class through tagClassNames and instantiated reflectively, and its properties are
 * filled through assignValue. Reference instance names collected on the way are applied only after
 * the tree's naming system is created.
 */
package jet.export.xml;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.ReportEnv;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.export.xml.xs.CharTools;
import jet.export.xml.xs.RefElement;
import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.jetc.JetCWriter;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.report.JetRptReportPanel;
import jet.universe.JetUUniverse;
import jet.util.Propertiable;
import jet.xml.XMLTools;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import timer.Clocker;

public class XMLToObject extends OutputControl {
    /**
     * Schema model loaded from the document's schema location. Every builder and property pass
     * reads types, elements and the value delimiter from it, so it must be set before any of them
     * runs.
     */
    private XSSerializer xsSerializer;
    /**
     * catalogName becomes the base name of the written file and, in getRptCatName, the complex
     * type looked up. xmlPath is the input file name, whose extension decides the output
     * extension.
     */
    private String catalogName, xmlPath;
    /**
     * Root of the rebuilt tree. It stays null when the document could not be parsed, which
     * toObject(String, String) turns into an exception.
     */
    private JetObject rootObject;
    /**
     * Reference properties whose instance names assignValue defers, keyed by the property itself.
     * The constructor applies them only after createNamingSystem has run.
     */
    private Hashtable instanceNames = new Hashtable(6);
    /**
     * True for every notation except CatalogToXML. It selects the type hint passed to
     * PropertyValue.getInterValue: -1 (or the object's type for enumerations) instead of 0.
     */
    private boolean afterNewTree = true;
    private Document document = null;

    /**
     * Returns the nodes of src whose name equals name ignoring case, keeping document order; null
     * entries are skipped. For children [a, X, A] and name "a" the result is [a, A].
     */
    private Vector filterNodesByName(Vector src, String name) {
        Vector ret = new Vector();
        // Walking backwards and inserting each match at the front is what keeps the original order
        // in the result.
        for (int j = src.size() - 1; j > -1; j--) {
            Node node = (Node) src.get(j);
            if (node != null) {
                if (node.getNodeName().equalsIgnoreCase(name)) {
                    ret.insertElementAt(node, 0);
                }
            }
        }
        return ret;
    }

    private final static JRLogger logger = (JRLogger) JRLogger.getLogger(jet.export.xml.XMLToObject.class.getName());

    /**
     * Maps a tag to a class name through tagClassNames and calls its no-argument constructor. An
     * unknown tag and any ClassNotFoundException, InstantiationException or IllegalAccessException
     * all surface as LoadXSDException, so this never returns null.
     */
    public static JetObject createObject(String objNodeName) throws LoadXSDException {
        String clsName = (String) tagClassNames.get(objNodeName);
        if (clsName != null) {
            try {
                return (JetObject) Class.forName(clsName).newInstance();
            } catch (ClassNotFoundException e) {
                throw new LoadXSDException(e.getClass().getName() + " : " + e);
            } catch (InstantiationException e) {
                throw new LoadXSDException(e.getClass().getName() + " : " + e);
            } catch (IllegalAccessException e) {
                throw new LoadXSDException(e.getClass().getName() + " : " + e);
            }
        } else {
            throw new LoadXSDException("Fail to find class name of <" + objNodeName + "> !");
        }
    }

    /**
     * Fills the instance's properties from the defaults of a schema complex type. Each property
     * key, in the order given by sortPropKey, is mapped to a tag, and keys without a tag are
     * skipped. Tags flagged as attribute tags lose their header and are read as attribute
     * defaults; the rest are read as element values. Null or empty defaults leave the property
     * untouched.
     */
    private void setProperty(JetObject instance, XSComplexType type) {
        if (instance != null) {
            Hashtable properties = instance.getProperties();
            Object[] names = XSSerializer.sortPropKey(properties, false);
            String key, tag, defValue;
            for (int j = 0; j < names.length; j++) {
                key = (String) names[j];
                tag = report.getTag(key, true);
                boolean isAtt = false;
                if (tag != null) {
                    if (report.isAttStartTag(tag)) {
                        tag = XMLTags.trimHeader(tag);
                        isAtt = true;
                    }
                    if (isAtt) {
                        defValue = type.getAttDefault(tag);
                    } else {
                        defValue = type.getValue(tag);
                    }
                    Propertiable pa = (Propertiable) properties.get(key);
                    // Type hint for enumeration lookups: -1 in the newer tree, replaced by the
                    // instance's object type for type-3 properties, and 0 for catalogs.
                    int propType = afterNewTree ? -1 : 0;
                    if (afterNewTree) {
                        if (pa.getPropType() == 3) {
                            propType = report.getObjectType(instance);
                        }
                    }
                    if (defValue != null && defValue.length() > 0) {
                        // A value wrapped in the serializer delimiter at both ends is stored
                        // through setChangeByObject with its first and last character removed,
                        // instead of being parsed. The length check keeps a value of only two
                        // characters out of this branch.
                        if (defValue.length() > 2 && defValue.startsWith(xsSerializer.delimiter) &&
                                defValue.endsWith(xsSerializer.delimiter)) {
                            pa.setChangeByObject(defValue.substring(1, defValue.length() - 1));

                        } else {
                            assignValue(defValue, key, pa, propType);
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same key-to-tag mapping as the schema overload but reads the values actually
     * present on the element, so it runs after that overload to overwrite its defaults. Attribute
     * tags come from the element's attribute; other tags come from the first child element with
     * that name, ignoring case. Properties with no matching attribute or child keep their current
     * value.
     */
    private void setProperty(JetObject instance, Element element) {
        if (instance != null) {
            Hashtable properties = instance.getProperties();
            Object[] names = XSSerializer.sortPropKey(properties, false);
            String key, tag, defValue;
            for (int j = 0; j < names.length; j++) {
                key = (String) names[j];
                tag = report.getTag(key, true);
                boolean isAtt = false;
                if (tag != null) {
                    if (report.isAttStartTag(tag)) {
                        tag = XMLTags.trimHeader(tag);
                        isAtt = true;
                    }
                    defValue = null;
                    boolean defined = false;
                    if (isAtt) {
                        Attr att = element.getAttributeNode(tag);
                        if (att != null) {
                            defValue = att.getValue();
                            defined = true;
                        }
                    } else {
                        // getChildNodes is copied into a Vector so filterNodesByName can index it;
                        // only the first matching child is read.
                        Vector vv = filterNodesByName(toVector(element.getChildNodes()), tag);
                        if (vv.size() > 0) {
                            // The first child node of the matching element is taken as its text
                            // value.
                            Node n = ((Node) vv.get(0)).getFirstChild();
                            if (n != null) {
                                defValue = n.getNodeValue(); //defValue is TEXT
                                defined = true;
                            } else {// <Detail/>
                                defValue = "";
                                defined = true;
                            }
                        }
                    }
                    Propertiable pa = (Propertiable) properties.get(key);
                    int propType = afterNewTree ? -1 : 0;
                    if (afterNewTree) {
                        if (pa.getPropType() == 3) {
                            propType = report.getObjectType(instance);
                        }
                    }
                    if (defValue != null && defValue.length() > 0) {
                        if (defValue.length() > 2 && defValue.startsWith(xsSerializer.delimiter) &&
                                defValue.endsWith(xsSerializer.delimiter)) {
                            pa.setChangeByObject(defValue.substring(1, defValue.length() - 1));
                            // The continue keeps a delimited value from also being assigned as
                            // plain text below.
                            continue;
                        }
                    }
                    if (defined) {
                        assignValue(defValue, key, pa, propType);
                    }
                }
            }
        }
    }

    /**
     * Counts the occurrences of fc in text by jumping with indexOf; after each hit the loop's j++
     * steps past the match. For "|2|a|b" and '|' the hits are at 0, 2 and 4, giving 3.
     */
    private static int countOccurrences(String text, char fc) {
        int result = 0;
        for (int j = 0; j < text.length(); j++) {
            if (j != -1) {
                j = text.indexOf(fc, j);
                if (j > -1) {
                    result++;
                } else {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Runs the whole load in order: permission check, schema extraction, parsing, serializer
     * loading, notation-specific naming, tree building and name resolution. A parse failure is
     * only logged and leaves rootObject null; schema problems throw LoadXSDException.
     */
    public XMLToObject(String xmlFileName) throws ReadFailureException, LoadXSDException {
        // Opening XML is refused with a ReadFailureException when ReportEnv.getTextFile() is
        // false.
        if (!ReportEnv.getTextFile()) {
            throw new ReadFailureException(JResource.getMessage("XMLOPEN_RESTRICT"));
        }
        Exception ex = null;
        try {
            // Schema extraction runs before parsing; an IOException from it is rethrown as
            // LoadXSDException carrying its message.
            ObjectToXML.extractSchemas();
        } catch (IOException ioe) {
            throw new LoadXSDException(ioe.getMessage());
        }
        try {
            document = XMLTools.getDocument(xmlFileName);
        } catch (IOException e) {
            // The IOException is kept only for the log message below; a parse failure does not
            // throw.
            ex = e;
        }
        if (document == null) {
            if (logger.isErrorEnabled()) {
                logger.error("XMLToObject\n" + (ex == null ?
                        "Fail to parse XML Document!" : ex.getMessage()));
            }
        } else {

            // A null serializer means the root element has no schema location attribute.
            xsSerializer = loadSerializer(document);
            if (xsSerializer == null) {
                throw new LoadXSDException("Fail to find the schema file at the location specified in: " +
                        xmlFileName + "!");
            }
            String Notation = xsSerializer.getNotation();
            this.xmlPath = xmlFileName;
            // The OutputReport is created before the notation branches because they resolve
            // element names through report.getTag.
            report = new OutputReport(this);
            if (Notation == null) {
                throw new LoadXSDException(xsSerializer.getExistFullPath() + " schema file has error notation: " +
                        Notation + " !");
            }
            XSElement rootElement = null;
            // Report exports take the catalog name from the Name attribute of the first Report
            // element and leave rootElement null. With a legacy schema they therefore stop at the
            // root-element check below.
            if (Notation.equalsIgnoreCase("ReportToXML")) {
                org.w3c.dom.NodeList reportNodes = document.getElementsByTagName(report.getTag("Report", false));
                if (reportNodes != null && reportNodes.getLength() > 0) {
                    org.w3c.dom.Node cnode = reportNodes.item(0);
                    org.w3c.dom.NamedNodeMap namedNodeMap = cnode.getAttributes();
                    org.w3c.dom.Node node = namedNodeMap.getNamedItem(report.getTag("Name", false));
                    if (node != null) {
                        catalogName = node.getNodeValue();
                    }
                }
            } else if (Notation.equalsIgnoreCase("CatalogToXML")) {
                // Legacy catalogs read the root element and name from the schema itself; newer
                // ones use the text of the first Name element in the document.
                if (xsSerializer.isLegacyVersion()) {
                    rootElement = xsSerializer.findElementByName(report.getTag("Catalog", false));
                    XSComplexType catType = xsSerializer.getComplexType(report.getTag("Catalog", false)); //XSComplexType
                    if (catType != null) {
                        catalogName = catType.getValue(report.getTag("name", true));
                    }
                } else {
                    NodeList nodes = document.getElementsByTagName(report.getTag("Name", false));
                    if (nodes != null && nodes.getLength() > 0) {
                        catalogName = nodes.item(0).getFirstChild().getNodeValue();
                    }
                }
                // Catalogs are the only notation built with afterNewTree false, which makes the
                // property passes use a type hint of 0.
                afterNewTree = false;
            } else if (Notation.equalsIgnoreCase("PreJoinsToXML")) {
                // Prejoin and ACL exports use fixed catalog names, which splitPath then uses as
                // output file names.
                rootElement = xsSerializer.findElementByName(report.getTag("UPrejoins", false));
                catalogName = "JetUPrejoins";
            } else if (Notation.equalsIgnoreCase("ACLToXML")) {
                rootElement = xsSerializer.findElementByName(report.getTag("ACL", false));
                catalogName = "JetAcl";
            } else {
                throw new LoadXSDException(xmlFileName + " schema file has unknow notation: " + Notation + " !");
            }
            // Legacy trees are built from the schema, so they need a root element; newer trees
            // start from the document element instead.
            if (rootElement == null && xsSerializer.isLegacyVersion()) {
                throw new LoadXSDException("Fail to find the object element in " + xsSerializer.getExistFullPath());
            }
            if (xsSerializer.isLegacyVersion()) {
                rootObject = buildObject(null, rootElement);
            } else {
                rootObject = buildFromElement(null, document.getDocumentElement());
            }
            // The naming system is created before the deferred instance names are set on their
            // references, and JetObject.afterNewTree runs last on the finished tree.
            rootObject.createNamingSystem(true);
            if (instanceNames.size() > 0) {
                Enumeration ums = instanceNames.keys();
                while (ums.hasMoreElements()) {
                    JetReference ref = (JetReference) ums.nextElement();
                    ref.setInstanceName((String) instanceNames.get(ref));
                }
            }
            JetObject.afterNewTree(rootObject);
        }
    }

    /**
     * Resolves the XML tag for a node name. It uses the resource mapping first; otherwise it uses
     * the name itself if CharTools accepts it, or else a valid form of it, and always trims the
     * result. The static table uses it so its keys match element names as written.
     */
    public static String getTag(String nodeName) {
        String tag = JResource.getXMLTag(nodeName);
        if (tag == null) {
            tag = CharTools.isValidName(nodeName) ? nodeName : CharTools.getValidName(nodeName);
        }
        return tag.trim();
    }

    /**
     * Default output extension, kept with its dot, used when the input name has no extension of
     * its own.
     */
    private static final String cat = ".cls";

    /**
     * Writes rootObject with JetCWriter into destPath when it is a directory, or into its parent
     * otherwise, and records the absolute path in outputs. The file is named catalogName plus the
     * extension taken from xmlPath. For xmlPath "Sales.cat.xml" and destPath "/out/x" (not a
     * directory) the file is "/out/" + catalogName + ".cat".
     */
    private void splitPath(String destPath) throws WriteFailureException {
        Clocker clocker = new Clocker();
        String ext = extensionOf(xmlPath); // get extension of the output file
        // extensionOf returns a found extension without its dot but the ".cls" default with it, so
        // the dot is added only when missing.
        if (!ext.startsWith(".")) ext = '.' + ext;
        String dirName;
        if ((new File(destPath)).isDirectory()) {
            dirName = destPath;
        } else {
            dirName = (new File(destPath)).getParent();
        }
        // Taking getName of the combined name drops any directory parts contained in catalogName.
        File split = new File(dirName, new File(catalogName + ext).getName());
        // A universe gets its pre-save step before it is written.
        if (rootObject instanceof JetUUniverse) {
            ((JetUUniverse) rootObject).PrepareBeforeSaveForXMLCat();
        }
        // catalogName is passed to the writer along with the target path.
        new JetCWriter().write(rootObject, split.getAbsolutePath(), catalogName);
        outputs.push(split.getAbsolutePath());
        clocker.output("XML Write to file : " + split + " : ");
    }

    /**
     * Loads the whole file and, when its root is a report panel, returns the CatalogName value of
     * the schema complex type named by catalogName. For a report export that is the report's Name
     * attribute; other roots give null.
     */
    public static String getRptCatName(String fullName) throws LoadXSDException, ReadFailureException {
        XMLToObject xml = new XMLToObject(fullName);
        if (xml.getRoot() instanceof JetRptReportPanel) {
            XSComplexType typ = xml.xsSerializer.getComplexType(xml.catalogName);
            return typ.getValue("CatalogName");
        }
        return null;
    }

    /**
     * Converts the text value into the property according to its property type; the casts show
     * which Propertiable subtype each branch expects.
     */
    private void assignValue(String value, String propName, Propertiable pa, int type) {
        switch (pa.getPropType()) {
            case 2:
                // Empty and "Transparent" values leave the colour unchanged. Otherwise the first
                // two characters are dropped as a prefix and the rest is read as hex, so
                // "0x0000FF" gives 255, a blue colour.
                if (value.length() > 0 && !value.equalsIgnoreCase("Transparent")) {
                    Color c = new Color(Integer.parseInt(value.substring(2), 16));
                    ((JetColor) pa).set(c);
                }
                break;
            case 0:
                // Apostrophes in a reference list are replaced by the first character of
                // JetVector.DELIM. pa.set then runs for every type-0 property, references
                // included, with the converted value.
                if (pa instanceof JetReferences) {
                    if (value.indexOf('\'') > -1) {
                        value = value.replace('\'', JetVector.DELIM.charAt(0));
                    }
                    ((JetReferences) pa).set(value);
                }
                pa.set(value);
                break;
            case 3:
                // The text is mapped to the enumeration's internal value using the type hint, and
                // set only when it differs from the current value. An unknown value is logged and
                // leaves the property as it was.
                Object propValue = PropertyValue.getInterValue(propName, value, type);
                if (propValue != null) {
                    Object oo = ((JetEnumeration) pa).get();
                    if (!propValue.equals(oo)) {
                        ((JetEnumeration) pa).set(propValue);
                    }
                } else {
                    if (logger.isErrorEnabled()) {
                        logger.error("Error propery value: " + value + " of property " + propName);
                    }
                }
                break;
            case 4:
                // The value is read as inches and converted with Unit.convertInchToUnit; an empty
                // value is ignored.
                if (value.length() > 0) {
                    ((JetUnitNumber) pa).setUnitValue(Unit.convertInchToUnit(Double.parseDouble(value)));
                }
                break;
            case 9:  //remove preceding props number;
                // Strips a leading item count. The first character is the separator, and the
                // digits up to its next occurrence give the count. For "|2|a|b" the count is 2 and
                // '|' occurs 3 times, so the value becomes "a|b" with each '|' replaced by the
                // DELIM character. A mismatched count or a non-numeric prefix leaves the value as
                // it is.
                if (value.length() > 0 && OutputReport.isSeparator(value.charAt(0))) {
                    char separator = value.charAt(0);
                    int second = value.indexOf(separator, 1);
                    if (second > -1) {
                        try {
                            int propNum = Integer.parseInt(value.substring(1, second));
                            int firstCount = countOccurrences(value, separator);
                            if (propNum > 0 && firstCount == propNum + 1) {
                                value = value.substring(value.indexOf(separator, 1) + 1);
                                value = value.replace(separator, JetVector.DELIM.charAt(0));
                            }
                        } catch (NumberFormatException nfe) {
                        }
                    }
                }
                pa.set(value);
                break;
            case 10:
                // Instance names are only recorded here; the constructor applies them after the
                // naming system exists.
                instanceNames.put(pa, value);
                break;
            default:
                pa.set(value);

        }
    }

    /**
     * Copies a live NodeList, in order, into a Vector of the same size.
     */
    private Vector toVector(NodeList list) {
        int n = list.getLength();
        Vector vec = new Vector(n);
        Node node;
        for (int j = 0; j < n; j++) {
            node = list.item(j);
            vec.add(node);
        }
        return vec;
    }

    /**
     * Reads the xsi:noNamespaceSchemaLocation attribute of the root element and loads that schema.
     * It returns null when the attribute is missing, which the constructor reports as a missing
     * schema. A location ending in "Catalog.xsd" also sets the schema directory to its prefix, so
     * "schemas/Catalog.xsd" gives "schemas/".
     */
    private XSSerializer loadSerializer(Document doc) throws LoadXSDException {
        Attr att = doc.getDocumentElement().getAttributeNode(
                "xsi" + XSSerializer.prefixSeparator + SchemaSymbols.XSI_NONAMESPACESCHEMALOCATION);
        XSSerializer serializer = null;
        if (att != null) {
            String fileName = att.getValue();
            if (fileName != null) {
                try {
                    serializer = XSSerializer.setExistXSFile(fileName, false);
                    if (fileName.endsWith("Catalog.xsd")) {
                        ObjectToXML.setXSDLocate(fileName.substring(0, fileName.length() - "Catalog.xsd".length()));
                    }
                } catch (IOException ioe) {
                    throw new LoadXSDException("Fail to open the schema file : " + fileName + " !");
                }
            }
        }
        return serializer;
    }

    /**
     * Legacy builder driven by the schema alone. The class comes from the element's "Catalog"
     * attribute default, the instance name from the last '_' segment of the element name, and the
     * properties from its complex type's defaults. Referenced elements are built recursively as
     * children, and each object is added to its parent only after its own subtree is complete.
     */
    private JetObject buildObject(JetContainable parent, XSElement element) throws LoadXSDException {
        String objName = element.getAttDefault("Catalog");
        JetObject instance = null;
        instance = createObject(objName);
        instance.setEditable();
        instance.setInstName(lastSegment(element.getName()));
        if (instance != null) {
            Hashtable properties = instance.getProperties();
            Object[] names = XSSerializer.sortPropKey(properties, false);
            String key, tag, defValue;
            XSComplexType type = xsSerializer.getComplexType(element.getType()); //XSComplexType
            for (int j = 0; j < names.length; j++) {
                key = (String) names[j];
                tag = report.getTag(key, true);
                boolean isAtt = false;
                if (tag != null) {
                    if (report.isAttStartTag(tag)) {
                        tag = XMLTags.trimHeader(tag);
                        isAtt = true;
                    }
                    if (isAtt) {
                        defValue = type.getAttDefault(tag);
                    } else {
                        defValue = type.getValue(tag);
                    }
                    Propertiable pa = (Propertiable) properties.get(key);
                    int propType = afterNewTree ? -1 : 0;
                    if (afterNewTree) {
                        // Only the first enumeration property listed in
                        // PropertyValue.enumPropNames gets the instance's object type as hint;
                        // other enumerations keep -1.
                        if (pa.getPropType() == 3) { //get prop type by current instance
                            if (key.equalsIgnoreCase((String) PropertyValue.enumPropNames[0][0])) {
                                propType = report.getObjectType(instance);
                            }
                        }
                    }
                    if (defValue != null && defValue.length() > 0) {
                        if (defValue.length() > 2 && defValue.startsWith(xsSerializer.delimiter) &&
                                defValue.endsWith(xsSerializer.delimiter)) {
                            pa.setChangeByObject(defValue.substring(1, defValue.length() - 1));

                        } else {
                            assignValue(defValue, key, pa, propType);
                        }
                    }
                }
            }
            // Children follow the order of the schema's reference list, and each name is resolved
            // to a schema element before recursing.
            Vector rel = element.getRefElements();
            if (rel != null) {
                for (int j = 0; j < rel.size(); j++) {
                    XSElement subEl = xsSerializer.getElement(((RefElement) rel.elementAt(j)).getName());
                    buildObject((JetContainable) instance, subEl);
                }
            }
        }
        if (instance != null && parent != null) {
            parent.add(instance);
        }
        return instance;
    }

    /**
     * Newer builder driven by the document. The element name picks both the class and the complex
     * type, schema defaults are applied first and then overwritten by what the element holds, and
     * a Name attribute, if present, becomes the instance name.
     */
    private JetObject buildFromElement(JetContainable parent, Element element) throws LoadXSDException {
        String objName = element.getNodeName();
        XSComplexType typ = xsSerializer.getComplexType(objName);
        JetObject instance = createObject(objName);
        instance.setEditable();
        setProperty(instance, typ);
        String name = findNameAttribute(element);
        if (name != null) {
            instance.setInstName(name);
        }
        if (instance != null) {
            //overriding; before it is a draft value, if node exist it will be an accurate value;
            setProperty(instance, element);
            // Only child nodes whose names appear in the schema element's reference list become
            // child objects, in document order; other child nodes such as text or property tags
            // are skipped unless their name is in that list.
            XSElement xee = xsSerializer.getElement(objName);
            Vector rl = xee.getRefElements();
            if (rl != null) {
                NodeList nodes = element.getChildNodes();
                int len = rl.size();
                HashSet h = new HashSet();
                for (int j = 0; j < len; j++) {
                    h.add(((RefElement) rl.elementAt(j)).getName());
                }
                Node node = null;
                for (int j = 0; j < nodes.getLength(); j++) {
                    node = nodes.item(j);
                    if (h.contains(node.getNodeName())) {
                        buildFromElement((JetContainable) instance, (Element) node);
                    }
                }
            }
        }
        if (instance != null && parent != null) {
            parent.add(instance);
        }
        return instance;
    }

    /**
     * Returns the text after the last '_', or the whole string when there is none, so "A_B_C"
     * gives "C".
     */
    private static String lastSegment(String segment) {
        int index;
        index = segment.lastIndexOf('_');
        if (index > -1) {
            return segment.substring(index + 1);
        } else {
            return segment;
        }
    }

    /**
     * Returns the value of the first attribute named "Name" in any letter case, or null.
     */
    private static String findNameAttribute(Element object) {
        String name = null;
        NamedNodeMap nodeMap = object.getAttributes();
        Node anode;
        for (int m = 0; m < nodeMap.getLength(); m++) {
            anode = nodeMap.item(m);
            if (anode.getNodeName().equalsIgnoreCase("Name")) {
                name = anode.getNodeValue();
                break;
            }
        }
        return name;
    }

    /**
     * Returns null rather than throwing when the document could not be parsed.
     */
    public static JetObject toObject(String fileName) throws ReadFailureException, LoadXSDException {
        XMLToObject toObject = new XMLToObject(fileName);
        return toObject.getRoot();
    }

    /**
     * Parses the file, writes the tree next to destPath and returns the written paths; a failed
     * parse becomes a ReadFailureException here.
     */
    public static Vector toObject(String fileName, String destPath) throws WriteFailureException, LoadXSDException, ReadFailureException {
        XMLToObject toObject = new XMLToObject(fileName);
        if (toObject.getRoot() == null) {
            throw new ReadFailureException("Fail to parse XML Document: " + fileName);
        }
        toObject.splitPath(destPath);
        return toObject.getOutputs();
    }

    /**
     * Drops a trailing ".xml" in any case, then returns what follows the last dot of the file
     * name, without the dot, or ".cls" when there is no dot. So "Sales.cat.XML" gives "cat" and
     * "Sales.xml" gives ".cls".
     */
    private static String extensionOf(String path) {
        String ext = cat;
        String x = ".xml";
        if (path.toLowerCase().endsWith(x)) {
            path = path.substring(0, path.length() - x.length());
        }
        path = new File(path).getName();
        int idx = path.lastIndexOf('.');
        if (idx > -1) {
            ext = path.substring(idx + 1);
        }
        return ext;
    }

    /**
     * Maps normalized tag names to the fully qualified JetObject classes that createObject
     * instantiates. It is declared before the static block, so it exists when the block fills it,
     * and a repeated tag would keep only the last class put.
     */
    final static Hashtable tagClassNames = new Hashtable();

    static {
        // Every key goes through getTag so it matches the element names the builders look up.
        tagClassNames.put(XMLToObject.getTag("Report"), "jet.report.JetRptReportPanel");
        tagClassNames.put(XMLToObject.getTag("Subreport"), "jet.report.JetRptSubReport");
        tagClassNames.put(XMLToObject.getTag("ReportHeader"), "jet.report.JetRptHeaderPanel");
        tagClassNames.put(XMLToObject.getTag("ReportFooter"), "jet.report.JetRptFooterPanel");
        tagClassNames.put(XMLToObject.getTag("Detail"), "jet.report.JetRptDetail");
        tagClassNames.put(XMLToObject.getTag("ArcShape"), "jet.report.JetRptArcShape");
        tagClassNames.put(XMLToObject.getTag("Box"), "jet.report.JetRptGTBox");
        tagClassNames.put(XMLToObject.getTag("Line"), "jet.report.JetRptLine");
        tagClassNames.put(XMLToObject.getTag("OvalShape"), "jet.report.JetRptOvalShape");
        tagClassNames.put(XMLToObject.getTag("RoundBoxShape"), "jet.report.JetRptRoundBoxShape");
        tagClassNames.put(XMLToObject.getTag("TextField"), "jet.report.JetRptTextField");
        // The Label and TextField tags build the same class.
        tagClassNames.put(XMLToObject.getTag("Label"), "jet.report.JetRptTextField");
        tagClassNames.put(XMLToObject.getTag("DBField"), "jet.report.JetRptDBField");
        tagClassNames.put(XMLToObject.getTag("MediaField"), "jet.report.JetRptMediaField");
        tagClassNames.put(XMLToObject.getTag("Image"), "jet.report.JetRptPicture");
        tagClassNames.put(XMLToObject.getTag("Barcode"), "jet.report.JetRptBarcode");
        tagClassNames.put(XMLToObject.getTag("Text"), "jet.report.JetRptTextObject");

        //chart
        tagClassNames.put(XMLToObject.getTag("ChartPlatform"), "jet.report.JetRptChartPlatform");
        tagClassNames.put(XMLToObject.getTag("ChartCoordinatepaper"), "jet.report.JetRptChartCoordinatepaper");
        tagClassNames.put(XMLToObject.getTag("Chart2DCoordinatepaper"), "jet.report.JetRptChart2DCoordinatepaper");
        tagClassNames.put(XMLToObject.getTag("ChartLabel"), "jet.report.JetRptChartLabel");
        tagClassNames.put(XMLToObject.getTag("ChartLegend"), "jet.report.JetRptChartLegend");

        //cross tab
        tagClassNames.put(XMLToObject.getTag("CTAggField"), "jet.report.JetRptCTAggField");
        tagClassNames.put(XMLToObject.getTag("CTAggInfo"), "jet.report.JetRptCTAggInfo");
        tagClassNames.put(XMLToObject.getTag("CTDBField"), "jet.report.JetRptCTHdDBField");

        //datasource
        tagClassNames.put(XMLToObject.getTag("DataSource"), "jet.report.JetRptDataSource");
        //record security
        tagClassNames.put(XMLToObject.getTag("SecurityStore"), "jet.rcdsecurity.RcdSecuStore");
        tagClassNames.put(XMLToObject.getTag("SecuRowInfo"), "jet.rcdsecurity.SecuRowInfo");
        tagClassNames.put(XMLToObject.getTag("RecordSecurityInfo"), "jet.rcdsecurity.JetRecordSecurity");
        tagClassNames.put(XMLToObject.getTag("SecuUser"), "jet.rcdsecurity.JetUserInfo");
        tagClassNames.put(XMLToObject.getTag("SecuRole"), "jet.rcdsecurity.JetRoleInfo");
        tagClassNames.put(XMLToObject.getTag("SecuFilter"), "jet.rcdsecurity.JetSecuFilterInfo");
        // HDS
        tagClassNames.put(XMLToObject.getTag("HDSDataSource"), "jet.report.JetRptHDSDataSource");
        tagClassNames.put(XMLToObject.getTag("ReportHeaderPanel"), "jet.report.JetRptReportHeaderPanel");
        tagClassNames.put(XMLToObject.getTag("PagePanel"), "jet.report.JetRptPagePanel");
        tagClassNames.put(XMLToObject.getTag("PageHeaderPanel"), "jet.report.JetRptPageHeaderPanel");
        tagClassNames.put(XMLToObject.getTag("DetailPanel"), "jet.report.JetRptDetailPanel");
        tagClassNames.put(XMLToObject.getTag("PageFooterPanel"), "jet.report.JetRptPageFooterPanel");
        tagClassNames.put(XMLToObject.getTag("ReportFooterPanel"), "jet.report.JetRptReportFooterPanel");
        tagClassNames.put(XMLToObject.getTag("SpecialField"), "jet.report.JetRptSystemField");
        //hier
        tagClassNames.put(XMLToObject.getTag("GroupPanel"), "jet.report.JetRptGroupPanel");
        tagClassNames.put(XMLToObject.getTag("GroupHeaderPanel"), "jet.report.JetRptGroupHeaderPanel");
        tagClassNames.put(XMLToObject.getTag("ParallelGroupPanel"), "jet.report.JetRptParallelGroupPanel");
        tagClassNames.put(XMLToObject.getTag("ParallelDetailPanel"), "jet.report.JetRptParallelDetailPanel");
        tagClassNames.put(XMLToObject.getTag("CTCrossTab"), "jet.report.JetRptCTCrossTab");
        tagClassNames.put(XMLToObject.getTag("CTTextField"), "jet.report.JetRptCTHdTextField");
        tagClassNames.put(XMLToObject.getTag("GroupFooterPanel"), "jet.report.JetRptGroupFooterPanel");
        tagClassNames.put(XMLToObject.getTag("ParameterField"), "jet.report.JetRptParameterField");

        tagClassNames.put(XMLToObject.getTag("DataObject"), "jet.report.JetRptQueryFloat");
        tagClassNames.put(XMLToObject.getTag("DataObjectHeaderPanel"), "jet.report.JetRptCompHeaderPanel");
        tagClassNames.put(XMLToObject.getTag("DataObjectFooterPanel"), "jet.report.JetRptCompFooterPanel");
        tagClassNames.put(XMLToObject.getTag("DataObjectDetailPanel"), "jet.report.JetRptCompDetailPanel");
        tagClassNames.put(XMLToObject.getTag("DataObjectGroupFooterPanel"), "jet.report.JetRptCompGroupFooterPanel");
        tagClassNames.put(XMLToObject.getTag("DataObjectGroupHeaderPanel"), "jet.report.JetRptCompGroupHeaderPanel");
        //table;
        tagClassNames.put(XMLToObject.getTag("Table"),
                "jet.report.JetRptTable");
        tagClassNames.put(XMLToObject.getTag("Column"),
                "jet.report.JetRptColumn");
        tagClassNames.put(XMLToObject.getTag("ColAttribute"),
                "jet.report.JetRptColAttr");
        tagClassNames.put(XMLToObject.getTag("ColContainer"),
                "jet.report.JetRptColumns");
        tagClassNames.put(XMLToObject.getTag("ColumnGroupOptionList"),
                "jet.report.JetRptColGrpOptionList");
        tagClassNames.put(XMLToObject.getTag("ColumnGroupOption"),
                "jet.report.JetRptColGrpOption");
        //UDO
        tagClassNames.put(XMLToObject.getTag("JHyerLink"), "jet.udos.JHyperLinkTmpl");
        tagClassNames.put(XMLToObject.getTag("JBrowser"), "jet.udos.JBrowserTmpl");

        //map
        tagClassNames.put(XMLToObject.getTag("Map"), "jet.report.JetRptMap");
        tagClassNames.put(XMLToObject.getTag("MapTextField"), "jet.report.JetRptMapTextField");
        tagClassNames.put(XMLToObject.getTag("MapDBField"), "jet.report.JetRptMapDBField");
        tagClassNames.put(XMLToObject.getTag("TOC"), "jet.report.JetRptTOC");
        //area
        tagClassNames.put(XMLToObject.getTag("Area"), "jet.report.JetRptArea");
        //udb
        tagClassNames.put(XMLToObject.getTag("Catalog"), "jet.universe.JetUUniverse");
        // The Catalog tag just above builds a JetUUniverse, the root type that splitPath prepares
        // before writing.
        tagClassNames.put(XMLToObject.getTag("Database"), "jet.universe.JetUDatabase");
        tagClassNames.put(XMLToObject.getTag("UField"), "jet.universe.JetUField");
        tagClassNames.put(XMLToObject.getTag("Procedure"), "jet.universe.JetUProcedure");
        tagClassNames.put(XMLToObject.getTag("ProcedureField"), "jet.universe.JetUProcField");
        tagClassNames.put(XMLToObject.getTag("JDBCConnection"), "jet.universe.JetUJDBCConnection");
        tagClassNames.put(XMLToObject.getTag("JDBCSupportInfo"), "jet.universe.JetUJdbcSupportInfo");
        tagClassNames.put(XMLToObject.getTag("JDBCTypeInfo"), "jet.universe.JetUJDBCTypeInfo");
        tagClassNames.put(XMLToObject.getTag("TableView"),
                "jet.universe.JetUTableView");
        tagClassNames.put(XMLToObject.getTag("UTable"),
                "jet.universe.JetUTable");
        tagClassNames.put(XMLToObject.getTag("UView"),
                "jet.universe.JetUView");
        tagClassNames.put(XMLToObject.getTag("Query"),
                "jet.universe.JetUQuery");
        tagClassNames.put(XMLToObject.getTag("PSQLQuery"), "jet.universe.psql.JetRptPsqlQuery");
        tagClassNames.put(XMLToObject.getTag("PSQLUnin"), "jet.universe.psql.JetPsqlUnion");
        tagClassNames.put(XMLToObject.getTag("ProcdureParameter"), "jet.universe.JetUProcParameter");
        tagClassNames.put(XMLToObject.getTag("PSQLTable"), "jet.universe.psql.JetPsqlTable");
        tagClassNames.put(XMLToObject.getTag("PSQLSelColumn"), "jet.universe.psql.JetPsqlSelColumn");
        tagClassNames.put(XMLToObject.getTag("DocFolder"), "jet.universe.JetUDocFolder");
        tagClassNames.put(XMLToObject.getTag("UserDefinedClassNode"), "jet.universe.JetUUserDefinedClassNode");
        tagClassNames.put(XMLToObject.getTag("BuildInClassNode"), "jet.universe.JetUBuildInClassNode");
        //subreport
        tagClassNames.put(XMLToObject.getTag("ParamSubLink"),
                "jet.report.JetRptParamLink");
        tagClassNames.put(XMLToObject.getTag("SubLink"),
                "jet.report.JetRptSubLink");
        tagClassNames.put(XMLToObject.getTag("SubReturnValue"), "jet.report.JetRptSubReturnValue");
        //formula

        tagClassNames.put(XMLToObject.getTag("Formula"), "jet.universe.JetUFormula");
        tagClassNames.put(XMLToObject.getTag("WhereFormula"), "jet.universe.JetUWhereFormula");
        tagClassNames.put(XMLToObject.getTag("HDSWhereFormula"), "jet.universe.JetUHDSWhereFormula");
        tagClassNames.put(XMLToObject.getTag("Summary"), "jet.universe.JetUSummary");
        tagClassNames.put(XMLToObject.getTag("UFileQuery"), "jet.universe.JetUFileQuery");
        tagClassNames.put(XMLToObject.getTag("FileQueryField"), "jet.universe.JetUFileQueryField");

        // FileQuery and UFileQuery are distinct tags mapped to different classes.
        tagClassNames.put(XMLToObject.getTag("FileQuery"), "jet.universe.psql.JetFileQuery");
        tagClassNames.put(XMLToObject.getTag("SelectColumn"), "jet.universe.psql.JetStmtSelCol");
        tagClassNames.put(XMLToObject.getTag("PsqlJoin"), "jet.universe.psql.JetPsqlJoin");
        tagClassNames.put(XMLToObject.getTag("PsqlCondition"), "jet.universe.psql.JetPsqlCondition");
        tagClassNames.put(XMLToObject.getTag("Parameter"), "jet.universe.JetUParameter");

        tagClassNames.put(XMLToObject.getTag("AndCondition"), "jet.universe.psql.JetPsqlAndCondition");
        //user-defined data source
        tagClassNames.put(XMLToObject.getTag("UserDataSource"), "jet.universe.JetUUserDataSource");

        tagClassNames.put(XMLToObject.getTag("UDSField"), "jet.universe.JetUUDSField");
        tagClassNames.put(XMLToObject.getTag("ReportDoc"), "jet.universe.JetUReportDoc");
        tagClassNames.put(XMLToObject.getTag("SCGroup"), "jet.universe.psql.JetSCGroup");
        //UPrejoins
        tagClassNames.put(XMLToObject.getTag("UPrejoins"), "jet.universe.JetUPrejoins");
        // The UPrejoins tag above is the root element name the constructor looks up for
        // PreJoinsToXML exports.
        tagClassNames.put(XMLToObject.getTag("Prejoin"), "jet.universe.JetUPrejoin");
        tagClassNames.put(XMLToObject.getTag("UTableInfo"),"jet.universe.JetUTableInfo");
        tagClassNames.put(XMLToObject.getTag("UColumnInfo"),"jet.universe.JetUColumnInfo");
        tagClassNames.put(XMLToObject.getTag("UPath"),"jet.universe.JetUPath");
        //universe HDS support ;
        tagClassNames.put(XMLToObject.getTag("HierarchicalDataSource"), "jet.universe.JetUHierDataSource");
        tagClassNames.put(XMLToObject.getTag("HDSTable"), "jet.universe.JetUHDSTable");
        tagClassNames.put(XMLToObject.getTag("HDSField"), "jet.universe.JetUHDSField");
        tagClassNames.put(XMLToObject.getTag("FolderTree"), "jet.universe.JetUFolderTree");
        tagClassNames.put(XMLToObject.getTag("DBFolder"), "jet.universe.JetUDBFolder");
        tagClassNames.put(XMLToObject.getTag("DBFakeNode"), "jet.universe.JetUDBFakeNode");
        tagClassNames.put(XMLToObject.getTag("UACL"), "jet.universe.JetUAcl");
        tagClassNames.put(XMLToObject.getTag("WherePortion"), "jet.universe.JetUWherePortion");

        // The ACL tag is the root element name the constructor looks up for ACLToXML exports.
        tagClassNames.put(XMLToObject.getTag("ACL"), "jet.acl.JetAcl");
        tagClassNames.put(XMLToObject.getTag("ACLEntry"), "jet.acl.JetAclEntry");
        tagClassNames.put(XMLToObject.getTag("Permission"), "jet.acl.JetPermission");
        tagClassNames.put(XMLToObject.getTag("Policy"), "jet.acl.JetPolicy");
        tagClassNames.put(XMLToObject.getTag("User"), "jet.acl.JetUser");
        tagClassNames.put(XMLToObject.getTag("Role"), "jet.acl.JetRole");
        tagClassNames.put(XMLToObject.getTag("Principal"), "jet.acl.JetPrinciple");
        tagClassNames.put(XMLToObject.getTag("CLSPolicy"), "jet.acl.JetCLSPolicy");
        tagClassNames.put(XMLToObject.getTag("Group"), "jet.acl.JetGroup");
        //input
        tagClassNames.put(XMLToObject.getTag("Input"), "jet.report.JetRptInput");
        tagClassNames.put(XMLToObject.getTag("Select"), "jet.report.JetRptSelect");
        tagClassNames.put(XMLToObject.getTag("SortCondition"), "jet.report.JetRptSort");
        tagClassNames.put(XMLToObject.getTag("SortContainer"), "jet.report.JetRptSortContainer");
        tagClassNames.put(XMLToObject.getTag("FilterCondition"), "jet.report.JetRptFilter");
        tagClassNames.put(XMLToObject.getTag("FilterContainer"), "jet.report.JetRptFilterContainer");

    }

    /**
     * Returns null when the document could not be parsed.
     */
    private JetObject getRoot() {
        return rootObject;
    }
}
