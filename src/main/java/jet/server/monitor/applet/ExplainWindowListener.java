/*
 * Window listener for the explanation dialog that, when the user closes it, re-enables the
 * applet's explain button and disposes the dialog.
 */
package jet.server.monitor.applet;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExplainWindowListener extends WindowAdapter {
	final ChartAppletClosure16 listener;

	ExplainWindowListener(ChartAppletClosure16 listener) {
		this.listener = listener;
	}

	public void windowClosing(WindowEvent e) {
		listener.chartApplet.explainButton.setEnabled(true);
		listener.chartApplet.explainDialog.dispose();
	}
}
