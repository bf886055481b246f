/*
 * Loads style groups from schema files named with the group name plus _stl.xsd under a template
 * path, and builds them into JetUStyleGroup trees. A static cache keyed by group name is shared by
 * all instances, so a group read once is reused. The filename constructor creates a root group and
 * fills it from a filename_stl.xml tree of StyleGroup elements, or from every schema in the
 * template directory when that file is missing. loadStyleGroup opens one schema, checks its
 * notation and uses loadStyles to turn each complex type into a JetUStyleNode. The default
 * constructor creates no root, so groups it loads are only cached.
 */
package jet.export.style;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.export.xml.LoadXSDException;
import jet.export.xml.OutputControl;
import jet.export.xml.OutputReport;
import jet.export.xml.PropertyValue;
import jet.export.xml.XMLTags;
import jet.export.xml.XMLToObject;
import jet.export.xml.XSSerializer;
import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSSimpleElement;
import jet.log.JRLogger;
import jet.universe.JetUStyleGroup;
import jet.universe.JetUStyleNode;
import jet.util.Filter;
import jet.util.HashVector;
import jet.xml.XMLTools;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StyleLoader extends OutputControl {
    XSSerializer serializer = null;

    private OutputReport reportWriter;
    // key: group name, value: JetUStyleGroup
    public static HashVector loadedGroups = new HashVector();
    public JetUStyleGroup root = null;

    /**
     * Set only by the filename constructor; when true, loaded groups are attached to root and the
     * cache is never trimmed.
     */
    private boolean addToRoot = false;

    public final String ROOTNAME = "StyleGroups";
    public final String ROOTDESC = "This is style tree root.";
    private String templatePath = Env.templatePath;
    /**
     * This limit applies only when addToRoot is false.
     */
    private int maxLoadedGroups = 20;
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(StyleLoader.class.getName());

    static final char[] invalidChars = {'\'', '|', '/', '\\', ',', ';', ':', '`'};

    public StyleLoader() {

    }

    public StyleLoader(String filename) {
        this.addToRoot = true;
        root = new JetUStyleGroup(ROOTNAME, ROOTDESC);
        File f = new File(filename + "_stl.xml");
        if (f.exists()) {
            try {
                Node xmlRoot = XMLTools.getDocument(f.getAbsolutePath());
                // The cache is cleared so that every group named in the XML file is read again
                // from its schema.
                loadedGroups.clear();
                loadNodes(xmlRoot.getChildNodes().item(0), root);
            } catch (IOException e) {
                if (logger.isErrorEnabled())
                    logger.error("", e);
            }
        } else {
            // With no XML tree file, a flat root is built from every schema in the template
            // directory.
            initTree(templatePath);

        }
    }

    /**
     * Needs root to exist, which only the filename constructor sets up; path must end with a
     * separator because file names are appended to it directly.
     */
    public void initTree(String path) {

        root.nameToProperty("GroupName").setEditFlag(0);
        root.nameToProperty("Description").setEditFlag(0);

        File f = new File(path);
        File xsds[] = f.listFiles(new Filter(f, "_stl.xsd"));
        // A cached Default group is reused directly only when attaching to root; otherwise Default
        // is loaded through loadStyleGroup, which still returns the cached group if it holds one.
        if (loadedGroups.containsKey("Default") && addToRoot) {
            JetUStyleGroup defUStyle = (JetUStyleGroup) loadedGroups.get("Default");
            root.add(defUStyle);
        } else {
            try {
                loadStyleGroup(path + "Default" + "_stl.xsd");
            } catch (LoadXSDException e) {
                if (logger.isErrorEnabled())
                    logger.error("", e);
            }

        }

        for (int i = 0; i < xsds.length; i++) {
            try {
                String fn = xsds[i].getName();
                // The group name is the file name up to its last underscore, so Sales_stl.xsd
                // gives Sales; Default, in any letter case, is skipped because it was handled
                // above.
                String lfn = fn.substring(0, fn.lastIndexOf("_"));
                if (!lfn.equalsIgnoreCase("Default")) {
                    loadStyleGroup(xsds[i].getAbsolutePath());
                }
            } catch (LoadXSDException e) {
                if (logger.isErrorEnabled())
                    logger.error("", e);
            }
        }

    }

    //load nodes from template
    public void loadNodes(Node node, JetUStyleGroup group) throws IOException {
        // Recurses depth first: each StyleGroup element becomes a child of group, and its own
        // child elements are searched for nested groups; other node names are skipped.
        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            JetUStyleGroup g = null;
            if (list.item(i).getNodeName().equals("StyleGroup")) {
                Element e1 = (Element) list.item(i);

                String groupName = e1.getAttribute(SchemaSymbols.ATT_NAME);
                String name = templatePath + groupName + "_stl" + ".xsd";
                File f = new File(name);
                // A group with no schema file is kept as an empty group so the tree keeps its
                // shape; a schema that fails to load drops that element and everything below it.
                if (f.exists()) {
                    try {
                        g = loadStyleGroup(
                                name);
                    } catch (LoadXSDException e) {
                        if (logger.isErrorEnabled())
                            logger.error("", e);
                    }
                } else
                    g = new JetUStyleGroup(groupName, "");
                if (g != null) {
                    group.add(g);
                    loadNodes(e1, g);
                }
            }
        }
    }

    // return a root group that loaded from file
    public JetUStyleGroup getRoot() {
        return root;
    }

    public JetUStyleGroup loadStyleGroup(String styleName) throws LoadXSDException {

        // When the cache is full and there is no root, the entry at position 1 is removed until
        // fewer than 20 remain, so the entry at position 0 is never evicted. For example, 20
        // entries drop to 19, and the retry then takes the loading path.
        if (loadedGroups.size() >= maxLoadedGroups && !addToRoot) {
            while (loadedGroups.size() >= maxLoadedGroups) {
                String removeName = (String) loadedGroups.elementAt(1);
                loadedGroups.remove(removeName);
            }
            return loadStyleGroup(styleName);
        }

        try {
            serializer = XSSerializer.setExistXSFile(styleName, false, true, false);
            if (serializer == null) {
                throw new LoadXSDException("Fail to open the xsd file : " + styleName + " !");
            }
            String notation = serializer.getNotation();
            // A schema whose notation does not match the style-group notation, ignoring case, is
            // rejected.
            if (notation == null || !notation.equalsIgnoreCase(StyleToXSD.groupNotation))
                throw new LoadXSDException(styleName + " schema file has error notation: " + notation + " !");
            JetUStyleGroup styleGroup = null;

            // loadStyles uses this writer to recognise attribute-style element names and to look
            // up object types.
            reportWriter = new OutputReport(this);

            String _styleName = "";
            String _description = "";

            // The group's name and description are the default values of its GroupName and
            // Description attributes, not the file name.
            _styleName = ((XSAttribute) serializer.attributes.get("GroupName")).getDefault();
            _description = ((XSAttribute) serializer.attributes.get("Description")).getDefault();

            // A group already cached under this name is returned as it is, without reading the
            // styles in this file.
            if (loadedGroups.containsKey(_styleName))
                styleGroup = (JetUStyleGroup) loadedGroups.get(_styleName);
            else {
                styleGroup = new JetUStyleGroup(_styleName, _description);
                loadStyles(serializer.getStlKeys(), styleGroup);
                loadedGroups.put(_styleName, styleGroup);
            }

            // A group is added only when root has none with that name, so loading the same group
            // twice creates no duplicate.
            if (addToRoot && root.getGroupByName(_styleName) == null)
                root.add(styleGroup);
            return styleGroup;
        } catch (IOException e) {
            throw new LoadXSDException("Fail to open the xsd file : " + styleName + " !");
        }
    }

    public Vector getColumnStyles(String fileName) throws LoadXSDException, FileNotFoundException {
        // The cache is keyed by group name, so a hit needs fileName to equal the group's GroupName
        // default.
        JetUStyleGroup group = (JetUStyleGroup) loadedGroups.get(fileName);

        if (group == null) {
            group = loadStyleGroup(templatePath + fileName + "_stl.xsd");
        }
        if (group != null)
            return group.getStyleByType("Column");
        else
            throw new FileNotFoundException("Can not find this file: " + (templatePath + fileName + "_stl.xsd"));
    }

    /**
     * Sets edit flag 2 on whichever of the X, Y and Type properties exist on obj; missing ones are
     * ignored.
     */
    private void setEditFlags(JetObject obj) {

        JetProperty jprox = obj.nameToProperty("X");
        JetProperty jproy = obj.nameToProperty("Y");
        JetProperty jprot = obj.nameToProperty("Type");

        if (jprox != null) {
            jprox.setEditFlag(2);

        }
        if (jproy != null) {
            jproy.setEditFlag(2);

        }
        if (jprot != null) {
            jprot.setEditFlag(2);

        }
    }

    private void loadStyles(Vector stlKeys, JetContainable group) throws LoadXSDException {

        Enumeration em = stlKeys.elements();

        XSComplexType stlType = null;
        String objType = null;
        // Used only in error messages, to name the file that holds a bad value.
        String groupName = ((JetUStyleGroup) group).getFileName(((JetUStyleGroup) group).getName());

        String nm = null;

        while (em.hasMoreElements()) {
            stlType = (XSComplexType) em.nextElement();

            String temp = stlType.getAttDefault("StyleType");
            objType = XMLToObject.getTag(temp);
            // The StyleType attribute default is mapped to a tag and an object of that type is
            // created; if none can be created, the whole style is skipped.
            JetObject obj = XMLToObject.createObject(objType);

            String styleName = stlType.getName();
            if (obj != null)
                obj.setInstName(styleName);

            if (logger.isDebugEnabled())
                logger.debug("Loading style : " + styleName + " in Style Group " + ((JetUStyleGroup) group).getName());

            if (obj != null) {
                int objKey = 1;

                Hashtable subPro = new Hashtable();
                Hashtable pros = new Hashtable();

                String pn = "";
                for (int j = 0; j < stlType.simpleElements.size(); j++) {
                    boolean isAtt = false;
                    nm = ((XSSimpleElement) stlType.simpleElements.elementAt(j)).getName();

                    // Element names with the attribute prefix are trimmed and read from the type's
                    // attribute defaults; other names are read as element values.
                    if (reportWriter.isAttStartTag(nm)) {
                        nm = XMLTags.trimHeader(nm);
                        isAtt = true;
                    }

                    // objKey is reset for each property to 1. It becomes the object's own type
                    // only for the enumeration properties named at positions 0 and 2 of
                    // enumPropNames, so their allowed values depend on the object.
                    objKey = 1;
                    if (PropertyValue.isEnumeration(nm))
                        if (nm.equalsIgnoreCase((String) PropertyValue.enumPropNames[0][0])
                                || nm.equalsIgnoreCase((String) PropertyValue.enumPropNames[2][0]))
                            objKey = reportWriter.getObjectType(obj);

                    if (isAtt) {
                        pn = stlType.getAttDefault(nm);

                    } else
                        pn = stlType.getValue(nm);

                    String value = pn;

                    // BorderStyle text is turned into its internal value and back, so it is stored
                    // in the enumeration form for objKey; unknown text becomes null.
                    if (nm.equalsIgnoreCase("BorderStyle")) {
                        Object borderStyle = PropertyValue.getInterValue(nm, pn, objKey);
                        // an unknown border style is treated as an invalid value
                        if (borderStyle == null)
                            pn = null;
                        else
                            pn = PropertyValue.getEnumValue(objKey, nm, borderStyle);
                    }

                    if (pn == null) {
                        // invalid value: log it with the list of allowed values
                        String[] rightValues = PropertyValue.getEnumValueList(nm, objKey);
                        if (logger.isErrorEnabled()) {
                            logger.error("Incorrect property value: " + value
                                    + ". Please change the value of the property "
                                    + nm + "(" + value + ")"
                                    + " to a correct value"
                                    + " in the file " + groupName + "."
                                    + JRLogger.ary(" The correct value should belong to ", rightValues) + ".");
                        }
                    } else {
                        // Only valid values enter the property table, so a bad value leaves that
                        // property unset while the style is still created.
                        subPro.put(nm, pn);
                    }
                }

                // The node keeps the raw StyleType text and the Description attribute default
                // alongside the valid properties.
                JetUStyleNode sNode = new JetUStyleNode(subPro, styleName, temp, stlType.getAttDefault("Description"));
                setEditFlags(sNode);
                group.add(sNode);

            }
        }
    }
}
