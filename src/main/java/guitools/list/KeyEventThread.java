/*
 * Thread that hands one stored KeyEvent to one KeyListener when started, with eventType choosing
 * the callback, so the listener runs outside the thread that created it.
 */
package guitools.list;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class KeyEventThread extends Thread {
	byte eventType;
	SingleColList keyPressed;
	SingleColListItem keyReleased;
	KeyEvent keyTyped;
	KeyListener keyListener;
	KeyEventThread(KeyEvent keyTyped,KeyListener keyListener,byte eventType) {
		this.keyPressed = keyPressed;
		this.keyReleased = keyReleased;
		this.keyTyped = keyTyped;
		this.keyListener = keyListener;
		this.eventType = eventType;
	}
	public void run() {
		// Codes: 0 calls keyPressed, 1 keyTyped, 2 keyReleased; any other value delivers nothing.
		switch (eventType){
			case 0:
				keyListener.keyPressed(keyTyped);
				break;
			case 1:
				keyListener.keyTyped(keyTyped);
				break;
			case 2:
				keyListener.keyReleased(keyTyped);
				break;
		}
	}
}
