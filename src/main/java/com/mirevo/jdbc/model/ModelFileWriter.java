/*
 * Saves a list of Table models either as a binary object stream or as an XML document. The format
 * is picked by whether the file name ends in ".xml". A constructor sets up the streams, then
 * writeTables sends the work to writeBinary or writeXML, each of which writes every table in list
 * order. convertFile chains ModelFileReader and this writer to turn a model file of one format
 * into the other.
 */
package com.mirevo.jdbc.model;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.ReportEnv;
import jet.xml.XMLTools;
import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ModelFileWriter {
   private ObjectOutputStream objectOutput;
   private OutputStream output;
   /**
    * Elements are cast to Table when written, so the list must hold only Table objects.
    */
   private Vector tables;
   private boolean ownsStream = false;
   /**
    * Set only by the path constructor, and read by the format checks in the stream constructor and
    * in writeTables.
    */
   private String fileName;

   public ModelFileWriter(String path, Vector tables) throws IOException {
      // The writer opened this file itself, so writeBinary and writeXML also close it.
      ownsStream = true;
      fileName = path;
      initStreams(new FileOutputStream(path), isXMLFile(path));
      this.tables = tables;
   }

   public ModelFileWriter(OutputStream stream, Vector tables) throws IOException {
      // fileName is still null here, so a writer built on a stream always gets an object stream
      // and writeTables takes the binary branch.
      initStreams(stream, isXMLFile(fileName));
      this.tables = tables;
   }

   private void initStreams(OutputStream stream, boolean isXMLFile) throws IOException {
      output = stream;
      // XML output goes through the raw stream, so no object stream is made for it; writeBinary
      // needs objectOutput set for every non-XML name.
      if (!isXMLFile) {
         objectOutput = new ObjectOutputStream(stream);
      }
   }

   public static boolean isXMLFile(String path) {
      return path != null && path.endsWith(".xml");
   }

   public void writeTables() 
         throws IOException, ClassNotFoundException, 
         InstantiationException, IllegalAccessException {
      // XML saving is allowed only when ReportEnv.getTextFile() is true; otherwise an
      // IllegalAccessException carrying a JResource message is thrown and nothing is written.
      if (isXMLFile(fileName)) {
         if (!ReportEnv.getTextFile()) {
            throw new IllegalAccessException(JResource.getMessage("XMLSAVE_RESTRICT"));
         }
         writeXML();
      } else {
         writeBinary();
      }
   }

   public static String convertFile(String path) 
         throws IOException, ClassNotFoundException, 
         InstantiationException, IllegalAccessException {
      // The path must contain a dot, or substring gets -1 and throws; for "a.odf" this base is
      // "a", which becomes "a.odf.xml" below.
      String targetPath = path.substring(0, path.lastIndexOf("."));

      if (path.endsWith(".xml")) {
         int argT = 7;
         targetPath = Env.getXMLFileName(path, argT) + ".odf";
      } else if (path.endsWith(".odf")) {
         targetPath += ".odf.xml";
      } else {
         // For any other extension this only prints a warning; the file is still read and binary
         // data is written to the path without its extension.
         System.err.println(path + " is invalid fileName!");
      }


      ModelFileReader reader = new ModelFileReader(path);
      Vector tables = reader.readTables();
      // An empty model, or an XML one with no table elements (read as null), writes no file and
      // returns null.
      if (tables != null && tables.size() > 0) {
         ModelFileWriter writer = new ModelFileWriter(targetPath, tables);
         writer.writeTables();
         return targetPath;
      } else {
         return null;
      }
   }

   private void writeBinary() 
         throws IOException, ClassNotFoundException, 
         InstantiationException, IllegalAccessException {
      // Binary layout: the version int, the table count int, then each table's own write data in
      // list order.
      objectOutput.writeInt(ModelObject.VERSION);
      int tableNumber = tables.size();
      objectOutput.writeInt(tableNumber);
      for (int i = 0; i < tableNumber; i++) {
         Table table = (Table) tables.elementAt(i);
         table.write(objectOutput);
      }
      // Closing the object stream also closes the stream beneath it, including one passed in by a
      // caller.
      objectOutput.close();
      if (ownsStream) {
         output.close();
      }
   }

   private void writeXML() {
      XMLWriter xmlWriter = new XMLWriter();
      PrintWriter printWriter = new PrintWriter(output);
      xmlWriter.setOutput(printWriter);

      Document doc = XMLTools.createDocument();
      Node tablesNode = doc.createElement("Tables");
      doc.appendChild(tablesNode);
      for (int i = 0; i < tables.size(); i++) {
         Table table = (Table) tables.elementAt(i);
         tablesNode.appendChild(table.getXMLNode(doc));
      }
      xmlWriter.writeNode(doc);
      // Only an owned stream is closed here; a caller's stream is left for the caller.
      if (ownsStream) {
         printWriter.close();
      }
   }
}
