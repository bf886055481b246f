/*
 * Receives refresh progress as a percentage, and any throwable raised.
 */
package jet.rptengine;

public interface EngineRefreshListener {
	public void fault(Throwable e);
	public void refresh(int percent);
}
