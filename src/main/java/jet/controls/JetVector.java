/*
 * Keeps a list of strings as a property value and converts it to and from a single string whose
 * items are joined by DELIM. The isnull flag marks an empty or unset list; getV then hands out a
 * shared empty Vector so equality treats every empty list alike. set(String) refills the existing
 * Vector in place and fires a change event carrying a copy of the old contents.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.convert.VectorInfo;

public class JetVector extends JetProperty implements VectorInfo{
	public static String DELIM = "\007";
	Object emptyVector = new Vector(3);
	public Vector get(){
		if(!(value instanceof Vector)){
			Vector v = new Vector();
			v.add(value);
			return v;
		}
		return (Vector)value;
	}
	public void set(Vector v){
		isnull=(v == null || v.size() == 0)?true:false;
		value = (v == null) ? new Vector(3) : v;
	}
	/**
	 * The clone is taken before the Vector is cleared so the event's old value still holds the
	 * previous items. StringTokenizer skips empty tokens, so doubled DELIMs yield no empty items,
	 * and an empty string leaves an empty list but still sets isnull to false.
	 */
	public void set(String s){
        Vector oV = (Vector)((Vector)value).clone();
		StringTokenizer st = new StringTokenizer(s,DELIM);
		Vector v = (Vector)value;
		v.removeAllElements();
		try{
			for(;;) v.addElement(st.nextToken());
		}catch (NoSuchElementException nse){ 
        }
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this,name,oV,value));
        propertyChanged();
	}
    /**
     * For items "a" and "b" the result is "a", DELIM, "b"; an empty list gives "".
     */
    public String toString(){
    	if(value instanceof String) return (String)value;
    	Vector v = (Vector)value;
    	String s = "";
    	int l = v.size();
    	for(int i=0;i<l;i++){
    		s += v.elementAt(i);
    		if(i != l-1) s += DELIM;
    	}
    	return s;
    }
	public JetVector(){
		super();
		value = new Vector(3);
	}
	public JetVector(JetObject o,String s){
		super(o,s);
	    value = new Vector(3);
	}
	public void add(String s){
        ((Vector)value).addElement(s);
        isnull = false;
	}
	protected Object getV(){
		if(isnull) return emptyVector;
		return value;
	}
	/**
	 * Integer.decode accepts hex and octal forms, so "0x10" gives 16 and "010" gives 8.
	 */
	public int[] toIntArray(){
		Vector v = (Vector)value;
		int[] ints = new int[v.size()];
		if(ints.length == 0) return ints;
		for(int i=0;i<ints.length;i++){
			ints[i] = Integer.decode((String)v.elementAt(i)).intValue();
		}
		return ints;
	}	
	public String[] toStringArray(){
		Vector v = (Vector)value;
		String[] strings = new String[v.size()];
		if(strings.length == 0) return strings;
		for(int i=0;i<strings.length;i++){
			strings[i] = (String)v.elementAt(i);
		}
		return strings;
	}
	/**
	 * Empties the list in place without touching isnull or firing a change event.
	 */
	public void clear(){
        ((Vector)value).removeAllElements();
	}	
	//将向量以｀|｀符号分隔成字符串
	public String print(){
		if(value instanceof String) return (String)value;
    	Vector v = (Vector)value;
    	String s = "";
    	int l = v.size();
    	for(int i=0;i<l;i++){
    		s += v.elementAt(i);
    		if(i != l-1) s += "|";
    	}
    	return s;
	}
    /**
     * Two empty lists, or two nulls, are equal; otherwise the DELIM-joined strings are compared,
     * so items that themselves contain DELIM can match a list split differently.
     */
    public boolean equal(JetProperty v){
	    Object o = getV();
	    Object ov = v.getV();
        boolean r;
		if(o == null && ov == null) r = true;
        else if((o instanceof Vector)&&((Vector)o).isEmpty()&&(ov instanceof Vector)&&((Vector)ov).isEmpty()) r = true;
		else if(o == null || ov == null) r = false;
    	else r = toString().equals(v.toString());
	    return r;
    }
    /**
     * Removes only the first item equal to s.
     */
    public void remove(String s){
        ((Vector)value).removeElement(s);
    }
}
