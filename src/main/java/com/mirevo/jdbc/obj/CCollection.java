/*
 * Adapts a java.util.Collection to JCollection: size passes straight through, and iteration is
 * handed out wrapped as a CIterator.
 */
package com.mirevo.jdbc.obj;

import java.util.Collection;

class CCollection implements JCollection {

  Collection collection;

  public void setCollection(Object collection) {
    this.collection = (Collection) collection;
  }

  CCollection(Collection collection) {
    this.collection = collection;

  }

  public int size() {
    return collection.size();
  }

  public JIterator getIterator() {
    return new CIterator(collection.iterator());
  }
}
