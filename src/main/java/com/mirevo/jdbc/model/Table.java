/*
 * Models one mapped table: its name, class name, an optional direct access path, optional indirect
 * paths and an ordered column list whose members point back to it as parent. The same data goes to
 * and from a binary object stream, where read must consume fields in exactly the order write emits
 * them, and to and from a "Table" XML element. Static helpers here check element names and
 * attributes, list matching child elements and rebuild chained access paths for other model
 * classes parsing XML.
 */
package com.mirevo.jdbc.model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Table implements ModelObject {
   protected String tableName;
   protected String className;
   /**
    * Created empty by the constructor, so getXMLNode and write can iterate it without a null
    * check.
    */
   protected Vector columns;
   /**
    * Null until addIndirect, a read with a nonzero count, or setXMLNode; readers must check for
    * null.
    */
   protected Vector indirects;
   protected DirectAccessingPath direct;
   /**
    * Element name that getXMLNode writes and setXMLNode requires.
    */
   public static String tag = "Table";

   public String getClassName() {
      return className;
   }

   public void addIndirect(IndirectAccessingPath indirect) {
      if (indirects == null) {
         indirects = new Vector();
      }
      indirects.addElement(indirect);
   }

   public Table() {
      columns = new Vector();
   }

   /**
    * Returns e itself when its name matches and never returns null; any other name throws
    * XMLFormatException.
    */
   static Element requireElement(Element e, String tag) {
      if (e.getNodeName().equals(tag)) {
         return e;
      } else {
         throw new XMLFormatException(tag + " Element is expected!");
      }
   }

   static String requireAttribute(NamedNodeMap attributes, String name) {
      return getAttribute(attributes, name, false);
   }

   /**
    * With optional true, a missing attribute yields null; otherwise it throws XMLFormatException.
    */
   static String getAttribute(NamedNodeMap attributes, String name, boolean optional) {
      Node attribute = attributes.getNamedItem(name);
      if (attribute != null) {
         return attribute.getNodeValue();
      } else if (!optional) {
         throw new XMLFormatException(name + " Attribute is Expected");
      } else {
         return null;
      }
   }

   public void setDirectAccessingPath(DirectAccessingPath path) {
      direct = path;
   }

   public DirectAccessingPath getDirectAccessingPath() {
      return direct;
   }

   /**
    * Fields arrive in write's order: the two names, the direct flag and path, the indirect count
    * and paths, then the column count and columns.
    */
   public void read(ObjectInput in, int version) 
         throws IOException, ClassNotFoundException, 
         InstantiationException, IllegalAccessException {
      tableName = in.readUTF();
      className = in.readUTF();
      boolean hasDirect = in.readBoolean();
      if (hasDirect) {
         direct = new DirectAccessingPath();
         direct.read(in, version);
      }
      int indirectNumber = in.readInt();
      // A zero count leaves indirects as it was.
      if (indirectNumber != 0) {
         indirects = new Vector(indirectNumber);
         for (int i = 0; i < indirectNumber; i++) {
            IndirectAccessingPath indirect = new IndirectAccessingPath();
            indirect.read(in, version);
            indirects.addElement(indirect);
         }
      }
      int columnNumber = in.readInt();
      // With zero columns the existing list is kept, so a fresh table stays empty rather than
      // null.
      if (columnNumber != 0) {
         columns = new Vector(columnNumber);
         for (int i = 0; i < columnNumber; i++) {
            Column column = newColumnForRead();
            column.read(in, version);
            addColumn(column);
         }
      }
   }

   public Element getXMLNode(Document doc) {
      Element tableNode = doc.createElement(tag);
      tableNode.setAttribute("TableName", tableName);
      tableNode.setAttribute("ClassName", className);
      // Children go in the order direct path, indirect paths, columns; setXMLNode finds each kind
      // by tag, so it does not depend on this order.
      if (direct != null) {
         tableNode.appendChild(direct.getXMLNode(doc));
      }

      if (indirects != null) {
         for (int i = 0; i < indirects.size(); i++) {
            IndirectAccessingPath indirect = (IndirectAccessingPath) indirects.elementAt(i);
            tableNode.appendChild(indirect.getXMLNode(doc));
         }
      }

      for (int i = 0; i < columns.size(); i++) {
         Column column = (Column) columns.elementAt(i);
         tableNode.appendChild(column.getXMLNode(doc));
      }
      return tableNode;
   }

   public void setXMLNode(Element tableNode) {
      requireElement(tableNode, tag);
      if (tableNode != null) {
         NamedNodeMap attributes = tableNode.getAttributes();
         tableName = requireAttribute(attributes, "TableName");
         className = requireAttribute(attributes, "ClassName");

         // Only immediate children named DirectAccessPath count, and just the first is used; with
         // none, direct keeps its earlier value.
         Vector directs = getElementsByTagName(tableNode, "DirectAccessPath");
         if (directs.size() > 0) {
            direct = new DirectAccessingPath();
            direct.setXMLNode((Element) directs.get(0));
         }

         Vector indirectNodes = getElementsByTagName(tableNode, "IndirectAccessPath");
         // Unlike read, this always makes a vector, which stays empty when no indirect elements
         // exist.
         indirects = new Vector(indirectNodes.size());
         for (int i = 0; i < indirectNodes.size(); i++) {
            IndirectAccessingPath indirect = new IndirectAccessingPath();
            indirect.setXMLNode((Element) indirectNodes.get(i));
            indirects.addElement(indirect);
         }

         Vector columnNodes = getElementsByTagName(tableNode, "Column");
         columns = new Vector(columnNodes.size());
         for (int i = 0; i < columnNodes.size(); i++) {
            Column column = newColumnForRead();
            column.setXMLNode((Element) columnNodes.get(i));
            // addColumn sets this table as each column's parent, as it does in read.
            addColumn(column);
         }
      }
   }

   /**
    * Subclasses can override this to supply their own column type for both read and setXMLNode.
    */
   protected Column newColumnForRead() {
      return new Column();
   }

   public void removeColumnAt(int index) {
      // An index outside the list makes elementAt throw ArrayIndexOutOfBoundsException.
      Column column = (Column) columns.elementAt(index);
      removeColumn(column);
   }

   public void setTableName(String name) {
      tableName = name;
   }

   public String getTableName() {
      return tableName;
   }

   public void removeColumn(Column column) {
      columns.removeElement(column);
      // The parent is cleared even when the column was not in this table.
      column.setParent(null);
   }

   public Vector getTableParameters() {
      Vector ret = new Vector();

      // Parameters come from the direct path alone; when indirect paths exist, only a message is
      // printed and none of their parameters are added.
      if (direct != null) {
         direct.getParameterDescs(ret);
      }
      int size = indirects != null ? indirects.size() : 0;
      if (size != 0) {
         System.out.println("Unsupported operation");
         for (int i = 0; i < size; i++) {}
      }
      return ret;
   }

   public void setTableParameters(Vector ret) {
      // A shallow copy, so the direct path gets its own vector while the descriptors stay shared
      // with the caller.
      ret = (Vector) ret.clone();
      if (direct != null) {
         direct.setParameters(ret);
      }

      int size = indirects != null ? indirects.size() : 0;
      if (size != 0) {
         System.out.println("Unsupported operation");
         for (int i = 0; i < size; i++) {}
      }
   }

   public void addColumn(Column column) {
      columns.addElement(column);
      // Sets this table as the column's parent, the link that removeColumn clears.
      column.setParent(this);
   }

   public void write(ObjectOutput out) 
         throws IOException {
      // writeUTF throws NullPointerException on null, so both names must be set before saving.
      out.writeUTF(tableName);
      out.writeUTF(className);
      boolean hasDirect = direct != null;
      out.writeBoolean(hasDirect);
      if (hasDirect) {
         direct.write(out);
      }
      // A null indirect list is written as a zero count, which read turns back into no list.
      int indirectNumber = indirects != null ? indirects.size() : 0;
      out.writeInt(indirectNumber);
      if (indirectNumber != 0) {
         for (int i = 0; i < indirects.size(); i++) {
            AbstractAccessingPath indirect = (AbstractAccessingPath) indirects.elementAt(i);
            indirect.write(out);
         }
      }
      int columnNumber = columns.size();
      out.writeInt(columnNumber);
      for (int i = 0; i < columnNumber; i++) {
         Column column = (Column) columns.elementAt(i);
         column.write(out);
      }
   }

   /**
    * Builds a chain of paths from pathNode's children, trying the tags AbstractAccessPath,
    * RootAccessPath, DirectAccessPath and IndirectAccessPath in that order and taking the first
    * child of the first kind found. That child's own children are then searched the same way for
    * the next link. For example, a RootAccessPath child holding a DirectAccessPath yields a
    * RootAccessingPath whose next path is a DirectAccessingPath. Returns null when no child
    * matches.
    */
   static AbstractAccessingPath getPath(Element pathNode) {
      AbstractAccessingPath path = null;
      Vector nodes = getElementsByTagName(pathNode, "AbstractAccessPath");
      if (nodes.size() > 0) {
         path = new AbstractAccessingPath();
      } else {
         nodes = getElementsByTagName(pathNode, "RootAccessPath");
         if (nodes.size() > 0) {
            path = new RootAccessingPath();
         } else {
            nodes = getElementsByTagName(pathNode, "DirectAccessPath");
            if (nodes.size() > 0) {
               path = new DirectAccessingPath();
            } else {
               nodes = getElementsByTagName(pathNode, "IndirectAccessPath");
               if (nodes.size() > 0) {
                  path = new IndirectAccessingPath();
               }
            }
         }
      }
      if (path != null) {
         Element node = (Element) nodes.get(0);
         path.setXMLNode(node);

         AbstractAccessingPath next = getPath(node);
         if (next != null) {
            path.setNextPath(next);
         }
      }
      return path;
   }

   public Vector getIndirects() {
      return indirects;
   }

   /**
    * Matches only immediate children, by exact node name, in document order; the result is never
    * null and is empty when nothing matches.
    */
   public static Vector getElementsByTagName(Node pathNode, String nodeName) {
      NodeList nodeList = pathNode.getChildNodes();
      Vector ret = new Vector();
      for (int i = 0; i < nodeList.getLength(); i++) {
         Node node = nodeList.item(i);
         if (node.getNodeName().equals(nodeName)) {
            ret.add(node);
         }
      }
      return ret;
   }

   public Vector getColumns() {
      return columns;
   }

   public void setClassName(String name) {
      className = name;
   }
}
