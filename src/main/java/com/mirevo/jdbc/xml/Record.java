/*
 * Holds a ruler's record: its name, the root path handed to the XML tree, and the columns in ruler
 * order. Column index i is the index XMLReader uses for the i-th path and the i-th value array, so
 * the order of add calls matters.
 */
package com.mirevo.jdbc.xml;

import java.util.Vector;

/**
  <p> xml record, saves its own short name, columns and the rule of root windowing. </p>
 */

class Record extends Rule {

        Vector columns = new Vector ();
        String root = "";

	public String toString () {
		String result = "";
		for ( int i = 0; i < columns.size (); i++ ) {
			result += "\n\t" + columns.elementAt (i).toString ();
		}

		return name + ", " + root + "[ " + result + "]";
	}
	
	
       Record (String name) {     
	   this.name = name;
       }
        void add (Column column) {
            columns.addElement (column);
        }
         int columnCount () {
            return columns.size ();
        }
	 void setRoot (String root) {
	     this.root = root;
	 }
	 String getRoot () { 
	     return root; 
	 }
	
	 Column getColumn (int i) { 
	     return (Column)columns.elementAt (i); 
	 }
   
}
