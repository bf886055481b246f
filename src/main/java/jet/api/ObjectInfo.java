package jet.api;

import jet.controls.JetObject;
import jet.controls.JetProperty;

/**
 * Read access to the properties of a catalog object.
 */
public class ObjectInfo
{
  /**
   * The pseudo property that stands for the instance name.
   */
  public static final String NAME = "Name";

  private JetObject obj;

  ObjectInfo(JetObject obj)
  {
    this.obj = obj;
  }

  /**
   * The text of the named property, or null when the object has no such property.
   */
  public String getValue(String name)
  {
    // "Name" is answered from the instance name before any property lookup.
    if (name.equals(NAME))
      return obj.getInstName();
    JetProperty p = obj.nameToProperty(name);
    // The value is given as the property's toString text.
    return p == null ? null : p.toString();
  }
}
