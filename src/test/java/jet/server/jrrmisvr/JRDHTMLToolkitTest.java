package jet.server.jrrmisvr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;

import jet.server.intf.jrs.RemoteDHTMLToolkit;
import jet.server.jrserver.rmi.JRRemoteDHTMLToolkit;
import jet.web.dhtml.DHTMLToolkit;

import org.junit.jupiter.api.Test;

/**
 * The client's DHTML toolkit over the RMI stub of the server's toolkit.
 */
class JRDHTMLToolkitTest {
	@Test
	void markupWrittenIntoTheBufferReachesTheCallerOverRmi() throws Exception {
		DHTMLToolkit server = (DHTMLToolkit) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { DHTMLToolkit.class }, (p, m, a) -> {
					if (m.getName().equals("toolbarButton"))
						((StringBuffer) a[14]).append("<img id=\"" + a[6] + "\">");
					else if (m.getName().equals("indent"))
						((StringBuffer) a[0]).insert(0, a[1]);
					return null;
				});
		JRRemoteDHTMLToolkit remote = new JRRemoteDHTMLToolkit(server);
		try {
			JRDHTMLToolkit client = new JRDHTMLToolkit((RemoteDHTMLToolkit) RemoteObject.toStub(remote));
			StringBuffer html = new StringBuffer("<p>");
			client.toolbarButton("save", "/img", 0, 16, 16, "Save", "b1", true, "s.gif", "button", "_self", "", "", "", html);
			assertEquals("<p><img id=\"b1\">", html.toString());
			client.indent(html, "  ", 1);
			assertEquals("  <p><img id=\"b1\">", html.toString());
		} finally {
			UnicastRemoteObject.unexportObject(remote, true);
		}
	}
}
