/*
 * Declares parsing text into a DbValue and formatting it back, singly or as a delim-separated
 * list, plus reading and applying the format pattern in plain or localized form.
 */
package jet.util;

import java.sql.SQLException;
import java.text.ParseException;

import jet.connect.DbValue;

public interface DbValueFormat{

void parse(DbValue value,java.lang.String s) throws ParseException;

void parse(DbValue value,java.lang.String s, java.lang.String delim) throws ParseException,SQLException;

String format(DbValue value);

String format(DbValue value, java.lang.String delim);

String getLocalizedPattern();

void applyPattern(java.lang.String pattern);

String getPattern();

void applyLocalizedPattern(java.lang.String pattern);

}
