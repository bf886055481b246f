package com.mirevo.jdbc.obj;

/**
 * Minimal collection contract: replace the backing object, report its size, and iterate it.
 */
public interface JCollection {

  public void setCollection(Object collection);

  public int size();

  public JIterator getIterator();

}
