package com.mirevo.jdbc.model;

/**
 * Thrown while reading a model file whose XML lacks an element or attribute that is required.
 */
public class XMLFormatException extends RuntimeException {
   /**
    * Unchecked, so model readers can throw it without declaring it.
    */
   public XMLFormatException(String msg) {
      super(msg);
   }
}
