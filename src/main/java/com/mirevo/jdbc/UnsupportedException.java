package com.mirevo.jdbc;

import java.sql.SQLException;

/**
 * Thrown by the driver's JDBC methods that it does not offer.
 */
public class UnsupportedException extends SQLException {
    public UnsupportedException() {
        // Every instance has this message, a null SQL state and vendor code 0.
        super("Unsupported operation.");
    }
}
