package com.mirevo.jdbc.join;

import java.util.Vector;

/**
 * The JoinNodes of a join, in the order they are to be done.
 */
public class JoinVector extends Vector {
	public JoinVector(int initialCapacity) {
		// This sets the capacity only; the vector starts empty.
		super(initialCapacity);
	}
}
