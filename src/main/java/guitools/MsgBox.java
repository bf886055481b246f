/*
 * Shows a modal AWT dialog with a message and one of five fixed button sets, and reports which
 * button closed it. The public constructor stores the message and calls setVisible(true), which in
 * AWT reaches the overridden show(). show() has ContentPane size the dialog from the text and
 * button metrics, place the buttons and set a default retCode before the modal wait begins. A
 * button click writes retCode and disposes the dialog, which ends the wait. The static prompt
 * helpers then read retCode. setMessage must run before show(), because sizing reads message.
 */
package guitools;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jet.JResource;

public class MsgBox extends Dialog 
{
	/**
	 * Button-set codes for the buttons argument; any other value falls through to a single OK
	 * button in layoutButtons.
	 */
	public static final int OK = 0;
	public static final int YESNO = 1;
	public static final int OKCANCEL = 2;
	public static final int YESNOCANCEL = 3;
	public static final int ABORTRETRYIGNORE = 4;
	/**
	 * Values stored in retCode and returned by getRetCode and the prompt helpers.
	 */
	public static final int ID_YES    = 0;
	public static final int ID_NO     = 1;
	public static final int ID_OK     = 2;
	public static final int ID_CANCEL = 3;
	public static final int ID_ABORT  = 4;
	public static final int ID_RETRY  = 5;
	public static final int ID_IGNORE = 6;
	public static final int ID_YESTOALL = 7;
	public static final int ID_NOTOALL  = 8;
	/**
	 * Labels are looked up once; actionPerformed maps a click back to an ID by comparing against
	 * these strings in order, so if two labels were equal the first match would win.
	 */
	static final String yesLabel  = JResource.getDlgText("MsgBox", "Yes");
	static final String noLabel  = JResource.getDlgText("MsgBox", "No");
	static final String okLabel  = JResource.getDlgText("Public", "ok");
	static final String cancelLabel  = JResource.getDlgText("Public", "cancel");
	static final String abortLabel = JResource.getDlgText("MsgBox", "Abort");
	static final String retryLabel = JResource.getDlgText("MsgBox", "Retry");
	static final String ignoreLabel = JResource.getDlgText("MsgBox", "Ignore");
	String message = null;
	/**
	 * Preset by layoutButtons to the default for that button set, so closing the window without a
	 * click returns that default.
	 */
	int retCode;
	int buttonType;
	/**
	 * Screen-derived limits, set once in the static block and shared by all dialogs.
	 */
	private static int minDialogWidth;
	private static int maxTextWidth;
	static int textPadding;
	/**
	 * Filled by computeDialogSize and read when painting; null until show() has run.
	 */
	Rectangle textBounds = null;
	private ContentPane contentPane = null;
	
	/**
	 * On a 1920-pixel-wide screen, minDialogWidth is 640 and maxTextWidth is 1280; textPadding is
	 * twice the control font's maximum descent.
	 */
	static 
	{
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension dim = tk.getScreenSize();
		minDialogWidth = dim.width / 3;
		maxTextWidth = (dim.width * 2) / 3;
		FontMetrics met = tk.getFontMetrics(UIResource.getFont("Control Font"));
		textPadding = met.getMaxDescent() * 2;
	}

	/**
	 * Blocks until the dialog is dismissed, because the dialog is modal and setVisible(true) is
	 * called last.
	 */
	public MsgBox(Component parent, String title, String msg, int buttons)
	{
		this(parent, title, buttons);
		setMessage(msg);
		setVisible(true);
	}

	MsgBox(Component parent, String title, int buttons)
	{
		// The true argument makes the dialog modal.
		super(UIResource.getFrame(parent), title, true);
		setLayout(new BorderLayout());
		contentPane = new ContentPane();
		contentPane.setBackground(UIResource.getColor("Control Background"));
		contentPane.setForeground(UIResource.getColor("Control Foreground"));
		contentPane.setFont(UIResource.getFont("Control Font"));
		add(contentPane, BorderLayout.CENTER);
		buttonType = buttons;

		// Closing from the window frame disposes without touching retCode, so the preset default
		// is returned.
		addWindowListener(new WindowAdapter() { public void windowClosing(WindowEvent evt) 
													{ ((Window)evt.getSource()).dispose(); }});
	}

	Container getContentPane()
	{
		return contentPane;
	}

	/**
	 * Text is laid out at maxTextWidth - 80 with a 40-pixel margin on each side. Its height is
	 * capped at screenHeight - 2*lineHeight - 100; with a 1080 screen and 16-pixel lines that cap
	 * is 948, and the dialog is then 948 + 32 + 60 = 1040 high.
	 */
	Dimension computeDialogSize()
	{
		Font font = contentPane.getFont();
		final int extraHeight = 60;
		Dimension textDim = Painter.layoutText(null, message, textPadding, (maxTextWidth - 80), font);
		FontMetrics fMet = Toolkit.getDefaultToolkit().getFontMetrics(font);
		int heightCap = Toolkit.getDefaultToolkit().getScreenSize().height - 
		                (fMet.getHeight() * 2) - extraHeight;
		if (textDim.height > heightCap - 40)
			textDim.height = heightCap - 40;
		textBounds = new Rectangle(40, 20, maxTextWidth - 80, textDim.height);
		Dimension buttonBounds = contentPane.computeButtonSize();
		// Two-button sets get three button widths and three-button sets get four, leaving room for
		// the gaps. OK keeps one width.
		if (buttonType == YESNO || buttonType == OKCANCEL)
			buttonBounds.width *= 3;
		else if (buttonType == YESNOCANCEL || buttonType == ABORTRETRYIGNORE)
			buttonBounds.width *= 4;
		// Width is the wider of text and buttons plus the 80-pixel margin, but never below
		// minDialogWidth.
		return new Dimension(Math.max(Math.max(textDim.width, buttonBounds.width) + 80,
									  minDialogWidth), 
							 textDim.height + (fMet.getHeight() * 2) + extraHeight);
	}

	public int getRetCode()
	{
		return retCode;
	}

	void setMessage(String msg)
	{
		message = msg;
	}

	/**
	 * Null layout: the buttons are positioned absolutely by layoutButtons, and the text is drawn
	 * directly into textBounds.
	 */
	private class ContentPane extends Panel implements ActionListener
	{
		ContentPane()
		{
			setLayout(null);
		}

		/**
		 * Both paint and update draw only the message text; the buttons are child components that
		 * paint themselves.
		 */
		public void paint(Graphics g)
		{
			update(g);
		}

		public void update(Graphics g)
		{
			Painter.drawText(g, textBounds, textPadding, message, getFont(), getForeground(), 
							 true, false, false, 1);
		}

		/**
		 * An unrecognised command leaves retCode unchanged; dispose() ends the modal wait in the
		 * caller.
		 */
		public void actionPerformed(ActionEvent evt)
		{
			String cmd = evt.getActionCommand();
			if (cmd.equals(yesLabel))
				retCode = ID_YES;
			else if (cmd.equals(noLabel))
				retCode = ID_NO;
			else if (cmd.equals(okLabel))
				retCode = ID_OK;
			else if (cmd.equals(cancelLabel))
				retCode = ID_CANCEL;
			else if (cmd.equals(abortLabel))
				retCode = ID_ABORT;
			else if (cmd.equals(retryLabel))
				retCode = ID_RETRY;
			else if (cmd.equals(ignoreLabel))
				retCode = ID_IGNORE;
			dispose();
		}

		/**
		 * Height is 1.6 line heights. Width is the widest label doubled, but at least 2.5 times
		 * the height. For example, a 15-pixel line gives a height of 24; a widest label of 30
		 * gives max(60, 60) = 60.
		 */
		Dimension computeButtonSize()
		{
			FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
			int buttonWidth;
			int buttonHeight = (int)(metrics.getHeight() * 1.6);
			if (buttonType == YESNO)
			{
				buttonWidth = Math.max(metrics.stringWidth(yesLabel), metrics.stringWidth(noLabel));
			}
			else if (buttonType == OKCANCEL)
			{
				buttonWidth = Math.max(metrics.stringWidth(okLabel), metrics.stringWidth(cancelLabel));
			}
			else if (buttonType == YESNOCANCEL)
			{
				buttonWidth = Math.max(metrics.stringWidth(yesLabel), 
								Math.max(metrics.stringWidth(noLabel), metrics.stringWidth(cancelLabel)));
			}
			else if (buttonType == ABORTRETRYIGNORE)
			{
				buttonWidth = Math.max(metrics.stringWidth(abortLabel), 
								Math.max(metrics.stringWidth(retryLabel), metrics.stringWidth(ignoreLabel)));
			}
			else
			{
				// The single OK button takes three times the OK label width before the doubling
				// below.
				buttonWidth = metrics.stringWidth(okLabel) * 3;
			}
			buttonWidth = Math.max(buttonWidth * 2, (int)(buttonHeight * 2.5));
			return new Dimension(buttonWidth, buttonHeight);
		}

		/**
		 * Sizes the pane and places the buttons 20 pixels above the bottom edge. Two buttons sit
		 * symmetrically about the centre with a gap of 2*(buttonWidth/3). With width 640 and
		 * buttonWidth 90, the centre is 320 and the offset 30, so the buttons start at x = 200 and
		 * x = 350.
		 */
		void layoutButtons() 
		{
			Dimension dim = computeDialogSize();
			setSize(dim);
			int extent = dim.width;
			int height = dim.height;
			Dimension buttonSize = computeButtonSize();
			int buttonWidth = buttonSize.width;
			int buttonHeight = buttonSize.height;
			int center = extent/2;
			if (buttonType == YESNO)
			{
				int buttonOffset = buttonWidth / 3;
				Button yesBut = new Button(yesLabel);
				yesBut.addActionListener(this);
				yesBut.setBounds(center - buttonOffset - buttonWidth, height - 20 - buttonHeight,
								 buttonWidth, buttonHeight);
				add(yesBut);
				Button noBut = new Button(noLabel);
				noBut.addActionListener(this);
				noBut.setBounds(center + buttonOffset,  height - 20 - buttonHeight, buttonWidth, buttonHeight);
				add(noBut);
				// No is both the focused button and the value returned if the window is closed.
				retCode = ID_NO;
				noBut.requestFocus();
			}
			else if (buttonType == OKCANCEL)
			{
				int buttonOffset = buttonWidth / 3;
				Button okBut = new Button(okLabel);
				okBut.addActionListener(this);
				okBut.setBounds(center - buttonOffset - buttonWidth, height - 20 - buttonHeight,
								buttonWidth, buttonHeight);
				add(okBut);
				Button cancelBut = new Button(cancelLabel);
				cancelBut.addActionListener(this);
				cancelBut.setBounds(center + buttonOffset, height - 20 - buttonHeight, buttonWidth, buttonHeight);
				add(cancelBut);
				retCode = ID_CANCEL;
				cancelBut.requestFocus();
			}
			else if (buttonType == YESNOCANCEL)
			{
				int buttonOffset = buttonWidth / 3;
				Button yesBut = new Button(yesLabel);
				yesBut.addActionListener(this);
				// Three buttons: the middle one is centred, and each side button is a further
				// buttonWidth/3 away from it.
				yesBut.setBounds(center - buttonOffset - ((3 * buttonWidth) / 2),  height - 20 - buttonHeight, 
								 buttonWidth, buttonHeight);
				add(yesBut);
				Button noBut = new Button(noLabel);
				noBut.addActionListener(this);
				noBut.setBounds(center - buttonWidth/2, height - 20 - buttonHeight, buttonWidth, buttonHeight);
				add(noBut);
				// Focus goes to No, while closing the window returns Cancel.
				noBut.requestFocus();
				Button cancelBut = new Button(cancelLabel);
				cancelBut.addActionListener(this);
				cancelBut.setBounds(center + buttonOffset + buttonWidth/2, height - 20 - buttonHeight, 
									buttonWidth, buttonHeight);
				add(cancelBut);
				retCode = ID_CANCEL;
			}
			else if (buttonType == ABORTRETRYIGNORE)
			{
				int buttonOffset = buttonWidth / 3;
				Button abortBut = new Button(abortLabel);
				abortBut.addActionListener(this);
				abortBut.setBounds(center - buttonOffset - ((3 * buttonWidth) / 2),  height - 20 - buttonHeight, 
								 buttonWidth, buttonHeight);
				add(abortBut);
				Button retryBut = new Button(retryLabel);
				retryBut.addActionListener(this);
				retryBut.setBounds(center - buttonWidth/2, height - 20 - buttonHeight, buttonWidth, buttonHeight);
				add(retryBut);
				retryBut.requestFocus();
				Button ignoreBut = new Button(ignoreLabel);
				ignoreBut.addActionListener(this);
				ignoreBut.setBounds(center + buttonOffset + buttonWidth/2, height - 20 - buttonHeight, 
									buttonWidth, buttonHeight);
				add(ignoreBut);
				retCode = ID_RETRY;
			}
			else
			{
				// Unknown codes are normalised to OK so later reads see a valid set.
				buttonType = OK;
				Button okBut = new Button(okLabel);
				okBut.addActionListener(this);
				okBut.setBounds(center - buttonWidth/2, height - 20 - buttonHeight, buttonWidth, buttonHeight);
				add(okBut);
				retCode = ID_OK;
				okBut.requestFocus();
			}
		}
		
		/**
		 * Reports the size set in layoutButtons, since the null layout cannot compute one.
		 */
		public Dimension getPreferredSize()
		{
			return getSize();
		}
	}

	public static int promptError(Component parent, Throwable ex)
	{
		return promptError(parent, null, ex, OK);
	}

	public static int promptError(Component parent, String hdr, Throwable ex)
	{
		return promptError(parent, hdr, ex, OK);
	}

	/**
	 * The message reads "hdr,  - ClassName : 'text'"; with no header it starts " - ClassName", and
	 * the quoted part is dropped when the exception message is null or empty.
	 */
	public static int promptError(Component parent, String hdr, Throwable ex, int buttons)
	{
		String header = "";
		if ((hdr != null) && (!hdr.equals("")))
			header = hdr + ", ";
		String msg = header + " - " + ex.getClass().getName();
		if ((ex.getMessage() != null) && (!ex.getMessage().equals("")))
			msg += (" : '" + ex.getMessage() + "'");
		return promptError(parent, msg, buttons);
	}

	/**
	 * The constructor returns only after the dialog closes, so retCode is final here. parent must
	 * be non-null because focus is handed back to it.
	 */
	public static int promptError(Component parent, String msg, int buttons)
	{
		MsgBox dialog = new MsgBox(parent, JResource.getDlgText("MsgBox", "Error"), msg, buttons);
		int retVal = dialog.getRetCode();
		parent.requestFocus();
		dialog = null;
		return retVal;
	}

	public static int promptError(Component parent, String msg)
	{
		return promptError(parent, msg, OK);
	}

	/**
	 * Buttons are laid out first because centring uses the size they set. Resizing is disabled
	 * because all positions are absolute.
	 */
	public void show()
	{
		contentPane.layoutButtons();
		DialogInsets.center(this);
		setResizable(false);
		super.show();
	}

	/**
	 * Same flow as promptError, with a message title.
	 */
	public static int promptMessage(Component parent, String msg, int buttons)
	{
		MsgBox dialog = new MsgBox(parent, JResource.getDlgText("MsgBox", "Message"), msg, buttons);
		parent.requestFocus();
		int retVal = dialog.getRetCode();
		dialog = null;
		return retVal;
	}

	public static int promptWarning(Component parent, String msg, int buttons)
	{
		MsgBox dialog = new MsgBox(parent, JResource.getDlgText("MsgBox", "Warning"), msg, buttons);
		int retVal = dialog.getRetCode();
		parent.requestFocus();
		dialog = null;
		return retVal;
	}

	public static int promptWarning(Component parent, String msg)
	{
		return promptWarning(parent, msg, OK);
	}
}
