/*
 * Checked exception for an unknown MIME type, whose message puts the localized server name before
 * the given type.
 */
package jet.server.api.exception;

import jet.JSvrResource;

public class UnknownMIMEType extends Exception{
	public UnknownMIMEType(String type){
		super(type);
	}

	public String getMessage(){
		return new String("Somthing wrong with "+JSvrResource.getMessage("SERVERNAME")+ " - " +super.getMessage());
	}
}
