/*
 * Editable peer that holds others: accepts drops, collects rubber-band selections over children,
 * and finds the nested drop target.
 */
package guitools.toolkit;

import java.awt.Container;
import java.awt.Rectangle;
import java.util.Vector;

public interface EdContainerPeer extends EditablePeer {
	boolean canBeThrownIn();
	boolean selectChildren(Vector selected, Rectangle screen);
	Container getCurrentEditableParent(int x, int y, int inx);
	Container getCurrentEditableParent(EditablePeer current, int x, int y, int inx);
}
