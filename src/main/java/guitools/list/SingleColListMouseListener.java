/*
 * Mouse callbacks for a SingleColList, each given the list, the item concerned and the AWT mouse
 * event; MouseEventThread invokes them.
 */
package guitools.list;

import java.awt.event.MouseEvent;

public interface SingleColListMouseListener {
	abstract void mousePressed(SingleColList listComponent,SingleColListItem item,MouseEvent evt);
	abstract void mouseClicked(SingleColList listComponent,SingleColListItem item,MouseEvent evt);
	abstract void mouseReleased(SingleColList listComponent,SingleColListItem item,MouseEvent evt);
}
