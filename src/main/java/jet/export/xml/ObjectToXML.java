/*
 * Turns an in-memory object tree (report, catalog, prejoins or ACL) into an XML file and checks it
 * against a schema. The static exportFile reads a source file into a JetObject and passes it to
 * the constructor. The constructor makes sure schema files exist under the template path, works
 * out the schema folder or file, and picks a notation id and file extension from the root's type.
 * It then loads the schema with setExistXSFile, builds a DOM through recursive buildNode calls,
 * writes it, records produced paths in outputs and validates the result. The static schemaDir and
 * schemaRoot are shared by every instance and by setXSDLocate.
 */
package jet.export.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ConnectException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jet.Env;
import jet.JResource;
import jet.ReportEnv;
import jet.acl.JetAcl;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSComplexType;
import jet.jetc.JetCReader;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.UpgradeName;
import jet.universe.JetUPrejoins;
import jet.universe.JetUUniverse;
import jet.xml.Validate;
import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ObjectToXML extends OutputControl {

	private Vector versions = new Vector();
	/**
	 * DOM taken from the report in the constructor; buildNode appends the root element to it, so
	 * it must be set before buildNode runs.
	 */
	Document document = null;
	/*
	 * variables that specify the rules for exporting schemas
	 */
	/**
	 * the directory to retrieve/write JR schemas
	 */
	static private String schemaDir;

	/**
	 * Starts as null, because schemaDir has no initializer when this runs; the constructor and
	 * setXSDLocate assign it later.
	 */
	public static String schemaRoot = schemaDir;
	public static final boolean bRun = true;

	private static Class objectToXmlClass;
	/**
	 * The logger name comes from classForName, and the Class is cached in objectToXmlClass.
	 */
	private static JRLogger logger = (JRLogger) JRLogger.getLogger((objectToXmlClass != null ? objectToXmlClass
					: (objectToXmlClass = classForName("jet.export.xml.ObjectToXML"))).getName());

	/**
	 * Root objects get a fixed element name by type, and an unrecognised root keeps its instance
	 * prefix and logs an error. Other objects take UpgradeName's prefix; a "Label" that is a
	 * JetRptTextField becomes "TextField".
	 */
	private String nodeName(JetObject jo) {

		String retval = jo.getInstancePrefix();
		if (jo instanceof JetRootable) {
			if (jo instanceof JetRptReportPanel)
				retval = "Report";
			else if (jo instanceof JetUUniverse)
				retval = "Catalog";
			else if (jo instanceof JetUPrejoins)
				retval = "UPrejoins";
			else if (jo instanceof JetAcl)
				retval = "ACL";
			else if (logger.isErrorEnabled())
				logger.error("ObjectToXML\nInternal Error, unknow rootable:" + jo.getClass().getName());
		} else
			retval = UpgradeName.getInstancePrefix(jo);
		if (retval.equals("Label") && jo instanceof JetRptTextField)
			retval = "TextField";
		return retval;
	}

	/**
	 * writes one JR schema to the disk
	 */
	private static void extractEntry(ZipInputStream in, ZipEntry entry, String name) throws IOException {
		final OutputStream outputStream;
		// Target is schemaDir/name.xsd, so schemaDir must already be set, which extractSchemas
		// ensures.
		final File file = new File(schemaDir, name + ".xsd");
		if (entry.isDirectory()) {
			return;
		}
		int size;
		byte[] buffer = new byte[512];
		outputStream = new FileOutputStream(file);
		// Copies in 512-byte chunks until read returns -1 at the end of the current zip entry.
		while ((size = in.read(buffer, 0, buffer.length)) != -1) {
			outputStream.write(buffer, 0, size);
		}
		// closeEntry leaves the stream ready for the caller's next getNextEntry.
		in.closeEntry();
		outputStream.close();
	}

	/**
	 * Returns the same table unchanged; buildNode passes the object's properties through it before
	 * adding them.
	 */
	static Hashtable unwrapProperties(Hashtable oldProps) {
		return oldProps;
	}

	/**
	 * extracts all JR schemas
	 */
	static void extractSchemas() throws IOException {
		// Falls back to the template path when no directory was set.
		if (schemaDir == null) {
			schemaDir = Env.templatePath;
		}
		File reportSchema = new File(schemaDir, "Report.xsd");
		// Prefers resource.zip in libPath and uses JREngine.jar when that is absent.
		File resourceJar = new File(Env.libPath, "resource.zip");
		if (!resourceJar.exists())
			resourceJar = new File(Env.libPath, "JREngine.jar");
		// Extracts only when Report.xsd is missing or older than the archive, e.g. an archive
		// modified after Report.xsd causes every listed schema to be written again.
		if (!reportSchema.exists() || reportSchema.lastModified() < resourceJar.lastModified()) {
			// Each name both selects a zip entry and becomes the .xsd file name written by
			// extractEntry.
			String schemas[] = { "Catalog", "JetUPrejoins", "Report", "Acl" };
			ZipInputStream in = new ZipInputStream(new FileInputStream(resourceJar));

			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				String resName = entry.getName();
				for (int i = 0; i < schemas.length; i++) {
					// Case-insensitive match; the break stops after the first matching schema
					// name.
					if (resName.equalsIgnoreCase("resource/images/x" + schemas[i] + ".gif")) {
						extractEntry(in, entry, schemas[i]);
						break;
					}
				}
			}
		}
	}

	public ObjectToXML(JetObject jo, String outputPath) throws WriteFailureException, IOException {
		// A null xsdRoot leaves the current static schemaRoot, or schemaDir when that is empty, to
		// decide where schemas come from.
		this(jo, outputPath, null);
	}

	public ObjectToXML(JetObject jo, String outputPath, String xsdRoot) throws WriteFailureException, IOException {
		// Resets the shared schemaDir to the template path on every construction.
		schemaDir = Env.templatePath;
		// Export is refused when ReportEnv.getTextFile() is false.
		if (!ReportEnv.getTextFile())
			throw new WriteFailureException(JResource.getMessage("XMLSAVE_RESTRICT"));
		extractSchemas();

		// Set before initializeDefault, which passes it to a new XSSerializer when no schema was
		// loaded; buildNode also writes it as the root's version attribute.
		xmlVersion = "1.2";
		String schemaPath = null;
		// A value ending in ".xsd" is taken as the schema file itself, e.g. "C:/s/my.xsd"; any
		// other value, e.g. "C:/s", replaces the shared schemaRoot folder.
		if (xsdRoot != null && xsdRoot.length() > 0) {
			if (xsdRoot.endsWith(".xsd"))
				schemaPath = xsdRoot;
			else
				schemaRoot = xsdRoot;
		}
			
		// A local folder must exist and be a directory. It is made absolute with a trailing
		// separator so schema names can be appended; a null or empty root falls back to schemaDir.
		if (schemaRoot != null && schemaRoot.length() > 0) {
			if (schemaRoot.indexOf("://") == -1) {
				File schemaDirFile = new File(schemaRoot);
				if (!schemaDirFile.exists() || !schemaDirFile.isDirectory())
					throw new WriteFailureException("Invalid schema folder: " + schemaRoot + " !");
				schemaRoot = schemaDirFile.getAbsolutePath() + File.separator;
			}
		} else
			schemaRoot = schemaDir;
		// A URL root is probed by opening and closing a stream. An unknown host falls back to
		// schemaDir, while a refused connection aborts the export.
		if (schemaRoot.indexOf("://") > -1) {
			try {
				URL url = new URL(schemaRoot);
				InputStream is = url.openStream();
				is.close();
			} catch (UnknownHostException uhe) {
				schemaRoot = schemaDir;
			} catch (ConnectException ce) {
				throw new WriteFailureException(ce.getMessage() + ":" + schemaRoot + " !");
			}
		}

		// The notation id chosen here must match the notation stored in the schema, as
		// setExistXSFile checks. For other object types, fileName comes from the instance name and
		// notationId is left as it was.
		if (jo instanceof JetUUniverse) {
			notationId = "CatalogToXML";
			if (schemaPath == null)
				schemaPath = schemaRoot + "Catalog.xsd";
			fileExt = ".cat.xml";
		} else if (jo instanceof JetRptReportPanel) {
			notationId = "ReportToXML";
			fileExt = ".cls.xml";
			if (schemaPath == null)
				schemaPath = schemaRoot + "Report.xsd";
		} else if (jo instanceof JetUPrejoins) {
			notationId = "PreJoinsToXML";
			fileExt = ".pre.xml";
			if (schemaPath == null)
				schemaPath = schemaRoot + "JetUPrejoins.xsd";
		} else if (jo instanceof JetAcl) {
			notationId = "ACLToXML";
			fileExt = ".acl.xml";
			if (schemaPath == null)
				schemaPath = schemaRoot + "Acl.xsd";
		} else {
			fileName = jo.getInstName();
			fileExt = ".xml";
		}
		if (setExistXSFile(schemaPath) == false)
			throw new WriteFailureException("Fail to find the schema File : " + schemaPath + " !");

		// Must follow setExistXSFile so a loaded serializer is reused, and precede setOutputFile,
		// which writes into report.
		initializeDefault();
		setOutputFile(outputPath);

		// Adds the extension unless fileName already has it, e.g. output "out/a.cls.xml" gives
		// fileName "a" and file "a.cls.xml".
		File xmlFile = new File(outputDir, fileName.endsWith(fileExt) ? fileName : fileName + fileExt);
		Writer out = new OutputStreamWriter(new FileOutputStream(xmlFile), encoding);

		document = report.document;
		// A null parent makes jo the document's root element.
		buildNode(null, jo);

		XMLWriter writer = new XMLWriter();
		writer.setOutput(out);
		writer.setCanonical(true);
		writer.writeNode(document);
		out.close();
		// Outputs hold the XML path first, then the schema path when a new schema was built.
		outputs.push(xmlFile.getAbsolutePath());
		if (serializer.isNewXS()) {
			outputs.push(writeSchemaFile()); 
		}
		// Validation runs on the file already written to disk.
		new Validate(xmlFile.getCanonicalPath(), schemaPath);

		// Tags collected in report.vTag are logged as missing from the tag properties.
		if (report.vTag.size() > 0 && logger.isErrorEnabled())
			logger.error("Missing in JRXMLTag.properties\n" + report.vTag.toString());
	}

	private static boolean hasNameProperty(JetObject jo) {
		// Either spelling of the property counts.
		return jo.nameToProperty("Name") != null || jo.nameToProperty("name") != null;
	}

	/**
	 * Normalises a schema folder so file names can be appended. A missing trailing separator is
	 * added in the style the path uses: "C:\x" has "\" at index 2 and no "/" (-1), so "\" is
	 * added, while "a/b" gets "/". A blank value resets schemaRoot to null, so the constructor
	 * falls back to schemaDir.
	 */
	public static String setXSDLocate(String xsdLocate) {

		if (xsdLocate != null && xsdLocate.trim().length() > 0) {

			if (!(xsdLocate.endsWith("\\") || xsdLocate.endsWith("/"))) {

				if (xsdLocate.indexOf("\\") > xsdLocate.indexOf("/"))
					xsdLocate += "\\";
				else
					xsdLocate += "/";
			}
			schemaRoot = xsdLocate;
		} else
			schemaRoot = null;

		return schemaRoot;
	}

	/**
	 * Manual entry point that sets up both environments and exports one catalog file, exiting with
	 * 0 on success or printing the stack trace on failure.
	 */
	public static void main(String args[]) {
		try {
			
			ReportEnv.checkEnv(new Object(), null, 0);
			Env.checkEnv("d:\\jr");
			String catSrc = "D:\\JR\\test\\xmlFormat\\folder\\unknown";
			ObjectToXML.exportFile(catSrc + ".cat",  catSrc + ".cat.xml", null);
			
			System.exit(0);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError.
	 */
	private static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Objects of these types always get a "Name" attribute in buildNode.
	 */
	private static boolean isRecordType(JetObject jo) {
		return jo instanceof  JRObjectTemplate 
			|| jo instanceof JetRptCTHdDBField
			 || jo instanceof JetRptCTAggField
			 || jo instanceof JetRptDBField
			 || jo instanceof JetRptParameterField
			|| jo instanceof JetRptSystemField
			|| jo instanceof JetRptSubReport;
	}

	public static Vector exportFile(String inFilePath, String outFilePath)
					throws IOException, WriteFailureException {
		return exportFile(inFilePath, outFilePath, null);
	}

	public static Vector exportFile(String inFilePath, String outFilePath, String schemaPath)
					throws IOException, WriteFailureException {
		// A read failure is logged and swallowed, leaving jo null so the method returns null
		// instead of throwing.
		JetCReader reader = new JetCReader();
		JetObject jo = null;
		try {
			jo = reader.read(inFilePath);
			// The naming system and afterNewTree run before export so instance names are available
			// to buildNode.
			jo.createNamingSystem(true);
			JetObject.afterNewTree(jo);
		}
		catch (ReadFailureException rfe) {
			if (logger.isErrorEnabled()) {
				logger.error("",rfe);
			}
		}
		
		if (jo == null)
			return null;

		if (jo instanceof JetUUniverse) {
			((JetUUniverse) jo).PrepareBeforeSaveForXMLCat();
		}
		ObjectToXML main = new ObjectToXML(jo, outFilePath, schemaPath);
		// The outputs stack holds the written XML path and, when one was generated, the schema
		// path.
		return main.outputs;
	}

	private void buildNode(Element currentNode, JetObject jo) {
		Element newNode;
		String label = nodeName(jo);
		// Example: a non-record "Table" named "Table3" contains its label and gets no Name
		// attribute, while one named "Sales" without a name property gets Name="Sales". For
		// "report", only hasNameProperty matters.
		String name = jo.getInstName();

		// a "Name" node is added unless the object is a record type that already carries a name property
		boolean addNameProperty = label.equalsIgnoreCase("report") ? !(!isRecordType(jo) && hasNameProperty(jo))
						: !(!isRecordType(jo) && (name.toUpperCase().indexOf(label.toUpperCase()) != -1 || hasNameProperty(jo)));

		// A null type means the schema has no entry for this tag and class, and then no properties
		// are written.
		XSComplexType xsType = report.getOrCreateComplexType(XMLToObject.getTag(label), jo.getClass().getName());
		
		newNode = report.addSchemaChild(currentNode,label, null, !(jo instanceof JetRootable), label);
		// When the node cannot be created, the error is logged and the whole subtree is skipped.
		if (newNode == null) {
			if (logger.isErrorEnabled())
				logger.error("Object To XML\nInternal error, fail to create node of " + label + " to "
								+ currentNode.getNodeName() + "!");
			return;
		}
		// Only the top-level root gets the xsi namespace, a schema location and the version
		// attribute, and only it is appended to the document. The location is a relative
		// "fileName.xsd" for a newly built schema, otherwise the loaded schema's full path.
		if (currentNode == null && jo instanceof JetRootable) {
			newNode.setAttribute(XSSerializer.xmlnsAttr + XSSerializer.prefixSeparator +  "xsi", SchemaSymbols.URI_XSI);
			String location = null;
			if (serializer.isNewXS())
				location = fileName + schemaExt;
			else {
				location = serializer.getExistFullPath();
			}
			newNode.setAttribute("xsi" + XSSerializer.prefixSeparator + SchemaSymbols.XSI_NONAMESPACESCHEMALOCATION, location);

			report.addAttributeFlagged(newNode, SchemaSymbols.ATT_VERSION, xmlVersion, "decimal", true);
			document.appendChild(newNode);
		}
		if (xsType != null) {
			Hashtable properties = unwrapProperties(jo.getProperties());
			report.addObjectProperties(newNode, properties, jo, xsType);
		}
		if (addNameProperty) {
			report.addAttribute(newNode, "Name", name, "string");
		}
		String nodeName = label;
		// A label with no known class is printed to stderr as a mapping line and registered. A
		// label already mapped to a different class is logged as a warning.
		String oldTypeForLabel = (String) XMLToObject.tagClassNames.get(XMLToObject.getTag(nodeName));
		if (oldTypeForLabel == null) {
			System.err.println("mapping.put(getTag(\"" + nodeName + "\"), \""+jo.getClass().getName() + "\");");
			XMLToObject.tagClassNames.put(nodeName, jo.getClass().getName());
		} else if (!oldTypeForLabel.equals(jo.getClass().getName())) {
			//error mapping oldTypeForLabel to jo.getClass().getname
			if (logger.isErrorEnabled())
				logger.error("Internal Warning\n" + jo.getClass().getName() + " => " +oldTypeForLabel + " in xml!");
		}

		// Children are exported depth-first in their stored order under the new node.
		if (jo instanceof JetContainable) {
			Vector children = ((JetContainable) jo).getChildren();
			for (int i = 0; i < children.size(); i++) {
				JetObject child = (JetObject) children.elementAt(i);
				buildNode(newNode, child);
			}
		}
	}
}
