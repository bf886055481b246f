package server.servlet.http;

import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

import jet.server.ServerEnv;

/**
 * The sessions of one server, by id. A session that has been idle longer than its maximum
 * inactive interval is dropped the next time it is looked up.
 */
public class SessionContextImpl implements HttpSessionContext {
	private Hashtable sessions = new Hashtable();
	/**
	 * One generator shared by every context.
	 */
	private static SecureRandom random = new SecureRandom();
	private Integer defaultTimeout;

	/**
	 * The report server's session timeout (seconds); -1 (never) where no report server settings
	 * are loaded, as in the monitor server.
	 */
	int getDefaultTimeout() {
		// Worked out once; a lookup that throws fixes -1 for the life of the context.
		if (defaultTimeout == null) {
			int t = -1;
			try {
				t = ServerEnv.getSessionTimeout();
			} catch (RuntimeException e) {
			}
			defaultTimeout = new Integer(t);
		}
		return defaultTimeout.intValue();
	}

	/**
	 * The valid session of the id, or null.
	 */
	public HttpSession getSession(String id) {
		if (id == null)
			return null;
		HttpSessionImpl s = (HttpSessionImpl) sessions.get(id);
		// Expired sessions leave only here; one never looked up again stays in the table.
		if (s != null && !s.isValid()) {
			s.invalidate();
			return null;
		}
		return s;
	}

	public Enumeration getIds() {
		return sessions.keys();
	}

	void addSession(HttpSessionImpl s) {
		sessions.put(s.getId(), s);
	}

	void removeSession(String id) {
		if (id != null)
			sessions.remove(id);
	}

	/**
	 * A new unguessable session id.
	 */
	String newId() {
		// 16 bytes give 32 hex digits, upper case: the byte 0xAB gives "AB".
		byte[] b = new byte[16];
		String id;
		do {
			random.nextBytes(b);
			StringBuffer sb = new StringBuffer(32);
			for (int i = 0; i < b.length; i++) {
				// The mask after the shift drops the sign bits of a negative byte.
				sb.append(Character.forDigit((b[i] >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b[i] & 0xf, 16));
			}
			id = sb.toString().toUpperCase();
		} while (sessions.containsKey(id));
		return id;
	}
}
