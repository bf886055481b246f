/*
 * Holds one check-list entry: an id, a display name, an arbitrary attached value and a checked
 * flag, all of which can be changed after construction.
 */
package jet.cs.ui.schedule;

public class CheckListItem
{
  private boolean checked = false;
  private String id = null;
  private String itemName = "";
  private Object value = null;
  
  public String getId()
  {
    return id;
  }
  
  public void setId(String id)
  {
    this.id = id;
  }
  
  public Object getValue()
  {
    return value;
  }
  
  public void setChecked(boolean checked)
  {
    this.checked = checked;
  }
  
  public void setValue(Object value)
  {
    this.value = value;
  }
  
  /**
   * Returns only the display name, which CheckList shows as each row's label; id and value never
   * appear on screen.
   */
  public String toString()
  {
    return this.itemName;
  }
  
  public CheckListItem(String id, String itemName, Object value, boolean checked)
  {
    this.id = id;
    this.itemName = itemName;
    this.value = value;
    this.checked = checked;
  }
  
  public boolean isChecked()
  {
    return this.checked;
  }
  
  public String getItemName()
  {
    return this.itemName;
  }
  
  public void setItemName(String itemName)
  {        
    this.itemName = itemName;
  }  
}
