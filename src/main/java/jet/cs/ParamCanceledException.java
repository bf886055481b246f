package jet.cs;

import jet.cs.ui.ParamsDialog;

/**
 * Thrown when the user cancels the parameter dialog; it carries the dialog so that the caller
 * can read what was entered.
 */
public class ParamCanceledException extends Exception {
	private ParamsDialog dialog;

	public ParamCanceledException(String message, ParamsDialog dialog) {
		super(message);
		this.dialog = dialog;
	}

	/**
	 * Null when the exception was made without a dialog.
	 */
	public ParamsDialog getDialog() {
		return dialog;
	}
}
