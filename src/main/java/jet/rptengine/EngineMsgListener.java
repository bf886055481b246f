package jet.rptengine;

/**
 * Told the progress messages of a running engine (fetching, grouping, paging ...).
 */
public interface EngineMsgListener {
	public void engineMassage(String msg);
}
