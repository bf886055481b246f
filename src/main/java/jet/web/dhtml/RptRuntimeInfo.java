package jet.web.dhtml;

/**
 * A report open in the DHTML designer: its design state and the state of its property dialog.
 */
public class RptRuntimeInfo {
	public DesignInfo designInfo;

	public RptRuntimeInfo(DesignInfo designInfo) {
		this.designInfo = designInfo;
	}

	/**
	 * Reads designInfo on each call; a null designInfo throws NullPointerException.
	 */
	public DialogInfo getDialogInfo() {
		return designInfo.dialogInfo;
	}
}
