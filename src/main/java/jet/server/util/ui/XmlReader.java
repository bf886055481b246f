/*
 * Reads a tree XML file, as written by UITreeXMLWriter, back into a flat list of records with SAX.
 * Each root or node element adds a five-item Vector of its id, nodename, nodetype, permissions and
 * level attribute values to tree, in document order. Nesting is not kept, so depth is available
 * only from the level value. A small state object drives parsing, and the SAX callbacks replace it
 * with whatever each state method returns.
 */
package jet.server.util.ui;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML file parser.
 * 
 */
public class XmlReader extends DefaultHandler
{
	/**
	 * Filled by ReaderFile; after reading a root with one child A it holds e.g. [[rootId,
	 * rootName, type, perms, "0"], [aId, "A", type, perms, "1"]]. A missing attribute is stored as
	 * null.
	 */
	public Vector tree = new Vector();

	protected final State rootTag = new RootTag(tree);

	protected final State nodeTag = new NodeTag();

	/**
	 * Current state; starts at rootTag and moves to nodeTag at the first node element, never back.
	 */
	protected State state = rootTag;

	String nodetag = "node";

	String roottag = "root";

	String fileName = "";

	String charactersstring = "";

	String endelementstring = "";

	String newinstancestring = "";

	String newsaxparserstring = "";

	String parsestring = "";

	/**
	 * The first argument carries the element's qualified name, not a namespace URI; each method
	 * returns the state for the next event.
	 */
	interface State
	{
		public State startElement(String namespaceURI, Attributes atts) throws SAXException;

		public State endElement(String namespaceURI) throws SAXException;

		public State characters(char buf[], int offset, int len) throws SAXException;

		public void setTree(Vector tree);
	}

	class StateImpl implements State
	{
		public StateImpl() {}

		public State startElement(String namespaceURI, Attributes atts) throws SAXException
		{
			return this;
		}

		public State endElement(String namespaceURI) throws SAXException
		{
			return this;
		}

		public void setTree(Vector tree) {}

		public State characters(char buf[], int offset, int len) throws SAXException
		{
			return this;
		}

	}

	class RootTag extends StateImpl implements State
	{
		Vector tree = null;

		public RootTag() {}

		public RootTag(Vector tree)
		{
			this.tree = tree;
		}

		public void setTree(Vector tree)
		{
			this.tree = tree;
		}

		/**
		 * Accepts root or node; a node switches parsing to nodeTag after sharing this list with
		 * it, and any other tag aborts the parse.
		 */
		public State startElement(String namespaceURI, Attributes atts) throws SAXException
		{
			if (namespaceURI.equalsIgnoreCase(roottag))
			{
				Vector recordVector = new Vector();

				recordVector.add(atts.getValue("id"));
				recordVector.add(atts.getValue("nodename"));
				recordVector.add(atts.getValue("nodetype"));
				recordVector.add(atts.getValue("permissions"));
				recordVector.add(atts.getValue("level"));

				tree.add(recordVector);
				setTree(tree);
				return this;
			}
			else if (namespaceURI.equalsIgnoreCase(nodetag))
			{
				Vector recordVector = new Vector();
				recordVector.add(atts.getValue("id"));
				recordVector.add(atts.getValue("nodename"));
				recordVector.add(atts.getValue("nodetype"));
				recordVector.add(atts.getValue("permissions"));
				recordVector.add(atts.getValue("level"));

				tree.add(recordVector);
				setTree(tree);
				nodeTag.setTree(tree);
				return nodeTag;
			}
			else
			{
				throw new SAXException("Exception at begin tag " + roottag);
			}
		}

		public State endElement(String namespaceURI) throws SAXException
		{
			if (namespaceURI.equalsIgnoreCase(roottag))
			{
				System.out.println("XML file parsed completed!");
				return this;
			}
			else
			{
				throw new SAXException("Exception at end tag " + roottag);
			}
		}
	}

	class NodeTag extends StateImpl implements State
	{
		Vector tree = null;

		public NodeTag() {}

		public void setTree(Vector tree)
		{
			this.tree = tree;
		}

		/**
		 * Accepts only node elements; any other start tag throws SAXException.
		 */
		public State startElement(String namespaceURI, Attributes atts) throws SAXException
		{
			if (namespaceURI.equalsIgnoreCase(nodetag))
			{
				Vector recordVector = new Vector();

				recordVector.add(atts.getValue("id"));
				recordVector.add(atts.getValue("nodename"));
				recordVector.add(atts.getValue("nodetype"));
				recordVector.add(atts.getValue("permissions"));
				recordVector.add(atts.getValue("level"));

				tree.add(recordVector);
				setTree(tree);
				return this;
			}
			else
			{
				throw new SAXException("Exception at begin tag " + nodetag);
			}
		}

		public State endElement(String namespaceURI) throws SAXException
		{
			if (namespaceURI.equalsIgnoreCase(nodetag))
			{
				return this;
			}
			else
			{
				throw new SAXException("Exception at end tag " + nodetag);
			}
		}
	}

	/**
	 * Passes qName to the state; the parser factory is not set namespace aware, so qName is where
	 * the tag name arrives.
	 */
	public void startElement(String namespaceURI, String lName, String qName, Attributes attrs)
			throws SAXException
	{
		state = state.startElement(qName, attrs);
	}

	public XmlReader(String path)
	{
		this.fileName = path;
	}

	public void endElement(String namespaceURI, String sName, String qName) throws SAXException
	{
		state = state.endElement(qName);
	}

	/**
	 * Every state returns itself here, so text content is ignored.
	 */
	public void characters(char ch[], int start, int length) throws SAXException
	{
		state = state.characters(ch, start, length);
	}

	/**
	 * Parses fileName into tree; IO, SAX and configuration failures are swallowed, so the method
	 * returns normally and tree keeps any records added before the failure.
	 */
	public void ReaderFile()
	{
		SAXParser sp = null;
		SAXParserFactory spf = SAXParserFactory.newInstance();

		try
		{
			// do not resolve external entities or DTDs
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			sp = spf.newSAXParser();
			sp.parse(new File(fileName), this);
		}
		catch (IOException ex)
		{
		}
		catch (SAXException ex)
		{
		}
		catch (ParserConfigurationException ex)
		{
		}
	}
}
