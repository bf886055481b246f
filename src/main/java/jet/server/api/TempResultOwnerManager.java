/*
 * Declares ownership checks and removals between owner and temp-result keys, with a settable long
 * timeout and a timeout sweep; removeOwner takes the temp result first, while isOwner and
 * registerOwner take the owner first.
 */
package jet.server.api;

public interface TempResultOwnerManager {

	public abstract boolean isOwner(String owner, String tempResult);

	public abstract void removeOwner(String tempResult, String owner);

	public abstract void removeOwnersIfTimeout();

	public abstract void registerOwner(String owner, String tempResult);

	public abstract void setTimeout(long timeout);

}
