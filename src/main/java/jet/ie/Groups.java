/*
 * Per-level table of groups: row i has sizes[i] slots, all null until filled.
 */
package jet.ie;

import jet.datastream.DSLeafGroup;

class Groups {
  DSLeafGroup[][] branches;

  public Groups(int size, int[] sizes) {
    branches = new DSLeafGroup[size][];
    for (int i = 0; i < size; i++) {
      branches[i] = new DSLeafGroup[sizes[i]];
		}
  }
}
