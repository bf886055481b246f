/*
 * Keeps one client's login state and builds the matching authentication challenge text from its
 * realm and optional MD5Info.
 */
package jet.server.jrserver.http;

import java.io.Serializable;

class RawUserSession implements Serializable {
	String realm = null;
	long startTime = System.currentTimeMillis();
	int retry = 0;
	MD5Info md5 = null;

	/**
	 * Without MD5Info this yields Basic; with it, it yields Digest plus nonce, opaque and
	 * algorithm=MD5. Example: realm "R", futureName "a" and no md5 give Basic realm="Ra".
	 */
	String makeAuthHeader(String futureName) {
		StringBuffer sb = new StringBuffer(md5 == null ? "Basic" : "Digest");
		sb.append(" realm=\"");
		sb.append(realm + futureName);
		sb.append("\"");
		if (md5 != null) {
			sb.append(",nonce=\"");
			sb.append(md5.nonce);
			sb.append("\",opaque=\"");
			sb.append(md5.opaque);
			sb.append("\"");
			sb.append(",algorithm=MD5");
		}

		return sb.toString();
	}
}
