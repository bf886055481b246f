package com.mirevo.jdbc.util;

/**
 * Marks the driver classes that read and convert values by SQL type.
 */
public interface DataType {
}
