/*
 * Stand-in for the PJ PDF library (com.etymon.pj), written from the calls this project makes;
 * a small PDF object model that writes PDF syntax.
 */
package com.etymon.pj.object;

/**
 * A node of the page tree: the pages root or a page.
 */
public class PjPagesNode extends PjDictionary {
	public PjPagesNode(String type) {
		put("Type", new PjName(type));
	}

	public void setMediaBox(PjRectangle box) {
		put("MediaBox", box);
	}

	public void setParent(PjReference parent) {
		put("Parent", parent);
	}
}
