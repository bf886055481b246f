/*
 * Stand-in for the PJ PDF library (com.etymon.pj), written from the calls this project makes;
 * a small PDF object model that writes PDF syntax.
 */
package com.etymon.pj.object;

/**
 * A page of the page tree.
 */
public class PjPage extends PjPagesNode {
	public PjPage() {
		super("Page");
	}

	public void setCropBox(PjRectangle box) {
		put("CropBox", box);
	}

	public void setResources(PjReference resources) {
		put("Resources", resources);
	}

	public void setContents(PjReference contents) {
		put("Contents", contents);
	}
}
