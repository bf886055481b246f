package com.mirevo.jdbc.txt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TextReaderTest {
	@Test
	void aQuotedFieldKeepsTheDelimiterItContainsWhenSeveralAreGiven() {
		TextReader reader = new TextReader("unused.txt", "yyyy-MM-dd", ",;", "\"", false);
		Object[] values = reader.splitLine("\"a;b,c\";d");
		assertEquals("a;b,c", values[0]);
		assertEquals("d", values[1]);
	}
}
