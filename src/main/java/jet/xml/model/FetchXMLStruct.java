/*
 * Runs the first SAX pass, which turns an XML document into a tree of ElementNode objects
 * describing its structure. Each distinct element name under a parent becomes one node however
 * often it repeats, each attribute name is registered on its element, and an element holding
 * non-blank text becomes a value node. The stack mirrors the open elements, and the last node
 * popped, the document element after a full parse, is kept as the root.
 */
package jet.xml.model;

import java.io.File;
import java.io.IOException;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jet.log.JRLogger;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class FetchXMLStruct extends DefaultHandler {
  private Stack stack;
  private ElementNode root = null;
  private static JRLogger logger = (JRLogger) JRLogger.getLogger(FetchXMLStruct.class.getName());

  /**
   * Uses the local name, or, when the parser reports none, the qualified name without its prefix,
   * so ns:item becomes item.
   */
  private static String resolveName(String nsName, String name)
  {
    String ret = nsName;
    if ("".equals(ret)) {
      if (name.lastIndexOf(":") > -1)
        ret = name.substring(name.lastIndexOf(":") + 1);
      else
        ret = name;
    }
    return ret;
  }

  public void startElement(String namespaceURI, String lName, String qName, Attributes atts) throws SAXException
  {
    String name = resolveName(lName, qName);

    boolean find = false;
    ElementNode node = null;

    if (!this.stack.empty()) {
      // A repeated element reuses the existing child node, which merges all its occurrences into
      // one node.
      node = ((ElementNode)this.stack.peek()).findChildByName(name);
      find = node != null;
    }

    if (!find) {
      node = new ElementNode(name);
    }

    if (atts != null) {
      for (int i = 0; i < atts.getLength(); i++) {
        String attName = atts.getLocalName(i);
        if ("".equals(attName))
          attName = atts.getQName(i);
        if (attName.lastIndexOf(":") > -1)
          attName = attName.substring(attName.lastIndexOf(":") + 1);
        // Registering an attribute again replaces its node with a new one, which at this point
        // holds no values yet.
        node.addAttribute(attName);
      }
    }

    // The document element is never appended anywhere; it becomes root when it closes.
    if ((!find) && (!this.stack.empty())) {
      ((ElementNode)this.stack.peek()).appendChild(node);
    }
    this.stack.push(node);
  }

  public void warning(SAXParseException e) throws SAXParseException
  {
    if (logger.isErrorEnabled())
      ((Category) logger).error(new StringBuffer().append(e.getMessage()).append("\n** Warning").append(", line ").append(e.getLineNumber()).append(", uri ").append(e.getSystemId()).toString());
  }

  public void startDocument() throws SAXException {
    this.stack = new Stack();
  }

  public void endElement(String namespaceURI, String lName, String qName) throws SAXException {
    String name = resolveName(lName, qName);
    // Each end tag overwrites root, so after a full parse it holds the document element; after an
    // error it holds the last element that closed, or null.
    this.root = ((ElementNode)this.stack.pop());
  }
  ElementNode getRoot() {
    return this.root;
  }
  public void endDocument() throws SAXException {
  }

  public static ElementNode fetch(String file)
  {
    FetchXMLStruct struct = new FetchXMLStruct();
    SAXParserFactory spf = SAXParserFactory.newInstance();
    try {
      spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (Exception ignored) {
    }
    SAXParser parser = null;
    try
    {
      parser = spf.newSAXParser();

      String tFile = file.toLowerCase();
      // Names starting with file:, ftp: or http: are parsed as a URI; other strings are opened as
      // local file paths.
      boolean useProtocol = (tFile.startsWith("file:")) || (tFile.startsWith("ftp:")) || (tFile.startsWith("http:"));

      if (useProtocol)
        parser.parse(file, struct);
      else
        parser.parse(new File(file), struct);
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
    // Errors are logged, not thrown, so the caller gets null or a partly built tree after a
    // failure.
    return struct.getRoot();
  }

  public void characters(char[] ch, int start, int length) throws SAXException {
    // Blank text such as indentation is ignored, so only elements with real content become value
    // nodes.
    String value = new String(ch, start, length).trim();
    if (value.length() > 0)
      ((ElementNode)this.stack.peek()).setHaveData();
  }

  public void error(SAXParseException e)
    throws SAXParseException
  {
    // Recoverable parse errors are thrown again, so fetch stops and logs them like fatal errors.
    throw e;
  }

  public void processingInstruction(String target, String data) throws SAXException
  {
  }
}
