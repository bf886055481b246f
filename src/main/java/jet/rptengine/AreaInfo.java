/*
 * Records three positions and the names of a list of DSArea objects. It gathers a page number for
 * each name, then writes those numbers back onto the same areas by index.
 */
package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSArea;

class AreaInfo {
	int[] positions = new int[3];
	String[] names;
	int[] pageNums;

	AreaInfo(int first, int cur, int next, Vector areas) {
		positions[0] = first;
		positions[1] = cur;
		positions[2] = next;

		names = new String[areas.size()];
		pageNums = new int[names.length];

		for (int i = names.length; --i >= 0;) {
			names[i] = ((DSArea) areas.elementAt(i)).getName();
		}
	}
	void setPageByName(String name, int idx) {
		for (int i = names.length; --i >= 0;) {
			// The highest-indexed area with this name still at page 0 is set, so a repeated name
			// fills the next earlier match.
			if (names[i].equals(name) && pageNums[i] == 0) {
				pageNums[i] = idx;
				break;
			}
		}
	}
	void applyPageNums(Vector areas) {
		for (int i = names.length; --i >= 0;) {
			((DSArea) areas.elementAt(i)).setPageNum(pageNums[i]);
		}
	}
}
