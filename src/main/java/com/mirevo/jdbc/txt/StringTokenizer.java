package com.mirevo.jdbc.txt;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Each delimiter character ends a field, so adjacent delimiters give an empty token. With ',' as
 * delimiter, "a,,b" yields "a", "", "b", and "a," yields "a", "".
 */
public class StringTokenizer implements Enumeration {
    private int position = 0, end;
    private String input;
    private String delimiters;
    private boolean returnDelimiters;

    /**
     * Calculates the number of times that this tokenizer's nextToken
     * method can be called before it generates an exception.
     */
    public int countTokens() {
	int kount = 0;
	// Counts the delimiter characters left, plus one, which matches the tokens nextToken returns
	// when delimiters are not returned.
	for (int i = position; i < end;) {
	    if (delimiters.indexOf(input.charAt(i++)) >= 0)
		kount++;
	}
	return kount + 1;
    }

    /**
     * Returns the same value as the nextToken method,
     * except that its declared return value is Object rather than String.
     */
    public Object nextElement() {
	return nextToken();
    }

    /**
     * Returns the next token from this string tokenizer.
     */
    public String nextToken() {
	// At most one delimiter is skipped: the one that ended the previous token.
	skipDelimiter();
	if( position > end){
	    throw new NoSuchElementException();
	}
	int first = position;
	for (; position < end && delimiters.indexOf(input.charAt(position)) < 0;)
	    position++;

	// With returnDelimiters, a delimiter at the current position comes back as a one-character
	// token.
	if (returnDelimiters && first == position
		&& delimiters.indexOf(input.charAt(position)) >= 0)
	    position++;

	// Empty field: step past its closing delimiter.
	if (first == position) {
	    position++;
	    return "";
	} else
	    return input.substring(first, position);
    }

    /**
     * Switches to the given delimiters and returns the next token in this string tokenizer's string.
     */
    public String nextToken(String s) {
	// The new delimiters stay in effect for later calls.
	delimiters = s;
	return nextToken();
    }

    /**
     * Constructs a string tokenizer for the specified string. All characters in the delim string are the
     * delimiters for separating tokens.
     */
    public StringTokenizer(String input, String delimiters,
			   boolean returnDelimiters) {
	this.input = input;
	this.end = input.length();
	this.delimiters = delimiters;
	this.returnDelimiters = returnDelimiters;
    }

    /**
     * Constructs a string tokenizer for the specified string,
     * using the given delimiters; delimiters are not returned as tokens.
     */
    public StringTokenizer(String input, String delimiters) {
	this(input, delimiters, false);
    }

    /**
     * Constructs a string tokenizer for the specified string str, default delimiters are whitespace characters.
     */
    public StringTokenizer(String input) {
	this(input, " \t\n\r\f", false);
    }

    /**
     * Returns the same value as the hasMoreTokens method.
     */
    public boolean hasMoreElements() {
	return hasMoreTokens();
    }

    /**
     * Returns true if more tokens are available from this string tokenizer.
     */
    public boolean hasMoreTokens() {
	if (position >= end)
	    return false;
	else
	    return true;
    }

    private void skipDelimiter() {
	if (!returnDelimiters
		&& position > 0 && position < end
		&& delimiters.indexOf(input.charAt(position - 1)) < 0
		&& delimiters.indexOf(input.charAt(position)) >= 0) {
	    position++;
	}
    }
}
