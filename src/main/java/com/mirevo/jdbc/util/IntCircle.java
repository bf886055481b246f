/*
 * IntVector with a cursor that walks its elements in a ring, used as the value list of
 * DupIntHashtable.
 */
package com.mirevo.jdbc.util;

import jet.util.IntVector;

public class IntCircle extends IntVector {

    int cursor = 0;

    public int first() {
        cursor = 1;
        return firstElement();
    }

    /**
     * Wraps before reading: with three elements and cursor 0, calls return elements 0, 1, 2, then
     * 0 again.
     */
    public int next() {
        if (cursor == elementCount)
            cursor = 0;
        int result = elementAt(cursor);
        cursor++;
        return result;
    }

    public boolean hasNext() {
        if (cursor >= elementCount)
            return false;
        return true;
    }

    public int setCursor(int i) {
        if (i < elementCount)
            cursor = i;
        return cursor;
    }

    public int getCursor() {
        return cursor;
    }

    public IntCircle(int initialSize) {
        super(initialSize);
    }

    public void reStart() {
        cursor = 0;
    }

    public IntCircle() {
        super();
    }

}
