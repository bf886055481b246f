/*
 * Loads a list of Table definitions from a model file stored either as a Java object stream or as
 * XML, chosen by ModelFileWriter.isXMLFile on the file name. The constructor prepares the stream,
 * and readTables then dispatches. The binary path reads a version and a count, then has each new
 * TableDefination read itself from the shared object stream. The XML path parses the file again by
 * name and fills one table from each element tagged Table.tag.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.TableDefination;
import com.mirevo.jdbc.model.ModelFileWriter;
import com.mirevo.jdbc.model.Table;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Vector;

import jet.xml.XMLTools;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ObjModelFileReader {

  private InputStream stream;
  private ObjectInputStream objectStream;
  /**
   * True only when this class opened the file itself, so a stream passed in by the caller is left
   * open.
   */
  private boolean closeStream = false;
  private String fileName;

  public ObjModelFileReader(String fileName) throws IOException {
    this.fileName = fileName;
    initStream(new FileInputStream(fileName), ModelFileWriter.isXMLFile(fileName));
    closeStream = true;
  }

  public ObjModelFileReader(InputStream stream)
      throws IOException {
    // Stream input is always taken as binary, and fileName stays null here.
    initStream(stream, false);
  }

  private void initStream(InputStream stream, boolean xmlInput) throws
      IOException {
    this.stream = stream;
    // XML input is parsed from the file name later, so no object stream is created for it and the
    // file stream is closed at once.
    if (!xmlInput) {
      objectStream = new ObjectInputStream(stream);
    } else {
      stream.close();
    }
  }

  public Vector readTables() throws
      IOException, ClassNotFoundException, InstantiationException,
      IllegalAccessException {
    if (!ModelFileWriter.isXMLFile(fileName))
      return readBinaryTables();
    else
      return readXmlTables();
  }

  /**
   * Reads a model file from a fixed path and copies the result into a Table array, printing any
   * failure.
   */
  public static void main(String[] param) {
    try {
      Vector tables = new ObjModelFileReader("c:\\temp\\test.odf").
          readTables();
      Table[] list = new Table[tables.size()];
      for (int i = 0; i < tables.size(); i++) {
        list[i] = (Table) tables.elementAt(i);
      }

    } catch (Exception e) {
      e.printStackTrace();

    }
  }

  private Vector readBinaryTables() throws
      IOException, ClassNotFoundException, InstantiationException,
      IllegalAccessException {
    // The header is two ints: a format version, which is handed to every Table.read, followed by
    // the table count.
    int version = objectStream.readInt();
    int size = objectStream.readInt();
    Vector table = new Vector(size);
    for (int i = 0; i < size; i++) {
      Table table1 = new TableDefination("");
      table1.read(objectStream, version);
      table.addElement(table1);
    }

    if (closeStream) {
      objectStream.close();
      stream.close();
    }
    return table;
  }

  private Vector readXmlTables() throws IOException {
    Document doc = XMLTools.getDocument(fileName);
    NodeList list = doc.getElementsByTagName(Table.tag);
    int count = list.getLength();
    Vector tables = null;

    // If the document has no table elements, the method returns null rather than an empty Vector,
    // so callers must check for it.
    if (count > 0) {
      tables = new Vector(count);
      for (int i = 0; i < count; i++) {
        Table table1 = new TableDefination("");
        table1.setXMLNode((Element) list.item(i));
        tables.addElement(table1);
      }
    }

    return tables;
  }
}
