/*
 * Holds one parsed token as a link in a singly linked chain: a token code, string attributes in a
 * table created on the first set, and links to the node before and after it. The two-argument
 * constructor appends itself by becoming its parent's child, and dump prints the chain from this
 * node forward.
 */
package html;

import java.util.Enumeration;
import java.util.Hashtable;

public class HTMLNode implements HTMLToken {
    int		    token;
    Hashtable	    properties;
    HTMLNode    parent;
    HTMLNode    child;

    public void setProperty(String name, String value) {
	if (properties == null)
	    properties = new Hashtable();
	properties.put(name, value);
    }

    public String getProperty(String name) {
	if (properties == null)
	    return null;
	else {
	    return (String)properties.get(name);
	}
    }
    
    public int getToken() {
	return token;
    }

    public String toString() {
	String s = "token = " + token 
	    + ", tag = " + HTMLLex.reserve.get(new Integer(token));
	if (properties != null) {
	    Enumeration properties = this.properties.keys();
	    Enumeration tmp = this.properties.elements();
	    while (properties.hasMoreElements()) {
		s += " " + properties.nextElement() + "=\"" 
		    + tmp.nextElement() + '"';
	    }
	}
	return s;
    }

    public HTMLNode() {
    }
    
    /**
     * parent must be non-null. Any node already set as parent's child is replaced by this one, not
     * kept.
     */
    public HTMLNode(int token, HTMLNode parent) {
	this.token = token;
	this.parent = parent;
	parent.child = this;
    }

    public boolean equals(Object x) {
	return (this == x) ||
	    (x instanceof HTMLNode) && (token == ((HTMLNode)x).token);
    }

    public void dump() {
	System.out.println(toString());
	if (child != null)
	    child.dump();
    }
}
