package guitools.toolkit;

import guitools.UIResource;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * The find dialog of a window: it searches a Find target for the text typed in it, forward or
 * backward, as a whole word or not, with or without case. While it is open, the bars of the
 * window are disabled; closing it ends the search.
 */
public class FindDlg extends Dialog implements ActionListener
{
	private Find target;
	private Vector bars;
	private TextField findField = new TextField(24);
	private Checkbox wholeWordBox = new Checkbox("Match whole word only");
	private Checkbox matchCaseBox = new Checkbox("Match case");
	private Checkbox backwardBox = new Checkbox("Search backward");
	private Button findButton = new Button("Find Next");
	private Button closeButton = new Button("Close");
	private Label message = new Label("");

	/**
	 * @param owner the window searched in
	 * @param target what is searched
	 * @param bars the bars (components) of the window, disabled while the dialog is open
	 * @param show show the dialog at once
	 */
	public FindDlg(Frame owner, Find target, Vector bars, boolean show)
	{
		// Not modal, so the window can still be worked in while the dialog is open.
		super(owner, "Find", false);
		this.target = target;
		this.bars = bars;
		// The control font is used only when the resources define one.
		if (UIResource.getFont("Control Font") != null)
			setFont(UIResource.getFont("Control Font"));
		setLayout(new BorderLayout());
		Panel top = new Panel(new FlowLayout(FlowLayout.LEFT));
		top.add(new Label("Find what:"));
		top.add(findField);
		add(top, BorderLayout.NORTH);
		Panel options = new Panel(new GridLayout(0, 1));
		options.add(wholeWordBox);
		options.add(matchCaseBox);
		options.add(backwardBox);
		options.add(message);
		add(options, BorderLayout.CENTER);
		Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(findButton);
		buttons.add(closeButton);
		add(buttons, BorderLayout.SOUTH);
		findButton.addActionListener(this);
		closeButton.addActionListener(this);
		// Enter in the text field searches like Find Next.
		findField.addActionListener(this);
		addWindowListener(new WindowAdapter() {
			// The window's close box takes the same path as Close.
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		pack();
		if (show)
			setVisible(true);
	}

	private void setBarsEnabled(boolean enabled)
	{
		if (bars == null)
			return;
		for (int i = 0; i < bars.size(); i++)
			if (bars.elementAt(i) instanceof Component)
				((Component) bars.elementAt(i)).setEnabled(enabled);
	}

	/**
	 * Each time the dialog is shown, the bars are disabled and the old message cleared; hiding it
	 * alone does not enable them again.
	 */
	public void setVisible(boolean b)
	{
		if (b) {
			setBarsEnabled(false);
			message.setText("");
		}
		super.setVisible(b);
	}

	private void close()
	{
		// Order: hide, enable the bars again, then tell the target that the search ended.
		setVisible(false);
		setBarsEnabled(true);
		target.endFind();
	}

	/**
	 * Searches again for the text in the dialog, showing the dialog first when it is hidden; with
	 * no text typed yet it only shows the dialog.
	 */
	public void find()
	{
		// The dialog is shown before searching, so the not-found message has somewhere to appear.
		if (!isVisible())
			setVisible(true);
		String what = findField.getText();
		// With no text there is no search, and the message is left as it is.
		if (what == null || what.length() == 0)
			return;
		boolean found = target.findNext(what, wholeWordBox.getState(), matchCaseBox.getState(), backwardBox.getState());
		message.setText(found ? "" : "\"" + what + "\" was not found.");
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == closeButton) {
			close();
			return;
		}
		// Reached from Find Next and from Enter in the field.
		String what = findField.getText();
		if (what == null || what.length() == 0)
			return;
		boolean found = target.findNext(what, wholeWordBox.getState(), matchCaseBox.getState(), backwardBox.getState());
		message.setText(found ? "" : "\"" + what + "\" was not found.");
	}
}
