/*
 * Loads an object tree from a schema file into memory and can write that tree back out as a file
 * through JetCWriter. The constructor opens the schema with XSSerializer and picks the root
 * element by the file's notation, either report or catalog. buildObject then walks the referenced
 * elements depth first, creating each object from its "Catalog" attribute through the
 * createNamingSystem table and filling its properties from the element's complex type through
 * applyValue. Reference properties are only collected in pendingNames during the walk and get
 * their instance names after the whole tree exists and the root's naming system is built.
 * writeOutput writes rootObject and pushes the written path onto the inherited outputs stack,
 * which the three-argument toObject returns.
 */
package jet.export.xml;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.export.xml.xs.RefElement;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.export.xml.xs.XSSimpleElement;
import jet.jetc.JetCWriter;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.report.JetRptReportPanel;
import jet.util.Propertiable;

import org.apache.log4j.Category;

import timer.Clocker;

/**
 * Loading the branch of the schema file into memory for
 * application object.
 * Or write the object into the file.
 */
public class XSDToObject extends OutputControl
{
    /**
     * Assigned only after the root element is found; buildObject relies on it to look up complex
     * types and referenced elements.
     */
    private XSSerializer serializer;
    /**
     * Root element name for a report schema, or the catalog's "name" value for a catalog schema;
     * it is the base name of the written file and the key getRptCatName uses for the root complex
     * type.
     */
    private String objectName;
    /**
     * Read by writeOutput through getExtension when no extension is given.
     */
    private String schemaPath;
    private JetObject rootObject;
    /**
     * Keys are reference property objects (type 10) and values are the target instance names read
     * from the schema; the constructor drains it once the whole tree is built.
     */
    private Hashtable pendingNames = new Hashtable(6);
    /**
     * Never changed in this class, so the object-type lookup for enumeration properties in
     * buildObject always runs.
     */
    private boolean checkObjectType = true;
    private static JRLogger logger =
        (JRLogger)JRLogger.getLogger(XSDToObject.class.getName());

    /**
     * Maps the schema's "Catalog" attribute values to class names; createObject loads them by
     * reflection, so each class needs a public no-argument constructor and must be a JetObject.
     */
    final static Hashtable createNamingSystem = new Hashtable();
    static {
        createNamingSystem.put("Report", "jet.report.JetRptReportPanel");
        createNamingSystem.put("Subreport", "jet.report.JetRptSubReport");
        createNamingSystem.put("Box", "jet.report.JetRptGTBox");
        createNamingSystem.put("Line", "jet.report.JetRptLine");

        createNamingSystem.put("ReportHeader", "jet.report.JetRptHeaderPanel");
        createNamingSystem.put("ReportFooter", "jet.report.JetRptFooterPanel");
        createNamingSystem.put("Detail", "jet.report.JetRptDetail");
        createNamingSystem.put("Label", "jet.report.JetRptTextField");

        createNamingSystem.put("ArcShape", "jet.report.JetRptArcShape");
        createNamingSystem.put("OvalShape", "jet.report.JetRptOvalShape");
        createNamingSystem.put("RoundBoxShape", "jet.report.JetRptRoundBoxShape");
        createNamingSystem.put("DBField", "jet.report.JetRptDBField");
        createNamingSystem.put("MediaField", "jet.report.JetRptMediaField");
        createNamingSystem.put("Image", "jet.report.JetRptPicture");
        createNamingSystem.put("Text", "jet.report.JetRptTextObject");
        createNamingSystem.put("ChartPlatform", "jet.report.JetRptChartPlatform");
        createNamingSystem.put("ChartCoordinatepaper", "jet.report.JetRptChartCoordinatepaper");
        createNamingSystem.put("ChartLabel", "jet.report.JetRptChartLabel");
        createNamingSystem.put("ChartLegend", "jet.report.JetRptChartLegend");
        createNamingSystem.put("CTAggField", "jet.report.JetRptCTAggField");
        createNamingSystem.put("CTAggInfo", "jet.report.JetRptCTAggInfo");
        createNamingSystem.put("CTDBField", "jet.report.JetRptCTHdDBField");
        createNamingSystem.put("DataSource", "jet.report.JetRptDataSource");
        createNamingSystem.put("ReportHeaderPanel", "jet.report.JetRptReportHeaderPanel");
        createNamingSystem.put("PagePanel", "jet.report.JetRptPagePanel");
        createNamingSystem.put("PageHeaderPanel", "jet.report.JetRptPageHeaderPanel");
        createNamingSystem.put("DetailPanel", "jet.report.JetRptDetailPanel");
        createNamingSystem.put("PageFooterPanel", "jet.report.JetRptPageFooterPanel");
        createNamingSystem.put("ReportFooterPanel", "jet.report.JetRptReportFooterPanel");
        createNamingSystem.put("SpecialField", "jet.report.JetRptSystemField");

        createNamingSystem.put("GroupPanel", "jet.report.JetRptGroupPanel");
        createNamingSystem.put("GroupHeaderPanel", "jet.report.JetRptGroupHeaderPanel");
        createNamingSystem.put("CTCrossTab", "jet.report.JetRptCTCrossTab");
        createNamingSystem.put("CTTextField", "jet.report.JetRptCTHdTextField");
        createNamingSystem.put("GroupFooterPanel", "jet.report.JetRptGroupFooterPanel");
        createNamingSystem.put("ParameterField", "jet.report.JetRptParameterField");
        createNamingSystem.put("DataObject", "jet.report.JetRptQueryFloat");
        createNamingSystem.put("DataObjectHeaderPanel", "jet.report.JetRptCompHeaderPanel");
        createNamingSystem.put("DataObjectFooterPanel", "jet.report.JetRptCompFooterPanel");
        createNamingSystem.put("DataObjectDetailPanel", "jet.report.JetRptCompDetailPanel");
        createNamingSystem.put("DataObjectGroupFooterPanel", "jet.report.JetRptCompGroupFooterPanel");
        createNamingSystem.put("DataObjectGroupHeaderPanel", "jet.report.JetRptCompGroupHeaderPanel");
        createNamingSystem.put("Table", "jet.report.JetRptTable");
        createNamingSystem.put("Column", "jet.report.JetRptColumn");
        createNamingSystem.put("ColAttribute", "jet.report.JetRptColAttr");
        createNamingSystem.put("ColContainer", "jet.report.JetRptColumns");
        createNamingSystem.put("JHyerLink", "jet.udos.JHyperLinkTmpl");
        createNamingSystem.put("JBrowser", "jet.udos.JBrowserTmpl");

        createNamingSystem.put("Catalog", "jet.universe.JetUUniverse");
        createNamingSystem.put("Database", "jet.universe.JetUDatabase");
        createNamingSystem.put("UField", "jet.universe.JetUField");
        createNamingSystem.put("JDBCConnection", "jet.universe.JetUJDBCConnection");
        createNamingSystem.put("JDBCSupportInfo", "jet.universe.JetUJdbcSupportInfo");
        createNamingSystem.put("JDBCTypeInfo", "jet.universe.JetUJDBCTypeInfo");
        createNamingSystem.put("TableView", "jet.universe.JetUTableView");
        createNamingSystem.put("Query", "jet.universe.JetUQuery");

        createNamingSystem.put("PSQLQuery", "jet.universe.psql.JetRptPsqlQuery");
        createNamingSystem.put("PSQLTable", "jet.universe.psql.JetPsqlTable");
        createNamingSystem.put("PSQLSelColumn", "jet.universe.psql.JetPsqlSelColumn");

        createNamingSystem.put("DocFolder", "jet.universe.JetUDocFolder");
        createNamingSystem.put("UserDefinedClassNode", "jet.universe.JetUUserDefinedClassNode");
        createNamingSystem.put("BuildInClassNode", "jet.universe.JetUBuildInClassNode");

        createNamingSystem.put("SubLink", "jet.report.JetRptSubLink");
        createNamingSystem.put("Formula", "jet.universe.JetUFormula");
        createNamingSystem.put("Summary", "jet.universe.JetUSummary");
        createNamingSystem.put("UFileQuery",   "jet.universe.JetUFileQuery");
        createNamingSystem.put("FileQueryField", "jet.universe.JetUFileQueryField");
        createNamingSystem.put("FileQuery",  "jet.universe.psql.JetFileQuery");
        createNamingSystem.put("SelectColumn", "jet.universe.psql.JetStmtSelCol");
        createNamingSystem.put("PsqlJoin", "jet.universe.psql.JetPsqlJoin");
        createNamingSystem.put("PsqlCondition", "jet.universe.psql.JetPsqlCondition");
        createNamingSystem.put("Parameter", "jet.universe.JetUParameter");
        createNamingSystem.put("AndCondition", "jet.universe.psql.JetPsqlAndCondition");
        createNamingSystem.put("UserDataSource", "jet.universe.JetUUserDataSource");
        createNamingSystem.put("UDSField", "jet.universe.JetUUDSField");
        createNamingSystem.put("ReportDoc", "jet.universe.JetUReportDoc");
        createNamingSystem.put("SCGroup", "jet.universe.psql.JetSCGroup");
        createNamingSystem.put("UPrejoins", "jet.universe.JetUPrejoins");
        createNamingSystem.put("UTableInfo",  "jet.universe.JetUTableInfo");
        createNamingSystem.put("UColumnInfo", "jet.universe.JetUColumnInfo");

        createNamingSystem.put("UPath", "jet.universe.JetUPath");
        createNamingSystem.put("HierarchicalDataSource",  "jet.universe.JetUHierDataSource");
        createNamingSystem.put("HDSTable", "jet.universe.JetUHDSTable");
        createNamingSystem.put("HDSField", "jet.universe.JetUHDSField");
        createNamingSystem.put("UACL", "jet.universe.JetUAcl");

        // for acl security;
        createNamingSystem.put("ACL", "jet.acl.JetAcl");
        createNamingSystem.put("ACLEntry", "jet.acl.JetAclEntry");
        createNamingSystem.put("Permission", "jet.acl.JetPermission");
        createNamingSystem.put("Policy", "jet.acl.JetPolicy");
        createNamingSystem.put("User", "jet.acl.JetUser");
        createNamingSystem.put("Role", "jet.acl.JetRole");
        createNamingSystem.put("Principal", "jet.acl.JetPrinciple");

        createNamingSystem.put("Input", "jet.report.JetRptInput");
        createNamingSystem.put("Select", "jet.report.JetRptSelect");
        createNamingSystem.put("SortCondition", "jet.report.JetRptSort");
        createNamingSystem.put("SortContainer", "jet.report.JetRptSortContainer");
        createNamingSystem.put("FilterCondition", "jet.report.JetRptFilter");
        createNamingSystem.put("FilterContainer", "jet.report.JetRptFilterContainer");
        createNamingSystem.put("WherePortion", "jet.universe.JetUWherePortion");
    }

    /**
     * Looks up the class for a schema type and instantiates it; for example "Line" yields a new
     * jet.report.JetRptLine, while an unknown name throws LoadXSDException, and reflection
     * failures are rethrown with their class name and text.
     */
    public static JetObject createObject(String name) throws LoadXSDException
    {
        String className = (String)createNamingSystem.get(name);
        if(className != null) {
            try {
                return (JetObject)Class.forName(className).newInstance();
            } catch(ClassNotFoundException e) {
                throw new LoadXSDException(e.getClass().getName()+" : "+e);
            } catch(InstantiationException in) {
                throw new LoadXSDException(in.getClass().getName()+" : "+in);
            } catch(IllegalAccessException ill) {
                throw new LoadXSDException(ill.getClass().getName()+" : "+ill);
            }
        }
        throw new LoadXSDException("Fail to find class name of <"+name+"> !");
    }

    /**
     * Counts occurrences of toCount; indexOf returning -1 (not above the last hit) ends the loop,
     * and the loop's i++ steps past each hit, so "|2|a|b" with '|' finds indexes 0, 2 and 4 and
     * returns 3.
     */
    private static int countChar(String value, char toCount)
    {
        int count = 0;
        int unit = -1;
        for(int i = 0;i < value.length();i++) {
            i = value.indexOf(toCount, i);
            if(i > unit) {
                count++;
                unit = i;
            } else
                break;
        }
        return count;
    }

    public XSDToObject(String schName) throws LoadXSDException
    {
        Clocker timer = new Clocker();
        try {
            // A null serializer is treated like an unreadable file.
            XSSerializer ser = XSSerializer.setExistXSFile(schName, false);
            if(ser == null)
                throw new LoadXSDException("Fail to open the schema file : "+schName+" !");
            String notation = ser.getNotation();
            schemaPath = schName;
            // Created before the notation checks because getTag is needed to find the root
            // element.
            report = new OutputReport(this);
            if (notation == null)
                throw new LoadXSDException(schName+" schema file has error notation: "+notation+" !");

            XSElement e = null;
            // For a report the root is the element named by the "report" tag and its own name
            // becomes objectName; for a catalog the name comes from the "name" value of the
            // Catalog complex type instead.
            if(notation.equalsIgnoreCase(CLSToXML.reportLabel)) {
                e = ser.findElementByName(report.getTag("report", false));
                if(e != null)
                    objectName = e.getName();
            } else if(notation.equalsIgnoreCase(CATToXML.catalogLabel)) {
                e = ser.findElementByName(report.getTag("Catalog", false));
                XSComplexType cype = ser.getComplexType(report.getTag("Catalog", false));
                if(cype != null)
                    objectName = cype.getValue(report.getTag("name", true) );
            }
            // Any notation that is neither the report nor the catalog label leaves e null and
            // lands here.
            if(e == null)
                throw new LoadXSDException("Fail to find the object element in "+schName);

            serializer = ser;
            // Each instance starts its own stack; writeOutput pushes every written path onto it.
            outputs = new Stack();
            // A null container means the root is not added to any parent.
            rootObject = buildObject(null, e);
            // The naming system is built before references get their names, so every target object
            // already exists in the tree when names are assigned.
            rootObject.createNamingSystem();
            if(pendingNames.size() > 0) {
                Enumeration enu = pendingNames.keys();
                while(enu.hasMoreElements()) {
                    JetReference ref = (JetReference)enu.nextElement();
                    // Each pending reference receives the instance name stored for it; Hashtable
                    // enumeration order is unspecified, so no reference order can be relied on.
                    ref.setInstanceName((String)pendingNames.get(ref));
                }
            }
        } catch(IOException e) {
            // An I/O failure is reported with the same message as a null serializer.
            throw new LoadXSDException("Fail to open the schema file : "+schName+" !");
        }
        timer.output("" + schName + " to Object :");
    }

    /**
     * Write output xml file to the specific directory, and the extname
     * in last using for getting output file name.
     */
    private void writeOutput(String path, String extName) 
        throws WriteFailureException
    {
        // Uses extName when it is non-blank, otherwise derives it from the schema file name, then
        // prepends a dot if missing, so "rpt" becomes ".rpt".
        Clocker timer = new Clocker();
        String extname = null;
        if(extName != null && extName.trim().length() != 0)
            extname = extName;
        else
            extname = getExtension(schemaPath);
        if(!extname.startsWith("."))
            extname = '.'+extname;
        String parent = null;
        // A directory path is used as is; a file path contributes only its parent, so "/out/a.xml"
        // writes into "/out".
        if(new File(path).isDirectory()) {
            parent = path;
        } else {
            parent = new File(path).getParent();
        }
        // For example, objectName "Sales" with extension ".cls" gives "Sales.cls" in the chosen
        // directory.
        File output = new File(parent, objectName + extname);
        JetCWriter editor = new JetCWriter();
        editor.write(rootObject, output.getAbsolutePath(), objectName);
        // The absolute path is recorded so the three-argument toObject can return it.
        outputs.push(output.getAbsolutePath());
        timer.output("XML Write to file : " + output + " : ");
    }

    /**
     * Return the report catalog name of specific schema file.
     */
    public static String getRptCatName(String path) 
        throws LoadXSDException
    {
        // Builds the whole tree just to test the root type; for a report root it returns the
        // "CatalogName" value of the root complex type, otherwise null.
        XSDToObject xodo = new XSDToObject(path);
        if(xodo.getRootObject() instanceof JetRptReportPanel) {
            String  name = 
            xodo.serializer.getComplexType(xodo.objectName).getValue("CatalogName");
            return name;
        }
        return null;
    }

    /**
     * Converts the schema text to the form each property type expects, switching on the type code;
     * codes not listed fall through to a plain set.
     */
    private void applyValue(String value, String key, Propertiable pro, int objectType)
    {
        int propType = pro.getPropType();
        switch(propType) {
        default:
            pro.set(value);
            break;

        case 0: // text
            // For JetReferences, single quotes become the first character of JetVector.DELIM; that
            // converted value is set here and then set again by the general call below.
            if(pro instanceof JetReferences) {
                JetReferences rfs = (JetReferences)pro;
                if (value.indexOf('\'') > -1 ) {
                    value = value.replace('\'', JetVector.DELIM.charAt(0));
                }
                rfs.set(value);
            }
            pro.set(value);
            break;

        case 2: // color
            // "Transparent" leaves the colour untouched; otherwise the first two characters are
            // dropped and the rest parsed as hex, so "0x1A2B3C" sets the colour 0x1A2B3C, and
            // non-hex text throws NumberFormatException.
            if (!value.equalsIgnoreCase("Transparent")){
            	JetColor jcr=(JetColor)pro;
            	jcr.set(new Color(Integer.parseInt(value.substring(2), 16)));
            } 
            break;

        case 3: // enumeration
            {
                // PropertyValue maps the text to the internal value for this key and object type;
                // with no match the error is logged and the property keeps its value, and an equal
                // value is not set again.
                Object vl = PropertyValue.getInterValue(key, value, objectType);
                if (vl == null) {
                    if (logger.isErrorEnabled())
                        ((Category)logger).error("Error propery value: "+value+" of property "+key);
                    break;
                }
                JetEnumeration enu = (JetEnumeration)pro;
                if (!vl.equals(enu.get()))
                    enu.set(vl);
            }
            break;

        case 4: // length in inches
            JetUnitNumber unit =(JetUnitNumber)pro;
            double v = Double.parseDouble(value);
            // The inch value is converted to units and rounded by adding 0.5 and truncating, so a
            // converted 71.6 becomes 72; this rounds to nearest only for non-negative results.
            int newValue = (int)(Unit.convertInchToUnit(v) + 0.5d);
            unit.setUnitValue(newValue);
            break;

        case 10: // reference, resolved after the whole tree is built
            // Only stored here; the constructor assigns it after the tree and its naming system
            // exist.
            pendingNames.put(pro, value);
            break;

        case 9: // vector
            // A value of the form s N s item s item, where s is a separator character, has its
            // count prefix removed when N is positive and s occurs exactly N+1 times; for example
            // s2sasb becomes "asb" with s then replaced by the first DELIM character.
            if (OutputReport.isSeparator(value.charAt(0)))
            {
                char sign = value.charAt(0);
                int posi = value.indexOf(sign, 1);
                if (posi > -1)
                {
                    try {
                        int noe = Integer.parseInt(value.substring(1, posi));
                        if (noe > 0) {
                            if (countChar(value, sign) == (noe+1))
                            {
                                posi = value.indexOf(sign, 1);
                                value = value.substring(posi+1);
                                value = value.replace(sign, JetVector.DELIM.charAt(0));
                            }
                        }
                    } catch (NumberFormatException nfe) {
                        // no element count prefix, keep the value as is
                    }
                }
            }
            pro.set(value);
            break;
        }
    }

    /**
     * Creates one object from an element, fills its properties, recursively builds its referenced
     * child elements, and finally adds it to container when one is given.
     */
    private JetObject buildObject(JetContainable container, XSElement e) 
        throws LoadXSDException
    {
        String type = e.getAttDefault("Catalog");
        JetObject obj = null;
        obj = createObject(type);
        // Only the part after the last underscore is used as the instance name.
        obj.setInstName(stripPrefix(e.getName()) );
        if(obj != null) {
            Hashtable props = obj.getProperties();
            Object keys[] = XSSerializer.sortPropKey(props, false);
            boolean isAtt = false;
            // Values are read from the complex type named by the element's type, not from the
            // element itself.
            XSComplexType cype = serializer.getComplexType(e.getType());
            for(int i = 0;i < keys.length;i++) {
                String key = (String)keys[i];
                isAtt = false;
                // A key with no tag is not present in the schema and is skipped; attribute tags
                // carry a header that is trimmed before the attribute lookup.
                String atname = report.getTag(key, true);
                if(atname != null) {
                    if(report.isAttStartTag(atname)) {
                        atname = XMLTags.trimHeader(atname);
                        isAtt = true;
                    }
                    String value = null;
                    if(isAtt)
                        value = cype.getAttDefault(atname);
                    else
                        value = cype.getValue(atname);
                    Propertiable pro = (Propertiable)props.get(key);
                    // Defaults to 1; only an enumeration property whose key matches the first
                    // entry of PropertyValue.enumPropNames takes the object type from report.
                    int objectType = 1;
                    if (checkObjectType && pro.getPropType() == 3) {
                        if (key.equalsIgnoreCase((String)PropertyValue.enumPropNames[0][0]))
                            objectType = report.getObjectType(obj);
                    }
                    // With no value, a simple element that has no type may carry a condition
                    // formula; a non-blank formula marks the property as changed by that formula.
                    if (value == null) {
                        XSSimpleElement sel = cype.getSimpleElement(key);
                        if (sel != null) {
                            if (sel.getType() == null) {
                                String cFormula = 
                                    sel.getAttDefault(XSSerializer.conditionFormulaName);
                                if (cFormula != null) {
                                    if (cFormula.trim().length() > 0)
                                        pro.setChangeByObject(cFormula.trim());
                                }
                            }
                        }
                    }
                    // An empty string is treated like a missing value and leaves the property as
                    // created.
                    if(value != null)
                        if(value.length() > 0) {
                            applyValue(value, key, pro, objectType);
                            // After assignment, a property that reports being changed by another
                            // object is logged as an error.
                            if (pro.isChangeByOther() && logger.isErrorEnabled())
                                ((Category)logger).error("ASSERT\n" + key + " is Changed by " + 
                                                    pro.getObject());
                        }
                }
            }
            // Each reference names another element, which is built with this object as its
            // container; obj must therefore be a JetContainable when the element has references.
            Vector refs = e.getRefElements();
            if(refs != null) {
                for(int i = 0;i < refs.size();i++) {
                    RefElement ref = (RefElement)refs.elementAt(i);
                    XSElement out = serializer.getElement(ref.getName());
                    buildObject((JetContainable)obj, out);
                }
            }
        }
        // The object is added only after its properties and all of its children are built.
        if (obj != null) {
            if (container != null)
                container.add(obj);
        }
        return obj;
    }

    private static String stripPrefix(String referName) {
        // For example "Report1_Label3" yields "Label3", and a name with no underscore is returned
        // whole.
        int index = referName.lastIndexOf('_');
        if (index > -1)
            return referName.substring(index+1);
        return referName;
    }

    /**
     * Transform the schema file to a object.
     */
    public static JetObject toObject(String path) throws LoadXSDException{
        // Returns the in-memory tree without writing anything.
        XSDToObject xodo = new XSDToObject(path);
        return xodo.getRootObject();
    }

    /**
     * Transform the schema file to an object and write it to the output path.
     *
     * @param path the schema file
     * @param out the output file or directory
     */
    public static java.util.Vector toObject(String path, String out)
        throws WriteFailureException, LoadXSDException
    {
        // A null extension makes writeOutput derive it from the schema file name.
        return toObject(path, out, null);
    }

    /**
     * Write the object of the schema file to the output, using extname
     * as the file extension when it is given.
     *
     * @return the object output file (s)
     */ 
    public static java.util.Vector toObject(String path, String out, String extname)
        throws WriteFailureException, LoadXSDException
    {
        XSDToObject xodo = new XSDToObject(path);
        // Writes the single root object, so the returned vector holds one path.
        xodo.writeOutput(out, extname);
        return xodo.getOutputs();
    }

    /**
     * Takes the text between the last underscore and the following dot of the file name, so
     * "/x/Sales_rpt.xsd" yields "rpt"; a name with no underscore yields ".cls".
     */
    private static String getExtension(String xsdPath) {
        String input = xsdPath;
        String toRet = ".cls";
        String name = new File(xsdPath).getName();
        int index = name.lastIndexOf('_');
        if (index > -1)
        {
            toRet = name.substring(index+1);
            index = toRet.lastIndexOf('.');
            if (index > -1)
                toRet = toRet.substring(0, index);
        }
        return toRet;
    }

    /**
     * Private, yet the static helpers reach it because they are declared in the same class.
     */
    private JetObject getRootObject() {
        return rootObject;
    }

}
