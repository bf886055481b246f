package jet.rptengine;

/**
 * An engine listener that is also told the progress messages of a running engine (fetching,
 * grouping, paging ...).
 */
public interface EngineMsgListener extends EngineListener {
	/**
	 * Called by EngineListenerTool.sendMsgOut for each message the engine sends out.
	 */
	public void engineMassage(String msg);
}
