/*
 * Shared base for XML exporters, holding the report builder, schema serializer, output name and
 * directory, and the stack of produced paths. A subclass sets notationId, tries setExistXSFile to
 * load an existing schema, and then calls initialize to create an OutputReport tied to the
 * serializer and a fresh document. setOutputFile then fixes the name and directory, and
 * writeSchemaFile writes the serializer's schema beside the output. encoding, notationId, fileExt
 * and schemaExt are static and shared by all instances.
 */
package jet.export.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Stack;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.log.JRLogger;
import jet.xml.XMLTools;
import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public abstract class OutputControl {

	/**
	 * Replaced by each initialize call; setOutputFile writes into it, so initialize must run
	 * first.
	 */
	OutputReport report;

	/** name of this XML document */
	String fileName;

	String outputDir;
	/**
	 * Paths are pushed in the order files are written; getOutputs returns this same stack as a
	 * Vector.
	 */
	Stack outputs = new Stack();

	static String encoding = "UTF8";
	static String notationId = null;
	Communicator communicator = null;
	/**
	 * Set per export type by subclasses and stripped from the output name in setOutputFile.
	 */
	public static String fileExt = ".xml";
	static String schemaExt = ".xsd";

	XSSerializer serializer = null;
	String xmlVersion = "1.1";
	private static Class objectControlClass;
	private static JRLogger logger = (JRLogger) JRLogger
			.getLogger((objectControlClass != null ? objectControlClass
					: (objectControlClass = classForName("jet.export.xml.OutputControl")))
							.getName());

	/**
	 * Gets complete file names (path + name) of produced files
	 */
	public Vector getOutputs() {
		return outputs;
	}

	void initializeDefault() {
		initialize(false);
	}

	void initialize(boolean onlyData) {

		report = new OutputReport(this);
		report.setOnlyData(onlyData);
		// A serializer is built only when none was loaded by setExistXSFile, using onlyData,
		// xmlVersion and the current notationId.
		if (serializer == null) {
			Document document = XMLTools.createDocument();

			serializer = new XSSerializer(document, onlyData,xmlVersion);
			serializer.setNotation(notationId);
		}
		report.setSchema(serializer);
		// The report's document is separate from the serializer's schema document.
		Document document = XMLTools.createDocument();
		report.setDocument(document);
	}

	// Writes out current schema tree to disk

	String writeSchemaFile() throws FileNotFoundException, IOException {
		// Fills in the schema tree before writing it to fileName.xsd in outputDir, so
		// setOutputFile must have run.
		serializer.addAllNodes();

		File schemaFile = new File(outputDir, fileName + schemaExt);
		OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(schemaFile), encoding);			
		writeNode(serializer.getDocument(), out);
		out.close();
		return schemaFile.getPath();
	}

	
	private static String[] splitPath(String path) {
		File file = new File(path);
		String fileName = file.getName();
		String parentPath = file.getParent();
		// A bare name such as "a.xml" has no parent, so the working directory is used.
		if (parentPath == null)
			parentPath = System.getProperty("user.dir");
		return new String[] { parentPath, fileName };
	}
	
	public boolean setExistXSFile(String xsFile) {
		return setExistXSFile(xsFile, false);
	}

	/**
	 * Returns false for a null or empty path, a failed read, or a notation that differs from
	 * notationId (compared case-insensitively). Only on success is the serializer replaced and,
	 * for ExportToXML, onlyData copied.
	 */
	public boolean setExistXSFile(String xsFile, boolean isOnlyData) {
		boolean isSucc = false;
		XSSerializer xs = null;

		if (xsFile == null || xsFile.length() <= 0)
			return isSucc;
		try {
			xs = XSSerializer.setExistXSFile(xsFile, isOnlyData);
		}
		catch (IOException e) {
			if (logger.isErrorEnabled())
				logger.error("", e);
		}

		if (xs != null) {
			String notationID = xs.getNotation();
			if (notationID != null
				&& notationID.equalsIgnoreCase(notationId)) {
				this.serializer = xs;
				if (this instanceof ExportToXML) {
					((ExportToXML) this).onlyData = xs.isOnlyData();
				}
				isSucc = true;
			} else {
				if (logger.isErrorEnabled())
					logger.error(
						"Set Existed Schema File\n"
							+ "This schema file has error Notation Public ID : "
							+ notationID
							+ " !");
			}
		} else {
			if (logger.isErrorEnabled())
				logger.error(
					"Set Existed Schema File\n"
						+ "Fail to set schema file to "
						+ xsFile);
		}
		return isSucc;
	}


	private static Class classForName(String className)  {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private static void writeNode(Node node, OutputStreamWriter out)
		throws IOException {
		XMLWriter writer = new XMLWriter();
		writer.setOutput(out);
		writer.writeNode(node);

	}

	/** Sets full path to final output file */
	public void setOutputFile(String fullPath) {

		// Example: "/tmp/r.cls.xml" with fileExt ".cls.xml" gives fileName "r" and outputDir
		// "/tmp", which also become the report's image directory and export path.
		String names[] = splitPath(fullPath);
		String name = names[1];
		if (name.endsWith(fileExt))
			fileName = name.substring(0, name.length() - fileExt.length());
		else
			fileName = name;
		outputDir = names[0];
		report.imageDir = outputDir;
		report.exportPath = fileName;
	}
}
