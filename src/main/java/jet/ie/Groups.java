package jet.ie;

import jet.datastream.DSLeafGroup;

class Groups {
  DSLeafGroup[][] levels;

  public Groups(int size, int[] sizes) {
    levels = new DSLeafGroup[size][];
    for (int i = 0; i < size; i++) {
      levels[i] = new DSLeafGroup[sizes[i]];
		}
  }
}
