package server.servlet.http;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

/**
 * A session of the server. Its id is random and goes to the client in the session cookie. It
 * ends when invalidated or after its maximum inactive interval (seconds) without access; the
 * interval starts at the context's default, and 0 or less means it never ends.
 */
public class HttpSessionImpl implements HttpSession {
	private SessionContextImpl context;
	private Cookie cookie;
	private String id;
	private Hashtable attributes = new Hashtable();
	private long creationTime;
	private long lastAccessedTime;
	private int maxInactiveInterval;
	private boolean isNew = true;
	private boolean valid = true;
	private boolean cookieSupported = false;

	public HttpSessionImpl(SessionContextImpl context, Cookie cookie) {
		this.context = context;
		this.cookie = cookie;
		this.id = context.newId();
		cookie.setValue(id);
		creationTime = lastAccessedTime = System.currentTimeMillis();
		maxInactiveInterval = context.getDefaultTimeout();
		context.addSession(this);
	}

	public Cookie getCookie() {
		return cookie;
	}

	public boolean isValid() {
		if (valid && maxInactiveInterval > 0
				&& System.currentTimeMillis() - lastAccessedTime > maxInactiveInterval * 1000L)
			return false;
		return valid;
	}

	private void checkValid() {
		if (!valid)
			throw new IllegalStateException("session " + id + " is invalid");
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public boolean isNew() {
		checkValid();
		return isNew;
	}

	public void setCookieSupported(boolean flag) {
		cookieSupported = flag;
	}

	public boolean isCookieSupported() {
		return cookieSupported;
	}

	public void setLastAccessedTime() {
		lastAccessedTime = System.currentTimeMillis();
	}

	public long getCreationTime() {
		checkValid();
		return creationTime;
	}

	public String getId() {
		return id;
	}

	public long getLastAccessedTime() {
		return lastAccessedTime;
	}

	public ServletContext getServletContext() {
		return null;
	}

	public void setMaxInactiveInterval(int interval) {
		maxInactiveInterval = interval;
	}

	public int getMaxInactiveInterval() {
		return maxInactiveInterval;
	}

	public HttpSessionContext getSessionContext() {
		return context;
	}

	public Object getAttribute(String name) {
		checkValid();
		return attributes.get(name);
	}

	public Object getValue(String name) {
		return getAttribute(name);
	}

	public Enumeration getAttributeNames() {
		checkValid();
		return attributes.keys();
	}

	public String[] getValueNames() {
		checkValid();
		String[] names = new String[attributes.size()];
		int i = 0;
		for (Enumeration e = attributes.keys(); e.hasMoreElements();)
			names[i++] = (String) e.nextElement();
		return names;
	}

	public void setAttribute(String name, Object value) {
		checkValid();
		if (value == null)
			attributes.remove(name);
		else
			attributes.put(name, value);
	}

	public void putValue(String name, Object value) {
		setAttribute(name, value);
	}

	public void removeAttribute(String name) {
		checkValid();
		attributes.remove(name);
	}

	public void removeValue(String name) {
		removeAttribute(name);
	}

	public void invalidate() {
		valid = false;
		attributes.clear();
		context.removeSession(id);
	}
}
