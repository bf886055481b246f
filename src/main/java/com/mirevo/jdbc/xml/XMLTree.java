/*
 * Parses an XML source into a DOM and summarizes it as a tree of named nodes built from dotted
 * element paths. The constructor parses and keeps the document. parseDocument then walks the DOM,
 * collecting one dotted path for each element with non-blank text and for each attribute with a
 * non-blank value, and folds those paths level by level into XMLTreeNode objects, returning the
 * root. getNodePaths and fetchData turn element names into such paths and hand them, with the
 * source, to FetchXMLData. All of these need a document that parsed successfully.
 */
package com.mirevo.jdbc.xml;

import guitools.toolkit.JDebug;

import java.io.IOException;
import java.util.Vector;

import jet.xml.XMLTools;
import jet.xml.model.FetchXMLData;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLTree {
	public final static String delimer = ".";
	/**
	 * nodePath strips this prefix, so paths begin at the document element's name rather than at
	 * the Document node.
	 */
	final static String DOCUMENT_PREFIX = "#document" + delimer;
	String source = null;
	Document document = null;
	private Vector leafNodes = null;
	XMLTreeNode root = null;
	
	public XMLTreeNode parseDocument() {
		if (document != null) {
			leafNodes = new Vector(6);
			// The collected paths are kept in the field so that toString can show them later.
			collectLeaves(document, leafNodes);

			Vector ts = buildTree(leafNodes);
			// No paths leaves root unchanged. One top-level name becomes the root directly.
			// Several are wrapped under a synthetic "#document" node.
			switch (ts.size()) {
			case 0:
				break;
			case 1:
				this.root = (XMLTreeNode)ts.elementAt(0);
				break;
			default:
				this.root = new XMLTreeNode("#document");
				this.root.setChildren(ts);
			}
		}
		return root;
	}
	
	public String toString() {
		String s = source;
		if (leafNodes != null) {
			s += "\nLeafNodes:" + leafNodes;
		}
		if (root != null) {
			s += "\nTree:" + XMLTreeNode.format(root);
		}
		return s;
	}
	
	public XMLTree(String source) {
		String err = null;
		try {
			document = XMLTools.getDocument(source);
			// The source is stored only when parsing succeeds, so fetchData treats a null source
			// as a failed parse.
			this.source = source;
		} catch (IOException e) {
			err = e.getMessage();
		}
		if (document == null) {
			JDebug.OUTMSG("Parse XML", getClass().getName(), err == null ? "Fail to parse XML Document!" : err, 4);
		}
	}

	private String firstSegment(String name) {
		String seg = null;
		// Returns the text before the first "." or null when there is none, e.g. "root.a.b" gives
		// "root".
		int i = name.indexOf(delimer);
		if (i > -1) {
			seg = name.substring(0, i);
		}
		return seg;
	}
	
	Vector getNodePaths(Vector namePaths) {
		int len = namePaths.size();
		Vector pathes = new Vector(len);
		for (int i = 0; i < len; i++) {
			String name = (String)namePaths.elementAt(i);
			// Only the first match's path is used. A name that matches no element is passed on as
			// it is, so its column gets no values.
			NodeList nl = document.getElementsByTagName(name);
			Node node = nl.item(0);
			pathes.addElement(node == null ? name : nodePath(node));
		}
		return pathes;
	}
	
	Vector[] fetchData(String tagName, Vector elms) {
		if (source == null) {
			return null;
		}
		
		// An empty tag name means fetching from the document's root element, with element names
		// turned into full paths.
		if (tagName.length() == 0) {
			// The document element's name is used as the tag, and each requested element name is
			// replaced by its full dotted path.
			tagName = document.getDocumentElement().getNodeName();
			elms = getNodePaths(elms);
		}
		
		int len = elms.size();
		Vector[] records = (Vector[])FetchXMLData.fetch(source, tagName, elms);
		
		return records;
	}
	
	// Builds the node tree level by level from the dotted leaf paths.
	private Vector buildTree(Vector leaves) {
		// The copy is worked on and trimmed, while the original keeps the full paths that are
		// recorded on each node.
		Vector leafNodes = (Vector)leaves.clone();
		Vector ts = new Vector(6);
		Vector nts = new Vector(6);
		for (int i = 0; i < leafNodes.size(); i++) {
			String leaf = (String)leafNodes.elementAt(i);
			// A path with no "." has no first segment and starts no top-level node.
			String name = firstSegment(leaf);
			if (name != null) {
				XMLTreeNode node = new XMLTreeNode(name);
				if (!node.hasName(ts)) {
					ts.addElement(node);
				}
			}
		}
		
		Vector roots = ts;
		// Each pass builds the next level. For "root.a.b" and "root.a.c", root gets child "a" and
		// the working paths become "a.b" and "a.c". Then "a" gets children "b" and "c", and the
		// loop ends when no working path extends a name.
		while (ts.size() > 0) {
			nts.clear();
			for (int i = 0; i < ts.size(); i++) {
				XMLTreeNode t = (XMLTreeNode)ts.elementAt(i);
				String tname = t.getName();
				for (int j = 0; j < leafNodes.size(); j++) {
					String leaf = (String)leafNodes.elementAt(j);
					String cname = childSegment(leaf, tname);
					if (cname != null) {
						XMLTreeNode child = new XMLTreeNode(cname);
						// Duplicate names are checked across the whole level, not per parent, so a
						// name first seen under one node is not added under another.
						if (!child.hasName(nts)) {
							nts.addElement(child);
							t.addChild(child);
							child.setParent(t);
						}
						String lf = (String)leaves.elementAt(j);
						t.addLeaf(lf);
						// Drops "tname." so that the next level matches against the child's name.
						leafNodes.setElementAt(leaf.substring(tname.length() + 1), j);
					}
				}
				XMLTreeNode parent = t.getParent();
				if (parent != null) {
					parent.replaceChild(t);

				}
			}
			// A copy is taken because nts is cleared at the start of the next pass.
			ts = (Vector)nts.clone();
		}
		
		// roots still refers to the first-level vector, because ts is reassigned rather than
		// modified.
		return roots;
	}
	
	public static void main(String[] args) {
		String source = args[0];
		XMLTree tree = new XMLTree(source);
		tree.parseDocument();
	}
	
	private void collectLeaf(Node node, Vector leaves) {
		String nodeValue = node.getNodeValue();
		// Nodes with null, empty or whitespace-only values produce no path.
		if (null == nodeValue || "".equals(nodeValue) || nodeValue.trim().length() == 0) {
			return;
		}
		
		String attr = null;
		if (node instanceof Attr) {
			String name = ((Attr)node).getName();
			node = ((Attr)node).getOwnerElement();
			// For attribute id on element item, attr becomes "item.id", and the path continues
			// from item's parent.
			attr = ((Element)node).getTagName() + delimer + name;
		}
		node = node.getParentNode();
		// Attributes of the document element are skipped, because its parent is the Document,
		// which is not an Element.
		if (node != null && node instanceof Element) {
			String leaf = nodePath(node);
			if (attr != null) {
				leaf += delimer + attr;
			}
			if (!leaves.contains(leaf)) {
				leaves.add(leaf);
			}
		}
	}
	
	private void collectLeaves(Node node, Vector leaves) {
		switch (node.getNodeType()) {
		case Node.ATTRIBUTE_NODE:
			break;
		case Node.ELEMENT_NODE:
			NamedNodeMap nnm = node.getAttributes();
			for (int i = 0; i < nnm.getLength(); i++) {
				collectLeaf(nnm.item(i), leaves);
			}
			break;
		case Node.TEXT_NODE:
			collectLeaf(node, leaves);
			break;
		default:
			break;
		}		


		// Attributes are not children, so they are reached only through the attribute map above.
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			collectLeaves(child, leaves);
		}
	}
	
	String nodePath(Node node) {
		// Prepends every ancestor name, e.g. "#document.root.a" for element a, which then becomes
		// "root.a".
		String ret = node.getNodeName();
		node = node.getParentNode();
		int start = DOCUMENT_PREFIX.length();
		while (node != null) {
			String name = node.getNodeName();
			ret = name + delimer + ret;
			node = node.getParentNode();
		}
		if (ret.startsWith(DOCUMENT_PREFIX)) {
			ret = ret.substring(start);
		}
		return ret;
	}
	
	private String childSegment(String elm, String pname) {
		String seg = null;
		// Returns the segment right after "pname.", e.g. "root.a.b" with "root" gives "a", or null
		// when elm is not under pname.
		if (!elm.startsWith(pname + delimer)) {
			return seg;
		}
		int ps = pname.length();
		int begin = ps + 1;
		int end = elm.indexOf(delimer, begin);
		if (end > -1) {
			seg = elm.substring(begin, end);
		} else {
			seg = elm.substring(begin);
		}
		return seg;
	}
}
