/*
 * Stand-in for the PJ PDF library (com.etymon.pj), written from the calls this project makes;
 * a small PDF object model that writes PDF syntax.
 */
package com.etymon.pj.exception;

/**
 * Thrown when a PDF object is not of the kind expected.
 */
public class InvalidPdfObjectException extends Exception {
	public InvalidPdfObjectException() {
		super();
	}

	public InvalidPdfObjectException(String msg) {
		super(msg);
	}
}
