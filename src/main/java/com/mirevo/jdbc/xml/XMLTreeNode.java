/*
 * Holds one node of the tree that XMLTree.buildTree assembles: a trimmed name, its parent, its
 * child nodes and the full dotted path of every leaf below it. buildTree creates the nodes, links
 * them with addChild and setParent, and fills their leaf paths with addLeaf. format renders a
 * subtree as indented text, using a static depth counter shared by all calls.
 */
package com.mirevo.jdbc.xml;

import java.util.Vector;

public class XMLTreeNode {
	Vector leaves = new Vector(6);
	Vector children = new Vector(6);
	String name = null;
	XMLTreeNode parent = null;
	
	/**
	 * This is the indentation level for format. It rises by one around each recursion into
	 * children and returns to its prior value afterwards.
	 */
	static int depth = 1;
	
	void setChildren(Vector children) {
		this.children = (Vector)children.clone();
	}

	public Vector getChild() {
		return children;
	}
	
	public String toString() {
		return name;
	}
	
	public XMLTreeNode(String name) {
		this.name = name.trim();
	}

	void setParent(XMLTreeNode node) {
		parent = node;
	}
	
	XMLTreeNode getParent() {
		return parent;
	}
	
	/**
	 * Matches by name only, so two nodes with equal names count as the same.
	 */
	boolean hasName(Vector ts) {
		boolean found = false;
		for (int i = 0; i < ts.size() && !found; i++) {
			XMLTreeNode t = (XMLTreeNode)ts.elementAt(i);
			found = t.getName().equals(name);
		}
		return found;
	}
	
	public Vector getLeaf() {
		return leaves;
	}
	
	public boolean isLeaf() {
		// A node with neither leaf paths nor children prints as " LEAF" in format.
		return 0 == leaves.size() && 0 == children.size();
	}
	
	void addChild(XMLTreeNode child) {
		this.children.addElement(child);
	}
	
	/**
	 * Replaces the first child whose name equals the given node's name. With no match, the
	 * children are left unchanged.
	 */
	void replaceChild(XMLTreeNode child) {
		String name = child.getName();
		for (int i = 0; i < children.size(); i++) {
			XMLTreeNode t = (XMLTreeNode)children.elementAt(i);
			String cname = t.getName();
			if (cname.equals(name)) {
				children.setElementAt(child, i);
				break;
			}
		}
	}
	
	public String getName() {
		return name;
	}
	
	public String toStr() {
		String ret = "\n" + name + "{";
		if (parent != null) {
			ret += "\tParent:" + parent.getName();
		}
		ret += "\n\tLeaf:" + leaves + "\n";
		ret += "\tChild:" +  "[";
		for (int i = 0; i < children.size(); i++) {
			XMLTreeNode t = (XMLTreeNode)children.elementAt(i);
			ret +=t.getName() + "\t";
		}
		ret += "]\n}\n";
		return ret;
	}
	
	void addLeaf(String leaf) {
		leaves.addElement(leaf.trim());
	}
	
	static String format(XMLTreeNode node) {
		String ret = "\n";
		for (int i = 0; i < depth; i++) {
			ret += "  ";
		}
		// Each level adds two spaces, so top-level nodes start with two spaces and their children
		// with four.
		ret += node.getName();
		if (node.isLeaf()) {
			ret += " LEAF";
		} else {
			ret += node.getLeaf();
		}
		if (node.getChild().size() > 0) {
			depth++;
			Vector child = node.getChild();
			for (int i = 0; i < child.size(); i++) {
				ret += format((XMLTreeNode)child.elementAt(i));
			}
			depth--;
		}
		return ret;
	}
}
