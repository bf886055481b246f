/*
 * Click handler that opens a small explanation dialog for the counter currently selected in the
 * applet's counters dialog, and works with ExplainWindowListener to keep only one such dialog open
 * at a time.
 */
package jet.server.monitor.applet;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class ChartAppletClosure16 implements ActionListener {
	final ChartApplet chartApplet;

	ChartAppletClosure16(ChartApplet chartApplet) {
		this.chartApplet = chartApplet;
	}

	public void actionPerformed(ActionEvent e) {
		// Stays disabled until ExplainWindowListener re-enables it on close, so a second click
		// cannot open another dialog.
		chartApplet.explainButton.setEnabled(false);
		chartApplet.explainDialog = new JDialog(chartApplet.addCountersDialog);
		Rectangle r = chartApplet.addCountersDialog.getBounds();
		// place the explanation dialog directly below the counters dialog
		chartApplet.explainDialog.setBounds(r.x, r.y + r.height, 300, 130);
		chartApplet.explainDialog.setResizable(false);
		chartApplet.explainDialog.setTitle("Performance Monitor Explanation");
		// With no layout manager, the scroll pane shows only because it is given explicit bounds
		// below.
		chartApplet.explainDialog.getContentPane().setLayout(null);
		chartApplet.explainArea = new JTextArea();
		chartApplet.explainArea.setEditable(false);
		// selectedCounterIndex must be a valid index into explainStrings, or this throws
		// ArrayIndexOutOfBoundsException.
		chartApplet.explainArea.setText(ChartApplet.explainStrings[chartApplet.selectedCounterIndex]);
		chartApplet.explainArea.setLineWrap(true);
		chartApplet.explainArea.setWrapStyleWord(true);
		JScrollPane sp = new JScrollPane(chartApplet.explainArea);
		sp.setBounds(20, 10, 260, 80);
		chartApplet.explainDialog.getContentPane().add(sp);
		chartApplet.explainDialog.addWindowListener(new ExplainWindowListener(this));
		chartApplet.explainDialog.setVisible(true);
	}
}
