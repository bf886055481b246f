package guitools.gridbox;

import java.awt.Image;
import java.awt.event.MouseEvent;
import java.util.Vector;

import jet.JResource;

public class CheckColumn extends ImageColumn {
    
/**
 * Shared by all CheckColumns; each setter below affects every column.
 */
protected static Image imgCheck;
  
protected static Image imgUncheck;

/**
 * Set by the first constructor so the default images load only once.
 */
protected static boolean bInit = false;

  Vector listeners = null;
  
  public void addListener (CheckColumnListener listener) {
  	if (listeners == null)
  		listeners = new Vector();
  	listeners.addElement(listener);
  }
  
  /**
   * Reference comparison: a row holding any other image, even a previous check image, reads as
   * unchecked.
   */
  public boolean isCheck (int nRow) {
    if (getImg(nRow) != imgCheck)
			return false;    
    return true;
  }
  
  public CheckColumn(GridBox owner, String title, Vector vCommand) {
    super(owner, title, vCommand);
    if (!bInit){
      bInit = true;
      imgCheck = JResource.getImage("Check");
      imgUncheck = JResource.getImage("UnCheck");
    }
  }
  
  public void setCheckImage (String sCheckImage) {
    imgCheck = JResource.getImage(sCheckImage);
  }
  
  public void setCheckImage (Image img){
    imgCheck = img;
  }
  
  /**
   * Out-of-range positions append at the end.
   */
  public void addRow (int nPos, boolean bCheck){
    Vector vID = (Vector)getCommand();
    if ((nPos >= 0) && (nPos < vID.size()))
        vID.insertElementAt(bCheck?imgCheck:imgUncheck, nPos);
    else
        vID.addElement(bCheck?imgCheck:imgUncheck);
  }
  
  public GridBoxRow getCell(Image img) {
  	return new SimpleImageRow(this, img);
  }
  
  public void setUncheckImage (String sUncheckImage) {
    imgUncheck = JResource.getImage(sUncheckImage);
  }
  
  public void setUncheckImage (Image img){
    imgUncheck = img;
  }
  
  public void removeListener (CheckColumnListener listener) {
  	if (listeners != null)
  		listeners.removeElement(listener);
  }
  
  protected boolean mouseClick (MouseEvent me,int x,int y){
  	// A click the base class consumed leaves the check state unchanged.
  	if (super.mouseClick(me,x,y))
  		return false;
  	GridBoxRow cell = getRowByPoint (x, y);  
    if (cell != null){
      int nRow = getCurRow();
      // Listeners run after the toggle and see the new state.
      setCheck(nRow,isCheck(nRow)?false:true);
      if (listeners != null) {
        for (int i = 0; i < listeners.size(); i++)
          ((CheckColumnListener)listeners.elementAt(i)).checkStateChanged(nRow, isCheck(nRow));
      }
      return true;
    }  	
    return true;
  }
  
  public void setCheck (int nRow, boolean on){
    setImg(nRow, on?imgCheck:imgUncheck);
  }
}
