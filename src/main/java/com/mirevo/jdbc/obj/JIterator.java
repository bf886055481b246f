package com.mirevo.jdbc.obj;

/**
 * Walks the elements of a JCollection once, in order.
 */
public interface JIterator {
    public boolean hasNext();

    /**
     * Callers check hasNext first. The result past the end is left to each implementation.
     */
    public Object next();
}
