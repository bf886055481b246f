/*
 * Property editor that offers yes and no as tags and writes its string value as a Java literal.
 */
package jet.bean;

public class BooleanEditor extends java.beans.PropertyEditorSupport {

    public java.lang.String getJavaInitializationString() {
	String ret = (String)getValue();
	// A value that already holds a quote is returned as it is, and null stays null.
	if( ret != null && ret.indexOf("\"") == -1)
	    ret = "\"" + ret + "\"";
	return ret;
    }

    public String[] getTags() {
	return new String[] {"yes", "no"};
    }
}
