/*
 * Wraps HTMLBrowser as a serialisable component that remembers its size and URL string; the page
 * is composed once the component is added to a native peer, and its preferred size follows the
 * composed page.
 */
package html;

import java.awt.Dimension;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.URL;

public class JBrowser extends html.HTMLBrowser implements Externalizable {
	String url;
	/**
	 * compose runs only after super.addNotify, so the peer exists first.
	 */
	public void addNotify() {
		super.addNotify();
		compose();
	}

	public Dimension getPreferredSize() {
		return getPage().getSize();
	}
	
	/**
	 * The write order of width, height and then url must match readExternal. readExternal restores
	 * only the size and the string and loads no page.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(Integer.valueOf(getSize().width));
		out.writeObject(Integer.valueOf(getSize().height));
		out.writeObject(url);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		setSize(((Integer)in.readObject()).intValue(), ((Integer)in.readObject()).intValue());
		url = (String)in.readObject();
	}
	
	/**
	 * The string is stored even if it is malformed or fails to load, because the IOException is
	 * ignored. MalformedURLException is an IOException.
	 */
	public void setUrl(String url) {
		this.url = url;
		try {
			hyperlink(new URL(url));
		} catch (IOException ex) {
		}
	}
	
	public void setUrl(String url, InputStream in) {
		this.url = url;
		try {
			hyperlink(new URL(url), in);
		} catch (IOException ex) {
		}
	}
	
	public String getUrl() {
		return url;
	}
}
