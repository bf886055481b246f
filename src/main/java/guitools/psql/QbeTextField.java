/*
 * AWT text field serving as a GuiInput editor in the query grid. It reports its text as its value
 * but yields null while disabled, and it tells the caller whether an arrow key should stay inside
 * the field. Value-change listeners are kept in a lazily created list, and value-accepted
 * listeners are ignored.
 */
package guitools.psql;

import guitools.GuiInput;
import guitools.ValueAcceptedListener;
import guitools.ValueChangeListener;

import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.util.Vector;

public class QbeTextField extends TextField implements GuiInput{

  /**
   * Created on the first add and reset to null once the last listener is removed.
   */
  Vector  valueChangeListeners;

  public void addValueChangeListener( ValueChangeListener listener ) {
    if( valueChangeListeners == null ) valueChangeListeners = new Vector();
    valueChangeListeners.addElement( listener );
  }

  public void addValueAcceptedListener( ValueAcceptedListener listener ) {}

  public String getValue() {
    if( isEnabled() )
      return getText();
    else
      return null;
  }

  /**
   * Null clears the field; all the text is selected afterwards, so typing replaces it.
   */
  public void setValue( String value ) {
    if( value == null )
      setText("");
    else
      setText( value );
    selectAll();
  }

  public int getPreferedHeight() {
    return -1;
  }

  public int getPreferedWidth() {
    return -1;
  }

  /**
   * The field keeps Left unless the selection starts at 0, and Right unless the selection reaches
   * the end. With text "abc" and the caret at 3, Right returns false.
   */
  public boolean isHandleKey(int keyCode) {
    boolean isHandled = false;
    if( keyCode == KeyEvent.VK_LEFT && getSelectionStart() != 0 )
      isHandled = true;
    else if( keyCode == KeyEvent.VK_RIGHT && getSelectionEnd() < getText().length() )
      isHandled = true;
    return isHandled;
  }

  public void removeValueChangeListener( ValueChangeListener listener ) {
    if( valueChangeListeners != null ) {
      valueChangeListeners.removeElement( listener );
      if( valueChangeListeners.size() == 0 ) valueChangeListeners = null;
    }
  }

  public void removeValueAcceptedListener( ValueAcceptedListener listener ) {}
}
