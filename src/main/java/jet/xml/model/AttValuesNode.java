/*
 * Holds the values one attribute collects during the data pass, one entry per occurrence of its
 * element, plus two flags the owning ElementNode reads: accepting decides whether values are
 * stored, and valueAdded marks that the current occurrence has already supplied one.
 */
package jet.xml.model;

import java.util.Vector;

import jet.controls.JetObject;

public class AttValuesNode {
  private String attName = "";
  /**
   * Set back to false by ElementNode.resetAppend when the element starts; syncCounts adds a fill
   * value at the element's end while it is still false.
   */
  private boolean valueAdded = false;
  private Vector values = new Vector();

  /**
   * Cleared by FetchXMLData.collect for attributes that no requested path names, after which
   * addValue drops every value and padding skips the attribute.
   */
  private boolean accepting = true;
  private JetObject object = null;
  String fullName = "";

  public JetObject getObject() {
    return this.object;
  }

  void setAccepting(boolean accepting)
  {
    this.accepting = accepting;
  }

  public AttValuesNode(String attName)
  {
    this.attName = attName;
  }

  public Vector getValues()
  {
    return this.values;
  }

  public void setFullName(String fullName)
  {
    this.fullName = fullName;
  }

  public String getFullName()
  {
    return this.fullName;
  }

  boolean isAccepting()
  {
    return this.accepting;
  }

  boolean isValueAdded()
  {
    return this.valueAdded;
  }

  /**
   * Returns whether the value was stored, so a caller can tell a non-accepting attribute apart.
   */
  boolean addValue(String value)
  {
    if (this.accepting) {
      this.values.addElement(value);
      this.valueAdded = true;
      return true;
    }
    return false;
  }

  void setValueAdded(boolean bv)
  {
    this.valueAdded = bv;
  }

  public String getName()
  {
    return this.attName;
  }

  int getValueCount()
  {
    if (this.values != null) {
      return this.values.size();
    }
    return 0;
  }

  public void clear()
  {
    this.values.clear();
    this.attName = null;
  }

  public void setObject(JetObject obj)
  {
    this.object = obj;
  }
}
