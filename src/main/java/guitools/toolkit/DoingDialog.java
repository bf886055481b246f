/*
 * A modal, fixed-size dialog centered on the screen that shows a message while DoingObject.doing
 * runs on a worker thread. The constructor blocks in setVisible until the worker hides and
 * disposes the dialog, and getException then reports any failure.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;

public class DoingDialog extends Dialog implements Runnable {

	public DoingDialog(Frame parent, String title, String message, DoingObject dobj) {
		super(parent, title, true);
		doingObject = dobj;
		this.message = message;

		Dimension surrounds = Unit.screenSize();
		int w = 300;
		int h = 100;

		setBounds(
			(surrounds.width - w)  /2, (surrounds.height - h)  /2,
			w, h);

		setResizable(false);

		Component gui = dobj.getContent();
		if (gui != null) {
			add(gui);
		}

		Label l = new Label(message);
		l.setAlignment(Label.CENTER);
		add(l);

		// The thread starts first because setVisible on a modal dialog does not return until it
		// closes.
		new Thread(this).start();
		setVisible(true);
	}

	public void run() {
		try {
			// wait until the modal dialog is shown
			while (!isVisible()) {
				Thread.sleep(500);
			}
			doingObject.doing();
		} catch (Exception e) {
			exception = e;
		}
		setVisible(false);
		dispose();
	}

	public Exception getException() {
		return exception;
	}

	boolean done = false;
	DoingObject doingObject;
	String message;
	Exception exception = null;
}
