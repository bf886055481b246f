package com.mirevo.jdbc.txt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Vector;

import jet.log.JRLogger;

public class TextReader {
    String fileName;
    String dateFormatPattern;
    String delimiters;
    String quote;
    boolean hasHeader;
    SimpleDateFormat dateFormat;

    /**
     * itTextReaderClass is declared later, so it is still null here and the lookup always runs.
     */
    private static JRLogger debug = (JRLogger)JRLogger.getLogger((TextReader.itTextReaderClass != null?
    TextReader.itTextReaderClass :
    (TextReader.itTextReaderClass = classForName("com.mirevo.jdbc.txt.TextReader"))).getName());
    private static Class itTextReaderClass;


    TextReader(String fileName, String dateFormatPattern, String delimiters, String quote, boolean hasHeader) {
	this.fileName = fileName;
	this.dateFormatPattern = dateFormatPattern;
	this.delimiters = delimiters;
	this.quote = quote;
	this.hasHeader = hasHeader;
	this.dateFormat = new SimpleDateFormat(dateFormatPattern);
    }

    public static TableResult read(String fileName, String dateFormatPattern, String delimiters, String quote, boolean hasHeader) throws IOException {
	TextReader textReader = new TextReader(fileName, dateFormatPattern, delimiters, quote, hasHeader);	
	return textReader.readRecords();
    }

    private static Class classForName(String s) {
	try {
	    return Class.forName(s);
	} catch(ClassNotFoundException classnotfoundexception) {
	    // Rethrown as an Error, so a failed lookup aborts class initialization.
	    throw new NoClassDefFoundError(classnotfoundexception.getMessage());
	}
    }

    Object[]  splitLine(String line){
	StringTokenizer st = new StringTokenizer(line, delimiters);
	// When quoted tokens are merged, the trailing slots of values stay null.
	String[] strArray = new String[st.countTokens()];
	Object[] values = new Object[strArray.length];
	int i=0;
	// Tokens follow each other with one delimiter between them, so next is where the following
	// token starts in the line.
	int next=0;
	while (st.hasMoreTokens()) {
	    strArray[i] = st.nextToken();
	    next += strArray[i].length() + 1;
	    strArray[i] = strArray[i].trim();
	    // A field that starts with the quote absorbs the following tokens until one ends with the
	    // quote or the line ends. Tokens are joined with the delimiter that stood between them in
	    // the line, then the quotes are stripped. With ',' and '"', "a,b",c gives "a,b", "c", null.
	    if(strArray[i].startsWith(quote)){
		while((strArray[i].length() < 2 * quote.length() || !strArray[i].endsWith(quote)) && st.hasMoreTokens()){
		    String token = st.nextToken();
		    strArray[i] += line.charAt(next - 1) + token;
		    next += token.length() + 1;
		}
		boolean closed = strArray[i].length() >= 2 * quote.length() && strArray[i].endsWith(quote);
		strArray[i] = strArray[i].substring(quote.length(), strArray[i].length() - (closed ? quote.length() : 0));
	    }
	    values[i] = strArray[i];
	    i++;
	}
	return values;
    }

    private TableResult readRecords() throws IOException {
	if(debug.isDebugEnabled()){
	    debug.debug("ReadText\n" + new File(fileName).getCanonicalPath());
	}

	BufferedReader bufferedreader = new BufferedReader(new FileReader(fileName));
	Vector recd = new Vector();
	// Every record refers to this one TableResult and its date format.
	TableResult tableResult = new TableResult( recd, dateFormat);
	// Only the first line is dropped as the header.
	if(hasHeader){
	    bufferedreader.readLine();
	}
	String line;
	while ((line = bufferedreader.readLine()) != null) {
	    // Blank and whitespace-only lines are skipped and produce no record.
	    if (line.trim().length() != 0) {
		Object[] values = splitLine(line);
		recd.addElement(new RecordResult(values,tableResult));
	    }
	}
	bufferedreader.close();
	return tableResult;
    }

}
