/*
 * Reads XML data according to a ruler text. The constructor parses the ruler into a Record.
 * readValues builds an XMLTree from the given string, fetches one vector of strings per column
 * path under the record's root, and has each Column parse its vector into a typed array. readXML
 * runs these steps and wraps the arrays, together with the longest column's length, in an
 * SQLCollection. The static oldVersion flag, set by setVersion, is shared by all readers and must
 * be set before construction, because parseRuler consults it.
 */
package com.mirevo.jdbc.xml;

import com.mirevo.jdbc.SQLCollection;
import com.mirevo.jdbc.obj.JCollection;

import guitools.toolkit.JDebug;

import java.util.StringTokenizer;
import java.util.Vector;

public class XMLReader {

    public static final String RECORD	= "record";
    public static final String COLUMN	= "column";
    public static final String FORMAT	= "format";
    public static final String ROOT	= "root";
    public static final String PATH	= "path";

    String xml;
    Record ruler;
    int maxRows = 0;

    private static boolean  oldVersion = false;

    public XMLReader(String xml, String ruler) {
        this.xml = xml;
        this.ruler = parseRuler (ruler);
    }

       /**
        * Expects "record <name>" followed by key/value pairs. "column <name> <type>" starts a
        * column, "format" and "path" apply to the latest column, and "root" applies to the record.
        * Example: record emp column id 4 path "a b" yields column id of type 4 with path a b. A
        * missing leading record, or a format or path before any column, leads to
        * NullPointerException; an unknown key silently consumes its value.
        */
       Record parseRuler (String rule) {
	StringTokenizer tokenizer = new StringTokenizer (rule);
	String token = tokenizer.nextToken ();
	Record  result = null;
	if (token.equals (RECORD)) 
		result = new Record (tokenizer.nextToken ());
	
	
	Column refColumn = null;
	while ( tokenizer.hasMoreTokens () ) {
	    String aToken = tokenizer.nextToken ();
	    token = tokenizer.nextToken ();
	    // a quoted value may span several tokens
	    if ( token.startsWith ("\"") && !token.endsWith ("\"") ) {
		// Joins tokens until one ends in a quote, then strips both quotes. A value that is quoted
		// within a single token keeps its quotes, and a missing closing quote throws
		// NoSuchElementException.
		do {
		    String nextToken = tokenizer.nextToken ();
		    token += " " + nextToken;
		    if ( nextToken.length () == 0 || nextToken.endsWith ("\"") )
			break;
		} while ( true );
		token = token.trim ();
		token = token.substring (1, token.length () - 1);
	    }

	    	if ( aToken.equals (COLUMN) ) {
	    		String type= tokenizer.nextToken ();

		if (oldVersion)
		    type = mapTypeCode(type);

		    refColumn = new Column (token, type);
		    result.add (refColumn);

		} else
		if ( aToken.equals (FORMAT) ) 
		  refColumn.setFormat (token);
		else if ( aToken.equals (PATH) ) 
		  refColumn.setPath (token);
		else if ( aToken.equals (ROOT) ) 
		  result.setRoot (token);

	}

	return result;
    }

    // maps the type codes of the old ruler format to java.sql.Types values
    private String mapTypeCode(String type) {
	// Only codes 0 to 9 are translated; e.g. "3" becomes INTEGER, giving "4", while other numbers
	// pass through unchanged.
	int sqlType = Integer.parseInt (type);
	int tmp = sqlType;
	switch (sqlType) {
	case 0	: tmp = java.sql.Types.BIT; break;
	case 1	: tmp = java.sql.Types.TINYINT; break;
	case 2	: tmp = java.sql.Types.SMALLINT; break;
	case 3	: tmp = java.sql.Types.INTEGER; break;
	case 4	: tmp = java.sql.Types.BIGINT; break;
	case 5	: tmp = java.sql.Types.FLOAT; break;
	case 6	: tmp = java.sql.Types.DOUBLE; break;
	case 7	: tmp = java.sql.Types.DECIMAL; break;
	case 8	: tmp = java.sql.Types.TIMESTAMP; break;
	case 9	: tmp = java.sql.Types.CHAR; break;
	}
       	type = tmp + "";
	return type;
    }

    /**
     * Only 0x00010000 turns on the old ruler format; any other value turns it off for every
     * reader.
     */
    public static void setVersion (int version) {
	oldVersion = version == 0x00010000 ;
    }

    /**
       Calculating values for every column and putting them to the array of values
       @return an array of columns' rows values.
    */
    Object[] readValues () {
	int count = ruler.columnCount ();
	Object[] result = new Object [count];
	XMLTree tree = new XMLTree (xml);
	Vector paths = buildPaths ();
	String root = ruler.getRoot ();
	Vector[] columns = tree.fetchData (root, paths);
	if ( columns != null ) {
	    for ( int i = 0; i < count; i++ ) {
		Column column = ruler.getColumn (i);
		Vector values = columns [i];
		result [i] = column.setValue (values);
		// maxRows is never reset, so it keeps the largest column length over every readValues call
		// on this reader.
		if ( values.size () > maxRows ) 
		    maxRows = values.size ();
	    }
	} else
	    result = null;

	return result;
    }

    /**
       Collects the path of every column; a column without a path uses its name. */
    private Vector buildPaths () {
	int size = ruler.columnCount ();
	Vector result = new Vector (size);
	for (int i = 0; i < size; i++) {
	    Column column = ruler.getColumn (i);
	    String path = column.getPath ();
	    if ( path.length () < 1 ) 
		path = column.getName ();
	    result.addElement (path);
	}

	return result;
    }

    /**
       Reads data from xml source, calls the class constructor and invokes the method of calculating of values array.
    @return an JCollection which contains a set of columns
    */
    public static JCollection readXML(String url, String ruler) {
	JDebug.OUTMSG ("Ruler of xml", "XMLReader", ruler, 1);
		JDebug.OUTMSG ("URI of xml", "XMLReader", url, 1);
		if ( oldVersion )
		    JDebug.OUTMSG ("Convert Xml", "XMLReader",
				   "Old version of the xml ruler", 1);
	XMLReader doc = new XMLReader(url, ruler);
	JDebug.INFO (doc.ruler.toString ());
		Object [] columns = doc.readValues ();
    int maxRow = doc.maxRows;

	return new SQLCollection (maxRow, columns);


    }

    
}
