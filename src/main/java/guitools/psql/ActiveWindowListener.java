/*
 * Declares an event listener with two no-argument callbacks, one for deactivation and one for
 * activation.
 */
package guitools.psql;

import java.util.EventListener;

public interface ActiveWindowListener extends EventListener{
	public abstract void beDeactived();
	public abstract void beActived();
}
