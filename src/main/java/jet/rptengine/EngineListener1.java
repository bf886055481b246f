package jet.rptengine;

/**
 * An engine listener that is told once the run is over and the engine's listeners are dropped.
 */
public interface EngineListener1 {
	/**
	 * Called after the run, once the engine has dropped its listeners.
	 */
	public boolean afterRun();
}
