/*
 * Runs the second SAX pass, which fills an ElementNode tree built by FetchXMLStruct with text and
 * attribute values. The static fetch first parses the file with FetchXMLStruct, then, when paths
 * are requested, collect binds each path to the live value vector of its matching node and
 * disables every other node and attribute, and finally the same file is parsed again with this
 * handler. During that pass startElement walks the tree by name in step with an element stack,
 * characters stores text, endElement runs syncCounts on the closing node, and recordNode keeps the
 * pending list that decides whether padding repeats a last value or uses the fill value.
 */
package jet.xml.model;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jet.log.JRLogger;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class FetchXMLData extends DefaultHandler {
  /**
   * Nodes of the open elements, innermost on top; it may hold null for elements that have no node
   * in the tree.
   */
  private Stack elementStack;
  /**
   * Node of the element most recently started; characters compares it with activeNode to tell text
   * directly inside that element from text after one of its children closed.
   */
  private ElementNode currentNode = null;

  /**
   * Node that receives text: the last started element, and after each matching end tag the node
   * now on top of the stack.
   */
  private ElementNode activeNode = null;
  private ElementNode rootNode = null;

  private boolean padding = false;

  /**
   * Whether values are stored: set at the first start tag when there is no target name, otherwise
   * when an element with the target name starts, and cleared when that element ends.
   */
  private boolean inTarget = false;

  private String targetName = null;
  /**
   * Nodes that received text or attributes, in the order first seen and trimmed by recordNode;
   * handed to syncCounts as the nodes whose last value is repeated when padding.
   */
  private Vector pendingNodes = null;
  private static JRLogger logger = (JRLogger) JRLogger.getLogger(FetchXMLData.class.getName());

  private static String firstNonEmpty(String nsName, String name)
  {
    String ret = nsName;
    // The local name is empty when the parser is not namespace aware, and the qualified name is
    // then used without its prefix, as the first pass names the nodes.
    if ("".equals(ret)) {
      ret = name.substring(name.lastIndexOf(":") + 1);
    }
    return ret;
  }

  public void startElement(String namespaceURI, String lName, String qName, Attributes atts)
    throws SAXException
  {
    String name = firstNonEmpty(lName, qName);

    boolean find = false;
    ElementNode node = null;

    if (!this.elementStack.empty()) {
      // The first element maps to the root node; every later one is looked up by name among the
      // children of the node on top of the stack.
      node = ((ElementNode)this.elementStack.peek()).findChildByName(name);
      find = node != null;
    }
    else {
      node = this.rootNode;
    }if ((this.targetName == null) && (!this.inTarget)) {
      this.inTarget = true;
    } else if (name.equalsIgnoreCase(this.targetName)) {
      this.inTarget = true;
    }
    if (node == null) {
      if (logger.isErrorEnabled())
        ((Category) logger).error(new StringBuffer().append("Fetch XML Data\nFail to find [").append(name).append("] in XML file!").toString());
    }
    else {
      // The reset comes before attributes are stored, so the attributes present in this tag count
      // as added and syncCounts fills only the missing ones.
      node.resetAppend();

      if ((this.inTarget) && (atts != null)) {
        for (int i = 0; i < atts.getLength(); i++) {
          // Prefixes are stripped the same way as in the structure pass, so names match the
          // registered attribute keys.
          String attName = atts.getLocalName(i);
          if ("".equals(attName)) {
            attName = atts.getQName(i);
          }
          if (attName.lastIndexOf(":") > -1)
            attName = attName.substring(attName.lastIndexOf(":") + 1);
          node.setAttValue(attName, atts.getValue(i));
        }

        recordNode(node);
      }
    }

    this.currentNode = node;
    this.activeNode = this.currentNode;
    // Pushed even when null, keeping the stack in step with the end tags.
    this.elementStack.push(node);
  }

  public void warning(SAXParseException e)
    throws SAXParseException
  {
    if (logger.isErrorEnabled())
      ((Category) logger).error(new StringBuffer().append("** Warning, line ").append(e.getLineNumber()).append(", uri ").append(e.getSystemId()).toString());
  }

  public FetchXMLData(ElementNode node, boolean pad, String targetName)
  {
    this.rootNode = node;
    this.padding = pad;
    // The target name loses its prefix so it compares with the local names used here.
    this.targetName = (targetName == null) ? null : firstNonEmpty("", targetName);
  }
  public FetchXMLData(ElementNode node, boolean pad) {
    this(node, pad, null);
  }
  public void startDocument() throws SAXException {
    this.elementStack = new Stack();
    this.pendingNodes = new Vector();
  }

  public void endElement(String namespaceURI, String lName, String qName) throws SAXException
  {
    String name = firstNonEmpty(lName, qName);

    // Only a matching end tag closes the active node: its gaps are filled and, with padding, its
    // subtree is aligned before the stack is popped.
    if (this.activeNode.getName().equals(name)) {
      this.activeNode.syncCounts(this.padding, this.pendingNodes);

      this.elementStack.pop();
      this.activeNode = (this.elementStack.isEmpty() ? null : (ElementNode)this.elementStack.peek());
    }
    else if (logger.isErrorEnabled()) {
      ((Category) logger).error(new StringBuffer().append("Fetch XML Data\n*********** Not Equals node: ").append((ElementNode)this.elementStack.peek()).append(", ").append(name).append("\nsElements: ").append(this.elementStack).append("\nElement:").append(this.pendingNodes).toString());
    }

    if ((this.targetName != null) && (name.equals(this.targetName)))
      this.inTarget = false;
  }

  ElementNode getRootNode()
  {
    return this.rootNode;
  }

  // Maps requested paths to the value vectors of matching nodes and disables data collection for the rest.
  private static void collect(ElementNode node, Vector pathes, Vector[] result)
  {
    String path = ElementNode.getFullPath(node).toUpperCase();
    int r = findAndClear(path, pathes);
    if (r > -1) {
      // For a node that is not a value node this is a detached empty vector, so that result entry
      // stays empty.
      Vector values = node.getValue();
      result[r] = values;
    }
    else {
      node.setDataEnabled(false);
    }Enumeration atts = node.getAttNames();
    while (atts.hasMoreElements()) {
      String attName = (String)atts.nextElement();
      r = findAndClear(new StringBuffer().append(path).append(ElementNode.pathDelimer).append(attName.toUpperCase()).toString(), pathes);

      if (r > -1) {
        Vector values = node.getAttValue(attName);
        result[r] = values;
      }
      else {
        node.getAttNode(attName).setAccepting(false);
      }
    }
    Vector children = node.getChildren();

    for (int i = 0; i < children.size(); i++) {
      collect((ElementNode)children.elementAt(i), pathes, result);
    }
  }

  public void endDocument()
    throws SAXException
  {
  }

  // Tells whether a later node in the list has the same parent path as the node at index.
  private boolean hasSiblingAfter(Vector sNodes, int index)
  {
    boolean result = false;

    ElementNode node = (ElementNode)sNodes.elementAt(index);
    ElementNode parent = node.getParent();
    for (int i = index + 1; (i < sNodes.size()) && (!result) && (parent != null); i++) {
      ElementNode n = (ElementNode)sNodes.elementAt(i);
      ElementNode sNodeParent = n.getParent();
      result = (sNodeParent != null) && (parent.isEquals(sNodeParent));
    }

    return result;
  }

  // Returns the index of the first entry ending with str and clears that entry, or -1.
  private static int findAndClear(String str, Vector data)
  {
    int i = -1;

    String uStr = str;
    boolean find = false;
    while ((!find) && (i < data.size() - 1)) {
      i++;
      String val = (String)data.elementAt(i);
      if (val != null) {
        find = val.endsWith(uStr);
        if (find) {
          data.setElementAt(null, i);
        }
      }
    }
    if (find) {
      return i;
    }
    return -1;
  }

  // Appends a newly seen node; on a repeat, drops the nodes recorded after it unless a sibling follows.
  private void recordNode(ElementNode node)
  {
    // A node that is already last in the list, or that is followed by a node under the same parent
    // path, leaves the list as it is; otherwise, e.g. with [a, b, c] when a repeats and neither b
    // nor c shares a's parent path, b and c are removed, leaving [a].
    int index = this.pendingNodes.indexOf(node);
    if (index != -1) {
      if ((index == this.pendingNodes.size() - 1) || (hasSiblingAfter(this.pendingNodes, index)))
      {
        return;
      }
      for (int i = this.pendingNodes.size() - 1; i > index; i--) {
        this.pendingNodes.removeElementAt(i);
      }
    }
    else {
      this.pendingNodes.addElement(node);
    }
  }

  public static ElementNode fetch(String file)
  {
    // With no paths, the root of the filled tree is returned.
    return (ElementNode)fetch(file, null, null);
  }

  public void characters(char[] ch, int start, int length)
    throws SAXException
  {
    // Text outside the target, or arriving with no active node, is not stored; the second case is
    // logged.
    if ((this.inTarget) && (this.activeNode != null)) {
      String value = new String(ch, start, length);
      this.activeNode.setData(value);
      // Only text that lies directly inside the most recently started element records its node.
      if (this.currentNode.equals(this.activeNode))
        recordNode(this.activeNode);
    }
    else if ((this.activeNode == null) && 
      (logger.isErrorEnabled()))
      ((Category) logger).error(new StringBuffer().append("Fetch XML Data\n*********** UnExpected Node ").append(this.currentNode).append("\nElemnts Stack : ").append(this.elementStack).toString());
  }

  /**
   * Returns the root node when pathes is null, otherwise one vector per requested path in request
   * order, empty when no node matched; returns null if a failure happened before the second pass
   * began. Every error is logged, not thrown.
   */
  public static Object fetch(String file, String targetName, Vector pathes)
  {
    FetchXMLStruct struct = new FetchXMLStruct();
    SAXParserFactory spf = SAXParserFactory.newInstance();
    try {
      // Turns off external general and parameter entities; a factory that rejects these features
      // is used unchanged.
      spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (Exception ignored) {
    }
    SAXParser parser = null;

    FetchXMLData action = null;
    boolean pad = true;
    Vector[] result = null;
    try {
      parser = spf.newSAXParser();

      String tFile = file.toLowerCase();
      // Names starting with file:, ftp:, http: or https: are parsed as a URI, and any other string
      // as a local file path.
      boolean useProtocol = (tFile.startsWith("file:")) || (tFile.startsWith("ftp:")) || (tFile.startsWith("http:")) || (tFile.startsWith("https:"));

      if (useProtocol)
        parser.parse(file, struct);
      else {
        parser.parse(new File(file), struct);
      }
      ElementNode node = struct.getRoot();

      if ((pathes != null) && (node != null)) {
        int len = pathes.size();
        result = new Vector[len];
        for (int i = 0; i < len; i++) {
          result[i] = new Vector(6);
        }
        // The caller's vector is cloned before its entries are upper-cased and cleared by
        // findAndClear.
        pathes = (Vector)pathes.clone();
        for (int i = 0; i < len; i++) {
          pathes.setElementAt(((String)pathes.elementAt(i)).toUpperCase(), i);
        }
        collect(node, pathes, result);
      }

      action = new FetchXMLData(node, pad, targetName);
      if (useProtocol)
        parser.parse(file, action);
      else
        parser.parse(new File(file), action);
    }
    catch (SAXParseException spe) {
      if (logger.isErrorEnabled()) {
        ((Category) logger).error(new StringBuffer().append("xmlParser\n** Parsing error, line ").append(spe.getLineNumber()).append(", uri ").append(spe.getSystemId()).append("\n\t").append(spe.getMessage()).toString());
      }

      Exception e = spe;
      if (spe.getException() != null) {
        e = spe.getException();
      }
      if (logger.isErrorEnabled()) {
        ((Category) logger).error("", e);
      }
    } catch (SAXException se) { Exception e = se;
      if (se.getException() != null) {
        e = se.getException();
      }
      if (logger.isErrorEnabled()) {
        ((Category) logger).error("", e);
      }
    } catch (ParserConfigurationException pce) {
      if (logger.isErrorEnabled()) {
        ((Category) logger).error("", pce);
      }
    } catch (IOException ie) {
      if (logger.isErrorEnabled()) {
        ((Category) logger).error("", ie);
      }
    }
    // A failure during the second pass still returns what was filled up to that point.
    if (action != null) {
      if (pathes == null) {
        return action.getRootNode();
      }
      return result;
    }
    return null;
  }

  public void error(SAXParseException e)
    throws SAXParseException
  {
    // Recoverable parse errors are thrown again, so fetch stops parsing and logs them like fatal
    // errors.
    throw e;
  }

  public void processingInstruction(String target, String data) throws SAXException
  {
  }
}
