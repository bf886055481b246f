/*
 * Contract for model parts that save themselves to a versioned binary object stream and to or from
 * a DOM element.
 */
package com.mirevo.jdbc.model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface ModelObject {
   public final static int PREVERSION = 0x00010000;
   /**
    * The value writeBinary puts first in every binary model file.
    */
   public final static int VERSION = 0x00010001;

   public void read(ObjectInput in, int version) throws IOException, 
         ClassNotFoundException, InstantiationException, IllegalAccessException;

   public void write(ObjectOutput out) throws IOException;

   public Element getXMLNode(Document doc);

   public void setXMLNode(Element e);
}
