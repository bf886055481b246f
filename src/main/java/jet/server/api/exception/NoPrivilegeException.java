/*
 * Checked exception for a missing privilege that can keep the causing throwable and print its
 * stack trace in toString.
 */
package jet.server.api.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

import jet.JCliResource;

public class NoPrivilegeException extends Exception{
	
	private Throwable originalThrowable = null;
	
	/**
	 * Appends the cause's full stack trace, in brackets after the localized CS_MSG_111 label, to
	 * the usual exception text; with no cause it is the plain toString.
	 */
	public String toString(){
		StringWriter st = new StringWriter();
		if (originalThrowable != null) {
			PrintWriter pw = new PrintWriter(st);
			originalThrowable.printStackTrace(pw);
		}
		return super.toString()
				+ (originalThrowable != null ? "[" + JCliResource.getMessage("CS_MSG_111") +":" + st.toString() + "]"
					: "");		
	}
	
	public NoPrivilegeException(String m){
		super(m);
	}
	
	/**
	 * The cause is not passed to Exception, so getCause() stays null and the cause is reached only
	 * through getOriginalThrowable and toString.
	 */
	public NoPrivilegeException( String msg, Throwable cause ){ 
		super(msg); 
		this.originalThrowable = cause;
	} 
	public Throwable getOriginalThrowable() { 
		return originalThrowable; 
	}
	
}
