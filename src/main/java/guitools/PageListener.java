/*
 * Callbacks invoked around a switch from one Panel page to another.
 */
package guitools;

import java.awt.Panel;

public interface PageListener 
{
	public void pageChanged(Panel oldPage, Panel newPage);

	public boolean beforePageChange(Panel oldPage, Panel newPage);
}
