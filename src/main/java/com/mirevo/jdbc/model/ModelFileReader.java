package com.mirevo.jdbc.model;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Vector;

import jet.xml.XMLTools;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
	<CODE>ModelFileReader</CODE> is used to read a model file to a Vector 
	of <CODE>Table</CODE>.
	@see ModelFileWriter
	
*/

public class ModelFileReader {
    /** the underlying input stream */
    private InputStream stream;
    /**
     * Stays null for XML files, which are parsed from the file name instead.
     */
    private ObjectInputStream objectInput;
    /** if true, the streams were opened by this reader and are closed after reading */
    private boolean closeStreams = false;
    private String fileName;

	/** Create a reader with a file name */
public ModelFileReader(String aFileName)
		throws IOException	{
    fileName = aFileName;
    // The format is chosen by file name. XML files get no ObjectInputStream.
    initStreams(new FileInputStream(fileName), ModelFileWriter.isXMLFile(fileName));
    // Only streams opened here are closed after reading.
    closeStreams = true;
}

	/** Create a reader with an existing InputStream
	@param anIn existing InputStream where we read the model tables from
	*/
public ModelFileReader(InputStream anIn)
		throws IOException	{
  // Always read as binary. fileName stays null and is still passed to ModelFileWriter.isXMLFile by
  // readTables.
  initStreams(anIn, false);
}

	/** initialize input streams with existed stream */
private void initStreams(InputStream anIn, boolean namedXML)
		throws IOException	{
  stream = anIn;
  if (! namedXML) {
	// The ObjectInputStream constructor reads the stream header at once, so a bad header fails
	// here.
	objectInput = new ObjectInputStream(stream);
  }
}
	/** Read entire model table
	@return Vector of model
	*/
public Vector readTables()
		throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException	{
  if (! ModelFileWriter.isXMLFile(fileName)) {
    return readBinaryTables();
  } else {
    return readXMLTables();
  }
}

	/** read model table in binary format */
private Vector readBinaryTables()
		throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
  // Binary layout: int version, int table count, then the tables. The version is passed down to
  // every read.
  int version = objectInput.readInt();
  int aCount = objectInput.readInt();
  Vector data = new Vector(aCount);
  for (int i = 0; i < aCount; ++i) {
	Table aTable = new Table();
	aTable.read(objectInput, version);
	data.addElement(aTable);
   }//for
  // Caller-supplied streams are left open.
  if (closeStreams) {
	objectInput.close();
	stream.close();
  }		
  return data;
}	

	/**
	read model tables from the XML model file
	@return Vector of table information, or null if there is none
	*/
private Vector readXMLTables()
		throws IOException	{
  Document doc = XMLTools.getDocument(fileName);
  Vector data = null;
  // Collects every Table.tag element at any depth in the document.
  NodeList tables = doc.getElementsByTagName(Table.tag);
  int len = tables.getLength();
  if (len > 0) {
	data = new Vector(len);
	for (int i = 0; i < len; i++) {
	  Table aTable = new Table();
	  aTable.setXMLNode((Element)tables.item(i));
	  data.addElement(aTable);
	} 
  }
  // Returns null when the file has no tables, whereas the binary reader returns an empty Vector.
  return data;
}

}
