/*
 * Checked exception whose message carries only a numeric error code, thrown and logged by
 * RegisterAPI.
 */
package com.mirevo.reg;

class RegisterException extends Exception {
	RegisterException(int errno) {
		// For example, error 1013 gives the message "RegisterException, error #1013".
		super("RegisterException, error #" + errno);
	}

}
