/*
 * Unchecked exception whose message is the property name and the range joined by " : ".
 */
package jet.controls;

public class PropertyOutofRangeException extends java.lang.RuntimeException{
	PropertyOutofRangeException(String prop,String range){
		super(prop + " : " + range);
	}
}
