/*
 * Single callback reporting a named state being set or cleared, with a parameter.
 */
package guitools.psql;

public interface PsqlStateChangeListener {

	public void psqlStateChanged( String state, boolean set, Object param );
}
