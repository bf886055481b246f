/*
 * Read-only view of one pooled connection: URL and user as Strings, with counts and times as ints
 * whose units are not declared.
 */
package jet.server.api.admin;

public interface ConnectionInformation {

	public abstract int getMaxCount();

	public abstract int getExpire();

	public abstract int getShare();

	public abstract String getUser();

	public abstract int getAttempt();

	public abstract int getInterval();

	public abstract int getStartTime();

	public abstract int getIdleTime();

	public abstract int getLockNumber();

	public abstract String getUrl();

	public abstract int getIdleExpire();
}
