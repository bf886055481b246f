package jet.util;

class FilterNode {
  boolean enabled = true;

  int position = -1;

  StringBuffer text;

  FilterNode left;

  FilterNode right;

  /**
   * The number of created nodes.
   */
  public static int totalNum = 0;

  /**
   * No. of the node(from 0 to (totalnum -1)).
   */
  public int iNo;

  FilterNode(String text) {
    this.text = new StringBuffer(text);
    // Each node takes the next number from the shared static counter, so numbers are unique unless
    // totalNum is reset.
    iNo = totalNum++;
  }
}
