/*
 * Holds one list entry's label text and checked state, both mutable through setters.
 */
package jet.swingviewer;

public class CheckData {
  public void setSelected(boolean force){
	  this.selected=force;
  } 
  /**
   * Defaults to an empty label and an unchecked state.
   */
  public CheckData() {
    this("",false);
  }
  public CheckData(String s) {
    this(s, false);
  }
  public CheckData(String s, boolean b) {
    label = s; selected = b;
  }
  public boolean isSelected(){ return selected; }
  public void setLabel(String s){ label = s; }
  public String getLabel() { return label; }
  private String label = "";
  private boolean selected = false;
}
