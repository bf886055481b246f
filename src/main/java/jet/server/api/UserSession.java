/*
 * Serializable per-user session identified by an ID. It holds a map from value names to objects,
 * an indexed list of ExpiryListeners, an optional external object, and creation time, last-access
 * time and max-inactive-interval values. refreshLastAccessTime declares
 * InvalidUserSessionException, so every refresh must handle that checked exception.
 */
package jet.server.api;

import java.io.Serializable;

public interface UserSession extends Serializable {

	public abstract void removeExpiryListener(ExpiryListener expirylistener);

	public abstract String getID();

	public abstract Object getValue(String valueName);

	public abstract void putValue(String valueName, Object obj);

	public abstract boolean isValid();

	public abstract void invalidate();

	public abstract boolean isExternalAuthorized();

	public abstract void addExpiryListener(ExpiryListener expirylistener);

	public abstract String getUserID();

	public abstract long getCreationTime();

	/**
	 * indexOf, getExpiryListenerCount and getExpiryListener(int) together let callers walk the
	 * listeners by position.
	 */
	public abstract int indexOf(ExpiryListener expirylistener);

	public abstract void removeValue(String valueName);

	public abstract int getExpiryListenerCount();

	public abstract int getMaxInactiveInterval();

	public abstract void setMaxInactiveInterval(int value);

	public abstract String getRealm();

	public abstract Object getExternalObject();

	public abstract void setExternalObject(Object object);

	public abstract long getLastAccessTime();

	public abstract ExpiryListener getExpiryListener(int index);

	public abstract void refreshLastAccessTime()
			throws InvalidUserSessionException;
}
