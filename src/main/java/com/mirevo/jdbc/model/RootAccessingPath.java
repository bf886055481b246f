/*
 * An access path that adds a content class name and an optional collection handler to the data
 * AbstractAccessingPath holds. Both values are saved after the superclass data, in binary streams
 * and in the "RootAccessPath" XML element. A null content class is saved as
 * "java.util.Collection".
 */
package com.mirevo.jdbc.model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class RootAccessingPath extends AbstractAccessingPath {
   private String contentClassName;
   private String collectionHandler;

   public RootAccessingPath() {
   }

   public Element getXMLNode(Document doc) {
      Element elem = doc.createElement("RootAccessPath");
      writeXMLNode(elem, doc);
      return elem;
   }

   public void read(ObjectInput in, int version)  
         throws IOException, ClassNotFoundException, 
         InstantiationException, IllegalAccessException {
      super.read(in, version);
      contentClassName = in.readUTF();
      // The flag that write stores tells whether a handler string follows; without one, the field
      // keeps its earlier value.
      boolean hasCollectionHandler = in.readBoolean();
      if (hasCollectionHandler) {
         collectionHandler = in.readUTF();
      }
   }

   public void setXMLNode(Element e) {
      // Throws XMLFormatException unless the element is named RootAccessPath.
      Element pathNode = Table.requireElement(e, "RootAccessPath");
      if (pathNode != null) {
         readXMLNode(e);
      }
   }

   public void write(ObjectOutput out) 
         throws IOException {
      super.write(out);
      // A null name is saved as the default, so reading it back gives "java.util.Collection"
      // rather than null.
      if (contentClassName == null) {
         out.writeUTF("java.util.Collection");
      } else {
         out.writeUTF(contentClassName);
      }
      boolean hasCollectionHandler = collectionHandler != null;
      out.writeBoolean(hasCollectionHandler);
      if (hasCollectionHandler) {
         out.writeUTF(collectionHandler);
      }
   }

   public void setContentName(String name) {
      contentClassName = name;
   }

   public String getContentName() {
      return contentClassName;
   }

   public void setCollectionHandler(String handler) {
      collectionHandler = handler;
   }

   public String getCollectionHandler() {
      return collectionHandler;
   }

   /**
    * newer must be a RootAccessingPath or the casts throw ClassCastException; both strings are
    * shared by reference.
    */
   public void deepDup(AbstractAccessingPath newer) {
      super.deepDup(newer);
      ((RootAccessingPath) newer).contentClassName = contentClassName;
      ((RootAccessingPath) newer).collectionHandler = collectionHandler;
   }

   protected void writeXMLNode(Element elem, Document doc) {
      super.writeXMLNode(elem, doc);
      elem.setAttribute("ContentClassName", 
            contentClassName == null ? 
            "java.util.Collection" : contentClassName);
      if (collectionHandler != null) {
         elem.setAttribute("CollectionHandle", collectionHandler);
      }
   }

   protected void readXMLNode(Element elem) {
      super.readXMLNode(elem);
      NamedNodeMap attributes = elem.getAttributes();
      // ContentClassName must be present or XMLFormatException is thrown; the handler attribute is
      // read only when it exists.
      contentClassName = Table.requireAttribute(attributes, "ContentClassName");
      if (attributes.getNamedItem("CollectionHandle") != null) {
         collectionHandler = Table.requireAttribute(attributes, "CollectionHandle");
      }
   }
}
