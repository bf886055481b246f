/*
 * Serializes a UITree to an XML file: the root becomes a root element and each descendant a nested
 * node element, all carrying id, nodename, nodetype, permissions and level attributes. Each
 * sibling list is passed through Sorter.sort with UINodeComparator before being written. The
 * document is built in memory and handed to XMLWriter at the end.
 */
package jet.server.util.ui;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.server.api.http.BaseHttpUtil;
import jet.server.jrc.security.Sorter;
import jet.server.log.ServiceLogger;
import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UITreeXMLWriter
{
	String fileName = "";

	UITree tree = null;

	private Document document;

	/**
	 * Call once per writer, because a second call would append a second document element to the
	 * same DOM document, which DOM rejects. Returns false only when XMLWriter throws IOException.
	 */
	public boolean writeXml()
	{

		UINode root = this.tree.getRoot();

		String r_nodename = root.getNodeName();
		String r_nodeid = BaseHttpUtil.encodeEsc(root.getNodeId());
		String r_nodetype = root.getNodeType();
		String r_permissions = root.getPermissions();
		String r_level = String.valueOf(root.getLevel());

		Element rootelem = this.document.createElement("root");

		rootelem.setAttribute("id", r_nodeid);
		rootelem.setAttribute("nodename", r_nodename);
		rootelem.setAttribute("nodetype", r_nodetype);
		rootelem.setAttribute("permissions", r_permissions);
		rootelem.setAttribute("level", r_level);

		this.document.appendChild(rootelem);

		Vector childlist = root.getChildren();

		if (childlist != null)
			Sorter.sort(childlist, new UINodeComparator());
		if (childlist != null)
		{
			Iterator iter = childlist.iterator();
			while (iter.hasNext())
			{
				this.writeXmlNode(rootelem, (UINode) iter.next());
			}
		}
		try
		{
			XMLWriter.write(document, fileName);
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}

	}

	public UITreeXMLWriter() {}

	/**
	 * Creates the empty DOM document that writeXml fills; a parser configuration failure is only
	 * logged, leaving document null.
	 */
	public UITreeXMLWriter(UITree tree, String path)
	{
		this.tree = tree;
		this.fileName = path;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try
		{
			document = factory.newDocumentBuilder().newDocument();
		}
		catch (ParserConfigurationException parserconfigurationexception)
		{
			ServiceLogger.logError(parserconfigurationexception);
		}
	}

	/**
	 * Appends node's element under tree, then recurses so its children go under that element and
	 * the XML nesting mirrors the tree; ids go through encodeEsc while other attributes are
	 * written as stored.
	 */
	public void writeXmlNode(Element tree, UINode node)
	{
		Vector temp = new Vector();
		String nodename = node.getNodeName();
		String nodeid = BaseHttpUtil.encodeEsc(node.getNodeId());
		String nodetype = node.getNodeType();
		String permissions = node.getPermissions();
		String level = String.valueOf(node.getLevel());

		temp.add(nodeid);
		temp.add(nodename);
		temp.add(nodetype);
		temp.add(permissions);
		temp.add(level);

		Element elem = this.document.createElement("node");

		elem.setAttribute("id", nodeid);
		elem.setAttribute("nodename", nodename);
		elem.setAttribute("nodetype", nodetype);
		elem.setAttribute("permissions", permissions);
		elem.setAttribute("level", level);

		tree.appendChild(elem);

		Vector childlist = node.getChildren();

		if (childlist != null)
		{
			Sorter.sort(childlist, new UINodeComparator());
			Iterator iter = childlist.iterator();
			while (iter.hasNext())
			{
				writeXmlNode(elem, (UINode) iter.next());
			}
		}
	}
}
