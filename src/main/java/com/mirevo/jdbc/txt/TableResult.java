/*
 * Holds the RecordResult rows read from one text file, together with the date format their getDate
 * calls use.
 */
package com.mirevo.jdbc.txt;

import java.text.SimpleDateFormat;
import java.util.Vector;

public class TableResult {
    Vector records;
    SimpleDateFormat dateFormat;
    public TableResult(Vector records, SimpleDateFormat dateFormat) {
	this.records = records;
	this.dateFormat = dateFormat;
    }

    public  Vector getRecords(){
	return records;
    }
}
