package toolkit.db.query.parser;

/**
 * Base of the nodes of a parsed query: the tree links of Node, the node's id and its image, the
 * SQL text it stands for, which each node type builds in updateImage.
 */
public class SimpleNode implements Node {
  protected Node parent;
  protected Node[] children;
  protected int id;
  protected QueryParser parser;

  /** The SQL text of this node, as updateImage last built it. */
  protected String image;

  public SimpleNode(int i) {
    id = i;
  }

  public SimpleNode(QueryParser p, int i) {
    this(i);
    parser = p;
  }

  public void jjtOpen() {
  }

  /**
   * Builds the image once the node's children are complete.
   */
  public void jjtClose() {
    updateImage();
  }

  public void jjtSetParent(Node n) {
    parent = n;
  }

  public Node jjtGetParent() {
    return parent;
  }

  /**
   * The array grows to exactly i + 1. Slots skipped by a higher index stay null, and updateImage
   * needs every slot filled.
   */
  public void jjtAddChild(Node n, int i) {
    if (children == null) {
      children = new Node[i + 1];
    } else if (i >= children.length) {
      Node c[] = new Node[i + 1];
      System.arraycopy(children, 0, c, 0, children.length);
      children = c;
    }
    // An existing child at i is replaced, not shifted.
    children[i] = n;
  }

  public Node jjtGetChild(int i) {
    return children[i];
  }

  public int jjtGetNumChildren() {
    return (children == null) ? 0 : children.length;
  }

  public int jjtIndexOf(Node child) {
    return jjtIndexOf(child, 0);
  }

  public int jjtIndexOf(Node child, int start) {
    // Compares by identity, not equals.
    for (int i = start; i < jjtGetNumChildren(); i++) {
      if (children[i] == child) {
        return i;
      }
    }
    return -1;
  }

  public void jjtRemoveChild(int i) {
    // i must be a valid index; later children shift down by one. The image is not rebuilt until
    // updateImage runs again.
    Node c[] = new Node[children.length - 1];
    System.arraycopy(children, 0, c, 0, i);
    System.arraycopy(children, i + 1, c, i, children.length - i - 1);
    children = c;
  }

  public boolean jjtRemoveChild(Node child) {
    int i = jjtIndexOf(child);
    if (i == -1) {
      return false;
    }
    jjtRemoveChild(i);
    return true;
  }

  public int getId() {
    return id;
  }

  /**
   * Sets image from this node's fields and children; each node type builds its own. The base
   * node joins the images of its children with spaces.
   */
  void updateImage() {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < jjtGetNumChildren(); i++) {
      if (i != 0)
        sb.append(' ');
      sb.append(((SimpleNode) children[i]).getImage());
    }
    image = sb.toString();
  }

  /**
   * The SQL text of this node, built afresh from its current fields and children.
   */
  public String getImageText() {
    // Unlike getImage, this always rebuilds, so changes made after jjtClose show.
    updateImage();
    return image;
  }

  /**
   * Builds the image only when none exists. A cached image is returned even if fields or children
   * changed since.
   */
  public String getImage() {
    if (image == null)
      updateImage();
    return image;
  }

  /**
   * A name as the catalog knows it: without the double quotes around a quoted name.
   */
  protected static String normalizeName(String name) {
    if (name == null)
      return null;
    // The quoted name "a""b" becomes a"b. Text without both surrounding quotes, including a lone
    // ", is returned as is.
    if (name.length() >= 2 && name.charAt(0) == '"' && name.charAt(name.length() - 1) == '"')
      return name.substring(1, name.length() - 1).replace("\"\"", "\"");
    return name;
  }

  public String toString() {
    return getImage();
  }

  /**
   * Prints this node, then its children, each level indented by one more space. Null children are
   * not printed.
   */
  public void dump(String prefix) {
    System.out.println(prefix + getClass().getName() + ": " + getImage());
    for (int i = 0; i < jjtGetNumChildren(); i++) {
      SimpleNode n = (SimpleNode) children[i];
      if (n != null)
        n.dump(prefix + " ");
    }
  }
}
