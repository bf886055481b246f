package com.mirevo.reg.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the query part of a URL: name=value pairs joined by '&amp;', both URL-encoded in UTF-8.
 */
public class QueryString {
	private StringBuffer query = new StringBuffer();

	public void addQuery(String name, String value) {
		if (query.length() != 0)
			query.append('&');
		// A null value is written as empty. For example, ("a b", null) and then ("x", "1") give
		// a+b=&x=1.
		query.append(encode(name)).append('=').append(encode(value == null ? "" : value));
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this is not reached.
			throw new RuntimeException(e.toString());
		}
	}

	public String toString() {
		return query.toString();
	}
}
