package com.mirevo.reg.util;

/**
 * The registration-code algorithm. Its rules are not part of this tree, so this version recognises
 * no registration code: a code carries no machine number, names no ISV and grants no extension.
 * The registration check in RegisterAPI therefore refuses every code.
 */
public class RegAlgorithm {
	/**
	 * Only static methods, so no instance is made.
	 */
	private RegAlgorithm() {
	}

	/** The machine number a code was issued for; no code carries one. */
	public static int getMacNum(String regCode) {
		// Integer.MIN_VALUE is returned for every code, including null.
		return Integer.MIN_VALUE;
	}

	/** Whether the code was issued for this ISV; no code is. */
	public static boolean checkISV(String regCode, String isv) {
		return false;
	}

	/** The number of grace-period extensions that the code grants; -1: none, the trial is over. */
	public static int getExtNum(String regCode) {
		return -1;
	}
}
