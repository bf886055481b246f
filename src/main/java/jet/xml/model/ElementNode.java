/*
 * Models each element name of an XML document as a tree node in which repeated elements with the
 * same name under the same parent share one node, so a node's value vector and its attribute
 * vectors gather one entry per occurrence, like a column. FetchXMLStruct builds the tree and marks
 * which nodes carry text, and FetchXMLData fills it: resetAppend runs when an element starts,
 * setData and setAttValue store text and attributes, and syncCounts runs when it ends to fill gaps
 * and, when padding, to bring every column of the subtree to one length through padValues.
 */
package jet.xml.model;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Resource;
import jet.controls.JetObject;
import jet.log.JRLogger;

public class ElementNode {
  private String name = null;
  /**
   * Keyed by attribute name without its namespace prefix, as registered in the structure pass.
   */
  private Hashtable attributes = new Hashtable(6);
  /**
   * Stays null unless the structure pass saw non-blank text in the element; isValueNode and
   * setData depend on that, so only text-bearing elements collect values.
   */
  public Vector value = null;
  public Vector children;
  public ElementNode parent = null;
  /**
   * Separator used by getFullPath and by the attribute paths built in FetchXMLData.collect;
   * changing it changes which requested paths match.
   */
  public static char pathDelimer = '.';
  /**
   * True once the current occurrence has stored text, so later chunks join that entry instead of
   * starting a new one.
   */
  private boolean appended = false;
  /**
   * Entry used for gaps by syncCounts, and by padding for nodes that are not in the pending list.
   */
  private String fillValue = null;
  /**
   * Length this subtree was last padded to; padValues returns early when asked for no more, and
   * syncCounts reads children's counts as candidate target lengths.
   */
  private int count = 0;
  /**
   * Turned off by FetchXMLData.collect for nodes no requested path names, so they store nothing
   * and are not padded.
   */
  private boolean dataEnabled = true;
  private JetObject object = null;
  private static JRLogger logger = (JRLogger) JRLogger.getLogger(ElementNode.class.getName());

  /**
   * Children are unique by name: when one with the same name exists nothing is added and null is
   * returned, and that node must be reached through findChildByName.
   */
  public ElementNode appendChild(ElementNode child)
  {
    String childName = child.getName();
    int i = 0;
    boolean find = false;
    while ((i < this.children.size()) && (!find)) {
      ElementNode node = (ElementNode)this.children.elementAt(i);
      find = node.getName().equals(childName);
      i++;
    }

    if (find) {
      return null;
    }
    this.children.addElement(child);
    child.parent = this;
    return child;
  }

  public void setObject(JetObject object)
  {
    this.object = object;
  }

  // Pads the values of this subtree up to newLength entries.
  private void padValues(int newLength, Vector pathes)
  {
    if (this.count >= newLength) {
      return;
    }
    this.count = newLength;
    for (int i = 0; i < this.children.size(); i++) {
      ElementNode node = (ElementNode)this.children.elementAt(i);
      if ((node.dataEnabled) && (node.isValueNode()) && (node.value.size() < newLength))
      {
        String fillValue = resolveValue(node, pathes);
        for (int j = node.value.size(); j < newLength; j++) {
          node.value.addElement(fillValue);
        }
      }
      node.padValues(newLength, pathes);
    }
    // Attribute gaps take the attribute's last value when this element is in pathes, otherwise the
    // fill value; attributes that no longer accept values are left alone.
    Enumeration attValueNodes = this.attributes.elements();
    while (attValueNodes.hasMoreElements()) {
      AttValuesNode attNode = (AttValuesNode)attValueNodes.nextElement();
      if ((attNode.isAccepting()) && (attNode.getValueCount() < newLength))
      {
        String fillValue = resolveAttValue(attNode, pathes);
        for (int j = attNode.getValueCount(); j < newLength; j++) {
          attNode.addValue(fillValue);
        }
      }
    }
    // This node's own text is extended by repeating its last entry; an empty vector stays empty.
    if ((this.dataEnabled) && (this.value != null) && (this.value.size() < newLength) && (this.value.size() > 0))
    {
      String lastData = (String)this.value.lastElement();
      for (int i = this.value.size(); i < newLength; i++)
        this.value.addElement(lastData);
    }
  }

  public boolean isEmptyAtt(String attName)
  {
    Vector attVs = getAttValue(attName);
    return attVs.size() == 0;
  }

  /**
   * Runs when the element starts, so the new occurrence starts fresh entries for its own text, for
   * the text of its non-empty children and for its attributes.
   */
  void resetAppend()
  {
    this.appended = false;

    for (int i = 0; i < this.children.size(); i++) {
      ElementNode node = (ElementNode)this.children.elementAt(i);
      if (!node.isEmpty()) {
        node.appended = false;
      }
    }
    Enumeration atts = this.attributes.elements();
    while (atts.hasMoreElements()) {
      AttValuesNode vn = (AttValuesNode)atts.nextElement();
      vn.setValueAdded(false);
    }
  }

  /**
   * The attribute must have been registered with addAttribute in the structure pass; returns false
   * when it no longer accepts values.
   */
  public boolean setAttValue(String attName, String _value)
  {
    AttValuesNode values = (AttValuesNode)this.attributes.get(attName);
    return values.addValue(_value);
  }

  public void addAttribute(String att)
  {
    AttValuesNode values = new AttValuesNode(att);
    this.attributes.put(att, values);
  }

  /**
   * Returns false for nodes that are not value nodes or have data collection off. The first chunk
   * of an occurrence becomes a new entry, and later non-blank chunks are joined onto it while
   * blank ones are dropped, so "Hello" then " world" give one entry "Hello world".
   */
  public boolean setData(String data) {
    if ((this.value == null) || (!this.dataEnabled)) {
      return false;
    }
    if (!this.appended) {
      this.value.addElement(data);
      this.appended = true;
    }
    else if (data.trim().length() > 0) {
      String lastValue = (String)this.value.lastElement();
      data = new StringBuffer().append(lastValue).append(data).toString();
      this.value.setElementAt(data, this.value.size() - 1);
    }
    return true;
  }

  public Vector getAttValue(String attName)
  {
    AttValuesNode values = (AttValuesNode)this.attributes.get(attName);
    return values.getValues();
  }

  public Vector getChildren() {
    return this.children;
  }
  /**
   * Mixes ElementNode and AttValuesNode objects in one vector: first the children that have
   * neither children nor attributes, then every attribute node of this element.
   */
  public Vector getLeaf() {
    Vector eles = getChildren();
    Vector n = new Vector();
    for (int i = 0; i < eles.size(); i++) {
      ElementNode node = (ElementNode)eles.elementAt(i);
      if (node.isLeaf()) {
        n.add(node);
      }
    }
    Enumeration elements = this.attributes.elements();
    while (elements.hasMoreElements()) {
      AttValuesNode values = (AttValuesNode)elements.nextElement();
      n.add(values);
    }
    return n;
  }
  /**
   * Called by the structure pass for non-blank text, turning the element into a value node; an
   * existing vector is kept.
   */
  public void setHaveData() {
    if (this.value == null)
      this.value = new Vector();
  }

  public Hashtable getAttributs()
  {
    return this.attributes;
  }

  public String getName() {
    return this.name;
  }

  public Enumeration getAttNames()
  {
    return this.attributes.keys();
  }

  public boolean isEmpty()
  {
    return (this.value == null) || (this.value.size() == 0);
  }

  void setDataEnabled(boolean bv)
  {
    this.dataEnabled = bv;
  }

  /**
   * A node without a value vector yields a new empty vector that is not attached to the node.
   */
  public Vector getValue()
  {
    if (this.value != null) {
      return this.value;
    }
    return new Vector(0);
  }

  /**
   * Padding value for a child: its last stored entry when the child is in the pending list, else
   * this node's fill value.
   */
  private String resolveValue(ElementNode node, Vector pathes)
  {
    if (!node.inVector(pathes)) {
      return this.fillValue;
    }
    return (String)node.value.lastElement();
  }

  /**
   * Membership is checked for this element, not for the attribute, before the attribute's last
   * value is repeated.
   */
  private String resolveAttValue(AttValuesNode node, Vector pathes)
  {
    if (!inVector(pathes)) {
      return this.fillValue;
    }
    return (String)node.getValues().lastElement();
  }

  public String toString()
  {
    return this.name;
  }

  public ElementNode(String name)
  {
    this.children = new Vector(6);
    this.name = name;
  }

  /**
   * The parent is set even when appendChild refuses a duplicate name, in which case this node is
   * missing from the parent's children.
   */
  public void setParent(ElementNode _parent) {
    this.parent = _parent;
    _parent.appendChild(this);
  }

  public AttValuesNode getAttNode(String attName)
  {
    return (AttValuesNode)this.attributes.get(attName);
  }

  public ElementNode getParent() {
    return this.parent;
  }
  public boolean isValueNode() {
    if (this.value == null)
      return false;
    return true;
  }

  // Fills missing values of children and attributes, then optionally pads everything to the largest count.
  void syncCounts(boolean pad, Vector pathes)
  {
    int maxCount = 0;
    maxCount = this.count;
    if ((this.value != null) && (this.count < this.value.size())) {
      maxCount = this.value.size();
    }

    for (int i = 0; i < this.children.size(); i++) {
      ElementNode node = (ElementNode)this.children.elementAt(i);

      if ((node.dataEnabled) && (node.isValueNode()) && (!node.appended))
      {
        node.setData(this.fillValue);
      }
      if (pad) {
        int childCount = node.count;
        if (childCount > maxCount) maxCount = childCount;
      }
    }

    Enumeration atts = this.attributes.elements();
    while (atts.hasMoreElements()) {
      AttValuesNode node = (AttValuesNode)atts.nextElement();
      if ((node != null) && (node.isAccepting()) && (!node.isValueAdded()))
      {
        node.addValue(this.fillValue);
      }
      if ((pad) && (node.isAccepting())) {
        int attCount = node.getValueCount();
        if (attCount > maxCount) {
          maxCount = attCount;
        }
      }
    }
    if (pad)
      padValues(maxCount, pathes);
  }

  public ElementNode findChildByName(String name)
  {
    int i = 0;
    ElementNode node = null;
    boolean find = false;

    while ((i < this.children.size()) && (!find)) {
      node = (ElementNode)this.children.elementAt(i);
      find = node.getName().equals(name);
      i++;
    }

    if (find) {
      return node;
    }
    return null;
  }
  /**
   * Joins names from the top ancestor down with pathDelimer, e.g. name under item under root gives
   * root.item.name.
   */
  public static String getFullPath(ElementNode node) {
    ElementNode _parent = null;
    String fullName = node.getName();
    _parent = node.getParent();
    while (_parent != null) {
      fullName = new StringBuffer().append(_parent.getName()).append(pathDelimer).append(fullName).toString();

      _parent = _parent.getParent();
    }
    return fullName;
  }
  public String getFullPath() {
    ElementNode _parent = null;
    String fullName = getName();
    _parent = getParent();
    while (_parent != null) {
      fullName = new StringBuffer().append(_parent.getName()).append(pathDelimer).append(fullName).toString();

      _parent = _parent.getParent();
    }
    return fullName;
  }

  /**
   * Two node objects match when their chains of names match, even if they are different objects.
   */
  public boolean isEquals(ElementNode child)
  {
    return getFullPath(this).equals(getFullPath(child));
  }

  /**
   * ElementNode does not override equals, so indexOf tests whether this very object is in the
   * list.
   */
  private boolean inVector(Vector pathes)
  {
    return pathes.indexOf(this) != -1;
  }

  /**
   * Attributes count as content here, so an element with attributes but no child elements is not a
   * leaf.
   */
  public boolean isLeaf()
  {
    return (this.children.size() <= 0) && (this.attributes.size() <= 0);
  }

  /**
   * Empties the whole subtree recursively and sets names to null, after which path lookups on
   * these nodes no longer give the old names.
   */
  public void clear()
  {
    if (!Resource.isJDK11()) {
      this.attributes.values().clear();
    }
    this.attributes.clear();

    if (this.value != null) {
      this.value.clear();
    }
    for (int i = 0; i < this.children.size(); i++) {
      ((ElementNode)this.children.elementAt(i)).clear();
    }
    this.children.clear();
    this.name = null;
  }

  public JetObject getObject()
  {
    return this.object;
  }
}
