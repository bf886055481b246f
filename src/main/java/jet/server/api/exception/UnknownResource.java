/*
 * Exception that gathers message parts through put and reports them joined, wrapped in the
 * localized RSC_ERROR4 text.
 */
package jet.server.api.exception;

import java.util.Vector;

import jet.JSvrResource;

public class UnknownResource extends Exception{

	Vector messages = new Vector();

	public void put(String info){
		messages.addElement(info);
	}
	public UnknownResource(){
	}

	public UnknownResource(String message) {
		this();
		put(message);
	}

	/**
	 * Parts are joined with no separator, so put("a") followed by put("b") gives the RSC_ERROR4
	 * text built around "ab".
	 */
	public String getMessage() {
		StringBuffer buf = new StringBuffer();
		int size = messages.size();

		for (int i = 0; i < size; i++)
			buf.append(messages.elementAt(i));

		return JSvrResource.getMessage("RSC_ERROR4", (Object) buf.toString());
	}
}
