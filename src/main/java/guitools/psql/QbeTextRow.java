/*
 * Grid row holding one condition cell of a CritBox column. Non-blank text from its editor, or left
 * in the cell when the row stops being current, is rewritten by CriterWord.getResult for the
 * selected column's type. setText compares trimmed old and new text and marks the owning PSQL
 * panel modified only when they differ, and both paths pass through it.
 */
package guitools.psql;

import guitools.GuiInput;
import guitools.GuiInputCreator;
import guitools.gridbox.TextRow;

import java.awt.Graphics;

import toolkit.db.PsqlColumn;

public class QbeTextRow extends TextRow {

  private CritBoxCol col = null;

  protected void gotFocus() {}

  protected void lostFocus() {}

  public boolean getValue() {
    GuiInput editor = getEditor();
    if( editor != null ) {
      String value = editor.getValue();
      PsqlColumn selectedCol = col.getPsqlSelColumn();
      // Blank input is stored as typed, without conversion.
      if( selectedCol != null && value.trim().length() != 0 ) {
        setText(CriterWord.getResult(value,selectedCol.getType()));
      }else 
        setText(value);
      return true;
    }else
      return false;
  }

  public QbeTextRow(  CritBoxCol col, String str, GuiInputCreator delegate ){
    super( col, str, delegate );
    this.col = col;
  }

  public void paint(Graphics g) {
   super.paint(g);
   painted();
  }

  protected void currentStatusChanged() {
    String value = getText();
    // Runs only when the row stops being current, converting whatever text remains in the cell.
    if( !isCurrent() && value != null && col != null ) {
      PsqlColumn selectedCol = col.getPsqlSelColumn();
      if( selectedCol != null && value.trim().length() != 0 ){
        setText( CriterWord.getResult(value,selectedCol.getType()) );
      } 
    }
  }
  
	public void setText(String newVal){
		// While col is still unset, as it is during construction, the text is stored without the
		// modified check.
		if(col == null){
			super.setText(newVal);
			return;
		}
		String oldVal = strText;
		PSQL psql = ((CritBox)col.getGridBox()).getPSQL();
		// Null and blank count as equal, so changing "" to null does not mark the panel modified.
		if(oldVal != null || newVal != null){
			if(oldVal == null){
				if(newVal.trim().length() != 0)
					psql.setModified();
			}
			else if(newVal == null){
				if(oldVal.trim().length() != 0)
					psql.setModified();
			}
			else{
				if(!newVal.trim().equals(oldVal.trim()))
					psql.setModified();        
			}
		}
		super.setText(newVal);
	}  
  
}
