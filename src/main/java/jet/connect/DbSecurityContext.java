package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.server.api.SecurityContext;

/** DbValue security context type class.<br>
 *  Holds the security context of the user a report runs for (formula type SECURITYCONTEXT),
 *  set by the engine before the formulas are computed. It is not read from a column. */
public class DbSecurityContext extends DbValue {

	/** the user's security context. */
	public SecurityContext value;

	/** DbSecurityContext constructor. */
	public DbSecurityContext() {
	}

	public DbSecurityContext(DbColDesc desc) {
		super(desc);
	}

	/** Get the security context.
	 * @return the context, null when none is set */
	public SecurityContext get() {
		return value;
	}

	/** Set the security context; a null context makes the value NULL.
	 * @param v the user's security context */
	public void set(SecurityContext v) {
		value = v;
		bNull = (v == null);
	}

	public void set(ResultSet rs, int idx) throws SQLException {
		throw new SQLException("A security context is not read from a result set.");
	}

	/** dv must be a DbSecurityContext; the context object is shared, not copied. */
	public void set(DbValue dv) {
		// dv must be a DbSecurityContext, or the cast throws ClassCastException.
		value = ((DbSecurityContext)dv).value;
		bNull = dv.bNull;
	}

	public void setValue(String str) {
		// This throws an Error, not an exception, so catch blocks for Exception do not catch it.
		throw new Error("Can not set a security context from a string.");
	}

	/** Return the user name of the context.
	 * @return user name or "NULL" */
	public String toString() {
		if(bNull || value == null) return "NULL";
		// String.valueOf turns a null user name into "null".
		return String.valueOf(value.getUserName());
	}

	/** Null sorts first; contexts compare by their user names. */
	public int compareTo(DbValue other) {
		DbSecurityContext o = (DbSecurityContext)other;
		if(o.bNull) return bNull?0:1;
		else if(bNull) return -1;
		return toString().compareTo(o.toString());
	}

	public boolean equals(DbValue other) {
		if(!(other instanceof DbSecurityContext)) return false;
		DbSecurityContext o = (DbSecurityContext)other;
		if(bNull || o.bNull) return bNull == o.bNull;
		// Two different contexts are equal when their user names are the same.
		return value == o.value || toString().equals(o.toString());
	}

	public Object clone() {
		// The context object is shared with the copy, not copied.
		DbSecurityContext c = new DbSecurityContext(desc);
		c.bNull = bNull;
		c.value = value;
		return c;
	}
}
