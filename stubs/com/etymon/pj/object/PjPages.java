/*
 * Stand-in for the PJ PDF library (com.etymon.pj), written from the calls this project makes;
 * a small PDF object model that writes PDF syntax.
 */
package com.etymon.pj.object;

/**
 * The pages node of the page tree; it lists its pages in Kids.
 */
public class PjPages extends PjPagesNode {
	private PjArray kids = new PjArray();

	public PjPages() {
		super("Pages");
		put("Kids", kids);
		put("Count", PjNumber.ZERO);
	}

	public void addKid(PjReference page) {
		kids.add(page);
		put("Count", new PjNumber(kids.size()));
	}

	public int getCount() {
		return kids.size();
	}

	/**
	 * The reference of the page at index i (0 based).
	 */
	public PjReference getKid(int i) {
		return (PjReference) kids.get(i);
	}
}
