package jet.universe;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetVector;

/** 
 * This object is used to record formats of all the parameters 
 * used by UDS query.
 */
public class JetUUDSParamFormatInfo extends JetObject{
	
	/** The parameter names */
	private JetVector paramNames = new JetVector(this, "paramterNames");
	/** The parameter formats, in the same order as the names */
	private JetVector paramFormats = new JetVector(this, "paramterFormats");
	
	/** Clear the paramNames and paramFormats obj*/
	private void getNamingKey(){
		// Both lists are emptied together so names and formats stay paired by index.
		paramNames. get().clear();
		paramFormats. get().clear();
	}
	
	/** Get the format string value corresponding to a naming key 
	 * @param key The naming key of the value
	 * */
	private String getFormat( String key){
		// Matching ignores case and the first match wins. Returns null if the key is absent.
		Vector keyNames = paramNames.get(); 
		for (int i=0; i<keyNames.size(); i++)
			if (((String)keyNames.elementAt(i)).equalsIgnoreCase(key))
				return (String)paramFormats.get().elementAt(i);
		return null;
	}
	
	/** Get a hashtable object corresponding to the naming key and format 
	 * values*/
	public Hashtable getNameFormatPair(){
		Hashtable result = new Hashtable();
		Vector keyNames = paramNames.get(); 
		for (int i=0; i<keyNames.size(); i++){
			String key = (String)keyNames.elementAt(i);
			// If two names differ only in case, both get the format of the earlier one, while the
			// result keeps each as a separate key.
			result.put(key,  this.getFormat(key));
		}
		return result;
	}
	
	/** Set the naming key/format value pairs
	 * @param pair The hashtable object which records the naming key and format
	 * */
	public void setNameFormatPair(Hashtable pair){
		this.getNamingKey();
		// Order follows Hashtable enumeration. Hashtable values are never null, so every stored
		// format is non-null.
		for( Enumeration e = pair.keys(); e.hasMoreElements()	;){
			String key = (String)e.nextElement();
			this.addPair(key, (String)pair.get(key));
		}
	}
	
	/**
	 * Append a naming key and its format value. 
	 * 
	 * @param namingKey The naming key to add
	 * @param formatValue The related format value associated with the 
	 * naming key
	 */  
	private void addPair(String namingKey, String formatValue){
		// Name and format are appended together so their indexes stay aligned.
		paramNames.add(namingKey);
		paramFormats.add(formatValue);
	}
	
}
