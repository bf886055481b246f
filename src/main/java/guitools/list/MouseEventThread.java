/*
 * Thread that, when started, hands one mouse event to a SingleColListMouseListener together with
 * the list and item it concerns, picking the callback from eventType, so the listener runs outside
 * the starting thread.
 */
package guitools.list;

import java.awt.event.MouseEvent;

class MouseEventThread extends Thread {
	SingleColList mouseClicked;
	SingleColListItem mousePressed;
	MouseEvent mouseReleased;
	SingleColListMouseListener mouseListener;
	byte eventType;
	MouseEventThread(SingleColList mouseClicked,SingleColListItem mousePressed,MouseEvent mouseReleased,SingleColListMouseListener mouseListener,byte eventType) {
		this.mouseClicked = mouseClicked;
		this.mousePressed = mousePressed;
		this.mouseReleased = mouseReleased;
		this.mouseListener = mouseListener;
		this.eventType = eventType;
	}
	public void run() {
		// Codes: 0 calls mousePressed, 1 mouseClicked, 2 mouseReleased; other values call nothing.
		// Each call passes the list, the item and the event, in that order.
		switch (eventType){
			case 0:
				mouseListener.mousePressed(mouseClicked,mousePressed,mouseReleased);
				break;
			case 1:
				mouseListener.mouseClicked(mouseClicked,mousePressed,mouseReleased);
				break;
			case 2:
				mouseListener.mouseReleased(mouseClicked,mousePressed,mouseReleased);
				break;
		}
	}
}
