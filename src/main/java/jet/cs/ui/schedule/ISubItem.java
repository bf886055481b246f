/*
 * Contract for option editors that exchange values through a Hashtable, toggle enablement and
 * report edits.
 */
package jet.cs.ui.schedule;

import java.util.Hashtable;

public interface ISubItem
{
  public void getValues( Hashtable table );
  public void setValues( Hashtable table );
  public void setEnabled( boolean enabled );
  public boolean hasEdited( );
}
