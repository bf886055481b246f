/*
 * Holds the values for one Digest challenge. The nonce mixes the client address with the current
 * millisecond time and a fixed suffix, so each construction gets a new one, and the opaque comes
 * from server name and port.
 */
package jet.server.jrserver.http;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

import jet.cs.CSUtil;

class MD5Info implements Serializable {
	String uri = null;
	String nonce = null;
	String opaque = null;
	String response = null;

	MD5Info() {
	}

	MD5Info(HttpServletRequest request) {
		nonce = CSUtil.getH(request.getRemoteAddr() + ":" + String.valueOf(System.currentTimeMillis())
				+ ":JEntRptSvrJZH", null);
		opaque = CSUtil.getH(request.getServerName() + ":" + request.getServerPort(), null);
		uri = request.getRequestURI();
	}
}
