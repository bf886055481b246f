package com.mirevo.jdbc.obj;

import java.util.Iterator;

/**
 * Wraps a java.util.Iterator as a JIterator, passing hasNext and next straight through.
 */
class CIterator implements JIterator {

  Iterator iterator;

  CIterator(Iterator iterator) {
    this.iterator = iterator;
  }

  public boolean hasNext() {
    return iterator.hasNext();
  }

  public Object next() {
    return iterator.next();
  }
}
