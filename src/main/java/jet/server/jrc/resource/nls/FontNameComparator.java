/*
 * Orders two String arguments lexicographically, ignoring case differences.
 */
package jet.server.jrc.resource.nls;

public class FontNameComparator implements NLSComparator {

	public int compare(Object o1,Object o2){
		return ((String)o1).compareToIgnoreCase((String)o2);
	}
	
}
